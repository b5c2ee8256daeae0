/*
 * Holds one coupon profile id, empty unless passed to the constructor.
 */
package com.ixtaro.newtennis.bean;

public class TempBean {
	public String couponProfileId = "";
	public TempBean(){
		
	}
	public TempBean(String couponProfileId){
		this.couponProfileId = couponProfileId;
	}
}
