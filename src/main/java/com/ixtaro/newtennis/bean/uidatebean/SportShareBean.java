/*
 * Holds the data for sharing a booking: the date, the user image, the stadium name, address and
 * coordinates, the booker's name, and a list of travel entries, each with its own time span,
 * field, child order id and user.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;
import java.util.List;

public class SportShareBean {

	public String date = "";
	public String userImg = "";
	public String lng = "";
	public String stadiumName = "";
	public String stadiumAddress = "";
	public String bookName = "";
	public String lat = "";
	/**
	 * Starts empty, so building the share content with no travel entries yields nothing rather
	 * than throwing.
	 */
	public List<TravelInfoListBean> travelInfoList = new ArrayList<SportShareBean.TravelInfoListBean>();

	public static class TravelInfoListBean {
		public String starTime = "";
		public String fieldName = "";
		public String travelId = "";
		public String childOrderid = "";
		public String endTime = "";
		public String userid = "";
	}
}
