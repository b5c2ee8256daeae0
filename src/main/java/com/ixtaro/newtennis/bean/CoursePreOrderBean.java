package com.ixtaro.newtennis.bean;

/**
 * Course order summary shown before payment.
 */
public class CoursePreOrderBean {


    /**
     * trainid : 培训id
     * trainName : 培训名称
     * groupName : 分组名称
     * grouplimit :
     * classNumber : 课时
     * minutes : 时长
     * expense :
     * type : 支付方式 1:支付宝 2:微信
     * userid : 用户id
     * name : 联系人姓名
     * nickName : 昵称
     * mobile : 联系电话
     * orderuid : 订单编号
     * orderid : 订单索引
     * teamid : 拼团id
     * payMoney : 支付金额
     * deductions : 抵扣金额
     * classnumber :
     * couponCount : 0
     * stadiumName : 场馆名称
     * isCollage : 0:单独购买 1:发起 2:参与
     */

    public String trainid = "";
    public String trainName = "";
    public String groupName = "";
    public String grouplimit = "";
    public String classNumber = "";
    public String minutes = "";
    public String expense = "";
    /**
     * Per the header, type is the payment method: 1 is Alipay, 2 is WeChat.
     */
    public String type = "";
    public String userid = "";
    public String name = "";
    public String nickName = "";
    public String mobile = "";
    public String orderuid = "";
    public String orderid = "";
    public String teamid = "";
    public String payMoney = "";
    public String deductions = "";
    /**
     * Differs from classNumber only in letter case. They are two separate fields, so the key
     * spelling must match exactly.
     */
    public String classnumber = "";
    public String couponCount = "";
    public String stadiumName = "";

    /**
     * Per the header, 0 is a single purchase, 1 starts a group and 2 joins one.
     */
    public String isCollage = "";

    public String isSet = "";// 0 没开拼团   1 开了拼团
    public String rule = "";//拼团规则
}
