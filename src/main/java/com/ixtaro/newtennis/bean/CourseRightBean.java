package com.ixtaro.newtennis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Course detail. TrainDescriptionBean must stay Serializable as well, or serializing this bean
 * fails.
 */
public class CourseRightBean implements Serializable {

	/**
	 * trainid : 培训id
	 * trainName : 培训名称
	 * address : 场馆地址
	 * traintime : 培训时间
	 * stadiumName : 场馆名称
	 * stadiumid : 场馆id
	 * longitude : 经度
	 * latitude : 纬度
	 * stadiumTel : 场馆电话
	 * trainDescription :
	 */

	public String trainid = "";
	public String trainName = "";
	public String address = "";
	public String traintime = "";
	public String stadiumName = "";
	public String stadiumid = "";
	/**
	 * Coordinates are strings and need parsing before map use.
	 */
	public String longitude = "";
	public String latitude = "";
	public String stadiumTel = "";
	/**
	 * Ordered sections of title, content and image. Starts empty.
	 */
	public List<TrainDescriptionBean> trainDescription = new ArrayList<TrainDescriptionBean>();

	public static class TrainDescriptionBean implements Serializable {
		/**
		 * title : 标题
		 * content : 内容
		 * image : 图片
		 */

		public String title = "";
		public String content = "";
		public String image = "";
	}
}
