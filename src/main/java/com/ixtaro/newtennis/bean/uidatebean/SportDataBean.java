/*
 * Holds one day's sport summary, made up of a date, play time, ranking and sport days as strings,
 * plus that day's arrange list of SportBean entries, which starts empty.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import com.ixtaro.newtennis.bean.SportBean;

import java.util.ArrayList;

public class SportDataBean {

    public String date = "";
	public String playTime = "";
	public String ranking = "";
	public String sportDays = "";
	public ArrayList<SportBean> arrangeList = new ArrayList<SportBean>();

}
