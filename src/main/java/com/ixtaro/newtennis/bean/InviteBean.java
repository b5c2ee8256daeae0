/*
 * One bean serves two lists: the shared fields plus either the invite fields or the sign-up
 * fields. The fields a list does not set stay empty.
 */
package com.ixtaro.newtennis.bean;

public class InviteBean {

	//共同的属性
	public String userid = "";
	public String userImg = "";//用户头像
	public String createTime = "";//约球时间 

	//我的邀请 独有属性
	public String nickName = "";
	public String name = "";
	public String gender = "";
	
	//我的报名  独有属性
	public String mobile = "";
	public String userNickName = "";
	public String userName = "";
	
	public String skillslevel = "";
	
}
