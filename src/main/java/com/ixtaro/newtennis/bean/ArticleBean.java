/*
 * Serializable paragraph of an article: its text, an image in several stored forms, the image size
 * and a cover flag.
 */
package com.ixtaro.newtennis.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ArticleBean implements Serializable {
    /**
     * fastjson maps the JSON key "text" onto content, both when reading and when writing.
     */
    @JSONField(name = "text")
    public String content = "";

    /**
     * DragTouchAdapter treats this as a local file path, and an empty value as no image.
     */
    public String imgPath = "";

    public String dimFilePath = "";//dim层图片路径
    public String dimfileName = "";//dim层图片名称
    public String srcFileName = "";//src层图片名称
    public String srcFilePath = "";//src层图片路径
    public String storagePath = "";//原图路径

    public String height = "";//照片高
    public String width = "";//照片宽
    public String cover = "";//是否是封面
}
