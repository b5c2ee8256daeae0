/*
 * Holds one coupon release: its terms as strings plus the coupons issued under it. It reuses
 * CoupRightBean.CouponListBean, so both classes share one coupon item type.
 */
package com.ixtaro.newtennis.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponReleaseBean implements Serializable {
    /**
     * discount : 0.7
     * expense : 0
     * limitExpense : 0
     * createTime : 2016/01/01
     * expireTime : 2016/01/31
     * type : 1
     * profileName :
     * targettype : 0
     * targetid : 1
     * couponList :
     */

    public String discount = "";
    public String expense = "";
    public String limitExpense = "";
    public String createTime = "";
    public String expireTime = "";
    public String type = "";
    public String profileName = "";
    public String targettype = "";
    public String targetid = "";
    /**
     * Starts empty.
     */
    public ArrayList<CoupRightBean.CouponListBean> couponList = new ArrayList<CoupRightBean.CouponListBean>();
}
