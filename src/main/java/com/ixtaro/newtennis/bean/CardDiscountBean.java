/*
 * A stadium's card offer: a discount, its labels, a purchase flag and a list of price options,
 * where each option pairs a card id with a price and a day count.
 */
package com.ixtaro.newtennis.bean;

import java.util.ArrayList;

public class CardDiscountBean {
    public String discount = "";//后台设定的 折扣
    public String stadiumid = "";//场馆id
    public String discountName = "";//月卡总计  赠送天数
    public String cardName = "";//卡名称
    public String isBuy = "";

    public ArrayList<ExpenseListBean> expenseList = new ArrayList<>();

    public static class ExpenseListBean {
        public String cardid = "";//服务器生成id
        public String expense = "";//价格
        public String days = "";//天数
    }
}
