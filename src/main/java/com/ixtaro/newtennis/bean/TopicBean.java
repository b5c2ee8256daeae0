/*
 * Serializable topic record; code, name and isShare start empty, while the other string fields
 * stay null until assigned.
 */
package com.ixtaro.newtennis.bean;

import java.io.Serializable;

/**
 * @desc 话题对象
 * 
 */
public class TopicBean implements Serializable{
	public String code = "";
	public String name = "";
	public String isShare = "";
	public String tennisCount;
	public String dictionaryid;
	public String imgUrl;
	public String type;
	public String targetid;
	public String groupcode;
	public String url;
	public String parentcode;
	public String optype;

}
