/*
 * Serializable record of a listing together with its order, delivery, comment and buyer fields.
 * All of them are strings that start as "", except countDown.
 */
package com.ixtaro.newtennis.bean;

import java.io.Serializable;

public class AShopBean implements Serializable {
    public String tennisnoteid = "";
    public String title = "";
    public String indexImg = "";
    public String expense = "";
    public String orderExpense = "";
    public String orderuid = "";
    public String postageid = "";
    public String selfflag = "";
    public String orderid = "";
    public String orderStatus = "";
    public String expressStatus = "";
    public String isComment = "";
    public String readCount = "";
    public String commentCount = "";
    public String payflag = "";
    public String isSend = "";
    public String headImg = "";
    public String nickName = "";
    public String mobile = "";
    public String ordercreatetime = "";


    /**
     * countDown is the only numeric field, so it starts at 0 rather than "".
     */
    public int countDown;
    public String productid = "";
}
