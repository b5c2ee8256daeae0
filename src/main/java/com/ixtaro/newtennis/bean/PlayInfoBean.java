package com.ixtaro.newtennis.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so the whole object can be written out, for example into an Intent extra. Every
 * field, including the list elements, must stay serializable.
 */
public class PlayInfoBean implements Serializable{
	public String activityid = ""; // 活动id
	public String title = ""; // 活动主题
	public String expense = ""; // 费用，若为0则免费
	public String skillslevel = ""; // 限制技能等级
	public String description = ""; // 标准多行文本
	public String isAuthentication = ""; // 是否验证（0：否，1：是），申请者需留下姓名、手机号
	public String address = ""; // 详细地址（相对）
	public String longitude = ""; // 经度
	public String latitude = ""; // 纬度
	public String userid = ""; // 发起人用户id
	public String userName = ""; // 发起人真实姓名
	public String gender = "";
	public String userNickName = ""; // 发起人昵称
	public String userImg = ""; // 头像地址（相对路径）
	public String mobile = ""; // 发起者手机号码，不支持拨打电话则此字段为空
	public String upperlimit = ""; // 人数上限
	public String lowerlimit = ""; // 人数下限
	public String validstarttime = ""; // 开始时间
	public String validendtime = ""; // 结束时间
	public String enrollCount = ""; // 报名人数
	public String status = ""; // 状态 1：未开始（当前时间 早于 开始时间，2：活动中（当前时间在 开始时间和结束时间之间），3：已结束
	public String enrollStatus = ""; // 报名状态（0：未参加，1：已参加，待支付费用，2：已参加，待确认，3：已退出，4：被取消）
	public String fieldName = ""; // 场馆名字
	public String stadiumid = ""; // 场馆id
	public String organizerlimit = ""; // 是否显示电话号码，0：不显示，1：显示
	public String shareTitle = ""; // 分享时的主题文字
	public String shareDetail = ""; // 分享时的详细文字
	public String shareUrl = ""; // 分享时的url
	public String privateflag = "";// 私密标志（1：公开，2：私密）
	public String enablelevel = "";
	public String fightRecord = "";
	public ArrayList<EnrollPeopleListBean> enrollPeopleList = new ArrayList<EnrollPeopleListBean>();
	/**
	 * Static and Serializable because its instances sit in enrollPeopleList. A non-serializable
	 * element would make writing the outer object fail.
	 */
	public static class EnrollPeopleListBean implements Serializable{
		public String userid = ""; // 组织者userid
		public String userName = ""; // 姓名
		public String userNickName = ""; // 昵称
		public String gender = ""; // 性别
		public String mobile = ""; // 手机
		public String userImg = ""; // 头像
	}
}
