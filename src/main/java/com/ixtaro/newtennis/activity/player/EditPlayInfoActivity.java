/*
 * Lets the user edit an existing tennis meetup that arrives as a serialized PlayInfoBean under the
 * "mPlayInfoBean" extra. onCreate binds the views in initView, then updateUI copies the bean into
 * three plus/minus counters, the level label and the text fields. onClick adjusts the counters
 * held in num1–num3, which are the lower limit, upper limit and organizer limit. sumbit validates
 * the form, builds a JSON body from the bean's activityid and the edited values, signs it and
 * posts it. A reply with status 0 shows a toast and closes the screen after 500 ms; without a
 * bean, the level dialog and submit do nothing.
 */
package com.ixtaro.newtennis.activity.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.PlayInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.InputManagerHelper;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.AbScrollView;
import com.ixtaro.newtennis.view.dialog.LevelSelectDialog;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class EditPlayInfoActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = EditPlayInfoActivity.class.getSimpleName();

    private PlayInfoBean playInfoBean;

    private TextView numTV1,numTV2,numTV3;
    /**
     * Counter values, sent as lowerlimit, upperlimit and organizerlimit; they start at 1 and are
     * replaced by the bean's values in updateUI when a bean is present.
     */
    private int num1=1,num2=1,num3=1;
    private ImageView numMinus1,numMinus2,numMinus3;
    private TextView levelTV;
    private EditText payMoneyET;
    private EditText phoneET;
    private EditText titleET,infoET;
    private TextView sumbitTV;
    private AbScrollView abScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editplayinfo);
        setStatusBarLightMode();
        // May be null if the extra is missing; updateUI and onClick check for this before reading
        // it.
        playInfoBean= (PlayInfoBean) getIntent().getSerializableExtra("mPlayInfoBean");
        initView();
        updateUI();
    }

    private void initView(){
        setBack();
        setTopTitle("编辑详情");

        abScrollView=findViewById(R.id.abScrollView);
        numMinus1 = findViewById(R.id.numMinus1);
        numMinus1.setOnClickListener(this);
        numMinus2 = findViewById(R.id.numMinus2);
        numMinus2.setOnClickListener(this);
        numMinus3 = findViewById(R.id.numMinus3);
        numMinus3.setOnClickListener(this);
        findViewById(R.id.numAdd1).setOnClickListener(this);
        findViewById(R.id.numAdd2).setOnClickListener(this);
        findViewById(R.id.numAdd3).setOnClickListener(this);
        numTV1=findViewById(R.id.numTV1);
        numTV2=findViewById(R.id.numTV2);
        numTV3=findViewById(R.id.numTV3);

        findViewById(R.id.levelll).setOnClickListener(this);
        levelTV=findViewById(R.id.levelTV);
        payMoneyET=findViewById(R.id.payMoneyET);

        phoneET=findViewById(R.id.phoneET);

        titleET=findViewById(R.id.titleET);
        infoET=findViewById(R.id.infoET);

        sumbitTV=findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);

        // Attached only after every view has been found, so abScrollView is already bound when it
        // is passed in.
        InputManagerHelper.attachToActivity(this)
                .bind(abScrollView)
                .offset(DensityUtils.dp2px(ctx,20));
    }

    private void updateUI(){
        if(playInfoBean==null){
            return;
        }
        numTV1.setText(playInfoBean.lowerlimit);
        numTV2.setText(playInfoBean.upperlimit);
        numTV3.setText(playInfoBean.organizerlimit);
        // Both the label text and the counter come from the same bean string, so later plus/minus
        // taps continue from the stored value.
        num1=StringUtils.string2Int(playInfoBean.lowerlimit);
        num2=StringUtils.string2Int(playInfoBean.upperlimit);
        num3=StringUtils.string2Int(playInfoBean.organizerlimit);
        // These are the same floors that onClick enforces: the lower limit and organizer limit may
        // fall to 0, while the upper limit stays at least 1. So a minus button is enabled only
        // above its floor.
        numMinus1.setEnabled(num1>0);
        numMinus2.setEnabled(num2>1);
        numMinus3.setEnabled(num3>0);
        // A level that parses to 0 is shown as "不限"; sumbit converts that label back to "0.0"
        // before sending.
        if(StringUtils.string2float(playInfoBean.skillslevel)==0){
            levelTV.setText("不限");
        }else {
            levelTV.setText(playInfoBean.skillslevel);
        }
        payMoneyET.setText(playInfoBean.expense);

        phoneET.setText(playInfoBean.mobile);

        titleET.setText(playInfoBean.title);
        infoET.setText(playInfoBean.description);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.levelll://技术等级
                if(playInfoBean!=null){
                    showLevelDialog();
                }
                break;

            // Each plus button re-enables its minus button and caps its counter at 99, so tapping
            // plus at 99 leaves it at 99.
            case R.id.numAdd1:
                numMinus1.setEnabled(true);
                num1++;
                if(num1>99){
                    num1=99;
                }
                numTV1.setText(num1+"");
                break;
            case R.id.numAdd2:
                numMinus2.setEnabled(true);
                num2++;
                if(num2>99){
                    num2=99;
                }
                numTV2.setText(num2+"");
                break;
            case R.id.numAdd3:
                numMinus3.setEnabled(true);
                num3++;
                if(num3>99){
                    num3=99;
                }
                numTV3.setText(num3+"");
                break;
            // Lower limit: 2 becomes 1 and the button stays enabled; 1 (or less) becomes 0 and the
            // button is disabled.
            case R.id.numMinus1:
                if(num1>1){
                    num1--;
                }else {
                    num1=0;
                    numMinus1.setEnabled(false);
                }
                numTV1.setText(num1+"");
                break;
            // Upper limit floor is 1: 3 becomes 2; 2 becomes 1 and the minus button is disabled.
            case R.id.numMinus2:
                if(num2>2){
                    num2--;
                }else {
                    num2=1;
                    numMinus2.setEnabled(false);
                }
                numTV2.setText(num2+"");
                break;
            // Organizer limit follows the same rule as the lower limit, with a floor of 0.
            case R.id.numMinus3:
                if(num3>1){
                    num3--;
                }else {
                    num3=0;
                    numMinus3.setEnabled(false);
                }
                numTV3.setText(num3+"");
                break;
            case R.id.sumbitTV://提交
                // The keyboard is hidden even when the bean is null and nothing is sent.
                KeyboardUtils.hideSoftInput(ctx);
                if(playInfoBean!=null){
                    sumbit();
                }
                break;
        }
    }

    private void showLevelDialog(){
        // The dialog starts from the label's current text, and the chosen level is written back to
        // levelTV, which sumbit reads.
        LevelSelectDialog dialog = new LevelSelectDialog(ctx,levelTV.getText().toString(), new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int clickType, int currentP, String level) {
                levelTV.setText(level);
            }
        });
        dialog.show();
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops: lower ≤ upper
     * (lower 5 with upper 3 is rejected), then level, phone presence and format, title, and
     * finally expense.
     */
    private void sumbit(){
        if(num1>num2){
            SToastUtils.show(ctx,"招募人数范围有误");
            return;
        }

        String level=levelTV.getText().toString();
        if(TextUtils.isEmpty(level)){
            SToastUtils.show(ctx,"未填写等级");
            return;
        }

        String phone=phoneET.getText().toString();
        if(TextUtils.isEmpty(phone)){
            SToastUtils.show(ctx,"联系电话不能为空");
            return;
        }
        if(!StringUtils.isPhone(phone)){
            SToastUtils.show(ctx,"手机号码格式不正确");
            return;
        }

        String title=titleET.getText().toString();
        if(TextUtils.isEmpty(title)){
            SToastUtils.show(ctx,"约球的标题不能为空");
            return;
        }

        // The description is optional, so an empty value is still sent.
        String info=infoET.getText().toString().trim();//description  非必填

        String payMoney=payMoneyET.getText().toString().trim();//参与费用   必填
        if(TextUtils.isEmpty(payMoney)){
            SToastUtils.show(ctx,"金额不能为空");
            return;
        }
        // -1 is the fallback when parsing fails, so both unparseable text and negative amounts are
        // rejected, while "0" passes.
        if(StringUtils.string2float(payMoney,-1)<0){
            SToastUtils.show(ctx,"金额输入有误");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiUpdateTennis");
        // userid and cityid come from the App instance rather than the bean, so the request uses
        // the current user and city.
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("activityid",playInfoBean.activityid);
        jsonObject.put("cityid", App.getInstance().cityid);
        jsonObject.put("name",title);//	String	必填	比赛活动的名称
        jsonObject.put("upperlimit",num2+"");//	String	必填	上限
        jsonObject.put("lowerlimit",num1+"");//	String	必填	下限
        jsonObject.put("description",info);//	String	非必填	描述
        jsonObject.put("expense",payMoney);//参与费用
        // Reverses the display mapping in updateUI, so "no limit" reaches the server as the number
        // 0.0.
        if("不限".equals(level)){
            level="0.0";
        }
        jsonObject.put("skillslevel",level);//技术等级
        jsonObject.put("telephone",phone);//	String	必填	联系人电话
        jsonObject.put("organizerlimit",num3+"");//	String	必填	立即成团数

        // The signed, key-sorted map built from the JSON fields is what gets posted, not the JSON
        // object itself.
        SortedMap<String, String> stringSortedMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.courtapp.example/api/ydb/activity/apiUpdateTennis", stringSortedMap
                , new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                    }

                    // The reply is handled here rather than in the empty onSuccess. An empty body
                    // is ignored, and parse errors are only printed.
                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                BaseData<JSONObject> baseData1 = BaseDataUtil.getDataObject(s, JSONObject.class);
                                if (baseData1.status == 0) {
                                    SToastUtils.show(EditPlayInfoActivity.this.ctx,"修改成功");
                                    // Waits 500 ms before finishing so the success toast is shown
                                    // while the screen is still open.
                                    EditPlayInfoActivity.this.postDelayFinish(500);
                                } else {
                                    // Any non-zero status shows the server's msg and keeps the
                                    // screen open for another try.
                                    SToastUtils.show(EditPlayInfoActivity.this.ctx,baseData1.msg);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }
}
