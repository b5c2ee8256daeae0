/*
 * Tests the shipping address screens, using ShopTest for the login, stubbed replies and the
 * product for the order form. The list loads by userid and marks the default row. It opens the
 * edit screen for a new address and, after a reload, hands a tapped address back to its caller
 * with result code 11. The edit screen checks its fields in order, fills the area from a picker
 * loaded in the background, and saves or deletes. An open GoodsPreOrderActivity must reflect both
 * the edit and the delete.
 */
package com.ixtaro.newtennis.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.contrarywind.view.WheelView;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.shop.AddressEditActivity;
import com.ixtaro.newtennis.activity.shop.AddressManageActivity;
import com.ixtaro.newtennis.activity.shop.GoodsPreOrderActivity;
import com.ixtaro.newtennis.bean.AddressBean;
import com.ixtaro.newtennis.bean.GoodsBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Job: addresses: AddressManageActivity (list, pick for an order) → AddressEditActivity (add, edit, default, delete). */
public class AddressTest extends ShopTest {

    /**
     * A saved address a1 whose oftenused "0" makes the edit screen show it as the default.
     */
    static AddressBean saved() {
        AddressBean address = new AddressBean();
        address.addressid = "a1";
        address.oftenused = "0";
        address.name = "张三";
        address.mobile = "13900000001";
        address.province = "天津";
        address.city = "天津市";
        address.county = "和平区";
        address.address = "南京路1号";
        return address;
    }


    @Test
    public void addsAnAddressAndPicksOneForAnOrder() throws Exception {
        login("u1");
        answer("getCustAddressList", BuyTest.ADDRESSES);
        // Built with a controller rather than open, so the test can later drive the lifecycle to
        // bring the list back.
        ActivityController<AddressManageActivity> list = Robolectric.buildActivity(AddressManageActivity.class, new Intent()).setup();
        AddressManageActivity manage = list.get();
        assertEquals("u1", waitForRequest("getCustAddressList").get("userid"));
        View first = row(manage, R.id.swipeRefreshLayout, 0);
        assertEquals("张三", text(first, R.id.itemNameTV));
        assertEquals("13900000001", text(first, R.id.itemPhoneTV));
        assertEquals("浙江 杭州市 西湖区 文三路1号", text(first, R.id.addressTV));
        assertTrue(first.findViewById(R.id.itemDefTV).isShown());
        assertEquals(View.GONE, row(manage, R.id.swipeRefreshLayout, 1).findViewById(R.id.itemDefTV).getVisibility());

        click(manage, R.id.tb_rtv);
        Intent toAdd = started(manage, AddressEditActivity.class);
        // A new address is opened without an addressBean extra, which gives the "新建地址" title and
        // no delete button.
        assertTrue(toAdd.getExtras() == null || !toAdd.hasExtra("addressBean"));
        AddressEditActivity edit = open(AddressEditActivity.class, toAdd);
        assertEquals("新建地址", text(edit, R.id.tb_ctv));
        assertEquals(View.GONE, edit.findViewById(R.id.deleteTV).getVisibility());
        type(edit, R.id.nameET, "王五");
        type(edit, R.id.phoneET, "13900000003");
        // The cities load from the assets in the background; until then a tap says so.
        for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.provinceWV) == null); i++) {
            Thread.sleep(20);
            click(edit, R.id.areall);
        }
        View picker = dialog();
        // The wheel indices follow the bundled list's order; the expected area text below pins
        // down what they select.
        turnWheel((WheelView) picker.findViewById(R.id.provinceWV), 1);
        turnWheel((WheelView) picker.findViewById(R.id.areaWV), 2);
        picker.findViewById(R.id.sumbitTV).performClick();
        idle();
        assertEquals("天津 天津市 河西区", text(edit, R.id.areaTV));
        type(edit, R.id.addressET, "友谊路3号");
        // Default starts off for a new address, and one tap turns it on, which is sent as
        // oftenused "0".
        click(edit, R.id.defaultIV);
        click(edit, R.id.tb_rtv);
        Map<String, Object> sent = waitForRequest("updateAndSaveCustAddress");
        assertEquals("u1", sent.get("userid"));
        // A new address is sent with an empty addressid.
        assertEquals("", sent.get("addressid"));
        assertEquals("0", sent.get("oftenused"));
        assertEquals("王五", sent.get("name"));
        assertEquals("13900000003", sent.get("mobile"));
        assertEquals("天津", sent.get("province"));
        assertEquals("天津市", sent.get("city"));
        assertEquals("河西区", sent.get("county"));
        assertEquals("友谊路3号", sent.get("address"));
        assertEquals("新建成功", lastToast());
        idleFor(500);
        assertTrue(edit.isFinishing());

        // Back on the list, it loads again; a row picks the address for the order.
        server.clearRequests();
        // Stopping and restarting the list makes it load again, as it does on return from the edit
        // screen.
        list.pause().stop().restart().start().resume();
        waitForRequest("getCustAddressList");
        row(manage, R.id.swipeRefreshLayout, 1).performClick();
        // Tapping row 1 returns a2 under "addressBean" with result code 11 and closes the list.
        assertEquals(11, shadowOf(manage).getResultCode());
        assertEquals("a2", ((AddressBean) shadowOf(manage).getResultIntent().getSerializableExtra("addressBean")).addressid);
        assertTrue(manage.isFinishing());
    }

    @Test
    public void editingOrDeletingTheOrdersAddressUpdatesTheOrderForm() throws Exception {
        login("u1");
        // One saved address, so the order form opens showing it.
        answer("getCustAddressList", "{\"addressList\":[" + com.alibaba.fastjson.JSON.toJSONString(saved()) + "]}");
        GoodsBean product = goods("\"selfflag\":\"0\"");
        GoodsPreOrderActivity pre = open(GoodsPreOrderActivity.class, new Intent().putExtra("mGoodsBean", product)
                .putExtra("attrIndex", 0).putExtra("buyCount", 1));
        waitForRequest("getCustAddressList");
        assertEquals("张三", text(pre, R.id.item_name));

        AddressEditActivity edit = open(AddressEditActivity.class, new Intent().putExtra("addressBean", saved()));
        assertEquals("编辑地址", text(edit, R.id.tb_ctv));
        assertEquals("张三", text(edit, R.id.nameET));
        assertEquals("天津 天津市 和平区", text(edit, R.id.areaTV));
        assertTrue(edit.findViewById(R.id.defaultIV).isSelected());
        type(edit, R.id.nameET, "张三丰");
        // The saved address starts as default; one tap turns that off, which is sent as "1".
        click(edit, R.id.defaultIV);
        click(edit, R.id.tb_rtv);
        Map<String, Object> sent = waitForRequest("updateAndSaveCustAddress");
        assertEquals("a1", sent.get("addressid"));
        assertEquals("1", sent.get("oftenused"));
        assertEquals("修改成功", lastToast());
        // The already-open order form must show the new name.
        assertEquals("张三丰", text(pre, R.id.item_name));

        edit = open(AddressEditActivity.class, new Intent().putExtra("addressBean", saved()));
        click(edit, R.id.deleteTV);
        assertNotNull(findText(dialog(), "是否删除该地址"));
        clickText(dialog(), "确定");
        sent = waitForRequest("deleteCustAddress");
        assertEquals("a1", sent.get("addressid"));
        assertEquals("u1", sent.get("userid"));
        assertEquals("删除成功", lastToast());
        // After the delete, the order form hides its address block and shows the empty hint.
        assertEquals(View.GONE, pre.findViewById(R.id.adressll).getVisibility());
        assertTrue(pre.findViewById(R.id.item_emptyTV2).isShown());
        idleFor(500);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void eachFieldIsCheckedBeforeSaving() throws Exception {
        login("u1");
        AddressEditActivity edit = open(AddressEditActivity.class);
        // Each step fills name and phone, taps save, and expects the toast for the first missing
        // field; the area is never picked.
        String[][] steps = {{"", "", "", "姓名不能为空"}, {"王五", "", "", "手机号不能为空"}, {"王五", "12345", "", "手机号格式不正确"},
                {"王五", "13900000003", "", "请选择所在地区"}};
        for (String[] step : steps) {
            type(edit, R.id.nameET, step[0]);
            type(edit, R.id.phoneET, step[1]);
            click(edit, R.id.tb_rtv);
            assertEquals(step[3], lastToast());
        }
        edit = open(AddressEditActivity.class, new Intent().putExtra("addressBean", saved()));
        // A detail address of only a space counts as empty.
        type(edit, R.id.addressET, " ");
        click(edit, R.id.tb_rtv);
        assertEquals("详细地址不能为空", lastToast());
        // A short wait so that any save request sent in the background would already be recorded.
        Thread.sleep(100);
        assertNull(server.lastRequest("updateAndSaveCustAddress"));
    }
}
