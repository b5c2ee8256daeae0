/*
 * Holds the data for the third-level course screen: a course list and a stadium list in which each
 * stadium nests its own courses. Every field starts as an empty string or list except isExpand,
 * which starts false.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;

/**
 * CourseModel 三级界面数据
 */
public class CourseTypeInfoDataBean {
    public ArrayList<CourseListBean> courseList = new ArrayList<>();
    public ArrayList<StadiumListBean> stadiumList = new ArrayList<>();

    /**
     * A stadium entry groups its location and distance with the courses offered there; it has the
     * same fields as CourseNewDataBean, and its course entries add an isShare string.
     */
    public static class StadiumListBean {
        //场馆基本信息项目
        public String distance = "";//距离(精确到千米)
        public String stadiumid = "";//场馆Id
        public String stadiumName = "";//场馆名称
        public String address = "";//场馆地址
        public String longitude = "";//经度
        public String latitude = "";//纬度

        //详情
        public ArrayList<TrainListBean> trainList = new ArrayList<>();
        public boolean isExpand;

        public static class TrainListBean {
            public String trainid = "";
            public String trainName = "";
            public String isCollage = "";
            public String expense = "";
            public String trainPhotos = "";
            public String grouplimit = "";
            public String enrollPeopleCount = "";
            public String isShare = "";//是否分享
        }
    }

    /**
     * Course entries keep price, original price and group price as separate strings; nothing here
     * chooses which one to show.
     */
    public static class CourseListBean {
        public String trainid = "";//培训课程Id（活动Id）
        public String trainName = "";//培训课程标题（活动标题）
        public String stadiumName = "";//场馆名称
        public String stadiumCount = "";//-1购买无限次 0代表不需要场馆卡 >0:代表场馆卡个数
        public String typeName = "";//项目体系名称
        public String typeCode = "";//项目体系代码
        public String expense = "";//消费金额
        public String trainPhotos = "";//培训项目图片
        public String grouplimit = "";//名额限制
        public String enrollPeopleCount = "";//培训人数
        public String address = "";//依据地址计算推荐
        public String flag = "";//标识：0 关闭，1 开启
        public String distance = "";//距当前位置
        public String realPrice = "";//原价
        public String teamPrice = "";//团价
        public String isShare = "";//是否分享
    }
}
