/*
 * Serializable detail of a priced article listing, with status, seller contact, target, postage,
 * share texts and the paragraphs of content. detailArray reuses ArticleBean, which is also
 * Serializable, so the whole object can be serialized.
 */
package com.ixtaro.newtennis.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleShopInfoBean implements Serializable {
    public String tennisnoteid = "";//详情id
    public String title = "";//详情标题
    public String indexImg = "";//详情封面路径
    public String createtime = "";//创建时间
    public String userid = "";
    public String nickName = "";
    public String name = "";
    public String headImg = "";
    public String praiseCount = "";//点赞数
    public String readCount = "";//阅读数
    public String status = "";
    public String expense = "";
    public String mobile = "";
    public String targetid = "";
    public String targettype = "";
    public String templateCode = "";
    public String isPraise = "";

    public String rootURL = "";
    public String specialid = "";//专题id

    public String commentCount = "";
    public String isfollow = "";
    /**
     * Holds the id of an unpaid order; it stays "" unless one is supplied.
     */
    public String unPayOrderid = "";

    public String postageid = "";//邮费id
    public String selfflag = "";//是否自取（是：1,否：0）

    public String shareTitle = "";
    public String shareDetail = "";
    public String shareUrl = "";
    public String skillslevel = "";
    public String gender = "";


    public ArrayList<ArticleBean> detailArray = new ArrayList<>();//文章内容
}
