/*
 * Holds a user's profile data and derives a five-tier level from a growth value. The two static
 * helpers use the same thresholds, 199, 999, 2999 and 7999, so the label from getLeveInfo always
 * matches the range from getLeveScore for the same input.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import android.text.TextUtils;

import com.ixtaro.newtennis.utils.StringUtils;

import java.util.ArrayList;

public class PersonBean {
	public String userid = "";
	public String nickName = "";
	public String name = "";
	public String gender = "";
	public String headImage = "";
	public String mobile = "";
	public String skillslevel = "";
	public String playYear = "";
	public String playAge = "";
	public String description = "";
	public String count = "";
	public String weekCount = "";
	public String backgroundImage = "";
	/**
	 * Defaults to "0", and getGrowthval also maps a null or empty value back to "0".
	 */
	public String growthval = "0";
	public String getGrowthval(){
		return TextUtils.isEmpty(growthval)?"0":growthval;
	}
	public ArrayList<StadiumListBean> stadiumList = new ArrayList<StadiumListBean>();
	
	/**
	 * Parses with StringUtils.string2Int, then returns the first label whose upper bound the value
	 * does not exceed. For example, "1500" gives 1500, which passes 999 but not 2999, so it
	 * returns the third label.
	 */
	public static String getLeveInfo(String growthval){
		int mgrowthval = StringUtils.string2Int(growthval);
		return mgrowthval <= 199 ? "大众" : mgrowthval <= 999 ? "白银" : mgrowthval <= 2999 ? "黄金" : mgrowthval <= 7999 ? "铂金" : "钻石";
	}
	
	/**
	 * Returns the {low, high} bounds of the tier getLeveInfo picks. "1500" gives {1000, 2999}, and
	 * any value above 7999, even 12000, gives {8000, 10000}.
	 */
	public static int[] getLeveScore(String growthval){
		int mgrowthval = StringUtils.string2Int(growthval);
		return mgrowthval <= 199 ? new int[]{0, 199} : (mgrowthval <= 999 ? new int[]{200, 999} : (mgrowthval <= 2999 ? new int[]{1000, 2999} : (mgrowthval <= 7999 ? new int[]{3000, 7999}: new int[]{8000, 10000})));
	}

	public static class StadiumListBean {

		public String stadiumid = "";
		public String stadiumName = "";
		public String stadiumImg = "";

	}
}
