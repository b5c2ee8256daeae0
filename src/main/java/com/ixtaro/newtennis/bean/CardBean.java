/*
 * Membership card record with buying, pricing, holder, stadium and date fields.
 */
package com.ixtaro.newtennis.bean;

public class CardBean {

    public String quantity = "";//购买数量
    public String charge = "";//充值类型 1：年，2：月
    public String type = "";//卡类型 a:成人卡 b:儿童卡

    public String money = "";//每十节消耗金额（球馆结算使用）

    /**
     * Both spellings exist as separate fields, so a value stored in one is not visible through the
     * other.
     */
    public String stadiumnName = "";//球馆名称
    public String stadiumName = "";//球馆名称

    /**
     * The fields from here on have no initializer, so they are null until set and need a null
     * check before any string call.
     */
    public String mobile;
    public String price;
    public String starttime;
    public String gender;
    public String childids;
    public String cardid;
    public String endtime;
    public String cardnumber;
    public String selfflag;
    public String expense;
    public String userName;
    public String appuserid;
    public String stadiumId;
    public String cardName;
}
