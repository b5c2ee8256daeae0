/*
 * Holds the summary header for sport data. The three totals are ints that start at -1, so an unset
 * value can be told apart from a real 0, and dateList pairs each date with a flag string.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;
import java.util.List;

public class SportHeadBean {

    public int playTime = -1;
	public int ranking = -1;
	public int sportDays = -1;
	public List<DateListBean> dateList = new ArrayList<SportHeadBean.DateListBean>();

	public static class DateListBean {
		public String date = "";
		public String flag = "";
	}
}
