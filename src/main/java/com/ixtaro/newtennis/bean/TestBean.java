/*
 * Holds an image url or path and a name, plus an addImg flag and a type that defaults to -1.
 */
package com.ixtaro.newtennis.bean;

public class TestBean {

    //String代表图片的url或绝对路径
    public String img = "";
    public String name = "";

    //抽象add
    public boolean addImg;

    //类型
    public int type = -1;


    //空构造
    public TestBean() {

    }

    //设置url/path
    public TestBean(String img){
        this.img = img;
    }

    public TestBean(String img, String name){
        this.img = img;
        this.name = name;
    }

}
