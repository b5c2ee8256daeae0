/*
 * Shows one match's details, identified by the "id" extra, on two tabs: an info fragment and a
 * player fragment inside a pager that only changes page in code. getData posts a signed request
 * and stores the parsed result in mMatchInfoBean; updateUI then pushes it to both fragments and
 * sets the price line and the submit button. Tapping submit sets refresh, so onResume fetches the
 * detail again when the user comes back. Share and contact actions read the same bean and do
 * nothing until a response has been parsed.
 */
package com.ixtaro.newtennis.activity.match;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.PostRequest;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.bean.MatchInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.fragment.match.Match_Info;
import com.ixtaro.newtennis.fragment.match.Match_Player;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.NoTouchViewPager;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.ixtaro.newtennis.view.drawablewidget.DrawableTextView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class MatchInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = MatchInfoActivity.class.getSimpleName();

    private NoTouchViewPager viewPager;
    private DrawableTextView itemDV1;
    private DrawableTextView itemDV2;

    private MyFragmentAdapter mAdapter;
    private Match_Info matchInfo;
    private Match_Player matchPlayer;

    private ArrayList<Fragment> mFragments = null;

    private String id;
    /**
     * Null until the first successful detail response, and replaced by each later one; the click
     * handlers and doShare check it before use.
     */
    public MatchInfoBean mMatchInfoBean;

    private TextView priceTV;
    private TextView sumbitTV;
    /**
     * Parsed from the bean's string fields in updateUI and compared to decide whether places are
     * still open.
     */
    private int applynum;
    private int jointoplimit;

    /**
     * Armed by a tap on submit and consumed in onResume, so returning from the sign-up screen
     * reloads the state shown on the button.
     */
    private boolean refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchinfo);
        setStatusBarLightMode();
        // Must be read before initView, because the player fragment is created with this id and
        // getData sends it as matchid.
        id = getIntentFromBundle("id");
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("赛事详情");
        setTopRightIV(R.mipmap.share_icon1).setOnClickListener(this);
        itemDV1 = (DrawableTextView) findViewById(R.id.itemDV1);
        itemDV1.setOnClickListener(this);
        itemDV2 = (DrawableTextView) findViewById(R.id.itemDV2);
        itemDV2.setOnClickListener(this);
        priceTV = (TextView) findViewById(R.id.priceTV);
        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        findViewById(R.id.contactll).setOnClickListener(this);

        // The fragments have to exist before getData runs, since its callback calls updateUI on
        // both of them.
        initViewPager();

        getData();

        // Starts on the first tab, matching page 0 of the pager.
        itemDV1.setSelected(true);
        itemDV2.setSelected(false);
    }


    private void initViewPager() {
        viewPager = (NoTouchViewPager) findViewById(R.id.viewPager);
        mFragments = new ArrayList<>();
        mFragments.add(matchInfo = Match_Info.newInstance());
        mFragments.add(matchPlayer = Match_Player.newInstance(id));
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(mAdapter);
        // The limit equals the page count (2), so neither fragment is dropped while the other is
        // shown and both can receive updateUI.
        viewPager.setOffscreenPageLimit(mFragments.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag before fetching means each tap on submit gives at most one reload.
        if (refresh) {
            refresh = false;
            getData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contactll:
                if (mMatchInfoBean != null)
                    UIDialog.showTelDialogAndRequestPremission(ctx, mMatchInfoBean.mobile, mMatchInfoBean.mobile);
                break;
            case R.id.itemDV1:
                itemDV1.setSelected(true);
                itemDV2.setSelected(false);
                // Passing false jumps to the page without a scroll animation; the two tab views
                // are toggled by hand to mirror it.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.itemDV2:
                itemDV1.setSelected(false);
                itemDV2.setSelected(true);
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.sumbitTV:
                if (mMatchInfoBean != null) {
                    // Set even when the login check or the label check below fails, so any return
                    // to this screen after the tap reloads the data.
                    refresh = true;
                    // The login check runs first and short-circuits; the sign-up screen opens only
                    // when the button shows one of the two labels that updateUI uses for an open
                    // or unfinished sign-up, not the full or applied labels.
                    if (App.getInstance().isLoadGoLogin(ctx) && ("我要报名".equals(sumbitTV.getText().toString()) || "继续上次报名".equals(sumbitTV.getText().toString()))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putString("teamid", mMatchInfoBean.getTeamid());
                        IntentUtil.startActivity(ctx, MatchBaoMingActivity.class, bundle);
                    }
                }
                break;
            case R.id.tb_rightiv:
                new ShareDialog(ctx, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int clickType, int currentP, Object obj) {
                        // Option 0 of the share dialog maps to share type 3, and any other option
                        // maps to type 4.
                        if (clickType == 0) {
                            doShare(3);
                        } else {
                            doShare(4);
                        }
                    }
                }).show();
                break;
        }
    }

    private void updateUI() {
        if (mMatchInfoBean != null) {
            matchInfo.updateUI(mMatchInfoBean);
            matchPlayer.updateUI(mMatchInfoBean);
            // applytype "1" and "2" pick their own prefix, and any other value, null included,
            // falls to the last branch.
            if ("1".equals(mMatchInfoBean.applytype)) {
                String buyS = "单打   ¥" + mMatchInfoBean.expense;
                Spannable spannable = new SpannableString(buyS);
                // The prefix is two characters plus three spaces, so the span over 0 to 5 shrinks
                // only that part to 12sp. For example, with expense 100 the "¥100" starting at
                // index 5 keeps the view's own size.
                spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceTV.setText(spannable);
            } else if ("2".equals(mMatchInfoBean.applytype)) {
                String buyS = "双打   ¥" + mMatchInfoBean.expense;
                Spannable spannable = new SpannableString(buyS);
                spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceTV.setText(spannable);
            } else {
                String buyS = "团体   ¥" + mMatchInfoBean.expense;
                Spannable spannable = new SpannableString(buyS);
                spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceTV.setText(spannable);
            }

            applynum = StringUtils.string2Int(mMatchInfoBean.applynum);
            jointoplimit = StringUtils.string2Int(mMatchInfoBean.jointoplimit);

            // A teamid of "0" means there is no earlier sign-up to resume; any other value shows
            // the resume label whatever the counts are.
            if ("0".equals(mMatchInfoBean.getTeamid())) {
                if ("1".equals(mMatchInfoBean.isApplied)) {
                    sumbitTV.setText("已报名");
                    sumbitTV.setBackgroundResource(R.drawable.rect_graybg15);
                } else {
                    // The button is open only while applynum is below jointoplimit. For example, 7
                    // of 8 shows the sign-up label, and 8 of 8 shows the full label with the gray
                    // background.
                    if (applynum < jointoplimit) {
                        sumbitTV.setText("我要报名");
                        sumbitTV.setBackgroundResource(R.drawable.rect_bluebg3);
                    } else {
                        sumbitTV.setText("已报满");
                        sumbitTV.setBackgroundResource(R.drawable.rect_graybg15);
                    }
                }
            } else {
                sumbitTV.setText("继续上次报名");
                sumbitTV.setBackgroundResource(R.drawable.rect_redbg);
            }
        }
    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "api-get-match-detail");
        // The user id comes from the app-wide user bean, and the whole object is turned into a
        // sorted, signed map by SignUtils before it is sent as JSON.
        jsonObject.put("userid", App.getInstance().getUserBean().getMatchUserid());
        jsonObject.put("matchid", id);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        ((PostRequest) HttpUtils.postRequest(ctx, "https://match.matchapp.example/appapi/apply/api-get-match-detail")
                .upJson(JSON.toJSONString(dataMap))).execute(new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(data, JSONObject.class);
                    // Status 0 is the only success case; otherwise the server's msg is shown as a
                    // toast and the current bean and screen stay as they were.
                    if (baseData.status == 0) {
                        // The bean is parsed from the string under "matchDetail" inside the
                        // response's data object.
                        mMatchInfoBean = JSONUtil.parseObject(baseData.t.getString("matchDetail"), MatchInfoBean.class);
                        updateUI();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // Parse errors are caught and printed, so a malformed response leaves the
                    // screen showing the previous data.
                    e.printStackTrace();
                }
            }
        });
    }

    private void doShare(int type) {
        // match details are not loaded yet
        if (mMatchInfoBean == null) {
            return;
        }
        // The title is built from the match name and the link from the activity's id, so a shared
        // link points to this match even if the bean is later replaced.
        String title = mMatchInfoBean.name + "等你参加！";
        String explain = "驰骋赛场，挥洒热情，比赛冠军就是你~";
        // The logo bitmap is decoded again on each share and passed to ShareUtil along with the
        // text.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
        String url = "http://match.matchapp.example/m/apply/game-detail?match_id=" + id;
        // Each of the three outcomes reported by the listener only shows its own toast.
        ShareUtil.shareMedia(ctx, type, title, explain, url, bitmap, new ShareListener() {
            @Override
            public void shareSuccess() {
                SToastUtils.show(ctx, "分享成功");
            }

            @Override
            public void shareFailure(Exception e) {
                SToastUtils.show(ctx, "分享失败");
            }

            @Override
            public void shareCancel() {
                SToastUtils.show(ctx, "取消分享");
            }
        });
    }
}
