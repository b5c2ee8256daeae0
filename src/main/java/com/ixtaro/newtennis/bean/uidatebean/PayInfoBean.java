/*
 * Groups the data for the four payment channels under one object, one nested bean per channel,
 * each created eagerly so every channel's fields read as empty strings when unset. Alipay and
 * WeChat carry order ids, success flags and error messages, while the other two channels hold a
 * single value each.
 */
package com.ixtaro.newtennis.bean.uidatebean;

public class PayInfoBean {
    public AliPayInfoBean aliPayInfo = new AliPayInfoBean();
    public WechatPayInfoBean wechatPayInfo = new WechatPayInfoBean();
    public YdbPayInfoBean ydbPayInfo = new YdbPayInfoBean();
    public UnionPayInfoBean unionPayInfo = new UnionPayInfoBean();

    public static class UnionPayInfoBean {
        /**
         * The single value the union channel needs.
         */
        public String unionPayTN = "";

    }

    public static class YdbPayInfoBean {
        public String payStatus = "";

    }

    /**
     * Both orderId and orderUID are present, as in AliPayInfoBean, and callers pick whichever one
     * they need.
     */
    public static class WechatPayInfoBean {
        public String orderId = "";
        public String sign = "";
        public String remark = "";
        public String errormsg = "";
        public String nonceStr = "";
        public String timeStamp = "";
        public String packageValue = "";
        public String orderUID = "";
        public String appId = "";
        public String partnerId = "";
        public String prepayId = "";
        /**
         * A string, so success is tested by comparing text, not a boolean.
         */
        public String isSuccess = "";

    }

    public static class AliPayInfoBean {
        public String orderUID = "";
        public String orderId = "";
        public String remark = "";
        public String publicKey = "";
        public String content = "";
        public String errormsg = "";
        public String isSuccess = "";

    }
}
