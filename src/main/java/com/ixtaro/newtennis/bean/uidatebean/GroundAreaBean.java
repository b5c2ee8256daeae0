/*
 * Holds a stadium's court booking grid: dates, courts that each have a schedule of time slots, any
 * existing order, membership flags and int start and end times. Each slot's priceFormat turns a
 * price string into display text. Every type here implements Serializable, and the DateBean
 * entries must as well for the object to serialize.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import com.ixtaro.newtennis.bean.DateBean;
import com.ixtaro.newtennis.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
场地选择
 */
public class GroundAreaBean implements Serializable {
    public ExistOrderBean existOrder = new ExistOrderBean();
    public String stadiumid = "";
    public String stadiumName = "";
    public String isMember = "";
    public String isQiang = "";
    public String showhour = "";
    public List<DateBean> dateList = new ArrayList<>();
    public List<FieldListBean> fieldList = new ArrayList<>();
    public int starTime;
    public int endTime;

    public static class ExistOrderBean implements Serializable {
        public String orderid = "";
    }

    public static class FieldListBean implements Serializable {
        public String memberflag = "";
        public String name = "";
        public String fieldid = "";
        public List<SheduleBean> shedule = new ArrayList<>();
        public String isBindingSales = "";


        public static class SheduleBean implements Serializable {
            public String cheapFlag = "";
            public String expense = "";
            public String realPrice = "";
            public String status = "";
            public String fieldid = "";
            public String name = "";
            public String discountType = ""; //1:折扣,2:阶梯
            public String showPrice = ""; //是0，否1。字符串格式的数字。当前时段不可以会员定制，则以优惠价为准
            public int timePoint;

            /**
             * Parses src with StringUtils.string2float, then prints whole prices without decimals
             * and all others with two, so 30.0 becomes "30" and 30.5 becomes "30.50". Locale.CHINA
             * fixes the decimal separator as a dot whatever the device locale.
             */
            public String priceFormat(String src) {
                float price = StringUtils.string2float(src);
                return price % 1 == 0 ? ((int) price) + "" : String.format(Locale.CHINA, "%.2f", price);
            }
        }
    }
}
