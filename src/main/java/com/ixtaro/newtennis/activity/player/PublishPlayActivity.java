/*
 * Composes and posts a tennis meetup (约球). onCreate reads orderid, stadiumid and fromtype from the
 * intent, builds the form, then fetches the user's profile through getLevel. If no self-rated
 * level is set, a blocking dialog either closes the screen or sends the user to profile editing.
 * If an orderid was passed, the booked-field list opens at once with that order preselected. The
 * place comes from one of two exclusive sources: a booked field order, which fixes the time window
 * and locks both pickers, or a map point returned to onActivityResult, which clears the times and
 * unlocks the pickers. sumbit validates the form, signs the JSON payload and posts it; on success
 * it posts an EventBus event and moves on to PublishOKActivity.
 */
package com.ixtaro.newtennis.activity.player;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.PoiItem;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.userinfo.EditUserInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.MapToAddressActivity;
import com.ixtaro.newtennis.bean.ValidFieldBean;
import com.ixtaro.newtennis.bean.uidatebean.PersonnalInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.CheckDoubleClick;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.InputManagerHelper;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.AbScrollView;
import com.ixtaro.newtennis.view.dialog.AreaSelectDialog;
import com.ixtaro.newtennis.view.dialog.LevelSelectDialog;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.liushui.textstyleplus.ClickListener;
import org.liushui.textstyleplus.StyleBuilder;
import org.simple.eventbus.EventBus;

/**
 * 发布约球
 */

public class PublishPlayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Besides naming the class, TAG is the EventBus tag under which "publishPlay" is posted after
     * a successful publish.
     */
    public static final String TAG = PublishPlayActivity.class.getSimpleName();
    private AbScrollView abScrollView;
    private EditText addressET;
    private ImageView swichIV;
    private ImageView numMinus1, numMinus2, numMinus3;
    private TextView numTV1, numTV2, numTV3, levelTV, addressTV, startDateTV, endDateTV, ruleTV;
    /**
     * num1 is the lower recruit limit, num2 the upper limit and num3 the organizer count. sumbit
     * sends them as lowerlimit, upperlimit and organizerlimit, and the add buttons cap each one at
     * 99.
     */
    private int num1 = 1, num2 = 1, num3 = 1;
    /**
     * When passed in, getLevel opens the booked-field list straight away with this order
     * preselected. getOrderList then clears it, so later openings start at the first entry.
     */
    private String orderid;
    /**
     * Only the value "2" is sent as type "2"; any other value, null included, sends type "1".
     */
    private String fromtype;

    /**
     * poiItem (map pick) and fieldOrderListBean (booked field) are the two location sources.
     * Choosing one sets the other to null, and sumbit rejects the form when both are null.
     */
    private PoiItem poiItem = null;
    private ValidFieldBean.FieldOrderListBean fieldOrderListBean;
    private EditText payMoneyET, phoneET, titleET, infoET;
    private TextView sumbitTV;
    private LinearLayout addressInfoll, isbandll;
    private ImageView rightEIV, rightSIV;
    /**
     * Set either from a booked order's timestamps or from the pickers. A map pick resets both to
     * null, so the user must pick them again.
     */
    private Date starttimeD, endtimeD;
    /**
     * Set when the level dialog sends the user to EditUserInfoActivity, so that onRestart reloads
     * the profile once on return.
     */
    private boolean refresh;
    /**
     * Starts from the intent extra, which getOrderList uses for preselection, and is replaced by
     * the stadium of a chosen booked field. It is sent only when a booked field is the location
     * source.
     */
    private String stadiumid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishplay);
        setStatusBarLightMode();
        // The extras are read before initView and getLevel, because getLevel's callback may
        // immediately call getOrderList, which needs orderid and stadiumid.
        orderid = getIntentFromBundle("orderid");
        stadiumid = getIntentFromBundle("stadiumid");
        fromtype = getIntentFromBundle("fromtype");
        initView();
        // Called after initView because its callback may touch views, open the level dialog or
        // start getOrderList.
        getLevel();
    }

    private void initView() {
        setBack();
        setTopTitle("发起约球");
        abScrollView = findViewById(R.id.abScrollView);

        addressInfoll = findViewById(R.id.addressInfoll);
        numMinus1 = findViewById(R.id.numMinus1);
        numMinus1.setOnClickListener(this);
        numMinus2 = findViewById(R.id.numMinus2);
        numMinus2.setOnClickListener(this);
        numMinus3 = findViewById(R.id.numMinus3);
        numMinus3.setOnClickListener(this);
        findViewById(R.id.numAdd1).setOnClickListener(this);
        findViewById(R.id.numAdd2).setOnClickListener(this);
        findViewById(R.id.numAdd3).setOnClickListener(this);

        numTV1 = findViewById(R.id.numTV1);
        numTV2 = findViewById(R.id.numTV2);
        numTV3 = findViewById(R.id.numTV3);
        rightSIV = findViewById(R.id.rightSIV);
        rightEIV = findViewById(R.id.rightEIV);
        swichIV = findViewById(R.id.swichIV);
        swichIV.setOnClickListener(this);
        findViewById(R.id.levelll).setOnClickListener(this);
        findViewById(R.id.addressll).setOnClickListener(this);
        levelTV = findViewById(R.id.levelTV);
        addressTV = findViewById(R.id.addressTV);
        addressET = findViewById(R.id.addressET);
        findViewById(R.id.delAddressIV).setOnClickListener(this);
        findViewById(R.id.startDatell).setOnClickListener(this);
        findViewById(R.id.endDatell).setOnClickListener(this);
        findViewById(R.id.noticeIV).setOnClickListener(this);
        startDateTV = findViewById(R.id.startDateTV);
        endDateTV = findViewById(R.id.endDateTV);
        payMoneyET = findViewById(R.id.payMoneyET);
        phoneET = findViewById(R.id.phoneET);
        titleET = findViewById(R.id.titleET);
        infoET = findViewById(R.id.infoET);
        sumbitTV = findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        ruleTV = findViewById(R.id.ruleTV);
        // The lower limit may go down to 0, so its minus button starts enabled. The upper limit
        // starts at its floor of 1, so its minus button starts disabled.
        numMinus1.setEnabled(true);
        numMinus2.setEnabled(false);

        //设置点发起约球，即表示已阅读并同意约球规则
        new StyleBuilder().text("点击发起约球按钮，即表示已阅读并同意").addTextStyle("《约球规则》").backgroundColor(Color.parseColor("#ffffff")).textColor(Color.parseColor("#2196f3")).click(new ClickListener() {
                    @Override
                    public void click(String text) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://app-host.example/api/ydb/inviteTennis.html");
                        bundle.putString("title", "约球规则");
                        bundle.putBoolean("showTitle", false);
                        IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                    }
                }
        ).commit().show(ruleTV);

        // The contact phone is prefilled from the logged-in user and stays editable; sumbit still
        // checks it with StringUtils.isPhone.
        phoneET.setText(App.getInstance().getUserBean().mobile);
        payMoneyET.requestFocus();
        // Binds abScrollView to the activity's input handling with a 20dp offset converted by
        // DensityUtils.
        InputManagerHelper.attachToActivity(this).bind(abScrollView).offset(DensityUtils.dp2px(ctx, 20F));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before reloading, so each return from profile editing triggers only
        // one profile request.
        if (refresh) {
            refresh = false;
            getLevel();
        }
    }

    @Override
    public void onClick(View v) {
        Calendar calendar;
        switch (v.getId()) {
            case R.id.addressll://选择地址
                showAddressDialog();
                break;
            case R.id.delAddressIV:
                addressET.setText("");
                break;
            case R.id.endDatell:
                // A hidden arrow means a booked field has fixed the times, so the tap is ignored
                // and no picker opens.
                if (rightEIV.getVisibility() == View.GONE) {
                    return;
                }
                calendar = Calendar.getInstance();
                TimePickerView endPvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        //date当前选择的时间
                        String datestart = "";
                        String date2 = "";
                        // The start time is checked only when it exists. The dates must match as
                        // yyyyMMdd strings, and the end may not be earlier than the start. For
                        // example, start 14:00 and end 13:30 on the same day is rejected, while an
                        // end equal to the start passes.
                        if (starttimeD != null) {
                            datestart = DateUtil.getStringByFormat(starttimeD, "yyyyMMdd");
                            date2 = DateUtil.getStringByFormat(date, "yyyyMMdd");
                            if (!date2.equals(datestart)) {
                                SToastUtils.show(ctx, "开始和结束时间必须是同一天");
                                return;
                            }
                            if (starttimeD.getTime() > date.getTime()) {
                                SToastUtils.show(ctx, "开始时间不能大于结束时间");
                                return;
                            }
                        }
                        // 60*60*1000*3 = 10,800,000 ms, so the limit is now plus three hours. An
                        // end time at or after that moment is accepted; anything earlier only
                        // shows a toast and leaves endtimeD unchanged.
                        long threehour = System.currentTimeMillis() + 60 * 60 * 1000 * 3L;
                        if (date.getTime() < threehour) {
                            SToastUtils.show(ctx, "需提前3小时发起约球");
                        } else {
                            endtimeD = date;
                            endDateTV.setText(DateUtil.getStringByFormat(date, "yyyy年M月d日 HH:mm"));
                        }
                    }
                }).setType(new boolean[]{true, true, true, true, true, false})
                        .isCyclic(new boolean[]{false, false, true, true, true, true})
                        .setRang(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1)
                        .build();
                // The wheel starts at the existing end time. Failing that it starts at the start
                // time, so an end on the same day is quick to pick. Failing both it starts at now
                // plus 3 hours and 1 minute, which lies just past the 3-hour limit.
                if (endtimeD == null) {
                    if (starttimeD != null) {
                        calendar.setTime(starttimeD);
                        endPvTime.setDate(calendar);
                    } else {
                        calendar.add(Calendar.HOUR_OF_DAY, 3);
                        calendar.add(Calendar.MINUTE, 1);
                        endPvTime.setDate(calendar);
                    }
                } else {
                    calendar.setTime(endtimeD);
                    endPvTime.setDate(calendar);
                }
                endPvTime.show();
                break;
            case R.id.levelll://选择等级
                showLevelDialog();
                break;
            case R.id.noticeIV:
                UIDialog.showDialog(ctx, "悄悄约是专门针对熟人好友发布的约球活动，仅发起人列表可见，且仅能通过发起人分享及邀请链接参与报名");
                break;
            case R.id.numAdd1:
                numMinus1.setEnabled(true);
                num1++;
                // Clamped rather than refused, so repeated taps at 99 keep showing 99.
                if (num1 > 99) {
                    num1 = 99;
                }
                numTV1.setText("" + num1);
                break;
            case R.id.numAdd2:
                numMinus2.setEnabled(true);
                num2++;
                if (num2 > 99) {
                    num2 = 99;
                }
                numTV2.setText("" + num2);
                break;
            case R.id.numAdd3:
                numMinus3.setEnabled(true);
                num3++;
                if (num3 > 99) {
                    num3 = 99;
                }
                numTV3.setText("" + num3);
                break;
            case R.id.numMinus1:
                // Above 1 the count steps down by one. At 1 it becomes 0 and the button is
                // disabled until numAdd1 enables it again.
                if (num1 > 1) {
                    num1--;
                } else {
                    num1 = 0;
                    numMinus1.setEnabled(false);
                }
                numTV1.setText("" + num1);
                break;
            case R.id.numMinus2:
                // Above 2 the count steps down by one. At 2 or below it is set to 1 and the button
                // is disabled, so the upper limit stays at least 1.
                if (num2 > 2) {
                    num2--;
                } else {
                    num2 = 1;
                    numMinus2.setEnabled(false);
                }
                numTV2.setText("" + num2);
                break;
            case R.id.numMinus3:
                // Same stepping as the lower limit: the organizer count can reach 0, and doing so
                // disables this button.
                if (num3 > 1) {
                    num3--;
                } else {
                    num3 = 0;
                    numMinus3.setEnabled(false);
                }
                numTV3.setText("" + num3);
                break;
            case R.id.startDatell://开始时间
                if (rightSIV.getVisibility() == View.GONE) {
                    return;
                }
                calendar = Calendar.getInstance();
                TimePickerView startPvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        //date当前选择的时间
                        String datestart = "";
                        String date2 = "";
                        // Mirror of the end picker's check: the start must fall on the same
                        // yyyyMMdd day as an existing end and must not be later than it.
                        if (endtimeD != null) {
                            datestart = DateUtil.getStringByFormat(endtimeD, "yyyyMMdd");
                            date2 = DateUtil.getStringByFormat(date, "yyyyMMdd");
                            if (!date2.equals(datestart)) {
                                SToastUtils.show(ctx, "开始和结束时间必须是同一天");
                                return;
                            }
                            if (endtimeD.getTime() < date.getTime()) {
                                SToastUtils.show(ctx, "开始时间不能大于结束时间");
                                return;
                            }
                        }
                        // The start time must be strictly later than now plus 3 hours, since the
                        // <= test rejects equality. The end check accepts equality.
                        long threehour = System.currentTimeMillis() + 60 * 60 * 1000 * 3L;

                        if (date.getTime() <= threehour) {
                            SToastUtils.show(ctx, "需提前3小时发起约球");
                        } else {
                            starttimeD = date;
                            startDateTV.setText(DateUtil.getStringByFormat(date, "yyyy年M月d日 HH:mm"));
                        }
                    }
                })
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .isCyclic(new boolean[]{false, false, true, true, true, true})
                        .setRang(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1)
                        .build();
                // With no start chosen, the wheel opens at now plus 3 hours and 1 minute, just
                // past the limit. Otherwise it opens at the current start time.
                if (starttimeD == null) {

                    calendar.add(Calendar.HOUR_OF_DAY, 3);
                    calendar.add(Calendar.MINUTE, 1);
                    startPvTime.setDate(calendar);
                } else {
                    calendar.setTime(starttimeD);
                    startPvTime.setDate(calendar);
                }
                startPvTime.show();
                break;
            case R.id.sumbitTV:
                // Rapid repeat taps are dropped so that one tap sends at most one create request.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // The keyboard is hidden before validation, so that sumbit's error toasts are not
                // covered.
                KeyboardUtils.hideSoftInput(ctx);
                sumbit();
                break;
            case R.id.swichIV:
                // The selected state is the private (悄悄约) flag: turning it on shows the
                // explanation dialog. sumbit sends privateflag "0" when it is selected and "1"
                // otherwise.
                swichIV.setSelected(!swichIV.isSelected());
                if (swichIV.isSelected()) {
                    UIDialog.showDialog(ctx, "悄悄约是专门针对熟人好友发布的约球活动，仅发起人列表可见，且仅能通过发起人分享及邀请链接参与报名");
                }
                break;
        }
    }

    //等级选择的弹窗
    private void showLevelDialog() {
        new LevelSelectDialog(ctx, "2.0", new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int clickType, int currentP, String s) {
                // The chosen string is shown verbatim. sumbit sends "不限" as "0.0" and any other
                // level as it stands.
                levelTV.setText(s);
            }
        }).show();
    }

    //选择地址的弹窗
    private void showAddressDialog() {
        final String[] str = {"已订场地", "自选场地"};
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, str, null);
        dialog.isTitleShow(false).show();
        dialog.itemTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333));

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Position 0 fetches the user's booked fields. Position 1 opens the map picker
                // with request code 100, which onActivityResult matches.
                if (position == 0) {//已订场地
                    TCAgent.onEvent(ctx, "约球_选择已定场地");
                    getOrderList();
                } else {//自选场地
                    TCAgent.onEvent(ctx, "约球_选择自选场地");
                    IntentUtil.startActivityForResult(ctx, MapToAddressActivity.class, 100, null);
                }
            }
        });
    }

    //发起约球
    private void sumbit() {
        // Checks run in a fixed order, and the first failure shows a toast and returns without any
        // request. For example, lower 5 and upper 3 fails here before the level is even read.
        if (num1 > num2) {
            SToastUtils.show(ctx, "招募人数范围有误");
            return;
        }

        String level = levelTV.getText().toString();
        if (TextUtils.isEmpty(level)) {
            SToastUtils.show(ctx, "未填写等级");
            return;
        }
        // Either source is enough; the free-text address is read but not required.
        if (poiItem == null && fieldOrderListBean == null) {
            SToastUtils.show(ctx, "未选择地址");
            return;
        }
        // This text is used only when poiItem is set, and it is appended after the city and
        // district names in the address field.
        String address = addressET.getText().toString();
        if (starttimeD == null) {
            SToastUtils.show(ctx, "未选择开始时间");
            return;
        }
        if (endtimeD == null) {
            SToastUtils.show(ctx, "未选择结束时间");
            return;
        }

        String phone = phoneET.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            SToastUtils.show(ctx, "联系电话不能为空");
            return;
        }
        if (!StringUtils.isPhone(phone)) {
            SToastUtils.show(ctx, "手机号码格式不正确");
            return;
        }
        String title = titleET.getText().toString();
        if (TextUtils.isEmpty(title)) {
            SToastUtils.show(ctx, "约球的标题不能为空");
            return;
        }
        String info = infoET.getText().toString().trim();
        String payMoney = payMoneyET.getText().toString().trim();
        if (TextUtils.isEmpty(payMoney)) {
            SToastUtils.show(ctx, "金额不能为空");
            return;
        }
        // Unparseable text falls back to the default -1 and is rejected like a negative amount.
        // "0" and positive values pass, so a zero fee is accepted.
        if (StringUtils.string2float(payMoney, -1F) < 0) {
            SToastUtils.show(ctx, "金额输入有误");
            return;
        }

        TCAgent.onEvent(ctx, "约球_发起约球");
        // With a booked field, the map fields (stadiumname, lng, lat, address, province, city,
        // county) are sent empty and stadiumid plus fieldorderid carry the place. With a map pick
        // it is the other way round.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCreateAppointmentBall");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("cityid", App.getInstance().cityid);
        jsonObject.put("stadiumname", poiItem == null ? "" : poiItem.getTitle());
        jsonObject.put("lng", poiItem == null ? "" : poiItem.getLatLonPoint().getLongitude() + "");
        jsonObject.put("lat", poiItem == null ? "" : poiItem.getLatLonPoint().getLatitude() + "");
        jsonObject.put("name", title);
        jsonObject.put("validstarttime", DateUtil.getStringByFormat(starttimeD, "yyyy-MM-dd HH:mm:ss"));
        jsonObject.put("validendtime", DateUtil.getStringByFormat(endtimeD, "yyyy-MM-dd HH:mm:ss"));
        jsonObject.put("stadiumid", fieldOrderListBean == null ? "" : stadiumid);
        jsonObject.put("upperlimit", num2 + "");
        jsonObject.put("lowerlimit", num1 + "");
        jsonObject.put("description", info);
        jsonObject.put("expense", payMoney);
        jsonObject.put("fieldorderid", fieldOrderListBean == null ? "" : fieldOrderListBean.fieldorderid);
        jsonObject.put("skillslevel", "不限".equals(level) ? "0.0" : level);
        jsonObject.put("telephone", phone);
        // Built as city name + district name + edited text; for example city "A市", district "B区"
        // and text "C路1号" give "A市B区C路1号".
        jsonObject.put("address", poiItem == null ? "" : poiItem.getCityName() + poiItem.getAdName() + address);
        jsonObject.put("organizerlimit", num3 + "");
        jsonObject.put("bindfield", "0");
        jsonObject.put("provincename", poiItem == null ? "" : poiItem.getProvinceName());
        jsonObject.put("cityname", poiItem == null ? "" : poiItem.getCityName());
        jsonObject.put("countyname", poiItem == null ? "" : poiItem.getAdName());
        jsonObject.put("privateflag", swichIV.isSelected() ? "0" : "1");
        jsonObject.put("type", "2".equals(fromtype) ? "2" : "1");
        // The payload is turned into a sorted map with a signature by SignUtils and posted as the
        // form body.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://app-host.example/api/ydb/activity/apiCreateAppointmentBall", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String bodyStr, Call call, Response response) {

            }

            @Override
            public void onAfter(String bodyStr, Exception e) {
                super.onAfter(bodyStr, e);
                // An empty body shows nothing here, and any parse exception below is only logged,
                // so the form stays open for another try.
                if (!TextUtils.isEmpty(bodyStr)) {
                    try {
                        BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(bodyStr, JSONObject.class);
                        // On status 0 the share and stadium fields from the response's t object
                        // are handed to PublishOKActivity. finish then removes the form from the
                        // back stack, so Back does not reopen a filled form that was already
                        // published.
                        if (baseData.status == 0) {//成功发布
                            SToastUtils.show(ctx, "发布成功");
                            TCAgent.onEvent(ctx, "约球_约球发起成功");
                            EventBus.getDefault().post(TAG, "publishPlay");
                            Bundle bundle = new Bundle();
                            bundle.putString("activityid", baseData.t.getString("activityid"));
                            bundle.putString("shareTitle", baseData.t.getString("shareTitle"));
                            bundle.putString("shareDetail", baseData.t.getString("shareDetail"));
                            bundle.putString("shareUrl", baseData.t.getString("shareUrl"));
                            bundle.putString("couponid", baseData.t.getString("couponid"));

                            bundle.putString("stadiumid", baseData.t.getString("stadiumid"));
                            bundle.putString("stadiumName", baseData.t.getString("stadiumName"));
                            bundle.putString("stadiumImg", baseData.t.getString("stadiumImg"));
                            bundle.putString("stadiumAttentionStatus", baseData.t.getString("stadiumAttentionStatus"));
                            IntentUtil.startActivity(ctx, PublishOKActivity.class, bundle);
                            finish();
                        } else {
                            // A non-zero status shows the server's msg text and keeps the form as
                            // it is.
                            SToastUtils.show(ctx, baseData.msg);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    //获取已订场地的列表
    private void getOrderList() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetValidFieldOrderList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://app-host.example/api/ydb/activity/apiGetValidFieldOrderList", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String bodyStr, Call call, Response response) {
                try {
                    // Parses the "orderList" array: each ValidFieldBean is one stadium holding its
                    // own fieldOrderList of bookings.
                    BaseData<ArrayList<ValidFieldBean>> baseData = BaseDataUtil.getDataList(bodyStr, "orderList", ValidFieldBean.class);
                    if (baseData.status == 0) {
                        // An empty list only shows a toast, and no dialog opens.
                        if (baseData.t.size() == 0) {
                            SToastUtils.show(ctx, "未订场或已订场地在3小时内");
                        } else {
                            int parentindex = 0, childindex = 0;
                            // Preselection is used only when an orderid was passed in. parentindex
                            // ends at the last stadium whose stadiumid matches, and childindex at
                            // the position of orderid inside a matching stadium; with no match
                            // both stay 0.
                            if (!TextUtils.isEmpty(orderid)) {
                                for (int i = 0; i < baseData.t.size(); i++) {
                                    if (stadiumid.equals(baseData.t.get(i).stadiumid)) {
                                        parentindex = i;
                                        for (int j = 0; j < baseData.t.get(i).fieldOrderList.size(); j++) {
                                            if (orderid.equals(baseData.t.get(i).fieldOrderList.get(j).orderid)) {
                                                childindex = j;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Cleared so that later taps on "已订场地" open the dialog at the
                                // first entry, not at the passed-in order.
                                orderid = "";
                            }
                            //选择已订场地
                            AreaSelectDialog areaSelectDialog = new AreaSelectDialog(ctx, parentindex, childindex, baseData.t, new OnItemClickListener<ValidFieldBean>() {
                                @Override
                                public void onItemClick(int clickType, int currentP, ValidFieldBean s) {
                                    selectValidField(currentP, s);
                                }
                            });
                            areaSelectDialog.show();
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

    //选择已订场的某个场地 currentP 是子页面的索引
    private void selectValidField(int currentP, ValidFieldBean v) {
        // The free-address row and both picker arrows are hidden. onClick checks the arrows and
        // ignores picker taps, so the booked window cannot be edited.
        addressInfoll.setVisibility(View.GONE);
        // Nulled so that sumbit sends the booked-field fields rather than stale map data.
        poiItem = null;
        fieldOrderListBean = v.fieldOrderList.get(currentP);
        addressTV.setText(v.stadiumName);
        // The chosen stadium replaces the intent value and is what sumbit sends as stadiumid.
        stadiumid = v.stadiumid;
        rightSIV.setVisibility(View.GONE);
        rightEIV.setVisibility(View.GONE);
        startDateTV.setText(DateUtil.stamp2Date(fieldOrderListBean.startdateTime, "yyyy年M月d日 HH:mm"));
        endDateTV.setText(DateUtil.stamp2Date(fieldOrderListBean.enddateTime, "yyyy年M月d日 HH:mm"));
        // The booking times are strings of seconds and are multiplied by 1000 for Date; for
        // example "3600" becomes 3,600,000 ms.
        starttimeD = new Date(StringUtils.string2long(fieldOrderListBean.startdateTime) * 1000L);
        endtimeD = new Date(StringUtils.string2long(fieldOrderListBean.enddateTime) * 1000L);

        //selfflag为0时提示场地不再自动退订
        if ("0".equals(fieldOrderListBean.selfflag)) {
            UIDialog.showDialog(ctx, "因运营调整，若约球未达成，该场地将不再自动退订！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 from showAddressDialog together with result code 100 counts as a
        // map pick. Any other result, such as backing out, leaves the form unchanged.
        if (requestCode == 100 && resultCode == 100) {
            // A map pick replaces any booked field, so the booked order is dropped to keep the two
            // sources exclusive.
            fieldOrderListBean = null;
            poiItem = data.getParcelableExtra("poiItem");
            addressTV.setText(poiItem.getTitle());
            addressInfoll.setVisibility(View.VISIBLE);
            // The POI snippet is prefilled as an editable street address, which sumbit later
            // appends to the city and district names.
            addressET.setText(poiItem.getSnippet());
            // A map pick has no booked time window, so the pickers are unlocked and the previous
            // times are cleared for a fresh choice.
            rightSIV.setVisibility(View.VISIBLE);
            rightEIV.setVisibility(View.VISIBLE);
            starttimeD = null;
            endtimeD = null;
            startDateTV.setText("");
            endDateTV.setText("");
        }
    }

    //获取自己的等级
    private void getLevel() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "getPersonnalInfo");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        // The loading indicator is shown before the request and hidden in onAfter, unless
        // getOrderList takes it over.
        showLoading();
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://app-host.example/api/ydb/account/getPersonnalInfo", dataMap, new StringCallbackDefault(ctx, false) {
            // Set only when this callback has started getOrderList, so that onAfter leaves the
            // loading indicator to that request.
            private boolean loadsOrders;

            @Override
            public void onSuccess(String bodyStr, Call call, Response response) {
                try {
                    BaseData<PersonnalInfoBean> baseData = BaseDataUtil.getDataObject(bodyStr, PersonnalInfoBean.class);
                    if (baseData.status == 0) {
                        // The profile fields are copied into the shared user bean in App, so other
                        // screens reading it see the refreshed values.
                        App.getInstance().getUserBean().enablelevel = baseData.t.enablelevel;
                        App.getInstance().getUserBean().personal = baseData.t.personal;
                        App.getInstance().getUserBean().ranking = baseData.t.ranking;
                        App.getInstance().getUserBean().mHeadUrl = baseData.t.headImage;
                        App.getInstance().getUserBean().nickname = baseData.t.nickName;

                        if ("0".equals(baseData.t.enablelevel)) {//未设置网球自评级别
                            // The dialog blocks the form until the user either leaves or goes to
                            // set a level.
                            showDialogLevel();
                        } else {
                            // With a level set and an orderid passed in, the booked-field list is
                            // loaded and opened with that order preselected.
                            if (!TextUtils.isEmpty(orderid)) {
                                loadsOrders = true;
                                getOrderList();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String bodyStr, Exception e) {
                super.onAfter(bodyStr, e);
                // When the booked-field list is loading for an orderid, the indicator is left up
                // here and that request hides it.
                if (!loadsOrders) {
                    hideLoading();
                }
            }
        });
    }

    //提示未设置网球等级的弹窗
    private void showDialogLevel() {
        // The dialog cannot be dismissed by tapping outside or pressing Back, so one of its two
        // buttons must be chosen.
        NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("尚未设置网球自评等级，仅限设置一次，请慎重选择。是否去设置？")
                .contentGravity(Gravity.CENTER)//内容显示位置
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // "取消" closes the dialog and the whole screen, since the form is not offered
                // without a self-rated level.
                dialog.superDismiss();
                finish();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.superDismiss();
                // "确定" marks refresh, so that on return onRestart calls getLevel again, which
                // shows this dialog once more if the level is still "0". Profile editing is opened
                // with type "1".
                refresh = true;
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                IntentUtil.startActivity(ctx, EditUserInfoActivity.class, bundle);
            }
        });
    }
}
