package com.ixtaro.newtennis.bean.uidatebean;

/**
 * 培训课程订单
 */
public class CourseOrderDataBean {
    public String orderid = "";//订单主键
    public String orderUid = "";//订单编号
    public String paytype = "";//支付方式
    public String createtime = "";//创建时间
    public String orderStatus = "";//订单状态
    /**
     * Amounts are kept as text exactly as received. Parse them before any arithmetic or comparison
     * with expense and deductios.
     */
    public String realExpense = "";//实付金额
    public String deductios = "";//抵扣金额
    public String trainid = "";//课程ID（活动ID）
    public String trainName = "";//课程标题（活动标题）
    public String trainImg = "";//训练图片
    public String expense = "";//训练费用
    public String isSet = "";
    public String projectgroupid = "";//活动标识
    public String groupName = "";//活动名称
    public String classNumber = "";//拼课编号
    /**
     * Compared as text: "1" means commented and "0" means not. Any other value matches neither.
     */
    public String isComment = "";//1 用户评论  0 未评论
    public String tel = "";//场馆电话
    public String starTime = "";//开课时间
    public String endTime = "";//下课时间
    public String duration = "";//课程时长：分钟
    public String stadiumid = "";
    public String stadiumName = "";
    public String isShare = "";//是否已分享
    public String enrollid = "";//报名主键
}
