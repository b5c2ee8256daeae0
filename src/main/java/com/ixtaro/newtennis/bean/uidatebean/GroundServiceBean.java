/*
 * Holds the data for a booked ground service. Scalar fields cover the field, stadium, contact and
 * device details, and nested beans cover sharing, travel time and weather, the coach, media and
 * the list of participants. Every field starts non-null, either as an empty string, a fresh object
 * or an empty list. The nested ShareInfoBean, ImagesBean and CoachBean have the same names as
 * types in GroundInfoBean but are distinct classes.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;

public class GroundServiceBean {
    public ShareInfoBean shareInfo = new ShareInfoBean();
    public String fieldName = "";
    public String address = "";
    public String lng = "";
    public String distance = "";
    public String nickName = "";
    public String alertDetail = "";
    public String socialWechat = "";
    public String wechatCode = "";
    public String wechatName = "";
    /**
     * Created eagerly, like shareInfo and coach, so reads of starTime or endTime on an unfilled
     * instance return empty strings.
     */
    public TravelInfoBean travelInfo = new TravelInfoBean();
    public String userName = "";
    public String userid = "";
    public String stadiumTel = "";
    public String areaName = "";
    public String videoflag = "";
    public String deviceflag = "";
    public String name = "";
    public String stadiumid = "";
    public CoachBean coach = new CoachBean();
    public String lat = "";
    public String fieldid = "";
    public String orderuserid = "";
    /**
     * Both lists use the explicit type argument instead of the diamond, and both start empty.
     */
    public ArrayList<ImagesBean> images = new ArrayList<ImagesBean>();
    /**
     * A string, so it is not checked against the size of travelParticipantsList.
     */
    public String participantsCount = "";
    public ArrayList<TravelParticipantsListBean> travelParticipantsList = new ArrayList<TravelParticipantsListBean>();

    public static class TravelParticipantsListBean {
        public String travelid = "";
        public String userid = "";
        public String nickName = "";
        public String name = "";
        public String gender = "";
        public String userImg = "";

    }

    /**
     * Unlike GroundInfoBean.ImagesBean, this one has no title or isVideo field.
     */
    public static class ImagesBean {
        public String imgUrl = "";
        public String videoUrl = "";
        public String mediaType = "";
        public String mediaid = "";

    }

    /**
     * Keyed by coachName and coachUserid, whereas GroundInfoBean.CoachBean uses userName and
     * userid.
     */
    public static class CoachBean {
        public String coachName = "";
        public String userSex = "";
        public String userImg = "";
        public String coachUserid = "";
        public String teachAge = "";
        public String coachScore = "";
        public String coachRemarks = "";

    }

    /**
     * starTime is spelled as written and matches the same field name in
     * SportShareBean.TravelInfoListBean.
     */
    public static class TravelInfoBean {
        public String starTime = "";
        public String weatherType = "";
        public String travelid = "";
        public String temperature = "";
        public String endTime = "";
        public String normalorderid = "";

    }

    public static class ShareInfoBean {
        public String imgUrl = "";
        public String detail = "";
        public String title = "";
        public String url = "";

    }
}
