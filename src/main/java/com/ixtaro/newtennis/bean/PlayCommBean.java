package com.ixtaro.newtennis.bean;

/**
 * 球局留言对象或者活动、赛事评论
 * 
 */
public class PlayCommBean {
	/*活动、赛事评论对象*/
	public String commentid = "";
	/**
	 * Fields start as empty strings, not null, so display code can read them without a check.
	 */
	public String content = ""; // 评论内容
	public String createtime = ""; // 评论时间
	public String userid = ""; // 评论用户id
	public String nickName = ""; // 评论用户昵称
	public String headImg = ""; // 评论用户头像（相对连接）
	public String replyContent = ""; // 回覆评论的内容
	public String initiatorid = ""; // 活動球局發起用戶ID ，判斷什麼時候顯示編輯按鈕
	public String gender = "";
	public String replyUserId = ""; // 支持评论者用户id
	public String replyNickName = ""; // 被评论者昵称
	public String replyName = ""; // 支持评论者用户名
	public String skillslevel = "";
	public String status = ""; // 是否可以删除标志 1是  0否
}
