/*
 * Holds one order's summary as string fields, covering ids, payment type, status, amounts,
 * stadium, phone and time span, with every value defaulting to empty.
 */
package com.ixtaro.newtennis.bean.uidatebean;

public class LightOrderDataBean {

	public String orderid = "";
	public String orderUid = "";
	public String paytype = "";
	public String createtime = "";
	public String orderStatus = "";
	public String expense = "";
	public String deductios = "";
	public String stadiumid = "";
	public String stadiumName = "";
	public String tel = "";

	public String starTime = "";
	public String endTime = "";
	public String duration = "";
	/**
	 * Amounts such as expense and realExpense are kept as text, so any arithmetic needs parsing
	 * first.
	 */
	public String realExpense = "";

}
