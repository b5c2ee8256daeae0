/*
 * Shows the details of one cash withdrawal. onCreate reads the withdrawal id from the launching
 * bundle, binds the views, then posts a single request for that id. When the response has status
 * 0, updateUI fills in the amount, target, nickname and creation time, and picks one of three
 * looks for the progress strip from the status field. Any other status shows the server message as
 * a toast. The id has to be read before getData runs, because the request sends it.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.WithDrawInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Class: 提现详情
 */
public class MoneyWithdrawInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the "cashWithdrawid" bundle entry, which the withdrawal list puts there when a row
     * is tapped; it is sent in the request as it stands.
     */
    private String cashWithdrawid;
    /**
     * updateUI fills itemTV1 to itemTV5 with the amount, target, nickname, creation time and
     * result line; lineTV labels the second step of the progress strip.
     */
    private TextView itemTV1,itemTV2,itemTV3,itemTV4,itemTV5,lineTV;
    /**
     * updateUI changes the padding of lineIV1 and picks the image of lineIV2 by status.
     */
    private ImageView lineIV1,lineIV2;
    private View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneywithdrawinfo);
        setStatusBarLightMode();
        cashWithdrawid = getIntentFromBundle("cashWithdrawid");
        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.packet_str12));
        lineTV =(TextView)findViewById(R.id.lineTV);
        itemTV1 =(TextView)findViewById(R.id.itemTV1);
        itemTV2 =(TextView)findViewById(R.id.itemTV2);
        itemTV3 =(TextView)findViewById(R.id.itemTV3);
        itemTV4 =(TextView)findViewById(R.id.itemTV4);
        itemTV5 =(TextView)findViewById(R.id.itemTV5);
        lineIV1 =(ImageView)findViewById(R.id.lineIV1);
        lineIV2 =(ImageView)findViewById(R.id.lineIV2);
        line =(View)findViewById(R.id.line);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Does nothing when the parsed bean is null, so a success response without data leaves the
     * layout unchanged.
     */
    private void updateUI(WithDrawInfoBean bean) {
        if (bean != null) {
            // The raw expense string gets a yuan sign in front, so an expense of "50.00" shows as
            // ¥50.00.
            itemTV1.setText("¥" + bean.expense);
            itemTV2.setText(bean.getTargetStr());
            itemTV3.setText(bean.thirdNickName);
            itemTV4.setText(DateUtil.stamp2Date(bean.createtime, "yyyy-MM-dd HH:mm:ss"));
            // Five dp converted to pixels for this screen; only the two non-pending branches use
            // it, to inset the first step icon.
            int pading = DensityUtils.dp2px(ctx, 5);
            // Status is compared as a string, so a null or unknown status falls through to the
            // last branch.
            if ("0".equals(bean.status)) {//审批中
                itemTV5.setText("审批中");
                itemTV5.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
                line.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tv_line));
                // While pending, the first icon has no padding, the connector uses the plain line
                // colour, and the second step keeps the success label in gray.
                lineIV1.setPadding(0, 0, 0, 0);
                lineIV2.setImageResource(R.mipmap.icon_withdraw2);
                lineTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                lineTV.setText("审核成功");//(审核成功 && 审核失败)
            } else if ("1".equals(bean.status)) {//审批成功
                // On success the result line shows the processing time instead of a status word,
                // in the normal dark text colour.
                itemTV5.setText(DateUtil.stamp2Date(bean.dealtime, "yyyy-MM-dd HH:mm:ss"));
                itemTV5.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333));
                line.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                lineIV1.setPadding(pading, pading, pading, pading);
                lineIV2.setImageResource(R.mipmap.icon_withdraw4);
                lineTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                lineTV.setText("审核成功");//(审核成功 && 审核失败)
            } else {//到账失败
                itemTV5.setText("到账失败");
                itemTV5.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
                // Failure shares the blue connector and padded first icon with success; it differs
                // in the red text, the failure label and icon_withdraw3.
                line.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                lineIV1.setPadding(pading, pading, pading, pading);
                lineIV2.setImageResource(R.mipmap.icon_withdraw3);
                lineTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
                lineTV.setText("审核失败");//(审核成功 && 审核失败)
            }
        }
    }

    /**
     * Builds the body from the biz name, the logged-in user's id taken from App and the withdrawal
     * id, turns it into a SortedMap through SignUtils, then posts it.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetCashWithdrawDetail");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("cashWithdrawid", cashWithdrawid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.court.example/api/ydb/account/apiGetCashWithdrawDetail", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String info, Call call, Response response) {
                // Parse errors are printed and swallowed, which leaves the layout's defaults on
                // screen with no toast.
                try {
                    BaseData<WithDrawInfoBean> mBaseData = BaseDataUtil.getDataObject(info, WithDrawInfoBean.class);
                    if (mBaseData.status == 0) {
                        updateUI(mBaseData.t);
                    } else {
                        SToastUtils.show(ctx, mBaseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
