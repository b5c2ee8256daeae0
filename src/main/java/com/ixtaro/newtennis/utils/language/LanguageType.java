/*
 * Int codes for the app language choice: zero follows the device, and 1 to 3 name fixed languages.
 */
package com.ixtaro.newtennis.utils.language;

public class LanguageType{

    public final static int LANGUAGE_FOLLOW_SYSTEM = 0;//跟随系统语言
    public final static int LANGUAGE_EN = 1;//英语
    public final static int LANGUAGE_CHINESE_SIMPLIFIED = 2;//中文简体
    public final static int LANGUAGE_CHINESE_TRADITIONAL = 3;//中文繁体

}
