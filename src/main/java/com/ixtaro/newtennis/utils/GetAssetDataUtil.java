/*
 * Reads a text asset line by line and joins the lines with no separator. Any failure is logged and
 * returns whatever had been read up to that point.
 */
package com.ixtaro.newtennis.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 读取 assets 里的文本文件（UTF-8），读不到时返回 ""。
 */
public class GetAssetDataUtil {

    public static String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so multi-line text comes back as one run-on
                // line; JSON does not depend on those breaks.
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return sb.toString();
    }
}
