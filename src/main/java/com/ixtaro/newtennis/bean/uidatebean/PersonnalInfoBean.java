/*
 * Holds the account data for the signed-in user as strings only, covering identity, contact
 * details, login-link flags, notification settings, payment-password and withdrawal flags,
 * balance, level and ranking. Flags hold "1" or "0" as text, and balance and counts are text as
 * well, so callers must parse before doing any arithmetic.
 */
package com.ixtaro.newtennis.bean.uidatebean;

public class PersonnalInfoBean {
    public String logonname = "";
    public String gender = "";
    public String nickName = "";
    public String headImage = "";
    public String mobile = "";
    public String couponCount = "";
    public String birthday = "";
    public String playYear = "";
    public String userid = "";
    public String weiboflag = "";
    public String vipCount = "";
    public String qqflag = "";
    public String name = "";
    public String days = "";
    public String weixinflag = "";
    public String skillslevel = "";
    public String age = "";
    public String description = "";
    public String systemsms = "";
    public String pushsms = "";
    public String payPwdFlag = "";   //用户是否有支付密码（1：有；0：无）
    public String balance = "";      //余额
    public String isCashWithdraw = "";  //是否可以现金提现（1：可以；0：不可以）
    /**
     * This is separate from isLevel and userLevel, which are stored alongside it with no link
     * between them here.
     */
    public String enablelevel = "";  //0:没有等级 1：有等级
    public String unreadCount = "";
    public String isLevel = "";
    public String userLevel = "";
    /**
     * Defaults to empty here, unlike PersonBean, which defaults this field to "0".
     */
    public String growthval = "";
    public String personal = "";
    public String ranking = "";   //我的排名
}
