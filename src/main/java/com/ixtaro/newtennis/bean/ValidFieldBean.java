/*
 * Stadium with the field orders for the current order; each entry carries field, field-order and
 * user-order ids, the field name, booked start and end, and whether the current user booked it.
 */
package com.ixtaro.newtennis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取当前订单对应的场频的对象
 * 
 */
public class ValidFieldBean {
	public String stadiumid = ""; // 场馆id
	public String stadiumName = ""; // 场馆名
	public List<FieldOrderListBean> fieldOrderList = new ArrayList<FieldOrderListBean>();
	public static class FieldOrderListBean{
		public String fieldorderid = "";// 场地订单id
		public String fieldid = "";// 场地id
		public String orderid = "";// 用户订单id
		public String fieldName = "";// 场地名字
		public String startdateTime = "";// 开始预定时间
		public String enddateTime = "";// 结束预定时间
		public String selfflag = "";// 该场订场是否是自己预定的 0：否，，1：是
		public FieldOrderListBean(){
			
		}
	}
}
