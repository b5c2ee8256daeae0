/*
 * Models a province, city and area tree for a picker. Each level implements IPickerViewData and
 * returns its name as the text to show. Each non-leaf level keeps its children in a list that
 * starts empty, so a level without children gives an empty list, not null.
 */
package com.ixtaro.newtennis.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

public class CityBaseBean implements IPickerViewData{


    /**
     * code : 310000
     * provinceid : 9ad27a53cad34f5aa56f8feb8427778c
     * name : 上海
     * citylist :
     */

    public String code = "";
    public String provinceid = "";
    public String name = "";
    public ArrayList<CityListBean> citylist = new ArrayList<CityListBean>() ;

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityListBean implements IPickerViewData{
        /**
         * code : 310000
         * name : 上海市
         * cityid : 75
         * arealist :
         */

        public String code = "";
        public String name = "";
        public String cityid = "";
        public ArrayList<AreaListBean> arealist = new ArrayList<AreaListBean>() ;

        @Override
        public String getPickerViewText() {
            return name;
        }

        public static class AreaListBean implements IPickerViewData{
            /**
             * code : 310100
             * countyid : 8a886752ab51ef2d00abf35be7b33c31
             * name : 市辖区
             */

            public String code = "";
            public String countyid = "";
            public String name = "";

            @Override
            public String getPickerViewText() {
                return name;
            }
        }
    }
}
