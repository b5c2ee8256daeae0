/*
 * Holds one course listing with its prices, team and order ids. Every field is a string that
 * defaults to empty.
 */
package com.ixtaro.newtennis.bean;

public class CourseBean {

    public String trainid = "";
    public String trainName = "";
    public String groupName = "";
    public String grouplimit = "";//此属性数量
    public String validdate = "";
    public String trainImg = "";

    public String classNumber = "";

    public String minutes = "";
    /**
     * expense, realPrice and teamPrice are separate strings, and nothing here derives one from
     * another.
     */
    public String expense = "";
    public String realPrice = "";
    public String teamPrice = "";

    public String isSet = "";

    public String teamid = "";
    public String orderid = "";

    public String stadiumName = "";

    //我的-团购详情特有
    public String projectgroupid = "";
    public String enrollid = "";
    public String isvalid = "";
    public String isSuccess = "";

    //课程分享
    public String isShare = "";
}
