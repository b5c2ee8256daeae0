/*
 * Holds the main screen's data: a default avatar URL, an alert, and three lists of recommended
 * stadiums, bookable stadiums and broadcast items. Each list starts empty and each nested object
 * is created eagerly, but platformContent at the bottom is left null. RecommendStadiumListBean
 * nests its own RecommendTrainBean, so each recommendation carries a single training entry.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;
import java.util.List;

public class MainBean {

	public String imgUrl = ""; // 默认头像
	/**
	 * Created eagerly so its four string fields read as empty when the server sends no alert.
	 */
	public AlertDetail alertDetail = new AlertDetail();
	public List<RecommendStadiumListBean> recommendStadiumList = new ArrayList<RecommendStadiumListBean>();
	public List<BookStadiumListBean> bookStadiumList = new ArrayList<BookStadiumListBean>();
	public List<BroadcastListBean> broadcastList = new ArrayList<BroadcastListBean>();

	/**
	 * Named without the Bean suffix the other nested types use.
	 */
	public static class AlertDetail {

		public String deviceCustomerid = "";
		public String arrange = "";
		public String fieldid = "";
		public String targettype = "";

	}

	/**
	 * reviewScore is a float defaulting to 0, while reviewCount and minPrice stay strings.
	 */
	public static class RecommendStadiumListBean {
		public String cheapFlag = ""; // 是否限时抢订 0：不支持 1：支持
		public String lng = "";
		public String distance = "";
		public String stadiumName = "";
		public String favourite = "";
		public String cheap = "";
		public String ismember = "";// 会员标识 1：支持 0：不支持
		public String imgUrl = "";
		public float reviewScore;
		public String outdoor = "";
		public String businessArea = "";
		public String reviewCount = "";
		public String countyid = "";
		public String minPrice = "";
		public String indoor = "";
		public String stadiumid = "";
		public String device = "";
		public String lat = "";
		public String countyName = "";
		public String order = "";
		public String discount_qiang = "";
		public String discount_hui = "";
		/**
		 * One training entry per stadium, never null by default; an unset one has all three fields
		 * empty.
		 */
		public RecommendTrainBean recommendTrain = new RecommendTrainBean();

	}

	public static class RecommendTrainBean {
		public String trainid = "";
		public String trainName = "";
		public String expense = "";

	}

	/**
	 * fieldCount is an int, so an unset value reads as 0 rather than empty.
	 */
	public static class BookStadiumListBean {
		public String stadiumImg = "";
		public String stadiumName = "";
		public String stadiumid = "";
		public int fieldCount;

	}

	/**
	 * H5Url starts with a capital letter, so it must be spelled exactly that way wherever the
	 * field is read or written by name.
	 */
	public static class BroadcastListBean {
		public String targetid = "";
		public String targettype = "";
		public String imageUrl = "";
		public String H5Url = "";
		public String title = "";
		public String detail = "";
		public String remarks = "";
		public String name = "";
		public String isShare = "";

	}

	/**
	 * Declared after the nested classes and without an initializer, so it is null until assigned.
	 */
	public String platformContent;
}
