/*
 * Holds one member card with its id, number, float balance, preferred stadium names and stadium
 * card name, plus a list of stadium cards that each carry an id and a float expense and price.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的会员卡
 */
public class CardInfoBean {
    public String memberCardId = "";
    public String memberCardNumber = "";
    public float memberCardBalance;
    public String preferStadiumNames = "";
    public String stadiumCardName = "";
    public List<StadiumCardListBean> stadiumCardList = new ArrayList<>();

    public static class StadiumCardListBean {
        public String stadiumCardId = "";
        public float stadiumCardExpense;
        public float stadiumCardPrice;
    }
}
