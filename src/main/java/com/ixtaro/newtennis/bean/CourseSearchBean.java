/*
 * Holds one course search result with price, location and enrollment fields, as strings defaulting
 * to empty.
 */
package com.ixtaro.newtennis.bean;

public class CourseSearchBean {

	public String trainid = "";
	public String trainName = "";
	public String stadiumName = "";
	public String typeName = "";
	public String trainPhotos = "";
	public String typeCode = "";
	/**
	 * Prices are kept as text, so comparing or sorting them needs parsing first.
	 */
	public String expense = "";
	public String realPrice = "";
	public String teamPrice = "";
	public String trainImg = "";
	public String grouplimit = "";
	public String enrollPeopleCount = "";//参与人数
	public String address = "";
	public String flag = ""; //1：会员；2：非会员
	public String distance = "";
	
	//课程分享
	public String isShare = "";

}
