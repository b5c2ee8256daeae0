package com.ixtaro.newtennis.bean;

/**
 * Balance record. expense and type are strings.
 */
public class MoneyListBean {


    /**
     * recordid : 1
     * type : 1
     * expense : 10
     * createTime : 2017-01-10 15
     * typeName : membership recharge
     */

    public String recordid = "";
    public String type = "";
    public String expense = "";
    public String createTime = "";
    public String typeName = "";
}
