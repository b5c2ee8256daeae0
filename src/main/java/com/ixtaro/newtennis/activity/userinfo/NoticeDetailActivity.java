/*
 * Shows one discount notice. The title from the extras appears at once; getData then asks
 * URLManage.BROADCASTDETAIL for the full notice by broadcastid, and updateUI fills in the title,
 * date, optional image and body. A non-zero status shows the server message and leaves the extras
 * title in place; a parse failure is only logged.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.NoticeBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.URLManage;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 优惠通知详情。从消息中心的优惠通知列表或推送打开，extras：broadcastid、title。
 */
public class NoticeDetailActivity extends BaseActivity {
    public static final String TAG = NoticeDetailActivity.class.getSimpleName();

    private String broadcastid;

    private TextView titleTV, dateTV, contentTV;
    private ImageView imageIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticedetail);
        setStatusBarLightMode();
        broadcastid = getIntentFromBundle("broadcastid");
        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("通知详情");
        titleTV = (TextView) findViewById(R.id.titleTV);
        dateTV = (TextView) findViewById(R.id.dateTV);
        contentTV = (TextView) findViewById(R.id.contentTV);
        imageIV = (ImageView) findViewById(R.id.imageIV);
        // This is a placeholder until the server reply arrives; updateUI overwrites it with
        // bean.title.
        titleTV.setText(getIntentFromBundle("title"));
    }

    private void updateUI(NoticeBean bean) {
        titleTV.setText(bean.title);
        // createTime goes through DateUtil.stamp2Date, formatted as year-month-day hour:minute.
        dateTV.setText(DateUtil.stamp2Date(bean.createTime, "yyyy-MM-dd HH:mm"));
        // With no image URL the view is set to GONE, so it takes no space; otherwise it loads with
        // def_rectimg as the placeholder.
        if (TextUtils.isEmpty(bean.imgUrl)) {
            imageIV.setVisibility(View.GONE);
        } else {
            imageIV.setVisibility(View.VISIBLE);
            ImageLoaderFactory.displayImage(ctx, bean.imgUrl, imageIV, R.drawable.def_rectimg);
        }
        // detail 是详情（可带 HTML 标签），没有时显示摘要 content
        contentTV.setText(Html.fromHtml(TextUtils.isEmpty(bean.detail) ? bean.content : bean.detail));
    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        // biz names the operation, and SignUtils.sortedMapSign sorts and signs these fields as the
        // other API calls do.
        jsonObject.put("biz", "apiGetDiscountBroadcastDetail");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("broadcastid", broadcastid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, URLManage.BROADCASTDETAIL, dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<NoticeBean> baseData = BaseDataUtil.getDataObject(s, NoticeBean.class);
                    // Only status 0 fills the page.
                    if (baseData.status == 0) {
                        updateUI(baseData.t);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // Exceptions, including any thrown inside updateUI, are caught and logged.
                    e.printStackTrace();
                }
            }
        });
    }
}
