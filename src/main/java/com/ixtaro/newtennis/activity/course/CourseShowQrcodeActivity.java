/*
 * Shows the signed-in user's course check-in QR code for one enrollment and training, along with
 * the stadiums where that training runs. onCreate reads enrollid and trainid from the launch
 * bundle and builds the views. It then starts two independent signed POST requests: getData fills
 * the code, validity, check-in count and QR image through updateUI and polls again every three
 * seconds, while getGroundData fills the stadium list once. mRefreshHandler and mDestroyed
 * together end the polling loop when the activity is destroyed, and jsonData carries the latest
 * raw attendance list from a poll to the "more sign-ins" dialog.
 */
package com.ixtaro.newtennis.activity.course;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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
import com.ixtaro.newtennis.activity.ground.GroundMapActivity;
import com.ixtaro.newtennis.bean.uidatebean.CourseInfoDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.dialog.SignMoreDialog;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.ixtaro.newtennis.view.drawablewidget.DrawableTextView;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Desc 课程二唯码展示
 */
public class CourseShowQrcodeActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = CourseShowQrcodeActivity.class.getSimpleName();

    /**
     * Both ids come from the launch bundle in onCreate and are sent with every QR poll; trainid
     * also selects the stadium list.
     */
    private String enrollid;
    private String trainid;

    private TextView validdateTV;
    private ImageView qrcodeIV;
    private TextView codeTV;
    private TextView countTV;
    private TextView timeTV;
    private TextView moreSignTV;

    private MyListView groupList;
    private TextView moreGround;
    /**
     * mGroupBeans is reassigned to the full server list by getGroundData, while the adapter may
     * show only its first three entries.
     */
    private CommonAdapter<CourseInfoDataBean.ProjectGroupListBean> mGroupAdapter;
    private ArrayList<CourseInfoDataBean.ProjectGroupListBean> mGroupBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseshowqrcode);
        setStatusBarLightMode(false, R.color.tv_blue, 0, false);
        enrollid = getIntentFromBundle("enrollid");
        trainid = getIntentFromBundle("trainid");
        initView();
        // Only this first request passes true, so a loading dialog appears; the self-scheduled
        // refreshes pass false and run without one.
        getData(true);
        getGroundData();
    }

    private void initView() {
        setBack();
        setTopTitle("课程签到二维码");
        validdateTV = (TextView) findViewById(R.id.validdateTV);
        qrcodeIV = (ImageView) findViewById(R.id.qrcodeIV);
        codeTV = (TextView) findViewById(R.id.codeTV);
        countTV = (TextView) findViewById(R.id.countTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        moreSignTV = (TextView) findViewById(R.id.moreSignTV);
        moreSignTV.setOnClickListener(this);
        initGroupList();
    }

    private void initGroupList() {
        moreGround = (TextView) findViewById(R.id.moreGround);
        moreGround.setOnClickListener(this);
        groupList = (MyListView) findViewById(R.id.groupList);
        groupList.setFocusable(false);
        mGroupBeans = new ArrayList<>();
        mGroupAdapter = new CommonAdapter<CourseInfoDataBean.ProjectGroupListBean>(ctx,R.layout.item_coursestadiumlist,mGroupBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final CourseInfoDataBean.ProjectGroupListBean item, final int position) {
                ImageView stadiumImg = helper.getView(R.id.stadiumImg);
                ImageLoaderFactory.displayRoundImage(ctx,item.stadiumImg,stadiumImg);
                DrawableTextView telTV = helper.getView(R.id.telTV);
                telTV.setText(item.stadiumTel);
                // The near badge is set on every row, shown only at position 0 and hidden
                // elsewhere, so a reused row view never keeps it by mistake.
                helper.setVisible(R.id.isNear,position == 0);
                helper.setText(R.id.gstadiumName,item.stadiumName);
                // The distance string is parsed to a float and printed with one decimal under
                // Locale.CHINA, so "2.345" becomes "距你 2.3km" whatever the device locale.
                helper.setText(R.id.gdistanceTV,"距你 "+String.format(Locale.CHINA,"%.1fkm",StringUtils.string2float(item.distance)));
                helper.setText(R.id.gaddressTV,item.stadiumAddress);
                // Opens the map screen with this stadium's coordinates, name, address, phone and
                // id as string extras.
                helper.setOnClickListener(R.id.glocationIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("lat",item.latitude);
                        b.putString("lng",item.longitude);
                        b.putString("address",item.stadiumAddress);
                        b.putString("stadiumName",item.stadiumName);
                        b.putString("stadiumTel",item.stadiumTel);
                        b.putString("stadiumid",item.stadiumid);
                        IntentUtil.startActivity(ctx, GroundMapActivity.class,b);
                    }
                });

                helper.setOnClickListener(R.id.telTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIDialog.showTelDialog(ctx,item.stadiumTel,item.stadiumTel);
                    }
                });
            }
        };
        groupList.setAdapter(mGroupAdapter);
    }

    private void updateUI(JSONObject t) {
        // A null payload leaves every field as it was.
        if (t != null){
            validdateTV.setText("有效期至"+ DateUtil.stamp2Date(t.getString("validdate"),"yyyy年M月d日"));
            codeTV.setText("券码: "+t.getString("confirmationcode"));
            // The count is HTML-escaped before it goes inside the coloured font tag, so characters
            // such as < in it display as text; an attendeCount of 4 renders "已签到 4 次" with 4 in
            // blue.
            countTV.setText(Html.fromHtml("已签到 <font color=\"#2196f3\">"+TextUtils.htmlEncode(String.valueOf(t.getString("attendeCount")))+"</font> 次"));
            timeTV.setText("最近签到日期："+DateUtil.stamp2Date(t.getString("attendetime"),"yyyy年M月d日"));
            // The date text is set first and then hidden when attendetime is empty, so an empty
            // timestamp is never shown.
            timeTV.setVisibility(!TextUtils.isEmpty(t.getString("attendetime"))?View.VISIBLE:View.GONE);
            int signCount = StringUtils.string2Int(t.getString("attendeCount"));
            // string2Int of attendeCount decides the link: "0" hides it and "3" shows it.
            moreSignTV.setVisibility(signCount>0?View.VISIBLE:View.GONE);

            // The QR encodes a fixed address followed by the record's uuid and is regenerated as a
            // 400×400 bitmap on every poll, so a new uuid from the server appears within one
            // refresh.
            String url = "http://www.courtapp.example/?uuid="+t.getString("uuid");
            Bitmap mBitmap = CodeUtils.createImage(url, 400, 400, null);
            qrcodeIV.setImageBitmap(mBitmap);

            // Kept raw and handed unchanged to SignMoreDialog from the moreSignTV click.
            jsonData = t.getString("attendeList");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.moreGround:
                // mGroupBeans already holds the complete list from getGroundData, so this swaps
                // the three-row preview for every row and removes the button.
                mGroupAdapter.replaceAll(mGroupBeans);
                moreGround.setVisibility(View.GONE);
                break;
            case R.id.moreSignTV:
                // The dialog opens only when the stored attendance text is longer than five
                // characters; shorter text leaves the click with no effect.
                if (jsonData.length() > 5){
                    new SignMoreDialog(ctx,jsonData).show();
                }
                break;
        }
    }

    /**
     * Raw attendeList string from the latest successful poll; null until the first one arrives.
     */
    private String jsonData;

    /**
     * Carries the three-second refresh runnable; onDestroy clears everything queued on it.
     */
    private final Handler mRefreshHandler = new Handler();
    /**
     * Set in onDestroy and checked by getData, so a response that lands after destruction and
     * posts one more refresh still sends no further request.
     */
    private boolean mDestroyed;

    @Override
    protected void onDestroy() {
        // The flag is raised before callbacks are removed, because removal alone would not stop a
        // request already in flight from scheduling the next poll.
        mDestroyed = true;
        mRefreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each status-0 response updates the screen and schedules the next call three seconds later,
     * so polling continues until a non-zero status, an exception, finishing or destruction breaks
     * the chain; a non-zero status also shows the server message.
     */
    private void getData(final boolean dialog) {
        if (!isFinishing() && !mDestroyed){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("biz", "apiGetTrainAttendeQRcode");
            jsonObject.put("enrollid",enrollid);
            jsonObject.put("trainid",trainid);
            jsonObject.put("userid", App.getInstance().getUserBean().userid);

            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
            HttpUtils.requestPostForOkGo(ctx,ctx, "http://api.courtapp.example/api/ydb/train/apiGetTrainAttendeQRcode", dataMap, new StringCallbackDefault(ctx,dialog) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {

                        BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s,JSONObject.class);
                        if (baseData.status == 0){
                            updateUI(baseData.t);
                            //自动刷新
                            mRefreshHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getData(false);
                                }
                            },3000);
                        }else {
                            SToastUtils.show(ctx, baseData.msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Requests the stadiums for trainid near the user's current longitude and latitude from App's
     * location bean, once per screen.
     */
    private void getGroundData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetStadiumListInTrain");
        jsonObject.put("trainid",trainid);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx,"http://api.courtapp.example/api/ydb/train/apiGetStadiumListInTrain", dataMap, new StringCallbackDefault(ctx,false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s,JSONObject.class);
                    if (baseData.status == 0){
                        mGroupBeans = JSONUtil.parseArray(baseData.t.getString("projectGroupList"), CourseInfoDataBean.ProjectGroupListBean.class);
                        // A missing projectGroupList is turned into an empty list, so the adapter
                        // and the more button are still updated.
                        if (mGroupBeans == null) mGroupBeans = new ArrayList<>();
                        // With more than three stadiums only a preview is shown: with five, rows
                        // 0–2 appear and moreGround becomes visible; three or fewer show all rows
                        // and hide it.
                        if (mGroupBeans.size() > 3){
                            mGroupAdapter.replaceAll(mGroupBeans.subList(0,3));
                            moreGround.setVisibility(View.VISIBLE);
                        }else {
                            mGroupAdapter.replaceAll(mGroupBeans);
                            moreGround.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
