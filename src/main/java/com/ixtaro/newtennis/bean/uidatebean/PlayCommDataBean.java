/*
 * Holds an activity's enrolled members and the label choices for reviewing them. Each member bean
 * carries server fields plus a rating, the chosen label strings and a face selection, and the last
 * three start at fixed defaults rather than empty strings.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;

public class PlayCommDataBean {
    public String userid = "";
    public String activityidName = "";
    public String activityid = "";
    public ArrayList<EnrollMemberListBean> enrollMemberList = new ArrayList<EnrollMemberListBean>();
	public ArrayList<LabelListBean> labelList = new ArrayList<LabelListBean>();

    public static class EnrollMemberListBean {
        public String userid = "";
        public String userNickName = "";
        public String userName = "";
        public String skillslevel = "";
        public String gender = "";
        public String flag = "";
        public String userImg = "";

        /**
         * Starts at 0, and so do ints on any new member bean.
         */
        public int mRating = 0;
        /**
         * Starts empty and holds plain label strings, not LabelListBean objects.
         */
        public ArrayList<String> labels = new ArrayList<String>();
        /**
         * Starts at -1, so any value of 0 or more shows that a choice was stored.
         */
        public int mFaceSelect = -1;

    }

	/**
	 * Each label carries a code and a name, and status is kept as text.
	 */
	public static class LabelListBean {
		public String dictionaryid = "";
		public String code = "";
		public String name = "";
		public String status = "";

	}
}
