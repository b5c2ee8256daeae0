/*
 * Pairs a video with one of its comments so both travel as a single object, and it creates the two
 * beans in its constructor so neither starts null.
 */
package com.ixtaro.newtennis.bean.uidatebean;

/**
 * 用于临时存储视频评论
 */
public class VideoTempBean {
	public VideoInfoBean videoInfoBean;
	public VideoInfoBean.CommentListBean commentBean;

	/**
	 * Both references are set here, so a caller can fill their fields straight away after
	 * construction.
	 */
	public VideoTempBean(){
		videoInfoBean = new VideoInfoBean();
		commentBean = new VideoInfoBean.CommentListBean();
	}
}
