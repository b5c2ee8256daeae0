/*
 * Holds only an item type, which the constructor sets once.
 */
package com.ixtaro.newtennis.bean.uidatebean;

public class CourseTDBean {
    public int itemType = 0;

    public CourseTDBean(int type) {
        itemType = type;
    }
}
