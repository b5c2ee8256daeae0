/*
 * Checks that BaseDataUtil unwraps the server envelope: returnCode becomes status, returnMsg
 * becomes msg, and returnData is read as one bean, as a list under a named key, or not at all. The
 * last test shows that a non-zero code and its message come through from getDataNull and
 * getDataList alike.
 */
package com.ixtaro.newtennis.dataresult;

import static org.junit.Assert.assertEquals;

import com.ixtaro.newtennis.bean.AdBean;
import com.ixtaro.newtennis.bean.uidatebean.MainBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BaseDataUtilTest {

    @Test
    public void readsObject() {
        String s = "{\"returnCode\":0,\"returnMsg\":\"\",\"returnData\":{\"imgUrl\":\"http://h/bg.png\","
                + "\"bookStadiumList\":[{\"stadiumid\":\"1001\",\"stadiumName\":\"滨江网球中心\",\"fieldCount\":6}]}}";
        // Nested lists inside returnData map onto the bean's fields, and fieldCount is read as a
        // number.
        BaseData<MainBean> baseData = BaseDataUtil.getDataObject(s, MainBean.class);
        assertEquals(0, baseData.status);
        assertEquals("http://h/bg.png", baseData.t.imgUrl);
        assertEquals("滨江网球中心", baseData.t.bookStadiumList.get(0).stadiumName);
        assertEquals(6, baseData.t.bookStadiumList.get(0).fieldCount);
    }

    @Test
    public void readsListUnderItsKey() {
        String s = "{\"returnCode\":0,\"returnMsg\":\"\",\"returnData\":{\"findProfileList\":"
                + "[{\"findProfileid\":\"7\",\"imgUrl\":\"http://h/ad.png\"},{\"findProfileid\":\"8\"}]}}";
        // The list is taken from returnData under the given key; the second entry has no imgUrl
        // yet is still kept, giving size 2.
        BaseData<ArrayList<AdBean>> baseData = BaseDataUtil.getDataList(s, "findProfileList", AdBean.class);
        assertEquals(0, baseData.status);
        assertEquals(2, baseData.t.size());
        assertEquals("7", baseData.t.get(0).findProfileid);
        assertEquals("http://h/ad.png", baseData.t.get(0).imgUrl);
    }

    @Test
    public void readsNonZeroReturnCodeWithMessage() {
        // returnData is empty here, so getDataList finds no findProfileList, and only status and
        // msg are checked.
        String s = "{\"returnCode\":2,\"returnMsg\":\"交易密码错误\",\"returnData\":{}}";
        BaseData baseData = BaseDataUtil.getDataNull(s);
        assertEquals(2, baseData.status);
        assertEquals("交易密码错误", baseData.msg);
        BaseData<ArrayList<AdBean>> list = BaseDataUtil.getDataList(s, "findProfileList", AdBean.class);
        assertEquals(2, list.status);
        assertEquals("交易密码错误", list.msg);
    }
}
