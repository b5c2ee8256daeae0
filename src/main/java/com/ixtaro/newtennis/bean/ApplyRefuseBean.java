/*
 * Row model carrying a type code and a text value, plus cause, outside flag and counters.
 */
package com.ixtaro.newtennis.bean;

public class ApplyRefuseBean {
    /**
     * -1 means no type was given; only the one- and two-argument constructors set it.
     */
    public int itemType = -1;
    public String fieldContent = "";
    public String causecode = "";
    /**
     * Starts as "0", unlike the other strings, which start as "".
     */
    public String isoutside = "0";
    /**
     * These three ints have no initializer, so they start at 0.
     */
    public int bTVType;
    public int revokeCounts;
    public int hours;

    public ApplyRefuseBean(){

    }

    public ApplyRefuseBean(int itemType) {
        this.itemType = itemType;
    }

    public ApplyRefuseBean(int itemType, String fieldContent) {
        this.itemType = itemType;
        this.fieldContent = fieldContent;
    }
}
