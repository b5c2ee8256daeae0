/*
 * One line of account history, with prices, time, an order id and a type code that getTitle turns
 * into a label.
 */
package com.ixtaro.newtennis.bean;

public class CardRechargeInfoBean {
    public String expense = "";//原价格
    public String price = "";//实充价格
    public String createTime = "";//充值时间
    public String fieldorderid = "";
    public String type = "";//充值类型

    public String getTitle() {
        // "0" gives 订场 (booking), "1" gives 退款 (refund), "2" gives 充值 (top-up), and anything else
        // gives 其它 (other). Calling equals on the literal means a null type also falls through to
        // 其它.
        return "0".equals(type) ? "订场" : "1".equals(type) ? "退款" : "2".equals(type) ? "充值" : "其它";
    }
}
