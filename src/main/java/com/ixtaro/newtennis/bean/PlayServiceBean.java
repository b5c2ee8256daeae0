package com.ixtaro.newtennis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 球局服务器端对象
 * 
 */
public class PlayServiceBean {
	public String travelid = "";
	public String activityid = ""; // 球局编号
	public String title = ""; // 球局主题
	public String fieldName = ""; // 场地full名称
	public String longitude = ""; // 经度
	public String latitude = ""; // 纬度
	public String address = ""; // 地址
	public String distance = ""; // 距离（单位：km）
	public String time = ""; // 距离计算时间
	public String validstarttime = ""; // 球局开始时间
	public String validendtime = ""; // 球局结束时间
	public String description = ""; // 球局描述
	public String weather = ""; // 天气
	public String userid = ""; // 报名者id
	public String initiatorid = ""; //發起人ID
	public String enrollCount = ""; // 报名人数
	public String shareTitle = ""; // 分享时主题文字
	public String shareDetail = ""; // 分享时详细文字
	public String shareUrl = ""; // 分享时的url
	/**
	 * Typed as List and created eagerly, so it is empty, not null, on a new instance.
	 */
	public List<EnrollPeopleListBean> enrollPeopleList = new ArrayList<EnrollPeopleListBean>();
	/**
	 * Static nested class. It carries the same fields as PlayManageBean plus the enrollment flag.
	 */
	public static class EnrollPeopleListBean{
		public String enrollid = ""; // 报名id
		public String userid = ""; // 组织者userid
		public String name = ""; // 姓名
		public String nickName = ""; // 昵称
		public String gender = ""; // 性别
		public String mobile = ""; // 手机
		public String userImg = ""; // 头像
		public String flag = ""; // 报名的状态（1: 有效报名，2：多人代客报名，3：候补人员，-1：未有效报名）
		
	}
	public PlayServiceBean(){
		
	}
}
