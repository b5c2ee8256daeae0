/*
 * Holds an image URL, a second web URL and an untyped extra object.
 */
package com.ixtaro.newtennis.bean;

import java.io.Serializable;

public class ImageBean implements Serializable{

	public String url = "";
	public String weburl = "";
	
	public Object urlobj;
	public int type;//0为没有点击事件   1为有点击事件
}
