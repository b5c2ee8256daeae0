/*
 * Holds one match application with its team, payment status and the list of applying players,
 * which starts empty.
 */
package com.ixtaro.newtennis.bean;

import java.util.ArrayList;

public class MatchApplyBean {


    /**
     * createtime : 2017/12/05 18:30
     * teamname : 单打
     * teamid : 2d82ff6c2c9f4a5bae91424f1b9af8ca
     * paystatus : 未支付_2017/12/05 18:32
     * matchid : b07e535f4b124286a22b965a8ee6eacd
     * match_name : 智能大赛
     */

    public String createtime = "";
    public String teamname = "";
    public String teamid = "";
    /**
     * Packs a status and a time into one string joined by an underscore, so callers split it
     * themselves.
     */
    public String paystatus = "";
    public String matchid = "";
    public String match_name = "";
    /**
     * custid : d107a391efae40088fa0aa8948759b24
     */
    public ArrayList<ApplyPlayerListBean> applyPlayerList = new ArrayList<ApplyPlayerListBean>();
    /**
     * player and validCount default to 0 when the data leaves them unset.
     */
    public int player;//队伍人数
    public int validCount;


    public static class ApplyPlayerListBean {
        public String custid = "";
        public String name = "";
    }
}
