/*
 * Holds one dictionary entry. parentcode and groupcode let callers arrange entries under a parent
 * or a group by code.
 */
package com.ixtaro.newtennis.bean;

public class NoteTypeBean {

	/* id */
	public String dictionaryid = "";
	/* 类型编码 */
	public String code = "";
	/* 类型名称 */
	public String name = "";
	/* 父类型编码 */
	public String parentcode = "";
	/* 父分组编码 */
	public String groupcode = "";
	
}
