/*
 * Shows two notification toggles whose starting state comes from the server, and sends each tap
 * back to the server before the toggle changes. onCreate builds the views and then calls
 * getDataInfo. A successful fetch sets both toggles and sets hasPostData, and only after that does
 * onClick pass taps to setNotice. setNotice posts a signed request with type "0" (first toggle) or
 * "1" (second toggle) and the new status. When the server confirms, the toggle is updated and a
 * JPush tag made of the App's jpush value plus "systemsms" or "pushsms" is added or deleted to
 * match.
 */
package com.ixtaro.newtennis.activity.userinfo.privacy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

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

import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @描述 通知设置
 */
public class NoticeSettingActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = NoticeSettingActivity.class.getSimpleName();
    private ImageView swichIV1, swichIV2;
    /**
     * Stays false until getDataInfo gets a status-0 reply. If that fetch fails or throws, taps do
     * nothing for the rest of this activity, so no setting is sent from the layout's default
     * toggle state.
     */
    private boolean hasPostData =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticesetting);
        setStatusBarLightMode();
        initView();

        // Called after initView because the reply callback writes to swichIV1 and swichIV2.
        getDataInfo();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.notice_str0));
        swichIV1 = findViewById(R.id.swichIV1);
        swichIV2 = findViewById(R.id.swichIV2);
        swichIV1.setOnClickListener(this);
        swichIV2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.swichIV1:
                // A selected toggle means enabled ("0"), so the request asks for the opposite. For
                // example, selected sends "1" (turn off) and unselected sends "0". The toggle
                // itself changes only when setNotice's reply succeeds.
                if (hasPostData)
                    setNotice("0", swichIV1.isSelected() ? "1" : "0");
                break;
            case R.id.swichIV2:
                if (hasPostData)
                    setNotice("1", swichIV2.isSelected() ? "1" : "0");
                break;
        }
    }

    private void getDataInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetMessageSetingInfo");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);

        // The request fields are turned into a signed sorted map. The "biz" value repeats the last
        // segment of the request URL.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.sports.example/api/ydb/data/apiGetMessageSetingInfo", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 0) {
                        // Set before the toggles are filled in. If getString throws, the flag is
                        // already true while the toggles keep their layout state.
                        hasPostData =true;
                        JSONObject object =baseData.t;
                        //0:开启，1关闭
                        swichIV1.setSelected("0".equals(object.getString("sysNotice")));
                        swichIV2.setSelected("0".equals(object.getString("preferential")));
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
     * Any type other than "0" is handled as the second toggle. The same status value goes into the
     * request, the toggle's selected state and the choice between adding and deleting the push
     * tag.
     */
    private void setNotice(final String type,final String status) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiMessageSeting");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("type", type);
        jsonObject.put("status", status);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.sports.example/api/ydb/data/apiMessageSeting", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        if ("0".equals(type)){
                            // Selected only when the confirmed status is "0", which keeps the same
                            // meaning used when the toggles were loaded.
                            swichIV1.setSelected("0".equals(status));
                            //设置推送tags
                            if ("0".equals(status)){
                                Set<String> oldtags = new HashSet<>();
                                // The tag is the App's jpush value followed by "systemsms", and 1
                                // is passed as the sequence number. Enabling adds this tag and
                                // disabling deletes the same tag.
                                oldtags.add(App.getInstance().getJpush()+"systemsms");
                                JPushInterface.addTags(ctx,1,oldtags);
                            }else {
                                Set<String> oldtags = new HashSet<>();
                                oldtags.add(App.getInstance().getJpush()+"systemsms");
                                JPushInterface.deleteTags(ctx,1,oldtags);
                            }
                        }else{
                            swichIV2.setSelected("0".equals(status));
                            //设置推送tags
                            if ("0".equals(status)){
                                Set<String> oldtags = new HashSet<>();
                                // Same add-or-delete pattern as the first toggle, but with the
                                // "pushsms" suffix for the second setting.
                                oldtags.add(App.getInstance().getJpush()+"pushsms");
                                JPushInterface.addTags(ctx,1,oldtags);
                            }else {
                                Set<String> oldtags = new HashSet<>();
                                oldtags.add(App.getInstance().getJpush()+"pushsms");
                                JPushInterface.deleteTags(ctx,1,oldtags);
                            }
                        }

                    } else {
                        // On a non-zero status the toggle and the push tags stay unchanged, and
                        // the server's message is shown.
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
