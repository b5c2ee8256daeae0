/*
 * Edits an existing shop item that arrives as the serializable "mAShopBean" extra. The title,
 * price, self flag and postage fields are prefilled from that bean. Two shipping rows switch
 * between free shipping, where the fee field is hidden and cleared, and a paid fee. Submit
 * validates the title, a price above 0, and a fee above 0 when the paid option is selected, then
 * publish posts apiSaveGoodsNotes with the item's tennisnoteid. On success, it posts TAG on
 * "ASPublicRefresh" and finishes after 500 ms, and the screen slides in and out from the bottom.
 */
package com.ixtaro.newtennis.activity.articleshop;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.AShopBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class ArtShopEditChangeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ArtShopEditChangeActivity.class.getSimpleName();
    private EditText titleET, priceET, wuliuPriceET;
    private TextView rmbTV1, wuliuPriceIV, wuliuPriceTV;
    private ImageView swichIV, wuliuIV1, wuliuIV2;
    /**
     * Read in onCreate before initView, which dereferences it directly, so the launching intent
     * must include it.
     */
    private AShopBean mAShopBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The slide-in transition is set before super.onCreate. The matching slide-out is applied
        // in finish.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artshopeditchange);
        setStatusBarLightMode();
        mAShopBean = (AShopBean) getIntent().getSerializableExtra("mAShopBean");
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("编辑");
        TextView tv_rtv = (TextView) findViewById(R.id.tb_rtv);
        tv_rtv.setText("提交");
        tv_rtv.setVisibility(View.VISIBLE);
        tv_rtv.setOnClickListener(this);
        tv_rtv.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
        titleET = (EditText) findViewById(R.id.titleET);
        rmbTV1 = (TextView) findViewById(R.id.rmbTV1);
        priceET = (EditText) findViewById(R.id.priceET);
        wuliuPriceET = (EditText) findViewById(R.id.wuliuPriceET);
        findViewById(R.id.wuliull1).setOnClickListener(this);
        findViewById(R.id.wuliull2).setOnClickListener(this);
        swichIV = (ImageView) findViewById(R.id.swichIV);
        wuliuIV1 = (ImageView) findViewById(R.id.wuliuIV1);
        wuliuIV2 = (ImageView) findViewById(R.id.wuliuIV2);
        wuliuPriceIV = (TextView) findViewById(R.id.wuliuPriceIV);
        wuliuPriceTV = (TextView) findViewById(R.id.wuliuPriceTV);
        swichIV.setOnClickListener(this);
        // The switch is selected when selfflag is "1". publish writes the selection back as "1" or
        // "0".
        swichIV.setSelected("1".equals(mAShopBean.selfflag));

        titleET.setText(mAShopBean.title);
        // Each setSelection places the cursor at the end of the prefilled text.
        titleET.setSelection(titleET.length());
        priceET.setText(mAShopBean.expense);
        priceET.setSelection(priceET.length());
        // postageid holds the fee amount. It is shown in the fee field and parsed as a float
        // below.
        wuliuPriceET.setText(mAShopBean.postageid);
        wuliuPriceET.setSelection(wuliuPriceET.length());

        // Chooses the initial shipping option from the stored fee. For example, "8" parses to 8.0,
        // which is above 0, so the paid row is selected with the fee field visible. "0" selects
        // the free row and hides the field.
        if(StringUtils.string2float(mAShopBean.postageid)>0){
            wuliuIV1.setSelected(false);
            wuliuIV2.setSelected(true);
            wuliuPriceIV.setVisibility(View.VISIBLE);
            wuliuPriceET.setVisibility(View.VISIBLE);
            wuliuPriceTV.setVisibility(View.GONE);
        }else{
            wuliuIV1.setSelected(true);
            wuliuIV2.setSelected(false);
            wuliuPriceIV.setVisibility(View.GONE);
            wuliuPriceET.setVisibility(View.GONE);
            wuliuPriceTV.setVisibility(View.VISIBLE);
        }

        priceET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The currency label turns red while the price field has focus and gray otherwise.
                // The fee label below behaves the same way.
                rmbTV1.setTextColor(hasFocus ? ContextCompat.getColor(ctx, R.color.tv_red) : ContextCompat.getColor(ctx, R.color.tv_gray999));
            }
        });

        wuliuPriceET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                wuliuPriceIV.setTextColor(hasFocus ? ContextCompat.getColor(ctx, R.color.tv_red) : ContextCompat.getColor(ctx, R.color.tv_gray999));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swichIV:
                // Toggles the switch. Its state is only read back when publish builds the request.
                swichIV.setSelected(swichIV.isSelected() ? false : true);
                break;
            case R.id.wuliull1:
                wuliuIV1.setSelected(true);
                wuliuIV2.setSelected(false);
                wuliuPriceIV.setVisibility(View.GONE);
                wuliuPriceET.setVisibility(View.GONE);
                wuliuPriceTV.setVisibility(View.VISIBLE);
                // Clearing the field means switching back to the paid option shows an empty fee,
                // which must be re-entered to pass validation.
                wuliuPriceET.setText("");
                break;
            case R.id.wuliull2:
                wuliuIV1.setSelected(false);
                wuliuIV2.setSelected(true);
                wuliuPriceIV.setVisibility(View.VISIBLE);
                wuliuPriceET.setVisibility(View.VISIBLE);
                wuliuPriceTV.setVisibility(View.GONE);
                break;
            case R.id.tb_rtv:
                KeyboardUtils.hideSoftInput(ctx);
                String titleStr = titleET.getText().toString().trim();
                String priceStr = priceET.getText().toString().trim();
                if (TextUtils.isEmpty(titleStr)) {
                    SToastUtils.show(ctx, "标题不能为空");
                    return;
                }

                if (TextUtils.isEmpty(priceStr)) {
                    SToastUtils.show(ctx, "请输入价格");
                    return;
                }

                // A price of 0 or below is rejected with the same message as an empty price, so
                // "0" cannot be submitted.
                if (StringUtils.string2float(priceStr) <= 0) {
                    SToastUtils.show(ctx, "请输入价格");
                    return;
                }

                String postageidStr = wuliuPriceET.getText().toString();
                // The fee is only checked while the paid row is selected. With free shipping, any
                // field content is ignored here.
                if (wuliuIV2.isSelected() && StringUtils.string2float(postageidStr) <= 0) {
                    SToastUtils.show(ctx, "请输入运费");
                    return;
                }
                publish();
                break;
        }
    }

    private void publish() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSaveGoodsNotes");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targettype", "0");
        jsonObject.put("title", titleET.getText().toString().trim());
        jsonObject.put("templatecode", "600000");
        String postageid = wuliuPriceET.getText().toString();
        // Free shipping always sends "0", whatever the fee field contains.
        if (wuliuIV1.isSelected()) postageid = "0";
        jsonObject.put("postageid", postageid);
        jsonObject.put("ntype", "4");
        jsonObject.put("expense", priceET.getText().toString().trim());
        jsonObject.put("selfflag", swichIV.isSelected() ? "1" : "0");
        // The item's tennisnoteid from the bean is included with the other fields, which are fixed
        // constants or values read from the form.
        jsonObject.put("tennisnoteid", mAShopBean.tennisnoteid);
        SortedMap<String, String> stringMap = SignUtils.sortedMapSign(jsonObject);
        //请求
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis.example/api/ydb/tennisNote/apiSaveGoodsNotes",
                stringMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String t, Call call, Response response) {
                hideLoading();
                //解析的数据
                try {
                    // The response is parsed with tennisnoteid as the data key, but only status
                    // and msg are used here.
                    BaseData baseData = BaseDataUtil.getDataString(t, "tennisnoteid");
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "修改成功");
                        EventBus.getDefault().post(TAG, "ASPublicRefresh");
                        postDelayFinish(500);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the non-zero status path, a parse exception shows a generic failure
                    // toast instead of a server message.
                    SToastUtils.show(ctx, "修改失败");
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }
}
