/*
 * Withdrawal record; getTargetStr maps targettype 2, 3 and 4 to bank card, WeChat and Alipay
 * labels.
 */
package com.ixtaro.newtennis.bean;

public class WithDrawInfoBean {
	public String cashWithdrawid = ""; //转账编号  
	public String expense = ""; //提现金额
	public String targettype = ""; //提现目标类型 （ 2：银行卡，3：微信，4：支付宝）
	public String thirdNickName = ""; //真实姓名
	public String createtime = ""; //申请时间
	public String status = ""; //cash_withdraw_status（1：审核中，2：待转账，3：转账成功，4：驳回，5：手动提交）
	public String dealtime = ""; //处理完成时间
	public String title = "";
	
	/**
	 * Any other value, including null or empty, gives an empty string, since equals is called on
	 * the literal.
	 */
	public String getTargetStr(){
		String str = "";
		if("2".equals(targettype)){
			str = "银行卡";
		}else if("3".equals(targettype)){
			str = "微信";
		}else if("4".equals(targettype)){
			str = "支付宝";
		}
		return str;
	}
}
