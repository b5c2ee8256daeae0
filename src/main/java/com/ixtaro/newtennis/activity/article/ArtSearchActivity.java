/*
 * Runs an article search screen: with an empty box it shows a default panel of saved history and a
 * subject grid fetched from the server, typing shows live subject suggestions, and submitting runs
 * a paged article search into a swipe list. The fields keyword, code, pageNum and searchArt are
 * shared by every listener and by each request, so a search always uses whatever they hold at that
 * moment. Tapping a history, subject or suggestion item sets those fields and calls searchArt, and
 * the tapped term is pushed into history. History is loaded from ACacheUtil at start, edited in
 * memory, and written back once in onDestroy. An EventBus subscriber patches praise and comment
 * counts of rows already listed.
 */
package com.ixtaro.newtennis.activity.article;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.lzy.okgo.OkGo;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.ArticleListBean;
import com.ixtaro.newtennis.bean.TopicBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.acache.ACacheUtil;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ArtSearchActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ArtSearchActivity.class.getSimpleName();
    private LinearLayout datall;
    
    private EditText contentET;
    private EditText testET;
    /**
     * Set true just before the text is filled in from a tapped item, so the resulting
     * afterTextChanged does not switch to the suggestion list; set back to false when the box
     * gains focus again.
     */
    private boolean searchArt = false;//是否点击搜索的标题

    private SwipeRecyclerView artRV;
    private ArrayList<ArticleListBean> artBeans;
    private CommonRecyclerAdapter<ArticleListBean> artAdapter;

    private String keyword = "";//搜索关键字
    /**
     * Subject code sent with the article search; an empty string means a plain keyword search.
     */
    private String code;//代码
    /**
     * Page requested next; 1 means the response replaces the list, higher values append to it.
     */
    private int pageNum = 1;//页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artsearch);
        // Registration is needed for storyHanderBack to receive events and is undone in onDestroy.
        EventBus.getDefault().register(this);
        setStatusBarLightMode();
        initView();
    }

    /**
     * The order matters: each adapter must exist before getZhuanLan and getCache, whose results
     * are handed to those adapters.
     */
    private void initView() {
        setBack();
        datall=findViewById(R.id.datall);
        initHistoryGV();
        initEdit();
        initLikeGV();
        initTopicDataLV();
        initArtDataRV();
        getZhuanLan();
        getCache();
    }

    private MyListView topicLV;
    private ArrayList<TopicBean> topicBeans;
    private CommonAdapter<TopicBean> topicAdapter;
    private void initEdit() {
        contentET = findViewById(R.id.contentET);
        testET = findViewById(R.id.testET);
        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit resets paging and clears code. A tap handler therefore has to set
                // code after its setText call, or this reset would wipe it.
                keyword = contentET.getText().toString().trim();
                pageNum = 1;
                code = "";
                if (TextUtils.isEmpty(keyword)) {
                    datall.setVisibility(View.VISIBLE);
                    topicLV.setVisibility(View.GONE);
                    artRV.setVisibility(View.GONE);
                    // Cancels any OkGo request tagged with this context, so a late suggestion or
                    // search reply cannot refill lists after the box is cleared.
                    OkGo.getInstance().cancelTag(ctx);
                    // Subjects are fetched again only if the earlier load gave nothing, so
                    // clearing the box does not refetch each time.
                    if (likeBeans == null || likeBeans.isEmpty()) {
                        getZhuanLan();
                    }
                } else {
                    // Typed text shows suggestions, but text set by a tap (searchArt true) leaves
                    // the article list in view.
                    if (!searchArt) {
                        datall.setVisibility(View.GONE);
                        artRV.setVisibility(View.GONE);
                        topicLV.setVisibility(View.VISIBLE);
                        searchTopic();
                    }
                }
            }
        });
        contentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // UNSPECIFIED is accepted as well as SEARCH, so an enter key that reports no
                // action also submits.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    keyword = contentET.getText().toString().trim();
                    // An empty query still consumes the action so the keyboard does not act on it,
                    // but no request is sent.
                    if (TextUtils.isEmpty(keyword)) {
                        return true;
                    } else {
                        // A typed query searches by keyword only, so code is cleared and the list
                        // emptied before page 1 is requested.
                        code = "";
                        pageNum = 1;
                        artBeans.clear();
                        artAdapter.clear();
                        datall.setVisibility(View.GONE);
                        topicLV.setVisibility(View.GONE);
                        artRV.setVisibility(View.VISIBLE);
                        searchArt(true);
                        saveCache(keyword, "");
                        return true;
                    }
                }
                return false;
            }
        });
        contentET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus resets the flag; tap handlers move focus to testET first so
                // that the next tap into this box counts as a focus gain.
                if (hasFocus) {
                    searchArt = false;
                }
            }
        });
    }

    private LinearLayout historyll;
    private CommonAdapter<TopicBean> historyAdapter;
    private ArrayList<TopicBean> historyBeans;

    /**
     * Builds the recent-search grid; each entry keeps the name shown and the code to search with.
     */
    private void initHistoryGV() {
        historyll = findViewById(R.id.historyll);
        findViewById(R.id.deleteTV).setOnClickListener(this);
        MyGridView historyGV = findViewById(R.id.historyGV);
        // The grid is made unfocusable so it does not take focus from the edit boxes.
        historyGV.setFocusable(false);
        historyBeans = new ArrayList<>();
        historyAdapter = new CommonAdapter<TopicBean>(ctx, R.layout.item_artsearch, historyBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, TopicBean item, int position) {
                helper.setText(R.id.itemTV, item.name);
            }
        };
        historyGV.setAdapter(historyAdapter);
        historyGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                KeyboardUtils.hideSoftInput(ctx);
                // Taking focus away from contentET lets onFocusChange clear searchArt when the
                // user taps back into it.
                testET.requestFocus();
                // Must be set before setText below, which fires afterTextChanged while the flag is
                // read.
                searchArt = true;
                pageNum = 1;
                artBeans.clear();
                artAdapter.clear();
                contentET.setText(historyBeans.get(i).name);
                contentET.setSelection(contentET.length());
                datall.setVisibility(View.GONE);
                topicLV.setVisibility(View.GONE);
                artRV.setVisibility(View.VISIBLE);
                // Set after setText, because afterTextChanged has just reset code to an empty
                // string.
                code = historyBeans.get(i).code;
                searchArt(true);
                // Re-saving moves the tapped entry to the front of the history.
                saveCache(historyBeans.get(i).name, historyBeans.get(i).code);
            }
        });
    }

    private LinearLayout topicll;
    private CommonAdapter<TopicBean> likeAdapter;
    private ArrayList<TopicBean> likeBeans;

    /**
     * Builds the subject grid shown while the box is empty; it is filled by getZhuanLan.
     */
    private void initLikeGV() {
        topicll = findViewById(R.id.topicll);
        MyGridView likeGV = findViewById(R.id.likeGV);
        likeGV.setFocusable(false);
        likeBeans = new ArrayList<>();
        likeAdapter = new CommonAdapter<TopicBean>(ctx, R.layout.item_artsearch, likeBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, TopicBean item, int position) {
                helper.setText(R.id.itemTV, item.name);
                // Rows are reused, so the badge is hidden first and shown again only for type "2"
                // or "1"; other types show none.
                helper.setVisible(R.id.tagTV, false);
                if ("2".equals(item.type)) {
                    helper.setVisible(R.id.tagTV, true);
                    helper.setBackgroundRes(R.id.tagTV, R.drawable.rect_orangebg7);
                    helper.setText(R.id.tagTV, "热");
                    helper.setTextColor(R.id.tagTV, Color.parseColor("#ff7a03"));
                } else if ("1".equals(item.type)) {
                    helper.setVisible(R.id.tagTV, true);
                    helper.setBackgroundRes(R.id.tagTV, R.drawable.rect_redbg9);
                    helper.setText(R.id.tagTV, "新");
                    helper.setTextColor(R.id.tagTV, Color.parseColor("#ff7866"));
                }
            }
        };
        likeGV.setAdapter(likeAdapter);
        likeGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                KeyboardUtils.hideSoftInput(ctx);
                testET.requestFocus();
                searchArt = true;
                pageNum = 1;
                artBeans.clear();
                artAdapter.clear();
                contentET.setText(likeBeans.get(i).name);
                contentET.setSelection(contentET.length());
                datall.setVisibility(View.GONE);
                topicLV.setVisibility(View.GONE);
                artRV.setVisibility(View.VISIBLE);
                // As with history taps, code is assigned only after setText has run its reset.
                code = likeBeans.get(i).code;
                searchArt(true);
                saveCache(likeBeans.get(i).name, likeBeans.get(i).code);
            }
        });
    }

    //列表数据
    private void initTopicDataLV() {
        // Suggestion list shown while typing; filled by searchTopic and drawn with the typed
        // keyword highlighted.
        topicLV = findViewById(R.id.topicLV);
        topicLV.setFocusable(false);
        topicBeans = new ArrayList<>();
        topicAdapter = new CommonAdapter<TopicBean>(ctx, R.layout.item_arttopicsearch, topicBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, TopicBean item, int position) {
                TextView itemTV = helper.getView(R.id.itemTV);
                itemTV.setText(Html.fromHtml(getHtmlStr(keyword, item.name)));
            }
        };
        topicLV.setAdapter(topicAdapter);
        topicLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                KeyboardUtils.hideSoftInput(ctx);
                testET.requestFocus();
                // Unlike the grid taps this path does not clear the article list first; the page-1
                // reply replaces it anyway.
                searchArt = true;
                pageNum = 1;
                contentET.setText(topicBeans.get(i).name);
                contentET.setSelection(contentET.length());
                datall.setVisibility(View.GONE);
                topicLV.setVisibility(View.GONE);
                artRV.setVisibility(View.VISIBLE);
                code = topicBeans.get(i).code;
                searchArt(true);
                saveCache(topicBeans.get(i).name, topicBeans.get(i).code);
            }
        });
    }

    //列表数据
    private void initArtDataRV() {
        artRV = findViewById(R.id.artRV);
        // Top padding with clipToPadding false leaves a 10dp gap above the first card that scrolls
        // away with the content.
        artRV.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 10), 0, 0);
        artRV.getRecyclerView().setClipToPadding(false);
        artRV.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        artRV.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty2, null));
        artBeans = new ArrayList<>();
        artAdapter = new CommonRecyclerAdapter<ArticleListBean>(ctx, R.layout.item_searchstory, artBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ArticleListBean item, int position) {
                ImageView imgIV = helper.getView(R.id.imgIV);
                ImageLoaderFactory.displayRoundImage(ctx, item.indexImg, imgIV);
                TextView titleTV = helper.getView(R.id.titleTV);
                titleTV.setText(Html.fromHtml(getHtmlStr(keyword, item.title)));
                // Posts of ntype "4" show the three counts with different wording from all other
                // types.
                if ("4".equals(item.ntype)) {
                    helper.setText(R.id.infoTV, item.praiseCount + "人想要·" + item.readCount + "次浏览·" + item.commentCount + "留言");
                } else {
                    helper.setText(R.id.infoTV, item.praiseCount + "点赞·" + item.readCount + "次浏览·" + item.commentCount + "评论");
                }
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.createtime, "yyyy-MM-dd"));
                ImageView headIV = helper.getView(R.id.headIV);
                ImageView headIV2 = helper.getView(R.id.headIV2);
                ImageView headIV3 = helper.getView(R.id.headIV3);
                ImageView moreIV = helper.getView(R.id.moreIV);
                // Every author view is hidden first because recycled rows may still show the
                // previous item's state.
                headIV.setVisibility(View.GONE);
                headIV2.setVisibility(View.GONE);
                headIV3.setVisibility(View.GONE);
                moreIV.setVisibility(View.GONE);
                helper.setVisible(R.id.nameTV, false);
                // A LinkedHashSet drops repeat authors, as judged by User's equals, and keeps
                // first-seen order; the name is shown only for a single author.
                ArrayList<ArticleListBean.User> listNew = new ArrayList<>(new LinkedHashSet(item.createuserList));
                if (listNew.size() == 1) {
                    headIV.setVisibility(View.VISIBLE);
                    helper.setText(R.id.nameTV, listNew.get(0).nickName);
                    helper.setVisible(R.id.nameTV, true);
                    ImageLoaderFactory.displayCircleImage(ctx, listNew.get(0).headImg, headIV);
                } else if (listNew.size() > 1) {
                    headIV.setVisibility(View.VISIBLE);
                    ImageLoaderFactory.displayCircleImage(ctx, listNew.get(0).headImg, headIV);
                    headIV2.setVisibility(View.VISIBLE);
                    ImageLoaderFactory.displayCircleImage(ctx, listNew.get(1).headImg, headIV2);
                    // At most three avatars are drawn, and the more icon appears past three; for
                    // example, five authors give three avatars plus the icon.
                    if (listNew.size() >= 3) {
                        headIV3.setVisibility(View.VISIBLE);
                        ImageLoaderFactory.displayCircleImage(ctx, listNew.get(2).headImg, headIV3);
                    }
                    helper.setVisible(R.id.moreIV, listNew.size() > 3);
                }
            }
        };
        artRV.setAdapter(artAdapter);
        artRV.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms and then reloads page 1 without a loading dialog; the Handler posts
                // to the looper of the thread that calls onRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        searchArt(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request; onAfter rolls it back if the
                        // request fails.
                        pageNum++;
                        searchArt(false);
                    }
                }, 100);
            }
        });
        artAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                Bundle bundle = new Bundle();
                // ntype "3" opens the play-style detail screen and every other type opens the
                // preview screen, both keyed by tennisnoteid.
                if ("3".equals(artBeans.get(position).ntype)) {
                    bundle.putString("tennisnoteid", artBeans.get(position).tennisnoteid);
                    IntentUtil.startActivity(ctx, ArticleInfoForPlayActivity.class, bundle);
                } else {
                    bundle.putString("tennisnoteid", artBeans.get(position).tennisnoteid);
                    IntentUtil.startActivity(ctx, ArticlePreInfoActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Wraps each occurrence of key in a blue font tag for Html.fromHtml. If nothing matched, it
     * tries again with the first '#' removed from key; for example, key "#serve" on "serve drills"
     * matches "serve" on the second try.
     */
    private String getHtmlStr(String key, String text) {
        String newstr = text.replace(key, "<font color=\"#2196f3\">" + key + "</font>");
        if (text.equals(newstr)) {
            String newkey = key.replaceFirst("#", "");
            newstr = text.replace(newkey, "<font color=\"#2196f3\">" + newkey + "</font>");
        }
        return newstr;
    }

    //缓存==================================================================
    private void getCache() {
        // A missing cache entry gives null, which becomes an empty list so that later add and
        // clear calls work.
        historyBeans = (ArrayList<TopicBean>) ACacheUtil.getData(ctx, "ArtHistry");
        if (historyBeans == null) {
            historyBeans = new ArrayList<>();
        }
        historyAdapter.replaceAll(historyBeans);
        historyll.setVisibility(historyBeans.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps at most ten unique names, newest first. All older entries with the same name are
     * removed, walking backwards so that removals do not shift indexes still to be checked. The
     * new entry goes in front, and an eleventh entry pushes out the oldest one. For example, with
     * ten saved names and a new one, size becomes 11 and the last is dropped.
     */
    private void saveCache(String name, String code) {
        for (int i = historyBeans.size() - 1; i >= 0; i--) {
            if (historyBeans.get(i).name.equals(name)) {
                historyBeans.remove(i);
            }
        }
        TopicBean bean = new TopicBean();
        bean.name = name;
        bean.code = code;
        historyBeans.add(0, bean);
        if (historyBeans.size() > 10) {
            historyBeans.remove(historyBeans.size() - 1);
        }
        historyAdapter.replaceAll(historyBeans);
        historyll.setVisibility(historyBeans.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the in-memory history to the cache; it is called only from onDestroy, so changes are
     * kept only when the screen is destroyed.
     */
    private void saveCache() {
        if (historyBeans == null) {
            historyBeans = new ArrayList<>();
        }
        ACacheUtil.saveData(ctx, "ArtHistry", historyBeans);
    }

    @Override
    public void onClick(View view) {
        KeyboardUtils.hideSoftInput(ctx);
        switch (view.getId()) {
            case R.id.deleteTV:
                // Clearing only changes the in-memory list; the empty history reaches the cache in
                // onDestroy.
                historyBeans.clear();
                historyAdapter.replaceAll(historyBeans);
                historyll.setVisibility(historyBeans.size() > 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    //数据请求==================================================================
    /**
     * 获取专栏
     */
    public void getZhuanLan() {
        // Fetches the full subject list by sending an empty keyword; the parameters are sorted and
        // signed before posting.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetSubjectList");
        jsonObject.put("keyword", "");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.tennis-app.example/api/ydb/tennisNote/apiGetSubjectList", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<TopicBean>> baseData = BaseDataUtil.getDataList(s, "subjectList", TopicBean.class);
                    // A status of 0 means success; any other status leaves the grid unchanged, and
                    // parse errors are only printed.
                    if (baseData.status == 0) {
                        likeBeans = baseData.t;
                        likeAdapter.replaceAll(likeBeans);
                        topicll.setVisibility(likeBeans.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void searchTopic() {
        // Cancels earlier requests so that replies for older text cannot overwrite newer
        // suggestions.
        OkGo.getInstance().cancelTag(ctx);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetSubjectList");
        // Only the first '#' is removed before sending; the suggestion rows still use the raw
        // keyword for highlighting.
        jsonObject.put("keyword", keyword.replaceFirst("#", ""));
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // The false flag suppresses the loading dialog, since this runs on every keystroke.
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.tennis-app.example/api/ydb/tennisNote/apiGetSubjectList", dataMap, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<TopicBean>> baseData = BaseDataUtil.getDataList(s, "subjectList", TopicBean.class);
                    if (baseData.status == 0) {
                        topicBeans = baseData.t;
                        topicAdapter.replaceAll(topicBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void searchArt(final boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSearchNote");
        // Captures the page this request is for, so onAfter can tell whether pageNum has moved on
        // since the request started.
        final int requestPage = pageNum;
        jsonObject.put("keyword", keyword.replaceFirst("#", ""));
        jsonObject.put("pageNum", pageNum + "");
        // Asks for 30 items per page; loadMoreType is given the page number and the count actually
        // returned.
        jsonObject.put("pageSize", "30");
        jsonObject.put("code", code);
        // Cancels any suggestion or search still pending so that only this reply fills the list.
        OkGo.getInstance().cancelTag(ctx);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.tennis-app.example/api/ydb/tennisNote/apiSearchNote", dataMap, new StringCallbackDefault(ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<ArticleListBean>> baseData = BaseDataUtil.getDataList(s, "tennisNoteList", ArticleListBean.class);
                    if (baseData.status == 0) {
                        if (pageNum == 1) {
                            artBeans = baseData.t;
                        } else {
                            artBeans.addAll(baseData.t);
                        }
                        artAdapter.replaceAll(artBeans);
                        artRV.loadMoreType(artRV, pageNum, baseData.t.size());
                    } else {
                        // A non-zero status shows the server message as a toast.
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // A failed load-more rolls pageNum back only if no newer paging has changed it.
                // For example, if loading page 3 fails, pageNum returns to 2, so the next
                // load-more asks for page 3 again.
                if (e != null && requestPage > 1 && pageNum == requestPage) {
                    pageNum = requestPage - 1;
                }
                // Runs on success and on failure, ending the refresh or load-more indicator either
                // way.
                artRV.complete();
            }
        });
    }

    //EventBus==================================================================
    @Subscriber(mode = ThreadMode.MAIN, tag = "storyHander")
    private void storyHanderBack(JSONObject jsonObject) {
        if (jsonObject != null) {
            String tennisnoteid = jsonObject.getString("tennisnoteid");
            String storyType = jsonObject.getString("storyType");
            for (int i = 0; i < artBeans.size(); i++) {
                if (tennisnoteid.equals(artBeans.get(i).tennisnoteid)) {
                    if ("praise".equals(storyType)) {
                        String storyStatus = jsonObject.getString("storyStatus");
                        String praiseCount = jsonObject.getString("praiseCount");
                        artBeans.get(i).praiseCount = praiseCount;
                        artBeans.get(i).isPraise = storyStatus;
                    } else if ("artCommCount".equals(storyType)) {
                        String commCount = jsonObject.getString("commCount");
                        artBeans.get(i).commentCount = commCount;
                    }
                }
            }
            artAdapter.replaceAll(artBeans);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // History is saved before unregistering; this is the only place it is written to the
        // cache.
        saveCache();
        EventBus.getDefault().unregister(this);
    }
}
