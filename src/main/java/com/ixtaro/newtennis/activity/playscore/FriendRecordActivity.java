/*
 * Shows a ranking of friends' match records in a list, gated by the current user's ranking setting
 * stored on the app-wide user bean. initView reads that setting: when it is "0" the title row is
 * shown and getData fetches the ranking; otherwise the list stays empty with a notice. Tapping the
 * switch calls setNotice, which posts the new setting and, only after the server reports success,
 * updates the switch, the shared user bean and the list. Tapping a row calls getPersonalInfo,
 * which shows that user's details in a dialog. Each request builds a JSON object with a "biz" key,
 * signs it into a sorted map through SignUtils and posts it.
 */
package com.ixtaro.newtennis.activity.playscore;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.PlayPersonalBean;
import com.ixtaro.newtennis.bean.uidatebean.ScoreRecordDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.dialog.PlayPersonalDialog;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 好友战绩排行界面
 *
 */

public class FriendRecordActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = FriendRecordActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter<ScoreRecordDataBean.RankingBean> mAdapter;
    /**
     * Backs the adapter. getData swaps in the server's list, and row clicks index into this field,
     * so it must hold the same rows the adapter shows.
     */
    private ArrayList<ScoreRecordDataBean.RankingBean> mBeans;

    /**
     * Selected means the ranking setting is anything but "0", i.e. rankings are hidden.
     */
    private ImageView swichIV;
    private LinearLayout titlell;
    /**
     * Lives in the empty view inflated by initSwipeRV, so it is null until that method has run.
     */
    private TextView errorTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendrecord);
        setStatusBarLightMode(false, R.color.tv_blue, 0, false);
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("好友战绩排行");
        swichIV = ((ImageView) findViewById(R.id.swichIV));
        swichIV.setOnClickListener(this);
        titlell = ((LinearLayout) findViewById(R.id.titlell));
        // Must come before the lines below, because it assigns errorTV and mAdapter, which they
        // use.
        initSwipeRV();
        // For example, ranking "1" selects the switch and takes the hidden branch; ranking "0"
        // leaves it unselected and loads data.
        swichIV.setSelected(!"0".equals(App.getInstance().getUserBean().ranking));
        if (!"0".equals(App.getInstance().getUserBean().ranking)) {
            titlell.setVisibility(View.GONE);
            errorTV.setText("公开战绩才可查看排行榜");
            // No rows are loaded on this path, so the notify just redraws the empty view with the
            // hidden-rankings message.
            mAdapter.notifyDataSetChanged();
        } else {
            titlell.setVisibility(View.VISIBLE);
            errorTV.setText("暂无排行榜");
            getData();
        }
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null);
        errorTV = (TextView) contentView.findViewById(R.id.errorTV);
        errorTV.setText("暂无排行榜");
        // The message set on errorTV is later overwritten by initView and setNotice to reflect the
        // ranking setting.
        mSwipeRecyclerView.setEmptyView(contentView, "暂无排行榜");

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<ScoreRecordDataBean.RankingBean>(ctx, R.layout.item_scorerank, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ScoreRecordDataBean.RankingBean item, int position) {
                // A rank that has its own drawable is shown as an image. When getRankDrawable
                // returns -1, the rank string is shown as plain text.
                int rankIndex = StringUtils.string2Int(item.rank);
                if (item.getRankDrawable(rankIndex) != -1) {
                    helper.setVisible(R.id.rankIV, true);
                    helper.setVisible(R.id.rankTV, false);
                    helper.setBackgroundRes(R.id.rankIV, item.getRankDrawable(rankIndex));
                } else {
                    helper.setVisible(R.id.rankIV, false);
                    helper.setVisible(R.id.rankTV, true);
                    helper.setText(R.id.rankTV, item.rank);
                }
                ImageView headIV = helper.getView(R.id.headIV);
                ImageLoaderFactory.displayCircleImage(ctx, item.userImg, headIV);
                helper.setText(R.id.nameTV, item.userNickName);
                helper.setText(R.id.numTV, "对局" + item.totalCount + "场");
                helper.setText(R.id.scoreTVL, item.winCount);
                helper.setText(R.id.scoreTVR, item.loserCount);

                // Wins are on the left and losses on the right, and the larger side is coloured
                // red. For example, 5 wins and 3 losses gives a red left and a blue right, while a
                // tie leaves both blue.
                int winCount = StringUtils.string2Int(item.winCount);
                int loserCount = StringUtils.string2Int(item.loserCount);
                if (winCount > loserCount) {
                    helper.setTextColorRes(R.id.scoreTVL, R.color.tv_red);
                    helper.setTextColorRes(R.id.scoreTVR, R.color.tv_blue);
                } else if (winCount == loserCount) {
                    helper.setTextColorRes(R.id.scoreTVL, R.color.tv_blue);
                    helper.setTextColorRes(R.id.scoreTVR, R.color.tv_blue);
                } else {
                    helper.setTextColorRes(R.id.scoreTVL, R.color.tv_blue);
                    helper.setTextColorRes(R.id.scoreTVR, R.color.tv_red);
                }
                helper.setText(R.id.winTV, item.RCount);
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // The whole ranking comes from one request, so pull-to-refresh and paging are turned off.
        mSwipeRecyclerView.setRefreshEnable(false);
        mSwipeRecyclerView.setLoadMoreNoEnable();
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 100);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                // Position indexes mBeans, which getData keeps equal to the list handed to the
                // adapter.
                getPersonalInfo(mBeans.get(position).userid);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swichIV:
                // Unselected means rankings are currently shown, so the click asks the server to
                // switch to "1" (hidden). A selected switch sends "0" to show them again.
                if (!swichIV.isSelected()) {
                    setNotice("3", "1");
                } else {
                    setNotice("3", "0");
                }
                break;
        }
    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetActivityFightRanking");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        // The parameters are signed and sorted before posting; the same pattern is used by
        // setNotice and getPersonalInfo.
        SortedMap<String, String> map = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://tennis-api.example/api/ydb/activity/apiGetActivityFightRanking", map, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Reads the "ranking" array from the response. Status 0 means success; any
                    // other status only shows the server's message, leaving the list as it was.
                    BaseData<ArrayList<ScoreRecordDataBean.RankingBean>> dataListData = BaseDataUtil.getDataList(s, "ranking", ScoreRecordDataBean.RankingBean.class);
                    if (dataListData.status == 0) {
                        mBeans = dataListData.t;
                        // Reassigning mBeans before replaceAll keeps the click handler's lookups
                        // aligned with the rows now displayed.
                        mAdapter.replaceAll(mBeans);
                    } else {
                        SToastUtils.show(ctx, dataListData.msg);
                    }
                } catch (Exception e) {
                    // Parse failures are printed and swallowed, so the screen keeps its previous
                    // contents.
                    e.printStackTrace();
                }
            }
        });
    }

    private void setNotice(String type, final String status) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiMessageSeting");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("type", type);
        jsonObject.put("status", status);
        SortedMap<String, String> map = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://tennis-api.example/api/ydb/data/apiMessageSeting", map, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData dataNull = BaseDataUtil.getDataNull(s);
                    if (dataNull.status == 0) {
                        // The switch, the shared bean and the list change only after the server
                        // confirms. On a failure status the switch keeps its old state, which
                        // matches the unchanged setting.
                        swichIV.setSelected("0".equals(status) ? false : true);
                        // Writing to the app-wide user bean lets initView pick up the new setting
                        // the next time this screen opens.
                        App.getInstance().getUserBean().ranking = status;
                        // Status "0" re-shows the title row and reloads the ranking from the
                        // server, instead of reusing rows that were cleared when the rankings were
                        // hidden.
                        if ("0".equals(status)) {
                            titlell.setVisibility(View.VISIBLE);
                            errorTV.setText("暂无排行榜");
                            getData();
                        } else {
                            titlell.setVisibility(View.GONE);
                            // Empties the rows so a ranking that is now hidden does not stay on
                            // screen; the empty view then shows the hidden-rankings message.
                            mBeans.clear();
                            mAdapter.replaceAll(mBeans);
                            errorTV.setText("公开战绩才可查看排行榜");
                        }
                    } else {
                        SToastUtils.show(ctx, dataNull.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the tapped user's tennis info, sending both that user's id and the logged-in user's
     * id.
     */
    private void getPersonalInfo(String userid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiUserTennisInfo");
        jsonObject.put("userid", userid);
        jsonObject.put("currentuserid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> map = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://tennis-api.example/api/ydb/activity/apiUserTennisInfo", map, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PlayPersonalBean> data = BaseDataUtil.getDataObject(s, PlayPersonalBean.class);
                    if (data.status == 0) {
                        // A successful response without a body object shows nothing, rather than
                        // opening an empty dialog.
                        if (data.t != null) {
                            new PlayPersonalDialog(ctx, data.t).show();
                        }
                    } else {
                        SToastUtils.show(ctx, data.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
