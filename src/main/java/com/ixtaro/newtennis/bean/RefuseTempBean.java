/*
 * Plain holder of cause, precipitation and count fields; precipitation starts at -1 and the ints
 * at zero.
 */
package com.ixtaro.newtennis.bean;

public class RefuseTempBean {
	public String causecode = "";
	public float precipitation = -1;
	public String fieldContent = "";
	public int revokeCounts = 0;
	public int hours = 0;
	public int percent = 0;

	public RefuseTempBean() {
	}
}
