/*
 * Holds one device record tied to a stadium and a field, with an image URL.
 */
package com.ixtaro.newtennis.bean;

public class DeviceBean {

	public String id = "";
	public String stadiumid = "";
	public String index = "";
	public String fieldid = "";
	public String name = "";
	public String imageurl = "";
}
