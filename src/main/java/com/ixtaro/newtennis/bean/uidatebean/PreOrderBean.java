/*
 * Holds the data shown before an order is placed: the stadium, its membership and card flags, a
 * count, and the payment options in payList, which starts empty.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;
import java.util.List;

public class PreOrderBean {
	public String imgUrl = "";
	public String address = "";
	public String stadiumid = "";
	public String stadiumName = "";
	public String stadiumIsMember = ""; // 1是会员，0否
	public String ismemberCard = "";
	public String stadiumIsCard = ""; // 1是支持会员卡支付，0否
	/**
	 * An int, so it is 0 when the server leaves it out.
	 */
	public int count; // 应该是有场次
	public List<PayListBean> payList = new ArrayList<PayListBean>();

	public static class PayListBean {
		public String balance = "";
		public String name = "";
		public String isvalid = "";
		public String cardid = "";
		public String stadiumCardid = "";
		/**
		 * The only numeric field in PayListBean, defaulting to 0, while balance stays a string.
		 */
		public int payType;
	}
}
