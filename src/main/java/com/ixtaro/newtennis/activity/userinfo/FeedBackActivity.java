/*
 * Lets the user type feedback and post it to the server, and shows a support phone number and a
 * chat ID that are fetched from the server. onCreate builds the views and then calls getDataInfo,
 * whose response goes to updateUI to render the contact text. The top-right title is the submit
 * control. onClick trims the input, rejects it if empty and otherwise hands it to sumbit, which
 * posts it with the current user's id and closes the screen after a success. Each request puts a
 * biz key into a JSON object and runs it through SignUtils.sortedMapSign before posting.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.dialog.UIDialog;

import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.liushui.textstyleplus.ClickListener;
import org.liushui.textstyleplus.StyleBuilder;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = FeedBackActivity.class.getSimpleName();

    /**
     * numTV shows the live character count; infoTV holds the styled contact text built by
     * updateUI.
     */
    private TextView numTV,infoTV;
    private EditText contentET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setStatusBarLightMode();

        initView();
        getDataInfo();
    }

    private void initView() {
        setBack();
        setTopTitle("意见反馈");
        setTopRightTitle("提交").setOnClickListener(this);

        numTV = (TextView) findViewById(R.id.numTV);
        infoTV = (TextView) findViewById(R.id.infoTV);
        contentET = (EditText) findViewById(R.id.contentET);
        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // The count is taken from the whole Editable after every change, so pastes and
                // deletions also update it; for example, 5 characters show "5/200". The 200 is
                // fixed text, and this watcher does not cap the length.
                numTV.setText(String.format(Locale.CHINA, "%d/200", editable.length()));
            }
        });
    }

    /**
     * Builds one styled string in order: a plain lead-in, then Tel in blue, then the plain hours
     * text, then wechatNumber in blue. Each commit ends a styled span before the next text call.
     * Tapping the number opens a call dialog, and tapping the chat ID copies it. Both values come
     * directly from the response.
     */
    private void updateUI(final String Tel,final String wechatNumber){
        new StyleBuilder().text("若以上表单无法描述清楚问题，请拨打客服热线获取帮助：")
                .addTextStyle(Tel)
                .backgroundColor(Color.parseColor("#ffffff"))
                .textColor(Color.parseColor("#2196f3"))
                .click(new ClickListener() {
                    @Override
                    public void click(String s) {
                        UIDialog.showTelDialogAndRequestPremission(ctx,Tel,Tel);
                    }
                })
                .commit()
                .text("(周一至周五:09:00-18:00)更多意见，欢迎添加场馆小助手微信号:")
                .addTextStyle(wechatNumber)
                .backgroundColor(Color.parseColor("#ffffff"))
                .textColor(Color.parseColor("#2196f3"))
                .click(new ClickListener() {
                    @Override
                    public void click(String s) {
                        StringUtils.StringCopy(ctx,wechatNumber);
                    }
                })
                .commit()
                .show(infoTV);
    }

    /**
     * Sends only the biz key, with no user id. On status 0 the Tel and wechatNumber fields of the
     * data object go to updateUI. Any other status shows the server's msg as a toast. Exceptions
     * are only printed, which leaves infoTV unchanged.
     */
    private void getDataInfo(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetCustFeedbackInfo");

        // The sorted, signed map is what gets posted, so every field must already be in jsonObject
        // before this call.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx,"http://api.app.example/api/ydb/data/apiGetCustFeedbackInfo",dataMap,new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try{
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if(baseData.status==0){
                        JSONObject o = baseData.t;
                        updateUI(o.getString("Tel"),o.getString("wechatNumber"));
                    }else{
                        SToastUtils.show(ctx,baseData.msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives content that onClick has already trimmed and checked as non-empty. On status 0 it
     * shows a success toast and finishes the activity after 500 ms. Otherwise the server's msg is
     * shown and the screen stays open, so the user can retry.
     */
    private void sumbit(String content){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCustFeedback");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("content", content);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx,"http://api.app.example/api/ydb/data/apiCustFeedback",dataMap,new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try{
                    // getDataNull is used because this screen reads only status and msg from the
                    // reply, not a payload.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if(baseData.status==0){
                        SToastUtils.show(ctx,"提交成功");
                        postDelayFinish(500);
                    }else{
                        SToastUtils.show(ctx,baseData.msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // tb_rtv is the top-right title view that initView registers with this listener.
        if (i == R.id.tb_rtv) {
            KeyboardUtils.hideSoftInput(ctx);
            // Because the text is trimmed, input made only of spaces counts as empty and is
            // rejected.
            String content = contentET.getText().toString().trim();
            if(TextUtils.isEmpty(content)){
                SToastUtils.show(ctx,"反馈内容不能为空");
            }else{
                sumbit(content);
            }
        }
    }
}
