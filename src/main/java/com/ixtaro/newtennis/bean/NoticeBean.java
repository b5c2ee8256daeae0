package com.ixtaro.newtennis.bean;

public class NoticeBean {


    /**
     * messageid : 消息id
     * title : 标题
     * content : 内容
     * createTime : 创建时间
     * broadcastid : 广告id
     * detail : 详情
     * imgUrl : 图片url
     * createuser : 创建人
     * readflag : 1:已读 2:未读(仅广告栏有效)
     */

    public String orderid = "";
    public String title = "";
    public String content = "";
    public String createTime = "";
    public String broadcastid = "";
    public String detail = "";
    public String imgUrl = "";
    /**
     * Per the header, 1 means read and 2 means unread, and this applies only to the ad bar.
     */
    public String readflag = "";
    public String messageid = "";

    /**
     * "targettype": 跳转类型 targettype=1,targetid为订单id,跳转订单详情,targettype=2,targetid为优惠券id,跳转优惠券详情,targettype=3,targetid为空,跳转优惠券空,targettype=4,targetid为广告id,跳转广告
     * "targetid": 跳转链接
     * "remarks": 备注
     */
    public String targettype = "";
    public String targetid = "";
    public String remarks = "";
}
