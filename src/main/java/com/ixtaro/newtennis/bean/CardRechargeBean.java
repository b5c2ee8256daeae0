/*
 * One line of card top-up history, with item name, original and paid price, and time.
 */
package com.ixtaro.newtennis.bean;

public class CardRechargeBean {
    public String memberCardName = "";//充值项目
    public String expense = "";//原价格
    public String price = "";//实充价格
    public String createTime = "";//充值时间
}
