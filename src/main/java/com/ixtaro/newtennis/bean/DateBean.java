/*
 * Holds one bookable date. It maps its weather code string to an icon and a label through two
 * parallel 21-entry tables indexed by the same code.
 */
package com.ixtaro.newtennis.bean;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.utils.StringUtils;

import java.io.Serializable;

public class DateBean implements Serializable{

	public String date = "";
	public String fieldCount = "";
	public String weather = "";
	
	//1为折扣了  否则没有
	public String discount_qiang = "";
	public String discount_hui = "";
	
	public String bookFlag = "0";
	
	public String flag = "";
	
	
	/**
	 * Must stay the same length as weatherInfo and agree with the bound of 21 checked in both
	 * getters.
	 */
	private int[] weatherResId = {
			R.mipmap.weather_00,R.mipmap.weather_01,R.mipmap.weather_02,R.mipmap.weather_03,R.mipmap.weather_04,
			R.mipmap.weather_05,R.mipmap.weather_06,R.mipmap.weather_07,R.mipmap.weather_08,R.mipmap.weather_09,
			R.mipmap.weather_10,R.mipmap.weather_11,R.mipmap.weather_12,R.mipmap.weather_13,R.mipmap.weather_14,
			R.mipmap.weather_15,R.mipmap.weather_16,R.mipmap.weather_17,R.mipmap.weather_18,R.mipmap.weather_19,
			R.mipmap.weather_20
			
	};
	private String[] weatherInfo = {
			"晴天","多云","阴天","阵雨","雷阵雨","冰雹","雨夹雪","小雨","中雨","大雨","暴雨","大暴雨","特大暴雨","阵雪","小雪",
			"中雪","大雪","暴雪","雾","冻雨","沙尘暴"
	};
	
	public int getWeatherRes(){
		int resID = 0;
		// Code 301 is handled before the range check because it lies outside the tables. For
		// example, "7" picks weather_07, while "25" falls through to weather_21.
		int weaththCode = StringUtils.string2Int(this.weather);
		if(weaththCode == 301){
			resID = R.mipmap.weather_03;
		}else if(weaththCode>=0 && weaththCode<21){
			resID = weatherResId[weaththCode];
		}else{
			resID = R.mipmap.weather_21;
		}
		return resID;
	}
	
	public String getWeatherInfo(){
		String weatherStr = "";
		int weaththCode = StringUtils.string2Int(this.weather);
		
		if(weaththCode == 301){
			weatherStr = "雨";
		}else if(weaththCode>=0 && weaththCode<21){
			weatherStr = weatherInfo[weaththCode];
		}else{
			weatherStr = "";
		}
		return weatherStr;
	}
	
	
}
