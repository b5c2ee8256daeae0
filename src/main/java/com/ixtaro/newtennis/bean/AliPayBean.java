/*
 * Holds a user id, nickname, province, city and avatar, each starting as "".
 */
package com.ixtaro.newtennis.bean;

public class AliPayBean {
    public String ali_user_id = "";
    public String nick_name = "";
    public String province = "";
    public String city = "";
    public String headImg = "";
}
