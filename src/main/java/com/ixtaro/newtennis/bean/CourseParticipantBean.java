package com.ixtaro.newtennis.bean;

/**
 * Course buyer. nickName and classnumber are read in addition to the keys listed below.
 */
public class CourseParticipantBean {


    /**
     * "userid": "用户id",
     * "name": "用户名称",
     * "gender": "用户性别",
     * "userImg": "用户头像"
     * "createTime": "购买时间"
     */

    public String userid = "";
    public String name = "";
    public String nickName = "";
    public String gender = "";
    public String userImg = "";
    public String createTime = "";
    public String classnumber = "";


}
