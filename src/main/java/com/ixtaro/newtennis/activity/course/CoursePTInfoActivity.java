/*
 * Shows the detail screen for one group-buy team of a training course, loads it from a signed POST
 * request and keeps two live countdowns running. getData fetches the team record, stores it in
 * mCoursePTInfoDataBean and calls updateUI, which fills the header, price, member seats and
 * status, then starts a one-second Handler tick. Each tick (run) raises times, which is subtracted
 * from the team's timestamp and from every other team's timestamp to get seconds left. The refresh
 * flag is set before leaving for another screen, so onRestart reloads the data on return. The
 * share dialog and the join flow both depend on the loaded record.
 */
package com.ixtaro.newtennis.activity.course;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.CoursePTInfoDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class CoursePTInfoActivity extends BaseActivity implements Runnable, View.OnClickListener {
    public static final String TAG = CoursePTInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pending transition is set before super.onCreate so the screen slides in from the
        // bottom; finish() applies the matching slide-out.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseptinfo);
        setStatusBarLightMode();
        // The three ids must be read before getData, which sends them in the request body.
        trainid = getIntentFromBundle("trainid");
        projectgroupid = getIntentFromBundle("projectgroupid");
        teamid = getIntentFromBundle("teamid");
        initView();
        getData();
    }

    /**
     * Set just before opening another screen or a share dialog; onRestart clears it and reloads
     * once, so the team status is fresh after the user joins or shares.
     */
    private boolean refresh;
    @Override
    protected void onRestart() {
        super.onRestart();
        if(refresh) {
            refresh = false;
            getData();
        }
    }

    /**
     * Null until the first successful response; updateUI and onClick check for null, while run and
     * updateDate assume it is already set because the tick is only posted from updateUI.
     */
    private CoursePTInfoDataBean mCoursePTInfoDataBean;

    private LinearLayout timell;
    private TextView sumbitTV, ddayTV, dday2TV, dhourTV, dminTV, dsecTV, countTV;
    private LinearLayout peopleContentll, peopleptll;
    private TextView teamPriceTV, expenseTV, groundNameTV, classNumberTV, trainName;
    private ImageView imgIV;
    private CommonAdapter<CoursePTInfoDataBean.CollageListBean> mAdapter;

    private void initView(){
        setBack();
        setTopTitle("拼团详情");
        setTopRightIV(R.mipmap.share_icon1).setOnClickListener(this);

        imgIV = (ImageView) findViewById(R.id.imgIV);
        trainName = (TextView) findViewById(R.id.trainNameTV);
        teamPriceTV = (TextView) findViewById(R.id.teamPriceTV);
        expenseTV = (TextView) findViewById(R.id.expenseTV);
        groundNameTV = (TextView) findViewById(R.id.groundNameTV);
        classNumberTV = (TextView) findViewById(R.id.classNumberTV);
        peopleContentll = (LinearLayout) findViewById(R.id.peopleContentll);
        peopleptll = (LinearLayout) findViewById(R.id.peopleptll);
        countTV = (TextView) findViewById(R.id.countTV);

        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        timell = (LinearLayout) findViewById(R.id.timell);
        ddayTV = (TextView) findViewById(R.id.ddayTV);
        dday2TV = (TextView) findViewById(R.id.dday2TV);
        dhourTV = (TextView) findViewById(R.id.dhourTV);
        dminTV = (TextView) findViewById(R.id.dminTV);
        dsecTV = (TextView) findViewById(R.id.dsecTV);

        initList();
        // The handler is created here but posted only from updateUI, after data has arrived.
        handler = new Handler();
    }

    private void initList(){
        MyListView ptMyListView = (MyListView) findViewById(R.id.ptMyListView);
        ptMyListView.setFocusable(false);

        ArrayList<CoursePTInfoDataBean.CollageListBean> mBeen = new ArrayList<>();
        // Lists the other open teams of the same course. The list starts empty and is filled by
        // replaceAll in updateUI.
        mAdapter = new CommonAdapter<CoursePTInfoDataBean.CollageListBean>(ctx, R.layout.item_coursept, mBeen) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final CoursePTInfoDataBean.CollageListBean item, int position) {
                ImageView headImg = helper.getView(R.id.headImg);
                // Only reload the avatar when the bound url changes
                String current = headImg.getTag(R.id.headImg) + "";
                if(!current.equals(item.headImg)) {
                    headImg.setTag(R.id.headImg, item.headImg);
                    ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headImg);
                }
                helper.setText(R.id.nameTV, item.nickName);
                TextView countTV = helper.getView(R.id.countTV);
                countTV.setText(Html.fromHtml("还差<font color=\"#f44336\">"+item.lackCount+"人</font>成团"));
                // Each row counts down from its own timestamp minus the shared times counter; run
                // calls notifyDataSetChanged every second, so this text is rebuilt on each tick.
                helper.setText(R.id.timeTV, int2time(StringUtils.string2Int(item.timestamp)-times));

                // The join button is disabled once the row's remaining seconds reach zero or
                // below.
                helper.setEnabled(R.id.groupTV5, StringUtils.string2Int(item.timestamp)-times > 0);
                helper.setOnClickListener(R.id.groupTV5, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens another instance of this screen for the chosen team, keeping the
                        // same course and project group, and marks this one to reload when the
                        // user comes back.
                        refresh = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("trainid", trainid);
                        bundle.putString("projectgroupid", projectgroupid);
                        bundle.putString("teamid", item.teamid);
                        IntentUtil.startActivity(ctx, CoursePTInfoActivity.class, bundle);
                    }
                });
            }
        };
        ptMyListView.setAdapter(mAdapter);
    }

    private void updateUI(){
        if(mCoursePTInfoDataBean != null){
            // Only the first photo is shown; an empty list leaves the image unchanged.
            if(mCoursePTInfoDataBean.photoList.size() > 0) {
                ImageLoaderFactory.displayRoundImage(ctx, mCoursePTInfoDataBean.photoList.get(0).srcpath, imgIV);
            }
            trainName.setText(mCoursePTInfoDataBean.trainName);
            String price = StringUtils.getPriceFormat(mCoursePTInfoDataBean.teamPrice);
            // The span covers index 0 to 1, so only the currency sign is drawn at 12sp and the
            // digits keep the view's own size.
            Spannable spannable1 = new SpannableString("¥"+price);
            AbsoluteSizeSpan span12 = new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12));//设置大小（sp）
            spannable1.setSpan(span12, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            teamPriceTV.setText(spannable1);
            // The original expense is shown, struck through, only when it is above the team price;
            // otherwise the view is cleared. For example, expense 200 and price 150 shows the
            // struck-through 200 with a 10sp currency sign.
            if(StringUtils.string2float(mCoursePTInfoDataBean.expense) > StringUtils.string2float(price)) {
                String instancePrice = "¥" + StringUtils.getPriceFormat(mCoursePTInfoDataBean.expense);
                Spannable spannable2 = new SpannableString(instancePrice);
                AbsoluteSizeSpan span10 = new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 10));//设置大小（sp）
                spannable2.setSpan(span10, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable2.setSpan(new StrikethroughSpan(), 0, instancePrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                expenseTV.setText(spannable2);
            } else {
                expenseTV.setText("");
            }
            groundNameTV.setText(mCoursePTInfoDataBean.grouplimit + "人团");
            classNumberTV.setText(mCoursePTInfoDataBean.groupName);

            // Rebuilds one seat per place in the team. With grouplimit 3 and one member, seat 0
            // gets that member's avatar and a visible badge, while seats 1 and 2 get the
            // placeholder image and a hidden badge.
            peopleContentll.removeAllViews();
            for(int i =0; i<StringUtils.string2Int(mCoursePTInfoDataBean.grouplimit); i ++){
                View view = LayoutInflater.from(ctx).inflate(R.layout.item_courseptinfo, null);
                ImageView headImg = (ImageView) view.findViewById(R.id.headImg);
                // Members beyond grouplimit are never drawn, because the loop bound comes from
                // grouplimit and not from the member list.
                if(i < mCoursePTInfoDataBean.collagePeopleList.size()) {
                    ImageLoaderFactory.displayCircleImage(ctx, mCoursePTInfoDataBean.collagePeopleList.get(i).headImg, headImg);
                    view.findViewById(R.id.teamTV).setVisibility(i==0?View.VISIBLE:View.INVISIBLE);
                } else {
                    headImg.setImageResource(R.mipmap.def_pintuan);
                    view.findViewById(R.id.teamTV).setVisibility(View.INVISIBLE);
                }
                peopleContentll.addView(view);
            }

            // Three outcomes: seats left and time left enables joining and shows the countdown;
            // seats left but no time disables the button and shows the expired message; no seats
            // left disables the button and shows the full-team message.
            if(StringUtils.string2Int(mCoursePTInfoDataBean.lackCount) > 0) {
                if(StringUtils.string2Int(mCoursePTInfoDataBean.timestamp) > 0) {
                    sumbitTV.setEnabled(true);
                    timell.setVisibility(View.VISIBLE);
                    countTV.setText(Html.fromHtml("还差<font color=\"#f44336\">"+mCoursePTInfoDataBean.lackCount+"个</font>小伙伴拼团成功，赶快加入吧!"));
                } else {
                    timell.setVisibility(View.GONE);
                    sumbitTV.setEnabled(false);
                    countTV.setText("真遗憾，时间到期人数未满");
                }
            } else {
                countTV.setText("哎呀团长人气太高，已经满员了");
                sumbitTV.setEnabled(false);
                timell.setVisibility(View.GONE);
            }

            // A current member gets the invite label and onClick sends them to the share dialog;
            // anyone else gets the join label and goes to the pre-order screen.
            if(isJoinTeam()){
                sumbitTV.setText("邀请好友拼团");
            } else {
                sumbitTV.setText("立即参团");
            }

            // The other-teams section is hidden when the list is empty.
            peopleptll.setVisibility(mCoursePTInfoDataBean.collageList.size() > 0 ? View.VISIBLE : View.GONE);
            mAdapter.replaceAll(mCoursePTInfoDataBean.collageList);

            updateDate();
            times = 0;
            // Removing any pending tick before posting keeps a reload from starting a second
            // ticker, which would advance times twice per second. times is reset because the fresh
            // timestamp already counts down from now.
            handler.removeCallbacks(this);
            handler.postDelayed(this,1000);
        }
    }

    /**
     * Membership is decided by comparing each member's userid with the logged-in user's userid; an
     * empty member list returns false.
     */
    private boolean isJoinTeam(){
        for(int i =0; i<mCoursePTInfoDataBean.collagePeopleList.size(); i ++){
            if(mCoursePTInfoDataBean.collagePeopleList.get(i).userid.equals(App.getInstance().getUserBean().userid)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sumbitTV:
                if(mCoursePTInfoDataBean != null){
                    refresh = true;
                    // Members share the team link; non-members go to the pre-order screen with
                    // type "1" and this screen's course, project group and team ids.
                    if(isJoinTeam()) {
                        new ShareDialog(ctx, new OnItemClickListener() {
                            @Override
                            public void onItemClick(int clickType, int currentP, Object data) {
                                // The dialog's first option passes platform 3 to doShare and any
                                // other option passes 4.
                                if (clickType == 0) {
                                    doShare(3);
                                } else {
                                    doShare(4);
                                }
                            }
                        }).show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("trainid", trainid);
                        bundle.putString("type", "1");
                        bundle.putString("projectgroupid", projectgroupid);
                        bundle.putString("teamid", teamid);
                        IntentUtil.startActivity(ctx, CoursePreOrderActivity.class, bundle);
                    }
                }
                break;
            // The top-right share icon opens the same dialog whether or not the user is a member,
            // once data has loaded.
            case R.id.tb_rightiv:
                if(mCoursePTInfoDataBean != null){
                    new ShareDialog(ctx, new OnItemClickListener() {
                        @Override
                        public void onItemClick(int clickType, int currentP, Object data) {
                            if (clickType == 0) {
                                doShare(3);
                            } else {
                                doShare(4);
                            }
                        }
                    }).show();
                }
                break;
        }
    }

    private Handler handler ;
    /**
     * Seconds since the last data load, shared by the header countdown and every list row.
     */
    private int times = 0;
    private String trainid;
    private String projectgroupid;
    private String teamid;
    @Override
    public void run() {
        times++;
        updateDate();
        mAdapter.notifyDataSetChanged();
        handler.postDelayed(this,1000);
    }

    private void updateDate(){
        // Remaining seconds are the server timestamp minus elapsed ticks. At zero or below the
        // join button is disabled and the countdown is hidden, which overrides an earlier enable
        // from updateUI.
        int second = StringUtils.string2Int(mCoursePTInfoDataBean.timestamp)-times;
        if(second <= 0){
            sumbitTV.setEnabled(false);
            timell.setVisibility(View.GONE);
            return;
        }
        // Splits the seconds into units: 90061 gives day 1, hour 1, minute 1, second 1, since
        // 90061 = 86400 + 3600 + 60 + 1.
        int day = second / 60 / 60 / 24;
        int hou = (second / 60 / 60 ) % 24;
        int min = (second / 60) % 60;
        int sec = second % 60;

        // The day field and its label appear only when at least one full day remains; hours,
        // minutes and seconds are always padded to two digits.
        ddayTV.setVisibility(day > 0 ? View.VISIBLE : View.GONE);
        dday2TV.setVisibility(day > 0 ? View.VISIBLE : View.GONE);
        ddayTV.setText(day+"");
        dhourTV.setText(String.format(Locale.CHINA,"%02d", hou));
        dminTV.setText(String.format(Locale.CHINA,"%02d", min));
        dsecTV.setText(String.format(Locale.CHINA,"%02d", sec));
    }

    /**
     * Formats a row's remaining seconds. Zero or less returns the expired text. Otherwise it adds
     * a day count only when it is above zero: 3725 gives 1 hour, 2 minutes and 5 seconds, so the
     * result is the prefix plus 01:02:05.
     */
    private String int2time(int time){
        if (time <= 0) {
            return "已过期";
        } else {
            int day = time / 60 / 60 / 24;
            int hou = (time / 60 / 60) % 24;
            int min = (time / 60) % 60;
            int sec = time % 60;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("剩余");
            if (day > 0) {
                stringBuilder.append(day + "天");
            }
            stringBuilder.append(String.format(Locale.CHINA,"%02d:%02d:%02d", hou, min, sec));
            return stringBuilder.toString();
        }
    }

    private void doShare(int platform){
        String title = mCoursePTInfoDataBean.shareTitle;
        String detail = mCoursePTInfoDataBean.shareDetail;
        // A bundled logo bitmap is decoded as the share thumbnail on each call; the title, detail
        // and url come from the loaded record.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
        ShareUtil.shareMedia(ctx, platform, title, detail, mCoursePTInfoDataBean.shareUrl, thumb, new ShareListener() {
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
     * The request names its business action in the biz field and carries the three ids plus the
     * current user's id. SignUtils turns the object into the sorted, signed map that is posted.
     */
    private void getData(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiTeamDetail");
        jsonObject.put("trainid", trainid);
        jsonObject.put("projectgroupid", projectgroupid);
        jsonObject.put("teamid", teamid);
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/api/ydb/train/apiTeamDetail", dataMap, new StringCallbackDefault(ctx){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CoursePTInfoDataBean> baseData = BaseDataUtil.getDataObject(s, CoursePTInfoDataBean.class);
                    // Status 0 stores the record and redraws the screen. Any other status shows
                    // the server's message, and a parse exception is only printed, so the screen
                    // keeps its previous content.
                    if (baseData.status == 0) {
                        mCoursePTInfoDataBean = baseData.t;
                        updateUI();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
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
        // Stops the one-second tick so it does not keep posting after the screen is gone.
        handler.removeCallbacks(this);
        handler = null;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }
}
