package com.ixtaro.newtennis.bean;

/**
 * 球局列表对象
 * 
 */
public class PlayBean {
	/**
	 * Text fields below start as empty strings, not null, so they can be shown or compared without
	 * a null check.
	 */
	public int position = 0;
	public String activityid = ""; // 球局活动编号
	public String enrollid = ""; // 报名id
	public String createTime = ""; // 活动发起时间（报名时间）
	public String title = ""; // 球局主题
	public String distance = ""; // 球友与球场距离（单位：km）
	public String expense = ""; // 费用，单位（元）
	public String upperlimit = ""; // 人数上限
	public String startdateTime = ""; // 开始时间
	public String enddateTime = ""; // 结束时间
	public String longitude = ""; // 经度
	public String latitude = ""; // 纬度
	public String userid = ""; // 发起人用户id
	public String userName = ""; // 真实姓名
	public String userNickName = ""; // 昵称
	public String userImg = ""; // 头像地址（相对）
	public String stadiumName = ""; // 场馆名称
	public String shortname = ""; // 简称
	public String enrollCount = ""; // 报名人数
	public String status = ""; // 状态 1：未开始（当前时间 早于 开始时间，2：活动中（当前时间在 开始时间和结束时间之间），3：已结束
	public String travelid = ""; // 发表于球友圈的球局id
	public String isComment = ""; // 是否可评价（0：否， 1：是）
	public String flag = ""; // 报名的状态（1: 有效报名，2：多人代客报名，3：候补人员，-1：未有效报名）
	/**
	 * Starts at "-1" unlike its neighbours, so an unset value can be told apart from an empty one.
	 */
	public String fightRecord = "-1";
	public String stadiumid = ""; // 场馆id
	public String stadiumImg = ""; // 场馆图片（相对路径）
	public String isAttentionUser = ""; // 是否关注用户（0：否，1：是）
	public String isAttentionStadium = ""; // 是否关注场馆（0：否，1：是）
	public String targettype = ""; // 目标类型（1：活动，2：订场，3：订课，4：赛事）
	public String targetid = ""; // 目标id
	public String content = ""; // 最新动态
	public String privateflag = "";// 私密标志（1：公开，2：私密）
	public PlayBean(){
		
	}
}
