package com.ixtaro.newtennis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Order of any type. orderType selects which fields apply.
 */
public class OrderBean {


    /**
     * orderUID : 订单编号
     * orderid : 生成订单返回ID
     * isShare : 是否分享 0为不能分享，1为分享
     * uuid:uuid 开场使用
     * confirmationcode: 课程确认码
     * orderCreateTime : 订单时间
     * stadiumImg : 图片地址
     * orderStatus : 0:待付款 1:待使用 2:待评价 3:已完成  4:待成团  5:已失效 6:待确认 7:申请中
     * stadiumName : 场馆名称
     * deductios : 折扣金额
     * stadiumTel : 场馆电话
     * realExpense : 实付金额
     * isComment : 用户评价 1:可以评价 0:不能评价
     * payType : 支付方式（1-支付宝，2-微信）
     * stadiumid : 场馆ID
     * refundStatus : 退款状态（1-申请退款，0-未申请退款）
     * sonList :
     * isUpPayRefuse: 1: 在线支付线下退款
     * expressStatus : 1:快递  2:自提
     */

    public String orderUID = "";
    public String orderid = "";
    public String isShare = ""; // 是否分享 0为不能分享，1为分享
    public String orderCreateTime = "";
    public String stadiumImg = "";
    /**
     * Defaults to "0", which the header lists as awaiting payment.
     */
    public String orderStatus = "0";
    public String stadiumName = "";
    /**
     * deductios and realExpense are floats defaulting to 0. The deductios spelling must match the
     * key.
     */
    public float deductios;
    public String stadiumTel = "";
    public float realExpense;
    public String isComment = "";
    public String stadiumid = "";
    public String refundStatus = "";
    public String payType = "";
    /**
     * Per the comment, 1 is a session booking, 2 is a course and 3 is a product. targetName and
     * targetImg apply to products.
     */
    public String orderType = ""; //1：场次；2：培训；3：商品
    public String targetid = "";
    /**
     * 课程表
     */
    public String trainShare = ""; //1：分享
    public String targetName = ""; //商品名称
    public String targetImg = ""; //商品图片
    /**
     * An int defaulting to 0.
     */
    public int countDown;
    public String approveStatus = ""; //0：未审核；1：审核通过；2，驳回
    public String flag = ""; //0：团购失效；1：可以退款
    public String isUpPayRefuse = "";
    public String expressStatus = "";
    public String uuid = "";
    public String confirmationcode = "";

    /**
     * sonid : 子订单ID
     * starTime : 开始时间
     * endTime : 结束时间
     * duration : 使用时长
     * fieldName : 场地名称
     * fieldid : 场地ID
     * sonExpense : 订单金额
     * sonRealExpense : 实付金额
     * sonStatus : 状态（1-待使用，2-待评价，3-已评价，4-退款中，5-退款完成）
     * bookCount : 细分已判定
     * arrangeid : 场次iD
     * status : 状态
     * specialid : 规格ID
     * specialName : 规格名称
     * quantity : 应该是购买商品数量
     * isSet : 0：不组团；1：团购
     * projectgroupid : 分组id
     * groupName : 分组名
     * classNumber : 课时
     * appealStatus : 申诉状态
     */

    public List<SonListBean> sonList = new ArrayList<SonListBean>();

    /**
     * Sub-order line. Session, product and course fields share this one bean.
     */
    public static class SonListBean {
        public String sonid = "";
        public String starTime = "";
        public String endTime = "";
        public String duration = "";
        public String fieldName = "";
        public String fieldid = "";
        public String arrangeid = "";
        /**
         * sonExpense and sonRealExpense are floats defaulting to 0.
         */
        public float sonExpense;
        public float sonRealExpense;
        /**
         * Per the header, the values run from 1 for awaiting use to 5 for refund completed.
         */
        public String sonStatus = "";
        public String bookCount = "";
        public String status = "";
        public String specialid = "";
        public String specialName = "";
        public String quantity = "";
        public String isSet = "";
        public String projectgroupid = "";
        public String groupName = "";
        public String classNumber = "";
        public String appealStatus = ""; //0:没用
    }
}
