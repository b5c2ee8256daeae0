/*
 * Covers paying for venue cards from the user's screens: the card bag, the list of stored-value
 * cards, a card's recharge page with its records and notes, and the rights card page that sells
 * days. Wallet payments follow one order of steps: pick an amount in the grid, choose the balance
 * row, submit to create the order, type the password, then expect a pay request carrying the
 * order's UID. Each test answers the balance itself, since the pay pages request personal info as
 * they open. The second and last tests check the messages for a missing amount or pay method and
 * for the cap on days.
 */
package com.ixtaro.newtennis.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.userinfo.CardInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.CardIntroduceActivity;
import com.ixtaro.newtennis.activity.userinfo.CardRechargeInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCardActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCardPacketActivity;
import com.ixtaro.newtennis.activity.userinfo.MyVipCardActivity;
import com.ixtaro.newtennis.activity.userinfo.VipCardInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.VipCardIntroduceActivity;
import com.ixtaro.newtennis.utils.aes.MD5Util;

import org.junit.Test;

import java.util.Map;

/** Jobs: recharge a venue card from the card bag (records, notes); buy days on a rights card. */
public class CardsTest extends MineTest {

    /**
     * CARD and CARD2 differ in venue, id, name and balance so rows can be told apart.
     */
    static final String CARD = "{\"stadiumId\":\"s1\",\"cardid\":\"c1\",\"cardName\":\"东园储值卡\",\"expense\":\"300\"}";
    static final String CARD2 = "{\"stadiumId\":\"s2\",\"cardid\":\"c2\",\"cardName\":\"西园储值卡\",\"expense\":\"50\"}";
    /**
     * isExpire 1 with a yyyyMMdd validatedate is expected to show an expiry-date label; the second
     * rights card used later, with isExpire 0, shows as expired.
     */
    static final String RIGHTS = "{\"stadiumId\":\"s1\",\"cardName\":\"东园权益卡\",\"isExpire\":\"1\",\"validatedate\":\"20301231\"}";

    /** Taps the amount cell position of the screen's grid. */
    private void pickAmount(Activity activity, int position) {
        // Each grid child holds a cardll view, and clicking it selects that amount; idle lets the
        // selection settle before the next step.
        ViewGroup grid = (ViewGroup) root(activity).findViewById(R.id.myGridView);
        grid.getChildAt(position).findViewById(R.id.cardll).performClick();
        idle();
    }

    private void answerBalance(String balance) {
        // payPwdFlag stays 0 in every test; only the balance varies.
        answer("getPersonnalInfo", "{\"balance\":\"" + balance + "\",\"payPwdFlag\":\"0\"}");
    }

    @Test
    public void rechargesAVenueCardFromTheCardBagWithTheWallet() throws Exception {
        login("u1");
        answer("apiGetCardBag", "{\"stadiumCardCount\":\"2\",\"stadiumCardList\":[" + CARD + "," + CARD2 + "]}");
        MyCardPacketActivity bag = open(MyCardPacketActivity.class);
        // The card bag is requested with targettype 1.
        assertEquals("1", waitForRequest("apiGetCardBag").get("targettype"));
        assertEquals("东园储值卡", text(bag, R.id.itemNameTV1));
        assertEquals("西园储值卡", text(bag, R.id.itemNameTV2));
        // With two venue cards the third slot stays hidden.
        assertEquals(View.GONE, bag.findViewById(R.id.cardf3).getVisibility());
        click(bag, R.id.contentrl1);
        // With two venue cards the first slot opens the card list rather than a single card.
        started(bag, MyCardActivity.class);

        answer("getMemberCardInfo", "{\"cardList\":[" + CARD + "," + CARD2 + "]}");
        MyCardActivity cards = open(MyCardActivity.class);
        waitForRequest("getMemberCardInfo");
        View row = row(root(cards), R.id.swipeRefreshLayout, 0);
        assertEquals("300", text(row, R.id.itemBalanceTV));
        row.performClick();
        // The row opens the card page for a result, so its Intent is read from the for-result
        // queue.
        Intent toInfo = shadowOf(cards).getNextStartedActivityForResult().intent;
        assertEquals(CardInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertEquals("s1", toInfo.getStringExtra("stadiumid"));
        assertEquals("c1", toInfo.getStringExtra("rechargeableCardId"));
        assertEquals(0, toInfo.getIntExtra("colorIndex", -1));

        answer("apiGetStadiumCardDetail", "{\"stadiumCardName\":\"东园储值卡\",\"memberCardBalance\":300,\"memberCardId\":\"m1\","
                + "\"preferStadiumNames\":\"东园、西园\",\"stadiumCardList\":[{\"stadiumCardId\":\"sc1\",\"stadiumCardExpense\":500,\"stadiumCardPrice\":450}]}");
        answerBalance("600");
        CardInfoActivity info = open(CardInfoActivity.class, toInfo);
        Map<String, Object> asked = waitForRequest("apiGetStadiumCardDetail");
        assertEquals("c1", asked.get("cardid"));
        waitForRequest("getPersonnalInfo");
        // memberCardBalance 300 is shown with two decimals.
        assertEquals("300.00", text(info, R.id.itemBalanceTV));
        // With a 600 balance the wallet row is expected to be visible.
        assertEquals(View.VISIBLE, info.findViewById(R.id.balancell).getVisibility());
        pickAmount(info, 0);
        click(info, R.id.balancell);
        answer("apiCreateRechargeOrder", "{\"orderUID\":\"ou1\",\"totalFee\":\"450\"}");
        click(info, R.id.sumbitTV);
        // The first grid cell is sc1, which the order names as stadiumcardid.
        assertEquals("sc1", waitForRequest("apiCreateRechargeOrder").get("stadiumcardid"));
        enterPassword("123456");
        Map<String, Object> pay = waitForRequest("apiSetPayForMemberRecharge");
        assertEquals("ou1", pay.get("orderuid"));
        assertEquals("0", pay.get("paytype"));
        // The password goes out as its MD5 hash, not as the typed digits.
        assertEquals(MD5Util.GetMD5Code("123456"), pay.get("pwd"));
        waitForToast("支付成功");
        // A paid recharge leaves result code 200 on the card page.
        assertEquals(200, shadowOf(info).getResultCode());

        click(info, R.id.tb_rtv);
        Intent toRecords = started(info, CardRechargeInfoActivity.class);
        assertEquals("m1", toRecords.getStringExtra("memberCardId"));
        click(info, R.id.xuzhiTV);
        Intent toNotes = started(info, CardIntroduceActivity.class);
        assertEquals("东园、西园", text(open(CardIntroduceActivity.class, toNotes), R.id.preferStadiumNames));

        answer("apiGetUserRechargeableCardRecords", "{\"consumptionList\":[{\"type\":\"2\",\"expense\":\"500\",\"price\":\"450\"}]}");
        CardRechargeInfoActivity records = open(CardRechargeInfoActivity.class, toRecords);
        Map<String, Object> sent = waitForRequest("apiGetUserRechargeableCardRecords");
        assertEquals("s1", sent.get("stadiumid"));
        assertEquals("m1", sent.get("membercardid"));
        assertEquals("15", sent.get("pagesize"));
        View record = row(root(records), R.id.swipeRefreshLayout, 0);
        assertEquals("充值", text(record, R.id.titleTV));
        // A type 2 record of expense 500 and price 450 shows as a recharge of +500 with 450
        // actually paid.
        assertEquals("+500", text(record, R.id.moneyTV));
        assertEquals("实际支付 450", text(record, R.id.expenseTV));
    }

    @Test
    public void aSingleCardOpensDirectly_andTheRechargeChecksItsChoices() throws Exception {
        login("u1");
        answer("apiGetCardBag", "{\"stadiumCardCount\":\"1\",\"stadiumCardList\":[" + CARD + "],\"rightsCardCount\":\"1\",\"rightsCardList\":[" + RIGHTS + "]}");
        answer("apiGetTopWindow", "{\"flag\":\"0\"}");
        MyCardPacketActivity bag = open(MyCardPacketActivity.class);
        waitForRequest("apiGetCardBag");
        waitForRequest("apiGetTopWindow");
        // With flag 0 from the top window call the coupon buy button is expected to be shown.
        assertEquals(View.VISIBLE, bag.findViewById(R.id.couponBuyIV).getVisibility());
        assertEquals("有效期至2030年12月31日", text(bag, R.id.itemBalanceTVQ1));
        // With one venue card, the slot opens that card's recharge page directly.
        click(bag, R.id.contentrl1);
        assertEquals("c1", started(bag, CardInfoActivity.class).getStringExtra("rechargeableCardId"));
        click(bag, R.id.contentrl2);
        assertEquals("s1", started(bag, VipCardInfoActivity.class).getStringExtra("stadiumid"));

        answer("apiGetStadiumCardDetail", "{\"stadiumCardList\":[{\"stadiumCardId\":\"sc1\",\"stadiumCardExpense\":500,\"stadiumCardPrice\":450}]}");
        answerBalance("100");
        CardInfoActivity info = open(CardInfoActivity.class, new Intent().putExtra("stadiumid", "s1").putExtra("rechargeableCardId", "c1"));
        waitForRequest("apiGetStadiumCardDetail");
        waitForRequest("getPersonnalInfo");
        click(info, R.id.sumbitTV);
        assertEquals("请选择充值金额", lastToast());
        click(info, R.id.balancell);
        pickAmount(info, 0);
        // With a balance of 100 below the 450 price, the wallet tick stays hidden after the pick,
        // so submit then asks for a pay method.
        assertEquals(View.GONE, info.findViewById(R.id.balanceIV).getVisibility());
        click(info, R.id.sumbitTV);
        assertEquals("请选择支付方式", lastToast());
    }

    @Test
    public void buysDaysOnARightsCardWithTheWallet() throws Exception {
        login("u1");
        answer("apiGetRightsCarList", "{\"rightsCardList\":[" + RIGHTS + ",{\"stadiumId\":\"s2\",\"cardName\":\"西园权益卡\",\"isExpire\":\"0\"}]}");
        MyVipCardActivity cards = open(MyVipCardActivity.class);
        waitForRequest("apiGetRightsCarList");
        assertEquals("已过期", text(row(root(cards), R.id.swipeRefreshLayout, 1), R.id.itemBalanceTV));
        View row = row(root(cards), R.id.swipeRefreshLayout, 0);
        assertEquals("有效期至2030年12月31日", text(row, R.id.itemBalanceTV));
        row.performClick();
        Intent toInfo = shadowOf(cards).getNextStartedActivityForResult().intent;
        assertEquals(VipCardInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertEquals("s1", toInfo.getStringExtra("stadiumid"));

        answer("apiGetStadiumRightsCardDetail", "{\"preferStadiumNames\":\"东园\",\"validdays\":\"0\",\"rightsCardDiscountList\":["
                + "{\"cardName\":\"九折卡\",\"discountName\":\"九折\",\"isBuy\":\"0\",\"expenseList\":[{\"cardid\":\"rc1\",\"expense\":\"99\",\"days\":\"30\"}]}]}");
        answerBalance("200");
        VipCardInfoActivity info = open(VipCardInfoActivity.class, toInfo);
        assertEquals("s1", waitForRequest("apiGetStadiumRightsCardDetail").get("stadiumid"));
        waitForRequest("getPersonnalInfo");
        View cell = ((ViewGroup) root(info).findViewById(R.id.myGridView)).getChildAt(0);
        // The cell shows the only price's expense 99 and its 30 days.
        assertEquals("99元", text(cell, R.id.payTV));
        assertEquals("30天", text(cell, R.id.balanceTV));
        click(info, R.id.sumbitTV);
        assertEquals("还没选择购买天数", lastToast());
        pickAmount(info, 0);
        click(info, R.id.balancell);
        answer("apiCreateRightsCardOrder", "{\"orderUID\":\"ou2\",\"totalFee\":\"99\"}");
        click(info, R.id.sumbitTV);
        assertEquals("rc1", waitForRequest("apiCreateRightsCardOrder").get("cardid"));
        enterPassword("654321");
        Map<String, Object> pay = waitForRequest("apiSetPayForMemberRecharge");
        assertEquals("ou2", pay.get("orderuid"));
        assertEquals("0", pay.get("paytype"));
        waitForToast("支付成功");
        assertEquals(200, shadowOf(info).getResultCode());
        // Success finishes the page after a short delay; advancing 600 ms covers it.
        idleFor(600);
        assertTrue(info.isFinishing());

        click(info, R.id.xuzhiTV);
        Intent toNotes = started(info, VipCardIntroduceActivity.class);
        assertEquals("东园", text(open(VipCardIntroduceActivity.class, toNotes), R.id.preferStadiumNames));
    }

    @Test
    public void rightsCardDaysAreCappedAt360_andTheNotesNeedTheVenues() throws Exception {
        login("u1");
        answer("apiGetStadiumRightsCardDetail", "{\"validdays\":\"340\",\"rightsCardDiscountList\":["
                + "{\"cardName\":\"九折卡\",\"isBuy\":\"0\",\"expenseList\":[{\"cardid\":\"rc1\",\"expense\":\"99\",\"days\":\"30\"}]}]}");
        VipCardInfoActivity info = open(VipCardInfoActivity.class, new Intent().putExtra("stadiumid", "s1"));
        waitForRequest("apiGetStadiumRightsCardDetail");
        pickAmount(info, 0);
        assertEquals("累计天数不能超过360天", lastToast());
        click(info, R.id.sumbitTV);
        assertEquals("还没选择购买天数", lastToast());
        click(info, R.id.xuzhiTV);
        // This reply has no preferStadiumNames, so the notes button shows a failure toast instead
        // of opening the notes.
        assertEquals("获取适用场馆失败", lastToast());
    }
}
