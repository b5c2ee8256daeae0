/*
 * Holds a user's score record for an activity: the activity and stadium, the validity window, the
 * user's own rank and win, loss and total counts, a QR code URL, the full ranking list and the
 * match records. Each ranking entry can map a rank number to a medal resource through
 * getRankDrawable. Both lists start empty and every string starts empty.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import com.ixtaro.newtennis.R;

import java.util.ArrayList;

public class ScoreRecordDataBean {

	public String status = "";
	public String activityName = "";
	public String validstarttime = "";
	public String validendtime = "";
	public String stadiumName = "";
	public String userid = "";
	public String rank = "";
	public String winCount = "";
	public String loserCount = "";
	public String totalCount = "";
	/**
	 * RCount is kept as written, with a capital R, both here and in RankingBean.
	 */
	public String RCount = "";
	public String userName = "";
	public String userNickName = "";
	public String gender = "";
	public String skillslevel = "";
	public String mobile = "";
	public String userImg = "";
	public String QRCodeURL = "";
	/**
	 * Starts empty, and each entry repeats the per-user count fields found at the top level.
	 */
	public ArrayList<RankingBean> ranking = new ArrayList<RankingBean>();
	public ArrayList<FightRecordListBean> fightRecordList = new ArrayList<FightRecordListBean>();

	public static class RankingBean {
		public String winCount = "";
		public String userImg = "";
		public String loserCount = "";
		public String gender = "";
		public String mobile = "";
		public String rank = "";
		public String userNickName = "";
		public String totalCount = "";
		public String RCount = "";
		public String userName = "";
		public String skillslevel = "";
		public String userid = "";

		/**
		 * Works only from its argument and reads none of this entry's fields, so callers must
		 * parse rank themselves and pass the number in. Ranks 1, 2 and 3 map to the three rank_no
		 * resources, and any other value, including 0 or 4, returns -1. Callers must check for -1
		 * before using the result as a resource.
		 */
		public int getRankDrawable(int mrank){
			return mrank== 1?R.mipmap.rank_no1:(mrank== 2?R.mipmap.rank_no2:(mrank== 3?R.mipmap.rank_no3:-1));
		}
	}

	/**
	 * Has the same fields as ScoreDataBean.FightRecordListBean in a different order.
	 */
	public static class FightRecordListBean {
		public String fightrecordid = "";
		public String playtype = "";
		public String boutscore = "";
		public String rightplayer2 = "";
		public String rightplayer1 = "";
		public String activityid = "";
		public String rightplayer2Name = "";
		public String leftplayer1Name = "";
		public String leftplayer2Name = "";
		public String rightplayer1Name = "";
		public String leftplayer2 = "";
		public String leftplayer1 = "";
		public String status = "";

	}
}
