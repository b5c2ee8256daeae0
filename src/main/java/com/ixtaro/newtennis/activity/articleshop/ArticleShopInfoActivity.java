/*
 * Shows one goods posting identified by tennisnoteid: getData sends a signed request, stores the
 * result in mArticleInfoBean, and updateUI fills the header, price tags, detail blocks, buy button
 * and follow button, then starts paging comments with getArtComm and asks for recommendations.
 * Comments, replies, praise changes, deletions and the recommendation list come back as EventBus
 * events tagged storyHander, artHandle, artComm, artCommReply and artTuiJianFromArtShop. Their
 * handlers change commBeans and push it into commonAdapter. Paging state (loadMoreing, pageNum) is
 * shared by the scroll listener, the footer click and the request callback. Actions that need
 * login set refresh, so onRestart reloads the posting; onDestroy posts the final comment count and
 * unregisters.
 */
package com.ixtaro.newtennis.activity.articleshop;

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
import android.view.View;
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
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.article.ArticleInfoForPlayActivity;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.activity.article.VipUserInfoActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.bean.ArtShopInfoCommBean;
import com.ixtaro.newtennis.bean.ArticleBean;
import com.ixtaro.newtennis.bean.ArticleListBean;
import com.ixtaro.newtennis.bean.ArticleShopInfoBean;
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
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.ixtaro.newtennis.view.footerView.SimpleFooterView;
import com.ixtaro.newtennis.view.itemdecoration.HSpaceItemDecoration;
import com.ixtaro.newtennis.view.tagtextview.TagTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 功能：文章（商品）
 */
public class ArticleShopInfoActivity extends BaseActivity implements OnHanderBack<String>, View.OnClickListener {

    public static final String TAG = ArticleShopInfoActivity.class.getSimpleName();

    private LinearLayout emptyll;
    private MyListView commListView;
    private RecyclerView articleRV;
    /**
     * Adapter for the posting's body blocks (text and/or image); its list is swapped for
     * detailArray in updateUI.
     */
    private CommonRecyclerAdapter<ArticleBean> mAreticleApadter;
    /**
     * Stays null until the detail request succeeds; click handlers and the image loader test it
     * before using any field.
     */
    private ArticleShopInfoBean mArticleInfoBean;
    /**
     * Read from the launching bundle; "1" makes the page scroll down to the comment section once
     * data is shown, and getArtComm resets it to "0" after the first page so later reloads do not
     * jump again.
     */
    private String commType;
    /**
     * Set before actions that may leave this screen (login prompts, buying); onRestart consumes it
     * to refetch the posting so status, praise and pending-order fields are current.
     */
    private boolean refresh;
    /**
     * Identifies the posting in every request and is compared with incoming storyHander events, so
     * it must be non-null for storyHanderBack.
     */
    private String tennisnoteid;

    private LinearLayout tuijianll;
    private LikeButton likeLB;
    private TextView attenTV;
    private TextView showNumTV;
    private LinearLayout commll;
    private CommReplyEditDialog commReplyEditDialog;
    /**
     * Reassigned to mArticleInfoBean.detailArray in updateUI; the image click handler reads this
     * field, so it always walks the list currently shown.
     */
    private ArrayList<ArticleBean> articleBeans;
    private ImageView headIV;
    private SimpleFooterView footerView;
    private TextView sumbitTV;

    private CommonAdapter<ArtShopInfoCommBean> commonAdapter;
    private TextView titleTV;
    private TextView nameTV;
    private TextView dateTV;
    private TagTextView priceTV;
    /**
     * Holds every loaded comment page in order; page 1 replaces the list object, later pages
     * append, and event handlers index into it using the row positions they were given.
     */
    private ArrayList<ArtShopInfoCommBean> commBeans;
    /**
     * Replaced wholesale by the list delivered in the artTuiJianFromArtShop event; the click
     * handler reads positions from it.
     */
    private ArrayList<ArticleListBean> tuijianBeans;
    private CommonRecyclerAdapter<ArticleListBean> tuijianAdapter;
    private NestedScrollView nesScrollView;

    /*0表示有数据，底部是加载更多, 1表示加载中，2表示没有更多，3加载失败*/
    private int loadMoreing = -1;
    /**
     * One-based comment page number; reset to 1 in updateUI and incremented only when a new page
     * (not a retry) is requested.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightMode();
        // Registering before any request is sent means the subscribers for the tags passed to
        // HttpService below are in place when results are posted back; onDestroy does the matching
        // unregister.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_articleshopinfo);
        // Both extras are read before initView and getData, because getData sends tennisnoteid and
        // updateUI checks commType.
        this.tennisnoteid = getIntentFromBundle("tennisnoteid");
        this.commType = getIntentFromBundle("commType");
        initView();
        getData();
    }

    private void initView() {
        setBack();
        initArticleRV();
        initCommListView();
        initTuijian();
        findViewById(R.id.shareWXIV).setOnClickListener(this);
        findViewById(R.id.shareWXGIV).setOnClickListener(this);
        this.titleTV = findViewById(R.id.titleTV);
        this.headIV = findViewById(R.id.headIV);
        headIV.setOnClickListener(this);
        this.nameTV = findViewById(R.id.nameTV);
        this.dateTV = findViewById(R.id.dateTV);
        this.showNumTV = findViewById(R.id.showNumTV);
        this.priceTV = findViewById(R.id.priceTV);
        this.commll = findViewById(R.id.commll);
        sumbitTV = findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        footerView = findViewById(R.id.footerView);
        footerView.setOnClickListener(this);
        this.attenTV = findViewById(R.id.attenTV);
        this.attenTV.setOnClickListener(this);
        this.likeLB = findViewById(R.id.likeLB);
        // Both directions go through setLikeLB, which picks add or cancel from the stored isPraise
        // value, not from the button's new state.
        likeLB.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                setLikeLB();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                setLikeLB();
            }
        });
        findViewById(R.id.zixunDV).setOnClickListener(this);
        findViewById(R.id.liuyanDV).setOnClickListener(this);
        nesScrollView = findViewById(R.id.nesScrollView);
        // Drives the endless comment list: while the outer scroll view moves, the next page is
        // requested once the footer comes into reach.
        nesScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The view's bottom plus the scroll offset plus the footer height reaching the
                // footer's bottom means the footer is about to show; for example 1800 + 1000 + 60
                // = 2860 ≥ a footer bottom of 2850 triggers a load. Requiring loadMoreing == 0,
                // which getArtComm sets to 1 at once, stops repeated scroll events from firing
                // duplicate page requests.
                if (v.getBottom() + scrollY + footerView.getHeight() >= footerView.getBottom() && loadMoreing == 0) {
                    pageNum++;
                    footerView.onLoadingMore();
                    getArtComm();
                }
            }
        });
    }

    private void initArticleRV() {
        articleRV = findViewById(R.id.articleRV);
        articleRV.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        layoutManager.setAutoMeasureEnabled(true);
        articleRV.setLayoutManager(layoutManager);
        int space = DensityUtils.dp2px(ctx, 20);
        // Adds a 20dp gap below each body block except the last, so the list ends flush with what
        // follows it.
        articleRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Compares the child's adapter position with the adapter's last index;
                // getAdapter() is read on each call, so replacing items keeps the last-row rule
                // correct.
                if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = space;
                }
            }
        });
        articleBeans = new ArrayList<>();
        // Widest an image block may be: screen width minus 40dp of side margins; the scaling below
        // fits images to this width.
        int wightW = DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 40);
        int wightH = DensityUtils.dp2px(ctx, 50);
        mAreticleApadter = new CommonRecyclerAdapter<ArticleBean>(ctx, R.layout.item_articleinfo, articleBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, final ArticleBean item, int position) {
                helper.setText(R.id.contentTV, item.content);
                helper.setVisible(R.id.contentTV, !TextUtils.isEmpty(item.content));
                helper.setTextColorRes(R.id.contentTV, R.color.tv_gray333);
                if (!TextUtils.isEmpty(item.srcFilePath)) {
                    // The spacer is shown only when the block has both text and an image, so an
                    // image-only block has no gap above it.
                    helper.setVisible(R.id.emptyView, !TextUtils.isEmpty(item.content));
                    helper.setVisible(R.id.imgIV, true);
                    RoundImageView imgIV = helper.getView(R.id.imgIV);
                    // Width and height come from the server as strings; a zero for either skips
                    // the aspect-ratio scaling and falls back to a wightW by 0.8×wightW box.
                    int imgW = StringUtils.string2Int(item.width);
                    int imgH = StringUtils.string2Int(item.height);
                    if (mArticleInfoBean != null) {
                        // srcFilePath is relative, so the image is only loaded once the posting
                        // and its rootURL are known.
                        ImageLoaderFactory.displayImage(ctx, mArticleInfoBean.rootURL + item.srcFilePath, imgIV);
                    }
                    // Images narrower than 200px are drawn 200 wide with height scaled to match.
                    // Wider ones fill wightW. Both are capped at 4096px tall with the width
                    // rescaled to keep the ratio. Example: a 100×3000 image gives 200×6000, then
                    // is capped to 4096 tall and 4096×100/3000 = 136 wide (integer division). A
                    // 2000×1000 image with wightW 1000 gives 1000×500.
                    if (imgH != 0 && imgW != 0) {
                        int showW;
                        int showH;
                        if (imgW < 200) { //小于最小宽度
                            showW = 200;
                            showH = imgH * showW / imgW;
                            if (showH > 4096) {
                                showH = 4096;
                                showW = showH * imgW / imgH;
                            }
                        } else { //大于最小宽度
                            showH = wightW * imgH / imgW;
                            showW = wightW;
                            if (showH > 4096) {
                                showH = 4096;
                                showW = showH * imgW / imgH;
                            }
                        }
                        imgIV.setLayoutParams(new LinearLayout.LayoutParams(showW, showH));
                    } else {
                        imgIV.setLayoutParams(new LinearLayout.LayoutParams(wightW, (int) (wightW * 0.8f)));
                    }
                } else {
                    helper.setVisible(R.id.emptyView, false);
                    helper.setVisible(R.id.imgIV, false);
                }

                // Builds a gallery from every body block that has an image and whose row is
                // currently laid out. findViewByPosition returns null for rows not attached, and
                // those images are left out. Each entry keeps the thumbnail's on-screen bounds for
                // the viewer.
                helper.setOnClickListener(R.id.imgIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mArticleInfoBean != null) {
                            ArrayList<ShowImgBean> imgBeans = new ArrayList<>();
                            int selectIndex = 0;
                            for (int i = 0; i < articleBeans.size(); i++) {
                                if (!TextUtils.isEmpty(articleBeans.get(i).srcFilePath)) {
                                    View itemView = layoutManager.findViewByPosition(i);
                                    ShowImgBean bean = new ShowImgBean(mArticleInfoBean.rootURL + articleBeans.get(i).srcFilePath);
                                    // The relative path is stored in user as a key so the clicked
                                    // block can be found among the collected entries below.
                                    bean.user = articleBeans.get(i).srcFilePath;
                                    Rect bounds = new Rect();
                                    if (itemView != null) {
                                        RoundImageView thumbView = itemView.findViewById(R.id.imgIV);
                                        thumbView.getGlobalVisibleRect(bounds);
                                        bean.mBounds = bounds;
                                        imgBeans.add(bean);
                                    }
                                }
                            }
                            // The last entry whose path matches the clicked block wins; if none
                            // matches, the viewer opens at index 0.
                            for (int i = 0; i < imgBeans.size(); i++) {
                                if (item.srcFilePath.equals(imgBeans.get(i).user)) {
                                    selectIndex = i;
                                }
                            }
                            StringUtils.showImg(ctx, imgBeans, selectIndex);
                        }
                    }
                });
            }

        };
        articleRV.setAdapter(mAreticleApadter);
    }

    private void initCommListView() {
        commListView = findViewById(R.id.commListView);
        emptyll = findViewById(R.id.emptyll);
        commListView.setFocusable(false);
        commListView.setEmptyView(emptyll);
        commBeans = new ArrayList<>();
        // Photo cell height for a three-column grid: screen width minus 103dp, split in three. For
        // example, 1080px at density 3 gives (1080 − 309) / 3 = 257px. height2 does the same for
        // the narrower reply grids with 160dp: (1080 − 480) / 3 = 200px.
        final int height = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 103)) / 3;
        final int height2 = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 160)) / 3;
        commonAdapter = new CommonAdapter<ArtShopInfoCommBean>(ctx, R.layout.item_articleshopcomm, commBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final ArtShopInfoCommBean item, final int position) {
                //----评论----
                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headImg);
                helper.setText(R.id.nameTV, item.nickName);
                helper.setText(R.id.zanTV, StringUtils.numFormat(item.praiseCount));
                // The code treats isPraise "0" as praised by the current user: the count turns
                // blue and the like button starts checked.
                helper.setTextColorRes(R.id.zanTV, "0".equals(item.isPraise) ? R.color.tv_blue : R.color.tv_gray999);
                // The count is hidden when it parses to zero or less, leaving only the button.
                helper.setVisible(R.id.zanTV, StringUtils.string2Int(item.praiseCount) > 0);

                LikeButton zanLB = helper.getView(R.id.zanLB);
                zanLB.setLiked("0".equals(item.isPraise));
                helper.setText(R.id.contentTV, item.content);
                helper.setVisible(R.id.contentTV, !TextUtils.isEmpty(item.content));
                helper.setText(R.id.moreTV, item.replyCount + "条回复");
                helper.setVisible(R.id.morell, StringUtils.string2Int(item.replyCount) > 0);
                // createtime is in seconds, so it is multiplied by 1000 to build the millisecond
                // Date.
                helper.setText(R.id.dateTV, TimeUtil.DateformatTime(new Date(StringUtils.string2long(item.createtime) * 1000)));

                // The delete action appears only on comments whose userid equals the logged-in
                // user's id.
                helper.setVisible(R.id.delTV, item.userid.equals(App.getInstance().getUserBean().userid));

                zanLB.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // When isLoadGoLogin returns false, only refresh is set so onRestart
                        // reloads; otherwise the request carries this row's position and the
                        // artHandle tag, so artHandleBack can update the same row.
                        if (!App.getInstance().isLoadGoLogin(ctx)) {
                            refresh = true;
                        } else {
                            HttpService.getInstance().addPraise(ctx, item.commentid, "9", item.praiseCount, position, -1, "artHandle");
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (!App.getInstance().isLoadGoLogin(ctx)) {
                            refresh = true;
                        } else {
                            HttpService.getInstance().cancelPraise(ctx, item.commentid, "9", item.praiseCount, position, -1, "artHandle");
                        }
                    }
                });
                //----评论----

                //----评论图片----
                final MyGridView myGridView = helper.getView(R.id.myGridView);
                myGridView.setFocusable(false);
                // A missing photo list is replaced on the bean itself with an empty one, so the
                // adapter and the size checks below never see null.
                if (item.photoList == null) {
                    item.photoList = new ArrayList<>();
                }

                // A fresh photo adapter is built on every bind of the row, because the grid view
                // may be recycled for a different comment.
                CommonAdapter<ArtShopInfoCommBean.PhotoListBean> photoAdapter = new CommonAdapter<ArtShopInfoCommBean.PhotoListBean>(ctx, R.layout.item_addimage, item.photoList) {
                    @Override
                    public void onUpdate(BaseAdapterHelper helper, ArtShopInfoCommBean.PhotoListBean item, int position) {
                        ImageView itemImg = helper.getView(R.id.imgIV);
                        itemImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                        ImageLoaderFactory.displayRoundImage(ctx, item.srcpath, itemImg, 2);
                    }
                };
                myGridView.setAdapter(photoAdapter);
                myGridView.setVisibility(item.photoList.size() > 0 ? View.VISIBLE : View.GONE);
                // The gallery includes every photo of this comment. Cells not currently laid out
                // still get an entry, but with empty bounds. The viewer opens at the index taken
                // from the clicked item's id.
                myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ArrayList<ShowImgBean> imgBeans = new ArrayList<>();
                        for (int i = 0; i < item.photoList.size(); i++) {
                            ShowImgBean bean = new ShowImgBean(item.photoList.get(i).srcpath);
                            Rect bounds = new Rect();
                            View itemView = myGridView.getChildAt(i);
                            if (itemView != null) {
                                ImageView thumbView = itemView.findViewById(R.id.imgIV);
                                thumbView.getGlobalVisibleRect(bounds);
                            }
                            bean.mBounds = bounds;
                            imgBeans.add(bean);
                        }
                        StringUtils.showImg(ctx, imgBeans, (int) id);
                    }
                });
                //----评论图片----

                //----回复----
                MyListView commItemListView = helper.getView(R.id.commItemListView);
                commItemListView.setFocusable(false);
                if (item.replyList == null) {
                    item.replyList = new ArrayList<>();
                }
                List<ArtShopInfoCommBean.ReplyListBean> beans;
                // Only the first two replies are shown inline; subList is a view over replyList,
                // and the full list is reached through morell.
                if (item.replyList.size() > 2) {
                    beans = item.replyList.subList(0, 2);
                } else {
                    beans = item.replyList;
                }
                CommonAdapter<ArtShopInfoCommBean.ReplyListBean> adapter = new CommonAdapter<ArtShopInfoCommBean.ReplyListBean>(ctx, R.layout.item_articleshopcommitem, beans) {
                    @Override
                    public void onUpdate(BaseAdapterHelper helper, final ArtShopInfoCommBean.ReplyListBean sitem, final int sposition) {
                        ImageView headImg = helper.getView(R.id.headImg);
                        ImageLoaderFactory.displayCircleImage(ctx, sitem.headImg, headImg);
                        helper.setText(R.id.nameTV, sitem.nickName);
                        helper.setText(R.id.contentTV, sitem.content);
                        helper.setVisible(R.id.contentTV, !TextUtils.isEmpty(sitem.content));
                        helper.setText(R.id.dateTV, TimeUtil.DateformatTime(new Date(StringUtils.string2long(sitem.createtime) * 1000)));
                        helper.setVisible(R.id.delTV, sitem.userid.equals(App.getInstance().getUserBean().userid));

                        final MyGridView mSonGridView = helper.getView(R.id.myGridView);
                        mSonGridView.setFocusable(false);
                        if (sitem.photoList == null) {
                            sitem.photoList = new ArrayList<>();
                        }
                        CommonAdapter<ArtShopInfoCommBean.PhotoListBean> photoAdapter = new CommonAdapter<ArtShopInfoCommBean.PhotoListBean>(ctx, R.layout.item_addimage, sitem.photoList) {
                            @Override
                            public void onUpdate(BaseAdapterHelper helper, ArtShopInfoCommBean.PhotoListBean item, int position) {
                                ImageView itemImg = helper.getView(R.id.imgIV);
                                itemImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height2));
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
                                        ImageView thumbView = itemView.findViewById(R.id.imgIV);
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
                                // Type "1" plus both the comment position and the reply position
                                // lets the delete result identify which reply in which comment to
                                // remove.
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
                //----回复----
                helper.setOnClickListener(R.id.delTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting a whole comment passes -1 as the reply position.
                        showDialog("0", position, -1, item.commentid);
                    }
                });
                helper.setOnClickListener(R.id.replyDV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the input dialog in reply mode (type 1) for this comment. The row
                        // position is passed along, and artCommReplyBack later uses it as the
                        // comment index.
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
                helper.setOnClickListener(R.id.morell, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Hands the whole comment bean and its row position to the full reply
                        // screen.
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
     * Horizontal strip of recommended postings. LinearSnapHelper snaps scrolling so one card
     * settles in place at a time, and the section stays hidden until the recommendation event
     * delivers a non-empty list.
     */
    private void initTuijian() {
        tuijianll = findViewById(R.id.tuijianll);
        ScrollRecyclerView tjArtRV = findViewById(R.id.tjArtRV);
        tjArtRV.setFocusable(false);
        LinearLayoutManager manager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
        tjArtRV.setLayoutManager(manager);
        tjArtRV.addItemDecoration(new HSpaceItemDecoration(DensityUtils.dp2px(ctx, 10)));
        tuijianBeans = new ArrayList<>();
        LinearSnapHelper mLinearSnapHelper = new LinearSnapHelper();
        mLinearSnapHelper.attachToRecyclerView(tjArtRV);
        // Each card is 80% of the screen width, so it is narrower than the strip.
        final int wight = (int) (DensityUtils.getScreenWidth(ctx) * 0.8f);
        tuijianAdapter = new CommonRecyclerAdapter<ArticleListBean>(ctx, R.layout.item_arttuijian, tuijianBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, ArticleListBean item, int position) {
                helper.setText(R.id.titleTV, item.title);
                helper.setText(R.id.countTV, "¥" + item.expense);
                helper.setTextColorRes(R.id.countTV, R.color.tv_red);
                ImageView itemImg = helper.getView(R.id.itemImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.indexImg, itemImg);
                cn.cricin.folivora.view.LinearLayout layoutll = helper.getView(R.id.layoutll);
                layoutll.setLayoutParams(new LinearLayout.LayoutParams(wight, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

        };
        tjArtRV.setAdapter(tuijianAdapter);
        tuijianAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                // ntype "3" opens ArticleInfoForPlayActivity; every other value opens
                // ArticlePreInfoActivity, both keyed by tennisnoteid.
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
     * Receives the follow state from userAddAtten/userDelAtten and is also called by updateUI. The
     * value is stored before styling so the next tap on attenTV chooses unfollow for "0" and
     * follow otherwise. It reads mArticleInfoBean, so it is only called once the posting is
     * loaded.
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
     * Events are filtered by tennisnoteid. A praise event updates the stored state and the "wants
     * · views" line, and a delete event closes the screen. The artCommCount event this activity
     * posts in onDestroy also arrives here and matches neither branch.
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
                    showNumTV.setText(praiseCount + "人想要 · " + mArticleInfoBean.readCount + "次浏览");
                } else if ("delete".equals(storyType)) {
                    finish();
                }
            }
        }
    }

    /**
     * Result of praise, unpraise and delete requests sent with the artHandle tag. The position is
     * the comment row the request came from, and targettype "9" marks a top-level comment.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "artHandle")
    private void artHandleBack(JSONObject jsonObject) {
        if (jsonObject != null) {
            String targetid = jsonObject.getString("targetid");
            String targettype = jsonObject.getString("targettype");
            String handleType = jsonObject.getString("handleType");
            int position = jsonObject.getIntValue("position");
            if ("praise".equals(handleType)) {
                if ("9".equals(targettype)) {
                    // A praise result for a row beyond the current list is dropped; otherwise the
                    // row's state and count change and the adapter is rebound.
                    if (position < commBeans.size()) {
                        String handleStatus = jsonObject.getString("handleStatus");
                        String praiseCount = jsonObject.getString("praiseCount");
                        commBeans.get(position).isPraise = handleStatus;
                        commBeans.get(position).praiseCount = praiseCount;
                        commonAdapter.replaceAll(commBeans);
                    }
                }
            } else if ("delete".equals(handleType)) {
                if ("9".equals(targettype)) {
                    // Removing a comment also lowers the posting's comment count, for example "5"
                    // to "4", which onDestroy reports to other screens.
                    commBeans.remove(position);
                    mArticleInfoBean.commentCount = (StringUtils.string2Int(mArticleInfoBean.commentCount) - 1) + "";
                } else {
                    int replyPosition = jsonObject.getIntValue("replyPosition");
                    // For a reply, the comment's replyCount is decremented first. The reply is
                    // removed only when replyPosition is within its list; otherwise the method
                    // returns without rebinding.
                    commBeans.get(position).replyCount = (StringUtils.string2Int(commBeans.get(position).replyCount) - 1) + "";
                    if (replyPosition < commBeans.get(position).replyList.size()) {
                        commBeans.get(position).replyList.remove(replyPosition);
                    } else {
                        return;
                    }
                }
                commonAdapter.replaceAll(commBeans);
                // When the last comment is gone, the footer's text is cleared.
                if (commBeans.size() == 0) {
                    footerView.noText();
                }
            }
        }
    }

    /**
     * A comment posted from the input dialog is parsed and inserted at the top of the list.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "artComm")
    private void artCommBack(JSONObject jsonObject) {
        if (jsonObject != null) {
            ArtShopInfoCommBean bean = JSONUtil.parseObject(jsonObject.toJSONString(), ArtShopInfoCommBean.class);
            if (bean != null) {
                commBeans.add(0, bean);
            }
            commonAdapter.replaceAll(commBeans);
            // If this is now the only comment, paging is switched to "no more" (state 2), since
            // the posting had no pages to load.
            if (commBeans.size() == 1) { //首次添加底部
                loadMoreing = 2;
                footerView.onNoMore("已到底部");
            }
            // The count is incremented whenever a non-null event arrives. After a 100ms delay,
            // which gives the list time to lay out the new row, the page scrolls to the comment
            // header plus 8dp.
            mArticleInfoBean.commentCount = (StringUtils.string2Int(mArticleInfoBean.commentCount) + 1) + "";
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nesScrollView.scrollTo(0, commll.getTop() + DensityUtils.dp2px(ctx, 8));
                }
            }, 100);
        }
    }

    /**
     * Here replyPosition is the comment's row index (the position dpComm passed in). The new reply
     * goes to the head of that comment's replyList, so it shows among the two inline replies, and
     * replyCount rises by one.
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
     * Swaps in the delivered list and shows the strip only when it has items.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "artTuiJianFromArtShop")
    private void artTuiJianBack(ArrayList<ArticleListBean> beans) {
        if (beans != null) {
            tuijianBeans = beans;
            tuijianAdapter.replaceAll(tuijianBeans);
            tuijianll.setVisibility(tuijianBeans.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Chooses the request from the stored isPraise ("0" cancels, anything else adds) and sends the
     * current praiseCount. The updated state comes back through the storyHander praise event.
     */
    private void setLikeLB() {
        if (mArticleInfoBean != null) {
            if (!App.getInstance().isLoadGoLogin(ctx)) {
                refresh = true;
            } else {
                if ("0".equals(mArticleInfoBean.isPraise)) {
                    HttpService.getInstance().storyCancelPraise(ctx, mArticleInfoBean.tennisnoteid, mArticleInfoBean.praiseCount, false);
                } else {
                    HttpService.getInstance().storyAddPraise(ctx, mArticleInfoBean.tennisnoteid, mArticleInfoBean.praiseCount, false);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A new Bundle is made on each click; only the branches that start another screen fill it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.attenTV:/*关注*/
                if (mArticleInfoBean != null) {
                    if (!App.getInstance().isLoadGoLogin(ctx)) {
                        refresh = true;
                    } else {
                        if ("0".equals(mArticleInfoBean.isfollow)) {
                            HttpService.getInstance().userDelAtten(ctx, 0, mArticleInfoBean.userid, this);
                        } else {
                            HttpService.getInstance().userAddAtten(ctx, 0, mArticleInfoBean.userid, this);
                        }
                    }
                }
                break;
            case R.id.footerView:
                // A tap retries after a failure (state 3) on the same page, or loads the next page
                // when more are available (state 0). Other states ignore taps, so a load in
                // progress is not repeated.
                if (mArticleInfoBean != null && (loadMoreing == 0 || loadMoreing == 3)) {
                    if (loadMoreing == 0) {
                        pageNum++;
                    }
                    footerView.onLoadingMore();
                    getArtComm();
                }
                break;
            case R.id.headIV:
                if (mArticleInfoBean != null) {
                    bundle.putString("authorid", mArticleInfoBean.userid);
                    IntentUtil.startActivity(ctx, VipUserInfoActivity.class, bundle);
                }
                break;
            case R.id.liuyanDV:
                if (mArticleInfoBean != null) {
                    if (!App.getInstance().isLoadGoLogin(ctx)) {
                        refresh = true;
                    } else {
                        dpComm(0, tennisnoteid, "", "", -1);
                    }
                }
                break;
            case R.id.shareWXGIV://微信朋友圈
                if (mArticleInfoBean != null) {
                    doShare(4);
                }
                break;
            case R.id.shareWXIV:
                if (mArticleInfoBean != null) {
                    doShare(3);
                }
                break;
            case R.id.sumbitTV:
                // refresh is set before the login check, so coming back from either the login flow
                // or the order screen reloads status and unPayOrderid.
                if (mArticleInfoBean != null) {
                    refresh = true;
                    if (App.getInstance().isLoadGoLogin(ctx)) {
                        // Buying is offered only while status is "0". The seller gets a toast
                        // instead. unPayOrderid "-1" goes to the pre-order screen with the whole
                        // bean, and any other value opens the pending-order dialog.
                        if ("0".equals(mArticleInfoBean.status)) {
                            if (mArticleInfoBean.userid.equals(App.getInstance().getUserBean().userid)) {
                                SToastUtils.show(ctx, "不可以购买自己发布的商品");
                            } else {
                                if ("-1".equals(mArticleInfoBean.unPayOrderid)) {
                                    bundle.putSerializable("mArticleInfoBean", mArticleInfoBean);
                                    IntentUtil.startActivity(ctx, ArtGoodsPreOrderActivity.class, bundle);
                                } else {
                                    showHasOrderDialog();
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.zixunDV:
                if (mArticleInfoBean != null) {
                    showZiXunDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Action sheet for contacting the seller: item 0 starts a call to mArticleInfoBean.mobile,
     * item 1 opens an SMS to it with a prefilled message that includes the posting title.
     */
    private void showZiXunDialog() {
        String[] stringItems = new String[]{"打电话", "发短信"};
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, stringItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (position == 0) {
                    UIDialog.showTelDialogAndRequestPremission(ctx, mArticleInfoBean.mobile, mArticleInfoBean.mobile);
                } else if (position == 1) {
                    String content = String.format("您好，我对您在韵动吧「跳枣社区」发布的商品“%s”很感兴趣，想和您详细了解一下", mArticleInfoBean.title);
                    UIDialog.sendSMS(ctx, mArticleInfoBean.mobile, content);
                }
            }
        });
    }

    /**
     * Fills the screen from mArticleInfoBean and runs again after every reload. It first asks for
     * recommendations, which come back on the artTuiJianFromArtShop tag.
     */
    private void updateUI() {
        if (mArticleInfoBean != null) {
            HttpService.getInstance().getArtTuiJian(ctx, tennisnoteid, "artTuiJianFromArtShop");
            titleTV.setText(mArticleInfoBean.title);
            ImageLoaderFactory.displayCircleImage(ctx, mArticleInfoBean.headImg, headIV);
            nameTV.setText(mArticleInfoBean.nickName);
            dateTV.setText(DateUtil.stamp2Date(mArticleInfoBean.createtime, "yyyy-MM-dd"));
            showNumTV.setText(StringUtils.numFormat(mArticleInfoBean.praiseCount) + "人想要 · " + StringUtils.numFormat(mArticleInfoBean.readCount) + "次浏览");
            priceTV.setTagTextSize(10);
            priceTV.setTagTextColor("#2196f3");
            priceTV.setTagsBackgroundStyle(R.drawable.rect_bluebg14);
            List<String> tags = new ArrayList<>();
            // postageid parsing to 0 adds the free-shipping tag; selfflag "1" adds the
            // in-person-handover tag. Both tags are drawn after the price.
            if (StringUtils.string2float(mArticleInfoBean.postageid) == 0) {
                tags.add("包邮");
            }
            if ("1".equals(mArticleInfoBean.selfflag)) {
                tags.add("可面交");
            }
            priceTV.setTagEnd(tags, "¥" + mArticleInfoBean.expense);

            // articleBeans is reassigned in the same statement so the image click handler walks
            // the list just shown.
            mAreticleApadter.replaceAll(articleBeans = mArticleInfoBean.detailArray);

            likeLB.setLiked("0".equals(mArticleInfoBean.isPraise));

            // The buy button is enabled only for status "0"; any other status shows the sold label
            // and disables it.
            if ("0".equals(mArticleInfoBean.status)) {
                sumbitTV.setEnabled(true);
                sumbitTV.setText("我要买");
            } else {
                sumbitTV.setText("卖掉了");
                sumbitTV.setEnabled(false);
            }

            // Comments are fetched only when the count is positive, starting again from page 1.
            // With no comments the footer is cleared, and paging stays in its previous state (-1
            // on first load), so scrolling and footer taps do nothing.
            if (StringUtils.string2Int(mArticleInfoBean.commentCount) > 0) {
                loadMoreing = 0;
                pageNum = 1;
                getArtComm();
            } else {
                footerView.noText();
            }
            // Scrolls to the comment section after 100ms so layout has finished. getArtComm
            // scrolls again once the first page arrives, then resets commType.
            if ("1".equals(commType)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nesScrollView.scrollTo(0, commll.getTop() + DensityUtils.dp2px(ctx, 8));
                    }
                }, 100);
            }
            // The follow button is hidden on the viewer's own posting; callBack then styles it
            // from isfollow.
            if (mArticleInfoBean.userid.equals(App.getInstance().getUserBean().userid)) {
                attenTV.setVisibility(View.GONE);
            } else {
                attenTV.setVisibility(View.VISIBLE);
            }
            callBack(0, 0, mArticleInfoBean.isfollow);
        }

    }

    /**
     * Posts a signed request for the posting. On status 0 the result replaces mArticleInfoBean and
     * updateUI redraws everything. On another status the server's message is shown, and a parse
     * exception is only printed, leaving the screen as it was.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetGoodsNoteDetail");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("tennisnoteid", tennisnoteid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/tennisNote/apiGetGoodsNoteDetail", dataMap, new StringCallbackDefault(ctx) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArticleShopInfoBean> baseData = BaseDataUtil.getDataObject(s, ArticleShopInfoBean.class);
                    if (baseData.status == 0) {
                        mArticleInfoBean = baseData.t;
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
    protected void onRestart() {
        super.onRestart();
        // refresh is cleared before refetching, so each flagged action causes one reload.
        if (refresh) {
            refresh = false;
            getData();
        }
    }

    /**
     * When the previous dialog was opened with the same type, its unfinished text and getBeans()
     * are carried into the new one. The check compares only type, so a reply draft also carries
     * over to a reply on a different comment. Switching between comment and reply starts empty.
     */
    private void dpComm(int type, String tennisnoteid, String commentid, String replyname, int replyPosition) {
        if (commReplyEditDialog != null && commReplyEditDialog.getType() == type) {
            commReplyEditDialog = new CommReplyEditDialog(ctx, type, tennisnoteid, commentid, replyname, replyPosition, commReplyEditDialog.getContent(), commReplyEditDialog.getBeans());
        } else {
            commReplyEditDialog = new CommReplyEditDialog(ctx, type, tennisnoteid, commentid, replyname, replyPosition, "", null);
        }
        commReplyEditDialog.show();
    }

    /**
     * Non-cancelable confirm dialog. Only the second button sends delCommOrReply with the
     * artHandle tag, and artHandleBack then applies the removal.
     */
    private void showDialog(final String type, final int position, final int replyPosition, final String commentid) {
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

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        HttpService.getInstance().delCommOrReply(ctx, commentid, type, position, replyPosition, "artHandle");
                    }
                });

    }

    /**
     * Shown when a pending order exists. The first button opens that order by unPayOrderid, and
     * the second only closes. Back still dismisses it, because only outside touches are disabled.
     */
    private void showHasOrderDialog() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("您有未支付订单，请先处理")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("去处理", "我再看看")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();

        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("orderid", mArticleInfoBean.unPayOrderid);
                        IntentUtil.startActivity(ctx, GoodsOrderInfoActivity.class, bundle);
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Decodes the bundled logo on each share and passes it with the posting's share title, detail,
     * URL and cover image. The share outcome is reported with a toast.
     */
    private void doShare(int platform) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
        ShareUtil.shareMedia(ctx, platform, mArticleInfoBean.shareTitle, mArticleInfoBean.shareDetail, mArticleInfoBean.shareUrl,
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
     * loadMoreing is set to 1 before the request, so scroll and footer triggers are ignored until
     * the result sets 0, 2 or 3.
     */
    private void getArtComm() {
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
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/data/apiGetCommentAndReplyListNew", dataMap, new StringCallbackDefault(ctx, false) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<ArtShopInfoCommBean>> baseData = BaseDataUtil.getDataList(s, "commentList", ArtShopInfoCommBean.class);
                    if (baseData.status == 0) {
                        // Page 1 replaces the list object, which drops rows added by events before
                        // the reload; later pages append.
                        if (pageNum == 1) {
                            commBeans = baseData.t;
                        } else {
                            commBeans.addAll(baseData.t);
                        }
                        commonAdapter.replaceAll(commBeans);
                        // The request asks for 30 items, but 15 or more counts as "more
                        // available". For example, 20 items sets state 0 and keeps the loading
                        // footer, while 10 items sets state 2 with the end-of-list text.
                        if (baseData.t.size() >= 15) {
                            loadMoreing = 0;
                            footerView.onLoadingMore();
                        } else {
                            loadMoreing = 2;
                            footerView.onNoMore("已到底部");
                        }
                        // Only the first page honours commType "1". Resetting it to "0" stops
                        // later page-1 reloads from scrolling again.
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
                        // A non-zero status marks the load as failed (state 3), so a footer tap
                        // retries the same pageNum.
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
                // Network errors also set state 3 and show the failure text on the footer, which
                // enables the retry tap.
                loadMoreing = 3;
                footerView.onNoMore("加载失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the comment dialog, if one has been created.
        if (commReplyEditDialog != null) {
            commReplyEditDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the final comment count under the storyHander tag so other subscribers can
        // update. It is posted before unregistering, so this activity's own storyHanderBack also
        // receives it and ignores the artCommCount type.
        if (mArticleInfoBean != null) {
            JSONObject djsonObject = new JSONObject();
            djsonObject.put("tennisnoteid", tennisnoteid);
            djsonObject.put("storyType", "artCommCount");
            djsonObject.put("commCount", mArticleInfoBean.commentCount);
            EventBus.getDefault().post(djsonObject, "storyHander");
        }
        EventBus.getDefault().unregister(this);
    }

}
