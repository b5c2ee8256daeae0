/*
 * Booked-session record whose methods compare validstarttime and validendtime, parsed as Unix
 * seconds, with the current time. They pick a status drawable or report whether the session is
 * running or about to start. The two color methods share the same thresholds and differ only in
 * the drawable set they return.
 */
package com.ixtaro.newtennis.bean;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.utils.StringUtils;

/**   运动列表场次对象   */
public class SportBean {

	public String fieldName = ""; // 场地名字
	public String lng = ""; // 球场经度
	public String arrangeid = ""; // 安排id
	public String stadiumName = "";
	public String time = ""; // 订场日期和时间
	public String validstarttime = ""; // 开始时间 时间戳 秒
	public String validendtime = ""; // 结束时间 时间戳 秒
	public String stadiumid = ""; // 场馆id
	public String bookName = ""; // 订此场次的用户姓名
	public String fieldid = ""; // 场地id
	public String lat = ""; // 场馆纬度
	public String date = "";
	public int bookCount;
	public String targettype = ""; // 目标类型（1：活动，2：订场，3：订课，4：赛事）
	public String shareTitle = ""; // 分享时的主题文字
	public String shareDetail = ""; // 分享时的详细文字
	public String shareUrl = ""; // 分享时的url

	public SportBean() {

	}

	/**
	 * 根据距开始时间的长短返回半边背景资源
	 * 
	 * @return 超过4小时蓝色，超过15分钟橙色，即将开始或进行中红色，其余灰色
	 */
	public int getTypeBacklineColor() {
		long starttimel = StringUtils.string2long(validstarttime);
		long endtimel = StringUtils.string2long(validendtime);
		// Milliseconds are divided by 1000 so now uses the same seconds unit as the stored
		// timestamps.
		long nowl = System.currentTimeMillis() / 1000;
		// Checked from the largest gap down, so the first match wins: for a start 3600 s away,
		// 3600 is not above 14400 but is above 900, giving orange.
		if (starttimel - nowl > 4 * 60 * 60) {
			return R.drawable.recthalf_lblue;
		} else if (starttimel - nowl > 15 * 60) {
			return R.drawable.recthalf_lorange;
		} else if (starttimel - nowl > 0) {
			return R.drawable.recthalf_lred;
		} else if (endtimel - nowl > 0 && nowl - starttimel > 0) {
			return R.drawable.recthalf_lred;
		}

		return R.drawable.recthalf_lgray;
	}

	/**
	 * 根据距开始时间的长短返回背景资源
	 * 
	 * @return 超过4小时蓝色，超过15分钟橙色，即将开始或进行中红色，其余灰色
	 */
	public int getBacklineColor() {
		long starttimel = StringUtils.string2long(validstarttime);
		long endtimel = StringUtils.string2long(validendtime);
		long nowl = System.currentTimeMillis() / 1000;
		// Same thresholds as getTypeBacklineColor, returning the rect_sport drawables instead of
		// the recthalf ones.
		if (starttimel - nowl > 4 * 60 * 60) {
			return R.drawable.rect_sportblue;
		} else if (starttimel - nowl > 15 * 60) {
			return R.drawable.rect_sportorange;
		} else if (starttimel - nowl > 0) {
			return R.drawable.rect_sportred;
		} else if (endtimel - nowl > 0 && nowl - starttimel > 0) {
			return R.drawable.rect_sportred;
		}

		return R.drawable.rect_sportgray;
	}

	/**
	 * 场地是否显示进行中
	 * 
	 * @return true:当前时间在开始与结束时间之间
	 */
	public boolean isPlaying() {
		boolean isGrayColor = false;
		long starttimel = StringUtils.string2long(validstarttime);
		long endtimel = StringUtils.string2long(validendtime);
		long nowl = System.currentTimeMillis() / 1000;
		// Both bounds are strict, so this is false at the exact start and end seconds.
		if (endtimel - nowl > 0 && nowl - starttimel > 0) {
			isGrayColor = true;
		} else {
			isGrayColor = false;
		}
		return isGrayColor;
	}

	/**
	 * 场地是否即将开始（15分钟内）或正在进行
	 * 
	 * @return true:即将开始或进行中
	 */
	public boolean IsInTime() {
		boolean isInTime = false;
		long starttimel = StringUtils.string2long(validstarttime);
		long endtimel = StringUtils.string2long(validendtime);
		long nowl = System.currentTimeMillis() / 1000;
		// The upcoming window is open at both ends: at exactly 900 s before start this is false,
		// while getBacklineColor already returns red there.
		if (starttimel - nowl > 0 && starttimel - nowl < 15 * 60) {
			isInTime = true;
		}
		// Not an else branch, so either condition alone sets the result to true.
		if (nowl - starttimel > 0 && endtimel - nowl > 0) {
			isInTime = true;
		}
		return isInTime;
	}
}
