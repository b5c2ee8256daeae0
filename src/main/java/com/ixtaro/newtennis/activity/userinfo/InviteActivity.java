/*
 * Shows the current user's invite rewards: how many friends they invited, each invitee's avatar,
 * nickname and join time, and a coupon amount that appears in two banners. getData posts a signed
 * request with the user id. Its response fills the list, the count line, both coupon labels and
 * the share fields. Those share fields gate sharing: the share button does nothing until a
 * response has set a non-empty title and URL. After that, ShareDialog lets the user pick a target,
 * and doShare sends the share with the bundled logo. The rules label opens InviteDialog.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.InviteBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.dialog.InviteDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.liushui.textstyleplus.StyleBuilder;

public class InviteActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = InviteActivity.class.getSimpleName();

    private TextView coupTV1,coupTV2,countTV;
    private MyListView myListView;

    private CommonAdapter<InviteBean> mAdapter;
    private ArrayList<InviteBean> mBeans;

    /**
     * These stay empty until getData succeeds, so onClick can tell from shareTitle and shareUrl
     * whether the data has arrived.
     */
    private String shareTitle="",shareDetail="",shareUrl="",expense="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        setStatusBarLightMode();

        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("韵动吧-邀请有礼");

        coupTV1 = (TextView) findViewById(R.id.coupTV1);
        coupTV2 = (TextView) findViewById(R.id.coupTV2);
        countTV = (TextView) findViewById(R.id.countTV);

        findViewById(R.id.actRuleTV).setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);

        initMyListView();
        // The count starts at "0" so the line reads correctly before the request returns. getData
        // reuses the same template with the real count.
        String content = "已经成功邀请<font color=\"#2196f3\">%s</font>位好友";
        countTV.setText(Html.fromHtml(String.format(Locale.CHINA, content,"0")));
    }

    private void initMyListView() {
        myListView = (MyListView) findViewById(R.id.myListView);
        myListView.setFocusable(false);

        // The empty view is shown whenever the adapter has no items, including before the first
        // response.
        myListView.setEmptyView(findViewById(R.id.nodatall));

        mBeans = new ArrayList<>();
        mAdapter = new CommonAdapter<InviteBean>(ctx, R.layout.item_invite, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, InviteBean item, int position) {
                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx,item.userImg,headImg);
                helper.setText(R.id.nameTV,item.nickName);
                helper.setText(R.id.createTimeTV, DateUtil.stamp2Date(item.createTime,"yyyy-MM-dd HH:mm"));
            }
        };
        myListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.actRuleTV) {
            InviteDialog inviteDialog = new InviteDialog(ctx);
            inviteDialog.show();
        } else if (i == R.id.sumbitTV) {
            // Sharing is ignored without any message until getData has filled both the title and
            // the URL.
            if (TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareUrl)) {
                return;
            }
            new ShareDialog(ctx, new OnItemClickListener() {
                @Override
                public void onItemClick(int clickType, int currentP, Object item) {
                    // Dialog option 0 maps to share type 3, and any other option maps to 4.
                    if (clickType == 0) {
                        doShare(3);
                    } else {
                        doShare(4);
                    }
                }
            }).show();
        }
    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetUserInviteList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.app.example/api/ydb/account/apiGetUserInviteList", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 0) {
                        // inviteUserList is read as a JSON string and parsed into beans.
                        ArrayList<InviteBean> inviteBeans = JSONUtil.parseArray(baseData.t.getString("inviteUserList"), InviteBean.class);
                        // mBeans is reassigned to the parsed list while the adapter's contents are
                        // replaced. The count line then reads the same list, so 3 invitees show
                        // "3".
                        mAdapter.replaceAll(mBeans=inviteBeans);
                        String content = "已经成功邀请<font color=\"#2196f3\">%s</font>位好友";
                        countTV.setText(Html.fromHtml(String.format(Locale.CHINA, content,""+mBeans.size())));

                        shareTitle = baseData.t.getString("shareTitle");
                        shareDetail = baseData.t.getString("shareDetail");
                        shareUrl = baseData.t.getString("shareUrl");
                        // The expense amount goes through StringUtils.getPriceFormat before it is
                        // displayed.
                        expense = StringUtils.getPriceFormat(baseData.t.getString("expense"));

                        // Each banner reads "¥", then the space-padded amount at 24sp converted to
                        // pixels for the current density, then the coupon label. The two builders
                        // are identical because coupTV1 and coupTV2 show the same text.
                        new StyleBuilder().text("¥").addTextStyle(" " + expense + " ")
                                .textSize(DensityUtils.sp2px(ctx,24)).commit()
                                .text("订场优惠券").show(coupTV1);
                        new StyleBuilder().text("¥").addTextStyle(" " + expense + " ")
                                .textSize(DensityUtils.sp2px(ctx,24)).commit()
                                .text("订场优惠券").show(coupTV2);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // Exceptions are only printed, and any views or fields set before the failure
                    // keep their new values.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * shareType is 3 or 4, as chosen in ShareDialog. The logo is decoded from resources on each
     * call and passed along with the title, detail and URL, and each outcome shows its own toast.
     */
    private void doShare(int shareType){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
        ShareUtil.shareMedia(ctx, shareType, shareTitle, shareDetail,
                shareUrl, bitmap, new ShareListener() {
                    @Override
                    public void shareSuccess() {
                        SToastUtils.show(ctx,"分享成功");
                    }

                    @Override
                    public void shareFailure(Exception e) {
                        SToastUtils.show(ctx,"分享失败");
                    }

                    @Override
                    public void shareCancel() {
                        SToastUtils.show(ctx,"取消分享");
                    }
                });
    }
}
