package com.ixtaro.newtennis.bean;

import android.text.TextUtils;

/**
 * Match detail.
 */
public class MatchInfoBean {


    /**
     * id : df845c53fbff440dab6aa658375358cb
     * custid : 59d6514033d342d1a7bcfabbf26929c2
     * applytype : 1
     * matchtype : 1
     * name : 红色米兰
     * startexecutetime : 2017/12/12 21:00
     * deadlinetime : 2017/12/07 21:00
     * address : sadasdasdas
     * organizer : has_guest
     * jointoplimit : asdfvc
     * expense : 1111橄榄石
     * detail : asdas
     * is_young : 0
     * custname :
     * mobile :
     * applynum :
     */

    public String id = "";
    public String custid = "";
    public String applytype = "";
    public String matchtype = "";
    public String name = "";
    public String startexecutetime = "";
    public String deadlinetime = "";
    public String address = "";
    public String organizer = "";
    public String jointoplimit = "";
    public String expense = "";
    public String detail = "";
    public String is_young = "";
    public String custname = "";
    public String mobile = "";
    public String applynum = "";
    /**
     * Defaults to "0" rather than "".
     */
    public String teamid = "0";
    public String isApplied = "";//1:已经报名过

    /**
     * Sets an empty or null teamid to "0" in place before returning it, so calling this method
     * changes the field.
     */
    public String getTeamid(){
        if(TextUtils.isEmpty(teamid)){
            teamid = "0";
        }
        return teamid;
    }
}
