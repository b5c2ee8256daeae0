/*
 * Province or city row for a city picker; itemType 0 marks a province.
 */
package com.ixtaro.newtennis.bean;

import android.text.TextUtils;

/**
 * @desc 选择城市对象
 * 
 */
public class SelectCityBean {
	public String cityid = "";
	public String cityName = "";
	public String provinceid = "";
	public String provinceName = "";
	public String letters;
	public int itemType = 0;//0:省份  1：城市
	
	public SelectCityBean(){
		
	}
	public SelectCityBean(int type, String letters){
		this.itemType = type;
		this.letters = letters;
	}
	/**
	 * Province rows yield the first character of letters, or empty if letters is null or empty;
	 * other rows return letters as is, which is null after the no-arg constructor.
	 */
	public String getFirstLetters(){
		if(itemType == 0){
			return TextUtils.isEmpty(letters)?"":letters.substring(0, 1);
		}else{
			return letters;
		}
	}
}
