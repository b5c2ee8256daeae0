/*
 * Video record whose helpers build a display title from the name or the uploader and format
 * timelen seconds as minutes and seconds.
 */
package com.ixtaro.newtennis.bean;

import android.text.TextUtils;

import com.ixtaro.newtennis.utils.StringUtils;

import java.util.Locale;

public class VideoBean{
	public String id = "";
	public String videoid = "";
	public String videoname = "";
	public String quantity = "";
	public String timelen = ""; // 视频时长（秒）
	public String stadiumname = "";
	public String createuser = "";
	public String deviceid = "";
	public String createPhoto = "";
	public String deviceindex = "";
	public String createtime = "";
	public String createNickName = "";
	public String timelenS = "";
	public String fileurl = "";
	public String stadiumid = "";
	public String createName = "";
	public String imageurl = "";
	public VideoBean(){
		
	}
	/**
	 * Prefers videoname, then the uploader's nickname with a fixed suffix, then a fixed default
	 * title when both are empty.
	 */
	public String getVideoTitle(){
		String title;
		if(TextUtils.isEmpty(videoname)){
			if(!TextUtils.isEmpty(createNickName)){
				title = createNickName + "的精彩视频";
			}else{
				title = "韵动吧视频";
			}
		}else{
			title = videoname;
		}
		return title;
	}
	
	public String getVideoTime(){
		// Zero-padded minutes:seconds, so timelen 125 gives 2 and 5, shown as 02:05; past 99
		// minutes more digits are printed.
		return String.format(Locale.CHINA,"%1$02d:%2$02d", getVideoLength()/60, getVideoLength()%60);
	}
	
	private int getVideoLength(){
		return StringUtils.string2Int(timelen);
	}
}
