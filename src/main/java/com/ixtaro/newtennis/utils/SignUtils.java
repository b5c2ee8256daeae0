/*
 * Turns a fastjson object into a map sorted by key for building requests. One variant makes every
 * value a string for form fields, and the other keeps the values as they are for a JSON body. Both
 * fill a new TreeMap, so keys follow String order, and a null input gives an empty map.
 */
package com.ixtaro.newtennis.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 请求参数整理：把业务参数按键名排序后交给 HttpUtils。
 * 代码里没有出现签名密钥或时间戳字段，所以这里只排序、不加任何额外字段。
 */
public class SignUtils {

    /**
     * 表单参数：每个值转成字符串（嵌套的对象/数组转成 JSON 文本，null 转成 ""）。
     * jsonObject 为 null 时返回空的 map。
     */
    public static SortedMap<String, String> sortedMapSign(JSONObject jsonObject) {
        // TreeMap sorts by String.compareTo, which is case-sensitive, so uppercase comes first:
        // "Zip" sorts before "age".
        SortedMap<String, String> map = new TreeMap<>();
        if (jsonObject == null) {
            return map;
        }
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            Object value = entry.getValue();
            String str;
            if (value == null) {
                str = "";
            } else if (value instanceof String) {
                str = (String) value;
            } else if (value instanceof Number || value instanceof Boolean || value instanceof Character) {
                // Numbers go through String.valueOf, so a Double 1.0 becomes "1.0" while an
                // Integer 1 becomes "1".
                str = String.valueOf(value);
            } else {
                // Any other value, such as a nested JSONObject or JSONArray, becomes its JSON
                // text; a list of 1 and 2 becomes "[1,2]".
                str = JSON.toJSONString(value);
            }
            map.put(entry.getKey(), str);
        }
        return map;
    }

    /**
     * JSON 请求体参数：值保持原样（嵌套的对象和数组不转成字符串），只按键名排序。
     */
    public static SortedMap<String, Object> sortedMapSignJson(JSONObject jsonObject) {
        SortedMap<String, Object> map = new TreeMap<>();
        if (jsonObject == null) {
            return map;
        }
        // putAll copies only the top-level entries, so nested objects are the same instances as in
        // the input.
        map.putAll(jsonObject);
        return map;
    }
}
