/*
 * Groups stadium cards, coupons and rights cards into three lists that start empty, each with its
 * own count string; nothing here computes the counts from the lists, so a count and its list size
 * can differ.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import com.ixtaro.newtennis.bean.CardBean;
import com.ixtaro.newtennis.bean.CouponBean;
import com.ixtaro.newtennis.bean.RightCardBean;

import java.util.ArrayList;

/**
 * 卡包
 */
public class CardPacketDataBean {
    public ArrayList<CardBean> stadiumCardList = new ArrayList<>();
    public ArrayList<CouponBean> couponList = new ArrayList<>();
    public ArrayList<RightCardBean> rightsCardList = new ArrayList<>();
    public String stadiumCardCount = "";
    public String couponCount = "";
    public String rightsCardCount = "";
}
