/*
 * Serializable seller record with id, name, address and phone, plus a target id and target type.
 */
package com.ixtaro.newtennis.bean;

import java.io.Serializable;

/**
 * @desc 商家对象对象
 * 
 */
public class SellerBean implements Serializable{
	public String sellerid = "";
	public String sellerName = "";
	public String sellerAddress = "";
	public String targetid = "";
	public String targettype = "";
	public String sellerTel = "";
	public SellerBean(){
		
	}
}
