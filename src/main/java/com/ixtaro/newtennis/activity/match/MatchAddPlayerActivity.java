/*
 * Looks up a player by mobile number, checks them against a match's entry limits and returns the
 * accepted player to the calling screen. onCreate reads the match id, team id, the ID-card flag,
 * an optional remark prompt and the already-added players from the intent. query posts a signed
 * request and, on success, stores the player record and limit rule in mUserInfo and mLimitRule.
 * The submit click needs both, builds a MatchUserBean from them plus the form, re-checks age,
 * gender, level, remark and duplicates, then returns it with result code 100. A birthday picker
 * and two mirrored gender checkboxes supply values that foreign-ID players may have to enter by
 * hand.
 */
package com.ixtaro.newtennis.activity.match;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.lzy.okgo.request.PostRequest;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.MatchUserBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class MatchAddPlayerActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = MatchAddPlayerActivity.class.getSimpleName();
    private EditText phoneET, cardET, contentET;
    private TextView birthdayTV, sumbiTV , nameET;
    private CheckBox sex_male, sex_famale;
    private LinearLayout idcardll, genderll, birthdayll, orderll;
    /**
     * Values from the launching intent. isidcard "1" turns on ID entry and the age/gender checks,
     * a non-empty otherremark shows the remark field and makes it required, and teamid "0" selects
     * the match-based lookup over the team-based one.
     */
    private String isidcard, otherremark, phone, id, teamid;
    /**
     * Players already on the list, used only to refuse a second entry with the same custid;
     * replaced by an empty list when parsing the intent JSON yields null.
     */
    private ArrayList<MatchUserBean> peopleBeans;
    /**
     * Player record and limit rule from the last successful query; query resets both to null
     * first, and submit refuses to continue while either is null.
     */
    private JSONObject mUserInfo, mLimitRule;
    /**
     * Date chosen in the birthday picker; while null, the foreign-ID submit path treats the
     * birthday as not entered.
     */
    private Date birthdatDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the slide-up entry animation applies when this screen
        // opens; finish plays the matching slide-down.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchaddplayer);
        setStatusBarLightMode();
        id = getIntentFromBundle("id");
        isidcard = getIntentFromBundle("isidcard");
        otherremark = getIntentFromBundle("otherremark");
        teamid = getIntentFromBundle("teamid");
        peopleBeans = JSONUtil.parseArray(getIntentFromBundle("peopleBeans"), MatchUserBean.class);
        if (peopleBeans == null) {
            peopleBeans = new ArrayList<>();
        }
        initView();
        // Scrolls the AbScrollView so the focused field stays visible above the soft keyboard.
        InputManagerHelper.attachToActivity(ctx).bind((AbScrollView) findViewById(R.id.abScrollView)).offset(5);
    }

    private void initView() {
        setBack();
        findViewById(R.id.addSelfll).setOnClickListener(this);
        phoneET = findViewById(R.id.phoneET);
        idcardll = findViewById(R.id.idcardll);
        genderll = findViewById(R.id.genderll);
        birthdayll = findViewById(R.id.birthdayll);
        birthdayll.setOnClickListener(this);
        orderll = findViewById(R.id.orderll);
        nameET = findViewById(R.id.nameET);
        cardET = findViewById(R.id.cardET);
        contentET = findViewById(R.id.contentET);
        birthdayTV = findViewById(R.id.birthdayTV);
        sumbiTV = findViewById(R.id.sumbiTV);
        sumbiTV.setOnClickListener(this);
        findViewById(R.id.queryTV).setOnClickListener(this);
        sex_male = findViewById(R.id.sex_male);
        sex_famale = findViewById(R.id.sex_famale);
        // These layout choices are made once from the intent extras and are not revisited later.
        idcardll.setVisibility("1".equals(isidcard) ? View.VISIBLE : View.GONE);
        orderll.setVisibility(TextUtils.isEmpty(otherremark) ? View.GONE : View.VISIBLE);
        contentET.setHint(otherremark);
        cardET.setTransformationMethod(new EdittextTransInformation());
        cardET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Acts only when an ID is required and the queried player has none on file, so the
                // user is typing one. An ID starting with "fr" takes the foreign path, where
                // gender and birthday may be entered by hand; any other ID hides those rows
                // because submit derives both from the number.
                if ("1".equals(isidcard) && mUserInfo != null && TextUtils.isEmpty(mUserInfo.getString("idcardnumber"))) {
                    if (cardET.getText().toString().startsWith("fr")) {
                        genderll.setVisibility(View.VISIBLE);
                        birthdayll.setVisibility(View.VISIBLE);
                    } else {
                        genderll.setVisibility(View.GONE);
                        birthdayll.setVisibility(View.GONE);
                    }
                }
            }
        });
        sex_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                //防止死循环
                if (compoundButton.isPressed()) {
                    sex_famale.setChecked(!checked);
                }
            }
        });
        sex_famale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                //防止死循环
                if (compoundButton.isPressed()) {
                    sex_male.setChecked(!checked);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addSelfll:
                // Adding oneself runs the same lookup with the logged-in user's own mobile.
                query(App.getInstance().getUserBean().mobile);
                break;
            case R.id.queryTV:
                phone = phoneET.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    SToastUtils.show(ctx, "手机号不能为空");
                } else if (!StringUtils.isPhone(phone)) {
                    SToastUtils.show(ctx, "手机号格式不对");
                } else {
                    query(phone);
                }
                break;
            case R.id.sumbiTV:
                // A query must have succeeded first; the form alone is never enough to build the
                // player.
                if (mLimitRule == null || mUserInfo == null) {
                    SToastUtils.show(ctx, "先查询队员信息");
                    return;
                }
                String content = contentET.getText().toString().trim();
                String phone = phoneET.getText().toString().trim();
                MatchUserBean userBean = new MatchUserBean();
                userBean.custid = mUserInfo.getString("custid");
                userBean.name = mUserInfo.getString("name");
                userBean.mobile = mUserInfo.getString("mobile");
                userBean.remark = content;
                userBean.gender = mUserInfo.getString("gender");
                userBean.birth_day = mUserInfo.getString("birth_day");
                userBean.idcardnumber = mUserInfo.getString("idcardnumber");
                userBean.skillslevel = mUserInfo.getString("skillslevel");
                // The record must belong to the number now in the phone field. If the phone is
                // edited after a query, mUserInfo still holds the old player, so a new query is
                // demanded.
                if (phone.equals(userBean.mobile)) {
                } else {
                    SToastUtils.show(ctx, "请重新查询队员信息");
                    return;
                }
                if ("1".equals(isidcard)) {
                    String idcard = cardET.getText().toString().trim();
                    if (idcard.startsWith("fr")) {
                        // On the foreign path, gender "0" and birth_day "0" mean the server had no
                        // value, because query normalises empty values to "0"; only then are the
                        // form values required. Male maps to "1" and female to "2".
                        if ("0".equals(userBean.gender)) {
                            if (sex_male.isChecked() || sex_famale.isChecked()) {
                                userBean.gender = sex_male.isChecked() ? "1" : "2";
                            } else {
                                SToastUtils.show(ctx, "请选择性别");
                                return;
                            }
                        }
                        if ("0".equals(userBean.birth_day)) {
                            if (birthdatDate == null) {
                                SToastUtils.show(ctx, "请选择生日");
                                return;
                            } else {
                                // Parsed back from the displayed yyyy-MM-dd text, so the stored
                                // seconds-since-epoch value is the start of that day, not the
                                // exact time the picker returned.
                                userBean.birth_day = DateUtil.timeToDate(birthdayTV.getText().toString(), "yyyy-MM-dd").getTime() / 1000 + "";
                            }
                        }
                    } else {
                        if (IdCardUtils.checkId(idcard)) {
                        } else {
                            SToastUtils.show(ctx, "身份证格式不对");
                            return;
                        }
                        // Birthday and gender come from the ID itself, overwriting any server
                        // values. Characters at indexes 6 to 13 are the date as yyyyMMdd, and the
                        // digit at index 16 sets gender, odd giving "1" and even "2". For example,
                        // a slice "19900307" gives 7 March 1990, and a digit 3 gives "1".
                        userBean.birth_day = DateUtil.timeToDate(idcard.substring(6, 14), "yyyyMMdd").getTime() / 1000 + "";
                        userBean.gender = StringUtils.string2Int(idcard.substring(16, 17)) % 2 == 1 ? "1" : "2";
                    }

                    // A limit of "0" means no limit. Both age limits are compared directly with
                    // birth_day in seconds: a birth_day later than age_min is refused, as is one
                    // earlier than age_max. The toast prints the raw limit value.
                    String age_min = mLimitRule.getString("age_min");
                    String age_max = mLimitRule.getString("age_max");
                    String gender_limit = mLimitRule.getString("gender_limit");
                    long birth_day = StringUtils.string2long(userBean.birth_day);
                    if (!"0".equals(age_min)) {
                        long age_min_long = StringUtils.string2long(age_min);
                        if (birth_day > age_min_long) {
                            SToastUtils.show(ctx, "年龄不符，年龄限制为" + age_min_long + "岁以下");
                            return;
                        }
                    }
                    if (!"0".equals(age_max)) {
                        long age_max_long = StringUtils.string2long(age_max);
                        if (birth_day < age_max_long) {
                            SToastUtils.show(ctx, "年龄不符，年龄限制为" + age_max_long + "岁以上");
                            return;
                        }
                    }
                    // Gender codes are compared as strings; in the message, limit "1" reads as
                    // male and any other non-zero value as female.
                    if (!"0".equals(gender_limit) && !userBean.gender.equals(gender_limit)) {
                        SToastUtils.show(ctx, "性别不符，限制" + ("1".equals(gender_limit) ? "男性" : "女性"));
                        return;
                    }
                    // The typed ID is stored on the bean only after every limit has passed.
                    userBean.idcardnumber = idcard;
                }
                // The level limit applies whether or not ID checks ran, and a max of 0 disables
                // it; for example, a max of 3.5 refuses a skill level of 4.0.
                String level_max = mLimitRule.getString("max_level");
                double level_max_db = StringUtils.string2double(level_max);
                if (level_max_db != 0) {
                    double skillslevel = StringUtils.string2double(userBean.skillslevel);
                    if (skillslevel > level_max_db) {
                        SToastUtils.show(ctx, "等级不符，等级限制为" + level_max_db + "以下");
                        return;
                    }
                }
                // The remark is mandatory only when a prompt was passed in.
                if (!TextUtils.isEmpty(otherremark) && TextUtils.isEmpty(content)) {
                    SToastUtils.show(ctx, "需求信息不能为空");
                    return;
                }
                // A player is identified by custid, so the same person cannot be added twice even
                // under a different remark.
                for (int i = 0; i < peopleBeans.size(); i++) {
                    if (userBean.custid.equals(peopleBeans.get(i).custid)) {
                        SToastUtils.show(ctx, "已添加该队员");
                        return;
                    }
                }
                // The caller receives the bean under the "data" key with result code 100.
                Intent intent = new Intent();
                intent.putExtra("data", userBean);
                setResult(100, intent);
                finish();
                break;
            case R.id.birthdayll:
                // The same Calendar first supplies the current year as the picker's upper bound.
                // It is then repointed to the previous pick, or to today, as the picker's starting
                // date.
                Calendar selectedDate = Calendar.getInstance();//系统当前时间
                // The picker shows only year, month and day wheels, with only the day wheel
                // cyclic, and covers years 1900 through the current year.
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        birthdatDate = date;
                        birthdayTV.setText(DateUtil.getStringByFormat(birthdatDate, "yyyy-MM-dd"));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .isCyclic(new boolean[]{false, false, true, false, false, false})
                        .setRang(1900, selectedDate.get(Calendar.YEAR)).build();
                selectedDate.setTime(birthdatDate == null ? new Date() : birthdatDate);
                pvTime.setDate(selectedDate);
                pvTime.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }

    private void query(final String phone) {
        // Clearing first means a rejected or failed lookup leaves submit blocked instead of
        // keeping the previous player. The cardET.setText("") also fires the watcher, which does
        // nothing while mUserInfo is null.
        mUserInfo = null;
        mLimitRule = null;
        nameET.setText("");
        cardET.setText("");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", App.getInstance().getUserBean().getMatchUserid());
        jsonObject.put("mobile", phone);
        String url;
        // teamid "0" is a new entry keyed by matchid; any other teamid uses the edit endpoint
        // keyed by teamid. Each sends a biz value equal to its URL's last path segment.
        if ("0".equals(teamid)) {
            url = "http://api.example/appapi/apply/api-get-player-info-and-limit-rule";
            jsonObject.put("biz", "api-get-player-info-and-limit-rule");
            jsonObject.put("matchid", id);
        } else {
            url = "http://api.example/appapi/apply/api-get-player-info-and-limit-rule-edit";
            jsonObject.put("biz", "api-get-player-info-and-limit-rule-edit");
            jsonObject.put("teamid", teamid);
        }
        // The request fields go through SignUtils.sortedMapSign, and the returned sorted map is
        // sent as the JSON body.
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(jsonObject);
        ((PostRequest) HttpUtils.postRequest(ctx, url).upJson(JSON.toJSONString(sortedMap))).execute(new StringCallbackDefault(ctx){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    // Status 0 is success; any other status shows the server's msg and leaves
                    // mUserInfo null.
                    if (baseData.status == 0) {
                        JSONObject userInfo = baseData.t.getJSONObject("userInfo");
                        String name = userInfo.getString("name");
                        String idcardnumber = userInfo.getString("idcardnumber");
                        String gender = userInfo.getString("gender");
                        String birth_day = userInfo.getString("birth_day");
                        userInfo.getString("custid");
                        // Empty birth_day and gender are written back as "0" so that later code,
                        // including the submit checks, can read "0" as unknown.
                        if (TextUtils.isEmpty(birth_day)) {
                            birth_day = "0";
                        }
                        if (TextUtils.isEmpty(gender)) {
                            gender = "0";
                        }
                        userInfo.put("gender", gender);
                        userInfo.put("birth_day", birth_day);
                        JSONObject limitRule = baseData.t.getJSONObject("limitRule");
                        String age_min = limitRule.getString("age_min");
                        String age_max = limitRule.getString("age_max");
                        String gender_limit = limitRule.getString("gender_limit");
                        phoneET.setText(phone);
                        phoneET.setSelection(phoneET.length());
                        // With an ID required and one on file, the limits are checked now. Unlike
                        // at submit, a birthday or gender of "0" skips its check. A failure
                        // returns before mUserInfo is assigned, so this player cannot be
                        // submitted.
                        if ("1".equals(isidcard) && !TextUtils.isEmpty(idcardnumber)) {
                            long birth = StringUtils.string2long(birth_day);
                            if (!"0".equals(age_min)) {
                                long age_min_long = StringUtils.string2long(age_min);
                                if (birth != 0 && birth > age_min_long) {
                                    SToastUtils.show(ctx, "年龄不符，年龄限制为" + age_min_long + "岁以下");
                                    return;
                                }
                            }
                            if (!"0".equals(age_max)) {
                                long age_max_long = StringUtils.string2long(age_max);
                                if (birth != 0 && birth < age_max_long) {
                                    SToastUtils.show(ctx, "年龄不符，年龄限制为" + age_max_long + "岁以上");
                                    return;
                                }
                            }
                            if (!"0".equals(gender_limit) && !"0".equals(gender) && !gender.equals(gender_limit)) {
                                SToastUtils.show(ctx, "性别不符，限制" + ("1".equals(gender_limit) ? "男性" : "女性"));
                                return;
                            }
                            mUserInfo = userInfo;
                            mLimitRule = limitRule;
                            // Both rows are hidden first and shown again only for a foreign ID
                            // missing gender or birthday.
                            genderll.setVisibility(View.GONE);
                            birthdayll.setVisibility(View.GONE);
                            if (idcardnumber.startsWith("fr")) {//外国
                                if ("0".equals(gender)) {
                                    genderll.setVisibility(View.VISIBLE);
                                }
                                if (birth == 0) {
                                    birthdayll.setVisibility(View.VISIBLE);
                                }
                            }
                            nameET.setText(name);
                            cardET.setText(idcardnumber);
                            cardET.setSelection(cardET.length());
                            // The card field is locked because the ID came from the server; the
                            // else branch makes it editable again.
                            cardET.setFocusable(false);
                            cardET.setFocusableInTouchMode(false);
                        } else {
                            // With no ID required or none on file, the player is accepted here
                            // without limit checks. The card field is cleared for typing, and
                            // submit runs the checks.
                            mUserInfo = userInfo;
                            mLimitRule = limitRule;
                            nameET.setText(name);
                            cardET.setText("");
                            cardET.setFocusable(true);
                            cardET.setFocusableInTouchMode(true);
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
