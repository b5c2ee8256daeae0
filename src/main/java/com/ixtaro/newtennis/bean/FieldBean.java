/*
 * Holds one field's id and name together with its area name.
 */
package com.ixtaro.newtennis.bean;

public class FieldBean {

	public String fieldid = "";
	
	public String fieldName = "";
	
	public String areaName = "";
}
