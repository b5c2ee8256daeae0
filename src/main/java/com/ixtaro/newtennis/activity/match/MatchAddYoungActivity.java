/*
 * Looks up a youth player by ID-card number or an "fr"-prefixed code, checks the player against
 * the match's limit rule, binds the player on the server and returns it to the calling screen.
 * onCreate reads the intent extras, and the query button or a pick from the bound-youth dialog
 * (getList) runs query. A successful query fills mUserInfo, mLimitRule and the form. The add
 * button validates the form against those two objects, then createyoung posts the bind and returns
 * the player unless its custid is already in peopleBeans. A query must succeed before submitting,
 * and editing the number afterwards forces a new query.
 */
package com.ixtaro.newtennis.activity.match;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.MatchUserBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.EdittextTransInformation;
import com.ixtaro.newtennis.utils.IdCardUtils;
import com.ixtaro.newtennis.utils.InputManagerHelper;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.AbScrollView;
import com.ixtaro.newtennis.view.dialog.AddYoungDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 青少年添加页面
 */
public class MatchAddYoungActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = MatchAddYoungActivity.class.getSimpleName();
    private EditText cardET, nameET, contentET;
    private CheckBox sex_male, sex_famale;
    private TextView birthdayTV;
    /**
     * Match id, sent as matchid by the new-entry lookup and the list request.
     */
    private String id;
    /**
     * Only "1" turns on the age and gender checks in query and the manual gender and birthday
     * checks on submit.
     */
    private String isidcard;
    /**
     * When non-empty, the remark row is shown, uses this text as its hint, and a remark becomes
     * required.
     */
    private String otherremark;
    /**
     * "0" selects the new-entry lookup endpoint with matchid; any other value selects the edit
     * endpoint and sends teamid.
     */
    private String teamid;
    private TextView sumbiTV;
    private LinearLayout idcardll;
    private LinearLayout orderll;

    /**
     * Players already on the caller's list, used by createyoung to reject a duplicate custid;
     * never null after onCreate.
     */
    private ArrayList<MatchUserBean> peopleBeans;
    /**
     * Birthday from the picker or from a query result; null means none is chosen, which blocks
     * submitting an fr code when isidcard is "1".
     */
    private Date birthdatDate;
    /**
     * Set together only by a query that passes its checks and cleared at the start of every query,
     * so both non-null means the last lookup was accepted.
     */
    private JSONObject mUserInfo, mLimitRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slide-up entry animation; finish() plays the matching slide-down exit.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchaddyoung);
        setStatusBarLightMode();

        id = getIntentFromBundle("id");
        isidcard = getIntentFromBundle("isidcard");
        otherremark = getIntentFromBundle("otherremark");
        teamid = getIntentFromBundle("teamid");
        // A missing or unparsable extra leaves null, so it is replaced by an empty list to keep
        // the duplicate loop in createyoung safe.
        peopleBeans = JSONUtil.parseArray(getIntentFromBundle("peopleBeans"), MatchUserBean.class);

        if (peopleBeans == null)
            peopleBeans = new ArrayList<>();

        initView();

        InputManagerHelper.attachToActivity(ctx).bind((AbScrollView) findViewById(R.id.abScrollView)).offset(5);
    }

    private void initView() {
        setBack();

        findViewById(R.id.itemll1).setOnClickListener(this);
        cardET = findViewById(R.id.cardET);
        sex_male = findViewById(R.id.sex_male);
        sex_famale = findViewById(R.id.sex_famale);
        birthdayTV = findViewById(R.id.birthdayTV);
        contentET = findViewById(R.id.contentET);
        findViewById(R.id.queryTV).setOnClickListener(this);
        findViewById(R.id.birthdayll).setOnClickListener(this);
        idcardll = findViewById(R.id.idcardll);
        orderll = findViewById(R.id.orderll);
        nameET = findViewById(R.id.nameET);
        sumbiTV = findViewById(R.id.sumbiTV);
        sumbiTV.setOnClickListener(this);

        // The remark row appears only when the caller passed otherremark.
        orderll.setVisibility(TextUtils.isEmpty(otherremark) ? View.GONE : View.VISIBLE);
        contentET.setHint(otherremark);
        cardET.setTransformationMethod(new EdittextTransInformation());

        sex_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed limits the mirroring to user taps, so query's programmatic
                // setChecked(false) on both boxes does not flip the other one back on. Example:
                // tapping male to checked unchecks female, and tapping male again to unchecked
                // checks female.
                if (buttonView.isPressed()) {
                    sex_famale.setChecked(!isChecked);
                }
            }
        });

        sex_famale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    sex_male.setChecked(!isChecked);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemll1: // 已绑定青少年列表
                getList();
                break;
            case R.id.queryTV: // 查询
                String string = cardET.getText().toString().trim();
                if (TextUtils.isEmpty(string)) {
                    SToastUtils.show(ctx, "证件号不能为空");
                } else {
                    query(string);
                }
                break;
            case R.id.birthdayll: // 时间
                // This calendar first supplies the current year as the picker's upper bound, then
                // is reset to the stored date below.
                Calendar calendar = Calendar.getInstance();
                TimePickerView pvTime = new TimePickerBuilder(MatchAddYoungActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        birthdatDate = date;
                        birthdayTV.setText(DateUtil.getStringByFormat(birthdatDate, "yyyy-MM-dd"));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})// 年月日时分秒 的显示与否
                        .isCyclic(new boolean[]{false, false, true, false, false, false})
                        .setRang(1900, calendar.get(Calendar.YEAR))// 设置年份范围
                        .build();
                // Opens on the last chosen birthday, or today when none has been picked.
                calendar.setTime(birthdatDate == null ? new Date() : birthdatDate);
                pvTime.setDate(calendar);// 弹出选择器时重新设置当前选中时间
                pvTime.show();
                break;
            case R.id.sumbiTV: // 添加
                // Submitting needs an accepted query; query clears both fields first, so a
                // rejected lookup keeps this branch blocked.
                if (mLimitRule == null || mUserInfo == null) {
                    SToastUtils.show(ctx, "先查询队员信息");
                } else {
                    String name = nameET.getText().toString().trim();
                    String remark = contentET.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        SToastUtils.show(ctx, "名字不能为空");
                    } else {
                        // If the number was edited after the query, it no longer equals the
                        // queried idcardnumber, and the user must query again.
                        String idcard = cardET.getText().toString().trim();
                        MatchUserBean userBean = new MatchUserBean();
                        // Number, birthday, gender and skill level come from the lookup; only name
                        // and remark come from the form.
                        userBean.idcardnumber = mUserInfo.getString("idcardnumber");
                        userBean.name = name;
                        userBean.remark = remark;
                        userBean.birth_day = mUserInfo.getString("birth_day");
                        userBean.gender = mUserInfo.getString("gender");
                        userBean.skillslevel = mUserInfo.getString("skillslevel");

                        if (!idcard.equals(userBean.idcardnumber)) {
                            SToastUtils.show(ctx, "请重新查询队员信息");
                            return;
                        } else if (!"1".equals(isidcard) || !idcard.startsWith("fr")) { // 只有 fr 开头的证件才需要校验手动填写的性别和生日
                        } else {
                            // Limits are second timestamps, and "0" disables a bound. The birth
                            // second must be ≤ age_min and ≥ age_max. Example: age_min 1000 and
                            // age_max 500 accept a birth of 800, reject 1200 on age_min and reject
                            // 400 on age_max.
                            String age_min = mLimitRule.getString("age_min");
                            String age_max = mLimitRule.getString("age_max");
                            String gender_limit = mLimitRule.getString("gender_limit");
                            if (sex_male.isChecked() || sex_famale.isChecked()) {
                                String gender = sex_male.isChecked() ? "1" : "2"; // 1:男 ,2:女
                                String birthay;
                                if (birthdatDate == null) {
                                    SToastUtils.show(ctx, "请选择生日");
                                    return;
                                } else {
                                    // The birthday is parsed back from the displayed yyyy-MM-dd
                                    // text, dropping the picker's time of day, and divided by 1000
                                    // to get seconds like the server values.
                                    birthay = DateUtil.timeToDate(birthdayTV.getText().toString(), "yyyy-MM-dd").getTime() / 1000 + "";
                                }
                                // A gender_limit of "0" allows either gender; otherwise it must
                                // equal "1" or "2" as chosen.
                                if ("0".equals(gender_limit) || gender.equals(gender_limit)) {
                                    long birth_dayl = StringUtils.string2long(birthay);
                                    if ("0".equals(age_min) || birth_dayl <= (StringUtils.string2long(age_min))) {
                                        if ("0".equals(age_max) || birth_dayl >= (StringUtils.string2long(age_max))) {
                                            userBean.birth_day = birth_dayl + "";
                                            userBean.gender = gender;
                                        } else {
                                            SToastUtils.show(ctx, "年龄不符，年龄限制为" + (StringUtils.string2long(age_max)) + "岁以上");
                                            return;
                                        }
                                    } else {
                                        SToastUtils.show(ctx, "年龄不符，年龄限制为" + (StringUtils.string2long(age_min)) + "岁以下");
                                        return;
                                    }
                                } else {
                                    SToastUtils.show(ctx, "性别不符，限制" + ("1".equals(gender_limit) ? "男性" : "女性"));
                                    return;
                                }
                            } else {
                                SToastUtils.show(ctx, "请选择性别");
                                return;
                            }

                        }

                        // A max_level of 0 means no cap. The cap applies on every path, using the
                        // skill level from the lookup. Example: max 3.5 rejects a skill of 4.0.
                        double max_level = StringUtils.string2double(mLimitRule.getString("max_level"));
                        if (0d != max_level) {
                            double skillslevel = StringUtils.string2double(userBean.skillslevel);
                            if (skillslevel > max_level) {
                                SToastUtils.show(ctx, "等级不符，等级限制为" + max_level + "以下");
                                return;
                            }
                        }

                        // A remark is required only when the caller supplied otherremark.
                        if (!TextUtils.isEmpty(otherremark) && TextUtils.isEmpty(remark)) {
                            SToastUtils.show(ctx, "需求信息不能为空");
                            return;
                        }

                        // 添加
                        createyoung(userBean);
                    }
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Also reached after a successful bind, so the exit animation plays there too.
        super.finish();
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }

    /**
     * Clears the previous result and form first, so a rejected or failed lookup leaves submit
     * blocked until a later lookup is accepted.
     */
    private void query(String idcard) {
        mUserInfo = null;
        mLimitRule = null;
        nameET.setText("");
        sex_famale.setChecked(false);
        sex_male.setChecked(false);
        birthdayTV.setText("");

        // fr-prefixed codes skip the ID-card format check and always go to the server.
        if (!idcard.startsWith("fr") && !IdCardUtils.checkId(idcard)) {
            SToastUtils.show(ctx, "身份证格式不对");
        } else {
            JSONObject object = new JSONObject();
            object.put("userid", App.getInstance().getUserBean().getMatchUserid());
            object.put("idcard", idcard);
            String url;
            // A teamid of "0" means a new entry keyed by match id; otherwise the edit endpoint is
            // keyed by team id.
            if ("0".equals(teamid)) {
                url = "http://match.appserver.example/appapi/apply/api-get-player-info-and-limit-rule-young";
                object.put("biz", "api-get-player-info-and-limit-rule-young");
                object.put("matchid", id);
            } else {
                url = "http://match.appserver.example/appapi/apply/api-get-player-info-and-limit-rule-young-edit";
                object.put("biz", "api-get-player-info-and-limit-rule-young-edit");
                object.put("teamid", teamid);
            }

            // The parameters go through SignUtils into a SortedMap, which becomes the JSON body.
            SortedMap<String, String> map = SignUtils.sortedMapSign(object);
            HttpUtils.postRequest(ctx, url).upJson(JSON.toJSONString(map))
                    .execute(new StringCallbackDefault(ctx) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                BaseData<JSONObject> data = BaseDataUtil.getDataObject(s, JSONObject.class);
                                // 请求成功
                                if (data.status == 0 || data.status == 3) {
                                    // 用户信息
                                    JSONObject userInfo = data.t.getJSONObject("userInfo");
                                    // With no user record, a blank one is built around the queried
                                    // number. A birth_day of "0" marks it unknown so the ID-based
                                    // filling below can run.
                                    if (userInfo == null) {
                                        userInfo = new JSONObject();
                                        userInfo.put("name", "");
                                        userInfo.put("idcardnumber", idcard);
                                        userInfo.put("gender", "");
                                        userInfo.put("birth_day", "0");
                                        userInfo.put("mobile", "");
                                        userInfo.put("custid", "");
                                    }
                                    String name = userInfo.getString("name");
                                    String idcardnumber = userInfo.getString("idcardnumber");
                                    String gender = userInfo.getString("gender");
                                    String birth_day = userInfo.getString("birth_day"); // 秒级时间戳
                                    userInfo.getString("mobile");
                                    userInfo.getString("custid");

                                    // For non-fr numbers, a bad format only warns and processing
                                    // continues.
                                    if (!idcardnumber.startsWith("fr")) {
                                        if (!IdCardUtils.checkId(idcardnumber)) {
                                            SToastUtils.show(ctx, "身份证格式不对");
                                        }
                                        // 从身份证号取出生日期和性别
                                        if (TextUtils.isEmpty(birth_day) || "0".equals(birth_day)) {
                                            // Characters 7 to 14 of the queried number are read as
                                            // yyyyMMdd, e.g. "20050101", then converted to
                                            // seconds. A number too short throws, the catch below
                                            // swallows it, and nothing is accepted.
                                            birth_day = DateUtil.timeToDate(idcard.substring(6, 14), "yyyyMMdd").getTime() / 1000 + "";
                                            userInfo.put("birth_day", birth_day);
                                        }
                                        if (TextUtils.isEmpty(gender) || "0".equals(gender)) {
                                            // The 17th character's parity gives the gender: odd
                                            // becomes "1" (male), e.g. 3, and even becomes "2"
                                            // (female), e.g. 4.
                                            int i = StringUtils.string2Int(idcard.substring(16, 17));
                                            if (i % 2 == 1)
                                                gender = "1";
                                            else
                                                gender = "2";
                                            userInfo.put("gender", gender);
                                        }
                                    }

                                    // 限制
                                    JSONObject limitRule = data.t.getJSONObject("limitRule");
                                    String age_min = limitRule.getString("age_min"); // 最小年龄
                                    String age_max = limitRule.getString("age_max"); // 最大年龄
                                    String gender_limit = limitRule.getString("gender_limit");

                                    // By default the manual gender and birthday row is hidden and
                                    // the number is editable; the branches below may show the row
                                    // or lock the field.
                                    idcardll.setVisibility(View.GONE);
                                    cardET.setFocusable(true);
                                    cardET.setFocusableInTouchMode(true);
                                    // Without isidcard "1", the lookup is accepted with no age or
                                    // gender check.
                                    if (!"1".equals(isidcard)) {
                                        mUserInfo = userInfo;
                                        mLimitRule = limitRule;
                                        nameET.setText(name);
                                        if (!TextUtils.isEmpty(name)) {
                                            // A found name locks the number field, so it cannot
                                            // drift from the accepted lookup. The list dialog can
                                            // still set it through setText.
                                            cardET.setFocusable(false);
                                            cardET.setFocusableInTouchMode(false);
                                        }
                                    } else if (!idcardnumber.startsWith("fr")) {
                                        long birth_dayl = StringUtils.string2long(birth_day);
                                        // 年龄最小限制
                                        if (!"0".equals(age_min)) {
                                            long age_minl = StringUtils.string2long(age_min);
                                            // A birth second of 0 means unknown and skips the
                                            // check. Otherwise a birth after age_min is rejected,
                                            // matching the submit rule.
                                            if (birth_dayl != 0 && birth_dayl > age_minl) {
                                                SToastUtils.show(ctx, "年龄不符");
                                                return;
                                            }
                                        }
                                        // 年龄最大限制
                                        if (!"0".equals(age_max)) {
                                            long age_maxl = StringUtils.string2long(age_max);
                                            if (birth_dayl != 0 && birth_dayl < age_maxl) {
                                                SToastUtils.show(ctx, "年龄不符");
                                                return;
                                            }
                                        }

                                        // 性别限制
                                        if (!"0".equals(gender_limit) && !TextUtils.isEmpty(gender) && !"0".equals(gender)) {
                                            if (!gender.equals(gender_limit)) {
                                                SToastUtils.show(ctx, "性别不符，限制" + ("1".equals(gender_limit) ? "男性" : "女性"));
                                                return;
                                            }
                                        }

                                        mUserInfo = userInfo;
                                        mLimitRule = limitRule;
                                        nameET.setText(name);
                                        if (!TextUtils.isEmpty(name)) {
                                            cardET.setFocusable(false);
                                            cardET.setFocusableInTouchMode(false);
                                        }
                                    } else {
                                        // fr codes show the manual row prefilled from the server.
                                        // Their limits are checked on submit instead, because the
                                        // user may change these values.
                                        idcardll.setVisibility(View.VISIBLE);

                                        mUserInfo = userInfo;
                                        mLimitRule = limitRule;
                                        nameET.setText(name);
                                        sex_male.setChecked("1".equals(gender));
                                        sex_famale.setChecked("2".equals(gender));
                                        if (!TextUtils.isEmpty(birth_day) && !"0".equals(birth_day)) {
                                            birthdayTV.setText(DateUtil.stamp2Date(birth_day, "yyyy-MM-dd"));
                                            // Seconds times 1000 gives milliseconds, so the picker
                                            // opens on the stored birthday.
                                            birthdatDate = new Date(StringUtils.string2long(birth_day) * 1000);
                                        } else {
                                            // Clears a birthday left over from an earlier lookup,
                                            // so the user must pick one.
                                            birthdatDate = null;
                                        }
                                        if (!TextUtils.isEmpty(name)) {
                                            cardET.setFocusable(false);
                                            cardET.setFocusableInTouchMode(false);
                                        }
                                    }
                                } else {
                                    // Any status other than 0 or 3 shows the server message and
                                    // leaves the result cleared.
                                    SToastUtils.show(ctx, data.msg);
                                }
                            } catch (Exception e) {
                                // Parse or null errors are only printed, leaving mUserInfo and
                                // mLimitRule null.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the youths already bound for this match. Picking one from the dialog fills the
     * number field and runs query on it.
     */
    private void getList() {
        JSONObject object = new JSONObject();
        object.put("biz", "api-get-young-list");
        object.put("userid", App.getInstance().getUserBean().getMatchUserid());
        object.put("matchid", id);

        SortedMap<String, String> map = SignUtils.sortedMapSign(object);
        HttpUtils.postRequest(ctx, "http://match.appserver.example/appapi/apply/api-get-young-list").upJson(JSON.toJSONString(map))
                .execute(new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<MatchUserBean>> data = BaseDataUtil.getDataList(s, "youngList", MatchUserBean.class);
                            // 请求成功
                            if (data.status == 0) {
                                // An empty list shows a notice instead of an empty dialog.
                                if (data.t.size() == 0) {
                                    SToastUtils.show(ctx, "暂无已绑定青少年数据");
                                } else {
                                    new AddYoungDialog(ctx, data.t, new OnItemClickListener<MatchUserBean>() {
                                        @Override
                                        public void onItemClick(int clickType, int currentP, MatchUserBean userBean) {
                                            cardET.setText(userBean.idcardnumber);
                                            // Puts the cursor after the inserted number.
                                            cardET.setSelection(cardET.length());

                                            query(userBean.idcardnumber);
                                        }
                                    }).show();
                                }
                            } else {
                                SToastUtils.show(ctx, data.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 添加
    private void createyoung(MatchUserBean userBean) {
        JSONObject object = new JSONObject();
        object.put("biz", "api-set-create-young-bind");
        object.put("userid", App.getInstance().getUserBean().getMatchUserid());
        object.put("idcard", userBean.idcardnumber);
        object.put("name", userBean.name);

        SortedMap<String, String> map = SignUtils.sortedMapSign(object);
        HttpUtils.postRequest(ctx, "http://match.appserver.example/appapi/apply/api-set-create-young-bind").upJson(JSON.toJSONString(map))
                .execute(new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // The returned string field, custid, is read into data.info.
                            BaseData data = BaseDataUtil.getDataString(s, "custid");
                            if (data.status == 0) {
                                userBean.custid = data.info;

                                // A custid already in the caller's list is rejected, and the
                                // screen stays open.
                                for (int i = 0; i < peopleBeans.size(); i++) {
                                    if (userBean.custid.equals(peopleBeans.get(i).custid)) {
                                        SToastUtils.show(ctx, "已添加该队员");
                                        return;
                                    }
                                }
                                Intent intent = new Intent();
                                intent.putExtra("data", userBean);
                                // Result code 100 returns the bean under "data" to the caller.
                                setResult(100, intent);
                                finish();
                            } else {
                                SToastUtils.show(ctx, data.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
