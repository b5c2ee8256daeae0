/*
 * Shows the user's current court booking as a trip service page: a fixed map of the venue, the
 * time slot, a status line, the list of participants, and buttons that call the server to unlock
 * the door, switch on the court lights or start the court cameras. The flow starts in onCreate,
 * which reads travelid, fieldid and type from the launching bundle, builds the views and calls
 * getData. getData fills mGSBean, and updateUI then copies travelid, fieldid and stadiumid from it
 * and sets which rows are visible. Every button handler reads that shared bean and those ids, so
 * most actions return early until the first response has arrived. Turning on the lights can create
 * a charge: the lamp response stores balance, expense, orderuid and orderid, and the payment
 * dialog and paySuccess read those stored values.
 */
package com.ixtaro.newtennis.activity.sport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.ground.GroundFacilityActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.ground.GroundMapActivity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.activity.order.SportInviteActivity;
import com.ixtaro.newtennis.activity.video.LiveActivity;
import com.ixtaro.newtennis.bean.DeviceBean;
import com.ixtaro.newtennis.bean.uidatebean.GroundServiceBean;
import com.ixtaro.newtennis.common.PayBaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.dialog.DeviceSelectDialog;
import com.ixtaro.newtennis.view.dialog.PayTypeDialog3;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.ixtaro.newtennis.view.dialog.ShowLightPriceDialog;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.ixtaro.newtennis.view.dialog.WxCommunityDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

//服务中的行程页面
public class GroundServiceActivity extends PayBaseActivity implements View.OnClickListener, AMap.OnMapLoadedListener {
    /**
     * Tag string for this activity, taken from the class's simple name.
     */
    public static final String TAG = GroundServiceActivity.class.getSimpleName();
    /**
     * Map controller taken from mapView in initMap; onMapLoaded uses it to place the single venue
     * marker.
     */
    private AMap aMap;
    /**
     * The one venue marker on the map. onMapLoaded removes it before adding a new one, so repeated
     * refreshes never leave duplicate pins.
     */
    private Marker mMarker;
    private TextureMapView mapView;
    private TextView stadiumNameTV, stadiumInfoTV;
    private TextView addressTV, distanceTV,playCountTV,orderNameTV,stadiumInfoTV2,stadiumInfo2TV;
    private TextView stadiumNameTV2;
    private MyGridView myGridView;
    /**
     * Adapter for the participant grid. An item whose travelid is empty is drawn as the "invite"
     * cell rather than as a person.
     */
    private CommonAdapter<GroundServiceBean.TravelParticipantsListBean> mPeopleAdapter;
    private ArrayList<GroundServiceBean.TravelParticipantsListBean> mPeopleBeans;
    /**
     * Server response for this page. It stays null until getData succeeds, and most click cases
     * check it before reading any field.
     */
    private GroundServiceBean mGSBean;
    private View linelock,itemLine;
    private LinearLayout lockll,lightll,travelInfoll,pplayll,livell,itemll1,itemll2;
    private TextView iteminfoTV;

    /**
     * Start out as intent extras. updateUI overwrites travelid and fieldid with the server's
     * values, and stadiumid is only set there, so lock, light, live and share requests use the ids
     * returned by the server.
     */
    private String travelid,fieldid,stadiumid;
    /**
     * Filled by the lamp response in openLight, then read later by doPay and paySuccess. They hold
     * data only after a lamp request has returned a payable order.
     */
    private String balance, expense, orderuid, orderid;
    private String type;

    /**
     * Times of the last lock and last light request in milliseconds. They start at 0, so the
     * elapsed seconds on the first press are huge and the first request always goes through.
     */
    private long currentm=0,currentm2=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groundservice);
        mapView = findViewById(R.id.mapView);
        // The map view must receive onCreate with the saved state before initView calls getMap.
        // The other lifecycle overrides forward resume, pause, destroy and save-state calls in the
        // same way.
        mapView.onCreate(savedInstanceState);
        setStatusBarLightMode(false, R.color.tv_blue, 0, false);
        // The extras are read before initView and getData because getData sends them as request
        // parameters.
        travelid=getIntentFromBundle("travelid");
        fieldid=getIntentFromBundle("fieldid");
        type=getIntentFromBundle("type");
        initView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Looks up every view and attaches this activity as the click handler. The handlers run
     * through the single onClick switch below.
     */
    private void initView() {
        setBack();
        stadiumNameTV = findViewById(R.id.stadiumNameTV);
        stadiumNameTV.setOnClickListener(this);
        stadiumNameTV2 = findViewById(R.id.stadiumNameTV2);
        stadiumNameTV2.setOnClickListener(this);
        stadiumInfoTV = findViewById(R.id.stadiumInfoTV);
        stadiumInfoTV2 = findViewById(R.id.stadiumInfoTV2);
        stadiumInfo2TV = findViewById(R.id.stadiumInfo2TV);
        orderNameTV = findViewById(R.id.orderNameTV);
        addressTV = findViewById(R.id.addressTV);
        distanceTV = findViewById(R.id.distanceTV);
        travelInfoll=findViewById(R.id.travelInfoll);
        pplayll = findViewById(R.id.pplayll);
        livell=findViewById(R.id.livell);
        lightll=findViewById(R.id.lightll);
        linelock = findViewById(R.id.linelock);
        lockll=findViewById(R.id.lockll);
        playCountTV = findViewById(R.id.playCountTV);
        findViewById(R.id.explanationIV).setOnClickListener(this);
        findViewById(R.id.playerll).setOnClickListener(this);
        itemLine =findViewById(R.id.itemLine);
        iteminfoTV = findViewById(R.id.iteminfoTV);
        itemll1 = findViewById(R.id.itemll1);
        itemll2 = findViewById(R.id.itemll2);
        findViewById(R.id.orderTV).setOnClickListener(this);
        findViewById(R.id.wxgroupIV).setOnClickListener(this);
        findViewById(R.id.lockTV).setOnClickListener(this);
        findViewById(R.id.liveTV).setOnClickListener(this);
        findViewById(R.id.lightTV).setOnClickListener(this);
        findViewById(R.id.ll_set).setOnClickListener(this);
        findViewById(R.id.ll_rule).setOnClickListener(this);
        findViewById(R.id.ll_handbook).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        findViewById(R.id.ll_order).setOnClickListener(this);
        initMap();
        initGrid();
    }

    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Turns off all gestures and zoom controls so the map works as a static preview. Tapping
        // it is handled by the click listener below.
        aMap.getUiSettings().setAllGesturesEnabled(false);
        aMap.getUiSettings().setScrollGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A map tap is forwarded to onClick as if the address row had been pressed, so it
                // reuses the lat/lng check and the navigation to the map page.
                onClick(findViewById(R.id.addressll));
            }
        });
    }

    private void initGrid() {
        // Stops the grid from taking focus inside the page layout.
        myGridView = findViewById(R.id.myGridView);
        myGridView.setFocusable(false);
        mPeopleBeans = new ArrayList<>();
        mPeopleAdapter = new CommonAdapter<GroundServiceBean.TravelParticipantsListBean>(ctx, R.layout.item_tripperson, mPeopleBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GroundServiceBean.TravelParticipantsListBean item, int position) {
                // A participant with an empty travelid is the placeholder that updateUI appends
                // while the trip has not ended. It gets the invite icon, the label "邀请" and blue
                // text. Real entries show a circular avatar and a nickname in gray.
                if (TextUtils.isEmpty(item.travelid)) {
                    ((ImageView) helper.getView(R.id.headImg)).setImageResource(R.mipmap.sicon_invitation);
                    helper.setText(R.id.nameTV, "邀请");
                    helper.setTextColor(R.id.nameTV, ContextCompat.getColor(ctx, R.color.tv_blue));
                } else {
                    ImageView headImg=helper.getView(R.id.headImg);
                    ImageLoaderFactory.displayCircleImage(ctx,item.userImg,headImg);
                    helper.setText(R.id.nameTV,item.nickName);
                    helper.setTextColor(R.id.nameTV, ContextCompat.getColor(ctx, R.color.tv_gray999));
                }
            }
        };
        myGridView.setAdapter(mPeopleAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // mPeopleBeans is the same list that updateUI passed to the adapter, so the
                // clicked position points to the bean that was drawn.
                GroundServiceBean.TravelParticipantsListBean bean = mPeopleBeans.get(position);
                Bundle bundle = new Bundle();
                if (TextUtils.isEmpty(bean.travelid)) {
                    // The invite cell only opens the invite page when the trip has a normal order
                    // id. Without one, a tap on it does nothing.
                    if (mGSBean.travelInfo!=null&&!TextUtils.isEmpty(mGSBean.travelInfo.normalorderid)){
                        bundle.putString("orderid",mGSBean.travelInfo.normalorderid);
                        IntentUtil.startActivity(ctx, SportInviteActivity.class,bundle);
                    }
                } else {
                    // A real participant cell opens that user's profile by userid.
                    bundle.putString("userid", bean.userid);
                    IntentUtil.startActivity(ctx, PersonInfoActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One bundle is created per click and filled only by the case that launches a page.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.addressll:
                if (mGSBean != null) {
                    // Both coordinates must be present. Otherwise the user gets a toast saying the
                    // coordinates are wrong, and the venue map does not open.
                    if (!TextUtils.isEmpty(mGSBean.lat) && !TextUtils.isEmpty(mGSBean.lng)) {
                        bundle.putString("lat", mGSBean.lat);
                        bundle.putString("lng", mGSBean.lng);
                        bundle.putString("address", mGSBean.address);
                        bundle.putString("stadiumName",mGSBean.name);
                        bundle.putString("stadiumTel",mGSBean.stadiumTel);
                        bundle.putString("stadiumid",stadiumid);
                        IntentUtil.startActivity(ctx, GroundMapActivity.class, bundle);
                    } else {
                        SToastUtils.show(ctx, "经纬度有误");
                    }
                }
                break;
            case R.id.explanationIV:
                IntentUtil.startActivity(ctx, LiveStrategyActivity.class);
                break;
            case R.id.lightTV:
                // The lock, light, live, player and share cases all need a loaded bean with a
                // non-empty trip id. With no trip, the user is told to book a court first.
                if (mGSBean == null||mGSBean.travelInfo==null) {
                    return;
                }
                if (TextUtils.isEmpty(mGSBean.travelInfo.travelid)) {
                    SToastUtils.show(ctx, "当前时段暂无行程，请先订场");
                    return;
                }
                // The lights can be requested at most once every 10 seconds. For example, a press
                // 4 s after the last request gives s2=4, and the toast reads "6秒后可再次开灯". currentm2
                // is updated when the request is sent, not when it succeeds.
                int s2= (int) ((System.currentTimeMillis() - currentm2) / 1000);
                if (s2>=10) {
                    openLight();
                    currentm2=System.currentTimeMillis();
                }else{
                    SToastUtils.show(ctx, (10-s2) + "秒后可再次开灯");
                }

                break;
            case R.id.liveTV:
                if (mGSBean == null||mGSBean.travelInfo==null) {
                    return;
                }
                if (TextUtils.isEmpty(mGSBean.travelInfo.travelid)) {
                    SToastUtils.show(ctx, "当前时段暂无行程，请先订场");
                    return;
                }
                // Live video first fetches the court's camera list. getDeviceList then either
                // starts the only camera or shows a chooser.
                getDeviceList();
                break;
            case R.id.ll_handbook:
                bundle.putString("url", "http://api.example/api/ydb/guide.html");
                bundle.putString("title", "热身指南");
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
            case R.id.ll_order:
                // This row is only made visible by updateUI when the order belongs to the current
                // user, so it opens that user's order details.
                if (mGSBean == null || TextUtils.isEmpty(mGSBean.travelInfo.normalorderid)) return;
                bundle.putString("orderid", mGSBean.travelInfo.normalorderid);
                IntentUtil.startActivity(ctx, OrderInfoActivity.class, bundle);
                break;
            case R.id.ll_phone:
                if (mGSBean == null) return;
                // Passes the venue phone number twice, as both of the dialog's number arguments.
                UIDialog.showTelDialogAndRequestPremission(ctx, mGSBean.stadiumTel, mGSBean.stadiumTel);
                break;
            case R.id.ll_rule:
                bundle.putString("url", "http://api.example/api/ydb/notice.html");
                bundle.putString("title", "场馆守则");
                bundle.putBoolean("showTitle", false);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
            case R.id.ll_set:
                if (mGSBean == null) return;
                bundle.putString("stadiumid", mGSBean.stadiumid);
                IntentUtil.startActivity(ctx, GroundFacilityActivity.class, bundle);
                break;
            case R.id.lockTV:
                if (mGSBean == null||mGSBean.travelInfo==null) {
                    return;
                }
                if (TextUtils.isEmpty(mGSBean.travelInfo.travelid)) {
                   SToastUtils.show(ctx, "当前时段暂无行程，请先订场");
                    return;
                }
                // The lock works like the light but with a 30-second spacing. A press 12 s after
                // the last request gives s=12, and the toast reads "18秒后可再次开锁".
                int s= (int) ((System.currentTimeMillis() - currentm) / 1000);
                if (s>=30) {
                    openLock();
                    currentm=System.currentTimeMillis();
                }else{
                    SToastUtils.show(ctx, (30-s) + "秒后可再次开锁");
                }
                break;
            case R.id.orderTV:
                if (mGSBean == null) return;
                bundle.putString("stadiumid", mGSBean.stadiumid);
                IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
                break;
            case R.id.playerll:
                if (mGSBean == null||mGSBean.travelInfo==null) {
                    return;
                }
                if (TextUtils.isEmpty(mGSBean.travelInfo.travelid)) {
                   SToastUtils.show(ctx, "当前时段暂无行程，请先订场");
                    return;
                }
                // Sends the travelid field, which updateUI has replaced with the server's trip id.
                bundle.putString("travelid",travelid);
                IntentUtil.startActivity(ctx,PlayerActivity.class,bundle);
                break;
            // Both venue-name labels, one for each layout variant, open the venue details page for
            // the stadiumid taken from the response.
            case R.id.stadiumNameTV:
            case R.id.stadiumNameTV2:
                if (mGSBean == null) return;
                bundle.putString("stadiumid", stadiumid);
                IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
                break;
            // Title-bar share icon. updateUI hides it when there is no trip, and this case checks
            // the trip again before showing the share dialog.
            case R.id.tb_rightiv:
                if (mGSBean == null||mGSBean.travelInfo==null) {
                    return;
                }
                if (TextUtils.isEmpty(mGSBean.travelInfo.travelid)) {
                    SToastUtils.show(ctx, "当前时段暂无行程，请先订场");
                    return;
                }
                new ShareDialog(ctx, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, int currentP, Object data) {
                        // The first dialog option shares with type 3, and any other option shares
                        // with type 4. The type is passed to doShare unchanged.
                        if (position == 0) {
                            doShare(3);
                        } else {
                            doShare(4);
                        }
                    }
                }).show();
                break;
            case R.id.wxgroupIV:
                if (mGSBean != null) {
                    new WxCommunityDialog(ctx, mGSBean.socialWechat, mGSBean.wechatCode, mGSBean.wechatName).show();
                }
                break;
        }
    }

    /**
     * Builds the share card from the venue name and the trip start date formatted as "MM月dd日". It
     * uses the app logo as the thumbnail and a link carrying the current travelid, then reports
     * success, failure or cancel with a toast. It reads mGSBean.travelInfo directly, so it is only
     * reached after the trip check in onClick.
     */
    private void doShare(int type) {
        String title = "嗨，我用「韵动吧」订好场地，一起来打球吧~";
        String content = mGSBean.name + DateUtil.stamp2Date(mGSBean.travelInfo.starTime, "MM月dd日")
                + "场地已搞定，点击查看详情，即刻加入";
        Bitmap mbitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
        String url="http://www.share.example/YDBWX/servlet/TravelInfoShareServlet?travelid="+travelid;
        ShareUtil.shareMedia(ctx, type, title, content, url, mbitmap, new ShareListener() {
            @Override
            public void shareSuccess() {
                SToastUtils.show(ctx, "分享成功");
            }

            @Override
            public void shareFailure(Exception e) {
                SToastUtils.show(ctx, "分享失败");
            }

            @Override
            public void shareCancel() {
                SToastUtils.show(ctx, "取消分享");
            }
        });
    }


    /**
     * Applies the loaded bean to the page. It runs only after a successful getData and does
     * nothing while mGSBean is null. It also redraws the map marker at the end.
     */
    private void updateUI() {
        if (mGSBean != null) {
            // From here on, the trip, field and stadium ids come from the server response. The
            // device and share requests send these values.
            travelid = mGSBean.travelInfo.travelid;
            fieldid=mGSBean.fieldid;
            stadiumid=mGSBean.stadiumid;
            // The server flags use "0" to show a feature: videoflag shows the live row, and
            // deviceflag shows the lock and light rows together with their divider.
            livell.setVisibility("0".equals(mGSBean.videoflag)?View.VISIBLE:View.GONE);
            if ("0".equals(mGSBean.deviceflag)){
                linelock.setVisibility(View.VISIBLE);
                lockll.setVisibility(View.VISIBLE);
                lightll.setVisibility(View.VISIBLE);
            }else{
                linelock.setVisibility(View.GONE);
                lightll.setVisibility(View.GONE);
                lockll.setVisibility(View.GONE);
            }
            // With no trip id, only the simple header with the venue and field name is shown, and
            // the share icon is hidden. With a trip, the detailed header shows the time range,
            // date, weekday, weather and booker.
            if (TextUtils.isEmpty(travelid)){
                itemll1.setVisibility(View.VISIBLE);
                itemll2.setVisibility(View.GONE);
                stadiumNameTV2.setText(mGSBean.name);
                stadiumInfoTV2.setText(mGSBean.fieldName);
                setTopRightIV(R.mipmap.share_writeyicon2).setVisibility(View.GONE);
            }else{
                itemll1.setVisibility(View.GONE);
                itemll2.setVisibility(View.VISIBLE);
                stadiumNameTV.setText(mGSBean.name);
                stadiumInfoTV.setText(DateUtil.stamp2Date(mGSBean.travelInfo.starTime, "HH:mm")
                        + "-" + DateUtil.stamp2Date(mGSBean.travelInfo.endTime, "HH:mm")
                        +"  "+mGSBean.fieldName);
                stadiumInfo2TV.setText(DateUtil.stamp2Date(mGSBean.travelInfo.starTime, "MM月dd日")
                        +"  " + DateUtil.stamp2Week(mGSBean.travelInfo.starTime)+"  "+mGSBean.travelInfo.weatherType);
                orderNameTV.setText("预订人："+mGSBean.nickName);
            }
            addressTV.setText(mGSBean.address);
            // The distance comes from the server, which received the user's location in getData,
            // and StringUtils formats it.
            distanceTV.setText("距 " + StringUtils.dintanceFormat(mGSBean.distance));
            //行程
            if(!TextUtils.isEmpty(mGSBean.travelInfo.travelid)){
                // The status strip is shown only for a real trip. Its color and text come from the
                // same start and end time thresholds.
                travelInfoll.setVisibility(View.VISIBLE);
                //时间轴
                itemLine.setBackgroundResource(getBacklineColor(mGSBean.travelInfo.starTime,mGSBean.travelInfo.endTime));
                iteminfoTV.setText(getNoticeContent(mGSBean.travelInfo.starTime,mGSBean.travelInfo.endTime));
            }else{
                travelInfoll.setVisibility(View.GONE);
            }
            //参与人
            playCountTV.setText("共"+mGSBean.participantsCount+"人");
            // The grid uses the bean's own participant list, and the invite placeholder is
            // appended to that list.
            if (mGSBean.travelParticipantsList.size() > 0) {
                mPeopleBeans = mGSBean.travelParticipantsList;
                // Times are in epoch seconds. For example, if now is 1000 and the end is 1600, the
                // result is -600. Because that is below zero, the trip has not ended and an invite
                // cell is appended. When the value is zero or above, no invite cell is added.
                long endtimel =System.currentTimeMillis()/1000- StringUtils.string2long(mGSBean.travelInfo.endTime);//未结束
                if (endtimel<0){//未结束可邀请
                    mPeopleBeans.add(new GroundServiceBean.TravelParticipantsListBean());
                }
            }else{
                // An empty response list clears the current list, so the grid and its section are
                // hidden.
                mPeopleBeans.clear();
            }
            mPeopleAdapter.replaceAll(mPeopleBeans);
            // The participant section is hidden whenever the final list, including any invite
            // cell, is empty.
            pplayll.setVisibility(mPeopleBeans.size()>0?View.VISIBLE:View.GONE);
            //判断是否是自己的单
            if (StringUtils.string2Int(mGSBean.travelInfo.normalorderid) > 0 &&
                    mGSBean.orderuserid.equals(App.getInstance().getUserBean().userid)) {
                findViewById(R.id.ll_order).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_order).setVisibility(View.INVISIBLE);
            }
            // Called directly so the marker is placed once the coordinates are known, however the
            // map's load timing turns out.
            onMapLoaded();
        }
    }

    //获取行程的颜色线
    public int getBacklineColor(String startTime, String entTime){
        // Compares the trip's epoch-second start and end times with the current time. More than
        // 14400 s (4 h) before the start gives blue. More than 900 s (15 min) gives orange. Any
        // time before the start, and any time during play, gives red. Everything else gives gray.
        // For example, a start 3600 s ahead is orange. When now equals the start exactly, neither
        // strict test matches, so the result is gray.
        long starttimel=StringUtils.string2long(startTime);
        long endtimel=StringUtils.string2long(entTime);
        long nowl= System.currentTimeMillis()/1000;
        int defColor;
        if(starttimel-nowl>14400){
            defColor=R.drawable.rect_sportblue;//待运动
        }else if (starttimel-nowl>900){
            defColor=R.drawable.rect_sportorange;//即将开始
        }else if (starttimel-nowl>0){
            defColor=R.drawable.rect_sportred;//15分钟内开始
        }else if(endtimel-nowl>0&&(nowl-starttimel)>0){
            defColor=R.drawable.rect_sportred;//运动中
        }else{
            defColor=R.drawable.rect_sportgray;//运动结束
        }
        return defColor;
    }

    //获取行程的状态文字
    public String getNoticeContent(String startTime, String entTime) {
        // Uses the same 4-hour and 15-minute thresholds as getBacklineColor, so the text matches
        // the strip color. The parameters only decide which branch runs. The dates, field and
        // venue names are read from mGSBean, so it must already be loaded.
        StringBuilder contentB = new StringBuilder();
        long starttimel=StringUtils.string2long(startTime);
        long endtimel=StringUtils.string2long(entTime);
        long nowl= System.currentTimeMillis()/1000;
        // More than four hours ahead: shows the full date, weekday and time range, with advice to
        // arrive 15 minutes early and to invite friends so they can also unlock.
        if(starttimel-nowl>14400){//距离开始超过四小时
                contentB.append("运动将在");
                contentB.append(DateUtil.stamp2Date(mGSBean.travelInfo.starTime, "MM月dd日"));
                contentB.append(" ("+ DateUtil.stamp2Week(mGSBean.travelInfo.starTime)+") ");
                contentB.append(DateUtil.stamp2Date(mGSBean.travelInfo.starTime, "HH:mm")
                        + "-" + DateUtil.stamp2Date(mGSBean.travelInfo.endTime, "HH:mm"));
                contentB.append(mGSBean.fieldName);
                contentB.append("开始，建议提前15分钟到达"+mGSBean.name
                        +"，请带好球拍及相关随身物品。如有朋友参与，可邀请朋友一起开锁。");

        }else if (starttimel-nowl>900){//距离开始超过15分钟
            contentB.append(DateUtil.stamp2Date(mGSBean.travelInfo.starTime, "MM月dd日"));
            contentB.append(" ("+ DateUtil.stamp2Week(mGSBean.travelInfo.starTime)+") ");
            contentB.append(DateUtil.stamp2Date(mGSBean.travelInfo.starTime, "HH:mm")
                    + "-" + DateUtil.stamp2Date(mGSBean.travelInfo.endTime, "HH:mm"));
            contentB.append(mGSBean.fieldName);
            contentB.append("即将开始，可于球场门口扫码或是直接点击开锁入场。祝运动愉快~。");

        }else if (starttimel-nowl>0){//15分钟内
            contentB.append(mGSBean.name);
            contentB.append("(" + mGSBean.fieldName + ")");
            contentB.append(DateUtil.stamp2Date(mGSBean.travelInfo.starTime, "HH:mm") + "-" + DateUtil.stamp2Date(mGSBean.travelInfo.endTime, "HH:mm"));
            contentB.append("即将开始，可于球场门口扫码或是直接点击开锁入场。祝运动愉快~");

        }else if(endtimel-nowl>0&&(nowl-starttimel)>0){//结束时间未到  开始时间已到
            contentB.append(mGSBean.name);
            contentB.append("(" + mGSBean.fieldName + ")");
            contentB.append(DateUtil.stamp2Date(mGSBean.travelInfo.starTime, "HH:mm") + "-" + DateUtil.stamp2Date(mGSBean.travelInfo.endTime, "HH:mm"));
            contentB.append("已开始 ，请遵守球场守则，注意安全。祝运动愉快~");

        }else{//运动结束
            // Reached after the end time, and also when now equals the start exactly.
            contentB.append("感谢体验" + mGSBean.name +"，欢迎分享给更多朋友。我们下次再见~ ");

        }

        return contentB.toString();
    }


    @Override
    public void onMapLoaded() {
        // Needs both coordinates. It parses them to doubles, replaces any old marker with a red
        // default pin, then zooms to level 16 and centres on the venue.
        if (mGSBean != null) {
            if (!TextUtils.isEmpty(mGSBean.lat) && !TextUtils.isEmpty(mGSBean.lng)) {
                LatLng drivepoint = new LatLng(StringUtils.string2double(mGSBean.lat),
                        StringUtils.string2double(mGSBean.lng));
                if(mMarker!=null){
                    mMarker.remove();
                }
                mMarker = aMap.addMarker(new MarkerOptions().position(drivepoint)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                aMap.moveCamera(CameraUpdateFactory.newLatLng(drivepoint));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state in the same bundle that it later reads in onCreate.
        mapView.onSaveInstanceState(outState);


    }


    /**
     * 获取场馆服务
     * userid
     * travelid
     * fieldid
     * type
     * lat
     * lng
     */
    private void getData() {
        // The request sends the current user, the trip and field from the intent, the type and the
        // user's last known location. The fields are passed through SignUtils.sortedMapSign before
        // the POST.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetStadiumService");
        jsonObject.put("userid",App.getInstance().getUserBean().userid);
        jsonObject.put("travelid", travelid);
        jsonObject.put("fieldid", fieldid);
        jsonObject.put("type", type);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/stadium/apiGetStadiumService",
                dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<GroundServiceBean> baseData = BaseDataUtil.getDataObject(s, GroundServiceBean.class);
                            // Status 0 means success: the bean is stored and the page is rebuilt.
                            // Any other status shows the server's message. A parse failure shows a
                            // generic "data failed to load" toast and leaves the page as it was.
                            if (baseData.status == 0) {
                                mGSBean = baseData.t;
                                updateUI();
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            SToastUtils.show(ctx, "数据加载失败");
                        }
                    }
                });
    }
    /**
     * 开锁
     * ydb/device/operateDevice
     * userid
     * travelid
     * fieldid
     */
    private void openLock() {
        // Asks the server to operate the court lock for this user, trip and field. It shows a
        // success toast asking the user to open the door promptly, or the server's message.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "operateDevice");
        jsonObject.put("userid",App.getInstance().getUserBean().userid);
        jsonObject.put("travelid", travelid);
        jsonObject.put("fieldid", fieldid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/device/operateDevice",
                dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData baseData = BaseDataUtil.getDataNull(s);
                            if (baseData.status == 0) {
                                SToastUtils.show(ctx,"开锁成功，请及时开门");
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            // A parse error here is only printed. The user sees no toast.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取摄像头列表
     * apiGetFieldDeviceList
     */
    private void getDeviceList(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetFieldDeviceList");
        jsonObject.put("userid",App.getInstance().getUserBean().userid);
        jsonObject.put("travelid", travelid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/video/apiGetFieldDeviceList",
                dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // Reads the camera list from the "deviceList" key of the response.
                            BaseData<ArrayList<DeviceBean>> baseData = BaseDataUtil.getDataList(s, "deviceList", DeviceBean.class);
                            if (baseData.status == 0) {
                                ArrayList<DeviceBean> mBeans=baseData.t;
                                StringBuilder allIds= new StringBuilder();
                                // The join runs only when there is more than one camera. For
                                // example, ids A and B become "A,B", which is added as an extra
                                // entry named "以上全部", so the chooser lists A, B and the entry for
                                // all of them.
                                for (int i = 0;i<mBeans.size()&&mBeans.size()>1;i++){
                                    allIds.append(mBeans.get(i).id);
                                    if(i!=mBeans.size()-1){
                                        allIds.append(",");
                                    }
                                }
                                if(!TextUtils.isEmpty(allIds.toString())){
                                    DeviceBean bean =new DeviceBean();
                                    bean.id=allIds.toString();
                                    bean.name="以上全部";
                                    mBeans.add(bean);
                                }
                                // A single camera starts at once. Any other count, including zero,
                                // opens the selection dialog with the list as built above.
                                if (mBeans.size()==1){
                                    openLive(mBeans.get(0).id);
                                }else{
                                    new DeviceSelectDialog(ctx, mBeans, new OnItemClickListener<DeviceBean>() {
                                        @Override
                                        public void onItemClick(int position, int currentP, DeviceBean data) {
                                            // The chosen entry's id is sent, which may be the
                                            // joined id string of the entry for all cameras.
                                            openLive(data.id);
                                        }
                                    }).show();
                                }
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
     * 开启摄像头
     * apiTravelStartVideo
     * userid
     * travelid
     * devices
     */
    private void openLive(String deviceids){
        JSONObject jsonObject = new JSONObject();
        // Starts recording or streaming for the chosen cameras. devices holds one id or a
        // comma-joined list.
        jsonObject.put("biz", "apiTravelStartVideo");
        jsonObject.put("userid",App.getInstance().getUserBean().userid);
        jsonObject.put("travelid", travelid);
        jsonObject.put("devices", deviceids);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/video/apiTravelStartVideo",
                dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData baseData = BaseDataUtil.getDataNull(s);
                            if (baseData.status == 0) {
                                // Records an analytics event for opening the camera before moving
                                // to the live page.
                                TCAgent.onEvent(ctx, "行程详情_打开摄像头");
                                // The live page is opened only when fieldid and stadiumid are set,
                                // which updateUI has done after loading.
                                if (!TextUtils.isEmpty(fieldid) && !TextUtils.isEmpty(stadiumid)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fieldid", fieldid);
                                    bundle.putString("stadiumid", stadiumid);
                                    // For a joined list, the live page receives only the first id.
                                    // For example, "A,B" gives "A".
                                    bundle.putString("deviceid",deviceids.split(",")[0]);
                                    IntentUtil.startActivity(ctx, LiveActivity.class, bundle);
                                }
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
     * 开灯
     * ydb/device/operateLamp
     * travelid
     */
    private void openLight(){
        // Sends only the trip id to the lamp endpoint. The response object carries the billing
        // fields read below.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "operateLamp");
        jsonObject.put("travelid", travelid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/device/operateLamp",
                dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                            if (baseData.status == 0) {
                                balance = baseData.t.getString("balance");
                                expense = baseData.t.getString("expense");
                                orderuid = baseData.t.getString("orderuid");
                                orderid = baseData.t.getString("orderid");
                                // When orderid is non-empty and not "-1", the lights need payment:
                                // a price dialog is shown, and confirming it opens the payment
                                // chooser. Otherwise the lights are already on and a toast says
                                // so.
                                if (!TextUtils.isEmpty(orderid)&&!"-1".equals(orderid)){
                                    new ShowLightPriceDialog(ctx,baseData.t,new OnItemClickListener<String>() {
                                        @Override
                                        public void onItemClick(int position, int currentP, String data) {
                                            doPay();
                                        }
                                    }).show();
                                }else{
                                    SToastUtils.show(ctx, "已开启照明");
                                }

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
     * Shows the payment-type dialog with the balance and expense from the last lamp response. The
     * chosen position goes to the inherited doPay overload together with the saved orderuid and
     * expense.
     */
    private void doPay() {
        new PayTypeDialog3(ctx, balance, expense, new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, int currentP, String data) {
                doPay(position, orderuid, expense);
            }
        }).show();
    }

    @Override
    protected void paySuccess() {
        Bundle bundle = new Bundle();
        bundle.putString("expense", expense);
        bundle.putString("orderid", orderid);
        IntentUtil.startActivity(ctx, OpenLightOKActivity.class, bundle);
    }


}
