/*
 * Holds three string values, proportion, deductmoney and expense, each starting as "".
 */
package com.ixtaro.newtennis.bean;

public class CashParamsBean {
    public String proportion = "";
    public String deductmoney = "";
    public String expense = "";
}
