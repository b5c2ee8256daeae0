/*
 * Builds the screen where a player rates each member who joined a finished activity and then
 * submits those ratings. onCreate reads the activity id, sets up the list, and getData fetches the
 * comment page; a successful load fills mPlayCommDataBean and its member list. Each row keeps its
 * own star rating, face choice and selected labels in the member bean, and click handlers change
 * that state directly. The publish button runs sumbit, which checks that every member has a
 * rating, builds one JSON entry per member and posts them all in a single request.
 */
package com.ixtaro.newtennis.activity.player;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.PlayCommDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 球友评价
 *
 */
@Deprecated
public class PlayCommActivity2 extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PlayCommActivity2.class.getSimpleName();
    private TextView tb_rtv;//发布
    private SwipeRecyclerView mSwipeRecyclerView = null;
    private CommonRecyclerAdapter mAdapter = null;
    /**
     * Backing list handed to the adapter at creation; after a load the adapter's contents are
     * replaced with the server's member list.
     */
    private ArrayList<PlayCommDataBean.EnrollMemberListBean> mBeans = null;
    private LayoutInflater mInflater;
    /**
     * Null until getData succeeds. Row binding reads activityidName and labelList from it, which
     * works because the adapter starts empty and only gets rows in updateUI, after this field is
     * set.
     */
    private PlayCommDataBean mPlayCommDataBean;
    /**
     * Read in onCreate before initView, because getData inside initView sends it as a request
     * parameter.
     */
    private String activityid;//活动ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setStatusBarLightMode();
        activityid = getIntentFromBundle("activityid");
        initView();
    }

    private void initView() {
        setBack();
        tb_rtv = (TextView) findViewById(R.id.tb_rtv);
        tb_rtv.setText("发布");
        tb_rtv.setOnClickListener(this);

        setTopTitle("球友评价");
        initSwipeRV();
        // Runs after initSwipeRV so that mAdapter already exists when the network callback calls
        // updateUI or notifyDataSetChanged.
        getData();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        //设置分割线
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL,
                DensityUtils.dp2px(ctx, 8), ContextCompat.getColor(ctx, R.color.tv_line2)));

        // Empty view shown while the member list is empty, including before the first load and
        // when the response status is 2.
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_empty_play, null));
        mBeans = new ArrayList<>();
        mInflater = LayoutInflater.from(ctx);
        // Binds one member per row. State lives on the item (mRating, mFaceSelect, labels), so
        // recycled views are fully rebuilt from the bean on every bind.
        mAdapter = new CommonRecyclerAdapter<PlayCommDataBean.EnrollMemberListBean>(ctx, R.layout.item_playcomm, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final PlayCommDataBean.EnrollMemberListBean item, int position) {
                // Only the first row shows the header text; every row sets it, but the others keep
                // it hidden.
                helper.setVisible(R.id.titleTV, position == 0);
                helper.setText(R.id.titleTV, "约球：" + mPlayCommDataBean.activityidName + "已结束快对一起打球的小伙伴做个评价吧~");
                ImageView headIV = (ImageView) helper.getView(R.id.headIV);
                // Prefixing "" turns a missing tag into the text "null", so an untagged view
                // always fails the check below and loads its image.
                String tag = "" + headIV.getTag(R.id.headIV);
                // The key is the image URL plus the position, so a rebind of the same row skips
                // reloading the avatar, while a recycled view showing another row reloads it.
                if (!tag.equals(item.userImg + position)) {
                    headIV.setTag(R.id.headIV, item.userImg + position);
                    ImageLoaderFactory.displayCircleImage(ctx, item.userImg, headIV);
                }
                helper.setText(R.id.nameTV, item.userNickName);
                helper.setText(R.id.levelTV, "网球自评等级：" + item.skillslevel);
                helper.setVisible(R.id.payTV, false);
                helper.setText(R.id.faceTV1, "高于" + item.skillslevel);
                helper.setText(R.id.faceTV2, "符合" + item.skillslevel);
                helper.setText(R.id.faceTV3, "低于" + item.skillslevel);
                // Face and star views are refreshed from the bean so a recycled view never keeps
                // another member's selection.
                updateFace(helper, item.mFaceSelect);
                updateStar(helper, item.mRating);

                TagFlowLayout labelFLayout = (TagFlowLayout) helper.getView(R.id.labelFLayout);
                final ArrayList<PlayCommDataBean.LabelListBean> labelLists = new ArrayList<>();
                // Labels come in two groups split by their numeric status. A rating of 0 to 3
                // shows labels whose status is 3 or lower; 4 or 5 shows those above 3. For
                // example, rating 4 gives 5, so a label with status "4.5" is listed and one with
                // "2" is not.
                int showLabelStar = item.mRating <= 3 ? 3 : 5;
                for (int i = 0; i < mPlayCommDataBean.labelList.size(); i++) {
                    if (showLabelStar == 3 && StringUtils.string2float(mPlayCommDataBean.labelList.get(i).status) <= 3f) {
                        labelLists.add(mPlayCommDataBean.labelList.get(i));
                    }
                    if (showLabelStar == 5 && StringUtils.string2float(mPlayCommDataBean.labelList.get(i).status) > 3f) {
                        labelLists.add(mPlayCommDataBean.labelList.get(i));
                    }
                }
                // Each selected label is stored in item.labels as group plus "-" plus code, for
                // example "3-12", so the same code picked under the low and the high group stays
                // distinct.
                final TagAdapter yxAdapter = new TagAdapter<PlayCommDataBean.LabelListBean>(labelLists) {
                    @Override
                    public View getView(FlowLayout parent, int mposition, PlayCommDataBean.LabelListBean bean) {
                        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_yxflowlayout, labelFLayout, false);
                        TextView tv = (TextView) view.findViewById(R.id.keyword);
                        // Recomputed from the current rating rather than reusing the outer value,
                        // so the highlight follows the rating at the moment this view is built.
                        int showLabelStar = item.mRating <= 3 ? 3 : 5;
                        String lb = showLabelStar + "-" + labelLists.get(mposition).code;
                        if (item.labels.contains(lb)) {
                            tv.setBackgroundResource(R.drawable.rect_orangebg6);
                            tv.setTextColor(ContextCompat.getColor(ctx, R.color.tv_orange2));
                        } else {
                            tv.setBackgroundResource(R.drawable.rectline_gray9);
                            tv.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                        }
                        tv.setText(bean.name);
                        return view;
                    }
                };
                labelFLayout.setAdapter(yxAdapter);
                // Toggles the clicked label's key in item.labels and redraws only this flow
                // layout; returning true marks the click as consumed.
                labelFLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int mposition, FlowLayout parent) {
                        int showLabelStar = item.mRating <= 3 ? 3 : 5;
                        String lb = showLabelStar + "-" + labelLists.get(mposition).code;
                        if (item.labels.contains(lb)) {
                            item.labels.remove(lb);
                        } else {
                            item.labels.add(lb);
                        }
                        yxAdapter.notifyDataChanged();
                        return true;
                    }
                });

                // facell1, facell2 and facell3 set mFaceSelect to 2, 1 and 0, matching the "higher
                // than", "matches" and "lower than" texts above. Only the face views are
                // refreshed, not the whole row.
                helper.setOnClickListener(R.id.facell1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.mFaceSelect != 2) {
                            item.mFaceSelect = 2;
                            updateFace(helper, 2);
                        }
                    }
                });

                helper.setOnClickListener(R.id.facell2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.mFaceSelect != 1) {
                            item.mFaceSelect = 1;
                            updateFace(helper, 1);
                        }
                    }
                });
                helper.setOnClickListener(R.id.facell3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.mFaceSelect != 0) {
                            item.mFaceSelect = 0;
                            updateFace(helper, 0);
                        }
                    }
                });
                // Stars 1 to 3 clear the labels only when the old rating was above 3, and stars 4
                // and 5 only when it was below 4. This drops labels when the rating crosses into
                // the other label group: 5 to 2 clears them, 2 to 1 keeps them.
                helper.setOnClickListener(R.id.starIV1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.mRating != 1) {
                            if (item.mRating > 3) {
                                item.labels.clear();
                            }
                            item.mRating = 1;
                            updateStar(helper, item.mRating);
                            // A full rebind is needed because the label group shown by the flow
                            // layout depends on the rating.
                            notifyDataSetChanged();
                        }
                    }
                });
                helper.setOnClickListener(R.id.starIV2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.mRating != 2) {
                            if (item.mRating > 3) {
                                item.labels.clear();
                            }
                            item.mRating = 2;
                            updateStar(helper, item.mRating);
                            notifyDataSetChanged();
                        }
                    }
                });
                helper.setOnClickListener(R.id.starIV3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.mRating != 3) {
                            if (item.mRating > 3) {
                                item.labels.clear();
                            }
                            item.mRating = 3;
                            updateStar(helper, item.mRating);
                            notifyDataSetChanged();
                        }
                    }
                });
                helper.setOnClickListener(R.id.starIV4, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.mRating != 4) {
                            if (item.mRating < 4) {
                                item.labels.clear();
                            }
                            item.mRating = 4;
                            updateStar(helper, item.mRating);
                            notifyDataSetChanged();
                        }
                    }
                });
                helper.setOnClickListener(R.id.starIV5, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.mRating != 5) {
                            if (item.mRating < 4) {
                                item.labels.clear();
                            }
                            item.mRating = 5;
                            updateStar(helper, item.mRating);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        // Paging and pull-to-refresh are both off, so the single getData call is the only load.
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setRefreshEnable(false);
    }

    /**
     * Marks selected exactly the icon and text pair whose value (2, 1 or 0) equals mFaceSelect.
     * Any other value leaves all three unselected.
     */
    private void updateFace(BaseAdapterHelper helper, int mFaceSelect) {
        helper.getView(R.id.faceIV1).setSelected(mFaceSelect == 2);
        helper.getView(R.id.faceTV1).setSelected(mFaceSelect == 2);

        helper.getView(R.id.faceIV2).setSelected(mFaceSelect == 1);
        helper.getView(R.id.faceTV2).setSelected(mFaceSelect == 1);

        helper.getView(R.id.faceIV3).setSelected(mFaceSelect == 0);
        helper.getView(R.id.faceTV3).setSelected(mFaceSelect == 0);
    }

    /**
     * Stars up to mRating are selected, for example 3 selects the first three. The block below
     * shows the rating text only for 1 to 5; 0 hides it, and any value above 5 leaves it visible
     * with its previous text.
     */
    private void updateStar(BaseAdapterHelper helper, int mRating) {
        helper.getView(R.id.starIV1).setSelected(mRating >= 1);
        helper.getView(R.id.starIV2).setSelected(mRating >= 2);
        helper.getView(R.id.starIV3).setSelected(mRating >= 3);
        helper.getView(R.id.starIV4).setSelected(mRating >= 4);
        helper.getView(R.id.starIV5).setSelected(mRating >= 5);

        helper.setVisible(R.id.morell, true);
        if (mRating == 0) {
            helper.setVisible(R.id.morell, false);
        } else if (mRating == 1) {
            helper.setText(R.id.ratingBarTV, "一般般");
        } else if (mRating == 2) {
            helper.setText(R.id.ratingBarTV, "一般般");
        } else if (mRating == 3) {
            helper.setText(R.id.ratingBarTV, "一般般");
        } else if (mRating == 4) {
            helper.setText(R.id.ratingBarTV, "满意");
        } else if (mRating == 5) {
            helper.setText(R.id.ratingBarTV, "非常满意");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_rtv:
                sumbit();
                break;
        }
    }

    /**
     * Does nothing until a load has set mPlayCommDataBean; otherwise it shows the server's member
     * list in place of the current rows.
     */
    private void updateUI() {
        if (mPlayCommDataBean != null) {
            mBeans = mPlayCommDataBean.enrollMemberList;
            mAdapter.replaceAll(mBeans);
        }
    }


    /**
     * Fetches the members and label list for this activity. Status 0 stores the data, shows the
     * publish button and fills the list. Status 2 only refreshes the adapter, and any other status
     * shows the server's msg. Parse errors are caught and printed, so the screen stays as it was.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTennisCommentPage");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("activityid", activityid);
        // The request parameters pass through SignUtils.sortedMapSign before posting; submit
        // builds its parameters the same way.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.courtapp.example/api/ydb/activity/apiGetTennisCommentPage", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PlayCommDataBean> baseData = BaseDataUtil.getDataObject(s, PlayCommDataBean.class);
                    if (baseData.status == 0) {
                        mPlayCommDataBean = baseData.t;
                        // This is the only place the code makes the publish button visible.
                        tb_rtv.setVisibility(View.VISIBLE);
                        updateUI();
                    } else if (baseData.status == 2) {
                        mAdapter.notifyDataSetChanged();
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
     * Does nothing before a successful load. It refuses to send if there are no members or if any
     * member still has rating 0.
     */
    private void sumbit() {
        if (mPlayCommDataBean != null) {
            if (mPlayCommDataBean.enrollMemberList.size() == 0) {
                SToastUtils.show(ctx, "暂无评价好友");
                return;
            }
            for (int i = 0; i < mPlayCommDataBean.enrollMemberList.size(); i++) {
                if (mPlayCommDataBean.enrollMemberList.get(i).mRating == 0) {
                    // The toast uses a 1-based index, so a missing rating at i = 1 reports the
                    // second player.
                    SToastUtils.show(ctx, "第" + (i + 1) + "个球友尚未评价");
                    return;
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("biz", "apiSaveUserTennisComment");
            jsonObject.put("userid", App.getInstance().getUserBean().userid);
            jsonObject.put("activityid", activityid);
            // One entry per member, holding userid, status (the star rating) and a comma-separated
            // labels string.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mPlayCommDataBean.enrollMemberList.size(); i++) {
                PlayCommDataBean.EnrollMemberListBean enrollMemberListBean = mPlayCommDataBean.enrollMemberList.get(i);
                JSONObject dataJO = new JSONObject();
                dataJO.put("userid", enrollMemberListBean.userid);
                dataJO.put("status", enrollMemberListBean.mRating);
                //拼接labels
                StringBuilder stringBuilder = new StringBuilder();
                // The face choice always adds one fixed code first. Values 0 and 2 have their own
                // codes, and 1 or any other value falls to the third.
                if (enrollMemberListBean.mFaceSelect == 0) {
                    stringBuilder.append("501103,");
                } else if (enrollMemberListBean.mFaceSelect == 2) {
                    stringBuilder.append("501101,");
                } else {
                    stringBuilder.append("501102,");
                }
                // Only keys whose group matches the current rating are sent, and keys without
                // exactly one "-" are skipped. For example, with rating 2 and labels ["3-12",
                // "5-40"], only 12 is appended, giving the face code followed by ",12,".
                for (int j = 0; j < enrollMemberListBean.labels.size(); j++) {
                    String[] ss = enrollMemberListBean.labels.get(j).split("-");
                    if (ss.length == 2) {
                        if (enrollMemberListBean.mRating <= 3 && StringUtils.string2Int(ss[0]) <= 3) {
                            stringBuilder.append(ss[1] + ",");
                        } else if (enrollMemberListBean.mRating > 3 && StringUtils.string2Int(ss[0]) > 3) {
                            stringBuilder.append(ss[1] + ",");
                        }
                    }
                }
                // Removes the trailing comma. The builder always holds at least the face code and
                // a comma, so its length is never below 2.
                dataJO.put("labels", stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1));
                jsonArray.add(dataJO);
            }

            // The member array is sent as a JSON string under jsonData, next to biz, userid and
            // activityid.
            jsonObject.put("jsonData", JSONUtil.toJSON(jsonArray));
            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
            HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.courtapp.example/api/ydb/activity/apiSaveUserTennisComment", dataMap,new StringCallbackDefault(ctx) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                BaseData baseData = BaseDataUtil.getDataNull(s);
                                // On status 0 a success toast is shown and postDelayFinish(500) is
                                // called; any other status shows the server's msg. Exceptions
                                // while parsing are only printed.
                                if (baseData.status == 0) {
                                    SToastUtils.show(ctx, "评价成功");
                                    postDelayFinish(500);
                                } else {
                                    SToastUtils.show(ctx, baseData.msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        }
    }

}
