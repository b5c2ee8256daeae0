/*
 * Holds one course refund record with order, course group and refund amounts, as strings
 * defaulting to empty.
 */
package com.ixtaro.newtennis.bean;

public class CourseRefuseBean {


    /**
     * 订单id
     */
    public String orderid = "";
    /**
     * A second order key beside orderid, set independently of it.
     */
    public String orderUid = "";
    /**
     * 退款流水号
     */
    public String rerutnflag = "";
    /**
     * 退款说明
     */
    public String refundDetail = "";
    public String applyTime = "";
    /* 退款总额 */
    public String refundExpense = "";
    public String trainid = "";
    public String trainName = "";
    public String orderExpense = "";
    public String projectgroupid = "";
    public String groupName = "";
    public String classNumber = "";
    
    /**
     * 退款标志
     */
    public String refundflag = "";
    public String tel = "";

}
