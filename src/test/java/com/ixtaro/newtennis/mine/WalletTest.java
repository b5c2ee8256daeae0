/*
 * Walks the wallet flows with canned server answers: setting the pay password with an SMS code,
 * opening the wallet, agreeing to the rules dialog, withdrawing to WeChat with the pay password,
 * and reading the withdrawal's detail. Each step checks the request fields sent and the Intent
 * extras passed on, then opens the next screen with that same Intent, so the balance string
 * travels through unchanged. The other tests pin the form's validation order, the amount limits,
 * the record lists and the retry of a failed second page of balance records.
 */
package com.ixtaro.newtennis.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.userinfo.MoneyListActivity;
import com.ixtaro.newtennis.activity.userinfo.MoneyPacketActivity;
import com.ixtaro.newtennis.activity.userinfo.MoneyWithdrawActivity;
import com.ixtaro.newtennis.activity.userinfo.MoneyWithdrawInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.MoneyWithdrawListActivity;
import com.ixtaro.newtennis.activity.userinfo.SetMoneyPacketPwdActivity;
import com.ixtaro.newtennis.shareutil.login.instance.WxLoginInstance;
import com.ixtaro.newtennis.shareutil.login.result.WxUser;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.junit.After;
import org.junit.Test;

import java.util.Map;

/** Job: set the pay password, open the wallet, agree to the rules and withdraw to WeChat; the withdrawal and balance records. */
public class WalletTest extends MineTest {

    /**
     * Resets the WeChat user after each test, so a user set by the withdrawal test cannot reach a
     * test that expects the authorization to be cancelled.
     */
    @After
    public void signOutOfWeChat() {
        WxLoginInstance.signInAs(null);
    }

    @Test
    public void setsThePayPasswordThenWithdrawsToWeChat() throws Exception {
        login("u1");
        answer("sendMsg", "{\"checkCode\":\"x\"}");
        SetMoneyPacketPwdActivity setPwd = open(SetMoneyPacketPwdActivity.class,
                new Intent().putExtra("from", "mine").putExtra("balance", "88.50"));
        click(setPwd, R.id.getCodeTV);
        Map<String, Object> code = waitForRequest("sendMsg");
        assertEquals("13800000000", code.get("mobile"));
        assertEquals("1", code.get("type"));
        type(setPwd, R.id.pwdET, "123456");
        type(setPwd, R.id.pwdET2, "123456");
        type(setPwd, R.id.codeET, "6666");
        click(setPwd, R.id.sumbitTV);
        Map<String, Object> sent = waitForRequest("apiSetPayPwd");
        assertEquals("6666", sent.get("checkCode"));
        // The password is sent as the MD5 of the six digits, and the same hash is expected again
        // in the withdrawal request.
        assertEquals(MD5Util.GetMD5Code("123456"), sent.get("pwd"));
        Intent toWallet = started(setPwd, MoneyPacketActivity.class);
        assertEquals("88.50", toWallet.getStringExtra("balance"));
        assertTrue(setPwd.isFinishing());

        // With isCashWithdraw 1 the wallet's submit stays enabled; with 0, as in
        // theWithdrawalAmountRules, it is disabled.
        answer("getPersonnalInfo", "{\"balance\":\"88.50\",\"isCashWithdraw\":\"1\",\"payPwdFlag\":\"0\"}");
        MoneyPacketActivity wallet = open(MoneyPacketActivity.class, toWallet);
        waitForRequest("getPersonnalInfo");
        assertEquals("¥88.50", text(wallet, R.id.moneyTV));
        click(wallet, R.id.sumbitTV);
        click(dialog(), R.id.agreeTV);
        Intent toWithdraw = started(wallet, MoneyWithdrawActivity.class);
        assertEquals("88.50", toWithdraw.getStringExtra("balance"));

        MoneyWithdrawActivity withdraw = open(MoneyWithdrawActivity.class, toWithdraw);
        assertEquals("余额: ¥88.50", text(withdraw, R.id.balanceTV));
        type(withdraw, R.id.moneyET, "50");
        // WeChat is chosen before any user is signed in, and the user is set just before submit,
        // where the authorization is asked for; the cancelled case in theWithdrawalAmountRules
        // submits with no user.
        click(withdraw, R.id.wechatll);
        WxLoginInstance.signInAs(new WxUser("openid1", "微信小王", "", "union1"));
        // Both answers are registered before submit, because submit first asks for the fee
        // parameters and, after the password, sends the withdrawal. The expected fee of 0.30
        // equals both deductmoney and 50 × 0.006.
        answer("apiCashWithdrawParams", "{\"expense\":\"50\",\"deductmoney\":\"0.30\",\"proportion\":\"0.006\"}");
        answer("apiCashWithdraw", "{\"cashWithdrawid\":\"w1\"}");
        click(withdraw, R.id.sumbitTV);
        assertEquals("50", waitForRequest("apiCashWithdrawParams").get("expense"));
        assertEquals("¥0.30", text(dialog(), R.id.feeTV));
        // The six digits go into the password dialog left open by the fee step, and the withdrawal
        // request is expected with no further tap.
        enterPassword("123456");
        Map<String, Object> cash = waitForRequest("apiCashWithdraw");
        // The request gives the target as type 2 and names the WeChat user by openid, sent as
        // uuid, together with the nickname.
        assertEquals("2", cash.get("targettype"));
        assertEquals("50", cash.get("expense"));
        assertEquals("openid1", cash.get("uuid"));
        assertEquals("微信小王", cash.get("thirdNickName"));
        assertEquals(MD5Util.GetMD5Code("123456"), cash.get("pwd"));
        Intent toInfo = started(withdraw, MoneyWithdrawInfoActivity.class);
        assertEquals("w1", toInfo.getStringExtra("cashWithdrawid"));

        // In the detail, targettype 3 is shown with the WeChat label and status 0 as pending;
        // status 2, in a later test, gives the failure texts.
        answer("apiGetCashWithdrawDetail", "{\"expense\":\"50\",\"targettype\":\"3\",\"thirdNickName\":\"微信小王\",\"status\":\"0\"}");
        MoneyWithdrawInfoActivity info = open(MoneyWithdrawInfoActivity.class, toInfo);
        assertEquals("w1", waitForRequest("apiGetCashWithdrawDetail").get("cashWithdrawid"));
        assertEquals("¥50", text(info, R.id.itemTV1));
        assertEquals("微信", text(info, R.id.itemTV2));
        assertEquals("审批中", text(info, R.id.itemTV5));
        // The window is laid out first so that global rects exist; each step under lineTV's parent
        // must show its full width, so none is cut off at the screen edge.
        layout(info.getWindow().getDecorView());
        ViewGroup steps = (ViewGroup) info.findViewById(R.id.lineTV).getParent();
        for (int i = 0; i < steps.getChildCount(); i++) {
            Rect shown = new Rect();
            steps.getChildAt(i).getGlobalVisibleRect(shown);
            assertEquals(steps.getChildAt(i).getWidth(), shown.width());
        }
    }

    @Test
    public void thePayPasswordFormChecksItsFields_andFromTheWalletItOnlyChangesIt() throws Exception {
        login("u1");
        SetMoneyPacketPwdActivity setPwd = open(SetMoneyPacketPwdActivity.class, new Intent().putExtra("from", "packet"));
        click(setPwd, R.id.sumbitTV);
        assertEquals("请输入6位数字密码", lastToast());
        type(setPwd, R.id.pwdET, "123456");
        click(setPwd, R.id.sumbitTV);
        assertEquals("请再次6位数字密码", lastToast());
        type(setPwd, R.id.pwdET2, "654321");
        click(setPwd, R.id.sumbitTV);
        assertEquals("两次密码不相同", lastToast());
        type(setPwd, R.id.pwdET2, "123456");
        click(setPwd, R.id.sumbitTV);
        assertEquals("请输入验证码", lastToast());
        assertFalse(setPwd.findViewById(R.id.sumbitTV).isEnabled());
        type(setPwd, R.id.codeET, "6666");
        assertTrue(setPwd.findViewById(R.id.sumbitTV).isEnabled());
        click(setPwd, R.id.sumbitTV);
        waitForRequest("apiSetPayPwd");
        waitForToast("修改成功");
        idleFor(600);
        assertTrue(setPwd.isFinishing());
    }

    @Test
    public void theWithdrawalAmountRules() throws Exception {
        login("u1");
        MoneyWithdrawActivity withdraw = open(MoneyWithdrawActivity.class, new Intent().putExtra("balance", "2000"));
        type(withdraw, R.id.moneyET, "5");
        assertEquals("提现最低金额为10元", text(withdraw, R.id.balanceTV));
        type(withdraw, R.id.moneyET, "3000");
        assertEquals("输入金额超过余额", text(withdraw, R.id.balanceTV));
        type(withdraw, R.id.moneyET, "1500");
        assertEquals("提现最高金额为1000元", text(withdraw, R.id.balanceTV));
        assertFalse(withdraw.findViewById(R.id.sumbitTV).isEnabled());
        // Withdraw-all fills in 1000, the maximum, rather than the 2000 balance, and that value
        // enables submit again.
        click(withdraw, R.id.allTV);
        assertEquals("1000", text(withdraw, R.id.moneyET));
        assertTrue(withdraw.findViewById(R.id.sumbitTV).isEnabled());
        click(withdraw, R.id.wechatll);
        // No WeChat user is signed in here, so the authorization ends in the cancelled toast.
        click(withdraw, R.id.sumbitTV);
        assertEquals("微信授权取消", lastToast());

        // A balance of 5 is below the minimum of 10, so the screen says withdrawal is impossible
        // as soon as it opens.
        MoneyWithdrawActivity poor = open(MoneyWithdrawActivity.class, new Intent().putExtra("balance", "5"));
        assertEquals("余额不足10元，不可提现", text(poor, R.id.balanceTV));
        answer("getPersonnalInfo", "{\"balance\":\"88\",\"isCashWithdraw\":\"0\"}");
        MoneyPacketActivity wallet = open(MoneyPacketActivity.class, new Intent().putExtra("balance", "88"));
        waitForRequest("getPersonnalInfo");
        assertFalse(wallet.findViewById(R.id.sumbitTV).isEnabled());
    }

    @Test
    public void theWalletListsWithdrawalsAndBalanceRecords() throws Exception {
        login("u1");
        answer("getPersonnalInfo", "{\"balance\":\"88\"}");
        MoneyPacketActivity wallet = open(MoneyPacketActivity.class, new Intent().putExtra("balance", "88"));
        // The title bar's right button leads to the withdrawal records, and the transactions row
        // leads to the balance records.
        click(wallet, R.id.tb_rtv);
        started(wallet, MoneyWithdrawListActivity.class);
        click(wallet, R.id.jiaoyill);
        started(wallet, MoneyListActivity.class);

        answer("apiGetUserCashWithdrawRecord", "{\"cashWithdrawList\":[{\"cashWithdrawid\":\"w2\",\"title\":\"提现到微信\",\"expense\":\"30\"}]}");
        MoneyWithdrawListActivity withdrawals = open(MoneyWithdrawListActivity.class);
        Map<String, Object> sent = waitForRequest("apiGetUserCashWithdrawRecord");
        assertEquals("1", sent.get("pageNum"));
        assertEquals("20", sent.get("pageSize"));
        View row = row(root(withdrawals), R.id.swipeRefreshLayout, 0);
        assertEquals("提现到微信", text(row, R.id.titleTV));
        row.performClick();
        assertEquals("w2", started(withdrawals, MoneyWithdrawInfoActivity.class).getStringExtra("cashWithdrawid"));

        answer("apiGetCashWithdrawDetail", "{\"expense\":\"30\",\"status\":\"2\"}");
        MoneyWithdrawInfoActivity info = open(MoneyWithdrawInfoActivity.class, new Intent().putExtra("cashWithdrawid", "w2"));
        waitForRequest("apiGetCashWithdrawDetail");
        // Status 2 shows the arrival-failed text in the status row and the review-failed text on
        // lineTV.
        assertEquals("到账失败", text(info, R.id.itemTV5));
        assertEquals("审核失败", text(info, R.id.lineTV));

        answer("apiGetUserBalanceRecord", "{\"recordList\":[{\"typeName\":\"订场退款\",\"expense\":\"120\"}]}");
        MoneyListActivity records = open(MoneyListActivity.class);
        assertEquals("1", waitForRequest("apiGetUserBalanceRecord").get("pageNum"));
        View record = row(root(records), R.id.swipeRefreshLayout, 0);
        assertEquals("订场退款", text(record, R.id.titleTV));
        assertEquals("120", text(record, R.id.moneyTV));
    }

    @Test
    public void balanceRecordsAskForTheSamePageAgainAfterAFailedLoadMore() throws Exception {
        login("u1");
        // Twenty rows fill the first page, so reaching the end of the list asks for page 2.
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            page.append(i > 0 ? "," : "").append("{\"typeName\":\"订场退款\",\"expense\":\"").append(i + 1).append("\"}");
        }
        answer("apiGetUserBalanceRecord", "{\"recordList\":[" + page + "]}");
        MoneyListActivity records = open(MoneyListActivity.class);
        assertEquals("1", waitForRequest("apiGetUserBalanceRecord").get("pageNum"));
        RecyclerView list = ((SwipeRecyclerView) records.findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
        // server.answer takes the whole reply envelope, as in the HTTP test, so page 2 can fail
        // with returnCode 1; answer is given only the data part.
        server.answer("apiGetUserBalanceRecord", "{\"returnCode\":1,\"returnMsg\":\"稍后再试\",\"returnData\":{}}");
        // Scrolling to position 20, past the twenty rows, and idling for 100 ms triggers the
        // load-more.
        list.scrollToPosition(20);
        idleFor(100);
        assertEquals("2", waitForRequest("apiGetUserBalanceRecord").get("pageNum"));
        // A good reply for page 2 is registered before the retry, so the second try succeeds.
        answer("apiGetUserBalanceRecord", "{\"recordList\":[{\"typeName\":\"提现\",\"expense\":\"-5\"}]}");
        list.scrollToPosition(0);
        idle();
        list.scrollToPosition(20);
        idleFor(100);
        // Three requests in all (page 1, the failed page 2 and the retry) must have arrived before
        // the latest one is read, and it must ask for page 2 again, not page 3.
        waitUntil(() -> server.requests("apiGetUserBalanceRecord").size() == 3);
        assertEquals("2", waitForRequest("apiGetUserBalanceRecord").get("pageNum"));
    }
}
