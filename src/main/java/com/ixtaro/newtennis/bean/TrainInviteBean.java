/*
 * Serializable training invite holding the training id, name, image, share URL and image, price,
 * proportion, rule and type code, with a list of invited users. The nested user class is
 * Serializable too, because Java serialization of the outer object fails on any element of the
 * list that is not.
 */
package com.ixtaro.newtennis.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列表对象
 * 
 */
public class TrainInviteBean implements Serializable {
    public String trainid = "";
    public String trainName = "";
    public String trainImg = "";
    public String userCount = "";
    public String shareURL = "";
    public String shareImg = "";
    public String price = "";
    public String proportion = "";
    public String rule = "";
    public String typecode = "";
    public ArrayList<UserListBean> userList = new ArrayList<UserListBean>();

    public static class UserListBean implements Serializable {
        public String userid = "";
        public String name = ""; // 真实名字
        public String nickName = "";
        public String headImg = "";
        public String createtime = "";
        public String mobile = "";
        public String status = "";
        public String expense = "";//邀请用户的佣金
    }

}
