/*
 * Wraps one course entry and one stadium entry, both created up front, with an int item type that
 * starts at 0.
 */
package com.ixtaro.newtennis.bean.uidatebean;

public class CourseTypeInfoBean {
    public CourseTypeInfoDataBean.CourseListBean courseListBean = new CourseTypeInfoDataBean.CourseListBean();
    public CourseTypeInfoDataBean.StadiumListBean stadiumListBean = new CourseTypeInfoDataBean.StadiumListBean();
    public int itemType = 0;
}
