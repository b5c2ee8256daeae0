// Stand-in for the UnionPay SDK (com.unionpay.UPSEInfoResp): error codes of a phone-pay (SE) query.
package com.unionpay;

public class UPSEInfoResp {
    public static final String ERROR_NOT_SUPPORT = "01";
    public static final String ERROR_NOT_READY = "02";
    public static final String ERROR_TSM_UNINSTALLED = "03";
    public static final String ERROR_TIMEOUT = "04";
}
