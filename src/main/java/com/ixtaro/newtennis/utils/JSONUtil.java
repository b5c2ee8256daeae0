/*
 * Wraps fastjson to turn JSON text into objects or lists, and objects into text. Both parse
 * methods print and swallow any exception and then return null, so callers must check for null.
 */
package com.ixtaro.newtennis.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Map;

public class JSONUtil {

  /**
   * 将json字符串转换为对象
   */
  public static <T> T parseObject(String text, Class<T> clazz) {
    T t = null;
    // Whitespace-only text, such as "  ", returns null without calling the parser.
    if (text.trim().isEmpty()) {
      t = null;
    }
    else {
      try {
        t = JSON.parseObject(text, clazz);

      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return t;
  }

  /**
   * 将对象转换为json字符串
   */
  public static String toJSON(Object object) {
    return JSON.toJSONString(object);
  }

  /**
   * 将json字符串转换为对象列表
   */
  public static <T> ArrayList<T> parseArray(String text, Class<T> clazz) {
    ArrayList<T> list = null;
    try {
      list = (ArrayList<T>) JSON.parseArray(text, clazz);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  public static <K, T> Map<K, T> parseMap() {
    return null;
  }

}
