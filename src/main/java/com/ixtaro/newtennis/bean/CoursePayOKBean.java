package com.ixtaro.newtennis.bean;

/**
 * Course payment result. The redPackage fields feed a red-packet share, and shareURL and shareImg
 * feed the course share.
 */
public class CoursePayOKBean {

	/**
	 * "trainid": "培训id",
	 * "trainName": "培训名称",
	 * "orderid": "订单id",
	 * "expense": "订单金额",
	 * "redPackageTitle": "红包分享标题",
	 * "redPackageDetail": "红包详情",
	 * "redPackageURL": "红包URL",
	 * "profileid": "优惠券id",
	 * "shareURL": "分享URL"
	 * "shareImg": "分享图片"
	 */

	public String trainid = "";
	public String trainName = "";
	public String orderid = "";
	public String expense = "";
	public String redPackageTitle = "";
	public String redPackageDetail = "";
	public String redPackageURL = "";
	public String profileid = "";
	public String shareURL = "";
	public String shareImg = "";

	public String isShare = "";
}
