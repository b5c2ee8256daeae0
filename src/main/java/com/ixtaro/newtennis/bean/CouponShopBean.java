package com.ixtaro.newtennis.bean;

/**
 * Coupon offered in the shop. Every field, couponType and expense included, is a string defaulting
 * to "".
 */
public class CouponShopBean {


    /**
     * validdate : 当月有效
     * couponName : 折扣券0.535
     * targettype : 0
     * targetid : 0
     * couponProfileid : efef88128ef04d788f26560683e4cea6
     * couponType : 3
     * expense : 0
     * remarks : 一年内有效
     */

    public String validdate = "";
    public String couponName = "";
    public String targettype = "";
    public String targetid = "";
    public String couponProfileid = "";
    public String couponType = "";
    public String expense = "";
    public String remarks = "";
}
