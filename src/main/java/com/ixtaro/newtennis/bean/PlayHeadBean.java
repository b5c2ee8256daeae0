/*
 * List group header with name, image, target id, type, an index starting at -1 and its play
 * entries.
 */
package com.ixtaro.newtennis.bean;

import java.util.ArrayList;

/**
 * @desc listview分组头部,包含数据
 * 
 */
public class PlayHeadBean {
	public String name = "";
	public String headImg = "";
	public String targetid = "";
	public String type = "";// 1:用户 2:场馆
	public int index = -1;
	public ArrayList<PlayBean> playInfos = new ArrayList<PlayBean>();
	
	public PlayHeadBean(){
	}
}
