/*
 * Holds the course list home page: one experience section, a list of categories each with child
 * categories, and a list of photos. ExperienceBean reuses CategoryListBean.ChildListBean for its
 * children, and each child holds photos of the outer PhotosListBean type, so a change to either
 * nested type affects both branches. Every type here implements Serializable so the whole tree can
 * go through Java serialization; a new nested type placed in these lists must implement it too, or
 * writing the object throws NotSerializableException.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程列表首页
 */
public class CourseNewBean  implements Serializable{

    public ExperienceBean experience = new ExperienceBean();
    public ArrayList<CategoryListBean> categoryList = new ArrayList<>();
    public ArrayList<PhotosListBean> photosList = new ArrayList<>();


    /**
     * Each photo carries its own target id and target type plus a url and a share flag, all as
     * strings; the target is stored here, not resolved.
     */
    public static class PhotosListBean implements Serializable{
        public String findprofileid = "";
        public String img = "";
        public String targetid = "";
        public String targettype = "";
        public String url = "";
        public String name = "";
        public String remarks = "";
        public String detail = "";
        public String isShare = "";
    }

    public static class CategoryListBean implements Serializable {
        public String parentCode = "";
        public String accessoryurl = "";
        public String categoryCode = "";
        public String type = "";
        public String categoryName = "";
        public String categoryid = "";
        public ArrayList<ChildListBean> childList = new ArrayList<>();

        public static class ChildListBean implements Serializable{
            public String parentCode = "";
            public String accessoryurl = "";
            public String categoryCode = "";
            public String categoryName = "";
            public String categoryid = "";
            public ArrayList<PhotosListBean> photoList = new ArrayList<>();
        }
    }

    public static class ExperienceBean implements Serializable {
        public String parentCode = "";
        public String accessoryurl = "";
        public String categoryCode = "";
        public String categoryName = "";
        public String categoryid = "";
        public ArrayList<TrainListBean> trainList = new ArrayList<>();
        public ArrayList<CategoryListBean.ChildListBean> childList = new ArrayList<>();

        /**
         * The experience course entry keeps stadiumCount and parentCode beside the usual price
         * fields; parentCode has the same name as the category field, but nothing here links the
         * two.
         */
        public static class TrainListBean implements Serializable {
            public String trainid = "";
            public String flag = "";
            public String stadiumCount = "";
            public String trainPhotos = "";
            public String parentCode = "";
            public String trainName = "";
            public String grouplimit = "";
            public String expense = "";
            public String typeName = "";
            public String teamPrice = "";
            public String realPrice = "";
            public String isShare = "";
        }
    }


}
