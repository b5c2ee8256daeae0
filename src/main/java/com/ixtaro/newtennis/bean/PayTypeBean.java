/*
 * Holds one payment option row: label text, an int resource, a balance string and the paytype
 * code.
 */
package com.ixtaro.newtennis.bean;

public class PayTypeBean {
	
	public String item1 = "";
	public int drawRes;
	public String balance = "";
	
	//1：支付宝；2：微信
	public int paytype;
}
