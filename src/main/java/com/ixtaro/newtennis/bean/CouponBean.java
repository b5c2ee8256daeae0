package com.ixtaro.newtennis.bean;

import java.io.Serializable;

/**
 * Serializable coupon.
 */
public class CouponBean implements Serializable {

    public String couponid = "";
    public String name = "";
    /**
     * couponMax, couponOff, discount and days are numeric fields defaulting to 0.
     */
    public float couponMax;
    public String couponType = "";
    public String coponValid = "";
    public float couponOff;
    public String remarks = "";
    public String disableRemark = "";
    public String status = "";
    public float discount;
    public String targettype = "";
    /**
     * Defaults to "-1", not "".
     */
    public String targetid = "-1";
    public int days;
    /**
     * limitExpense and expireTime have no default and stay null until set.
     */
    public String limitExpense; //限额 1:不限制
    public String expireTime;

    /** What the coupon takes off price: a rate (couponType "1", 折扣) takes price x (1 - couponOff), others couponOff. */
    public float savingOn(float price) {
        if ("1".equals(couponType)) {
            return price - price * couponOff;
        }
        return couponOff;
    }
}
