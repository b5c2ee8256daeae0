/*
 * Shows the result of paying for a group-buy course order: it fetches the group's state by order
 * id, draws one avatar slot per place in the group, and runs a per-second countdown while places
 * remain open. getData posts a signed request, and its success callback stores the bean and calls
 * updateUI. updateUI then either starts the countdown (this activity is itself the Runnable posted
 * on the shared handler), shows the expired text, or shows the paid panel. The first successful
 * response also schedules one silent refetch three seconds later. The invite button opens a share
 * dialog built from the share fields of the same bean.
 */
package com.ixtaro.newtennis.activity.course;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.order.CourseOrderInfoActivity;
import com.ixtaro.newtennis.bean.CoursePTPayOKBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.dialog.ShareDialog;

import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Describe：课程拼团支付成功
 */

public class CoursePTPayOKActivity extends BaseActivity implements Runnable,View.OnClickListener {

    public static final String TAG = CoursePTPayOKActivity.class.getSimpleName();
    private TextView trainNameTV;//训练营名称

    private TextView sumbitTV;//邀请好友拼团按钮
    private TextView ddayTV,dday2TV,dhourTV,dminTV,dsecTV;//拼团倒计时
    private TextView countTV;//提示文字
    private LinearLayout peopleContentll;//拼团人员大布局
    private LinearLayout timell;//拼团中
    /**
     * Seconds counted by the countdown since updateUI last restarted it; updateDate subtracts it
     * from the server's timestamp.
     */
    private int times=0;
    private Handler handler;
    /**
     * True until the first successful response, so the delayed refetch in updateUI is scheduled
     * once and not after every reload.
     */
    private boolean delayrefresh = true;
   private  LinearLayout payokll;//已经支付
    private CoursePTPayOKBean mCoursePayOKBean;
    private String orderid,teamid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseptpayok);
        setStatusBarLightMode();
        // orderid is sent with every request, while teamid is only read in initView to choose the
        // title.
        orderid = getIntentFromBundle("orderid");
        teamid = getIntentFromBundle("teamid");
        initView();
        getData(true);
    }

    private void initView() {
        setBack();
        // An empty teamid gives the "group opened" title and any other value gives "payment
        // succeeded".
        if(teamid.isEmpty()) {
            setTopTitle("开团成功");
        }else{
            setTopTitle("支付成功");
        }
        peopleContentll = (LinearLayout) findViewById(R.id.peopleContentll);
        countTV = (TextView) findViewById(R.id.countTV);
        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        findViewById(R.id.orderTV).setOnClickListener(this);
        trainNameTV = (TextView) findViewById(R.id.trainNameTV);
        trainNameTV.setOnClickListener(this);
        payokll = (LinearLayout) findViewById(R.id.payokll);
        timell = (LinearLayout) findViewById(R.id.timell);
        ddayTV = (TextView) findViewById(R.id.ddayTV);
        dday2TV = (TextView) findViewById(R.id.dday2TV);
        dhourTV = (TextView) findViewById(R.id.dhourTV);
        dminTV = (TextView) findViewById(R.id.dminTV);
        dsecTV = (TextView) findViewById(R.id.dsecTV);
        // The one handler carries both the countdown ticks and the delayed refetch, so onDestroy
        // can cancel both with a single call.
        handler = new Handler();
    }
    private void updateUI() {
        if (mCoursePayOKBean != null) {
            trainNameTV.setText(mCoursePayOKBean.trainName);
            peopleContentll.removeAllViews();
            // One row per place in the group, read from grouplimit, whatever the size of the
            // people list. For example, grouplimit "3" with one member gives one loaded avatar and
            // two default images; members beyond grouplimit are not drawn.
            for (int i=0;i<StringUtils.string2Int(mCoursePayOKBean.grouplimit);i++) {
                View view = LayoutInflater.from(ctx).inflate(R.layout.item_courseptinfo,null);
                ImageView headImg = (ImageView) view.findViewById(R.id.headImg);
                if(i<mCoursePayOKBean.collagePeopleList.size())
                {
                    ImageLoaderFactory.displayCircleImage(ctx,mCoursePayOKBean.collagePeopleList.get(i).headImg,headImg);
                    // The teamTV label shows only on the first filled slot, and hidden slots stay
                    // INVISIBLE so every row keeps the same layout.
                    view.findViewById(R.id.teamTV).setVisibility(i==0?View.VISIBLE:View.INVISIBLE);
                }else {
                    headImg.setImageResource(R.mipmap.def_pintuan);
                    view.findViewById(R.id.teamTV).setVisibility(View.INVISIBLE);
                }
                peopleContentll.addView(view);
            }
            // Three outcomes: places still missing with time left (countdown), places missing with
            // no time left (expired text, button disabled), or no places missing (paid panel).
            if(StringUtils.string2Int(mCoursePayOKBean.lackCount)>0)
            {
                if(StringUtils.string2Int(mCoursePayOKBean.timestamp)>0) {//有倒计时了，拼团进行中
                    // The new timestamp from the server already counts the elapsed time, so the
                    // tick count is reset before drawing. Removing pending callbacks first keeps
                    // the delayed refetch from starting a second tick chain, which would make the
                    // clock drop two seconds per second.
                    times = 0;
                    updateDate();//先赋值，参数是不停的取的
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 1000);
                    sumbitTV.setEnabled(true);
                    timell.setVisibility(View.VISIBLE);
                    countTV.setVisibility(View.VISIBLE);
                    payokll.setVisibility(View.GONE);
                    countTV.setText(Html.fromHtml("还差 <font color=\"#f44336\">"+mCoursePayOKBean.lackCount+"</font> 人，赶快邀请好友来拼团吧!"));
                }else {//过期了
                    timell.setVisibility(View.GONE);
                    sumbitTV.setEnabled(false);
                    countTV.setText("哎呀团长人气太低，已经过期了");
                }
            } else {//拼团成功了 并支付
                countTV.setVisibility(View.GONE);
                payokll.setVisibility(View.VISIBLE);
                sumbitTV.setEnabled(false);
                timell.setVisibility(View.GONE);
            }
            // The refetch passes false so no loading dialog appears, and because the flag is
            // already cleared, its own updateUI does not schedule another.
            if(delayrefresh)//3秒后再刷新一次
            {
                delayrefresh = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(false);
                    }
                },3000);
            }
        }
    }
    @Override
    public void onClick(View v) {
        // One bundle is shared by the branches; each branch puts only the id its target screen
        // reads.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.orderTV:
                // Clicks before the first response are ignored, since the ids and share texts come
                // from the bean.
                if(mCoursePayOKBean!=null) {
                    bundle.putString("orderid",mCoursePayOKBean.orderid);
                    IntentUtil.startActivity(ctx, CourseOrderInfoActivity.class, bundle);
                }
                break;
            case R.id.sumbitTV://邀请好友拼团
                if(mCoursePayOKBean!=null) {
                    ShareDialog dialog = new ShareDialog(ctx, new OnItemClickListener() {
                        @Override
                        public void onItemClick(int type, int currentP, Object obj) {
                            // Dialog item type 0 is sent to doShare as 3, and every other type as
                            // 4.
                            if (type == 0) {
                                doShare(3);
                            } else {
                                doShare(4);
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.trainNameTV:
                if(mCoursePayOKBean!=null) {
                    bundle.putString("trainid",mCoursePayOKBean.trainid);
                    IntentUtil.startActivity(ctx, CourseInfoActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    public void run() {
        times++;
        updateDate();
        handler.postDelayed(this,1000);
    }
    private void updateDate() {
        // Remaining seconds = server timestamp minus ticks. For example, 90061 - 0 gives 1 day, 01
        // h, 01 min, 01 s; once the result is 0 or less, the button is disabled and the clock row
        // hidden.
        int lefttimes = StringUtils.string2Int(mCoursePayOKBean.timestamp) - times;
        if(lefttimes<=0) {
            sumbitTV.setEnabled(false);
            timell.setVisibility(View.GONE);
        }else {
            int days = (lefttimes / 60/60 / 24);
            int hours = (lefttimes / 60/60 % 24);
            int mins = (lefttimes / 60 % 60);
            int secs = (lefttimes % 60);
            // The day number and its label are hidden when under one day remains, leaving only
            // hh:mm:ss.
            ddayTV.setVisibility(days>0?View.VISIBLE:View.GONE);
            dday2TV.setVisibility(days>0?View.VISIBLE:View.GONE);
            ddayTV.setText(""+days);
            dhourTV.setText(String.format(Locale.CHINA,"%02d",hours));
            dminTV.setText(String.format(Locale.CHINA,"%02d",mins));
            dsecTV.setText(String.format(Locale.CHINA,"%02d",secs));
        }
    }
    private void doShare(int type) {
        String title = mCoursePayOKBean.shareTitle;
        String content = mCoursePayOKBean.shareDetail;
        // The bundled logo is decoded on each share and passed as the thumbnail; title, text and
        // link come from the bean.
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
        ShareUtil.shareMedia(ctx, type, title, content, mCoursePayOKBean.shareUrl, mBitmap, new ShareListener() {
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
     * 获取数据
     */
    private void getData(boolean showDialog) {
        // The userid comes from the app's stored user bean, and the parameters go through
        // SignUtils.sortedMapSign before the POST.
        JSONObject params = new JSONObject();
        params.put("biz", "apiCollagePaySuccess");
        params.put("orderid", orderid);
        params.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> signMap = SignUtils.sortedMapSign(params);
        HttpUtils.requestPostForOkGo(ctx,ctx,"http://api.example/api/ydb/train/apiCollagePaySuccess", signMap, new StringCallbackDefault(ctx,showDialog) {
            @Override
            public void onSuccess(String string, Call call, Response response) {
                try {
                    BaseData<CoursePTPayOKBean> obj = BaseDataUtil.getDataObject(string, CoursePTPayOKBean.class);
                    // A status of 0 replaces the bean and redraws. Any other status only shows the
                    // server message and keeps the previous screen, and a parsing exception is
                    // printed and leaves the screen unchanged.
                    if (obj.status == 0) {
                        mCoursePayOKBean = obj.t;
                        updateUI();
                    }else {
                        SToastUtils.show(ctx, obj.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and the queued refetch before the handler is dropped, so neither
        // can run on a null handler.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void finish() {
        // Pairs with the enter animation in onCreate so the screen slides out at the bottom.
        super.finish();
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }
}
