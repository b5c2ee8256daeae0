package com.ixtaro.newtennis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stadium row in a list. itemType 1 turns it into a section header that shows itemTypeName.
 */
public class GroundBean implements Serializable{

	public int itemType = 0;//0为item  1为  header
	public int count;
	
	/**
	 * cheapFlag : true 1优惠  0非优惠
	 * cheap : 优惠说明
	 * ismember : 1:会员
	 * device : 独驰
	 * lng : 非
	 * stadiumName : 非优惠时
	 * favourite : 是否收藏 0：非 1：已
	 * businessArea : 宝山区
	 * countyid : 8a886752ab51ef2d00abf35be7b33c31
	 * order : 1
	 * stadiumid : 1
	 * minPrice : 18
	 * lat : 非
	 * countyName : 宝山
	 * outdoor : 1
	 * indoor : 0
	 * fieldList :
	 * recommendTrain :
	 * reviewCount : 20
	 * reviewScore : 6
	 */

	public String itemTypeName= ""; //红版的那部分显示的文字
	public String cheapFlag = "";
	public String cheap = "";
	public String ismember = "";
	public String device = "";
	public String lng = "";
	public String stadiumName = "";
	public String favourite = "";
	public String imgUrl = "";
	public String businessArea = "";//场馆所在地
	public String countyid = "";
	public int order;
	public String stadiumid = "";
	/**
	 * minPrice and distance have no default and stay null until set.
	 */
	public String minPrice;
	public String lat = "";
	public String countyName = "";
	public String outdoor = "";
	public String indoor = "";
	public String stadiumAddress = "";
	public String stadiumTel = "";
	/* 1为折扣了  否则没有 */
	public String discount_qiang = "";
	public String discount_hui = "";
	public int reviewCount;
	public float reviewScore;
	public String distance;
	public List<FieldListBean> fieldList = new ArrayList<FieldListBean>();
	/**
	 * Starts as an empty bean, so recommendTrain.trainName reads "" when no course is recommended.
	 */
	public RecommendTrainBean recommendTrain = new RecommendTrainBean();


	public static class RecommendTrainBean implements Serializable{
		/**
		 * trainid : 1
		 * trainName : 7训班
		 * expense : 2
		 */

		public String trainid = "";
		public String trainName = "";
		public String expense = "";
	}


	public static class FieldListBean implements Serializable{
		/**
		 * name : 1号场
		 * fieldid : 1
		 * startPiont : 0
		 * endPoint : 1
		 */

		public String name = "";
		public String fieldid = "";
		/**
		 * startPiont is spelled as the key and must stay that way.
		 */
		public int startPiont;
		public int endPoint;

		/**
		 * Adds one to endPoint. With the sample values startPiont 0 and endPoint 1, it returns 2.
		 * Read the field directly for the raw value.
		 */
		public int getEndPoint(){
			return endPoint+1;
		}
	}
}
