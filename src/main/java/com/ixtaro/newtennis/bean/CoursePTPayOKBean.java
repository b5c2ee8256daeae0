package com.ixtaro.newtennis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Group course order after payment. Per the header, lackCount is how many people are still missing
 * out of grouplimit.
 */
public class CoursePTPayOKBean {


    /**
     * trainid : 培训id
     * trainName : 培训名称
     * orderid : 订单id
     * grouplimit : 总人数
     * lackCount : 缺少的人数
     * enrollPeopleCount : 已经报名的人数
     * timestamp : 超时时间
     * shareTitle : 分享标题
     * shareDetail : 分享描述
     * shareUrl : 分享链接
     * collagePeopleList :
     */

    public String trainid = "";
    public String trainName = "";
    public String orderid = "";
    public String grouplimit = "";
    public String lackCount = "";
    public String enrollPeopleCount = "";
    /**
     * The timeout, kept as a string.
     */
    public String timestamp = "";
    public String shareTitle = "";
    public String shareDetail = "";
    public String shareUrl = "";
    /**
     * People already in the group. Starts empty.
     */
    public List<CollagePeopleListBean> collagePeopleList = new ArrayList<CollagePeopleListBean>();

    public static class CollagePeopleListBean {
        /**
         * userid : 用户id
         * headImg : 用户头像
         */

        public String userid = "";
        public String headImg = "";
    }
}
