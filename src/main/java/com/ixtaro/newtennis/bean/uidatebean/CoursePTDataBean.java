/*
 * Holds the detail of one course group: course and group titles, seat limit, group number,
 * duration, prices and phone, plus photo and collage lists. All fields start as empty strings or
 * lists, and each collage entry names a user, how many more people the group lacks and a
 * timestamp.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;

public class CoursePTDataBean {
    public String trainid = "";//培训课程ID（活动ID）
    public String trainName = "";//培训课程标题（活动标题）
    public String groupName = "";//培训课程活动标题
    public String grouplimit = "";//上课人限制
    public String classNumber = "";//课程号（拼课编号）
    public String minutes = "";//分钟
    public String expense = "";
    public String teamPrice = "";
    public String telephone = "";

    public ArrayList<PhotoListBean> photoList = new ArrayList<>();
    public ArrayList<CollageListBean> collageList = new ArrayList<>();

    public static class CollageListBean {
        public String teamid = "";
        public String userid = "";//用户ID
        public String name = "";//姓名
        public String nickName = "";//昵称
        public String headImg = "";//头像
        /**
         * lackCount is kept as the given string; nothing here recomputes it from grouplimit or
         * from the list of entries.
         */
        public String lackCount = "";//拼课差数
        public String timestamp = "";//时间戳
    }

    public static class PhotoListBean {
        public String srcname = "";//文件原名
        public String srcpath = "";// 文件原图路径
        public String thumbname = "";//缩略图名称
        public String thumbpath = "";//缩略图路径
    }
}
