/*
 * Shows a live session creator's nickname and round avatar from a LiveDataBean and opens that
 * user's profile when the avatar is tapped. A bean can arrive through updateUI before the views
 * are bound; it is cached then and applied in init.
 */
package com.ixtaro.newtennis.fragment.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.sport.PersonInfoActivity;
import com.ixtaro.newtennis.bean.uidatebean.LiveDataBean;
import com.ixtaro.newtennis.common.BaseFragment;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;

/**
 * @describe：简介
 */

public class LiveFg_Info extends BaseFragment implements View.OnClickListener{
    public static final String TAG = LiveFg_Info.class.getSimpleName();
    private ImageView headImg;
    private TextView userNickTV;

    /**
     * Last bean passed to updateUI; onClick reads its creator id from here.
     */
    private LiveDataBean dataBean;

    public static LiveFg_Info newInstance() {
        LiveFg_Info mFragment = new LiveFg_Info();
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fg_liveinfo, container, false);
    }

    @Override
    protected void findViewId() {
        userNickTV = (TextView)getView().findViewById(R.id.userNickTV);
        headImg = (ImageView)getView().findViewById(R.id.headImg);
        headImg.setOnClickListener(this);
    }

    /**
     * 初始化操作
     */
    @Override
    protected void init() {
        updateUI(dataBean);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headImg:
                // No profile opens until a bean with a non-empty createuser has arrived.
                if (dataBean!=null&&!TextUtils.isEmpty(dataBean.createuser)){
                    Bundle bundle = new Bundle();
                    bundle.putString("userid",dataBean.createuser);
                    IntentUtil.startActivity(ctx, PersonInfoActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * userNickTV is null until findViewId has run, so at that point only the cache is updated. An
     * empty nickname is replaced with a default inside the passed bean itself, so every holder of
     * that bean sees the change.
     */
    public void updateUI(LiveDataBean dataBean) {
        if (dataBean != null){
            this.dataBean = dataBean;
            if (userNickTV != null){
                if (TextUtils.isEmpty(dataBean.user_nickName)){
                    dataBean.user_nickName = "示例网球";
                }
                userNickTV.setText(dataBean.user_nickName);
                ImageLoaderFactory.displayCircleImage(ctx, dataBean.user_img, headImg);
            }
        }
    }
}
