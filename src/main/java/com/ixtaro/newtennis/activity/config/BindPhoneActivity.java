/*
 * Finishes a third-party sign-up by binding a phone number. The user enters a number, requests a
 * verification value from the server, types the code and submits. The server's value is kept
 * locally, and submit checks the typed code against it before sending the bind request with the
 * third-party id, nickname and an optional uploaded head image. When a head image URL was passed
 * in, submit runs only at the end of a download, save and upload chain; any failure along the way
 * still calls submit without the image. A successful bind stores the returned user, broadcasts
 * login events and closes the login screens and this one.
 */
package com.ixtaro.newtennis.activity.config;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.UpdateImgBean;
import com.ixtaro.newtennis.bean.UserBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.ActivityManager;
import com.ixtaro.newtennis.utils.AppUtil;
import com.ixtaro.newtennis.utils.FileUtils;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.MyHandler;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.dialog.NetworkProtocolDialog;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = BindPhoneActivity.class.getSimpleName();

    private EditText phoneET, codeET;
    private TextView getCodeTV;
    /**
     * mobile is the number the last code was requested for, and code is the lower-cased value the
     * server returned. Both start empty, so submit rejects input until sendMsg has succeeded for
     * the same number.
     */
    private String nickName, thirdId, headImageUrl, code = "", mobile = "";

    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        nickName = getIntentFromBundle("nickName");
        thirdId = getIntentFromBundle("thirdId");
        headImageUrl = getIntentFromBundle("headImageUrl");
        setStatusBarLightMode();
        initView();

    }

    private void initView() {
        setTopRightTitle(getString(R.string.config_str11)).setOnClickListener(this);
        phoneET = (EditText) findViewById(R.id.phoneET);
        codeET = (EditText) findViewById(R.id.codeET);
        getCodeTV = (TextView) findViewById(R.id.getCodeTV);
        findViewById(R.id.tb_backiv_).setVisibility(View.VISIBLE);
        findViewById(R.id.tb_backiv_).setOnClickListener(this);

        getCodeTV.setOnClickListener(this);
        addEditListener();
        // mHandler is built with getCodeTV and receives message 0 each time a code request
        // succeeds.
        mHandler = new MyHandler(ctx, getCodeTV);

        // The protocol dialog is shown 200 ms after the views are set up rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showProtocolDialog();
            }
        },200);

    }

    private void addEditListener() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneET.getText().toString().trim();
                // The get-code button is enabled only while the trimmed input passes
                // StringUtils.isPhone, and it re-checks on every edit.
                getCodeTV.setEnabled(StringUtils.isPhone(phone));
            }
        };
        phoneET.addTextChangedListener(textWatcher);
    }


    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden on every click before dispatching.
        KeyboardUtils.hideSoftInput(ctx);
        switch (v.getId()) {

            // With a head image URL, submit is deferred until getHeadImg's callbacks finish;
            // without one, it runs now with no image.
            case R.id.tb_rtv://提交
                if (!TextUtils.isEmpty(headImageUrl)) {
                    getHeadImg();
                } else {
                    submit(null);
                }
                break;

            case R.id.getCodeTV://获取验证码
                sendMsg();
                break;
            case R.id.tb_backiv_:
                showbackDialog();
                break;

        }

    }

    @Override
    public void onBackPressed() {
        // Back is intercepted, so leaving always goes through the confirmation dialog.
        showbackDialog();
    }

    private void showbackDialog() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)//
                .content("还差一步就注册成功啦")//
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)//
                .btnText("退出", "继续")//
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))//
                .widthScale(0.8f)//
                .show();
        // Outside touches are ignored, so the user must pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // The first button closes the dialog and finishes the activity after 300 ms; the
                // second only closes the dialog.
                dialog.superDismiss();
                postDelayFinish(300);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();

            }
        });
    }

    private void showProtocolDialog() {
        NetworkProtocolDialog dialog = new NetworkProtocolDialog(ctx);
        dialog.show();
    }

    private void sendMsg() {
        // mobile is overwritten before validation, so even a rejected attempt changes the number
        // submit will compare against.
        mobile = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            SToastUtils.customShow(ctx, "手机号码不能为空");
        } else if (mobile.startsWith("1") && mobile.length() == 11) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            jsonObject.put("biz", "sendMsg");
            jsonObject.put("type", "0");
            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
            HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/account/sendMsg", dataMap, new StringCallbackDefault(ctx) {

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        BaseData<String> result = BaseDataUtil.getDataString(s, "checkCode");
                        if (result.status == 0) {
                            // Stored lower-cased; submit later compares it with
                            // StringUtils.getCodeSign of the typed code and number, so the code is
                            // checked on the device.
                            code = result.info.toLowerCase();
                            mHandler.sendEmptyMessage(0);
                        } else {
                            SToastUtils.customShow(ctx, result.msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            SToastUtils.customShow(ctx, "手机号码格式不正确");
        }
    }


    /**
     * 获取头像，准备上传
     */

    private void getHeadImg() {
        // Tagged with this activity. Both a failed download and a failed save fall through to
        // submit(null), so the bind still proceeds without an avatar.
        OkGo.<Bitmap>get(headImageUrl).tag(this)
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, Call call, Response response) {
                        String imgPath = FileUtils.saveBitmap(ctx, bitmap);
                        if (!TextUtils.isEmpty(imgPath)) {//图片获取成功，准备上传
                            updateFile(imgPath);
                        } else {
                            submit(null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        submit(null);
                    }
                });
    }

    //上传头像
    private void updateFile(String path) {
        File file = new File(path);
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        if (!file.exists()) {
            SToastUtils.show(ctx, "图片路径错误");
            return;
        }
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "http://api.example/YDBSERVER/servlet/FileUploadAPIServlet", null, "CUST", files, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(s);
                    // This local code is the upload's result code. It shadows the verification
                    // field, which stays unchanged.
                    String code = jsonObject.getString("result_code");
                    if ("0".equals(code)) {
                        ArrayList<UpdateImgBean> updateImgSMS = JSONUtil.parseArray(jsonObject.getString("result_data"), UpdateImgBean.class);
                        // Only a non-empty upload result is passed on. Every other outcome,
                        // including a server error or a parse exception, still submits without a
                        // photo.
                        if (updateImgSMS.size() > 0) {
                            submit(updateImgSMS);
                        } else {
                            submit(null);
                        }
                    } else {
                        SToastUtils.show(ctx, jsonObject.getString("result_msg"));
                        submit(null);
                    }

                } catch (Exception e) {
                    submit(null);
                    SToastUtils.show(ctx, "上传图片失败");
                    e.printStackTrace();
                }

            }
        });

    }

    private void submit(ArrayList<UpdateImgBean> updateImgSMS) {
        String newPhone = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(newPhone)) {
            SToastUtils.customShow(ctx, "手机号码不能为空");
            return;
        } else if (!StringUtils.isPhone(newPhone)) {
            SToastUtils.customShow(ctx, "手机号码格式不正确");
            return;
        } else if (!mobile.equals(newPhone)) {
            SToastUtils.customShow(ctx, "请先获取验证码");
            return;
        }
        String codes = codeET.getText().toString().trim();
        if (TextUtils.isEmpty(codes)) {
            SToastUtils.customShow(ctx, "验证码不能为空");
            return;
        } else if (!code.equals(StringUtils.getCodeSign(codes, newPhone))) {
            SToastUtils.customShow(ctx, "验证码不正确");
            return;
        }

        //调用接口
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "thirdLoginBindMobile");
        jsonObject.put("mobile", mobile);
        jsonObject.put("nickName", nickName);
        jsonObject.put("thirdId", thirdId);
        ArrayList<UpdateImgBean> sList = new ArrayList<>();
        // sList is never null, so photoArray is always sent, as an empty array when there is no
        // image.
        if (updateImgSMS != null) sList.addAll(updateImgSMS);
        jsonObject.put("photoArray", JSONUtil.toJSON(sList));
        jsonObject.put("deviceId", AppUtil.getDeviceIdMd5(ctx));
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/account/thirdLoginBindMobile", dataMap, new StringCallbackDefault(ctx) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<UserBean> result = BaseDataUtil.getDataObject(s, UserBean.class);
                    if (result.status == 0) {
                        // The returned UserBean becomes the app-wide current user before the login
                        // events are posted.
                        App.getInstance().setUserBean(result.t);
                        // Subscribers listening on "loginChange" and "loginCoupon" are notified;
                        // the second carries the new user's couponProfileId.
                        EventBus.getDefault().post(TAG, "loginChange");
                        EventBus.getDefault().post(result.t.couponProfileId, "loginCoupon");
                        // Earlier login screens are closed by their TAGs so that, once this
                        // activity finishes after 500 ms, they are not left on the back stack.
                        ActivityManager.getInstance().finsihActivity(LoginActivity.TAG);
                        ActivityManager.getInstance().finsihActivity(QuickLoginActivity.TAG);
                        TCAgent.onEvent(ctx, "注册", "微信注册");
                        postDelayFinish(500);
                    } else {
                        SToastUtils.customShow(ctx, result.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending messages on mHandler so nothing it holds is updated after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
