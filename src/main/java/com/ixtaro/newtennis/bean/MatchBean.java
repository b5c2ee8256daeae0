package com.ixtaro.newtennis.bean;

/**
 * Match summary. Times, counts and status are all strings.
 */
public class MatchBean {


    /**
     * id : 0550c6d7a6d84f80b4e0f826e0fb2ed7
     * applytype : 1
     * matchtype : 2
     * zoneid : 8a88ffd65e433c79015e45342dbb04db
     * jointoplimit : 0
     * classification : cb1c8323dc734979b0c4d8992f5b69bd
     * startexecutetime : 2017/12/05 17:05
     * endexecutetime : 2017/12/27 02:05
     * deadlinetime : 2017/12/09 17:05
     * name : 青年比赛
     * address : 闵行
     * applynum : 68
     * setMatchCount : 13
     * matchstatus : 2
     */

    public String id = "";
    public String applytype = "";
    public String matchtype = "";
    public String zoneid = "";
    public String jointoplimit = "";
    public String classification = "";
    /**
     * Times use the "yyyy/MM/dd HH:mm" form shown in the sample.
     */
    public String startexecutetime = "";
    public String endexecutetime = "";
    public String deadlinetime = "";
    public String name = "";
    public String address = "";
    public String applynum = "";
    public String setMatchCount = "";
    public String matchstatus = "";
}
