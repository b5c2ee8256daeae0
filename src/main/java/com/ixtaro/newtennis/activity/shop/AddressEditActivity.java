/*
 * Lets the user create or edit one shipping address (name, phone, region, street and a default
 * toggle), then save or delete it through signed POST requests. initView takes the AddressBean
 * from the "addressBean" intent extra, or creates a new one, and the form mirrors that bean. The
 * region picker writes province, city and county straight into it, and the toggle writes
 * oftenused. Region data is parsed from an asset on a background thread into cityBaseBeans, which
 * the picker reads later. After a successful update or delete, a bean is posted on the EventBus
 * tag "addressEdit" before the screen closes.
 */
package com.ixtaro.newtennis.activity.shop;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.AddressBean;
import com.ixtaro.newtennis.bean.CityBaseBean;
import com.ixtaro.newtennis.bean.RefuseBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.GetAssetDataUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.dialog.AdressSelectDialog;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

    public final static String TAG = AddressEditActivity.class.getSimpleName();

    /**
     * The single working copy of the address. The picker, the toggle and save all write into it,
     * and its addressid decides between create and update.
     */
    private AddressBean addressBean;
    private EditText nameET;
    private EditText phoneET;
    private TextView areaTV;
    private EditText addressET;
    private ImageView defaultIV;
    private TextView deleteTV;

    /**
     * Province list with nested city and area lists. It stays the empty list from initView until
     * the background parse in initCity assigns its result.
     */
    private ArrayList<CityBaseBean> cityBaseBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressedit);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        // The extra only decides the title and where the bean comes from. Whether fields are
        // prefilled and delete is shown depends on addressid below.
        if (getIntent().hasExtra("addressBean")) {
            setTopTitle("编辑地址");
            addressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
        } else {
            setTopTitle("新建地址");
            addressBean = new AddressBean();
        }
        TextView rightTV = setTopRightTitle("保存");
        rightTV.setOnClickListener(this);
        rightTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));

        nameET = findViewById(R.id.nameET);
        phoneET = findViewById(R.id.phoneET);
        areaTV = findViewById(R.id.areaTV);
        addressET = findViewById(R.id.addressET);
        defaultIV = findViewById(R.id.defaultIV);
        deleteTV = findViewById(R.id.deleteTV);

        defaultIV.setOnClickListener(this);
        deleteTV.setOnClickListener(this);
        findViewById(R.id.areall).setOnClickListener(this);
        findViewById(R.id.deleteTV).setOnClickListener(this);

        //初始化数据
        cityBaseBeans = new ArrayList<>();
        initCity();
        deleteTV.setVisibility(View.GONE);
        // A bean with an empty addressid, such as a new one, keeps the form blank and the delete
        // button hidden. An existing address fills every field and shows delete.
        if (!TextUtils.isEmpty(addressBean.addressid)) {
            nameET.setText(addressBean.name);
            nameET.setSelection(nameET.length());
            // Prefixing the empty string turns the mobile value into a String for setText.
            phoneET.setText("" + addressBean.mobile);
            areaTV.setText(addressBean.province + " " + addressBean.city + " " + addressBean.county);
            addressET.setText(addressBean.address);
            // An oftenused of "0" shows the toggle as selected. Any other value, including null,
            // leaves it unselected.
            defaultIV.setSelected("0".equals(addressBean.oftenused));
            deleteTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads and parses the asset off the main thread. The result replaces cityBaseBeans by plain
     * assignment, so it is only picked up by the next click on the region row and nothing in the
     * UI is updated.
     */
    private void initCity() {
        new Thread(new Runnable() {
            @Override public void run() {
                String json = GetAssetDataUtil.getJson(ctx, "province.txt");
                cityBaseBeans = JSONUtil.parseArray(json, CityBaseBean.class);
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click handled here, before the switch picks the action.
        KeyboardUtils.hideSoftInput(ctx);
        switch (view.getId()) {
            case R.id.areall:
                // If the parse has not produced a list yet, the click only shows a loading toast
                // and starts another parse. The picker opens on a later click.
                if (cityBaseBeans == null || cityBaseBeans.size() == 0) {
                    SToastUtils.show(ctx, "城市数据加载中");
                    initCity();
                    break;
                }
                // The picker receives the current bean, and the indices it returns are looked up
                // in cityBaseBeans. For example, (2, 0, 3) takes the third province, its first
                // city and that city's fourth area.
                AdressSelectDialog dialog = new AdressSelectDialog(ctx, cityBaseBeans, addressBean, new AdressSelectDialog.OnAddressListener() {
                    @Override
                    public void onItemClick(int provinceIndex, int cityIndex, int areaIndex) {
                        addressBean.province = cityBaseBeans.get(provinceIndex).name;
                        addressBean.city = cityBaseBeans.get(provinceIndex).citylist.get(cityIndex).name;
                        addressBean.county = cityBaseBeans.get(provinceIndex).citylist.get(cityIndex).arealist.get(areaIndex).name;
                        areaTV.setText(addressBean.province + " " + addressBean.city + " " + addressBean.county);
                    }
                });
                dialog.show();
                break;
            case R.id.defaultIV:
                defaultIV.setSelected(!defaultIV.isSelected());
                // Selected maps to "0" and unselected to "1", the same encoding read in initView
                // and in the address list screen.
                addressBean.oftenused = defaultIV.isSelected() ? "0" : "1";
                break;
            case R.id.deleteTV:
                confurmDel();
                break;
            // This is the toolbar's right-hand save text. Checks run in order and stop at the
            // first failure with a single toast. The region is checked through
            // addressBean.province, because areaTV is only a display. Name, phone and street are
            // copied into the bean only after every check passes.
            case R.id.tb_rtv:
                String nameETStr = nameET.getText().toString().trim();
                String phoneETStr = phoneET.getText().toString().trim();
                String addressETStr = addressET.getText().toString().trim();
                if (TextUtils.isEmpty(nameETStr)) {
                    SToastUtils.show(ctx, "姓名不能为空");
                } else if (TextUtils.isEmpty(phoneETStr)) {
                    SToastUtils.show(ctx, "手机号不能为空");
                } else if (!StringUtils.isPhone(phoneETStr)) {
                    SToastUtils.show(ctx, "手机号格式不正确");
                } else if (TextUtils.isEmpty(addressBean.province)) {
                    SToastUtils.show(ctx, "请选择所在地区");
                } else if (TextUtils.isEmpty(addressETStr)) {
                    SToastUtils.show(ctx, "详细地址不能为空");
                } else {
                    addressBean.name = nameETStr;
                    addressBean.mobile = phoneETStr;
                    addressBean.address = addressETStr;
                    sumbit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The confirm dialog cannot be closed by tapping outside or by back, so one of its two buttons
     * must be pressed. The first button only closes it; the second closes it and sends the delete
     * request.
     */
    private void confurmDel() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否删除该地址")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        delAddress();
                    }
                }
        );

    }

    /**
     * Sends the whole bean. An empty addressid goes to the same endpoint, and the response
     * handling below treats that case as a creation.
     */
    private void sumbit() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "updateAndSaveCustAddress");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("addressid", addressBean.addressid);
        // Any oftenused other than "0", such as null on a new address that was never toggled, is
        // sent as "1".
        jsonObject.put("oftenused", "0".equals(addressBean.oftenused) ? "0" : "1");
        jsonObject.put("name", addressBean.name);
        jsonObject.put("mobile", addressBean.mobile);
        jsonObject.put("address", addressBean.address);
        jsonObject.put("province", addressBean.province);
        jsonObject.put("city", addressBean.city);
        jsonObject.put("county", addressBean.county);
        // SignUtils turns the JSON into the sorted, signed parameter map that both requests in
        // this class post.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/product/updateAndSaveCustAddress", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<RefuseBean> baseData = BaseDataUtil.getDataObject(s, RefuseBean.class);
                    // Status 0 means success. Any other status shows the server's msg and leaves
                    // the screen open.
                    if (baseData.status == 0) {
                        // Only updates are posted on "addressEdit". A creation shows its toast
                        // without posting an event.
                        if (TextUtils.isEmpty(addressBean.addressid)) {
                            SToastUtils.show(ctx, "新建成功");
                        } else {
                            SToastUtils.show(ctx, "修改成功");
                            EventBus.getDefault().post(addressBean, "addressEdit");
                        }
                        postDelayFinish(500);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void delAddress() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "deleteCustAddress");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("addressid", addressBean.addressid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/product/deleteCustAddress", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<RefuseBean> baseData = BaseDataUtil.getDataObject(s, RefuseBean.class);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "删除成功");
                        // Delete reuses the "addressEdit" tag, but posts a new bean built from
                        // just the deleted id and "1" rather than the edited bean.
                        EventBus.getDefault().post(new AddressBean(addressBean.addressid, "1"), "addressEdit");
                        postDelayFinish(500);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
