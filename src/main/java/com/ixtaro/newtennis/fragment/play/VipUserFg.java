/*
 * Shows one author's notes in a two-column staggered list, loading them page by page through a
 * signed POST request. newInstance stores the author id and sort order as fragment arguments.
 * initData reads them back, builds the list and its adapter, then loads page one. The shared
 * pageNum and mBeans fields drive both pull-to-refresh, which resets to page 1 and replaces the
 * list, and load-more, which advances the page and appends. Outside callers can either flag a
 * reload for the next onResume after a publish or patch praise and comment counts in place.
 */
package com.ixtaro.newtennis.fragment.play;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.article.ArticleInfoForPlayActivity;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.bean.ArticleListBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpService;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.utils.imageload.transformations.RoundedCornersTransformation;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.tagtextview.TagTextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * VIP用户
 */

public class VipUserFg extends LazyBaseFragment {

    public final static String TAG = VipUserFg.class.getSimpleName();

    /**
     * Both values are filled from the arguments in initData; authorid is sent as the request's
     * authorid and order as its sort field.
     */
    private String authorid;
    private String order;
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter<ArticleListBean> mAdapter;
    private ArrayList<ArticleListBean> mBeans;
    /**
     * Page number for the next request; 1 means a fresh list, and larger values append to mBeans.
     */
    private int pageNum = 1;

    /**
     * Use this factory rather than the constructor, because initData calls getArguments() and
     * expects both keys to be present.
     */
    public static VipUserFg newInstance(String authorid, String order) {
        VipUserFg dashi = new VipUserFg();
        Bundle bundle = new Bundle();
        bundle.putString("authorid", authorid);
        bundle.putString("order", order);
        dashi.setArguments(bundle);
        return dashi;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recyclerview, container, false);
    }

    @Override
    protected void initData() {
        authorid = getArguments().getString("authorid");
        order = getArguments().getString("order");
        initSwipeRV();
        getData(false);
    }

    /**
     * Set by articlePublish and consumed once by onResume, so a publish reloads page 1 when the
     * user comes back to this screen.
     */
    private boolean refresh;

    @Override
    public void onResume() {
        super.onResume();
        //跳回刷新
        if (refresh) {
            refresh = false;
            pageNum = 1;
            // Passes true so the request runs with the callback's dialog flag on, unlike the
            // silent reloads from pull and scroll.
            getData(true);
        }
    }

    //文章发布成功回调
    public void articlePublish(String mas) {
        // The adapter is null until initData has run, so a publish arriving before the list exists
        // schedules no reload; the first load fetches fresh data anyway.
        if (mAdapter != null) {
            refresh = true;
        }
    }

    //故事点赞、评论数更新
    public void storyHanderBack(JSONObject jsonObject) {
        // Nothing is updated unless an author id was given. Every bean whose tennisnoteid matches
        // is patched, because the loop does not stop at the first hit.
        if (jsonObject != null && mAdapter != null && !TextUtils.isEmpty(authorid)) {
            String tennisnoteid = jsonObject.getString("tennisnoteid");
            String storyType = jsonObject.getString("storyType");
            for (int i = 0; i < mBeans.size(); i++) {
                if (tennisnoteid.equals(mBeans.get(i).tennisnoteid)) {
                    // A "praise" update copies both the praise status and the new count; an
                    // "artCommCount" update copies only the comment count. Any other storyType
                    // leaves the beans unchanged but still redraws the list.
                    if ("praise".equals(storyType)) {
                        String storyStatus = jsonObject.getString("storyStatus");
                        String praiseCount = jsonObject.getString("praiseCount");
                        mBeans.get(i).praiseCount = praiseCount;
                        mBeans.get(i).isPraise = storyStatus;
                    } else if ("artCommCount".equals(storyType)) {
                        String commCount = jsonObject.getString("commCount");
                        mBeans.get(i).commentCount = commCount;
                    }
                }
            }
            // Redraws from the patched list so the visible counts and like icon pick up the new
            // values.
            mAdapter.replaceAll(mBeans);
        }
    }

    /**
     * Fallback image heights in pixels (200, 120 and 150 dp), used when an item has no usable
     * width or height.
     */
    private int[] ImgHights;

    private void initSwipeRV() {
        ImgHights = new int[]{DensityUtils.dp2px(ctx, 200), DensityUtils.dp2px(ctx, 120), DensityUtils.dp2px(ctx, 150)};
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty2, null));
        mBeans = new ArrayList<>();

        // Width of one column in pixels: screen width minus 40 dp of margins, halved. For example,
        // 1080 px at density 3 gives (1080 - 120) / 2 = 480.
        int wightW = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 40)) / 2;
        // The height cap for cover images is 280 dp, which is 840 px at density 3.
        int maxImgH = DensityUtils.dp2px(ctx, 280);//图片最大高度

        mAdapter = new CommonRecyclerAdapter<ArticleListBean>(ctx, R.layout.item_storynew, mBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, final ArticleListBean item, final int position) {
                ImageView imgIV = helper.getView(R.id.imgIV);
                ImageView headIV = helper.getView(R.id.headIV);
                ImageView headIV2 = helper.getView(R.id.headIV2);
                ImageView headIV3 = helper.getView(R.id.headIV3);
                ImageView moreIV = helper.getView(R.id.moreIV);
                //计算图片的显示大小
                if (item.width == 0 || item.height == 0) {
                    if (position == 0) {
                        imgIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ImgHights[0]));
                    } else if (position == 1) {
                        imgIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ImgHights[1]));
                    } else {
                        imgIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ImgHights[2]));
                    }
                } else {
                    // Scales the image's height to the column width using integer math. For
                    // example, an image 800 wide and 600 high in a 480 px column gives 480 * 600 /
                    // 800 = 360, which is under the 840 cap.
                    int imgH = wightW * item.height / item.width;
                    if (imgH > maxImgH) imgH = maxImgH;
                    imgIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgH));
                }
                ImageLoaderFactory.displayRoundImage(ctx, item.indexImg, imgIV, 4
                        , R.mipmap.default_halfround, RoundedCornersTransformation.CornerType.TOP);

                // Recycled rows keep their old visibility, so every avatar, the "more" icon and
                // the name are hidden first and then shown again only as the current item needs.
                headIV.setVisibility(View.GONE);
                headIV2.setVisibility(View.GONE);
                headIV3.setVisibility(View.GONE);
                moreIV.setVisibility(View.GONE);
                helper.setVisible(R.id.nameTV, false);
                // Drops repeated users (as judged by User.equals) while keeping their first-seen
                // order. One user shows a single avatar with a name; two or three show that many
                // avatars without a name.
                ArrayList<ArticleListBean.User> listNew = new ArrayList<>(new LinkedHashSet<>(item.createuserList));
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
                    if (listNew.size() >= 3) {
                        headIV3.setVisibility(View.VISIBLE);
                        ImageLoaderFactory.displayCircleImage(ctx, listNew.get(2).headImg, headIV3);
                    }
                    // The "more" icon appears only when there are over three distinct users, since
                    // at most three avatars are drawn.
                    helper.setVisible(R.id.moreIV, listNew.size() > 3);
                }

                TagTextView contentTV = (TagTextView) helper.getView(R.id.contentTV);
                contentTV.setTagTextSize(12);
                contentTV.setTagTextColor("#666666");
                contentTV.setTagsBackgroundStyle(R.drawable.rectline_gray11);
                // Items with ntype "2" get a small tag in front of the title; all other items show
                // the plain title.
                if ("2".equals(item.ntype)) {
                    contentTV.setSingleTagAndContent("广告", item.title);
                } else {
                    contentTV.setText(item.title);
                }

                ImageView zanIV = (ImageView) helper.getView(R.id.zanIV);
                // isPraise "0" is the praised state: it selects the icon here, colours the count,
                // and makes a click cancel the praise.
                zanIV.setSelected("0".equals(item.isPraise));
                // A count that does not parse as a positive number leaves the label blank, rather
                // than showing "0".
                if (StringUtils.string2Int(item.praiseCount) > 0) {
                    helper.setText(R.id.numTV, StringUtils.numFormat(item.praiseCount));
                    if ("0".equals(item.isPraise)) {
                        if ("4".equals(item.ntype)) {//悬赏文章
                            helper.setTextColor(R.id.numTV, ContextCompat.getColor(ctx, R.color.tv_red));
                        } else {
                            helper.setTextColor(R.id.numTV, ContextCompat.getColor(ctx, R.color.tv_blue));
                        }
                    } else {
                        helper.setTextColor(R.id.numTV, ContextCompat.getColor(ctx, R.color.tv_gray666));
                    }
                } else {
                    helper.setText(R.id.numTV, "");
                }
                if (StringUtils.string2Int(item.commentCount) > 0) {
                    helper.setText(R.id.commTV, StringUtils.numFormat(item.commentCount));
                } else {
                    helper.setText(R.id.commTV, "");
                }
                // Type "4" items show their price and use a different like-icon selector, and
                // their praised count is drawn in red instead of blue.
                if ("4".equals(item.ntype)) {//悬赏文章
                    helper.setText(R.id.priceTV, "¥" + item.expense);
                    helper.setVisible(R.id.priceTV, true);
                    helper.setImageResource(R.id.zanIV, R.drawable.artlike_selector);
                } else {
                    helper.setImageResource(R.id.zanIV, R.drawable.gushi_zanselector2);
                    helper.setVisible(R.id.priceTV, false);
                }
                helper.setOnClickListener(R.id.zanll, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Praise calls are made only when isLoadGoLogin returns true. The click
                        // does not change the item itself; the shown count changes when
                        // storyHanderBack applies an update.
                        if (App.getInstance().isLoadGoLogin(ctx)) {
                            if ("0".equals(item.isPraise)) {//已赞
                                // The host context must be a BaseActivity, since it is cast here
                                // and in getData's callback.
                                HttpService.getInstance().storyCancelPraise((BaseActivity) ctx
                                        , item.tennisnoteid, item.praiseCount, false);
                            } else {
                                HttpService.getInstance().storyAddPraise((BaseActivity) ctx
                                        , item.tennisnoteid, item.praiseCount, false);
                            }
                        }
                    }
                });
                helper.setOnClickListener(R.id.commll, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Type "3" notes open ArticleInfoForPlayActivity and all others open
                        // ArticlePreInfoActivity, both with commType "1". A whole-item click, by
                        // contrast, always opens ArticlePreInfoActivity without commType.
                        if ("3".equals(mBeans.get(position).ntype)) {
                            bundle.putString("tennisnoteid", mBeans.get(position).tennisnoteid);
                            bundle.putString("commType", "1");
                            IntentUtil.startActivity(ctx, ArticleInfoForPlayActivity.class, bundle);
                        } else {
                            bundle.putString("tennisnoteid", mBeans.get(position).tennisnoteid);
                            bundle.putString("commType", "1");
                            IntentUtil.startActivity(ctx, ArticlePreInfoActivity.class, bundle);
                        }
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Both reloads are posted with a short delay, 500 ms for refresh and 100 ms for
                // load-more, before the page number is changed and the request is sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = pageNum + 1;
                        getData(false);
                    }
                }, 100);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("tennisnoteid", mBeans.get(position).tennisnoteid);
                IntentUtil.startActivity(ctx, ArticlePreInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Sends the page number, a fixed page size of 20, the current user's id, the sort order and
     * the author id. The fields are signed by SignUtils.sortedMapSign before posting.
     */
    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetUserNoteList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("pageNum", "" + pageNum);
        jsonObject.put("pageSize", "20");
        jsonObject.put("sort", order);
        jsonObject.put("authorid", authorid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://tennis-api.example/api/ydb/tennisNote/apiGetUserNoteList", dataMap
                , new StringCallbackDefault((BaseActivity) ctx, showdialog) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<ArticleListBean>> baseData = BaseDataUtil.getDataList(s
                                    , "tennisNoteList", ArticleListBean.class);
                            if (baseData.status == 0) {
                                // Page 1 replaces mBeans with the new list and re-enables
                                // load-more. Later pages append to the current list. Because
                                // mBeans is reassigned, the click handlers read the new list
                                // through the field.
                                if (pageNum == 1) {
                                    mBeans = baseData.t;
                                    mSwipeRecyclerView.setHasLoadMoreAble(true);
                                } else {
                                    mBeans.addAll(baseData.t);
                                }
                                mAdapter.replaceAll(mBeans);
                                // Hands the current page and the number of items just received to
                                // the list view.
                                mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                                // When the server reports an error, the page number steps back
                                // after a failed load-more, so the next scroll asks for the same
                                // page again; page 1 is never decremented.
                                if (pageNum > 1) pageNum = pageNum - 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse failures are handled like a server error: the page number
                            // steps back one and a failure toast is shown.
                            if (pageNum > 1) pageNum = pageNum - 1;
                            SToastUtils.show(ctx, "加载失败");
                        }
                    }

                    @Override
                    public void onAfter(String body, Exception e) {
                        super.onAfter(body, e);
                        // Called after success or failure, so the refresh and load-more indicators
                        // always stop.
                        mSwipeRecyclerView.complete();
                    }
                });
    }

}
