package com.ixtaro.newtennis.bean;

import java.io.Serializable;

/**
 * Serializable entrant profile. Every field, birth_day included, is a string.
 */
public class MatchUserBean implements Serializable{

	/**
	 * custid : 用户id
	 * idcardnumber : 身份证号码
	 * name : 姓名
	 * gender : 性别
	 * birth_day : 生日
	 * remark : 备注
	 * mobile : 电话号码
	 * skillslevel : 能力等级
	 */

	public String custid = "";
	public String idcardnumber = "";
	public String name = "";
	public String gender = "";
	public String birth_day = "";
	public String remark = "";
	public String mobile = "";
	public String skillslevel = "";
}
