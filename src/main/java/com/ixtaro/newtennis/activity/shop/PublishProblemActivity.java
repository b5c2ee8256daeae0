/*
 * Lets the user post a question about a product. onCreate reads the product id, name and image
 * from intent extras and fills the header. Tapping the top-right submit text checks the trimmed
 * question's length and passes it to publish, which posts a signed request and closes the screen
 * on success. The screen slides in from the bottom, and finish plays the reverse animation.
 */
package com.ixtaro.newtennis.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发布商品问答
 */
public class PublishProblemActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PublishProblemActivity.class.getSimpleName();
    private String productid;
    private String productName, productImg;
    private ImageView imgIV;
    private TextView goodsNameTV;
    private EditText contentET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate and pairs with the exit animation in
        // finish.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishproblem);
        setStatusBarLightMode();
        productid = getIntentFromBundle("productid");
        productName = getIntentFromBundle("productName");
        productImg = getIntentFromBundle("productImg");
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("商品问答");
        // The returned title view is the submit button; onClick matches it by the id tb_rtv.
        setTopRightTitle("提交").setOnClickListener(this);
        imgIV = (ImageView) findViewById(R.id.imgIV);
        goodsNameTV = (TextView) findViewById(R.id.goodsNameTV);
        contentET = (EditText) findViewById(R.id.contentET);

        ImageLoaderFactory.displayRoundImage(ctx, productImg, imgIV);
        goodsNameTV.setText(productName);
    }

    /**
     * The fields are put into a JSONObject that SignUtils turns into a sorted, signed map before
     * the POST. A reply status of 0 shows a success toast and closes the screen after a short
     * delay. Any other status shows the server's msg, and a parse exception shows a retry hint.
     */
    private void publish(String content) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSaveProductProblem");
        jsonObject.put("productid", productid);
        jsonObject.put("content", content);
        // Depends on App holding a current user when the question is submitted.
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://app-server.example/api/ydb/product/apiSaveProductProblem", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "提交成功");
                        postDelayFinish(500);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SToastUtils.show(ctx, "提交失败，请重试");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_rtv:
                String content = contentET.getText().toString().trim();
                // Length is counted after trimming, so "  ab  " is rejected with 2 characters; at
                // least 3 are needed.
                if (content.length() < 3) {
                    SToastUtils.show(ctx, "问题不能少于3个字");
                    return;
                }
                publish(content);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down exit mirrors the slide-up entry set in onCreate.
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }
}
