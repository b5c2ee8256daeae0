/*
 * Serializable full article detail. It covers the header and author, weather, event time window,
 * praise, read and comment counts, share texts and a template code, plus five lists. The lists are
 * enrollments, comments, ranking rows, content paragraphs and topics. Every nested class
 * implements Serializable, and detailArray uses ArticleBean, which does too, so the whole object
 * can be serialized with its lists.
 */
package com.ixtaro.newtennis.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleInfoBean implements Serializable {
    public String tennisnoteid = "";//详情id
    public String title = "";//详情标题
    public String indexImg = "";//详情封面路径
    public String createtime = "";//创建时间
    public String userid = "";
    public String nickName = "";
    public String name = "";
    public String headImg = "";
    public String weather = "";//天气  晴，雨
    public String temperature = "";//温度
    public String praiseCount = "";//点赞数
    public String readCount = "";//阅读数
    public String weatherCode = "";

    public String activityid = "";
    public String validstarttime = "";
    public String validendtime = "";
    public String stadiumName = "";
    public String rootURL = "";
    public String isPraise = "";

    public String shareTitle = "";
    public String shareDetail = "";
    public String shareUrl = "";

    public String templateCode = "";
    public String isfollow = "";
    public String commentCount = "";

    public ArrayList<EnrollListBean> enrollList = new ArrayList<>();//赛事活动报名列表
    public ArrayList<CommentListBean> commentList = new ArrayList<>();//赛事活动评论列表
    public ArrayList<RankingBean> ranking = new ArrayList<>();//赛事对战历史记录
    /**
     * Uses the same ArticleBean items that DragTouchAdapter displays, so each paragraph's text
     * comes from the JSON key "text".
     */
    public ArrayList<ArticleBean> detailArray = new ArrayList<>();//文章内容
    public ArrayList<TopicListBean> topicList = new ArrayList<>();//话题列表

    public static class EnrollListBean implements Serializable {
        public String userid = "";
        public String name = "";
        public String nickName = "";
        public String gender = "";
        public String skillslevel = "";
        public String mobile = "";
        public String headImg = "";
    }

    /**
     * A comment that answers another user carries that user's nickname, name and id; for a plain
     * comment these stay "".
     */
    public static class CommentListBean implements Serializable {
        public String commentid = "";
        public String content = "";
        public String createtime = "";
        public String userid = "";
        public String skillslevel = "";
        public String gender = "";
        public String nickName = "";
        public String headImg = "";

        public String replyNickName = "";//回复的用户昵称
        public String replyName = "";//回复的用户姓名
        public String replyUserId = "";//回复的用户号
    }

    public static class RankingBean implements Serializable {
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
     * A topic is a code paired with a display name.
     */
    public static class TopicListBean implements Serializable {
        public String code = "";
        public String name = "";
    }
}
