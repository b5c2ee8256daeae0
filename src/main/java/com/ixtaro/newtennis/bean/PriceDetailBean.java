/*
 * One price-breakdown row; itemtype tells a title row from a detail row.
 */
package com.ixtaro.newtennis.bean;

/**
 * @desc 费用详情
 * 
 */
public class PriceDetailBean {
	public int itemtype;//0-表示费用项title，1-表示费用项明细
	public String item1 = "";
	public String item2 = "";
	
	public PriceDetailBean(){
		
	}
}
