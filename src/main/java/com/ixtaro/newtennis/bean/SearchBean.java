package com.ixtaro.newtennis.bean;

/**
 * @desc 搜索列表item数据存取对象
 * 
 */
public class SearchBean {
	/* 列表项类型 0-表示热门城市，1-表示场馆名称列表， 2-表示球局名称列表*/
	public int resultType = 0;
	
	/**
	 * cityName and cityid are reused for stadium or game names and ids, depending on resultType.
	 */
	public String cityName = "";//地点名称(场馆名称：1，球局名称：2)
	public String cityid = "";//地点id(球局id：2)
	public String stadiumid = "";//场馆id
	public String stadiumName = "";//场馆名称
	public String reviewScore = "";//评星
	public String countyName = "";//区域名
	public String countyid = "";//区域id
	public String indoor = "";//0-表示室外，1-表示室内
	public String outdoor = "";//0-表示室外，1-表示室内
	public String minPrice = "";//场馆最小价格
	public SearchBean(){
		
	}
}
