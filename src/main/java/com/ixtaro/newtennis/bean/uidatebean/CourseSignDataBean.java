/*
 * Holds one user's sign-in state for a course group, with the accumulated sign-in count, validity
 * and whether that user has already signed in, plus a list of attendees that each carry their own
 * sign-in count.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;

public class CourseSignDataBean {
    public String trainid = "";//培训课程ID（活动ID）
    public String userid = "";
    public String nickName = "";//昵称
    public String gender = "";
    public String headImg = "";
    public String createTime = "";//签到时间
    public String projectgroupid = "";//课程标识
    /**
     * This course-wide total and the per-attendee counts in attendeList are independent strings;
     * nothing here derives one from the other.
     */
    public String attendeCount = "";//课程签到累计人数
    public String isvalid = "";//是否有效（默认0：无效 1：有效）
    public String isAttende = "";//是否签到（1：该用户已经签到）
    public ArrayList<AttendeListBean> attendeList = new ArrayList<>();

    public static class AttendeListBean {
        public String trainid = "";//培训课程ID（活动ID）
        public String userid = "";//签到用户
        public String name = "";//真实姓名
        public String nickName = "";//昵称
        public String gender = "";//性别
        public String headImg = "";//头像
        public String projectgroupid = "";//活动标识
        public String attendeCount = ""; //签到次数统计
    }
}
