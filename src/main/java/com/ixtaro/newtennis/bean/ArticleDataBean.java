/*
 * Holds the event data used to build an article: author, activity, date, weather, venue and time
 * window, plus ranking and enrollment lists. Its RankingBean and EnrollListBean repeat the fields
 * of the same-named types in ArticleCommInfoBean, but they are distinct classes.
 */
package com.ixtaro.newtennis.bean;

import java.util.ArrayList;

public class ArticleDataBean {
    public String userid = "";
    public String nickName = "";
    public String name = "";
    public String headImg = "";
    public String activityName = "";
    public String activityid = "";
    public String date = "";
    public String weather = "";
    public String weatherCode = "";
    public String temperature = "";
    public String validendtime = "";
    public String stadiumName = "";
    public String createtime = "";
    public String validstarttime = "";

    /**
     * Both lists start empty, so a missing list reads as no rows rather than null.
     */
    public ArrayList<RankingBean> ranking = new ArrayList<>();
    public ArrayList<EnrollListBean> enrollList = new ArrayList<>();

    /**
     * The counts and the rank are strings; for example, winCount "3" and loserCount "1" must be
     * parsed before adding them up to 4.
     */
    public static class RankingBean {
        public String rank = "";
        public String userid = "";
        public String winCount = "";
        public String loserCount = "";
        public String totalCount = "";
        public String RCount = "";
        public String name = "";
        public String nickName = "";
        public String gender = "";
        public String skillslevel = "";
        public String mobile = "";
        public String userImg = "";

    }

    public static class EnrollListBean {
        public String userid = "";
        public String name = "";
        public String nickName = "";
        public String gender = "";
        public String skillslevel = "";
        public String mobile = "";
        public String headImg = "";
    }
}
