package com.ixtaro.newtennis.bean;

import java.io.Serializable;

/**
 * Review with an optional reply. ReplyBean must stay Serializable as well, or serializing a
 * CommentBean fails.
 */
public class CommentBean implements Serializable {


    /**
     * "reviewid": "评论id",
     * "userid": "用户id",
     * "userName": "用户昵称",
     * "userImg": "用户头像",
     * "content": "评论内容",
     * "createTime": "评论时间"
     * "reply": {
     * "replyid": "回复码",
     * "content": "回复内容",
     * "createTime": "回复时间"
     */

    public String reviewid = "";
    public String userid = "";
    public String userName = "";
    public String userImg = "";
    public String content = "";
    public String createTime = "";
    /**
     * Starts as an empty ReplyBean, so reading reply.content gives "" rather than throwing when no
     * reply was set.
     */
    public ReplyBean reply = new ReplyBean();

    /**
     * A float defaulting to 0, unlike the string fields.
     */
    public float reviewScore;

    public static class ReplyBean implements Serializable{
        /**
         * "replyid": "回复码",
         * "content": "回复内容",
         * "createTime": "回复时间"
         */

        public String replyid = "";
        public String content = "";
        public String createTime = "";
    }


}
