package com.ixtaro.newtennis.bean;

/**
 * @desc 球局管理人员对象
 * 
 */
public class PlayManageBean {
	public String enrollid = ""; // 报名id
	public String userid = ""; // 组织者userid
	public String name = ""; // 姓名
	public String nickName = ""; // 昵称
	public String gender = ""; // 性别
	public String mobile = ""; // 手机
	public String userImg = ""; // 头像
	/**
	 * Leaves every field an empty string, so nothing is required at construction.
	 */
	public PlayManageBean(){
		
	}
}
