/*
 * Shows a paged, two-column staggered list of notes for the subject code and sort type handed in
 * through newInstance. initData reads those arguments, builds the list and its adapter, then loads
 * page 1. Pull-to-refresh and load-more change the shared pageNum and call getData, which posts a
 * signed request and either replaces or extends mBeans before pushing it into the adapter. A
 * failed later page rolls pageNum back so the same page is asked for again. storyHanderBack and
 * onRefresh let outside code patch counts on shown rows or reload from page 1.
 */
package com.ixtaro.newtennis.fragment.topic;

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

import com.alibaba.fastjson.JSON;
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

import org.simple.eventbus.EventBus;

public class TopicFg extends LazyBaseFragment {
    public static final String TAG = TopicFg.class.getSimpleName();

    /**
     * Page to request next, starting at 1; getData reads it, the load listeners change it, and
     * failure paths lower it again when it is above 1.
     */
    private int                         pageNum = 1;

    private SwipeRecyclerView           mSwipeRecyclerView;
    private CommonRecyclerAdapter<ArticleListBean> mAdapter;
    /**
     * Backing list shown by mAdapter; a successful page-1 load swaps in a new list object, so
     * click handlers must read this field rather than keep an old reference.
     */
    private ArrayList<ArticleListBean>                  mBeans;

    private String sorttype;
    private String code;


    /**
     * Arguments go into the Bundle so that initData can read them back through getArguments().
     */
    public static TopicFg newInstance(String sorttype, String code) {
        TopicFg fragment = new TopicFg();
        Bundle bundle = new Bundle();
        bundle.putString("sorttype", sorttype);
        bundle.putString("code", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recyclerview, container, false);
    }

    @Override
    protected void initData() {
        // Both values must be set before getData runs, because the request sends them as "code"
        // and "sort".
        sorttype = getArguments().getString("sorttype");
        code = getArguments().getString("code");
        // initSwipeRV calls getView(), so it relies on the view from initView already being
        // attached to the fragment.
        initSwipeRV();
        getData(false);
    }

    /**
     * Does nothing before initSwipeRV has built the adapter or when no subject code is set;
     * otherwise it reloads from page 1 and can show a progress dialog.
     */
    public void onRefresh(boolean showDialog){
        if (mAdapter==null||TextUtils.isEmpty(code)){
            return;
        }
        pageNum=1;
        getData(showDialog);
    }

    /**
     * Applies a praise or comment-count change to every loaded row whose tennisnoteid matches,
     * then redraws the list. For storyType "praise" it copies praiseCount and storyStatus into
     * isPraise; for "artCommCount" it copies commCount; any other type changes nothing. The loop
     * does not stop at the first match.
     */
    public void storyHanderBack(JSONObject jsonObject){
        if (jsonObject == null||mAdapter==null||TextUtils.isEmpty(code)) {
            return;
        }
        String tennisnoteid=jsonObject.getString("tennisnoteid");
        String storyType=jsonObject.getString("storyType");
        for (int i=0;i<mBeans.size();i++){
            if (tennisnoteid.equals(mBeans.get(i).tennisnoteid)){
                if ("praise".equals(storyType)){
                    String storyStatus=jsonObject.getString("storyStatus");
                    mBeans.get(i).praiseCount=jsonObject.getString("praiseCount");
                    mBeans.get(i).isPraise=storyStatus;
                }else if ("artCommCount".equals(storyType)){
                    String commCount=jsonObject.getString("commCount");
                    mBeans.get(i).commentCount=commCount;
                }

            }
        }
        mAdapter.replaceAll(mBeans);
    }

    /**
     * Fallback image heights of 200, 120 and 150 dp, used when a bean carries no image size.
     */
    private int[] ImgHights;
    private void initSwipeRV(){
        ImgHights = new int[]{DensityUtils.dp2px(ctx,200),DensityUtils.dp2px(ctx,120),DensityUtils.dp2px(ctx,150)};
        mSwipeRecyclerView = getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty2,null));

        mBeans =new ArrayList<>();
        // Column width used to scale images: half of the screen width minus 40 dp. On a 1080 px
        // screen at density 3 this is (1080 - 120) / 2 = 480 px.
        final int wightW = (DensityUtils.getScreenWidth(ctx)-DensityUtils.dp2px(ctx,40))/2;
        // Scaled image heights are capped at 280 dp, which is 840 px at density 3.
        final int maxImgH = DensityUtils.dp2px(ctx,280);
        mAdapter = new CommonRecyclerAdapter<ArticleListBean>(ctx,R.layout.item_storynew,mBeans){
            @Override
            public void onUpdate(BaseAdapterHelper helper, final ArticleListBean item, final int position) {

                final ImageView imgIV = helper.getView(R.id.imgIV);
                ImageView headIV = helper.getView(R.id.headIV);
                ImageView headIV2 = helper.getView(R.id.headIV2);
                ImageView headIV3 = helper.getView(R.id.headIV3);
                ImageView moreIV = helper.getView(R.id.moreIV);

                if (item.width!=0&&item.height!=0){
                    // Keeps the image's aspect ratio at the column width. A 800x600 image gives
                    // 480*600/800 = 360 px. A 400x1200 image gives 1440 px, which is then cut to
                    // 840.
                    int imgH = wightW*item.height/item.width;
                    if (imgH>maxImgH) {
                        imgH = maxImgH;
                    }
                    imgIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,imgH));
                }else {
                    // No image size known: vary the height by position for a staggered look
                    if (position==0){
                        imgIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ImgHights[0]));
                    }else if (position==1){
                        imgIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ImgHights[1]));
                    }else {
                        imgIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ImgHights[2]));
                    }
                }
                ImageLoaderFactory.displayRoundImage(ctx,item.indexImg,imgIV,
                        4,R.mipmap.default_halfround,
                        RoundedCornersTransformation.CornerType.TOP);

                // Resets the avatar views first because recycled rows may still show the previous
                // item's avatars.
                headIV.setVisibility(View.GONE);
                headIV2.setVisibility(View.GONE);
                headIV3.setVisibility(View.GONE);
                moreIV.setVisibility(View.GONE);
                helper.setVisible(R.id.nameTV,false);
                // A LinkedHashSet drops users that are equal by User's equals, and it keeps the
                // order in which they first appear.
                ArrayList<ArticleListBean.User> listNew = new ArrayList<>(new LinkedHashSet<>(item.createuserList));
                // A single author shows one avatar plus a nickname. Two or more show up to three
                // avatars without a name, and the "more" icon appears only past three.
                if (listNew.size()==1){
                    headIV.setVisibility(View.VISIBLE);
                    helper.setText(R.id.nameTV,listNew.get(0).nickName);
                    helper.setVisible(R.id.nameTV,true);
                    ImageLoaderFactory.displayCircleImage(ctx,listNew.get(0).headImg,headIV);
                }else if (listNew.size()>1){
                    headIV.setVisibility(View.VISIBLE);
                    ImageLoaderFactory.displayCircleImage(ctx,listNew.get(0).headImg,headIV);
                    headIV2.setVisibility(View.VISIBLE);
                    ImageLoaderFactory.displayCircleImage(ctx,listNew.get(1).headImg,headIV2);
                    if (listNew.size()>=3){
                        headIV3.setVisibility(View.VISIBLE);
                        ImageLoaderFactory.displayCircleImage(ctx,listNew.get(2).headImg,headIV3);
                    }
                    helper.setVisible(R.id.moreIV,listNew.size()>3);
                }

                TagTextView contentTV = helper.getView(R.id.contentTV);
                contentTV.setTagTextSize(12);
                contentTV.setTagTextColor("#666666");
                contentTV.setTagsBackgroundStyle(R.drawable.rectline_gray11);

                // For ntype "2" the title is drawn with one tag label in front of it; any other
                // type shows the plain title.
                if ("2".equals(item.ntype)) {
                    contentTV.setSingleTagAndContent("广告",item.title);
                }else {
                    contentTV.setText(item.title);
                }

                ImageView zanIV = helper.getView(R.id.zanIV);
                // An isPraise of "0" marks the item as praised by the current user. The icon is
                // selected then, and a tap cancels the praise instead of adding one.
                zanIV.setSelected("0".equals(item.isPraise));
                // A count that parses to 0 or below leaves the text empty rather than showing "0".
                // When the item is praised, the count is red for ntype "4" and blue for other
                // types; otherwise it is gray.
                if (StringUtils.string2Int(item.praiseCount)>0){
                    helper.setText(R.id.numTV,StringUtils.numFormat(item.praiseCount));
                    if ("0".equals(item.isPraise)){
                        if("4".equals(item.ntype)){
                            helper.setTextColor(R.id.numTV, ContextCompat.getColor(ctx,R.color.tv_red));
                        }else {
                            helper.setTextColor(R.id.numTV, ContextCompat.getColor(ctx,R.color.tv_blue));
                        }
                    }else {
                        helper.setTextColor(R.id.numTV, ContextCompat.getColor(ctx,R.color.tv_gray666));
                    }
                }else {
                    helper.setText(R.id.numTV,"");
                }

                if (StringUtils.string2Int(item.commentCount)>0){
                    helper.setText(R.id.commTV,StringUtils.numFormat(item.commentCount));
                }else {
                    helper.setText(R.id.commTV,"");
                }
                // ntype "4" items show a price prefixed with the yen sign and use a different
                // like-icon selector. Other types hide the price.
                if ("4".equals(item.ntype)){
                    helper.setText(R.id.priceTV,"¥"+item.expense);
                    helper.setVisible(R.id.priceTV, true);
                    helper.setImageResource(R.id.zanIV,R.drawable.artlike_selector);
                }else {
                    helper.setImageResource(R.id.zanIV,R.drawable.gushi_zanselector2);
                    helper.setVisible(R.id.priceTV, false);
                }
                helper.setOnClickListener(R.id.zanll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only acts when isLoadGoLogin approves, which is checked on every tap.
                        // The call passes the current praiseCount, and the list is updated later
                        // through storyHanderBack rather than here.
                        if (App.getInstance().isLoadGoLogin(ctx)){
                            if ("0".equals(item.isPraise)) {
                                HttpService.getInstance().storyCancelPraise((BaseActivity)ctx,item.tennisnoteid,item.praiseCount,false);
                            }else {
                                HttpService.getInstance().storyAddPraise((BaseActivity)ctx,item.tennisnoteid,item.praiseCount,false);
                            }
                        }
                    }
                });
                helper.setOnClickListener(R.id.commll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Both branches open with commType "1". ntype "3" opens the play-article
                        // screen, and every other type opens the preview screen.
                        if ("3".equals(mBeans.get(position).ntype)){
                            bundle.putString("tennisnoteid", mBeans.get(position).tennisnoteid);
                            bundle.putString("commType", "1");
                            IntentUtil.startActivity(ctx, ArticleInfoForPlayActivity.class, bundle);
                        }else {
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
                // The reload is delayed by 500 ms, and load-more by 100 ms, before getData is
                // called.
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
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });

        // A tap on the whole row always opens the preview screen without commType, whatever the
        // ntype.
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
     * Builds the list request for the current pageNum with 20 items per page. The fields are
     * turned into a sorted, signed map, and the request is posted with a callback that may show a
     * dialog.
     */
    private void getData(boolean showdialog){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetNoteListBySubjectCode");
        jsonObject.put("userid",App.getInstance().getUserBean().userid);
        jsonObject.put("targettype", "1");
        jsonObject.put("pageNum",pageNum+"");
        jsonObject.put("pageSize", "20");
        jsonObject.put("code", code);
        jsonObject.put("sort", sorttype);
        SortedMap<String, String> dataMap= SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx, "http://api.tennisapp.example/api/ydb/tennisNote/apiGetNoteListBySubjectCode", dataMap,
                new StringCallbackDefault((BaseActivity)ctx,showdialog) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        boolean applied = false;
                        try {
                            BaseData<ArrayList<ArticleListBean>> baseData = BaseDataUtil.getDataList(s,"tennisNoteList",ArticleListBean.class);
                            // Status 0 means success. Page 1 replaces the list and turns load-more
                            // back on, while later pages are appended to it.
                            if (baseData.status==0){
                                if (pageNum==1){
                                    mBeans = baseData.t;
                                    mSwipeRecyclerView.setHasLoadMoreAble(true);
                                }else {
                                    mBeans.addAll(baseData.t);
                                }
                                // Set once the new rows are in mBeans, so that an exception in the
                                // later parsing of the total does not roll back a page that was
                                // already applied.
                                applied = true;
                                mAdapter.replaceAll(mBeans);
                                // Uses pageNum and the size of the returned page to decide the
                                // load-more state.
                                mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView,pageNum, baseData.t.size());

                                // The total note count is read from returnData and posted on the
                                // EventBus under the tag "tennisNoteCount" for other listeners.
                                JSONObject jsonObject = JSON.parseObject(s);
                                String totalCount = jsonObject.getJSONObject("returnData").getString("tennisNoteCount");
                                EventBus.getDefault().post(totalCount,"tennisNoteCount");
                            }else {
                                SToastUtils.show(ctx,baseData.msg);
                                // After a failed status, pageNum is lowered only above page 1, so
                                // the next load-more asks for the same page again.
                                if (pageNum>1) {
                                    pageNum--;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!applied&&pageNum>1) {
                                pageNum--;
                            }
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // A non-null exception here rolls pageNum back again when it is above 1.
                        // complete() always runs afterwards to end the refresh or load state.
                        if (e!=null&&pageNum>1) {
                            pageNum--;
                        }
                        mSwipeRecyclerView.complete();
                    }
                });
    }
}
