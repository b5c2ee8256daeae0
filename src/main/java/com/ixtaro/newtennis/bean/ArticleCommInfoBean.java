/*
 * Holds a note's detail together with its event data, including activity name, time window, venue,
 * weather and share texts. It also carries three lists: ranking rows, comments with photos, and
 * enrolled users. The nested types have the same names as types in other beans but are separate
 * classes, so values cannot be assigned across beans without copying fields.
 */
package com.ixtaro.newtennis.bean;

import java.util.ArrayList;

public class ArticleCommInfoBean {
    public String tennisnoteid = "";
    public String title = "";
    public String ntype = "";
    public String targettype = "";
    public String targetid = "";
    public String templateCode = "";
    public String indexImg = "";
    public String isPraise = "";
    public String praiseCount = "";
    public String commentCount = "";
    public String activityid = "";
    public String activityName = "";
    public String validendtime = "";
    public String temperature = "";
    public String weather = "";
    public String stadiumName = "";
    public String weatherCode = "";
    public String validstarttime = "";
    public String shareTitle = "";
    public String shareDetail = "";
    public String shareUrl = "";
    /**
     * Every list starts empty rather than null, so callers can iterate without a null check unless
     * the field was set to null.
     */
    public ArrayList<RankingBean> ranking = new ArrayList<>();
    public ArrayList<CommentListBean> commentList = new ArrayList<>();
    public ArrayList<EnrollListBean> enrollList = new ArrayList<>();

    /**
     * The win, loss and total counts are strings, so they must be parsed before they are compared
     * or added.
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

    /**
     * Each enrolled user has identity, gender, skill level, phone and avatar fields.
     */
    public static class EnrollListBean {
        public String userid = "";
        public String name = "";
        public String nickName = "";
        public String gender = "";
        public String skillslevel = "";
        public String mobile = "";
        public String headImg = "";
    }

    /**
     * Comments here use createuser as the author field, and each one owns its own photo list.
     */
    public static class CommentListBean {
        public String content = "";
        public String createuser = "";
        public String name = "";
        public String nickName = "";
        public String headImg = "";
        public String createtime = "";
        public String isfollow = "";
        public ArrayList<PhotoListBean> photoList = new ArrayList<>();

        public static class PhotoListBean {
            public String photoid = "";
            public String path = "";
            public String name = "";
            public String srcname = "";
            public String srcpath = "";
        }
    }
}
