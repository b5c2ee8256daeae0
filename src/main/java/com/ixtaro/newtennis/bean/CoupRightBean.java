/*
 * Holds a coupon summary with its coupon list. CouponListBean is serializable though the outer
 * class is not, and CouponReleaseBean reuses it for its own list.
 */
package com.ixtaro.newtennis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoupRightBean {


    /**
     * status : 0
     * expenseable : 1
     * expense : 1
     * sumExpense : 2
     * couponList :
     */

    public String status = "";
    public String expenseable = "";
    public String expense = "";
    public String sumExpense = "";
    public List<CouponListBean> couponList = new ArrayList<CouponListBean>();

    public static class CouponListBean implements Serializable {
        /**
         * couponid : 1
         * name : 周末多1小时
         * expireTime : 2017年1月1日
         * couponOff : 5
         * couponType : 7
         * targettype : 0
         * days : 2
         * discount : 0.7
         * status : 0
         */

        public String couponid = "";
        public String name = "";
        public String expireTime = "";
        public String couponOff = "";
        public String couponType = "";
        public String targettype = "";
        public String days = "";
        public String discount = "";
        public String status = "";
    }
}
