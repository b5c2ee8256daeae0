/*
 * Holds one city and its counties in a nested list that starts empty.
 */
package com.ixtaro.newtennis.bean;

import java.util.ArrayList;

public class CityBean {


    /**
     * cityid : 75
     * cityName : 上海
     * gbcode : 310000
     * countyList :
     */

    public String cityid = "75";
    public String cityName = "";
    public String gbcode = "";
    public ArrayList<CountyListBean> countyList = new ArrayList<CountyListBean>();

    public static class CountyListBean {
        /**
         * countyid : 8a886752ab51bd3701abf35be7b33c31
         * countyName : 宝山
         */

        public String countyid = "";
        public String countyName = "";
    }
}
