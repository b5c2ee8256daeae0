/*
 * Lets the user share an invitation to a booked session with a friend or a group. onCreate reads
 * the "orderid" extra, sets up the header views and the session list, then getData posts the
 * current user's id and the order id. On status 0 the returned SportShareBean fills the header,
 * and its travelInfoList replaces the list rows. selectIndex is shared state: row taps set it, the
 * adapter uses it to highlight one row, and doShare reads it to pick the travelId put into the
 * shared link.
 */
package com.ixtaro.newtennis.activity.order;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.SportShareBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description 运动邀请，可分享给好友或群
 */
public class SportInviteActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = SportInviteActivity.class.getSimpleName();
    private String orderid;
    private TextView stadiumNameTV;
    private TextView dateTV;
    private TextView addressTV;
    private CircleImageView headImg;
    private MyListView myListView;
    /**
     * Adapter over mBeans; updateUI refills it through replaceAll.
     */
    private CommonAdapter mAdapter;
    private List<SportShareBean.TravelInfoListBean> mBeans;
    /**
     * Index of the highlighted row in the list; it starts on the first row.
     */
    private int selectIndex = 0;//默认为0
    private SportShareBean mSportShareBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sportinvite);
        this.orderid = getIntentFromBundle("orderid");
        this.setStatusBarLightMode(false,R.color.tv_blue,0,false);
        initView();
        getData();
    }

    private void initView(){
        stadiumNameTV = (TextView) findViewById(R.id.stadiumNameTV);
        dateTV = (TextView) findViewById(R.id.dateTV);
        addressTV = (TextView) findViewById(R.id.addressTV);
        headImg = (CircleImageView) findViewById(R.id.headImg);

        findViewById(R.id.friendll).setOnClickListener(this);
        findViewById(R.id.groupll).setOnClickListener(this);
        findViewById(R.id.cancelTV).setOnClickListener(this);
        initList();
    }

    private void initList(){
        myListView = (MyListView) findViewById(R.id.myListView);
        myListView.setFocusable(false);

        mBeans = new ArrayList<>();
        mAdapter = new CommonAdapter<SportShareBean.TravelInfoListBean>(ctx,R.layout.item_sportshare,mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, SportShareBean.TravelInfoListBean item, int position) {
                // Row text is the start and end times in HH:mm followed by two spaces and the
                // field name, e.g. "18:00-20:00  " plus the field name.
                helper.setText(R.id.itemName,
                        DateUtil.stamp2Date(item.starTime,"HH:mm")+"-"+
                DateUtil.stamp2Date(item.endTime,"HH:mm")+"  "+item.fieldName);
                // The selected row shows its check image and the solid light-blue background.
                // Other rows use the same colour with alpha 0x88, about half opacity.
                helper.setVisible(R.id.itemIV,selectIndex == position);
                helper.setBackgroundColor(R.id.itemll,selectIndex == position ? Color.parseColor("#e4f2fc"):Color.parseColor("#88e4f2fc"));
            }
        };
        myListView.setAdapter(mAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectIndex = position;
                // Every row is redrawn, so the previously selected row loses its highlight.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    private void updateUI(){
        if(this.mSportShareBean != null) {
            stadiumNameTV.setText(mSportShareBean.stadiumName);
            addressTV.setText(this.mSportShareBean.stadiumAddress);
            // The date is shown as month and day followed by the weekday string from stamp2Week.
            dateTV.setText(DateUtil.stamp2Date(this.mSportShareBean.date,"MM月dd日")+" "+
            DateUtil.stamp2Week(this.mSportShareBean.date));

            ImageLoaderFactory.displayCircleImage(ctx,this.mSportShareBean.userImg,headImg);
            // The assignment keeps mBeans pointing at the same list the adapter now shows.
            mAdapter.replaceAll(mBeans = this.mSportShareBean.travelInfoList);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancelTV://取消
                finish();
                break;
            case R.id.friendll://邀请好友
                // Sharing needs the loaded data. Share type 3 is used for a friend and 4 for a
                // group; both values are passed on to ShareUtil.shareMedia.
                if(this.mSportShareBean != null)
                    doShare(3);
                break;
            case R.id.groupll://邀请群
                if(this.mSportShareBean != null)
                    doShare(4);
                break;
            default:break;
        }
    }


    /**
     * 获取数据
     */
    private void getData(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiGetTravelInfo");
        // Reads the user id from the App's user bean, so a logged-in user bean is required here.
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", this.orderid);
        SortedMap<String,String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx,"http://booking-server.example/api/ydb/stadium/apiGetTravelInfo",dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<SportShareBean> baseData = BaseDataUtil.getDataObject(s,SportShareBean.class);
                    if(baseData.status == 0){
                        mSportShareBean = baseData.t;
                        updateUI();
                    }else{
                        SToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    // On a parse or UI error the stack trace is only printed; unlike the refund
                    // screen, no toast is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 调用第三方分享
     * @param type
     */
    private void doShare(int type) {
            String title = "嗨，我用「韵动吧」订好场地，一起来打球吧~";
            // Stadium name and formatted date are joined with no separator before the fixed suffix
            // text.
            String content = mSportShareBean.stadiumName+
                    DateUtil.stamp2Date(this.mSportShareBean.date,"MM月dd日")+"场地已搞定，点击查看详情，即刻加入";
            // The logo bitmap is decoded from resources on every share.
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
            // The link ends with the travelId of the row at selectIndex, so selectIndex must be a
            // valid index into travelInfoList. Each share outcome (success, failure or cancel)
            // only shows a toast.
            ShareUtil.shareMedia(ctx,type,title,content,
                    "http://www.share-site.example/YDBWX/servlet/TravelInfoShareServlet?travelid="+
            this.mSportShareBean.travelInfoList.get(selectIndex).travelId, logo, new ShareListener() {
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
