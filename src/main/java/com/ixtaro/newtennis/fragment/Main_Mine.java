/*
 * Shows the signed-in user's profile page: nickname, days count, avatar, unread-message badge and
 * member-level icon, plus a grid of entries that open other screens. getData checks the login
 * state, posts a signed getPersonnalInfo request, copies the reply into the app-wide UserBean and
 * then calls updateUI; when logged out or rejected it resets the page through updateUnLoadUI
 * instead. A shared refresh flag, raised by EventBus events and by many clicks, makes the next
 * onResume refetch once and then clears it. The host must be a MainActivity, because both UI
 * methods cast ctx to reach its tab badge. The EventBus registration made in findViewId is undone
 * in onDestroy.
 */
package com.ixtaro.newtennis.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.config.RegisterActivity;
import com.ixtaro.newtennis.activity.order.MyOrderActivity;
import com.ixtaro.newtennis.activity.player.MyPlayActivity2;
import com.ixtaro.newtennis.activity.shop.MyShopActivity;
import com.ixtaro.newtennis.activity.sport.PersonInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.CooperationActivity;
import com.ixtaro.newtennis.activity.userinfo.HelpActivity;
import com.ixtaro.newtennis.activity.userinfo.InviteActivity;
import com.ixtaro.newtennis.activity.userinfo.MoneyPacketActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCardPacketActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCollectActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCourseActivity;
import com.ixtaro.newtennis.activity.userinfo.MyLevelActivity;
import com.ixtaro.newtennis.activity.userinfo.MyScheduleActivity;
import com.ixtaro.newtennis.activity.userinfo.NewStrategyActivity;
import com.ixtaro.newtennis.activity.userinfo.NoticeActivity;
import com.ixtaro.newtennis.activity.userinfo.SetMoneyPacketPwdActivity;
import com.ixtaro.newtennis.activity.userinfo.SettingActivity;
import com.ixtaro.newtennis.bean.UserBean;
import com.ixtaro.newtennis.bean.uidatebean.PersonnalInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.BaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.listener.OnLoginCallBack;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.AppUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.WxLoginUtil;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.dialog.RegisterDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 我的
 */
public class Main_Mine extends BaseFragment implements View.OnClickListener {

    /**
     * Fragment tag that newInstance looks up, so the fragment must be added under this tag for
     * reuse to work.
     */
    public static final String TAG = Main_Mine.class.getSimpleName();

    private TextView nickTV, daysTV, versionTV, messageNumTV;
    private CircleImageView headImg;
    /**
     * Last successful server reply; null means nothing loaded yet or the user was logged out, and
     * onHiddenChanged reads that null as a cue to show the loading dialog.
     */
    private PersonnalInfoBean personnalInfoBean;
    private ImageView levelIV;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Starts true so the first onResume loads data; reset to false right after each onResume
     * fetch, so returning from another screen refetches only when some handler set it again.
     */
    private boolean refresh = true;//是否刷新界面数据

    /**
     * Five member-level icons, indexed by userLevel minus one in updateUI.
     */
    private int[] levelRes = new int[]{R.mipmap.uvip1_icon, R.mipmap.uvip2_icon, R.mipmap.uvip3_icon,
            R.mipmap.uvip4_icon, R.mipmap.uvip5_icon};

    /**
     * Returns the fragment already registered under TAG in the activity's support fragment
     * manager, or a new instance if none is found, so a restored fragment is reused rather than
     * duplicated.
     */
    public static Main_Mine newInstance(FragmentActivity ctx) {
        Main_Mine main_mine = (Main_Mine) ctx.getSupportFragmentManager().findFragmentByTag(TAG);
        if (main_mine == null) {
            main_mine = new Main_Mine();
        }
        return main_mine;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_minenew, container, false);
    }

    /**
     * Fetches only while the fragment is visible and a refresh is pending; hidden fragments are
     * refreshed by onHiddenChanged instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && refresh) {
            // true shows the blocking progress dialog, unlike the silent pull-to-refresh path.
            getData(true);
            refresh = false;
        }
    }

    /**
     * Relies on getView() already being non-null, since every lookup here dereferences it.
     */
    @Override
    protected void findViewId() {
        // Registers for the loginChange and userInfoChange events below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        nickTV = ((TextView) getView().findViewById(R.id.nickTV));
        daysTV = ((TextView) getView().findViewById(R.id.daysTV));
        headImg = ((CircleImageView) getView().findViewById(R.id.headImg));
        versionTV = ((TextView) getView().findViewById(R.id.versionTV));
        messageNumTV = ((TextView) getView().findViewById(R.id.messageNumTV));
        levelIV = ((ImageView) getView().findViewById(R.id.levelIV));
        levelIV.setOnClickListener(this);
        nickTV.setOnClickListener(this);
        headImg.setOnClickListener(this);
        getView().findViewById(R.id.userll).setOnClickListener(this);
        getView().findViewById(R.id.setIV).setOnClickListener(this);
        getView().findViewById(R.id.noticeIV).setOnClickListener(this);
        getView().findViewById(R.id.rightIV).setOnClickListener(this);
        getView().findViewById(R.id.couponll).setOnClickListener(this);
        getView().findViewById(R.id.cardll).setOnClickListener(this);
        getView().findViewById(R.id.itemll1).setOnClickListener(this);
        getView().findViewById(R.id.itemll2).setOnClickListener(this);
        getView().findViewById(R.id.itemllinvate).setOnClickListener(this);
        getView().findViewById(R.id.itemllschedule).setOnClickListener(this);
        getView().findViewById(R.id.itemll3).setOnClickListener(this);
        getView().findViewById(R.id.itemll4).setOnClickListener(this);
        getView().findViewById(R.id.itemll5).setOnClickListener(this);
        getView().findViewById(R.id.itemll6).setOnClickListener(this);
        getView().findViewById(R.id.itemll_shop).setOnClickListener(this);
        getView().findViewById(R.id.itemll_course).setOnClickListener(this);
        getView().findViewById(R.id.itemactll).setOnClickListener(this);
        versionTV.setText("version " + AppUtil.getVersionName(ctx));
    }

    /**
     * Only marks the page stale; the reload happens at the next onResume, not right away.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "loginChange")
    private void loginChange(String mas) {
        refresh = true;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "userInfoChange")
    private void userInfoChange(String mas) {
        refresh = true;
    }

    @Override
    protected void init() {
        initSwipeRefreshLayout();
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // false because the swipe spinner already shows progress; getData stops the
                // spinner in onAfter or on its logged-out early return.
                getData(false);
            }
        });
    }

    /**
     * Covers switching tabs, where onResume does not run again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (App.getInstance().isLoad()) {
                // Shows the dialog only for the first load (no cached bean); later switches
                // refresh silently over the data already on screen.
                getData(personnalInfoBean == null);
            } else {
                updateUnLoadUI();
            }
        }
    }

    /**
     * Resets the page to its logged-out look and drops the cached bean, so the next visible switch
     * counts as a first load.
     */
    private void updateUnLoadUI() {
        personnalInfoBean = null;
        nickTV.setText(getString(R.string.mine_str1));
        daysTV.setVisibility(View.GONE);
        levelIV.setVisibility(View.GONE);
        // The tab badge on MainActivity is hidden together with this page's badge so the two stay
        // in step.
        headImg.setImageResource(R.mipmap.default_cicle);
        ((MainActivity) ctx).mineMsgNumTV.setVisibility(View.GONE);
        messageNumTV.setVisibility(View.GONE);
    }

    /**
     * Makes the JPush tags below be sent at most once for this fragment instance, on the first
     * successful load.
     */
    private boolean setJPush = true;

    /**
     * Does nothing when no bean is cached, so callers may call it after any reply.
     */
    private void updateUI() {
        if (personnalInfoBean != null) {
            if (setJPush) {
                setJPush = false;
                Set<String> newtags = new HashSet<>();
                // A tag is added for each notification kind whose flag is "0"; when neither flag
                // is "0" an empty set is sent. Each tag is the app's JPush prefix followed by the
                // kind name.
                if ("0".equals(personnalInfoBean.systemsms)) {
                    newtags.add(App.getInstance().getJpush() + "systemsms");
                }
                if ("0".equals(personnalInfoBean.pushsms)) {
                    newtags.add(App.getInstance().getJpush() + "pushsms");
                }
                JPushInterface.setTags(ctx, 1, newtags);
            }
            nickTV.setText(personnalInfoBean.nickName);
            daysTV.setVisibility(View.VISIBLE);
            daysTV.setText(String.format("已在韵动吧%s天", personnalInfoBean.days));
            ImageLoaderFactory.displayCircleImage(ctx, personnalInfoBean.headImage, headImg);
            // The badge shows the raw count up to 99 and "99+" above it: "5" shows "5", "150"
            // shows "99+".
            if (StringUtils.string2Int(personnalInfoBean.unreadCount) > 0) {
                messageNumTV.setVisibility(View.VISIBLE);
                ((MainActivity) ctx).mineMsgNumTV.setVisibility(View.VISIBLE);
                if (StringUtils.string2Int(personnalInfoBean.unreadCount) > 99) {
                    messageNumTV.setText("99+");
                } else {
                    messageNumTV.setText(personnalInfoBean.unreadCount);
                }
                // Stores the parsed count on App so other screens can read the same unread number;
                // it is reset to 0 in the else branch.
                App.getInstance().mineUnReadNum = StringUtils.string2Int(personnalInfoBean.unreadCount);
            } else {
                App.getInstance().mineUnReadNum = 0;
                messageNumTV.setVisibility(View.GONE);
                ((MainActivity) ctx).mineMsgNumTV.setVisibility(View.GONE);
            }
            // userLevel "3" gives lev 2 and uvip3_icon; "1", "0" or a negative value all map to
            // index 0 and uvip1_icon.
            int lev = StringUtils.string2Int(personnalInfoBean.userLevel) - 1;
            levelIV.setImageResource(levelRes[lev <= 0 ? 0 : lev]);
            levelIV.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Most entries first call isLoadGoLogin; when it returns false, refresh is raised so the page
     * reloads on the next onResume. When it returns true, the target screen opens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nickTV:
                // The nickname only acts for logged-out users; once logged in, a tap does nothing.
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                }
                break;
            case R.id.headImg://登录或者查看大头像
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    // Skips the large image view when no reply is cached or the avatar URL is
                    // empty.
                    if (personnalInfoBean != null && !TextUtils.isEmpty(personnalInfoBean.headImage)) {
                        StringUtils.showImg(ctx, headImg, personnalInfoBean.headImage);
                    }
                }
                break;
            case R.id.levelIV://等级
                // Set before the login check, so the page reloads after either path.
                refresh = true;
                if (App.getInstance().isLoadGoLogin(ctx)) {
                    IntentUtil.startActivity(ctx, MyLevelActivity.class);
                }
                break;
            case R.id.userll://个人信息
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    Bundle bundle = new Bundle();
                    // Passes the current user's id so PersonInfoActivity shows this user's own
                    // profile.
                    bundle.putString("userid", App.getInstance().getUserBean().userid);
                    IntentUtil.startActivity(ctx, PersonInfoActivity.class, bundle);
                }
                break;
            case R.id.setIV://设置
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    IntentUtil.startActivity(ctx, SettingActivity.class);
                }
                break;
            case R.id.noticeIV://公告
                refresh = true;
                if (App.getInstance().isLoadGoLogin(ctx)) {
                    IntentUtil.startActivity(ctx, NoticeActivity.class);
                }
                break;
            // Behaves the same as the userll entry above.
            case R.id.rightIV://个人信息
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", App.getInstance().getUserBean().userid);
                    IntentUtil.startActivity(ctx, PersonInfoActivity.class, bundle);
                }
                break;
            case R.id.couponll://红包
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    // Nothing happens until a reply has been loaded, because the balance and
                    // payPwdFlag come from it.
                    if (personnalInfoBean != null) {
                        refresh = true;
                        Bundle bundle = new Bundle();
                        // payPwdFlag "0" opens the wallet directly; any other value opens the
                        // payment-password setup first, tagged with from "mine" and carrying the
                        // same balance.
                        if ("0".equals(personnalInfoBean.payPwdFlag)) {
                            bundle.putString("balance", personnalInfoBean.balance);
                            IntentUtil.startActivity(ctx, MoneyPacketActivity.class, bundle);
                        } else {
                            bundle.putString("from", "mine");
                            bundle.putString("balance", personnalInfoBean.balance);
                            IntentUtil.startActivity(ctx, SetMoneyPacketPwdActivity.class, bundle);
                        }
                    }
                }
                break;
            case R.id.cardll://卡包
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    // Raised in both branches so card changes made on the next screen appear when
                    // the user returns.
                    refresh = true;
                    IntentUtil.startActivity(ctx, MyCardPacketActivity.class);
                }
                break;
            case R.id.itemll_course://我的课程
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    IntentUtil.startActivity(ctx, MyCourseActivity.class);
                }
                break;
            case R.id.itemll_shop://我的商城
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    IntentUtil.startActivity(ctx, MyShopActivity.class);
                }
                break;
            case R.id.itemll1://我的订单
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    IntentUtil.startActivity(ctx, MyOrderActivity.class);
                }
                break;
            case R.id.itemll2://我的收藏
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    IntentUtil.startActivity(ctx, MyCollectActivity.class);
                }
                break;
            // Guides and cooperation (itemll4) open without a login check.
            case R.id.itemll3://攻略
                IntentUtil.startActivity(ctx, NewStrategyActivity.class);
                break;
            case R.id.itemllinvate://邀约
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    IntentUtil.startActivity(ctx, InviteActivity.class);
                }
                break;
            case R.id.itemllschedule://我的赛程
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    IntentUtil.startActivity(ctx, MyScheduleActivity.class);
                }
                break;
            case R.id.itemactll://我的活动
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    IntentUtil.startActivity(ctx, MyPlayActivity2.class);
                }
                break;
            case R.id.itemll4://合作
                IntentUtil.startActivity(ctx, CooperationActivity.class);
                break;
            case R.id.itemll5://帮助中心
                if (!App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://api.tennisclub.example/api/ydb/help.jsp");
                    bundle.putString("title", getString(R.string.mine_str15));
                    IntentUtil.startActivity(ctx, HelpActivity.class, bundle);
                }
                break;
            case R.id.itemll6://打分
                // Asks for the app-store page of this package by its package name.
                Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
                Intent intentpf = new Intent(Intent.ACTION_VIEW, uri);
                intentpf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentpf);
                break;
        }
    }

    /**
     * showdialog selects between the blocking progress dialog and a silent load.
     */
    private void getData(boolean showdialog) {
        // When logged out there is nothing to request; the spinner is stopped here because onAfter
        // will not run without a request.
        if (!App.getInstance().isLoad()) {
            updateUnLoadUI();
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The JPush alias is the app's prefix joined with the user id, set with sequence number 11
        // on each fetch.
        String alias = App.getInstance().getJpush() + App.getInstance().getUserBean().userid;
        JPushInterface.setAlias(ctx, 11, alias);//设置别名
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "getPersonnalInfo");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        // SignUtils turns the JSON into a sorted, signed parameter map, which is what the server
        // receives.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.tennisclub.example/api/ydb/account/getPersonnalInfo", dataMap,
                new StringCallbackDefault((BaseActivity) ctx, showdialog) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // Parsing and the updates below sit inside try, so a malformed reply
                            // is only logged and the page keeps what it showed before.
                            BaseData<PersonnalInfoBean> baseData = BaseDataUtil.getDataObject(s, PersonnalInfoBean.class);
                            // Status 0 is success; status 2 is handled as a lost login; any other
                            // status shows the server's message and leaves the cached data as it
                            // was.
                            if (baseData.status == 0) {//更新个人用户信息
                                personnalInfoBean = baseData.t;
                                // The shared UserBean is updated field by field and stored back
                                // through setUserBean, so other screens read the new values.
                                UserBean userBean = App.getInstance().getUserBean();
                                userBean.mHeadUrl = personnalInfoBean.headImage;//头像
                                userBean.weixinflag = personnalInfoBean.weixinflag;//是否绑定微信
                                userBean.gender = personnalInfoBean.gender;//性别
                                userBean.mobile = personnalInfoBean.mobile;//手机号
                                userBean.nickname = personnalInfoBean.nickName;//昵称
                                userBean.balance = personnalInfoBean.balance;//余额
                                userBean.payPwdFlag = personnalInfoBean.payPwdFlag;
                                userBean.enablelevel = personnalInfoBean.enablelevel;//教练等级
                                userBean.userLevel = personnalInfoBean.userLevel;//会员等级
                                userBean.growthval = personnalInfoBean.growthval;//成长值
                                userBean.personal = personnalInfoBean.personal;//公众人物
                                userBean.ranking = personnalInfoBean.ranking;//排名
                                userBean.login_name = personnalInfoBean.logonname;//登录用户名
                                App.getInstance().setUserBean(userBean);
                                updateUI();
                            } else if (baseData.status == 2) {
                                SToastUtils.show(ctx, getString(R.string.mine_str14));
                                // Clears the stored user before resetting the page, so later
                                // isLoad checks report logged out.
                                App.getInstance().clearUser();
                                updateUnLoadUI();
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs after success or failure, so the swipe spinner always stops.
                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Offers registration (0), WeChat login (1) or phone login (2); the WeChat callback refetches
     * with a dialog whatever the login result is.
     */
    private void showLoginDialog() { //显示登录框
        RegisterDialog registerDialog = new RegisterDialog(ctx, new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int clickType, int currentP, String s) {
                if (clickType == 0) {//注册
                    // The register and phone-login screens return through onResume, so refresh is
                    // raised before opening them.
                    refresh = true;
                    IntentUtil.startActivity(ctx, RegisterActivity.class);
                } else if (clickType == 1) {//微信登录
                    new WxLoginUtil((BaseActivity) ctx).wxLogin(new OnLoginCallBack() {
                        @Override
                        public void callback(boolean result) {
                            getData(true);
                        }
                    });
                } else if (clickType == 2) {//手机登录
                    refresh = true;
                    IntentUtil.startActivity(ctx, LoginActivity.class);
                }
            }
        });
        registerDialog.show();
    }

    /**
     * Balances the register call in findViewId so the bus stops delivering events to a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
