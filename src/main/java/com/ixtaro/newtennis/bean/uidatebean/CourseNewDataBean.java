/*
 * Holds one stadium with its location and distance and the training courses offered there;
 * isExpand has no initializer, so it starts false, while every other field starts as an empty
 * string or list.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;

public class CourseNewDataBean {
    public String stadiumid = "";
    public String stadiumName = "";
    public String address = "";
    public String longitude = "";
    public String latitude = "";
    public String distance = "";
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
    }
}
