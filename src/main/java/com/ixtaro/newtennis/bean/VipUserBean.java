package com.ixtaro.newtennis.bean;

/**
 * @desc 会员权益 VIP 用户 bean
 * 
 */
public class VipUserBean {
	/**
	 * Unlike most beans here, these fields start as null, not empty strings.
	 */
	public String authorid;
	public String nickName;
	public String headImg;
	public String isfollow;

	public VipUserBean() {

	}
}
