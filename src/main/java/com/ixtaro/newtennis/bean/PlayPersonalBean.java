package com.ixtaro.newtennis.bean;

import java.util.ArrayList;

/**
 * 个人资料对象
 * 
 */
public class PlayPersonalBean {
	public String userid = ""; // 用户id
	public String nickName = ""; // 昵称 
	public String name = ""; // 姓名 
	public String gender = ""; // 性别（0：未知，1：男，2：女）
	public String mobile = ""; // 手机号
	public String skillslevel = ""; // 技能等级
	public String headImg = ""; // 头像（相对路径）
	public String activityCount = ""; // 发起的活动场次
	public String praiserate = ""; // 球友评价好评度
	public String tennisCommentCount = ""; // 球友评论次数
	public String lowerRate = ""; // 我比球友低
	public String eqRate = ""; // 我球友同等实力
	public String heightRate = ""; // 我比球友高
	public String personal = ""; // 个人签名
	public String attentionCount = ""; // 关注人数
	public String label = ""; // [6,7,10],返回所有标签编号拼接字符串
	public String discription = ""; // 标签描述，用，隔开
	public String isAttentionUser = ""; // 是否被关注（0：否，1：是）
	/**
	 * Created eagerly, so a new instance holds an empty list, not null.
	 */
	public ArrayList<LabelListBean> labelList = new ArrayList<LabelListBean>();

	public PlayPersonalBean() {

	}

	/**
	 * Static nested class, so a label can be built on its own without a PlayPersonalBean instance.
	 */
	public static class LabelListBean{
		public String dictionaryid = ""; // 标签id
		public String code = ""; // 标签编码
		public String name = ""; // 标签名字
		public String quantity = ""; // 标签数量
		public LabelListBean() {
		}
	}
}
