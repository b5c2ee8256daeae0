/*
 * Turns a JSON reply string into a BaseData by reading returnCode into status and returnMsg into
 * msg first, then a payload from returnData that depends on the method. Every parse failure is
 * caught and printed, so callers always get a BaseData back and must check status and the payload
 * themselves. Fields set before a failure keep their values; the rest keep the BaseData defaults.
 */
package com.ixtaro.newtennis.dataresult;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.utils.JSONUtil;

import java.util.ArrayList;

public class BaseDataUtil {
    /**
     * Reads returnData.<key> as text into info. If returnData is absent, the lookup fails after
     * status and msg are already filled, so info stays empty.
     */
    public static  BaseData getDataString(String result,String key) {
        BaseData baseData = new BaseData();

        try {
            JSONObject object= JSON.parseObject(result);
            baseData.status= object.getIntValue("returnCode");
            baseData.msg=object.getString("returnMsg");
            JSONObject otherobject= (JSONObject) object.getJSONObject("returnData");
            baseData.info=otherobject.getString(key);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseData;
    }

    public static  BaseData getDataNull(String result) {
        BaseData baseData = new BaseData();
        try {
            JSONObject object= JSON.parseObject(result);
            baseData.status= object.getIntValue("returnCode");
            baseData.msg=object.getString("returnMsg");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseData;
    }


    /**
     * Empty input skips parsing and returns status -1. Otherwise returnData is mapped to clazz and
     * stored in t.
     */
    public static  BaseData getDataObject(String result,Class<?> clazz) {
        BaseData baseData = new BaseData();
        if (!TextUtils.isEmpty(result)){
            try {
                JSONObject object= JSON.parseObject(result);
                baseData.status= object.getIntValue("returnCode");
                baseData.msg=object.getString("returnMsg");
                baseData.t=JSONUtil.parseObject(object.getString("returnData"), clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return baseData;
    }

    public static <T> BaseData<ArrayList<T>> getDataList(String result,String listkey, Class<T> clazz) {
        BaseData<ArrayList<T>> baseData = new BaseData<>();
        if (!TextUtils.isEmpty(result)){
            try {
                JSONObject object= JSON.parseObject(result);
                baseData.status= object.getIntValue("returnCode");
                JSONObject datas= object.getJSONObject("returnData");
                baseData.msg=object.getString("returnMsg");
                // Status and msg are set before this line, so a missing returnData or list key
                // leaves t null while status may still read as success.
                baseData.t=JSONUtil.parseArray(datas.getString(listkey), clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return baseData;
    }
}
