/*
 * Shows the match record for one activity, fetched by the activity id passed in the intent.
 * getData is the single load path; it runs at creation, on swipe refresh, and on restart after the
 * score-submit screen was opened. updateUI copies the response into a match list, a ranking list,
 * the header views and a QR code, and switches between the data and no-data layouts. Sharing draws
 * the whole scroll view into a bitmap and passes it to ShareUtil. Tapping a ranking row fetches
 * that user's profile and shows it in a dialog.
 */
package com.ixtaro.newtennis.activity.playscore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.PlayPersonalBean;
import com.ixtaro.newtennis.bean.uidatebean.ScoreRecordDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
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
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.dialog.PlayPersonalDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @describe 对局记录
 */

public class ScoreRecordActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = ScoreRecordActivity.class.getSimpleName();

    /**
     * myListView and myListView2 show records and ranking. bmyListView and bmyListView2 are a
     * second pair bound to the same two adapter instances in initBackView, so both pairs always
     * show the same rows.
     */
    private MyListView myListView,myListView2,bmyListView,bmyListView2;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private String activityid;

    private CommonAdapter<ScoreRecordDataBean.FightRecordListBean> recordAdapter;

    private CommonAdapter<ScoreRecordDataBean.RankingBean> rankAdapter;

    /**
     * updateUI reassigns these to the lists from each response. The ranking click handler
     * therefore indexes the list the rank adapter was last given.
     */
    private ArrayList<ScoreRecordDataBean.FightRecordListBean> recordBeans;
    private ArrayList<ScoreRecordDataBean.RankingBean> rankBeans;

    private TextView tb_rtv;
    private TextView sumbitTV;
    private TextView binfoTV1;
    private TextView binfoTV2;
    private TextView binfoTV3;
    private TextView bnameTV;
    private CircleImageView bheadImg;

    private ImageView bimgQrCode;

    private LinearLayout nodatall;
    private LinearLayout datall;

    /**
     * Set only when the score-submit screen is started. onRestart clears it and reloads once, so
     * returning from other screens does not refetch.
     */
    private boolean refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scorerecord);
        setStatusBarLightMode(false, R.color.tv_blue, 0, false);

        // Read before getData runs, because the request sends this id.
        activityid = getIntentFromBundle("activityid");

        initView();
        getData();
    }

    private void initView(){
        setBack();
        setTopTitle("对局记录");
        tb_rtv = setTopRightTitle("分享");
        tb_rtv.setOnClickListener(this);
        // Share stays hidden until updateUI sees at least one record.
        tb_rtv.setVisibility(View.GONE);
        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);

        findViewById(R.id.allRankll).setOnClickListener(this);

        nodatall = (LinearLayout) findViewById(R.id.nodatall);
        datall = (LinearLayout) findViewById(R.id.datall);

        // The adapters must exist before initBackView runs, because it attaches these same adapter
        // instances to the b-prefixed lists. Reversing the order would hand those lists null
        // adapters.
        initMyList();
        initMyList2();

        initBackView();
        initSwipeRefreshLayout();
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (refresh){
            refresh = false;
            getData();
        }
    }

    private void initMyList(){
        myListView = (MyListView) findViewById(R.id.myListView);
        myListView.setFocusable(false);
        recordBeans = new ArrayList<>();

        recordAdapter = new CommonAdapter<ScoreRecordDataBean.FightRecordListBean>(ctx, R.layout.item_scorerecord2, recordBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ScoreRecordDataBean.FightRecordListBean item, int position) {
                // A playtype of "1" is shown as singles (单打). Any other value, including null, is
                // shown as doubles.
                helper.setText(R.id.typeTV,"1".equals(item.playtype)?"单打":"双打");
                if ("1".equals(item.playtype)){
                    helper.setText(R.id.nameTVL1, item.leftplayer1Name);
                    helper.setText(R.id.nameTVR1, item.rightplayer1Name);
                    // Rows are recycled, so both branches set the second-player visibility
                    // explicitly. Otherwise a singles row reusing a doubles row would still show
                    // stale second names.
                    helper.setVisible(R.id.nameTVL2, false);
                    helper.setVisible(R.id.nameTVR2, false);
                }else{
                    helper.setVisible(R.id.nameTVL2, true);
                    helper.setVisible(R.id.nameTVR2, true);
                    helper.setText(R.id.nameTVL1, item.leftplayer1Name);
                    helper.setText(R.id.nameTVL2, item.leftplayer2Name);
                    helper.setText(R.id.nameTVR1, item.rightplayer1Name);
                    helper.setText(R.id.nameTVR2, item.rightplayer2Name);
                }

                // Pads the separator, so "6:4" is shown as "6  :  4". boutscore must be non-null
                // for this call.
                helper.setText(R.id.scoreTV, item.boutscore.replace(":","  :  "));
            }
        };

        myListView.setAdapter(recordAdapter);
    }

    private void initMyList2(){
        myListView2 = (MyListView) findViewById(R.id.myListView2);
        myListView2.setFocusable(false);
        rankBeans = new ArrayList<>();
        rankAdapter = new CommonAdapter<ScoreRecordDataBean.RankingBean>(ctx, R.layout.item_scorerank,rankBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ScoreRecordDataBean.RankingBean item, int position) {
                // getRankDrawable returns -1 when the parsed rank has no image. In that case the
                // raw rank string is shown as text instead of the icon.
                int rank = StringUtils.string2Int(item.rank);
                if (item.getRankDrawable(rank)!=-1){
                    helper.setVisible(R.id.rankIV, true);
                    helper.setVisible(R.id.rankTV, false);
                    helper.setBackgroundRes(R.id.rankIV, item.getRankDrawable(rank));
                }else{
                    helper.setVisible(R.id.rankIV, false);
                    helper.setVisible(R.id.rankTV, true);
                    helper.setText(R.id.rankTV, item.rank);
                }
                ImageView headIV = helper.getView(R.id.headIV);
                ImageLoaderFactory.displayCircleImage(ctx,item.userImg,headIV);
                helper.setText(R.id.nameTV, item.userNickName);
                helper.setText(R.id.numTV, "对局"+item.totalCount+"场");

                helper.setText(R.id.scoreTVL, item.winCount);
                helper.setText(R.id.scoreTVR, item.loserCount);
                helper.setText(R.id.winTV,item.RCount);
            }
        };
        myListView2.setAdapter(rankAdapter);
        myListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes rankBeans directly, which is the list currently held by the
                // ranking adapter.
                getPersonalInfo(rankBeans.get(position).userid);
            }
        });
    }

    private void initBackView(){
        binfoTV1 = (TextView) findViewById(R.id.binfoTV1);
        binfoTV2 = (TextView) findViewById(R.id.binfoTV2);
        bnameTV = (TextView) findViewById(R.id.bnameTV);
        bheadImg = (CircleImageView) findViewById(R.id.bheadImg);
        binfoTV3= (TextView) findViewById(R.id.binfoTV3);
        bmyListView = (MyListView) findViewById(R.id.bmyListView);
        bmyListView2 = (MyListView) findViewById(R.id.bmyListView2);
        bmyListView.setFocusable(false);
        bmyListView2.setFocusable(false);
        bimgQrCode = (ImageView) findViewById(R.id.bimgQrCode);
        bmyListView.setAdapter(recordAdapter);
        bmyListView2.setAdapter(rankAdapter);
    }

    @Override
    public void onClick(View view) {
        // Only the submit case fills this bundle.
        Bundle bundle = new Bundle();
        switch (view.getId()){
            case R.id.sumbitTV://提交比分
                // Set before leaving so that onRestart reloads the scores after a submission.
                refresh = true;
                bundle.putString("activityid", activityid);
                IntentUtil.startActivity(ctx, ScoreActivity.class,bundle);
                break;
            case R.id.tb_rtv://分享
                // Share works only after a successful load with at least one record.
                if (mScoreRecordDataBean!=null&&mScoreRecordDataBean.fightRecordList.size()!=0)
                    new ShareDialog(ctx, new OnItemClickListener() {
                        @Override
                        public void onItemClick(int clickType, int currentP, Object o) {
                            // The bitmap is captured after the user picks a target in the dialog,
                            // so it reflects the content on screen at that moment. clickType 0
                            // maps to share target 3, and any other value maps to 4.
                            Bitmap bitmap = getBitmapByView((ScrollView) findViewById(R.id.scrollView));
                            if (clickType==0){
                                doShare(3, bitmap);
                            }else{
                                doShare(4, bitmap);
                            }
                        }
                    }).show();
                break;
            case R.id.allRankll://全部排名
                IntentUtil.startActivity(ctx, FriendRecordActivity.class);
                break;
        }
    }

    private void updateUI(){
        if (mScoreRecordDataBean!=null){
            // With no records, the no-data layout is shown and both submit and share are hidden.
            // Otherwise submit is shown only when status is "0".
            if (mScoreRecordDataBean.fightRecordList.size()==0){
                datall.setVisibility(View.GONE);
                nodatall.setVisibility(View.VISIBLE);
                sumbitTV.setVisibility(View.GONE);
                tb_rtv.setVisibility(View.GONE);
            }else{
                tb_rtv.setVisibility(View.VISIBLE);
                datall.setVisibility(View.VISIBLE);
                nodatall.setVisibility(View.GONE);
                sumbitTV.setVisibility("0".equals(mScoreRecordDataBean.status)?View.VISIBLE:View.GONE);
            }
            // Both adapters are refreshed even for an empty response, so rows from a previous load
            // are cleared.
            recordAdapter.replaceAll(recordBeans = mScoreRecordDataBean.fightRecordList);
            rankAdapter.replaceAll(rankBeans = mScoreRecordDataBean.ranking);

            // The pattern has no leading zeros on month or day. The trailing spaces separate the
            // date from the weekday and stadium name that follow.
            String dateStr = DateUtil.stamp2Date(mScoreRecordDataBean.validstarttime, "yyyy年M月d日    ");
            String weekStr = DateUtil.stamp3Week(mScoreRecordDataBean.validstarttime)+"  ";
            String addrStr = mScoreRecordDataBean.stadiumName;
            binfoTV1.setText(dateStr+weekStr+addrStr);

            binfoTV2.setText(mScoreRecordDataBean.activityName);
            ImageLoaderFactory.displayCircleImage(ctx, mScoreRecordDataBean.userImg,bheadImg);
            bnameTV.setText(mScoreRecordDataBean.userNickName);

            // Example: nickname "A", totalCount 10, winCount 7, loserCount 3 gives "A
            // 10局7胜3负，制霸全场\n还能有谁！", split over two lines.
            String str1 = mScoreRecordDataBean.userNickName+"  ";
            String str2 =mScoreRecordDataBean.totalCount+"局"+ mScoreRecordDataBean.winCount+"胜"+mScoreRecordDataBean.loserCount+"负";
            String str3 = "，制霸全场\n还能有谁！";
            String str = str1+str2+str3;
            binfoTV3.setText(str);

            // An empty QR URL is replaced by a fixed download address. The bean is modified, so
            // later calls to updateUI keep that address.
            if (TextUtils.isEmpty(mScoreRecordDataBean.QRCodeURL)){
                mScoreRecordDataBean.QRCodeURL = "http://www.tennisapp.example/YDBWX/jsp/ydbNewDownload.jsp";
            }
            // Encodes the URL as a 400×400 QR bitmap, passing the decoded logo resource as the
            // image overlay.
            Bitmap mBitmap = CodeUtils.createImage(mScoreRecordDataBean.QRCodeURL, 400, 400, BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
            bimgQrCode.setImageBitmap(mBitmap);
        }
    }

    /**
     * Holds the last successful response. It is null until the first success, which is why
     * updateUI and the share click check it first.
     */
    private ScoreRecordDataBean mScoreRecordDataBean;

    /**
     * 获取我的对局
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiGetActivtyFightDetail");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("activityid",activityid);

        // SignUtils turns the payload into a sorted map, and that map is what gets posted.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennisapp.example/api/ydb/activity/apiGetActivtyFightDetail", dataMap, new StringCallbackDefault(ctx) {

            @Override
            public void onSuccess(String result, Call call, Response response) {
                try {
                    BaseData<ScoreRecordDataBean> baseData = BaseDataUtil.getDataObject(result, ScoreRecordDataBean.class);
                    // Status 0 means success. Any other status shows the server message. A parse
                    // exception shows a generic failure toast and keeps the previous bean and UI.
                    if (baseData.status == 0) {
                        mScoreRecordDataBean = baseData.t;
                        updateUI();
                    }else{
                        SToastUtils.show(ctx, baseData.msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    SToastUtils.show(ctx, "数据加载失败");
                }
            }

            @Override
            public void onAfter(String result, Exception e) {
                super.onAfter(result, e);
                // onAfter stops the refresh spinner whether the request succeeded or failed. This
                // includes the first load, where no spinner was started.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 将布局转成bitmap类型的图片
     *
     * @param scrollView 你要截图的view
     * @return bitmap
     */

    public static Bitmap getBitmapByView(ScrollView scrollView){
        // Sums the heights of all children to get the full content height, not just the visible
        // viewport.
        int h = 0;
        Bitmap bitmap;
        // 获取scrollView实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            // Each child gets a white background, so areas without their own background are not
            // left as the bitmap's initial fill. This change stays on screen after the capture.
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // Drawing the ScrollView onto the canvas renders its children at their full laid-out
        // height, so content scrolled out of view also ends up in the bitmap.
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 个人信息
     * @param userid 要查看的用户id
     */
    private void getPersonalInfo(String userid){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiUserTennisInfo");
        jsonObject.put("userid", userid);
        // userid is the profile being viewed; currentuserid is the signed-in viewer, taken from
        // the App singleton.
        jsonObject.put("currentuserid",App.getInstance().getUserBean().userid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennisapp.example/api/ydb/activity/apiUserTennisInfo", dataMap,new StringCallbackDefault(ctx){
            @Override
            public void onSuccess(String result, Call call, Response response) {
                try {
                    BaseData<PlayPersonalBean> baseData = BaseDataUtil.getDataObject(result, PlayPersonalBean.class);
                    if (baseData.status == 0) {
                        // A null payload shows nothing. Exceptions are only logged, with no toast,
                        // unlike getData.
                        if (baseData.t!=null)
                            new PlayPersonalDialog(ctx, baseData.t).show();
                    } else{
                        SToastUtils.show(ctx, baseData.msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * which is passed through unchanged from the share dialog choice. Each of the three outcomes
     * only shows a toast, leaving the screen state untouched.
     */
    private void doShare(int which, Bitmap bitmap){
        ShareUtil.shareImage(ctx, which, bitmap, new ShareListener() {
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
}
