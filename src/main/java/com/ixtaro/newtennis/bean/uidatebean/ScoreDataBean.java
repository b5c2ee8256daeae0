/*
 * Holds an activity's match records and enrolled members, along with a status string. Both lists
 * start empty. Each match record names up to two players per side, giving each one an id field and
 * a Name field.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;

public class ScoreDataBean {

    public ArrayList<FightRecordListBean> fightRecordList = new ArrayList<FightRecordListBean>();
    public ArrayList<EnrollMenberListBean> enrollMenberList = new ArrayList<EnrollMenberListBean>();
	/**
	 * This sits after the lists in the declaration order, but placement has no effect on how the
	 * fields are used.
	 */
	public String status = "";

	/**
	 * Shares its fields with ScoreRecordDataBean.FightRecordListBean, but the two are separate
	 * types.
	 */
	public static class FightRecordListBean {
        public String playtype = "";
        public String boutscore = "";
        public String rightplayer2 = "";
        public String rightplayer1 = "";
        public String activityid = "";
        public String rightplayer2Name = "";
        public String leftplayer1Name = "";
        public String fightrecordid = "";
        public String leftplayer2Name = "";
        public String rightplayer1Name = "";
        public String leftplayer2 = "";
        public String leftplayer1 = "";
        /**
         * This record status is separate from the outer status field.
         */
        public String status = "";

    }


    /**
     * The type name is spelled with "Menber" and must be used as written.
     */
    public static class EnrollMenberListBean {
        public String userImg = "";
        public String gender = "";
        public String userNickName = "";
        public String userName = "";
        public String mobile = "";
        public String enrollid = "";
        public String skillslevel = "";
        public String userid = "";
        /**
         * Starts at -1, unlike the string fields, so any assigned value of 0 or more can be told
         * apart from unset.
         */
        public int type = -1;

    }
}
