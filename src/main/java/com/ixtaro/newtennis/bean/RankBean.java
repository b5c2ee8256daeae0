package com.ixtaro.newtennis.bean;

import java.util.ArrayList;

/**
 * @desc 排名对象对象
 * 
 */
public class RankBean {
	// 本人排名
	public String rank = ""; // 排名
	public String count = ""; // 分数
	public String nickName = ""; // 用户昵称
	public String name = ""; // 用户名
	public String gender = ""; // 用户性别（0：未知，1：男，2：女）
	public String userid = ""; // 用户id
	public String userImg = ""; // 用户头像
	// 前50名
	public String updatetime = ""; // 缓存时间
	/**
	 * Nested entries are RankBean too, each with its own ranking list that starts empty.
	 */
	public ArrayList<RankBean> ranking = new ArrayList<RankBean>();
	
	public RankBean(){
		
	}
	
}
