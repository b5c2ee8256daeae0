package com.ixtaro.newtennis.bean;

/**
 * Times are strings, so they must be parsed before comparing or sorting.
 */
public class ArticlePlayBean {
    public String activityid = "";//详情id
    public String activityName = "";//详情标题
    public String createtime = "";//创建时间
    public String address = "";//球馆地址
    public String startdateTime = "";//开始时间
    public String enddateTime = "";//结束时间
    public String stadiumid = "";//球馆id
    public String stadiumName = "";//球馆名
    public String fightRecord = "";
}
