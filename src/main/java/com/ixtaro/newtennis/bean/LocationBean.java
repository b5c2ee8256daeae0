/*
 * Holds a location whose coordinate and city defaults serve as a fallback before any value is
 * assigned.
 */
package com.ixtaro.newtennis.bean;

public class LocationBean {

	public String latitude = "31.29956";//纬度
	public String longitude = "121.51";//经度
	public String city = "上海";//城市名称
	public String cityCode = "";//城市代码
    public String cityid = "";//城市id
	public String address = "";
	public String province = "";
	public String adCode = "";
	public String country = "";
	public String district = "";
	public String street = "";
	public String streetNum = "";
	public String accuracy = "50";
	public String poiName = "";
	public long time;
	
	public String getHandleCity(){
		// Removes every "市" and "区" anywhere in the name, not just a suffix: "上海市" becomes "上海".
		return city.replace("市","").replace("区", "");
	}

	public String getCity(){
		return city;
	}
	
}
