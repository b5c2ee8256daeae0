package com.ixtaro.newtennis.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**   个人信息   */
public class UserBean implements Serializable{

	public String userid = ""; // 用户id 
	public String login_name = ""; // 登录用户名  
	public String qqflag = ""; // qq是否登录 
	public String mobile = ""; // 手机号码  
	public String nickname = ""; // 昵称  
	public String realflag = ""; //实名认证（ 0:待认证，  1:已认证, 2:未填写，-1:认证失败)  
	public String weixinflag = ""; // 微信是否登录
	public String type = ""; // 用户类型（ 1：会员，2：一般用户）
	public String gender = "0"; // 性别（ 0：未知，1：男，2：女）
	public String mHeadUrl = ""; // 头像(相对路径)
	public String isSign = ""; // 是否签署(1:签署,2:未签署)
	public String birthday = ""; // 生日
	public String weiboflag = ""; // 微博是否登录
	/**
	 * Starts at "-1", so a balance not yet loaded differs from a real zero.
	 */
	public String balance = "-1"; // 余额
	public String payPwdFlag = ""; // 是否设置支付密码 0未设置 1 已设置
	public String couponProfileId = ""; //优惠券id
	public String thirdId = "";
	public String enablelevel = "";//能否设置skillslevel，生日、名称、性别在有值使用认证信息的情况下，不允许修改
	public String userLevel = "";
	public String growthval = "";
	public String isLevel = "";
	public String personal = "";
	public String ranking = ""; // 排名
	public UserBean() {

	}
	
	/**
	 * 返回可进行网络匹配的用户ID（没有自身ID时返回默认 “0”）
	 */
	public String getMatchUserid() {
		// TextUtils.isEmpty treats null and "" alike, so either yields "0" and the result is never
		// empty.
		if (TextUtils.isEmpty(userid)) {
			return "0";
		} else {
			return userid;
		}
	}

}
