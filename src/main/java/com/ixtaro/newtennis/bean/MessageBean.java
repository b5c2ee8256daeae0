package com.ixtaro.newtennis.bean;

/**
 * Pushed message.
 */
public class MessageBean {


    /**
     * messageid : 1
     * title : 优惠券推送
     * content : 周末全场8.5折,一起打球吧!
     * createtime : 2017/04/06 02:49
     * targettype : 1:跳转优惠券详情,targettype=2,targetid为优惠券空,跳转优惠券空,
     * targetid : 1
     * readflag : 1-未读,2-已读
     */

    public String messageid = "";
    public String title = "";
    public String content = "";
    public String createtime = "";
    public String targettype = "";
    public String targetid = "";
    /**
     * Per the header, 1 means unread and 2 means read, the reverse of the NoticeBean header.
     */
    public String readflag = "";
}
