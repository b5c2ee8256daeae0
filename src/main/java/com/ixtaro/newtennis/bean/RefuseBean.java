package com.ixtaro.newtennis.bean;

/**   退款   */
public class RefuseBean {

	public String refundflag = ""; // 可退款标志（ 0:不能退款，1:可退款，2:可退订座,退还场地费，不退保险费）
	public String rerutnflag = ""; // 可退款标志（ 0:不能退款，1:可退款，2:可退订座,退还场地费，不退保险费）
	/**
	 * Amounts are floats, so they are 0 when unset and may carry binary rounding error. Format
	 * them before display.
	 */
	public float orderExpense; // 订单费用
	public String refundDetail = ""; // 退款详情
	public String applyTime = ""; // 申请售后时间
	public float refundExpense; // 退款费用
	public String bookDate = ""; // 预定日期
	public String fieldName = ""; // 场地名字
	public String time = ""; // 时间段
	public String tel = ""; // 电话

	public RefuseBean() {

	}

}
