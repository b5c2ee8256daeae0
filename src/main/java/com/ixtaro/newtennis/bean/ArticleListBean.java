/*
 * Summary of an article for list display, with counts, an image size, event fields and the list of
 * users who created it.
 */
package com.ixtaro.newtennis.bean;

import java.util.ArrayList;

public class ArticleListBean {
    public String tennisnoteid = "";//详情id
    public String title = "";//详情标题
    public String indexImg = "";//详情封面路径
    public String praiseCount = "";//点赞数
    public String createtime = "";//创建时间
    public String userid = "";
    public String nickName = "";
    public String name = "";
    public String headImg = "";
    public String readCount = "";//阅读数
    public String commentCount = "";//评论数

    /**
     * Unlike the string fields, the image size is held as ints, which start at 0.
     */
    public int height;
    public int width;

    public String stadiumName = "";//球馆
    public String activityName = "";//标题
    public String activityid = "";//赛事活动id
    public String validstarttime = "";//开始时间
    public String validendtime = "";//结束时间
    public String templateCode = "";//赛事活动模板code
    public String isPraise = "";//是否赞过
    public String expense = "";//人均费用
    public String targettype = "";
    public ArrayList<User> createuserList = new ArrayList<>();
    public String ntype = "";


    /**
     * Two users count as equal when their userid strings match, whatever their names. hashCode
     * uses the same field, so a HashSet keeps only one entry per userid. userid must be non-null
     * for both methods; its "" default keeps this true unless it is set to null.
     */
    public static class User {
        public String userid = "";
        public String nickName = "";
        public String name = "";
        public String headImg = "";

        @Override
        public boolean equals(Object obj) {
            User user = (User) obj;
            return userid.equals(user.userid);
        }

        @Override
        public int hashCode() {
            return userid.hashCode();
        }
    }
}
