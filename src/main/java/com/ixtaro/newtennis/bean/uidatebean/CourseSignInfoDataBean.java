/*
 * Holds one user's sign-in detail for a course group: course and group identity, duration, sign-in
 * time and counts, plus a list of sign-in records and a list of enrollments.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;

public class CourseSignInfoDataBean {
    public String trainid = "";//培训课程ID（活动ID）
    public String userid = "";
    public String nickName = "";//昵称
    public String name = "";
    public String gender = "";
    public String headImg = "";
    public String trainName = "";
    public String createTime = "";//签到时间
    public String projectgroupid = "";//课程标识
    public String attendeCount = "";//课程签到累计人数
    public String minutes = "";//上课分钟数
    public String groupName = "";//活动名称
    public String classNumber = "";//课程号（拼课编号）
    public String enrollCount = "";//报名人数

    public ArrayList<AttendeListBean> attendeList = new ArrayList<>();
    public ArrayList<EnrollListBean> enrollList = new ArrayList<>();

    public static class AttendeListBean {
        public String trainid = "";//培训课程ID（活动ID）
        public String attendeid = "";//签到用户
        public String num = "";
        public String createTime = "";//签到时间
    }

    /**
     * Each enrollment record points back to its course group through projectgroupid and carries
     * the group number, so it can be matched against the group fields above.
     */
    public static class EnrollListBean {
        public String enrollid = "";//报名主键
        public String createtime = "";
        public String projectgroupid = "";//活动标识
        public String classNumber = "";//课程号（拼课编号）
    }
}
