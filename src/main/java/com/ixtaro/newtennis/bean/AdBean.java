/*
 * Serializable ad entry with name, image, link, size, action target and share flag. Every field is
 * a string starting as "", including width and height, so they need parsing before any arithmetic.
 */
package com.ixtaro.newtennis.bean;

import java.io.Serializable;

public class AdBean implements Serializable {
    public String findProfileid = "";
    public String name = "";
    public String detail = "";
    public String imgUrl = "";
    public String url = "";
    public String width = "";
    public String height = "";
    public String optype = "";
    public String targetid = "";
    public String remarks = "";
    public String isShare = "";
}
