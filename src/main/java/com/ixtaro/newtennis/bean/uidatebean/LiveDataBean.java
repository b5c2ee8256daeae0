/*
 * Holds a live stream's data: the stadium and creator, the playback addresses in flv, m3u8 and
 * rtmp form, an input rtmp address, a flag for whether pushing is needed, and the devices the
 * stream can switch between.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import java.util.ArrayList;
import java.util.List;

public class LiveDataBean {
	public String stadiumName = "";
	public String index = ""; // 直播场地标识 由服务端返回
	public String user_nickName = "";
	public String createuser = "";
	public String deviceid = "";
	public String user_img = "";
	public String user_type = "";
	public String stadiumId = "";
	public String flv = "";
	public String m3u8 = "";
	public String rtmp = "";
	public String inputRtmp = "";
	/**
	 * Defaults to "0", so an unset value takes the first meaning in the comment.
	 */
	public String isLive = "0"; // 0:地址已经是推流地址 1：需要进行推流
	public List<DevicesBean> devices = new ArrayList<>(); // 场地列表

	/**
	 * Each device carries its own rtmp and index, separate from the outer fields of the same
	 * names.
	 */
	public static class DevicesBean {
		public String imageurl = "";
		public String ip = "";
		public String stadiumname = "";
		public String name = "";
		public String id = "";
		public String stadiumid = "";
		public String supip = "";
		public String fieldid = "";
		public String index = "";
		public String rtmp = "";
		/**
		 * The only field in this file with no initializer, so it stays null until set.
		 */
		public String isSelect;
	}

}
