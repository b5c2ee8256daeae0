/*
 * Callback for a date selection: position plus first and end dates.
 */
package com.ixtaro.newtennis.listener;

public interface OnDateCallBack {
    void onItemClick(int pos,String firstDate,String endDate);
}
