package com.ixtaro.newtennis.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Product comment or question with an optional seller reply.
 */
public class GoodsComBean implements Serializable {
    /**
     *"commentid" = 评论ID;
     * "content" = 评论内容;
     * “status” = 评论状态 1:有效 2:无效
     * "headImg" = 用户头像
     * "nickName" = "用户昵称"
     * "createuser" = 创建用户
     * "createtime" = "创建时间
     * "replyid" = 回复ID
     * "replyContent" = "回复内容"
     * "replytime" = 回复时间(仅在status=1时有效)
     */
    
    public String commentid = "";
    public String content = "";
    public String status = "";
    public String headImg = "";
    public String nickName = "";
    public String createuser = "";
    public String createtime = "";    
    public String replyid = "";
    public String replyContent = "";
    /**
     * Per the header, replytime is only meaningful when status is 1.
     */
    public String replytime = "";


    /**
     * Starts empty. It is a different type from GoodsBean.PhotoListBean.
     */
    public ArrayList<PhotoListBean> photoList = new ArrayList<PhotoListBean>();

    public static class PhotoListBean implements Serializable {
        public String srcname = "";
        public String srcpath = "";
    }
}
