package com.ixtaro.newtennis.bean;

/**
 * @desc 会员权益已购类卡对象
 * 
 */
public class RightCardBean {
	public String stadiumId = "";
	public String stadiumName = "";// 场馆名字
	public String selfflag = "";// 是否本人使用（0-否，1-是）
	public String memberName = "";
	public String mobile = "";
	public String userid = "";// 卡所属人
	public String memberCardid = ""; // 会员卡id
	public String cardName = "";// 会员卡名字
	public String quantity = "";// 会员卡可使用次数
	public String discount = "";// 会员卡折扣
	public String money = "";// 会员卡可使用金额
	public String price = "";// 会员卡实际花费
	public String validatedate = "";// 会员卡有效期
	public String childids = "";// 购买这张卡的userid，目前一个userid就是一个卡id
	/**
	 * Starts at "-1", which is neither documented value, so an unset flag reads as neither expired
	 * nor valid.
	 */
	public String isExpire = "-1";// 会员卡是否已过期,0-表示未过期，1-表示已过期

	public RightCardBean() {

	}
}
