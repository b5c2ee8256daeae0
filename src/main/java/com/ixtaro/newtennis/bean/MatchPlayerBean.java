package com.ixtaro.newtennis.bean;

import java.util.ArrayList;

/**
 * Team entry with its players.
 */
public class MatchPlayerBean {


    /**
     * id : 2d82ff6c2c9f4a5bae91424f1b9af8ca
     * applytype : 1
     * matchtype : 2
     * teamname : 单打
     * custid :
     * expense : ['40c5dcea002e499d8466ad2fca192031']
     * compileteamflag : ['2_a3bccf179ba545c3865c4673e29fe0ba']
     * player :
     */

    public String id = "";
    public String applytype = "";
    public String teamname = "";
    public String custid = "";
    /**
     * UI expand state. It is not read from the data.
     */
    public boolean isExpand = false;

    /**
     * custid : d334353207da4921b1d4a2eb21e892cb
     * headimage : string1string12string123string1234string12345string123456string1234567.png
     * skillslevel : 4级
     */

    public ArrayList<PlayerBean> player = new ArrayList<PlayerBean>();

    /**
     * One player. skillslevel is text such as "4级".
     */
    public static class PlayerBean {
        public String custid = "";
        public String name = "";
        public String skillslevel = "";
        public String headimage = "";
    }
}
