package com.ixtaro.newtennis.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.shop.GoodsInfoActivity;
import com.ixtaro.newtennis.activity.sport.GroundServiceActivity;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.view.dialog.QRCodeHelpDialog;
import com.tendcloud.tenddata.TCAgent;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 二维码
 */
public class ScanQRcodeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ScanQRcodeActivity.class.getSimpleName();

    private CaptureFragment captureFragment;

    private ImageView flashIV;
    private TextView flashTV;
    /**
     * Flashlight state. Each tap flips it and keeps the icon's selected state and the button text
     * in step with it.
     */
    private boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate to set the slide-up entry animation. finish plays the
        // matching slide-down.
        overridePendingTransition(com.ixtaro.newtennis.R.anim.push_bottom_in, com.ixtaro.newtennis.R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(com.ixtaro.newtennis.R.layout.activity_qrcode);
        setStatusBarLightMode(false, R.color.transparent, 0, true);
        initView();
    }

    private void initView() {
        setBack();
        flashIV = (ImageView) findViewById(R.id.flashIV);
        flashTV = (TextView) findViewById(R.id.flashTV);
        flashIV.setOnClickListener(this);
        findViewById(R.id.helpIV).setOnClickListener(this);
        //zxing 二维码扫描
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, com.ixtaro.newtennis.R.layout.layout_camera);
        // 扫描二维码回调
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // The fragment is only added after its custom layout and result callback have been set, so
        // the first decode already reaches analyzeCallback.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();


    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // Posts the capture handler's restart_preview message 2000 ms later, so scanning
            // resumes if this screen is still open after a result that leads nowhere.
            Handler handler = captureFragment.getHandler();
            Message msg = Message.obtain();
            msg.what = R.id.restart_preview;
            handler.sendMessageDelayed(msg, 2000);
            if (result.startsWith("http://")) {
                //uuid
                String uuid = Uri.parse(result).getQueryParameter("uuid");
                if (TextUtils.isEmpty(uuid)) {
                    //场地行程
                    String fieldid = Uri.parse(result).getQueryParameter("fieldid");
                    if (!TextUtils.isEmpty(fieldid)) {
                        Bundle bundle = new Bundle();
                        // The bundle matches the one getData builds for targettype "0": an empty
                        // travelid, the field id, and type "0".
                        bundle.putString("travelid", "");
                        bundle.putString("fieldid", fieldid);
                        bundle.putString("type", "0");
                        IntentUtil.startActivity(ctx, GroundServiceActivity.class, bundle);
                        finish();
                    } else {
                        failed();
                    }
                } else {
                    getData(uuid);
                }
            } else {
                failed();
            }
        }

        @Override
        public void onAnalyzeFailed() {
            failed();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flashIV: {
                isOpen = !isOpen;
                // Switches the camera light on or off to match the new state before the UI is
                // updated.
                CodeUtils.isLightEnable(isOpen);
                flashIV.setSelected(isOpen);
                flashTV.setText(isOpen ? "关闭手电筒" : "打开手电筒");
                break;
            }
            case R.id.helpIV: {
                new QRCodeHelpDialog(ctx).show();
                break;
            }
            default:
                break;
        }
    }

    private void failed() {
        SToastUtils.show(ctx, "扫描失败，二维码格式有误");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }

    /**
     * Sends the uuid to the server and routes on the returned targettype. "0" opens the ground
     * service screen with targetid as fieldid. "1" opens the goods detail screen with targetid as
     * productid. Any other value shows a toast and closes. A non-zero status or a parse exception
     * shows the failure toast, and the scanner stays open.
     */
    private void getData(String uuid) {
        //访问数据
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        HttpUtils.requestPostForOkGo(ctx, ctx,
                "http://www.app.example/YDBWX/jsp/common/apiGetQRCodeInfo",
                params, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                            if (baseData.status == 0) {
                                baseData.t.getString("stadiumid");
                                String targetid = baseData.t.getString("targetid");
                                String targettype = baseData.t.getString("targettype");
                                Bundle bundle = new Bundle();
                                if ("0".equals(targettype)) {
                                    // Records an analytics event before the screen is opened.
                                    TCAgent.onEvent(ctx, "扫码-行程详情");
                                    bundle.putString("travelid", "");
                                    bundle.putString("fieldid", targetid);
                                    bundle.putString("type", "0");
                                    IntentUtil.startActivity(ctx, GroundServiceActivity.class, bundle);
                                    finish();
                                } else if ("1".equals(targettype)) {
                                    TCAgent.onEvent(ctx, "扫码-商品详情");
                                    bundle.putString("productid", targetid);
                                    IntentUtil.startActivity(ctx, GoodsInfoActivity.class, bundle);
                                    finish();
                                } else {
                                    SToastUtils.show(ctx, "暂不支持");
                                    finish();
                                }
                            } else {
                                failed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            failed();
                        }
                    }
                });
    }

}
