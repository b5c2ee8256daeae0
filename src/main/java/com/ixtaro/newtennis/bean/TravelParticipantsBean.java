/*
 * One participant of a travel entry: travel id, user id, names, gender and image.
 */
package com.ixtaro.newtennis.bean;

/**
 * @desc 被评价人信息
 * 
 */
public class TravelParticipantsBean {
	public String travelid = "";
	public String userid = "";
	public String nickName = "";
	public String name = "";
	public String gender = "";
	public String userImg = "";
	public TravelParticipantsBean(){
		
	}
}
