/*
 * Holds one video's details, its comments and a list of hot videos. Both the outer bean and
 * HotVideoArrayBean build a display title with the same fallback, and the hot-video bean also
 * formats its length as minutes and seconds.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import android.text.TextUtils;

import com.ixtaro.newtennis.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoInfoBean {
	public String createtime = "";
	public String quantity = "";
	public String nickName = "";
	public String photo = "";
	public String videoid = "";
	public String createuser = "";
	public String custName = "";
	public String url = "";
	public String commentCount = "";
	public String videoName = "";
	public String h5URL = "";
	public List<CommentListBean> commentList = new ArrayList<CommentListBean>();
	/**
	 * Both lists start empty.
	 */
	public List<HotVideoArrayBean> hotVideoArray = new ArrayList<HotVideoArrayBean>();

	/**
	 * Uses videoName when it is non-empty. Otherwise it uses nickName followed by a fixed suffix,
	 * or a fixed default title when nickName is also empty. TextUtils.isEmpty treats null the same
	 * as an empty string.
	 */
	public String getVideoTitle() {
		return TextUtils.isEmpty(videoName) ? (!TextUtils.isEmpty(nickName) ? nickName + "的精彩视频" : "韵动吧视频") : videoName;
	}

	public static class HotVideoArrayBean {
		public String createtime = "";
		public String quantity = "";
		public String nickName = "";
		public String timelen = "";
		public String stadiumname = "";
		public String createuser = "";
		public String deviceid = "";
		public String videoname = "";
		public String url = "";
		public String deviceindex = "";
		public String imageurl = "";
		public String videoid = "";
		public String stadiumid = "";
		public String fieldid = "";

		/**
		 * Returns the parsed timelen in seconds, which the two divisions in getVideoTime use.
		 */
		private int getVideoLength() {
			return StringUtils.string2Int(timelen);
		}

		/**
		 * Uses the same fallback as the outer getVideoTitle but reads the lowercase videoname
		 * field.
		 */
		public String getVideoTitle() {
			return TextUtils.isEmpty(videoname) ? (!TextUtils.isEmpty(nickName) ? nickName + "的精彩视频" : "韵动吧视频") : videoname;
		}

		/**
		 * Splits the seconds into zero-padded minutes and seconds without wrapping into hours. For
		 * example, "125" gives "02:05" and "3725" gives "62:05". A fixed locale keeps the digits
		 * ASCII on every device.
		 */
		public String getVideoTime() {
			return String.format(Locale.CHINA, "%1$02d:%2$02d", getVideoLength() / 60, getVideoLength() % 60);
		}

	}

	public static class CommentListBean {
		public String commentId = "";
		public String content = "";
		public String commentTime = "";
		public String userId = "";
		public String userName = "";
		public String userNickName = "";
		public String photos = "";
		public String videoid = "";
	}
}
