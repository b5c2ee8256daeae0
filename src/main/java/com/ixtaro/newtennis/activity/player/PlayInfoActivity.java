/*
 * Shows one tennis meetup, identified by the "activityid" intent extra, and lets the user act on
 * it. onCreate builds the views, then getData posts a signed request for the detail. A successful
 * reply is stored in mPlayInfoBean, and updateUI renders it and loads the comment list through
 * getComm. Click handlers do nothing until mPlayInfoBean is set. Depending on the status fields,
 * they open edit, pre-order, map, score or profile screens, post comments through comm, or share
 * through doShare. The refresh flag makes onResume reload the detail after returning from screens
 * that can change it.
 */
package com.ixtaro.newtennis.activity.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.ground.GroundMapActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreRecordActivity;
import com.ixtaro.newtennis.activity.userinfo.EditUserInfoActivity;
import com.ixtaro.newtennis.bean.PlayCommBean;
import com.ixtaro.newtennis.bean.PlayInfoBean;
import com.ixtaro.newtennis.bean.PlayPersonalBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.ScrollRecyclerView;
import com.ixtaro.newtennis.view.dialog.PlayPersonalDialog;
import com.ixtaro.newtennis.view.dialog.ReplyEditDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.liushui.textstyleplus.ClickListener;
import org.liushui.textstyleplus.StyleBuilder;

public class PlayInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PlayInfoActivity.class.getSimpleName();

    /**
     * Meetup id read from the launch bundle in onCreate. It is sent with the detail, comment-list
     * and comment-post requests and forwarded to the score screens.
     */
    private String activityid;

    private TextView titleTV; //标题
    private TextView dateInfoTV; //时间场地
    private TextView moneyTV; //费用
    private TextView addressTV; //地址
    private TextView levelTV; //等级要求
    private TextView peoMinTV;
    private TextView peoTV;
    private TextView peoJoinTV;
    private TextView descriptionTV;
    private TextView ruleTV;
    private TextView ruleTV2;
    private TextView sumbitTV;
    private TextView sumbitTV2;

    private ImageView renzenIV;
    private ImageView userHeadIV;
    private TextView userNameTV;
    private LinearLayout itemll;

    private MyListView myListView;
    private ArrayList<PlayCommBean> commBeans;
    private CommonAdapter<PlayCommBean> commonAdapter;

    private ScrollRecyclerView playerRV;
    private CommonRecyclerAdapter playerAdapter;
    private ArrayList<PlayInfoBean.EnrollPeopleListBean> playerBeans;

    /**
     * Stays null until the first getData reply with status 0. Every click branch in onClick checks
     * it first, so taps made before the data arrives are ignored.
     */
    private PlayInfoBean mPlayInfoBean;
    /**
     * Set just before leaving for a screen that can change this meetup or the user's level.
     * onResume clears it and reloads once, so an ordinary resume does not repeat the request.
     */
    private boolean refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playinfo);
        setStatusBarLightMode();
        // Read before initView and getData because getData sends this id in its request body.
        activityid = getIntentFromBundle("activityid");
        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("约球详情");
        // The share icon uses this activity as its listener. onClick reaches it through the
        // tb_rightiv case, which matches the view id returned by setTopRightIV.
        setTopRightIV(R.mipmap.share_icon1).setOnClickListener(this);

        initPlayerRV();
        initMyListView();

        titleTV = (TextView) findViewById(R.id.titleTV);
        dateInfoTV = (TextView) findViewById(R.id.dateInfoTV);
        moneyTV = (TextView) findViewById(R.id.moneyTV);
        addressTV = (TextView) findViewById(R.id.addressTV);
        levelTV = (TextView) findViewById(R.id.levelTV);
        renzenIV = (ImageView) findViewById(R.id.renzenIV);
        userHeadIV = (ImageView) findViewById(R.id.userHeadIV);
        userHeadIV.setOnClickListener(this);
        userNameTV = (TextView) findViewById(R.id.userNameTV);
        peoMinTV = (TextView) findViewById(R.id.peoMinTV);
        peoTV = (TextView) findViewById(R.id.peoTV);
        peoJoinTV = (TextView) findViewById(R.id.peoJoinTV);
        descriptionTV = (TextView) findViewById(R.id.descriptionTV);
        itemll = (LinearLayout) findViewById(R.id.itemll);
        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        sumbitTV2 = (TextView) findViewById(R.id.sumbitTV2);
        sumbitTV2.setOnClickListener(this);
        sumbitTV.setOnClickListener(this);
        ruleTV = (TextView) findViewById(R.id.ruleTV);
        ruleTV2 = (TextView) findViewById(R.id.ruleTV2);
        findViewById(R.id.addressll).setOnClickListener(this);
        findViewById(R.id.userPhoneIV).setOnClickListener(this);
        findViewById(R.id.liuyanTV).setOnClickListener(this);

        // Appends the rules title as a clickable span after the consent sentence in ruleTV.
        // Tapping it opens WebActivity with a fixed page, a title, and showTitle set to false.
        new StyleBuilder()
                .text("点击报名按钮，即表示已阅读并同意")
                .addTextStyle("《约球规则》")
                .backgroundColor(Color.parseColor("#ffffff"))
                .textColor(Color.parseColor("#2196f3"))
                .click(new ClickListener() {
                    @Override
                    public void click(String string) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://api.tennisapp.example/api/ydb/inviteTennis.html");
                        bundle.putString("title", "约球规则");
                        bundle.putBoolean("showTitle", false);
                        IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                    }
                })
                .commit().show(ruleTV);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before getData runs, so each flagged return triggers exactly one
        // reload.
        if (refresh) {
            refresh = false;
            getData();
        }
    }

    /**
     * The comment list is built with an empty backing list. getComm later swaps its contents in
     * through replaceAll.
     */
    private void initMyListView() {
        myListView = (MyListView) findViewById(R.id.myListView);
        // Not focusable, presumably so the embedded list does not take focus and scroll the page
        // when data arrives.
        myListView.setFocusable(false);
        commBeans = new ArrayList<>();
        commonAdapter = new CommonAdapter<PlayCommBean>(ctx, R.layout.item_complay, commBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, PlayCommBean item, int position) {
                ImageView headIV = helper.getView(R.id.headIV);
                ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headIV);

                helper.setText(R.id.nameTV, item.nickName);
                helper.setText(R.id.contentTV, item.content);
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.createtime, "yyyy-MM-dd HH:mm"));

                // The adapter reuses row views, so all three reply views are hidden first. Without
                // this, a row could keep the previous item's reply or reply button.
                helper.setVisible(R.id.replyTV, false);
                helper.setVisible(R.id.replyll, false);
                helper.setVisible(R.id.replyContentTV, false);
                // An unanswered comment shows the reply button only when the logged-in user's id
                // equals the comment's initiatorid. An answered comment shows its reply text
                // instead, so each comment gets at most one reply from this screen.
                if (TextUtils.isEmpty(item.replyContent)) {
                    String curruserid = App.getInstance().getUserBean().userid;
                    if (curruserid.equals(item.initiatorid)) {
                        helper.setVisible(R.id.replyTV, true);
                    }
                } else {
                    helper.setVisible(R.id.replyll, true);
                    helper.setVisible(R.id.replyContentTV, true);
                    helper.setText(R.id.replyContentTV, item.replyContent);
                }
                // The listener is attached on every bind, but it only fires when replyTV is
                // visible. It passes the comment id to comm, which takes the reply endpoint
                // because that id is non-empty.
                helper.setOnClickListener(R.id.replyTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new ReplyEditDialog(ctx, item.nickName, new OnItemClickListener<String>() {
                            @Override
                            public void onItemClick(int clickType, int currentP, String s) {
                                comm(item.commentid, s);
                            }
                        }).show();
                    }
                });

                // Tapping a commenter's avatar loads that user's profile into a
                // PlayPersonalDialog.
                helper.setOnClickListener(R.id.headIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getPersonalInfo(item.userid);
                    }
                });
            }
        };
        myListView.setAdapter(commonAdapter);

    }

    /**
     * Sets up the horizontal strip of enrolled players' avatars. It starts visible; updateUI hides
     * it when the enrolled list is empty.
     */
    private void initPlayerRV() {
        playerRV = (ScrollRecyclerView) findViewById(R.id.playerRV);
        playerRV.setVisibility(View.VISIBLE);
        playerRV.setFocusable(false);
        playerRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        // 20dp converted to pixels once, then used as the gap after each avatar.
        final int space = DensityUtils.dp2px(ctx, 20);
        playerRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except the last gets a right offset, so the row does not end in
                // trailing space. With 3 players, positions 0 and 1 get the 20dp offset and
                // position 2 gets 0.
                if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = 0;
                } else {
                    outRect.right = space;
                }
            }
        });

        // The adapter is given this list, and the item-click handler below reads it by position.
        // updateUI therefore reassigns this field whenever it calls replaceAll, keeping clicks
        // matched to what is shown.
        playerBeans = new ArrayList<>();

        playerAdapter = new CommonRecyclerAdapter<PlayInfoBean.EnrollPeopleListBean>(ctx, R.layout.item_playerinfo, playerBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, PlayInfoBean.EnrollPeopleListBean item, int position) {
                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.userImg, headImg);
                helper.setText(R.id.nameTV, item.userNickName);
            }
        };
        playerRV.setAdapter(playerAdapter);
        // Looks up the tapped player in playerBeans by adapter position and shows that player's
        // profile.
        playerAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                PlayInfoBean.EnrollPeopleListBean bean = playerBeans.get(position);
                getPersonalInfo(bean.userid);
            }
        });

    }


    /**
     * One handler serves the address row, phone icon, comment entry, both bottom buttons, the
     * avatar and the share icon. Each case works only once mPlayInfoBean is loaded.
     */
    @Override
    public void onClick(View view) {
        // A fresh bundle for each click. Only the cases that start another screen fill it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {

            case R.id.addressll:
                if (mPlayInfoBean != null) {
                    // The map screen needs both coordinates. If either one is empty, only a toast
                    // is shown.
                    if (TextUtils.isEmpty(mPlayInfoBean.latitude) || TextUtils.isEmpty(mPlayInfoBean.longitude)) {
                        SToastUtils.show(ctx, "经纬度获取失败");
                    } else {
                        bundle.putString("lat", mPlayInfoBean.latitude);
                        bundle.putString("lng", mPlayInfoBean.longitude);
                        bundle.putString("address", mPlayInfoBean.address);
                        // The meetup title is passed as the venue name, and the organiser's mobile
                        // as the venue phone.
                        bundle.putString("stadiumName", mPlayInfoBean.title);
                        bundle.putString("stadiumTel", mPlayInfoBean.mobile);
                        bundle.putString("stadiumid", mPlayInfoBean.stadiumid);

                        IntentUtil.startActivity(ctx, GroundMapActivity.class, bundle);
                    }

                }
                break;
            // An empty target name and an empty comment id make comm create a new top-level
            // comment, not a reply.
            case R.id.liuyanTV:
                if (mPlayInfoBean != null) {
                    new ReplyEditDialog(ctx, "", new OnItemClickListener<String>() {
                        @Override
                        public void onItemClick(int clickType, int currentP, String s) {
                            comm("", s);
                        }
                    }).show();
                }

                break;
            case R.id.sumbitTV:
                if (mPlayInfoBean != null) {
                    // Set before the login check, so the next onResume reloads the detail whether
                    // the user went to log in, edit, or pre-order.
                    refresh = true;
                    if (App.getInstance().isLoadGoLogin(ctx)) {
                        // The choice depends on the button's current label. updateUI writes "编辑"
                        // only in the organiser's no-enrolments case, so that label and this
                        // string must stay identical.
                        if (sumbitTV.getText().toString().equals("编辑")) {
                            TCAgent.onEvent(ctx, "约球_约球详情_编辑");
                            bundle.putSerializable("mPlayInfoBean", mPlayInfoBean);
                            IntentUtil.startActivity(ctx, EditPlayInfoActivity.class, bundle);
                        } else {
                            //未报名
                            if ("0".equals(mPlayInfoBean.enrollStatus)) {
                                // An unenrolled user whose enablelevel is "0" is asked to set a
                                // self-rated level first. Any other value goes straight to
                                // PlayPreOrderActivity with the whole bean. Other enrollStatus
                                // values do nothing here, since updateUI disables the button for
                                // them.
                                if ("0".equals(mPlayInfoBean.enablelevel)) {
                                    showDialogLevel();
                                } else {
                                    TCAgent.onEvent(ctx, "约球_约球详情_点击报名");
                                    bundle.putSerializable("mPlayInfoBean", mPlayInfoBean);
                                    IntentUtil.startActivity(ctx, PlayPreOrderActivity.class, bundle);
                                }
                            }
                        }

                    }
                }

                break;
            // The second button only appears after the meetup has started or ended. fightRecord
            // "0" opens the match record list and "1" opens live scoring; any other value does
            // nothing.
            case R.id.sumbitTV2:
                if (mPlayInfoBean != null) {
                    if ("0".equals(mPlayInfoBean.fightRecord)) {
                        bundle.putString("activityid", activityid);
                        IntentUtil.startActivity(ctx, ScoreRecordActivity.class, bundle);
                    } else if ("1".equals(mPlayInfoBean.fightRecord)) {
                        bundle.putString("activityid", activityid);
                        IntentUtil.startActivity(ctx, ScoreActivity.class, bundle);
                    }
                }

                break;
            case R.id.tb_rightiv:
                if (mPlayInfoBean != null) {
                    new ShareDialog(ctx, new OnItemClickListener() {
                        @Override
                        public void onItemClick(int clickType, int currentP, Object o) {
                            // The share dialog's first option (clickType 0) maps to platform 6,
                            // the mini-program share in doShare. Every other option maps to
                            // platform 4, the link share.
                            if (clickType == 0) {
                                doShare(6);
                            } else {
                                doShare(4);
                            }
                        }
                    }).show();
                }
                break;
            case R.id.userHeadIV:
                if (mPlayInfoBean != null) {
                    getPersonalInfo(mPlayInfoBean.userid);
                }
                break;
            // Shows a phone dialog for the organiser's mobile number. The same number is passed
            // for both parameters.
            case R.id.userPhoneIV:
                if (mPlayInfoBean != null) {
                    UIDialog.showTelDialogAndRequestPremission(ctx, mPlayInfoBean.mobile, mPlayInfoBean.mobile);
                }
                break;
        }
    }

    /**
     * Renders mPlayInfoBean in layers, with later rules overriding earlier ones. First the plain
     * fields are filled and both buttons reset. Then enrollStatus sets the main button, status
     * overrides it, a started or ended meetup may swap in the score button, and the organiser-edit
     * rule overrides everything.
     */
    private void updateUI() {
        if (mPlayInfoBean != null) {
            // The comment list is refreshed on every detail load. Passing false means a failed
            // reply shows no toast.
            getComm(false);

            titleTV.setText(mPlayInfoBean.title);

            // Builds text such as "5月3日 Court 2 09:00-11:00". The end-time pattern carries the
            // leading dash, so start and end join directly.
            String stratD = DateUtil.stamp2Date(mPlayInfoBean.validstarttime, "M月d日 ");
            String stratT = DateUtil.stamp2Date(mPlayInfoBean.validstarttime, "HH:mm");
            String endT = DateUtil.stamp2Date(mPlayInfoBean.validendtime, "-HH:mm");
            dateInfoTV.setText(stratD + mPlayInfoBean.fieldName + " " + (stratT + endT));

            // A positive expense is shown as a formatted price per person in red. Otherwise the
            // red "免费" text is shown.
            if (StringUtils.string2float(mPlayInfoBean.expense) > 0) {
                moneyTV.setText(Html.fromHtml("费用：" + StringUtils.getTextColors(StringUtils.getPriceFormat(mPlayInfoBean.expense) + "元/人", "#f44336")));
            } else {
                moneyTV.setText(Html.fromHtml("费用：" + StringUtils.getTextColors("免费", "#f44336")));
            }
            addressTV.setText(mPlayInfoBean.address);
            // A level that parses to 0 is shown as "不限"; any other value is shown as sent.
            if (StringUtils.string2float(mPlayInfoBean.skillslevel) == 0) {
                levelTV.setText("级别要求：不限");
            } else {
                levelTV.setText("级别要求：" + mPlayInfoBean.skillslevel);
            }
            ImageLoaderFactory.displayCircleImage(ctx, mPlayInfoBean.userImg, userHeadIV);
            userNameTV.setText(mPlayInfoBean.userNickName);
            // Counts are inserted as strings with %s. The enrolment line reads "enrolled/upper
            // limit", for example "报名人数：3/8 人".
            peoMinTV.setText(String.format(Locale.CHINA, "最低要求人数：%s 人", mPlayInfoBean.lowerlimit));
            peoTV.setText(String.format(Locale.CHINA, "发起方人数：%s 人", mPlayInfoBean.organizerlimit));
            peoJoinTV.setText(String.format(Locale.CHINA, "报名人数：%s/%s 人", mPlayInfoBean.enrollCount, mPlayInfoBean.upperlimit));


            // Visibility is reset on every call so a reload can move the screen back from the
            // score or edit layouts set further down.
            ruleTV.setVisibility(View.VISIBLE);
            ruleTV2.setVisibility(View.GONE);
            sumbitTV.setVisibility(View.VISIBLE);
            sumbitTV2.setVisibility(View.GONE);

            // An empty enrolment list hides the avatar strip and leaves the adapter's old contents
            // in place.
            if (mPlayInfoBean.enrollPeopleList.size() > 0) {
                playerRV.setVisibility(View.VISIBLE);
                // playerBeans is reassigned so the item-click lookup reads the same list the
                // adapter now holds.
                playerBeans = mPlayInfoBean.enrollPeopleList;
                playerAdapter.replaceAll(playerBeans);
            } else {
                playerRV.setVisibility(View.GONE);
            }
            descriptionTV.setText(mPlayInfoBean.description);

            // "2" needs no enrolment and hides the bottom bar. "1" is already enrolled. "3" shows
            // the enrol label but disabled. Anything else is enrollable unless the count has
            // reached the limit.
            if ("2".equals(mPlayInfoBean.enrollStatus)) {
                sumbitTV.setText("无需报名");
                sumbitTV.setEnabled(false);
                itemll.setVisibility(View.GONE);
            } else if ("1".equals(mPlayInfoBean.enrollStatus)) {
                sumbitTV.setText("已报名");
                sumbitTV.setEnabled(false);
                itemll.setVisibility(View.VISIBLE);
            } else if ("3".equals(mPlayInfoBean.enrollStatus)) {
                sumbitTV.setText("立即报名");
                sumbitTV.setEnabled(false);
                itemll.setVisibility(View.VISIBLE);
            } else {
                sumbitTV.setText("立即报名");
                sumbitTV.setEnabled(true);
                itemll.setVisibility(View.VISIBLE);

                // Both counts are compared as integers. For example, 8 enrolled out of an upper
                // limit of 8 turns the button into a disabled "已报满".
                if (StringUtils.string2Int(mPlayInfoBean.enrollCount) >= StringUtils.string2Int(mPlayInfoBean.upperlimit)) {
                    sumbitTV.setText("已报满");
                    sumbitTV.setEnabled(false);
                }
            }

            //活动约球状态(0未开始1约球中2约球截止3取消4报名截止)
            if ("1".equals(mPlayInfoBean.status)) {
                // The meetup status overrides the enrolment label. "1", "2", "3" and "4" each give
                // a disabled button with their own text, while "0" or any other value leaves the
                // enrolment result as it is.
                sumbitTV.setText("已开始");
                sumbitTV.setEnabled(false);
                itemll.setVisibility(View.VISIBLE);
            } else if ("2".equals(mPlayInfoBean.status)) {
                sumbitTV.setText("已结束");
                sumbitTV.setEnabled(false);
                itemll.setVisibility(View.VISIBLE);
            } else if ("3".equals(mPlayInfoBean.status)) {
                sumbitTV.setText("已取消");
                sumbitTV.setEnabled(false);
                itemll.setVisibility(View.VISIBLE);
            } else if ("4".equals(mPlayInfoBean.status)) {
                sumbitTV.setText("报名结束");
                sumbitTV.setEnabled(false);
                itemll.setVisibility(View.VISIBLE);
            }

            // When the meetup has started or ended and the user is enrolled, or needed no
            // enrolment, fightRecord "0" or "1" hides the main button and shows the score button.
            // For example, status "2", enrollStatus "1" and fightRecord "0" give "对局记录".
            if (("1".equals(mPlayInfoBean.status) || "2".equals(mPlayInfoBean.status)) &&
                    ("1".equals(mPlayInfoBean.enrollStatus) || "2".equals(mPlayInfoBean.enrollStatus))) {
                if ("0".equals(mPlayInfoBean.fightRecord)) {
                    sumbitTV.setVisibility(View.GONE);
                    sumbitTV2.setVisibility(View.VISIBLE);
                    sumbitTV2.setText("对局记录");
                    sumbitTV2.setEnabled(true);
                    itemll.setVisibility(View.VISIBLE);
                } else if ("1".equals(mPlayInfoBean.fightRecord)) {
                    sumbitTV.setVisibility(View.GONE);
                    sumbitTV2.setVisibility(View.VISIBLE);
                    sumbitTV2.setText("约球计分");
                    sumbitTV2.setEnabled(true);
                    itemll.setVisibility(View.VISIBLE);
                }
            }


            // Parsed once for the comparison below, which treats statuses 0 to 2 as not cancelled
            // or closed.
            int status = StringUtils.string2Int(mPlayInfoBean.status);
            // No one enrolled, not cancelled or closed, and no enrolment needed turns the main
            // button into an enabled "编辑". This branch runs last, so it replaces any label or
            // score button chosen above. onClick then sends the user to EditPlayInfoActivity.
            if (mPlayInfoBean.enrollPeopleList.size() == 0 && status < 3 && "2".equals(mPlayInfoBean.enrollStatus)) {
                itemll.setVisibility(View.VISIBLE);
                sumbitTV.setVisibility(View.VISIBLE);
                ruleTV2.setVisibility(View.VISIBLE);
                ruleTV.setVisibility(View.GONE);
                sumbitTV2.setVisibility(View.GONE);
                sumbitTV.setEnabled(true);
                sumbitTV.setText("编辑");
            }


        }
    }

    /**
     * The detail request carries the current user's id, so the reply's enrollStatus reflects this
     * user. Parse errors are only printed, which leaves the screen as it was.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetAppointmentBallDetail");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("activityid", activityid);

        // The request fields are turned into a sorted map by SignUtils.sortedMapSign, and that map
        // is what gets posted.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennisapp.example/api/ydb/activity/apiGetAppointmentBallDetail", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PlayInfoBean> baseData = BaseDataUtil.getDataObject(s, PlayInfoBean.class);
                    // Only status 0 counts as success. Any other status shows the server's msg,
                    // and the previously loaded bean is kept.
                    if (baseData.status == 0) {
                        mPlayInfoBean = baseData.t;
                        updateUI();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the comment list and replaces the adapter contents. showdialog is passed to the
     * callback and also decides whether a non-zero status shows the server's msg.
     */
    private void getComm(final boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTennisCommentList");
        jsonObject.put("activityid", activityid);
        // Only page 1, with up to 50 comments, is requested. Later comments are never loaded on
        // this screen.
        jsonObject.put("pageSize", "50");
        jsonObject.put("pageNum", "1");

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennisapp.example/api/ydb/activity/apiGetTennisCommentList", dataMap, new StringCallbackDefault(ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<PlayCommBean>> basedata = BaseDataUtil.getDataList(s, "commentList", PlayCommBean.class);
                    // On success the adapter is refilled from the "commentList" array. commBeans
                    // is reassigned to match.
                    if (basedata.status == 0) {
                        commBeans = basedata.t;
                        commonAdapter.replaceAll(commBeans);
                    } else if (showdialog) {
                        SToastUtils.show(ctx, basedata.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //新增评论 回复评论
    private void comm(String commentid, String content) {
        // Both endpoints receive the same fields, including commentid. For a new comment it is the
        // empty string.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("activityid", activityid);
        jsonObject.put("commentid", commentid);
        jsonObject.put("content", content);


        String url;
        // An empty commentid means a new comment on the meetup, and a non-empty one means a reply
        // to that comment. Both the biz value and the URL are chosen from this.
        if (TextUtils.isEmpty(commentid)) {
            jsonObject.put("biz", "apiCreateTennisComment");
            url = "http://api.tennisapp.example/api/ydb/activity/apiCreateTennisComment";
        } else {
            jsonObject.put("biz", "apiReplyToComments");
            url = "http://api.tennisapp.example/api/ydb/activity/apiReplyToComments";
        }

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // The false flag is passed to the callback. On success the list is reloaded with
        // showdialog true, so a failed reload shows its message.
        HttpUtils.requestPostForOkGo(ctx, ctx, url, dataMap, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        getComm(true);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only called from the share dialog, which opens only after mPlayInfoBean is loaded. An empty
     * shareUrl stops here with a toast. Platform values other than 4 and 6 do nothing.
     */
    private void doShare(int platform) {
        if (TextUtils.isEmpty(mPlayInfoBean.shareUrl)) {
            SToastUtils.show(ctx, "分享链接有误");
        } else {
            String title = mPlayInfoBean.shareTitle;
            String detail = mPlayInfoBean.shareDetail;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.yue_icon);

            // Platform 4 shares title, detail, the share URL and a fixed app icon. All three
            // results end in a toast.
            if (platform == 4) {
                ShareUtil.shareMedia(ctx, platform, title, detail, mPlayInfoBean.shareUrl, bitmap, new ShareListener() {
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
            } else if (platform == 6) {

                // The mini-program page path carries this meetup's id as a query parameter.
                String path = "pages/tennis/tennisdetail?activityid=" + mPlayInfoBean.activityid;

                Bitmap sharebitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.tennis_share1);
                Bitmap sharebitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.tennis_share2);
                Random random = new Random();
                // nextInt(2) + 1 is 1 or 2. A 2 picks tennis_share1 and a 1 picks tennis_share2,
                // so each share uses one of the two cover images at random.
                int nextInt = random.nextInt(2) + 1;
                Bitmap bitmap1;
                if (nextInt == 2) {
                    bitmap1 = sharebitmap1;
                } else {
                    bitmap1 = sharebitmap2;
                }


                // Besides the text and share URL, this call also gets the randomly chosen cover
                // and the page path built above.
                ShareUtil.shareWxminProgram(ctx, platform, title, detail, mPlayInfoBean.shareUrl, bitmap1, path, new ShareListener() {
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
    }

    //等级要求弹窗
    private void showDialogLevel() {
        // Asks the user to set a tennis self-rating before enrolling. The dialog says the level
        // can be set only once.
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)//
                .content("尚未设置网球自评等级，仅限设置一次，请慎重选择。是否去设置？")//
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())//
                .dismissAnim(new ZoomOutExit())//
                .contentTextSize(14)
                .btnText("取消", "确定")//
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue),
                        ContextCompat.getColor(ctx, R.color.tv_blue))//
                .widthScale(0.8f)
                .show();
        // The dialog cannot be closed by the back key or an outside touch. The user must pick one
        // of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // refresh is set so the detail is reloaded after the user edits their profile.
                // EditUserInfoActivity is opened with type "1".
                refresh = true;
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                IntentUtil.startActivity(ctx, EditUserInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Sends both the viewed user's id and the current user's id, then shows the returned profile
     * in a PlayPersonalDialog. It is shared by the organiser avatar, player avatars and commenter
     * avatars.
     */
    private void getPersonalInfo(String userid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiUserTennisInfo");
        jsonObject.put("userid", userid);
        jsonObject.put("currentuserid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennisapp.example/api/ydb/activity/apiUserTennisInfo", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PlayPersonalBean> baseData = BaseDataUtil.getDataObject(s, PlayPersonalBean.class);
                    if (baseData.status == 0) {
                        // A success reply with no data body shows nothing, and it shows no toast
                        // either.
                        if (baseData.t != null) {
                            new PlayPersonalDialog(ctx, baseData.t).show();
                        }
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
