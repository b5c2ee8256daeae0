/*
 * Shows two privacy toggles that start from the cached user's personal and ranking fields, with no
 * server fetch. Each tap posts apiMessageSeting with type "2" or "3" and the inverted status. When
 * the server confirms, the toggle and the matching cached UserBean field are updated, so the next
 * opening of this screen shows the saved value. As in the cached fields, "0" means selected.
 */
package com.ixtaro.newtennis.activity.userinfo.privacy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.UserBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @描述 隐私设置
 */
public class PrivacySettingActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PrivacySettingActivity.class.getSimpleName();
    private ImageView swichIV1, swichIV2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacysetting);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.privacy_str0));
        swichIV1 = findViewById(R.id.swichIV1);
        swichIV2 = findViewById(R.id.swichIV2);
        swichIV1.setOnClickListener(this);
        swichIV2.setOnClickListener(this);

        UserBean userBean = App.getInstance().getUserBean();
        // Only the exact string "0" shows as selected. Any other value, null included, shows as
        // unselected.
        swichIV1.setSelected("0".equals(userBean.personal));
        swichIV2.setSelected("0".equals(userBean.ranking));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.swichIV1:
                // Taps are sent immediately, with no loading gate, since the starting state is
                // already cached. A selected toggle sends "1" and an unselected one sends "0". The
                // view changes only after the server replies.
                setNotice("2",swichIV1.isSelected()?"1":"0");
                break;
            case R.id.swichIV2:
                setNotice("3",swichIV2.isSelected()?"1":"0");
                break;
        }
    }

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
                        // Any type other than "2" is treated as the ranking toggle.
                        if ("2".equals(type)){
                            swichIV1.setSelected("0".equals(status));
                            // Written only after a status-0 reply, so the cached UserBean never
                            // holds a value the server rejected. initView reads this field on the
                            // next opening.
                            App.getInstance().getUserBean().personal = status;
                        }else{
                            swichIV2.setSelected("0".equals(status));
                            App.getInstance().getUserBean().ranking = status;
                        }
                    } else {
                        // A rejected change leaves the toggle and the cache as they were and shows
                        // the server's message.
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
