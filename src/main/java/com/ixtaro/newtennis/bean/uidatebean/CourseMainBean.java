/*
 * Holds the filter data for the second-level course screen: a list of course type name and code
 * pairs and a list of photo links each tied to a course id.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;

/**
 * 训练课程二级界面其他条件查询
 */
public class CourseMainBean {
    public ArrayList<TypeListBean> typeList = new ArrayList<>();
    public ArrayList<PhotosListBean> photosList = new ArrayList<>();

    public static class PhotosListBean {
        public String img = "";//图片链接地址
        public String trainid = "";// 培训课程id
    }

    public static class TypeListBean {
        public String name = "";//项目体系名称
        public String code = "";//项目体系代码
    }
}
