/*
 * Poster template pairing a code and name with a background image resource id and a bottom
 * background color.
 */
package com.ixtaro.newtennis.bean;

/**
 * 海报模板对象
 * 
 */
public class TemplateBean{
	public int imgBgResID;//图片背景
	public int bottomBgColor;//显示海报的底部背景
	public String name = "";
	public String code = "";
	public TemplateBean(String code, String name, int imgResId, int bottomColor){
		this.imgBgResID = imgResId;
		this.bottomBgColor = bottomColor;
		this.name = name;
		this.code = code;
	}
}
