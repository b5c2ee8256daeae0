/*
 * Lets the user choose up to three topic tags. The subject list is fetched once, then filtered
 * locally as the search text changes, with matches highlighted. Chosen tags appear in a flow
 * layout seeded from the "topicList" extra as JSON; tapping a list row adds a tag and its delete
 * icon removes it. "完成" returns the chosen tags as JSON with result code 13. mBeans keeps the full
 * fetched list while the adapter shows the filtered subset, and the screen slides in from the
 * bottom and out the same way.
 */
package com.ixtaro.newtennis.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.NoteTypeBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class TopicTagListActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = TopicTagListActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter<NoteTypeBean> mAdapter;
    private ArrayList<NoteTypeBean> mBeans;
    private EditText searchET;
    /**
     * Trimmed search text. It starts empty, and since every string contains the empty string, all
     * subjects are shown at first.
     */
    private String keyword = "";

    private TagFlowLayout selectFlowLayout;
    private TagAdapter<NoteTypeBean> selectAdapter;
    /**
     * Chosen tags with the newest first; selectChange refuses new additions once it holds three.
     */
    private ArrayList<NoteTypeBean> selectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate so the screen slides in from the bottom;
        // finish plays the reverse.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topictaglist);
        setStatusBarLightMode();
        initView();
        // Fetches subjects once; searching never calls the server again.
        getTopicTag();
    }

    private void initView() {
        setBack();
        setTopTitle("参与话题");
        TextView rightTV = (TextView) findViewById(R.id.tb_rtv);
        rightTV.setText("完成");
        rightTV.setVisibility(View.VISIBLE);
        rightTV.setOnClickListener(this);
        rightTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
        initTopicTag();
        initSwipeRV();
        searchET = (EditText) findViewById(R.id.searchET);
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-filters the list and rebinds it with the new highlight.
                keyword = searchET.getText().toString().trim();
                searchKey();
            }
        });
    }

    private void initTopicTag() {
        final LayoutInflater mInflater = LayoutInflater.from(ctx);
        selectFlowLayout = (TagFlowLayout) findViewById(R.id.selectFlowLayout);
        String topicList = getIntentFromBundle("topicList");
        selectList = JSONUtil.parseArray(topicList, NoteTypeBean.class);
        // A null parse result becomes an empty list, so later adds and removals have a list to
        // change.
        if (selectList == null) {
            selectList = new ArrayList<>();
        }
        selectAdapter = new TagAdapter<NoteTypeBean>(selectList) {
            @Override
            public View getView(FlowLayout parent, final int position, NoteTypeBean s) {
                FrameLayout view = (FrameLayout) mInflater.inflate(R.layout.item_topictag, selectFlowLayout, false);
                TextView tv = (TextView) view.findViewById(R.id.keyword);
                tv.setText(s.name);
                View delIV = view.findViewById(R.id.delIV);
                delIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by the position captured when the view was built;
                        // notifyDataChanged rebuilds every tag view, so the positions match again.
                        selectList.remove(position);
                        selectAdapter.notifyDataChanged();
                    }
                });
                return view;
            }
        };
        selectFlowLayout.setAdapter(selectAdapter);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // 10dp top padding with clipToPadding off lets rows scroll into the padding area.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 10), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(
                ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 0.5f), ContextCompat.getColor(ctx, R.color.tv_line)));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<NoteTypeBean>(ctx, R.layout.item_topictaglist, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final NoteTypeBean item, int position) {
                TextView nameTV = helper.getView(R.id.nameTV);
                // Shows the name as HTML with the current keyword highlighted.
                nameTV.setText(Html.fromHtml(getHtmlStr(keyword, item.name)));
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Refresh and load-more are both disabled because the whole subject list comes in one
        // response.
        mSwipeRecyclerView.setRefreshEnable(false);
        mSwipeRecyclerView.setLoadMoreNoEnable();
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
                // The item is read from the adapter, not mBeans, because positions refer to the
                // filtered list.
                selectChange(mAdapter.getItem(position));
            }
        });
    }

    /**
     * Highlights every literal occurrence of the search key in the text.
     */
    private String getHtmlStr(String key, String str) {
        // With an empty key, String.replace inserts the empty font tag pair before every
        // character, which renders nothing, so the name looks unchanged.
        return str.replace(key, "<font color=\"#2196f3\">" + key + "</font>");
    }

    private void selectChange(NoteTypeBean noteTypeBean) {
        // With three tags already chosen, every tap is refused with a toast, even on a tag that is
        // already chosen.
        if (selectList.size() >= 3) {
            SToastUtils.show(ctx, "最多选3个");
        } else {
            int index = -1;
            // Matches tags by code. An existing copy is removed and the tag is put back at the
            // front, so tapping B in [A, B] gives [B, A].
            for (int i = 0; i < selectList.size(); i++) {
                if (noteTypeBean.code.equals(selectList.get(i).code)) {
                    index = i;
                }
            }
            if (index != -1) {
                selectList.remove(index);
            }
            selectList.add(0, noteTypeBean);
            selectAdapter.notifyDataChanged();
        }
    }

    private void searchKey() {
        ArrayList<NoteTypeBean> beans = new ArrayList<>();
        for (int i = 0; i < mBeans.size(); i++) {
            // Plain case-sensitive substring match on the name.
            if (mBeans.get(i).name.contains(keyword)) {
                beans.add(mBeans.get(i));
            }
        }
        // The adapter gets a new filtered list, while mBeans stays the full source for later
        // searches.
        mAdapter.replaceAll(beans);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click handled here.
        KeyboardUtils.hideSoftInput(ctx);
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.tb_rtv:
                Intent intent = new Intent();
                // Returns the chosen tags as JSON under the same key the screen was given them.
                intent.putExtra("topicList", JSONUtil.toJSON(selectList));
                setResult(13, intent);
                finish();
                break;
        }
    }

    private void getTopicTag() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetSubjectList");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/tennisNote/apiGetSubjectList", dataMap,
                new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<NoteTypeBean>> baseData = BaseDataUtil.getDataList(s, "subjectList", NoteTypeBean.class);
                            if (baseData.status == 0) {
                                // The new list is filtered with the current keyword at once, so
                                // text typed before the response arrives still applies.
                                mBeans = baseData.t;
                                searchKey();
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // complete() is called on the list view after every request, success or
                        // failure.
                        mSwipeRecyclerView.complete();
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish, which slides the screen back down.
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }
}
