package com.ixtaro.newtennis.bean.uidatebean;

/**
 * 商品订单
 */
public class GoodsOrderDataBean {
    public String orderid = "";//主键
    public String orderuid = "";//订单哈希
    /**
     * Amounts such as expense, realPrice and postfee stay as strings. Parse them before any
     * arithmetic.
     */
    public String expense = "";//订单金额
    public String realPrice = "";//运动币抵现
    public String deductios = "";
    public String paytype = "";//支付方式0：支付宝1：微信2：运动币3：银联4：pos机
    public String createtime = "";//创建时间
    /**
     * Codes are compared as text. Values outside 1 to 5 match no documented status.
     */
    public String orderStatus = "";//订单状态（1：待付款 2：待发货 3：待收货4：已完成 5：已取消）
    public String productid = "";//商品信息
    public String specialid = "";//（规格ID）
    public String specialName = "";//（购买的规格名称）
    public String quantity = "";//数量
    public String postfee = "";//运费
    public String logisticsCompany = "";//快递公司名称
    public String logisticsCode = "";//快递订单号
    public String expressStatus = "";//快递物流状态：0：无快递接口  1：待揽件  2：已揽件3：已签收
    public String isComment = "";//是否评论
    public String productImg = "";//商品图片
    public String tennisnoteid = "";//确认购买时的价格单独显示
    public String tel = "";//接单电话
    public String productName = "";//商品名称
    public String selfflag = "";//=1允许用户自取
    public String postflag = "";//0 无  2包邮
    public String productType = "";//尺码 产品种类，如球拍，球手，球鞋
    public String specialRemarks = "";
    public String name = "";
    public String address = "";
    public String mobile = "";
    public String remarks = "";
    public String isC2C = "";//是否C2C

    /**
     * The only int field, unlike the string fields above. It defaults to 0, and nothing in this
     * class updates it.
     */
    public int countDown;
}
