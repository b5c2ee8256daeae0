/*
 * Shows the detail screen for one course's group offer. onCreate reads trainid and projectgroupid
 * from the intent, builds the views and an empty list adapter, then calls getData. The network
 * callback stores the parsed bean and calls updateUI, which fills the header and prices, loads the
 * open groups into the list and starts a one-second tick. run() then advances a shared
 * elapsed-seconds counter so that each row's countdown drops. Both buttons that open another
 * screen set refresh, so onRestart reloads the data once the user returns.
 */
package com.ixtaro.newtennis.activity.course;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.CoursePTDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.ixtaro.newtennis.view.tagtextview.TagTextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课程拼团
 */
public class CoursePTActivity extends BaseActivity implements Runnable, View.OnClickListener {
    public static final String TAG = CoursePTActivity.class.getSimpleName();

    private ImageView imgIV;
    private TagTextView groundNameTV;
    private TextView groupTV1, groupTV2, groupTV3, groupTV4;
    private LinearLayout peopleptll;
    /**
     * Starts empty in initList and is refilled by updateUI through replaceAll on every successful
     * load.
     */
    private CommonAdapter<CoursePTDataBean.CollageListBean> mAdapter;

    /**
     * Read once in onCreate, sent with every detail request and passed on to both screens this one
     * opens.
     */
    private String trainid, projectgroupid;

    /**
     * Created in initView and used by updateUI, so initView must run before any network result
     * arrives.
     */
    private Handler handler;

    /**
     * Seconds since the group list was last loaded: updateUI resets it to 0 and run adds one per
     * tick. Each row shows its timestamp minus this, so a timestamp of "3725" after 5 ticks
     * displays 3720 seconds.
     */
    private int times = 0;

    private CoursePTDataBean mCoursePTDataBean;

    /**
     * 是否刷新
     */
    private boolean refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursept);
        setStatusBarLightMode();
        trainid = getIntentFromBundle("trainid");
        projectgroupid = getIntentFromBundle("projectgroupid");
        // initView comes before getData because the response handler needs mAdapter and handler to
        // exist.
        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("拼团详情");
        imgIV = findViewById(R.id.imgIV);
        groundNameTV = findViewById(R.id.groundNameTV);
        groupTV1 = findViewById(R.id.groupTV1);
        groupTV2 = findViewById(R.id.groupTV2);
        groupTV3 = findViewById(R.id.groupTV3);
        groupTV4 = findViewById(R.id.groupTV4);
        peopleptll = findViewById(R.id.peopleptll);
        findViewById(R.id.groundTelDV).setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);

        initList();

        handler = new Handler();
    }

    private void initList() {
        MyListView ptMyListView = findViewById(R.id.ptMyListView);
        ptMyListView.setFocusable(false);

        ArrayList<CoursePTDataBean.CollageListBean> mBeans = new ArrayList<>();
        mAdapter = new CommonAdapter<CoursePTDataBean.CollageListBean>(ctx, R.layout.item_coursept, mBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, final CoursePTDataBean.CollageListBean item, int position) {
                ImageView headImg = (ImageView) helper.getView(R.id.headImg);
                // An unset tag becomes the string "null" here. The tag joins image URL and
                // position, so the circle image is loaded again only when a recycled row now shows
                // a different item.
                String tag = "" + headImg.getTag(R.id.headImg);
                if (!tag.equals(item.headImg + position)) {
                    headImg.setTag(R.id.headImg, item.headImg + position);
                    ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headImg);
                }
                helper.setText(R.id.nameTV, item.nickName);

                // Recomputed on every notifyDataSetChanged from run, which is what makes the
                // countdown move.
                helper.setText(R.id.timeTV, int2time(StringUtils.string2Int(item.timestamp) - times));

                TextView countTV = (TextView) helper.getView(R.id.countTV);
                // Only the missing count and "人" take the red colour through the inline font tag.
                countTV.setText(Html.fromHtml("还差<font color=\"#f44336\">" + item.lackCount + "人</font>成团"));

                helper.setOnClickListener(R.id.groupTV5, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks that the list may have changed while the member screen is open, so
                        // onRestart fetches it again.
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

    private void updateUI() {
        if (mCoursePTDataBean == null) return;
        // Only the first photo is shown; with an empty list the header image is left as it was.
        if (mCoursePTDataBean.photoList.size() > 0) {
            ImageLoaderFactory.displayImage(ctx, mCoursePTDataBean.photoList.get(0).srcpath, imgIV);
        }
        groundNameTV.setTagTextSize(12);
        groundNameTV.setTagTextColor("#ffffff");
        groundNameTV.setTagsBackgroundStyle(R.drawable.rect_redbg3);
        // A positive limit adds a tag in front of the name, for example grouplimit "3" gives the
        // tag "3人团". Zero or unparsable values show only the name.
        if (StringUtils.string2Int(mCoursePTDataBean.grouplimit) > 0) {
            groundNameTV.setSingleTagAndContent(mCoursePTDataBean.grouplimit + "人团", mCoursePTDataBean.trainName);
        } else {
            groundNameTV.setText(mCoursePTDataBean.trainName);
        }

        groupTV1.setText(mCoursePTDataBean.groupName);
        groupTV2.setText(mCoursePTDataBean.classNumber + "课次");

        String price = StringUtils.getPriceFormat(mCoursePTDataBean.teamPrice);
        Spannable sp2 = new SpannableString("¥" + price);
        // Only character 0, the currency sign, is drawn at 12sp; the digits keep the view's own
        // size.
        sp2.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        groupTV3.setText(sp2);

        // The original price is compared with the already formatted group price. It is shown
        // struck through only when it is higher, and otherwise it is cleared so that an old value
        // is not left on screen.
        if (StringUtils.string2float(mCoursePTDataBean.expense) > StringUtils.string2float(price)) {
            String expense = "¥" + StringUtils.getPriceFormat(mCoursePTDataBean.expense);
            Spannable sp3 = new SpannableString(expense);
            sp3.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 10)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp3.setSpan(new StrikethroughSpan(), 0, expense.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            groupTV4.setText(sp3);
        } else {
            groupTV4.setText("");
        }

        // The whole section is hidden when no groups are open, and in that case the timer is not
        // restarted.
        peopleptll.setVisibility(mCoursePTDataBean.collageList.size() > 0 ? View.VISIBLE : View.GONE);
        if (mCoursePTDataBean.collageList.size() > 0) {
            mAdapter.replaceAll(mCoursePTDataBean.collageList);

            times = 0;
            // Any pending tick is removed before a new one is posted, so repeated loads never run
            // two chains of ticks at once.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A reload happens only after this screen launched a child screen, not on every return to
        // the foreground.
        if (refresh) {
            refresh = false;
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.groundTelDV:
                // Without loaded data or a phone number the tap is ignored.
                if (mCoursePTDataBean == null || mCoursePTDataBean.telephone.isEmpty())
                    return;
                UIDialog.showTelDialogAndRequestPremission(ctx, mCoursePTDataBean.telephone, mCoursePTDataBean.telephone);
                break;
            case R.id.sumbitTV:
                if (mCoursePTDataBean == null)
                    return;
                // The order screen may change the group state, so the data is fetched again on
                // return.
                refresh = true;

                Bundle bundle = new Bundle();
                bundle.putString("trainid", trainid);
                bundle.putString("type", "1");
                bundle.putString("projectgroupid", projectgroupid);
                IntentUtil.startActivity(ctx, CoursePreOrderActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void run() {
        // The tick re-posts itself every second until onDestroy removes it or updateUI replaces
        // it.
        times++;
        mAdapter.notifyDataSetChanged();
        handler.postDelayed(this, 1000);
    }

    /**
     * Splits a count of seconds into days and a zero-padded clock. For example 90061 gives 1 day,
     * 1 hour, 1 minute and 1 second, which is "剩余1天01:01:01". Days appear only when at least one
     * day remains, and zero or negative values return "已过期".
     */
    private String int2time(int time) {
        if (time <= 0) {
            return "已过期";
        }

        int day = time / 60 / 60 / 24;// 计算天数
        int hour = (time / 60 / 60) % 24;// 计算时数
        int min = (time / 60) % 60;// 计算分钟数
        int seconds = time % 60;// 计算秒数

        StringBuilder sb = new StringBuilder();
        sb.append("剩余");
        if (day > 0) {
            sb.append(day + "天");
        }
        sb.append(String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, seconds));
        return sb.toString();
    }

    /**
     * 获取服务器数据
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCollageDetail");
        jsonObject.put("trainid", trainid);
        jsonObject.put("projectgroupid", projectgroupid);
        // The request fields are turned into the sorted map that is posted, using
        // SignUtils.sortedMapSign.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.backend.example/api/ydb/train/apiCollageDetail", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CoursePTDataBean> baseData = BaseDataUtil.getDataObject(s, CoursePTDataBean.class);
                    // Status 0 is success. For any other status the server message is shown as a
                    // toast and the screen keeps its previous data.
                    if (baseData.status == 0) {
                        mCoursePTDataBean = baseData.t;
                        updateUI();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, so the screen stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the handler holds no pending reference to this activity after it
        // is destroyed.
        handler.removeCallbacks(this);
        handler = null;
    }
}
