/*
 * Serializable comment with author, praise counts, photos and a list of replies, where each reply
 * carries its own photos and praise state. All nested classes implement Serializable as well,
 * because serializing the outer object also walks both lists.
 */
package com.ixtaro.newtennis.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ArtShopInfoCommBean implements Serializable {
    public String commentid = "";
    public String content = "";
    public String status = "";
    public String createtime = "";
    public String userid = "";
    public String skillslevel = "";
    public String gender = "";
    public String nickName = "";
    public String headImg = "";
    public String replyCount = "";
    public String isPraise = "";
    public String praiseCount = "";
    public ArrayList<ReplyListBean> replyList = new ArrayList<>();
    public ArrayList<PhotoListBean> photoList = new ArrayList<>();

    /**
     * One photo type is shared by comments and replies, so both use the same set of path and name
     * fields.
     */
    public static class PhotoListBean implements Serializable {
        public String photoid = "";
        public String srcpath = "";
        public String srcname = "";
        public String name = "";
        public String path = "";
    }

    /**
     * A reply repeats the comment's author fields and adds replyid and name, but has no nested
     * replies of its own.
     */
    public static class ReplyListBean implements Serializable {
        public String replyid = "";
        public String content = "";
        public String createtime = "";
        public String userid = "";
        public String nickName = "";
        public String headImg = "";
        public String name = "";
        public String isPraise = "";
        public String praiseCount = "";
        public ArrayList<PhotoListBean> photoList = new ArrayList<>();
    }
}
