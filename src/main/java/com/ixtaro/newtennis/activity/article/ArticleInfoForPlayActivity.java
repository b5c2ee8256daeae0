/*
 * Shows the detail screen of one match-invitation post and keeps it in sync with the server and
 * with events posted by shared request helpers. onCreate registers with EventBus and calls
 * getData. Its response is stored in mArticleCommInfoBean, and updateUI uses it to fill the
 * header, the enrolled-player strip, the weather and ranking block, and the post-comment list.
 * When the comment count is positive, updateUI also starts paged loading of the threaded comments
 * through getArtComm, and further pages follow from the scroll listener under the
 * pageNum/loadMoreing state. Likes, deletes, new comments and replies are sent through HttpService
 * or CommReplyEditDialog, and their results come back as tagged EventBus events that edit
 * commBeans and the counters in place.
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
import com.flyco.dialog.widget.NormalDialog;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.articleshop.ArtShopCommReplyActivity;
import com.ixtaro.newtennis.bean.ArtShopInfoCommBean;
import com.ixtaro.newtennis.bean.ArticleCommInfoBean;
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
import com.ixtaro.newtennis.utils.CheckDoubleClick;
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
import com.ixtaro.newtennis.view.ScrollRecyclerView;
import com.ixtaro.newtennis.view.dialog.CommReplyEditDialog;
import com.ixtaro.newtennis.view.footerView.SimpleFooterView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;
import com.ixtaro.newtennis.view.ninegridview.NineGridAdapter;
import com.ixtaro.newtennis.view.ninegridview.NineGridView;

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
 * 约战
 */
public class ArticleInfoForPlayActivity extends BaseActivity implements View.OnClickListener, OnHanderBack<String> {

    public static final String TAG= ArticleInfoForPlayActivity.class.getSimpleName();

    private RecyclerView mSwipeRecyclerView;
    /**
     * Renders the commentList entries that come inside the detail response, each with a follow
     * toggle and a nine-image grid; this is separate from commonAdapter, which renders the paged
     * threaded comments.
     */
    private CommonRecyclerAdapter<ArticleCommInfoBean.CommentListBean> mAdapter;
    /**
     * After updateUI runs, this field refers to the same list object as
     * mArticleCommInfoBean.commentList, so the index that callBack receives points into the
     * response data itself.
     */
    private ArrayList<ArticleCommInfoBean.CommentListBean> mBeans;
    /**
     * Stays null until the first successful getData, and onClick ignores every tap until it is
     * set.
     */
    private ArticleCommInfoBean mArticleCommInfoBean;
    private View activityll;
    private LinearLayout recordll,emptyll;
    private TextView weatherNumTV,weatherTV,wdateTV,waddressTV;
    private ImageView weatherbgIV;
    private ImageView recordHeadIV1;
    private TextView recordNameTV1;
    private TextView recordScoreTV1;
    private ImageView recordHeadIV2;
    private TextView recordNameTV2;
    private TextView recordScoreTV2;
    private ImageView recordHeadIV3;
    private TextView recordNameTV3;
    private TextView recordScoreTV3;
    /**
     * Read from the launching intent; sent as the post id in both requests and compared against
     * incoming storyHander events so events for other posts are ignored.
     */
    private String tennisnoteid;
    private ImageView addDianZanIV,commIV;
    private TextView zanTV,commTV;
    private CommonRecyclerAdapter<ArticleCommInfoBean.EnrollListBean> mPlayAdapter;
    private ArrayList<ArticleCommInfoBean.EnrollListBean> mPlayBeans;
    private ScrollRecyclerView playerRV;
    private MyListView commListView;
    private CommonAdapter<ArtShopInfoCommBean> commonAdapter;
    /**
     * Replaced wholesale when page 1 arrives and appended to for later pages; the EventBus
     * handlers mutate it by position and then push it back into commonAdapter.
     */
    private ArrayList<ArtShopInfoCommBean> commBeans;//评论列表
    private LinearLayout commll;
    private NestedScrollView nesScrollView;
    private SimpleFooterView footerView;
    private LinearLayout tuijianll;

    /**
     * One-based page counter. updateUI resets it to 1, and the scroll listener increments it
     * before each further request.
     */
    private int pageNum=1;
    /**
     * Starts at -1, so no scroll-triggered paging happens until updateUI sets it to 0. Only state
     * 0 lets the scroll listener request a page, so states 1, 2 and 3 all block further loads.
     */
    private int loadMoreing=-1;//加载状态--0可加载更多--1正在加载--2已到底部--3加载失败

    /**
     * Seven backgrounds, indexed by the value StringUtils.getWeatherIndex returns for the post's
     * weatherCode.
     */
    private int[] weatherBgResId={R.mipmap.twbg_feng,R.mipmap.twbg_qingtian,R.mipmap.twbg_duoyun,R.mipmap.twbg_qinzhuanduoyun,
    R.mipmap.twbg_yutian,R.mipmap.twbg_leiyu,R.mipmap.twbg_xue};
    /**
     * Set when a login check fails; onRestart consumes it once and reloads the detail.
     */
    private boolean refresh;
    /**
     * A value of "1" asks for a single automatic scroll to the comment section after the first
     * page loads; getArtComm then sets it to "0" so later pages do not scroll.
     */
    private String commType;
    /**
     * Kept between calls so dpComm can carry unsent text and picked items into the next dialog of
     * the same type.
     */
    private CommReplyEditDialog commReplyEditDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articleinfoforplay);
        setStatusBarLightMode();
        // Registration comes before any request is sent, so the tagged handlers below can receive
        // results for actions started on this screen; onDestroy undoes it.
        EventBus.getDefault().register(this);
        tennisnoteid=getIntentFromBundle("tennisnoteid");
        commType=getIntentFromBundle("commType");
        initView();
        // Passing true lets the default callback show a loading indicator, which the success
        // handler hides.
        getData(true);
    }

    private void initView() {
        setBack();
        findViewById(R.id.addcommll).setOnClickListener(this);
        findViewById(R.id.bottomcommll).setOnClickListener(this);
        findViewById(R.id.shareWXIV).setOnClickListener(this);
        findViewById(R.id.shareWXGIV).setOnClickListener(this);
        addDianZanIV= (ImageView) findViewById(R.id.addDianZanIV);
        commIV= (ImageView) findViewById(R.id.commIV);
        addDianZanIV.setOnClickListener(this);
        commIV.setOnClickListener(this);
        zanTV= (TextView) findViewById(R.id.zanTV);
        commTV= (TextView) findViewById(R.id.commTV);
        commll= (LinearLayout) findViewById(R.id.commll);
        nesScrollView= (NestedScrollView) findViewById(R.id.nesScrollView);
        footerView= (SimpleFooterView) findViewById(R.id.footerView);
        // Drives paging: when the footer scrolls into view and the state allows it, the next
        // comment page is requested.
        nesScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The footer counts as reached when the visible bottom plus the scroll offset plus
                // the footer height covers the footer's bottom edge; for example 1800 + 2300 + 120
                // = 4220 ≥ 4200 triggers a load.
                if((v.getBottom()+scrollY+footerView.getHeight()) >= footerView.getBottom()){
                    if(loadMoreing == 0) {
                        // The page number advances before the request is sent; on a failure it is
                        // not rolled back, and state 3 stops further automatic loads.
                        pageNum++;
                        footerView.onLoadingMore();
                        getArtComm();
                    }
                }
            }
        });

        // All adapters and views must exist before getData's asynchronous response calls updateUI,
        // which fills them.
        initSwipeRV();
        initActivityView();
        initPlayRV();
        initCommListView();
    }

    private void initActivityView() {
        activityll=findViewById(R.id.activityll);//天气，球迷记录，约战活动
        recordll= (LinearLayout) findViewById(R.id.recordll);
        weatherNumTV= (TextView) findViewById(R.id.weatherNumTV);//天气温度
        weatherTV= (TextView) findViewById(R.id.weatherTV);//天气
        wdateTV= (TextView) findViewById(R.id.wdateTV);//日期时间
        waddressTV= (TextView) findViewById(R.id.waddressTV);//地点
        weatherbgIV= (ImageView) findViewById(R.id.weatherbgIV);//天气背景图片
        recordHeadIV1= (ImageView) findViewById(R.id.recordHeadIV1);//球迷头像
        recordNameTV1=(TextView) findViewById(R.id.recordNameTV1);//球迷名称
        recordScoreTV1=(TextView) findViewById(R.id.recordScoreTV1);//球迷战绩

        recordHeadIV2= (ImageView) findViewById(R.id.recordHeadIV2);//球迷头像
        recordNameTV2=(TextView) findViewById(R.id.recordNameTV2);//球迷名称
        recordScoreTV2=(TextView) findViewById(R.id.recordScoreTV2);//球迷战绩

        recordHeadIV3= (ImageView) findViewById(R.id.recordHeadIV3);//球迷头像
        recordNameTV3=(TextView) findViewById(R.id.recordNameTV3);//球迷名称
        recordScoreTV3=(TextView) findViewById(R.id.recordScoreTV3);//球迷战绩
    }

    /**
     * 约战报名球员
     */
    private void initPlayRV() {
        playerRV = (ScrollRecyclerView)  findViewById(R.id.playerRV);
        playerRV.setFocusable(false);
        // A horizontal strip of enrolled players inside the scroll view; setFocusable(false) on
        // the line above keeps it from taking focus.
        playerRV.setLayoutManager(new LinearLayoutManager(ctx,LinearLayoutManager.HORIZONTAL,false));
        final int space = DensityUtils.dp2px(ctx,20);
        playerRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except the last gets a 20 dp gap on its right, so the row ends flush
                // with the last avatar.
                if(parent.getChildLayoutPosition(view)==parent.getAdapter().getItemCount()-1){//最后一个右侧不留间距
                    outRect.right=0;
                }else{
                    outRect.right=space;
                }
            }
        });
        mPlayBeans = new ArrayList<>();
        // Shows each enrolled player's round avatar and nickname in gray; the list is replaced by
        // enrollList in updateUI.
        mPlayAdapter = new CommonRecyclerAdapter<ArticleCommInfoBean.EnrollListBean>(ctx, R.layout.item_articleplayer, mPlayBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ArticleCommInfoBean.EnrollListBean item, int position) {
                ImageView headImg= (ImageView) helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headImg);
                helper.setText(R.id.nameTV,item.nickName);
                helper.setTextColorRes(R.id.nameTV,R.color.tv_gray999);
            }
        };
        playerRV.setAdapter(mPlayAdapter);
        // The click listener is registered with an empty body, so tapping a player does nothing.
        mPlayAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View ItemView, final int position) {
            }
        });
    }

    /**
     * Receives the outcome of the follow or unfollow request started from mAdapter. index is the
     * row position that was passed to HttpService, and follow is the new status string.
     */
    @Override
    public void callBack(int type, int index, String follow) {
        mBeans.get(index).isfollow=follow;
        // replaceAll is given the same list, so every row rebinds and the follow button picks up
        // the new state.
        mAdapter.replaceAll(mBeans);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (RecyclerView) findViewById(R.id.articleRV);
        mSwipeRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));//添加默认的布局管理器
        mBeans= new ArrayList<>();
        // Separates the post comments with an 8 dp band in the tv_line2 color.
        mSwipeRecyclerView.addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx,8), ContextCompat.getColor(ctx,R.color.tv_line2)));

        mAdapter = new CommonRecyclerAdapter<ArticleCommInfoBean.CommentListBean>(ctx, R.layout.item_articleplayinfo, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final ArticleCommInfoBean.CommentListBean item, final int position) {
                ImageView headIV= (ImageView) helper.getView(R.id.headIV);
                ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headIV);
                helper.setText(R.id.contentTV, item.content);
                helper.setText(R.id.nameTV, item.nickName);
                // createtime is given to DateUtil.stamp2Date and shown as day precision only.
                helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.createtime,"yyyy-MM-dd"));

                final TextView attenTV= (TextView) helper.getView(R.id.attenTV);
                if("0".equals(item.isfollow)){//0---已关注
                    attenTV.setText("已关注");
                    attenTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_blue));
                    attenTV.setBackgroundResource(R.drawable.rectline_blue10);
                }else {
                    attenTV.setText("关注Ta");
                    attenTV.setTextColor(ContextCompat.getColor(ctx,R.color.write));
                    attenTV.setBackgroundResource(R.drawable.rect_bluebg12);
                }
                // The button's current state decides the request: a followed author ("0") is
                // unfollowed, anyone else is followed. The row position is passed so callBack can
                // update the same entry.
                helper.setOnClickListener(R.id.attenTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if("0".equals(item.isfollow)){//已关注则取消关注
                            HttpService.getInstance().userDelAtten(ctx,position,item.createuser,ArticleInfoForPlayActivity.this);
                        }else {
                            HttpService.getInstance().userAddAtten(ctx,position,item.createuser,ArticleInfoForPlayActivity.this);
                        }
                    }
                });

                // Tapping the avatar opens that author's profile, keyed by createuser under
                // "authorid".
                helper.setOnClickListener(R.id.headIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("authorid", item.createuser);
                        IntentUtil.startActivity(ctx, VipUserInfoActivity.class, bundle);
                    }
                });
                final NineGridView nineGridView= (NineGridView) helper.getView(R.id.nineGridView);
                nineGridView.setFocusable(false);
                // Guarantees a non-null list so the grid adapter's getCount and the viewer loop
                // below can call size() directly.
                if(item.photoList==null){
                    item.photoList=new ArrayList<>();
                }

                NineGridAdapter<ArticleCommInfoBean.CommentListBean.PhotoListBean>  nineGridAdapter = new NineGridAdapter<ArticleCommInfoBean.CommentListBean.PhotoListBean>() {
                    @Override
                    public int getCount() {
                        return item.photoList.size();
                    }

                    @Override
                    public int getItemLayoutRes(int index) {
                        return R.layout.item_nineimg;
                    }

                    @Override
                    public void onBindItemView(final int index, View view) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.imgIV);
                        // Each cell loads the photo's srcpath as a rounded image; getItem reads
                        // from the same item.photoList.
                        ImageLoaderFactory.displayRoundImage(ctx, getItem(index).srcpath, imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds the full-screen viewer list from all photos of this
                                // comment, not only the tapped one, so the viewer can page through
                                // them.
                                ArrayList<ShowImgBean> imgBeans = new ArrayList<>();
                                for (int i = 0; i < item.photoList.size(); i++) {
                                    ShowImgBean bean = new ShowImgBean(item.photoList.get(i).srcpath);
                                    Rect bounds = new Rect();
                                    // Uses the on-screen bounds of each thumbnail as the start
                                    // rectangle for the viewer; if the grid has no child at that
                                    // index, the Rect stays empty.
                                    View imageView = nineGridView.getChildAt(i);
                                    if (imageView != null) {
                                        ImageView thumbView = (ImageView) imageView.findViewById(R.id.imgIV);
                                        thumbView.getGlobalVisibleRect(bounds);
                                    }
                                    bean.mBounds = bounds;
                                    imgBeans.add(bean);
                                }
                                // The tapped cell's index becomes the viewer's starting page.
                                StringUtils.showImg(ctx, imgBeans, index);
                            }
                        });
                    }

                    @Override
                    public ArticleCommInfoBean.CommentListBean.PhotoListBean getItem(int index) {
                        return item.photoList.get(index);
                    }
                };
                nineGridView.setNineGridAdapter(nineGridAdapter);
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
    }

    private void initCommListView() {
        commListView= (MyListView) findViewById(R.id.commListView);
        emptyll= (LinearLayout) findViewById(R.id.emptyll);
        commListView.setFocusable(false);
        // The empty view replaces the list whenever commonAdapter holds no rows.
        commListView.setEmptyView(emptyll);
        commBeans= new ArrayList<>();
        // Cell height for top-level comment photos is one third of the screen width left after 103
        // dp of padding; for example, with 1080 px and 309 px subtracted, (1080 − 309) / 3 = 257
        // px.
        final int height = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 103)) / 3;
        // Reply photos are smaller because 160 dp is taken off instead; with 480 px subtracted
        // from 1080 px, (1080 − 480) / 3 = 200 px.
        final int height2 = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 160)) / 3;

        // Binds one threaded comment: header, like button, photo grid, up to two inline replies,
        // and buttons for delete, reply, profile and "more replies".
        commonAdapter= new CommonAdapter<ArtShopInfoCommBean>(ctx,R.layout.item_articleshopcomm,commBeans) {
            @Override
            public void onUpdate(final BaseAdapterHelper helper, final ArtShopInfoCommBean item, final int position) {
                ImageView headImg= (ImageView) helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headImg);
                helper.setText(R.id.nameTV,item.nickName);
                helper.setText(R.id.zanTV, StringUtils.numFormat(item.praiseCount));
                // An isPraise of "0" means the current user has liked the comment, which colors
                // the count blue.
                helper.setTextColorRes(R.id.zanTV,"0".equals(item.isPraise)?R.color.tv_blue:R.color.tv_gray999);
                // The count is hidden unless the praise count parses to more than 0.
                helper.setVisible(R.id.zanTV, StringUtils.string2Int(item.praiseCount)>0);
                LikeButton zanLB= (LikeButton) helper.getView(R.id.zanLB);
                zanLB.setLiked("0".equals(item.isPraise));
                helper.setText(R.id.contentTV,item.content);
                helper.setVisible(R.id.contentTV,!TextUtils.isEmpty(item.content));
                helper.setText(R.id.moreTV,item.replyCount+"条回复");
                // The "more replies" row appears only when the server's reply count exceeds the
                // two replies shown inline; for example, "5" shows "5条回复" with the link.
                helper.setVisible(R.id.morell, StringUtils.string2Int(item.replyCount)>2);
                // createtime is in seconds, so it is multiplied by 1000 to get the milliseconds
                // that Date expects; "1600000000" becomes 1600000000000.
                helper.setText(R.id.dateTV, TimeUtil.DateformatTime(new Date(StringUtils.string2long(item.createtime) * 1000)));
                helper.setVisible(R.id.delTV,item.userid.equals(App.getInstance().getUserBean().userid));//自己的评论才能删除
                // Like and unlike are both guarded by the login check. The request carries the
                // comment id, target type "9", the current count and this row position, and the
                // result comes back through the "artHandle" event.
                zanLB.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // When isLoadGoLogin returns false, only the refresh flag is set, so the
                        // detail reloads in onRestart when the user comes back.
                        if(!App.getInstance().isLoadGoLogin(ctx)){
                            refresh= true;
                        }else {
                            HttpService.getInstance().addPraise(ctx,item.commentid,"9",item.praiseCount,position,-1,"artHandle");
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if(!App.getInstance().isLoadGoLogin(ctx)){
                            refresh= true;
                        }else {
                            HttpService.getInstance().cancelPraise(ctx,item.commentid,"9",item.praiseCount,position,-1,"artHandle");
                        }
                    }
                });

                final MyGridView myGridView = (MyGridView) helper.getView(R.id.myGridView);
                myGridView.setFocusable(false);
                if(item.photoList==null){
                    item.photoList=new ArrayList<>();
                }
                // The photo grid shares item.photoList directly and sizes every cell to the
                // precomputed height.
                CommonAdapter<ArtShopInfoCommBean.PhotoListBean> photoAdapter= new CommonAdapter<ArtShopInfoCommBean.PhotoListBean>(ctx,R.layout.item_addimage,item.photoList) {
                    @Override
                    public void onUpdate(BaseAdapterHelper helper, ArtShopInfoCommBean.PhotoListBean item, int position) {
                        ImageView itemImg= (ImageView) helper.getView(R.id.imgIV);
                        itemImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
                        ImageLoaderFactory.displayRoundImage(ctx,item.srcpath,itemImg,2);
                    }
                };
                myGridView.setAdapter(photoAdapter);
                // The grid is removed from the layout when the comment has no photos.
                myGridView.setVisibility(item.photoList.size()>0?View.VISIBLE:View.GONE);
                myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {//大图模式
                        ArrayList<ShowImgBean> imgBeans = new ArrayList<>();
                        for (int i = 0; i < item.photoList.size(); i++) {
                            ShowImgBean bean = new ShowImgBean(item.photoList.get(i).srcpath);
                            Rect bounds = new Rect();
                            View imageView=myGridView.getChildAt(i);
                            if(imageView!=null){
                                ImageView thumbView = (ImageView) imageView.findViewById(R.id.imgIV);
                                thumbView.getGlobalVisibleRect(bounds);
                            }
                            bean.mBounds = bounds;
                            imgBeans.add(bean);
                        }
                        // The clicked item's id, cast to int, is used as the viewer's starting
                        // index.
                        StringUtils.showImg(ctx,imgBeans,(int) id);
                    }
                });

                //评论回复
                MyListView commItemListView= (MyListView) helper.getView(R.id.commItemListView);
                commItemListView.setFocusable(false);

                if(item.replyList==null){
                    item.replyList=new ArrayList<>();
                }
                List<ArtShopInfoCommBean.ReplyListBean> beans;
                if(item.replyList.size()>2){//最多展示两条回复
                    // subList is a view backed by replyList, so the adapter shows the first two
                    // entries of the live list. Removals and insertions made by the event handlers
                    // show up after commonAdapter.replaceAll rebinds the row.
                    beans=item.replyList.subList(0, 2);
                }else {
                    beans=item.replyList;
                }
                CommonAdapter<ArtShopInfoCommBean.ReplyListBean> adapter= new CommonAdapter<ArtShopInfoCommBean.ReplyListBean>(ctx,R.layout.item_articleshopcommitem,beans) {
                    @Override
                    public void onUpdate(final BaseAdapterHelper helper, final ArtShopInfoCommBean.ReplyListBean sitem, final int sposition) {
                        ImageView headImg= (ImageView) helper.getView(R.id.headImg);
                        ImageLoaderFactory.displayCircleImage(ctx, sitem.headImg, headImg);
                        helper.setText(R.id.nameTV,sitem.nickName);
                        helper.setText(R.id.contentTV,sitem.content);
                        helper.setVisible(R.id.contentTV,!TextUtils.isEmpty(sitem.content));
                        helper.setText(R.id.dateTV, TimeUtil.DateformatTime(new Date(StringUtils.string2long(sitem.createtime) * 1000)));
                        helper.setVisible(R.id.delTV,sitem.userid.equals(App.getInstance().getUserBean().userid));//自己的评论才能删除

                        final MyGridView mSonGridView = (MyGridView) helper.getView(R.id.myGridView);
                        mSonGridView.setFocusable(false);
                        if(sitem.photoList==null){
                            sitem.photoList=new ArrayList<>();
                        }
                        CommonAdapter<ArtShopInfoCommBean.PhotoListBean> photoAdapter= new CommonAdapter<ArtShopInfoCommBean.PhotoListBean>(ctx,R.layout.item_addimage,sitem.photoList) {
                            @Override
                            public void onUpdate(BaseAdapterHelper helper, ArtShopInfoCommBean.PhotoListBean item, int position) {
                                ImageView itemImg= (ImageView) helper.getView(R.id.imgIV);
                                // Reply photos use the smaller height2 cell size computed above.
                                itemImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height2));
                                ImageLoaderFactory.displayRoundImage(ctx,item.srcpath,itemImg,2);
                            }
                        };

                        mSonGridView.setAdapter(photoAdapter);
                        mSonGridView.setVisibility(sitem.photoList.size()>0?View.VISIBLE:View.GONE);
                        mSonGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {//大图模式
                                ArrayList<ShowImgBean> imgBeans = new ArrayList<>();
                                for (int i = 0; i < sitem.photoList.size(); i++) {
                                    ShowImgBean bean = new ShowImgBean(sitem.photoList.get(i).srcpath);
                                    Rect bounds = new Rect();
                                    View imageView=mSonGridView.getChildAt(i);
                                    if(imageView!=null){
                                        ImageView thumbView = (ImageView) imageView.findViewById(R.id.imgIV);
                                        thumbView.getGlobalVisibleRect(bounds);
                                    }
                                    bean.mBounds = bounds;
                                    imgBeans.add(bean);
                                }
                                StringUtils.showImg(ctx,imgBeans,(int) id);
                            }
                        });

                        helper.setOnClickListener(R.id.delTV, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Type "1" marks a reply deletion. The comment's row position and
                                // the reply's index are both passed; the index matches replyList
                                // because the shown sublist starts at 0.
                                showDialog("1",position,sposition,sitem.replyid);
                            }
                        });

                        helper.setOnClickListener(R.id.headImg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("authorid", sitem.userid);
                                IntentUtil.startActivity(ctx, VipUserInfoActivity.class, bundle);
                            }
                        });
                    }
                };
                commItemListView.setAdapter(adapter);
                commItemListView.setVisibility(item.replyList.size()>0?View.VISIBLE:View.GONE);

                helper.setOnClickListener(R.id.delTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "0" marks a top-level comment deletion, with -1 because no reply is
                        // involved.
                        showDialog("0",position,-1,item.commentid);
                    }
                });

                helper.setOnClickListener(R.id.replyDV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//回复
                        // Opens the editor in reply mode. The comment's row position goes in as
                        // replyPosition, and the "artCommReply" event later uses it to find which
                        // comment receives the new reply.
                        dpComm(1,tennisnoteid,item.commentid,item.nickName,position);
                    }
                });

                helper.setOnClickListener(R.id.headImg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("authorid", item.userid);
                        IntentUtil.startActivity(ctx, VipUserInfoActivity.class, bundle);
                    }
                });
                helper.setOnClickListener(R.id.morell, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The whole comment bean and its position are handed to the reply screen,
                        // which lists every reply.
                        bundle.putSerializable("bean", item);
                        bundle.putInt("position",position);
                        IntentUtil.startActivity(ctx, ArtShopCommReplyActivity.class, bundle);
                    }
                });
            }
        };
        commListView.setAdapter(commonAdapter);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps, and drops all taps until the detail has loaded at least once.
        if(CheckDoubleClick.isFastDoubleClick() || mArticleCommInfoBean==null){ return; }
        switch (v.getId()){
            case R.id.addcommll://评论
                if(mArticleCommInfoBean!=null){
                    // If the login check fails, the comment editor is not opened and a reload is
                    // scheduled for onRestart instead.
                    if(!App.getInstance().isLoadGoLogin(ctx)){
                        refresh= true;
                    }else {
                        // Type 0 opens the editor for a new top-level comment, with no target
                        // comment, name or position.
                        dpComm(0,tennisnoteid,"","",-1);
                    }
                }
                break;
            case R.id.addDianZanIV://点赞
                if (App.getInstance().isLoadGoLogin(ctx)) {
                    // isPraise "0" means already liked, so the tap sends an unlike; otherwise it
                    // sends a like. Both send the current count, and the result returns as a
                    // "storyHander" event.
                    if("0".equals(mArticleCommInfoBean.isPraise)){
                        HttpService.getInstance().storyCancelPraise(ctx,mArticleCommInfoBean.tennisnoteid,mArticleCommInfoBean.praiseCount);
                    }else {
                        HttpService.getInstance().storyAddPraise(ctx, mArticleCommInfoBean.tennisnoteid, mArticleCommInfoBean.praiseCount);
                    }
                }
                break;
            case R.id.commIV://滚动到评论列表
                // Scrolls so the comment section's top sits 8 dp below the viewport top; the same
                // offset is used after a new comment and after the first page when commType asks
                // for it.
                nesScrollView.scrollTo(0,commll.getTop()+DensityUtils.dp2px(ctx,8));
                break;
            case R.id.shareWXIV://微信
                if(mArticleCommInfoBean != null){
                    // 3 and 4 are the share-type codes for the two share buttons, passed through
                    // to ShareUtil unchanged.
                    doShare(3);
                }
                break;
            case R.id.shareWXGIV://朋友圈
                if(mArticleCommInfoBean != null){
                    doShare(4);
                }
                break;
        }
    }

    /**
     * Handles results of post-level actions for any post, and acts only when the event's id equals
     * this screen's tennisnoteid.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "storyHander")
    private void storyHanderBack(JSONObject jsonObject) {
        if(jsonObject != null) {
            String mtennisnoteid=jsonObject.getString("tennisnoteid");
            String storyType=jsonObject.getString("storyType");
            if(tennisnoteid.equals(mtennisnoteid)){
                if("praise".equals(storyType)){
                    String storyStatus=jsonObject.getString("storyStatus");
                    String praiseCount=jsonObject.getString("praiseCount");
                    // Stores the server-confirmed status and count so the next tap on the like
                    // button picks the right request.
                    mArticleCommInfoBean.isPraise=storyStatus;
                    mArticleCommInfoBean.praiseCount=praiseCount;
                    addDianZanIV.setSelected("0".equals(mArticleCommInfoBean.isPraise));//点赞
                    // With a count of zero or less, the label is cleared instead of showing "0".
                    if(StringUtils.string2Int(mArticleCommInfoBean.praiseCount)>0){
                        zanTV.setText(StringUtils.numFormat(mArticleCommInfoBean.praiseCount));
                        zanTV.setTextColor("0".equals(mArticleCommInfoBean.isPraise)?ContextCompat.getColor(ctx,R.color.tv_blue):ContextCompat.getColor(ctx,R.color.tv_gray333));
                    }else {
                        zanTV.setText("");
                    }
                }else if("delete".equals(storyType)){//删除文章
                    // A "delete" event for this post closes the screen.
                    finish();
                }
            }
        }
    }

    /**
     * Copies the loaded detail into every view. Callers must set mArticleCommInfoBean first; a
     * null value makes this a no-op.
     */
    private void updateUI() {
        if(mArticleCommInfoBean!=null){
            setTopTitle(mArticleCommInfoBean.title);//标题

            // Points mBeans at the response's commentList so follow updates in callBack change the
            // same objects the adapter shows.
            mAdapter.replaceAll(mBeans=mArticleCommInfoBean.commentList);
            addDianZanIV.setSelected("0".equals(mArticleCommInfoBean.isPraise));//点赞
            if(StringUtils.string2Int(mArticleCommInfoBean.praiseCount)>0){
                zanTV.setText(StringUtils.numFormat(mArticleCommInfoBean.praiseCount));
                zanTV.setTextColor("0".equals(mArticleCommInfoBean.isPraise)?ContextCompat.getColor(ctx,R.color.tv_blue):ContextCompat.getColor(ctx,R.color.tv_gray333));
            }else {
                zanTV.setText("");
            }

            // Like the praise label, the comment counter is blank when the count is zero or less.
            if(StringUtils.string2Int(mArticleCommInfoBean.commentCount) > 0){
                commTV.setText(StringUtils.numFormat(mArticleCommInfoBean.commentCount));
            }else {
                commTV.setText("");
            }

            //活动
            activityll.setVisibility(StringUtils.string2Int(mArticleCommInfoBean.activityid)>0?View.VISIBLE:View.GONE);
            weatherNumTV.setText(mArticleCommInfoBean.temperature+"°");//天气温度
            weatherTV.setText(mArticleCommInfoBean.weather);//天气
            // Builds the schedule line from the start timestamp's date, weekday and clock time,
            // then a dash and the end timestamp's clock time.
            wdateTV.setText(DateUtil.stamp2Date(mArticleCommInfoBean.validstarttime,"yyyy年M月d日")+" "+DateUtil.stamp2Week(mArticleCommInfoBean.validstarttime)+" "
                    +DateUtil.stamp2Date(mArticleCommInfoBean.validstarttime,"HH:mm")+"-"+DateUtil.stamp2Date(mArticleCommInfoBean.validendtime,"HH:mm"));//时间
            waddressTV.setText(mArticleCommInfoBean.stadiumName);//球场
            // Points mPlayBeans at the response's enroll list and refreshes the player strip.
            mPlayAdapter.replaceAll(mPlayBeans=mArticleCommInfoBean.enrollList);
            // The weather code is mapped to one of the seven backgrounds in weatherBgResId.
            weatherbgIV.setImageResource(weatherBgResId[StringUtils.getWeatherIndex(mArticleCommInfoBean.weatherCode)]);
            //球迷排行
            int ranksize=mArticleCommInfoBean.ranking.size();
            // Up to the first three ranking entries fill the three fixed slots; slots beyond the
            // list size keep their layout defaults, and the whole block is hidden for an empty
            // ranking.
            if(ranksize>0){
                recordll.setVisibility(View.VISIBLE);
                ImageLoaderFactory.displayCircleImage(ctx, mArticleCommInfoBean.ranking.get(0).userImg, recordHeadIV1);
                recordNameTV1.setText(mArticleCommInfoBean.ranking.get(0).nickName);
                // Shows total games then wins; totalCount "12" and winCount "8" give "12局丨8胜".
                recordScoreTV1.setText(String.format(Locale.CHINA,"%s局丨%s胜",mArticleCommInfoBean.ranking.get(0).totalCount,mArticleCommInfoBean.ranking.get(0).winCount));

                if(ranksize>1){
                    ImageLoaderFactory.displayCircleImage(ctx, mArticleCommInfoBean.ranking.get(1).userImg, recordHeadIV2);
                    recordNameTV2.setText(mArticleCommInfoBean.ranking.get(1).nickName);
                    recordScoreTV2.setText(String.format(Locale.CHINA,"%s局丨%s胜",mArticleCommInfoBean.ranking.get(1).totalCount,mArticleCommInfoBean.ranking.get(1).winCount));
                }

                if(ranksize>2){
                    ImageLoaderFactory.displayCircleImage(ctx, mArticleCommInfoBean.ranking.get(2).userImg, recordHeadIV3);
                    recordNameTV3.setText(mArticleCommInfoBean.ranking.get(2).nickName);
                    recordScoreTV3.setText(String.format(Locale.CHINA,"%s局丨%s胜",mArticleCommInfoBean.ranking.get(2).totalCount,mArticleCommInfoBean.ranking.get(2).winCount));
                }
            }else {
                recordll.setVisibility(View.GONE);
            }

            //评论列表
            if(StringUtils.string2Int(mArticleCommInfoBean.commentCount) > 0){
                // Resetting both fields here restarts paging from the first page each time the
                // detail is reloaded, for example after onRestart.
                loadMoreing=0;
                pageNum=1;
                getArtComm();
            }else {
                // With no comments, no page request is made and the footer shows its no-text
                // state.
                footerView.noText();
            }
        }
    }


    //获得约战详情
    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        // The request names its business action inside the signed parameters as well as in the URL
        // path.
        jsonObject.put("biz", "apiGetCommentNoteDetail");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("tennisnoteid",tennisnoteid);

        // The parameters are turned into a sorted, signed map by SignUtils before posting; the
        // same step is used for the comment list request.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-api.example/api/ydb/tennisNote/apiGetCommentNoteDetail",dataMap,
                new StringCallbackDefault(ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Hides the loading indicator started by StringCallbackDefault when showdialog
                    // is true, before the body is parsed.
                    ArticleInfoForPlayActivity.this.hideLoading();
                    BaseData<ArticleCommInfoBean> baseData = BaseDataUtil.getDataObject(s, ArticleCommInfoBean.class);
                    // Status 0 is success and triggers the full UI fill; any other status shows
                    // the server message and keeps the previous data.
                    if (baseData.status == 0) {
                        mArticleCommInfoBean =baseData.t;
                        updateUI();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // Parse or UI errors are only printed, so the screen keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }
            }
        });
    }

    //删除评论对话框
    private void showDialog(final String type,final int position,final int replyPosition, final String commentid) {
        // Asks for confirmation before a delete. The request runs only on the second button, and
        // its result arrives as an "artHandle" event carrying type, position and replyPosition.
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("您确定要删除该评论吗？")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx,R.color.tv_blue),ContextCompat.getColor(ctx,R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        // Touching outside or pressing back cannot close the dialog, so one of the two buttons
        // must be chosen.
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
                        // type, position and replyPosition are passed through so artHandleBack can
                        // find the removed row.
                        HttpService.getInstance().delCommOrReply(ctx,commentid,type,position,replyPosition,"artHandle");
                    }
                });
    }

    /**
     * 评论
     * type---评论类型 0---给约战评论  1---给评论回复
     */
    private void dpComm(int type,String newsid, String commentid,String replyname,int replyPosition) {
        //同类型时保留上次未发送的内容
        if(commReplyEditDialog!=null && commReplyEditDialog.getType()==type){
            // Reopening the editor in the same mode carries the unsent text and picked items into
            // a new dialog with the new target; a different mode starts empty.
            commReplyEditDialog=new CommReplyEditDialog(ctx,type,newsid,commentid,replyname,replyPosition,commReplyEditDialog.getContent(),commReplyEditDialog.getBeans());
        }else {
            commReplyEditDialog=new CommReplyEditDialog(ctx,type,newsid,commentid,replyname,replyPosition,"",null);
        }
        commReplyEditDialog.show();
    }

    /**
     * Handles like, unlike and delete results for threaded comments and their replies. position
     * and replyPosition are the values this screen sent with the request.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "artHandle")
    private void artHandleBack(JSONObject jsonObject) {
        if(jsonObject != null) {
            String targetid=jsonObject.getString("targetid");//评论或回复的id
            String targettype=jsonObject.getString("targettype");//评论或回复的类型
            String handleType=jsonObject.getString("handleType");//点赞，取消点赞，删除
            int position=jsonObject.getIntValue("position");//评论的位置
            if("praise".equals(handleType))
            {
                // The position is range-checked against commBeans because the list may have been
                // reloaded while the request was in flight.
                if("9".equals(targettype) && position<commBeans.size()){//评论点赞
                    String handleStatus=jsonObject.getString("handleStatus");
                    String praiseCount=jsonObject.getString("praiseCount");
                    commBeans.get(position).isPraise=handleStatus;
                    commBeans.get(position).praiseCount=praiseCount;
                    commonAdapter.replaceAll(commBeans);
                }
            }else if("delete".equals(handleType)){//删除评论或评论的回复
                if("9".equals(targettype)){
                    // Removes the comment row and decrements the comment total; for example "5"
                    // becomes "4", shown as the raw number.
                    commBeans.remove(position);
                    mArticleCommInfoBean.commentCount=""+(StringUtils.string2Int(mArticleCommInfoBean.commentCount)-1);
                    commTV.setText(mArticleCommInfoBean.commentCount);
                }else {
                    // replyPosition is the reply's index within the comment's replyList, as passed
                    // by showDialog.
                    int replyPosition=jsonObject.getIntValue("replyPosition");//回复的位置
                    // The reply count is decremented before the index check. If replyPosition is
                    // outside replyList, the method returns before the adapter refreshes.
                    commBeans.get(position).replyCount=""+(StringUtils.string2Int(commBeans.get(position).replyCount)-1);
                    if(replyPosition<commBeans.get(position).replyList.size()){
                        commBeans.get(position).replyList.remove(replyPosition);
                    }else {
                        return;
                    }
                }
                commonAdapter.replaceAll(commBeans);
                // When the last comment is gone, the footer switches to its no-text state.
                if(commBeans.size()==0){
                    footerView.noText();
                }
            }
        }
    }

    /**
     * Receives a newly posted top-level comment from the editor dialog and puts it at the top of
     * the list.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "artComm")
    private void artCommBack(JSONObject jsonObject) {
        if(jsonObject != null) {
            ArtShopInfoCommBean bean = JSONUtil.parseObject(jsonObject.toJSONString(), ArtShopInfoCommBean.class);
            if(bean!=null){
                // New comments go to index 0, matching the newest-first order shown.
                commBeans.add(0,bean);
            }
            commonAdapter.replaceAll(commBeans);
            // The total is incremented locally instead of reloading the detail; "4" becomes "5".
            mArticleCommInfoBean.commentCount=""+(StringUtils.string2Int(mArticleCommInfoBean.commentCount)+1);
            commTV.setText(mArticleCommInfoBean.commentCount);
            // A size of 1 means this is the only comment, so there is nothing to page and loading
            // is marked finished.
            if(commBeans.size()==1){
                loadMoreing=2;
                footerView.onNoMore("已到底部");
            }
            // The scroll is delayed 100 ms so the list has relaid out with the new row before the
            // comment section's top is measured.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nesScrollView.scrollTo(0,commll.getTop()+DensityUtils.dp2px(ctx,8));
                }
            },100);
        }
    }

    /**
     * Receives a newly posted reply. replyPosition here is the row of the comment being replied
     * to, as passed through dpComm.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "artCommReply")
    private void artCommReplyBack(JSONObject jsonObject) {
        if(jsonObject != null) {
            int replyPosition=jsonObject.getIntValue("replyPosition");//被回复的评论
            // Out-of-range positions are ignored, so a reply for a list that has since been
            // reloaded changes nothing.
            if(replyPosition<commBeans.size()){
                ArtShopInfoCommBean.ReplyListBean bean = JSONUtil.parseObject(jsonObject.toJSONString(), ArtShopInfoCommBean.ReplyListBean.class);
                if(bean!=null){
                    commBeans.get(replyPosition).replyList.add(0,bean);
                }

                // The inline list shows at most two replies, so raising replyCount is what makes
                // the "more replies" link appear once it passes 2.
                commBeans.get(replyPosition).replyCount=""+(StringUtils.string2Int(commBeans.get(replyPosition).replyCount)+1);
                commonAdapter.replaceAll(commBeans);
            }
        }
    }

    //获得评论list
    private void getArtComm() {
        // State 1 makes the scroll listener ignore further triggers until this request finishes.
        loadMoreing=1;
        JSONObject jsonObject= new JSONObject();
        jsonObject.put("biz","apiGetCommentAndReplyListNew");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targetid",tennisnoteid);
        jsonObject.put("targettype","6");
        jsonObject.put("type","0");
        // Pages are requested 30 at a time, using the current pageNum.
        jsonObject.put("pageNum",""+pageNum);//分页参数
        jsonObject.put("pageSize","30");//每页条数

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-api.example/api/ydb/data/apiGetCommentAndReplyListNew",dataMap,
                new StringCallbackDefault(ctx,false) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<ArtShopInfoCommBean>> baseData = BaseDataUtil.getDataList(s,"commentList",ArtShopInfoCommBean.class);
                            if (baseData.status == 0) {
                                // Page 1 replaces the list object itself, and later pages append
                                // to it, so position-based event handlers always see the current
                                // list.
                                if(pageNum==1){
                                    commBeans =baseData.t;
                                }else {
                                    commBeans.addAll(baseData.t);
                                }
                                commonAdapter.replaceAll(commBeans);
                                // More pages are assumed only when more than 15 items came back;
                                // 30 keeps paging on, and 10 marks the end with "已到底部".
                                if(baseData.t.size()>15){//可以加载
                                    loadMoreing=0;
                                    footerView.onLoadingMore();
                                }else {
                                    loadMoreing=2;
                                    footerView.onNoMore("已到底部");
                                }
                                // The one-time scroll to comments runs only on the first page and
                                // only when the launching intent asked for it with commType "1".
                                if(pageNum==1 && "1".equals(commType)){
                                    commType = "0";
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            nesScrollView.scrollTo(0,commll.getTop()+DensityUtils.dp2px(ctx,8));
                                        }
                                    },100);
                                }
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                                // State 3 stops automatic paging, because the scroll listener
                                // loads only in state 0.
                                loadMoreing=3;
                                footerView.onNoMore("加载失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network errors also set state 3 and the failure footer, after the
                        // default error handling.
                        super.onError(call, response, e);
                        loadMoreing=3;
                        footerView.onNoMore("加载失败");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results from screens the editor dialog started are passed to it, provided a dialog has
        // been created.
        super.onActivityResult(requestCode, resultCode, data);
        if(commReplyEditDialog!=null){
            commReplyEditDialog.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Shares the post through ShareUtil with the post's share title, detail, link and index image,
     * plus a bitmap decoded from the logo resource. The outcome is reported by toast.
     */
    private void doShare(int shareType) {
        // Sharing is skipped when the share title or share URL is empty.
        if(!TextUtils.isEmpty(mArticleCommInfoBean.shareTitle) && !TextUtils.isEmpty(mArticleCommInfoBean.shareUrl)){//有shareUrl才进行分享
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
            ShareUtil.shareMedia(ctx, shareType, mArticleCommInfoBean.shareTitle,mArticleCommInfoBean.shareDetail, mArticleCommInfoBean.shareUrl,
                    mArticleCommInfoBean.indexImg, bitmap, new ShareListener() {
                        @Override
                        public void shareSuccess() {
                            SToastUtils.show(ctx,"分享成功");
                        }

                        @Override
                        public void shareFailure(Exception e) {
                            SToastUtils.show(ctx,"分享失败");
                        }

                        @Override
                        public void shareCancel() {
                            SToastUtils.show(ctx,"取消分享");
                        }
                    });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before reloading, so each failed login check causes at most one
        // reload.
        if (refresh) {
            refresh = false;
            getData(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no EventBus subscription outlives the
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
