/*
 * Holds the detail of one course group, with share text, an end timestamp and the count of people
 * still missing, plus three lists: photos, collage people and open collage groups. Every field
 * starts as an empty string or list.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;

public class CoursePTInfoDataBean {
    public String trainid = "";
    public String trainName = "";
    public String groupName = "";
    public String grouplimit = "";//上课人限制
    public String classNumber = "";//课程号（拼课编号）
    public String minutes = "";
    public String expense = "";//原价
    public String teamPrice = "";
    public String realPrice = "";
    public String telephone = "";
    public String shareTitle = "";
    public String shareDetail = "";
    public String shareUrl = "";
    public String timestamp = "";//结束时间戳
    public String lackCount = "";//差多少人

    public ArrayList<PhotoListBean> photoList = new ArrayList<>();
    /**
     * collagePeopleList holds EnrollPeopleListBean entries that carry only a user id and head
     * image, not the fuller CollageListBean entries kept in collageList.
     */
    public ArrayList<EnrollPeopleListBean> collagePeopleList = new ArrayList<>();
    public ArrayList<CollageListBean> collageList = new ArrayList<>();

    public static class EnrollPeopleListBean {
        public String userid = "";
        public String headImg = "";//头像
    }

    public static class CollageListBean {
        public String teamid = "";
        public String userid = "";
        public String name = "";//姓名
        public String nickName = "";//昵称
        public String headImg = "";//头像
        public String lackCount = "";//拼课差数
        public String timestamp = "";
    }

    public static class PhotoListBean {
        public String srcname = "";
        public String srcpath = "";
        public String thumbname = "";
        public String thumbpath = "";
    }
}
