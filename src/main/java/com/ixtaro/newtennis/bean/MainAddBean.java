/*
 * Plain holder for one entry of the publish page: a type code, a display name and an image
 * resource id.
 */
package com.ixtaro.newtennis.bean;

/**
 * 发布页（MainAddActivity）的一个入口：类型、名称、图标。
 */
public class MainAddBean {

    public int type;
    public String name;
    public int imgRes;

    public MainAddBean(int type, String name, int imgRes) {
        this.type = type;
        this.name = name;
        this.imgRes = imgRes;
    }
}
