/*
 * Holds a product with its order prices and the comments on it, each comment with its own photo
 * list. Every field starts as "" or an empty list, so an instance whose fields were never set
 * yields empty values rather than null.
 */
package com.ixtaro.newtennis.bean;

import java.util.ArrayList;

public class ASShopCommBean {
    public String productid = "";
    public String orderid = "";
    public String productName = "";
    public String expense = "";
    public String orderExpense = "";
    public String productImg = "";
    public ArrayList<CommentListBean> commentList = new ArrayList<>();

    public static class CommentListBean {
        public String userid = "";
        public String nickName = "";
        public String commentid = "";
        public String headImg = "";
        public String status = "";
        public String content = "";
        public String createtime = "";
        /**
         * Each comment owns its photo list; PhotoListBean keeps both a display path and name and a
         * source path and name.
         */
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
