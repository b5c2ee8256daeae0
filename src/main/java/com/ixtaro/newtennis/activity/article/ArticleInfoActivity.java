/*
 * Shows the detail page of one article, identified by the id in the launching bundle. It picks one
 * of several layouts by template code, fetches the detail once, and updateUI then fills the
 * author, weather, player, ranking, body, topic and recommendation sections and starts the paged
 * comment fetch. Network results and changes made on other screens arrive as EventBus events,
 * keyed by string tags. Their handlers edit the shared lists commBeans, tuijianBeans and flowBeans
 * and push them back through replaceAll or notifyDataChanged. Actions that need a login set the
 * refresh flag so onRestart refetches the detail. On destroy the page posts its final comment
 * count and unregisters from the bus.
 */
package com.ixtaro.newtennis.activity.article;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.articleshop.ArtShopCommReplyActivity;
import com.ixtaro.newtennis.bean.ArtShopInfoCommBean;
import com.ixtaro.newtennis.bean.ArticleBean;
import com.ixtaro.newtennis.bean.ArticleInfoBean;
import com.ixtaro.newtennis.bean.ArticleListBean;
import com.ixtaro.newtennis.bean.PlayPersonalBean;
import com.ixtaro.newtennis.bean.ShowImgBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnHanderBack;
import com.ixtaro.newtennis.net.HttpService;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.TimeUtil;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.RoundImageView;
import com.ixtaro.newtennis.view.ScrollRecyclerView;
import com.ixtaro.newtennis.view.dialog.CommReplyEditDialog;
import com.ixtaro.newtennis.view.dialog.PlayPersonalDialog;
import com.ixtaro.newtennis.view.footerView.SimpleFooterView;
import com.ixtaro.newtennis.view.itemdecoration.HSpaceItemDecoration;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Implements OnHanderBack<String> so that the follow and unfollow requests sent from onClick
 * report the new follow status through callBack, which repaints the follow button.
 */
public class ArticleInfoActivity extends BaseActivity implements View.OnClickListener, OnHanderBack<String> {
    public static final String TAG = ArticleInfoActivity.class.getSimpleName();
    /**
     * Article id read from the launching bundle. It is sent with every detail and comment request
     * and compared against incoming storyHander events, so events for other articles are ignored.
     */
    private String tennisnoteid;
    private ArticleInfoBean mArticleInfoBean;

    private ImageView weatherbgIV, recordlbgIV;
    private ImageView recordHeadIV1, recordHeadIV2, recordHeadIV3, headIV;
    private TextView weatherNumTV, weatherTV, waddressTV, nameTV, dateTV;
    private TextView wdateTV;
    private TextView recordNameTV1, recordScoreTV1;
    private TextView recordNameTV2, recordScoreTV2;
    private TextView recordNameTV3, recordScoreTV3;
    private LinearLayout emptyll, recordll, tuijianll, commll;
    private ScrollRecyclerView playerRV;
    private CommonRecyclerAdapter mPlayAdapter;
    /**
     * Starts as an empty list for the adapter, then updateUI replaces it with the detail's
     * enrollList in the same statement that refreshes the adapter.
     */
    private ArrayList<ArticleInfoBean.EnrollListBean> mPlayBeans;
    private TextView bzanTV, showNumTV, titleTV;
    private LikeButton bzanLB;
    private NestedScrollView nesScrollView;
    private View activityll;
    private TextView attenTV;

    private RecyclerView articleRV;
    private CommonRecyclerAdapter<ArticleBean> mAreticleApadter;
    private ArrayList<ArticleBean> articleBeans;
    private LinearLayoutManager LayoutManager;
    private CommReplyEditDialog commReplyEditDialog;

    private TagFlowLayout flowLayout;
    private TagAdapter<ArticleInfoBean.TopicListBean> flowAdapter;
    private ArrayList<ArticleInfoBean.TopicListBean> flowBeans;

    private CommonRecyclerAdapter<ArticleListBean> tuijianAdapter;
    private ArrayList<ArticleListBean> tuijianBeans;

    /**
     * refresh is set when a login-gated action finds no login, and onRestart consumes it to
     * refetch the detail. writeTheme is set only for one template code and switches the text
     * colors used when binding player, body and content rows.
     */
    private boolean refresh, writeTheme = false;
    private SimpleFooterView footerView;
    /**
     * pageNum is the comment page to request next and starts at 1. loadMoreing gates paging: -1
     * before any comment load, 0 when more pages may exist, 1 while a request is in flight, 2 when
     * no more pages remain, and 3 after a failed load. Only state 0 lets scrolling fetch another
     * page.
     */
    private int pageNum = 1, loadMoreing = -1;
    private MyListView commListView;
    private TextView commNumTV, bCommNumTV;
    private CommonAdapter<ArtShopInfoCommBean> commonAdapter;
    private ArrayList<ArtShopInfoCommBean> commBeans;
    /**
     * When this bundle value is "1", the page scrolls to the comment section after loading.
     * getArtComm resets it to "0" after the first page so the jump happens once.
     */
    private String commType;

    /**
     * Background drawables indexed by StringUtils.getWeatherIndex(weatherCode) in updateUI. Seven
     * entries exist, so that index has to fall within 0 to 6.
     */
    private int[] weatherBgResId = {R.mipmap.twbg_feng, R.mipmap.twbg_qingtian, R.mipmap.twbg_duoyun, R.mipmap.twbg_qinzhuanduoyun,
            R.mipmap.twbg_yutian, R.mipmap.twbg_leiyu, R.mipmap.twbg_xue};

    /**
     * Chooses the layout in onCreate, and in updateUI and storyHanderBack decides whether the
     * stats line includes the praise count.
     */
    private String templateCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightMode();
        tennisnoteid = getIntentFromBundle("tennisnoteid");
        templateCode = getIntentFromBundle("templateCode");
        commType = getIntentFromBundle("commType");
        // Registers before the layout is built so that the @Subscriber handlers below can receive
        // tagged events for the whole lifetime of the page. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Maps each known template code to its own layout file. The "600000" branch and unknown
        // codes both fall back to the default layout, and every layout has to provide all the view
        // ids initView looks up.
        if ("600010".equals(templateCode)) {
            setContentView(R.layout.activity_articleinfo1);
        } else if ("600020".equals(templateCode)) {
            setContentView(R.layout.activity_articleinfo2);
        } else if ("600030".equals(templateCode)) {
            // Set before initView. The adapters read writeTheme at each bind, so every row bound
            // on this page uses the alternate colors.
            writeTheme = true;
            setContentView(R.layout.activity_articleinfo3);
        } else if ("600000".equals(templateCode)) {
            setContentView(R.layout.activity_articleinfo);
        } else {
            setContentView(R.layout.activity_articleinfo);
        }
        // initView must run before getData, because updateUI writes into the views and adapters
        // created here when the detail response arrives.
        initView();
        getData();
    }

    private void initView() {
        setBack();
        initPlayRV();
        initArticleRV();
        initCommListView();
        initFlowLayout();
        initTuijian();
        // Both share icons route to onClick, which calls doShare with a different platform code
        // for each. They do nothing until the detail has loaded.
        findViewById(R.id.shareWXIV).setOnClickListener(this);
        findViewById(R.id.shareWXGIV).setOnClickListener(this);
        findViewById(R.id.addcommll).setOnClickListener(this);
        findViewById(R.id.bcommll).setOnClickListener(this);

        titleTV = (TextView) findViewById(R.id.titleTV);
        showNumTV = (TextView) findViewById(R.id.showNumTV);
        recordll = (LinearLayout) findViewById(R.id.recordll);
        commll = (LinearLayout) findViewById(R.id.commll);
        headIV = (ImageView) findViewById(R.id.headIV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        dateTV = (TextView) findViewById(R.id.dateTV);

        weatherNumTV = (TextView) findViewById(R.id.weatherNumTV);
        weatherTV = (TextView) findViewById(R.id.weatherTV);
        wdateTV = (TextView) findViewById(R.id.wdateTV);

        waddressTV = (TextView) findViewById(R.id.waddressTV);
        weatherbgIV = (ImageView) findViewById(R.id.weatherbgIV);

        attenTV = (TextView) findViewById(R.id.attenTV);
        attenTV.setOnClickListener(this);

        recordlbgIV = (ImageView) findViewById(R.id.recordlbgIV);
        recordHeadIV1 = (ImageView) findViewById(R.id.recordHeadIV1);
        recordNameTV1 = (TextView) findViewById(R.id.recordNameTV1);
        recordScoreTV1 = (TextView) findViewById(R.id.recordScoreTV1);
        recordHeadIV2 = (ImageView) findViewById(R.id.recordHeadIV2);
        recordNameTV2 = (TextView) findViewById(R.id.recordNameTV2);
        recordScoreTV2 = (TextView) findViewById(R.id.recordScoreTV2);
        recordHeadIV3 = (ImageView) findViewById(R.id.recordHeadIV3);
        recordNameTV3 = (TextView) findViewById(R.id.recordNameTV3);
        recordScoreTV3 = (TextView) findViewById(R.id.recordScoreTV3);
        bzanLB = (LikeButton) findViewById(R.id.bzanLB);
        commNumTV = (TextView) findViewById(R.id.commNumTV);
        bCommNumTV = (TextView) findViewById(R.id.bCommNumTV);
        bzanTV = (TextView) findViewById(R.id.bzanTV);

        headIV.setOnClickListener(this);
        activityll = findViewById(R.id.activityll);
        recordHeadIV1.setOnClickListener(this);
        recordHeadIV2.setOnClickListener(this);
        recordHeadIV3.setOnClickListener(this);
        nesScrollView = (NestedScrollView) findViewById(R.id.nesScrollView);
        footerView = (SimpleFooterView) findViewById(R.id.footerView);

        // Infinite scroll for comments, driven by the outer NestedScrollView because the comment
        // list is laid out inside it rather than scrolling on its own.
        nesScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires once the scroll view's bottom plus the current scroll plus one footer
                // height reaches the footer's bottom edge, that is when the footer comes within
                // about its own height of the viewport. For example, with bottom 1800, scrollY
                // 2000 and footer height 100, the sum 3900 triggers a load if the footer ends at
                // 3900 or less.
                if (v.getBottom() + scrollY + footerView.getHeight() >= footerView.getBottom()) {
                    // Only state 0 loads more. This skips duplicate requests while one is in
                    // flight (1), after the last page (2), after a failure (3), and before the
                    // first comment load (-1).
                    if (loadMoreing == 0) {
                        // The page number is bumped before the request because getArtComm reads
                        // pageNum to build its parameters. A page greater than 1 is appended to
                        // the list instead of replacing it.
                        pageNum++;
                        footerView.onLoadingMore();
                        getArtComm();
                    }
                }
            }
        });

        // Article-level like toggle. Each branch does nothing until the detail has loaded, because
        // it needs the article id and the current praise count from mArticleInfoBean.
        bzanLB.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (mArticleInfoBean != null) {
                    // If isLoadGoLogin returns false, no request is sent. The refresh flag makes
                    // onRestart reload the detail, so the like state shown after returning comes
                    // from the server.
                    if (!App.getInstance().isLoadGoLogin(ctx)) {
                        refresh = true;
                        return;
                    }
                    // The shown count and like state are not changed here. storyHanderBack updates
                    // them when a "praise" event for this article id arrives.
                    HttpService.getInstance().storyAddPraise(ctx, mArticleInfoBean.tennisnoteid, mArticleInfoBean.praiseCount);
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (mArticleInfoBean != null) {
                    if (!App.getInstance().isLoadGoLogin(ctx)) {
                        refresh = true;
                        return;
                    }
                    HttpService.getInstance().storyCancelPraise(ctx, mArticleInfoBean.tennisnoteid, mArticleInfoBean.praiseCount);
                }
            }
        });
    }

    /**
     * Topic tags shown as a flow of chips. The adapter holds the flowBeans list instance, so
     * updateUI refills that same list rather than replacing it.
     */
    private void initFlowLayout() {
        flowLayout = (TagFlowLayout) findViewById(R.id.flowLayout);
        flowBeans = new ArrayList<>();
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        flowAdapter = new TagAdapter<ArticleInfoBean.TopicListBean>(flowBeans) {
            @Override
            public View getView(FlowLayout parent, int position, ArticleInfoBean.TopicListBean s) {
                LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_tagflowlayout3, flowLayout, false);
                TextView tv = (TextView) view.findViewById(R.id.keyword);
                tv.setText(s.name);
                return view;
            }
        };
        flowLayout.setAdapter(flowAdapter);
        // Opens the topic page with the tapped tag's name and code. Returning true marks the tap
        // as handled.
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Bundle bundle = new Bundle();
                bundle.putString("name", flowBeans.get(position).name);
                bundle.putString("code", flowBeans.get(position).code);
                IntentUtil.startActivity(ctx, TopicActivity.class, bundle);
                return true;
            }
        });
    }

    /**
     * Horizontal strip of enrolled players. Each row shows a circular avatar and a nickname
     * colored by writeTheme.
     */
    private void initPlayRV() {
        playerRV = (ScrollRecyclerView) findViewById(R.id.playerRV);
        playerRV.setFocusable(false);
        playerRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        final int space = DensityUtils.dp2px(ctx, 20);
        // Adds a 20dp gap to the right of every player except the last, so the strip ends flush
        // with no trailing space.
        playerRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                    outRect.right = 0;
                } else {
                    outRect.right = space;
                }
            }
        });
        mPlayBeans = new ArrayList<>();
        mPlayAdapter = new CommonRecyclerAdapter<ArticleInfoBean.EnrollListBean>(ctx, R.layout.item_articleplayer, mPlayBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ArticleInfoBean.EnrollListBean item, int position) {
                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headImg);
                helper.setText(R.id.nameTV, item.nickName);
                helper.setTextColorRes(R.id.nameTV, (writeTheme ? R.color.write : R.color.tv_gray999));
            }
        };
        playerRV.setAdapter(mPlayAdapter);

        mPlayAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
            }
        });
    }

    /**
     * Vertical list of the article's body blocks. Each block has optional text and an optional
     * image, and tapping an image opens a viewer over all images currently laid out.
     */
    private void initArticleRV() {
        articleRV = (RecyclerView) findViewById(R.id.articleRV);
        articleRV.setFocusable(false);
        LayoutManager = new LinearLayoutManager(ctx);
        // Lets the list measure its full content height, since it sits inside the NestedScrollView
        // instead of scrolling by itself.
        LayoutManager.setAutoMeasureEnabled(true);
        articleRV.setLayoutManager(LayoutManager);
        final int space = DensityUtils.dp2px(ctx, 20);
        // Puts 20dp below every block except the last, so the body ends flush with the content
        // after it.
        articleRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = space;
                }
            }
        });
        articleBeans = new ArrayList<>();
        // Target image width: the screen width minus 40dp, which is presumably the horizontal
        // padding around the body.
        final int wightW = DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 40);
        mAreticleApadter = new CommonRecyclerAdapter<ArticleBean>(ctx, R.layout.item_articleinfo, articleBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ArticleBean item, int position) {
                helper.setText(R.id.contentTV, item.content);
                helper.setVisible(R.id.contentTV, !TextUtils.isEmpty(item.content));
                helper.setTextColorRes(R.id.contentTV, (writeTheme ? R.color.write : R.color.tv_gray333));
                // When a block has an image, emptyView is shown only if it also has text, spacing
                // the text from the image. Blocks with no image hide both views.
                if (!TextUtils.isEmpty(item.srcFilePath)) {
                    helper.setVisible(R.id.emptyView, !TextUtils.isEmpty(item.content));
                    helper.setVisible(R.id.imgIV, true);
                    RoundImageView imgIV = helper.getView(R.id.imgIV);
                    int imgW = StringUtils.string2Int(item.width);
                    int imgH = StringUtils.string2Int(item.height);
                    // Images are loaded only after the detail is present, because their full URL
                    // is rootURL followed by the block's relative srcFilePath.
                    if (mArticleInfoBean != null) {
                        ImageLoaderFactory.displayImage(ctx, mArticleInfoBean.rootURL + item.srcFilePath, imgIV);
                    }
                    // Sizes the image box from the declared width and height so the layout does
                    // not jump once the image arrives. Images narrower than 200 pixels get a fixed
                    // width of 200. For example, 150x300 becomes 200x400 by integer math
                    // (200*300/150).
                    if (imgH != 0 && imgW != 0) {
                        if (imgW < 200) {
                            int wightW2 = 200;
                            int imgHeight = wightW2 * imgH / imgW;
                            // Caps the height at 4096 and narrows the width to keep the ratio. For
                            // example, 100x3000 scales to 200x6000, which is then clamped to 4096
                            // high and 4096*100/3000 = 136 wide.
                            if (imgHeight > 4096) {
                                imgHeight = 4096;
                                wightW2 = imgHeight * imgW / imgH;
                            }
                            imgIV.setLayoutParams(new LinearLayout.LayoutParams(wightW2, imgHeight));
                        } else {
                            // Wide images fill wightW. For example, with wightW 1000 an 800x600
                            // image gets height 1000*600/800 = 750. The same 4096 cap then
                            // applies.
                            int imgHeight = wightW * imgH / imgW;
                            int wightW2 = wightW;
                            if (imgHeight > 4096) {
                                imgHeight = 4096;
                                wightW2 = imgHeight * imgW / imgH;
                            }
                            imgIV.setLayoutParams(new LinearLayout.LayoutParams(wightW2, imgHeight));
                        }
                    } else {
                        // A missing or unparseable width or height (string2Int yields 0) falls
                        // back to a box of wightW by 0.8 times wightW.
                        imgIV.setLayoutParams(new LinearLayout.LayoutParams(wightW, (int) (wightW * 0.8f)));
                    }
                } else {
                    helper.setVisible(R.id.emptyView, false);
                    helper.setVisible(R.id.imgIV, false);
                }
                // The listener is attached even when the image is hidden. It does nothing until
                // the detail has loaded.
                helper.setOnClickListener(R.id.imgIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mArticleInfoBean != null) {
                            ArrayList<ShowImgBean> imgBeans = new ArrayList<>();
                            // Collects only image blocks whose row is currently laid out.
                            // findViewByPosition returns null for rows out of the layout, and
                            // those images are left out of the viewer, so the list may hold fewer
                            // images than the article.
                            for (int i = 0; i < articleBeans.size(); i++) {
                                if (!TextUtils.isEmpty(articleBeans.get(i).srcFilePath)) {
                                    View itemView = LayoutManager.findViewByPosition(i);
                                    ShowImgBean bean = new ShowImgBean(mArticleInfoBean.rootURL + articleBeans.get(i).srcFilePath);
                                    // The relative path is stored in the user field so the tapped
                                    // image can be found again in the collected list below.
                                    bean.user = articleBeans.get(i).srcFilePath;
                                    Rect bounds = new Rect();
                                    if (itemView != null) {
                                        RoundImageView thumbView = (RoundImageView) itemView.findViewById(R.id.imgIV);
                                        thumbView.getGlobalVisibleRect(bounds);
                                        bean.mBounds = bounds;
                                        imgBeans.add(bean);
                                    }
                                }
                            }
                            // The start index is the last collected entry whose path equals the
                            // tapped block's path, and 0 if none matches, for example when two
                            // blocks share the same file.
                            int index = 0;
                            for (int i = 0; i < imgBeans.size(); i++) {
                                if (item.srcFilePath.equals(imgBeans.get(i).user)) {
                                    index = i;
                                }
                            }
                            StringUtils.showImg(ctx, imgBeans, index);
                        }
                    }
                });
            }
        };
        articleRV.setAdapter(mAreticleApadter);
    }

    /**
     * Comment list with the empty view shown when it has no rows. Each row nests its own photo
     * grid and a preview list of up to two replies, each reply with its own photo grid.
     */
    private void initCommListView() {
        commListView = (MyListView) findViewById(R.id.commListView);
        emptyll = (LinearLayout) findViewById(R.id.emptyll);
        commListView.setFocusable(false);
        commListView.setEmptyView(emptyll);
        commBeans = new ArrayList<>();
        // Thumbnail height for comment photos is a third of the screen width minus 103dp. Reply
        // photos use a third of the screen width minus 160dp, matching their deeper indent.
        final int height = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 103)) / 3;
        final int height2 = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 160)) / 3;
        commonAdapter = new CommonAdapter<ArtShopInfoCommBean>(ctx, R.layout.item_articleshopcomm, commBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final ArtShopInfoCommBean item, final int position) {
                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headImg);
                helper.setText(R.id.nameTV, item.nickName);
                helper.setText(R.id.zanTV, StringUtils.numFormat(item.praiseCount));
                // A value of "0" in isPraise marks the current user's like: it colors the count
                // blue and checks the heart. The count itself is hidden when it is 0 or
                // unparseable.
                helper.setTextColorRes(R.id.zanTV, "0".equals(item.isPraise) ? R.color.tv_blue : R.color.tv_gray999);
                helper.setVisible(R.id.zanTV, StringUtils.string2Int(item.praiseCount) > 0);
                LikeButton zanLB = helper.getView(R.id.zanLB);
                zanLB.setLiked("0".equals(item.isPraise));
                helper.setText(R.id.contentTV, item.content);
                helper.setVisible(R.id.contentTV, !TextUtils.isEmpty(item.content));
                helper.setText(R.id.moreTV, item.replyCount + "条回复");
                // The "N replies" link appears only when the server count exceeds 2, because the
                // nested list below previews at most two replies.
                helper.setVisible(R.id.morell, StringUtils.string2Int(item.replyCount) > 2);
                // createtime is a count of seconds, multiplied by 1000 to build the millisecond
                // Date. For example, 1500000000 becomes 1500000000000 ms.
                helper.setText(R.id.dateTV, TimeUtil.DateformatTime(new Date(StringUtils.string2long(item.createtime) * 1000)));
                // The delete control appears only on comments whose author id equals the current
                // user's id.
                helper.setVisible(R.id.delTV, item.userid.equals(App.getInstance().getUserBean().userid));
                zanLB.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        if (!App.getInstance().isLoadGoLogin(ctx)) {
                            refresh = true;
                            return;
                        }
                        // The row position and the "artHandle" tag are passed so the result comes
                        // back to artHandleBack, which uses the position to find and update this
                        // row. "9" is the target type artHandleBack also checks.
                        HttpService.getInstance().addPraise(ctx, item.commentid, "9", item.praiseCount, position, -1, "artHandle");
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (!App.getInstance().isLoadGoLogin(ctx)) {
                            refresh = true;
                            return;
                        }
                        HttpService.getInstance().cancelPraise(ctx, item.commentid, "9", item.praiseCount, position, -1, "artHandle");
                    }
                });

                final MyGridView myGridView = helper.getView(R.id.myGridView);
                myGridView.setFocusable(false);
                // A missing photo list is replaced with an empty one so the grid adapter and the
                // visibility check below always have a list.
                if (item.photoList == null) {
                    item.photoList = new ArrayList<>();
                }
                CommonAdapter<ArtShopInfoCommBean.PhotoListBean> photoAdapter = new CommonAdapter<ArtShopInfoCommBean.PhotoListBean>(ctx, R.layout.item_addimage, item.photoList) {
                    @Override
                    public void onUpdate(BaseAdapterHelper helper, ArtShopInfoCommBean.PhotoListBean item, int position) {
                        ImageView itemImg = helper.getView(R.id.imgIV);
                        itemImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                        ImageLoaderFactory.displayRoundImage(ctx, item.srcpath, itemImg, 2);
                    }
                };
                myGridView.setAdapter(photoAdapter);
                myGridView.setVisibility(item.photoList.size() > 0 ? View.VISIBLE : View.GONE);
                myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Every photo of the comment goes to the viewer. Cells not currently laid
                        // out keep an empty Rect as their bounds instead of being skipped.
                        ArrayList<ShowImgBean> imgBeans = new ArrayList<>();
                        for (int i = 0; i < item.photoList.size(); i++) {
                            ShowImgBean bean = new ShowImgBean(item.photoList.get(i).srcpath);
                            Rect bounds = new Rect();
                            View itemView = myGridView.getChildAt(i);
                            if (itemView != null) {
                                ImageView thumbView = (ImageView) itemView.findViewById(R.id.imgIV);
                                thumbView.getGlobalVisibleRect(bounds);
                            }
                            bean.mBounds = bounds;
                            imgBeans.add(bean);
                        }
                        StringUtils.showImg(ctx, imgBeans, (int) id);
                    }
                });

                MyListView commItemListView = helper.getView(R.id.commItemListView);
                commItemListView.setFocusable(false);
                if (item.replyList == null) {
                    item.replyList = new ArrayList<>();
                }
                // Previews at most the first two replies. subList returns a view backed by
                // replyList, so items removed from replyList beyond the second are reflected on
                // the next bind.
                List<ArtShopInfoCommBean.ReplyListBean> beans = item.replyList.size() > 2 ? item.replyList.subList(0, 2) : item.replyList;
                CommonAdapter<ArtShopInfoCommBean.ReplyListBean> adapter = new CommonAdapter<ArtShopInfoCommBean.ReplyListBean>(ctx, R.layout.item_articleshopcommitem, beans) {
                    @Override
                    public void onUpdate(BaseAdapterHelper helper, final ArtShopInfoCommBean.ReplyListBean sitem, final int sposition) {
                        ImageView headImg = helper.getView(R.id.headImg);
                        ImageLoaderFactory.displayCircleImage(ctx, sitem.headImg, headImg);
                        helper.setText(R.id.nameTV, sitem.nickName);
                        helper.setText(R.id.contentTV, sitem.content);
                        helper.setVisible(R.id.contentTV, !TextUtils.isEmpty(sitem.content));
                        helper.setText(R.id.dateTV, TimeUtil.DateformatTime(new Date(StringUtils.string2long(sitem.createtime) * 1000)));
                        // The delete control on a reply is shown only to that reply's author.
                        helper.setVisible(R.id.delTV, sitem.userid.equals(App.getInstance().getUserBean().userid));
                        MyGridView mSonGridView = helper.getView(R.id.myGridView);
                        mSonGridView.setFocusable(false);
                        if (sitem.photoList == null) {
                            sitem.photoList = new ArrayList<>();
                        }
                        CommonAdapter<ArtShopInfoCommBean.PhotoListBean> photoAdapter = new CommonAdapter<ArtShopInfoCommBean.PhotoListBean>(ctx, R.layout.item_addimage, sitem.photoList) {
                            @Override
                            public void onUpdate(BaseAdapterHelper helper, ArtShopInfoCommBean.PhotoListBean item, int position) {
                                ImageView itemImg = helper.getView(R.id.imgIV);
                                itemImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height2));
                                ImageLoaderFactory.displayRoundImage(ctx, item.srcpath, itemImg, 2);
                            }
                        };
                        mSonGridView.setAdapter(photoAdapter);
                        mSonGridView.setVisibility(sitem.photoList.size() > 0 ? View.VISIBLE : View.GONE);
                        mSonGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ArrayList<ShowImgBean> imgBeans = new ArrayList<>();
                                for (int i = 0; i < sitem.photoList.size(); i++) {
                                    ShowImgBean bean = new ShowImgBean(sitem.photoList.get(i).srcpath);
                                    Rect bounds = new Rect();
                                    View itemView = mSonGridView.getChildAt(i);
                                    if (itemView != null) {
                                        ImageView thumbView = (ImageView) itemView.findViewById(R.id.imgIV);
                                        thumbView.getGlobalVisibleRect(bounds);
                                    }
                                    bean.mBounds = bounds;
                                    imgBeans.add(bean);
                                }
                                StringUtils.showImg(ctx, imgBeans, (int) id);
                            }
                        });

                        helper.setOnClickListener(R.id.delTV, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Type "1" deletes a reply. Both the parent comment position and
                                // the reply position go along so artHandleBack can remove the
                                // matching entry.
                                showDialog("1", position, sposition, sitem.replyid);
                            }
                        });

                        helper.setOnClickListener(R.id.headImg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString("authorid", sitem.userid);
                                IntentUtil.startActivity(ctx, VipUserInfoActivity.class, bundle);
                            }
                        });
                    }
                };
                commItemListView.setAdapter(adapter);
                commItemListView.setVisibility(item.replyList.size() > 0 ? View.VISIBLE : View.GONE);

                helper.setOnClickListener(R.id.delTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Type "0" deletes the comment itself. The reply position is -1 because no
                        // reply is involved.
                        showDialog("0", position, -1, item.commentid);
                    }
                });
                helper.setOnClickListener(R.id.replyDV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the composer in reply mode (type 1), addressed to this comment's
                        // author. The row position goes along as the reply position, which
                        // artCommReplyBack uses to find the parent comment.
                        dpComm(1, tennisnoteid, item.commentid, item.nickName, position);
                    }
                });
                helper.setOnClickListener(R.id.headImg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("authorid", item.userid);
                        IntentUtil.startActivity(ctx, VipUserInfoActivity.class, bundle);
                    }
                });
                // Opens the full reply thread, passing the whole serialized comment and its row
                // position.
                helper.setOnClickListener(R.id.morell, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", item);
                        bundle.putInt("position", position);
                        IntentUtil.startActivity(ctx, ArtShopCommReplyActivity.class, bundle);
                    }
                });
            }
        };
        commListView.setAdapter(commonAdapter);
    }

    /**
     * Horizontal carousel of recommended articles. It stays hidden until artTuiJianBack receives a
     * non-empty list.
     */
    private void initTuijian() {
        tuijianll = (LinearLayout) findViewById(R.id.tuijianll);
        ScrollRecyclerView tjArtRV = (ScrollRecyclerView) findViewById(R.id.tjArtRV);
        tjArtRV.setFocusable(false);
        tjArtRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        tjArtRV.addItemDecoration(new HSpaceItemDecoration((DensityUtils.dp2px(ctx, 10))));
        tuijianBeans = new ArrayList<>();

        // Snaps the carousel so it comes to rest with one card aligned after each fling.
        LinearSnapHelper mLinearSnapHelper = new LinearSnapHelper();
        mLinearSnapHelper.attachToRecyclerView(tjArtRV);

        // Each card is 80 percent of the screen wide, so the next card peeks in from the side.
        final int wight = (int) (DensityUtils.getScreenWidth(ctx) * 0.8f);
        tuijianAdapter = new CommonRecyclerAdapter<ArticleListBean>(ctx, R.layout.item_arttuijian, tuijianBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ArticleListBean item, int position) {
                helper.setText(R.id.titleTV, item.title);
                helper.setText(R.id.countTV, item.readCount + "次阅读");
                ImageView itemImg = helper.getView(R.id.itemImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.indexImg, itemImg);
                cn.cricin.folivora.view.LinearLayout layoutll = helper.getView(R.id.layoutll);
                layoutll.setLayoutParams(new LinearLayout.LayoutParams(wight, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        };
        tjArtRV.setAdapter(tuijianAdapter);
        tuijianAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                // Recommendations whose ntype is "3" open in a separate detail screen. All others
                // open in the preview screen.
                if ("3".equals(tuijianBeans.get(position).ntype)) {
                    bundle.putString("tennisnoteid", tuijianBeans.get(position).tennisnoteid);
                    IntentUtil.startActivity(ctx, ArticleInfoForPlayActivity.class, bundle);
                } else {
                    bundle.putString("tennisnoteid", tuijianBeans.get(position).tennisnoteid);
                    IntentUtil.startActivity(ctx, ArticlePreInfoActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Receives the follow status from the follow requests and is also called by updateUI with the
     * loaded status. Only the status string is used: "0" paints the followed style, and any other
     * value paints the follow prompt.
     */
    @Override
    public void callBack(int type, int index, String follow) {
        mArticleInfoBean.isfollow = follow;
        if ("0".equals(mArticleInfoBean.isfollow)) {
            attenTV.setText("已关注");
            attenTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
            attenTV.setBackgroundResource(R.drawable.rectline_blue10);
        } else {
            attenTV.setText("关注Ta");
            attenTV.setTextColor(ContextCompat.getColor(ctx, R.color.write));
            attenTV.setBackgroundResource(R.drawable.rect_bluebg12);
        }
    }

    /**
     * Handles article-level events posted under "storyHander". Only events whose tennisnoteid
     * equals this page's id are applied. "praise" refreshes the like state and the counts, and
     * "delete" closes the page.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "storyHander")
    private void storyHanderBack(JSONObject jsonObject) {
        if (jsonObject != null) {
            String mtennisnoteid = jsonObject.getString("tennisnoteid");
            String storyType = jsonObject.getString("storyType");
            if (tennisnoteid.equals(mtennisnoteid)) {
                if ("praise".equals(storyType)) {
                    String storyStatus = jsonObject.getString("storyStatus");
                    String praiseCount = jsonObject.getString("praiseCount");
                    mArticleInfoBean.isPraise = storyStatus;
                    mArticleInfoBean.praiseCount = praiseCount;
                    bzanLB.setLiked("0".equals(mArticleInfoBean.isPraise));
                    bzanTV.setSelected("0".equals(mArticleInfoBean.isPraise));
                    // The same template split as updateUI. Two templates show only the read count,
                    // and all others also show the praise count taken from the event.
                    if ("600000".equals(templateCode) || "600010".equals(templateCode)) {
                        showNumTV.setText(StringUtils.numFormat(mArticleInfoBean.readCount) + "次浏览");
                    } else {
                        showNumTV.setText(StringUtils.numFormat(praiseCount) + "点赞 · " + StringUtils.numFormat(mArticleInfoBean.readCount) + "次浏览");
                    }
                    bzanTV.setText(praiseCount);
                } else if ("delete".equals(storyType)) {
                    finish();
                }
            }
        }
    }

    /**
     * Handles comment praise and deletion results posted under "artHandle". The position in the
     * event is the index in commBeans that the request was sent with.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "artHandle")
    private void artHandleBack(JSONObject jsonObject) {
        if (jsonObject != null) {
            String targetid = jsonObject.getString("targetid");
            String targettype = jsonObject.getString("targettype");
            String handleType = jsonObject.getString("handleType");
            int position = jsonObject.getIntValue("position");

            if ("praise".equals(handleType)) {
                // The bounds check skips results whose row is no longer in the list, for instance
                // after a reload shortened it.
                if ("9".equals(targettype) && position < commBeans.size()) {
                    String handleStatus = jsonObject.getString("handleStatus");
                    String praiseCount = jsonObject.getString("praiseCount");
                    commBeans.get(position).isPraise = handleStatus;
                    commBeans.get(position).praiseCount = praiseCount;
                    commonAdapter.replaceAll(commBeans);
                }
            } else if ("delete".equals(handleType)) {
                // Target type "9" removes a whole comment and lowers the article's comment count.
                // Any other type is treated as a reply deletion inside the comment at that
                // position.
                if ("9".equals(targettype)) {
                    commBeans.remove(position);
                    mArticleInfoBean.commentCount = (StringUtils.string2Int(mArticleInfoBean.commentCount) - 1) + "";
                    bCommNumTV.setText(mArticleInfoBean.commentCount);
                } else {
                    int replyPosition = jsonObject.getIntValue("replyPosition");
                    commBeans.get(position).replyCount = (StringUtils.string2Int(commBeans.get(position).replyCount) - 1) + "";
                    // The reply count is lowered before this check. When the reply index is past
                    // the loaded replies, the method returns without refreshing the adapter.
                    if (replyPosition >= commBeans.get(position).replyList.size()) {
                        return;
                    }
                    commBeans.get(position).replyList.remove(replyPosition);
                }
                commonAdapter.replaceAll(commBeans);
                // Once the last comment is gone the footer text is cleared and the list's empty
                // view shows instead.
                if (commBeans.size() == 0) {
                    footerView.noText();
                }
            }
        }
    }

    /**
     * Handles a newly posted comment under "artComm". It parses the payload into a comment, puts
     * it at the top, raises the count, and scrolls to the comment section.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "artComm")
    private void artCommBack(JSONObject jsonObject) {
        if (jsonObject != null) {
            ArtShopInfoCommBean bean = JSONUtil.parseObject(jsonObject.toJSONString(), ArtShopInfoCommBean.class);
            if (bean != null) {
                commBeans.add(0, bean);
            }
            commonAdapter.replaceAll(commBeans);
            mArticleInfoBean.commentCount = (StringUtils.string2Int(mArticleInfoBean.commentCount) + 1) + "";
            bCommNumTV.setText(mArticleInfoBean.commentCount);
            // With exactly one comment after the insert, the list held none before, so paging is
            // marked finished and scrolling cannot fetch further pages.
            if (commBeans.size() == 1) {
                loadMoreing = 2;
                footerView.onNoMore("已到底部");
            }
            // The scroll runs after a 100 ms delay so that commll's top is read after the list
            // change has been laid out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nesScrollView.scrollTo(0, commll.getTop() + DensityUtils.dp2px(ctx, 8));
                }
            }, 100);

        }
    }

    /**
     * Handles a new reply under "artCommReply". Here replyPosition is the index of the parent
     * comment in commBeans, so the new reply is put at the top of that comment's replyList.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "artCommReply")
    private void artCommReplyBack(JSONObject jsonObject) {
        if (jsonObject != null) {
            int replyPosition = jsonObject.getIntValue("replyPosition");
            if (replyPosition < commBeans.size()) {
                ArtShopInfoCommBean.ReplyListBean bean = JSONUtil.parseObject(jsonObject.toJSONString(), ArtShopInfoCommBean.ReplyListBean.class);
                if (bean != null) {
                    commBeans.get(replyPosition).replyList.add(0, bean);
                }
                commBeans.get(replyPosition).replyCount = (StringUtils.string2Int(commBeans.get(replyPosition).replyCount) + 1) + "";
                commonAdapter.replaceAll(commBeans);
            }
        }
    }

    /**
     * Replaces the list reference with the received list. The item click handler reads
     * tuijianBeans, so it must point at the same data the adapter shows.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "artTuiJian")
    private void artTuiJianBack(ArrayList<ArticleListBean> beans) {
        if (beans != null) {
            tuijianBeans = beans;
            tuijianAdapter.replaceAll(tuijianBeans);
            tuijianll.setVisibility(tuijianBeans.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The share, author, comment and follow actions all depend on mArticleInfoBean, so each does
     * nothing until the detail has loaded.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shareWXIV:
                if (mArticleInfoBean != null) {
                    doShare(3);
                }
                break;
            case R.id.shareWXGIV:
                if (mArticleInfoBean != null) {
                    doShare(4);
                }
                break;
            case R.id.headIV:
                if (mArticleInfoBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("authorid", mArticleInfoBean.userid);
                    IntentUtil.startActivity(ctx, VipUserInfoActivity.class, bundle);
                }
                break;
            case R.id.addcommll:
                if (mArticleInfoBean != null) {
                    if (!App.getInstance().isLoadGoLogin(ctx)) {
                        refresh = true;
                        return;
                    }
                    // Type 0 opens the composer for a new top-level comment. There is no comment
                    // id, reply name or position, so -1 is passed.
                    dpComm(0, tennisnoteid, "", "", -1);
                }
                break;
            case R.id.attenTV:
                if (mArticleInfoBean != null) {
                    if (!App.getInstance().isLoadGoLogin(ctx)) {
                        refresh = true;
                        return;
                    }
                    // Toggles the follow state: a status of "0" (already followed) sends an
                    // unfollow, and anything else sends a follow. The new status is delivered to
                    // callBack.
                    if ("0".equals(mArticleInfoBean.isfollow)) {
                        HttpService.getInstance().userDelAtten(ctx, 0, mArticleInfoBean.userid, this);
                    } else {
                        HttpService.getInstance().userAddAtten(ctx, 0, mArticleInfoBean.userid, this);
                    }
                }
                break;
            case R.id.bcommll:
                // Jumps so the comment section starts 8dp below the top of the scroll view. The
                // same offset is used by every scroll-to-comments below.
                nesScrollView.scrollTo(0, commll.getTop() + DensityUtils.dp2px(ctx, 8));
                break;
            default:
                break;
        }
    }

    /**
     * Runs once per detail response and fills every section from mArticleInfoBean. It also starts
     * the two follow-up loads: recommendations, and the first comment page when comments exist.
     */
    private void updateUI() {
        if (mArticleInfoBean != null) {
            // The recommendation result arrives as an "artTuiJian" event, so it is requested here
            // and applied in artTuiJianBack.
            HttpService.getInstance().getArtTuiJian(ctx, tennisnoteid, "artTuiJian");
            titleTV.setText(mArticleInfoBean.title);
            if ("600000".equals(templateCode) || "600010".equals(templateCode)) {
                showNumTV.setText(StringUtils.numFormat(mArticleInfoBean.readCount) + "次浏览");
            } else {
                showNumTV.setText(StringUtils.numFormat(mArticleInfoBean.praiseCount) + "点赞 · " + StringUtils.numFormat(mArticleInfoBean.readCount) + "次浏览");
            }
            ImageLoaderFactory.displayCircleImage(ctx, mArticleInfoBean.headImg, headIV);
            nameTV.setText(mArticleInfoBean.nickName);
            dateTV.setText(TimeUtil.DateformatTime(new Date(StringUtils.string2long(mArticleInfoBean.createtime) * 1000)));
            // The activity section appears only when activityid parses to a positive number.
            activityll.setVisibility(StringUtils.string2Int(mArticleInfoBean.activityid) > 0 ? View.VISIBLE : View.GONE);
            weatherNumTV.setText(mArticleInfoBean.temperature + "°");
            weatherTV.setText(mArticleInfoBean.weather);
            // Builds the session line from the start and end timestamps: full date, weekday, then
            // a start-end time range in 24-hour format.
            wdateTV.setText(DateUtil.stamp2Date(mArticleInfoBean.validstarttime, "yyyy年M月d日")
                    + " " + DateUtil.stamp2Week(mArticleInfoBean.validstarttime)
                    + " " + DateUtil.stamp2Date(mArticleInfoBean.validstarttime, "HH:mm")
                    + "-" + DateUtil.stamp2Date(mArticleInfoBean.validendtime, "HH:mm"));
            waddressTV.setText(mArticleInfoBean.stadiumName);
            // Reassigns mPlayBeans to the detail's list in the same statement that refreshes the
            // adapter, so both refer to one list.
            mPlayAdapter.replaceAll(mPlayBeans = mArticleInfoBean.enrollList);
            weatherbgIV.setImageResource(weatherBgResId[StringUtils.getWeatherIndex(mArticleInfoBean.weatherCode)]);
            // Up to three ranking entries are shown in the three fixed slots, and later entries
            // are not displayed. Slots past the list size keep their layout defaults.
            int ranksize = mArticleInfoBean.ranking.size();
            if (ranksize > 0) {
                recordll.setVisibility(View.VISIBLE);
                ImageLoaderFactory.displayCircleImage(ctx, mArticleInfoBean.ranking.get(0).userImg, recordHeadIV1);
                recordNameTV1.setText(mArticleInfoBean.ranking.get(0).nickName);
                // Formats each entry as "<total>局丨<wins>胜" (games and wins) using the raw string
                // values from the bean.
                recordScoreTV1.setText(String.format(Locale.CHINA, "%s局丨%s胜", mArticleInfoBean.ranking.get(0).totalCount, mArticleInfoBean.ranking.get(0).winCount));
                if (ranksize > 1) {
                    ImageLoaderFactory.displayCircleImage(ctx, mArticleInfoBean.ranking.get(1).userImg, recordHeadIV2);
                    recordNameTV2.setText(mArticleInfoBean.ranking.get(1).nickName);
                    recordScoreTV2.setText(String.format(Locale.CHINA, "%s局丨%s胜", mArticleInfoBean.ranking.get(1).totalCount, mArticleInfoBean.ranking.get(1).winCount));
                }
                if (ranksize > 2) {
                    ImageLoaderFactory.displayCircleImage(ctx, mArticleInfoBean.ranking.get(2).userImg, recordHeadIV3);
                    recordNameTV3.setText(mArticleInfoBean.ranking.get(2).nickName);
                    recordScoreTV3.setText(String.format(Locale.CHINA, "%s局丨%s胜", mArticleInfoBean.ranking.get(2).totalCount, mArticleInfoBean.ranking.get(2).winCount));
                }
            } else {
                recordll.setVisibility(View.GONE);
            }
            // Body blocks replace both the field and the adapter data, because the image click
            // handler walks articleBeans to build its viewer list.
            mAreticleApadter.replaceAll(articleBeans = mArticleInfoBean.detailArray);
            bCommNumTV.setText(StringUtils.numFormat(mArticleInfoBean.commentCount));
            bzanTV.setText(StringUtils.numFormat(mArticleInfoBean.praiseCount));
            bzanLB.setLiked("0".equals(mArticleInfoBean.isPraise));
            bzanTV.setSelected("0".equals(mArticleInfoBean.isPraise));
            // Comments are fetched only when the article reports more than zero. The fetch starts
            // at page 1 with paging unlocked, and otherwise the footer is cleared.
            if (StringUtils.string2Int(mArticleInfoBean.commentCount) > 0) {
                loadMoreing = 0;
                pageNum = 1;
                getArtComm();
            } else {
                footerView.noText();
            }

            // When the page was opened to show comments, it scrolls there after a short delay.
            // getArtComm repeats the scroll after the first page arrives, since that page changes
            // the section height.
            if ("1".equals(commType)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nesScrollView.scrollTo(0, commll.getTop() + DensityUtils.dp2px(ctx, 8));
                    }
                }, 100);
            }
            // Broadcasts the freshly loaded detail under "storyRefresh" so other screens listening
            // on that tag can update their copy of this article.
            EventBus.getDefault().post(mArticleInfoBean, "storyRefresh");

            // flowBeans is the exact list the tag adapter holds, so it is cleared and refilled in
            // place before notifyDataChanged.
            flowBeans.clear();
            flowBeans.addAll(mArticleInfoBean.topicList);
            flowLayout.setVisibility(mArticleInfoBean.topicList.size() > 0 ? View.VISIBLE : View.GONE);
            flowAdapter.notifyDataChanged();

            // The follow button is hidden when the author is the current user.
            if (mArticleInfoBean.userid.equals(App.getInstance().getUserBean().userid)) {
                attenTV.setVisibility(View.GONE);
            } else {
                attenTV.setVisibility(View.VISIBLE);
            }
            // Reuses the follow callback to paint the initial follow state. type and index are
            // ignored by callBack.
            callBack(0, 0, mArticleInfoBean.isfollow);
        }
    }

    /**
     * Requests the article detail for this id and the current user. A status of 0 stores the
     * detail and runs updateUI, a non-zero status shows the server message, and a parse failure
     * shows a load-failed toast.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTennisNoteDetailNew");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("tennisnoteid", tennisnoteid);
        // The parameters are turned into a sorted, signed map by SignUtils before posting, as in
        // every request made here.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx,
                "https://api.tennisapp.example/api/ydb/tennisNote/apiGetTennisNoteDetailNew",
                dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArticleInfoBean> baseData = BaseDataUtil.getDataObject(s, ArticleInfoBean.class);
                            if (baseData.status == 0) {
                                mArticleInfoBean = baseData.t;
                                updateUI();
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            SToastUtils.show(ctx, "加载失败");
                        }
                    }
                });
    }

    /**
     * Reloads the detail after returning from another screen, but only if a login-gated action set
     * refresh. Clearing the flag first keeps later restarts from refetching again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (refresh) {
            refresh = false;
            getData();
        }
    }

    //删除弹框
    private void showDialog(final String type, final int position, final int replyPosition, final String commentid) {
        // Asks for confirmation before deleting a comment or reply. It cannot be dismissed by
        // tapping outside or by pressing back, so one of the two buttons must be chosen.
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("您确定要删除该评论吗？")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The dialog closes first, then the delete request is sent with the type,
                // positions and "artHandle" tag so that artHandleBack updates the list.
                HttpService.getInstance().delCommOrReply(ctx, commentid, type, position, replyPosition, "artHandle");
            }
        });
    }

    //评论弹窗
    private void dpComm(int type, String tennisnoteid, String commentid, String replyname, int replyPosition) {
        // When the previous composer was of the same type (comment or reply), the new one keeps
        // its draft text and attached items. Otherwise it starts empty. A new dialog instance is
        // created each time either way.
        if (commReplyEditDialog != null && commReplyEditDialog.getType() == type) {
            commReplyEditDialog = new CommReplyEditDialog(ctx, type, tennisnoteid, commentid, replyname,
                    replyPosition, commReplyEditDialog.getContent(), commReplyEditDialog.getBeans());
        } else {
            commReplyEditDialog = new CommReplyEditDialog(ctx,
                    type, tennisnoteid, commentid, replyname, replyPosition, "", null);
        }
        commReplyEditDialog.show();
    }

    /**
     * Fetches one page of 30 comments with their replies for this article. Results replace the
     * list on page 1 and are appended on later pages, and the footer and loadMoreing are updated
     * for the next scroll.
     */
    private void getArtComm() {
        // Marks a load as in flight so the scroll listener cannot start another until this one
        // finishes.
        loadMoreing = 1;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetCommentAndReplyListNew");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targetid", tennisnoteid);
        jsonObject.put("targettype", "6");
        jsonObject.put("type", "0");
        jsonObject.put("pageNum", pageNum + "");
        jsonObject.put("pageSize", "30");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx,
                "https://api.tennisapp.example/api/ydb/data/apiGetCommentAndReplyListNew",
                dataMap, new StringCallbackDefault(ctx, false) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<ArtShopInfoCommBean>> baseData =
                                    BaseDataUtil.getDataList(s, "commentList", ArtShopInfoCommBean.class);
                            if (baseData.status == 0) {
                                // Page 1 swaps in the received list, discarding rows added
                                // earlier. Later pages are appended to the existing list.
                                if (pageNum == 1) {
                                    commBeans = baseData.t;
                                } else {
                                    commBeans.addAll(baseData.t);
                                }
                                commonAdapter.replaceAll(commBeans);
                                // More than 15 rows keeps paging open, and 15 or fewer marks the
                                // end. For example, a page of 16 keeps loadMoreing at 0, while a
                                // page of 15 sets it to 2.
                                if (baseData.t.size() > 15) {
                                    loadMoreing = 0;
                                    footerView.onLoadingMore();
                                } else {
                                    loadMoreing = 2;
                                    footerView.onNoMore("已到底部");
                                }
                                // Scrolls to the comments only on the first page and only once:
                                // commType is reset so later reloads stay where they are.
                                if (pageNum == 1 && "1".equals(commType)) {
                                    commType = "0";
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            nesScrollView.scrollTo(0, commll.getTop() + DensityUtils.dp2px(ctx, 8));
                                        }
                                    }, 100);
                                }
                            } else {
                                // A non-zero status marks the load as failed, so scrolling does
                                // not retry on its own.
                                loadMoreing = 3;
                                footerView.onNoMore("加载失败");
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadMoreing = 3;
                        footerView.onNoMore("加载失败");
                    }
                });
    }

    /**
     * Results from screens started by the comment composer are forwarded to it, provided one has
     * been created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (commReplyEditDialog != null) {
            commReplyEditDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shares the article's share title, summary, link and cover image, with the app logo bitmap as
     * the thumbnail. Each outcome shows its own toast.
     */
    private void doShare(int platform) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
        ShareUtil.shareMedia(ctx, platform,
                mArticleInfoBean.shareTitle,
                mArticleInfoBean.shareDetail,
                mArticleInfoBean.shareUrl,
                mArticleInfoBean.indexImg, bitmap, new ShareListener() {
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
     * Fetches a user's tennis profile as seen by the current user and, on success with data, shows
     * it in a PlayPersonalDialog.
     */
    private void getPersonalInfo(String userid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiUserTennisInfo");
        jsonObject.put("userid", userid);
        jsonObject.put("currentuserid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx,
                "https://api.tennisapp.example/api/ydb/activity/apiUserTennisInfo",
                dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<PlayPersonalBean> baseData = BaseDataUtil.getDataObject(s, PlayPersonalBean.class);
                            if (baseData.status == 0) {
                                if (baseData.t != null) {
                                    new PlayPersonalDialog(ctx, baseData.t).show();
                                }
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
        // Details may not have loaded yet when the page is closed
        if (mArticleInfoBean != null) {
            // Reports the final comment count under "storyHander" so other screens can update
            // their count. This page's own storyHanderBack also receives it but ignores it, since
            // "artCommCount" matches neither of its branches.
            JSONObject djsonObject = new JSONObject();
            djsonObject.put("tennisnoteid", tennisnoteid);
            djsonObject.put("storyType", "artCommCount");
            djsonObject.put("commCount", mArticleInfoBean.commentCount);
            EventBus.getDefault().post(djsonObject, "storyHander");
        }
        // Unregistered last so that the post above is made while this page is still registered.
        EventBus.getDefault().unregister(this);
    }
}
