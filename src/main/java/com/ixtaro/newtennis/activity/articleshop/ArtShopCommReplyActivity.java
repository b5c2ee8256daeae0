/*
 * Shows one article-shop comment, passed in as the Serializable extra "bean" along with its list
 * "position", together with its photos and a paged list of its replies. onCreate reads the extras.
 * initView then builds the header, the photo grid, the reply list and the scroll listener. getData
 * fetches reply pages through a signed POST, and the loadMoreing state decides whether scrolling
 * may ask for the next page. Praise and delete requests go through HttpService with the tag
 * "artHandle", and their results come back as EventBus events handled by artHandleBack. Replies
 * arriving on the tag "artCommReply" are put at the top of the list. Registering in onCreate and
 * unregistering in onDestroy bracket both subscribers.
 */
package com.ixtaro.newtennis.activity.articleshop;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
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
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.article.VipUserInfoActivity;
import com.ixtaro.newtennis.bean.ArtShopInfoCommBean;
import com.ixtaro.newtennis.bean.ShowImgBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpService;
import com.ixtaro.newtennis.net.HttpUtils;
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
import com.ixtaro.newtennis.view.dialog.CommReplyEditDialog;
import com.ixtaro.newtennis.view.footerView.SimpleFooterView;
import com.ixtaro.newtennis.view.swipe.SwipeFinishLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 评论回复展开
 */
public class ArtShopCommReplyActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ArtShopCommReplyActivity.class.getSimpleName();

    /**
     * Swipe-to-finish container; the scroll listener keeps its isScrollTop flag equal to whether
     * the scroll view is at its very top.
     */
    private SwipeFinishLayout swipeLayout;

    /**
     * Title text showing the reply count as "N条回复"; set from the bean and bumped again when a new
     * reply event arrives.
     */
    private TextView tb_ctv;

    private ImageView headImg;//头像
    private TextView nameTV;//昵称
    /**
     * zanTV/zanLB belong to the header and bzanTV/bzanLB to the bottom bar; both pairs are driven
     * from the same bean fields, so every praise update has to set all four.
     */
    private TextView zanTV;
    private LikeButton zanLB;
    private TextView contentTV;//内容
    private TextView dateTV;

    private TextView delTV;

    private TextView bContentTV;//回复内容
    private TextView bCommNumTV;
    private TextView bzanTV;
    private LikeButton bzanLB;

    private MyGridView myGridView;
    /**
     * After initGridView this points at the comment bean's own photoList, so the grid adapter and
     * the click handler read the same list.
     */
    private ArrayList<ArtShopInfoCommBean.PhotoListBean> mBeans;
    private CommonAdapter<ArtShopInfoCommBean.PhotoListBean> mAdapter;

    private SimpleFooterView footerView;

    private NestedScrollView nesScrollView;
    private MyListView replyListView;
    private ArrayList<ArtShopInfoCommBean.ReplyListBean> replyListBeans;
    private CommonAdapter<ArtShopInfoCommBean.ReplyListBean> replyAdapter;

    /**
     * The comment on display. Header widgets and the praise, delete and reply requests read from
     * it, and the EventBus handlers write updated counts and praise state back into it.
     */
    private ArtShopInfoCommBean mASShopCommBean;
    /**
     * Position of this comment in the caller's list, -1 when the extra is missing; it is forwarded
     * unchanged in praise, delete and reply requests so their results can be matched to the
     * caller's row.
     */
    private int pposition;
    /**
     * Only state 0 lets the scroll listener ask for the next page. getData sets 1 before each
     * request, so repeated scroll callbacks during a fetch do not start a second one.
     */
    private int loadMoreing = 0;//0可加载更多，1正在加载，2没有更多，3加载失败
    /**
     * 1-based page index; page 1 replaces the reply list and any later page is appended to it.
     */
    private int pageNum = 1;

    /**
     * Set when a like was attempted while App.isLoadGoLogin returned false; onRestart then reloads
     * page 1 once and clears the flag.
     */
    private boolean refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the bottom-in enter animation is applied to this
        // activity's opening.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artshopcommreply);
        // Registered before the first request so that no "artHandle" or "artCommReply" event is
        // missed; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setStatusBarLightMode(true, R.color.transparent, 0, true);
        mASShopCommBean = (ArtShopInfoCommBean) getIntent().getSerializableExtra("bean");
        pposition = getIntent().getIntExtra("position", -1);
        initView();
        // initView has already called finish() when the bean is null, so the first load only runs
        // with a bean present.
        if (mASShopCommBean != null) getData();
    }

    private void initView() {
        setBack();
        swipeLayout = (SwipeFinishLayout) findViewById(R.id.swipeLayout);

        tb_ctv = (TextView) findViewById(R.id.tb_ctv);

        headImg = (ImageView) findViewById(R.id.headImg);
        nameTV = (TextView) findViewById(R.id.nameTV);
        zanTV = (TextView) findViewById(R.id.zanTV);
        zanLB = (LikeButton) findViewById(R.id.zanLB);
        contentTV = (TextView) findViewById(R.id.contentTV);
        dateTV = (TextView) findViewById(R.id.dateTV);

        delTV = (TextView) findViewById(R.id.delTV);
        //回复内容
        bContentTV = (TextView) findViewById(R.id.bContentTV);
        bCommNumTV = (TextView) findViewById(R.id.bCommNumTV);
        bzanTV = (TextView) findViewById(R.id.bzanTV);
        bzanLB = (LikeButton) findViewById(R.id.bzanLB);

        delTV.setOnClickListener(this);
        headImg.setOnClickListener(this);
        findViewById(R.id.replyDV).setOnClickListener(this);
        findViewById(R.id.bReplyll).setOnClickListener(this);

        // Without a bean the activity closes; the adapters, the footer and the listeners below are
        // then never set up.
        if (mASShopCommBean == null) {
            finish();
        } else {//新建适配器
            initGridView();
            updateHeadUI();
            initListView();

            footerView = (SimpleFooterView) findViewById(R.id.footerView);

            swipeLayout = (SwipeFinishLayout) findViewById(R.id.swipeLayout);
            // The callback finishes the activity once the swipe gesture completes, which also runs
            // the exit animation in finish().
            swipeLayout.attachToActivity(ctx, swipeLayout, new SwipeFinishLayout.OnFinishCallBack() {
                @Override
                public void callback() {
                    finish();
                }
            });
            // Header like button. If App.isLoadGoLogin(ctx) returns false, the heart is reverted
            // and refresh is flagged. Otherwise addPraise is sent with targettype "9", the comment
            // id, its current count, pposition and reply position -1. The result returns through
            // artHandleBack under "artHandle".
            zanLB.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (!App.getInstance().isLoadGoLogin(ctx)) {
                        likeButton.setLiked(false);
                        refresh = true;
                    } else {
                        HttpService.getInstance().addPraise(ctx, mASShopCommBean.commentid,
                                "9", mASShopCommBean.praiseCount, pposition, -1, "artHandle");
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    // For the unlike case without login only the refresh flag is set; the button
                    // state is left as the user toggled it.
                    if (!App.getInstance().isLoadGoLogin(ctx)) {
                        refresh = true;
                    } else {
                        HttpService.getInstance().cancelPraise(ctx, mASShopCommBean.commentid,
                                "9", mASShopCommBean.praiseCount, pposition, -1, "artHandle");
                    }
                }
            });
            // The bottom-bar button sends exactly the same requests for the same comment as the
            // header button, so both control one praise state, and artHandleBack sets both hearts
            // from the reply.
            bzanLB.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (!App.getInstance().isLoadGoLogin(ctx)) {
                        likeButton.setLiked(false);
                        refresh = true;
                    } else {
                        HttpService.getInstance().addPraise(ctx, mASShopCommBean.commentid,
                                "9", mASShopCommBean.praiseCount, pposition, -1, "artHandle");
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (!App.getInstance().isLoadGoLogin(ctx)) {
                        refresh = true;
                    } else {
                        HttpService.getInstance().cancelPraise(ctx, mASShopCommBean.commentid,
                                "9", mASShopCommBean.praiseCount, pposition, -1, "artHandle");
                    }
                }
            });
            //滑动底部自动加载
            nesScrollView = (NestedScrollView) findViewById(R.id.nesScrollView);
            nesScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Fires when the visible bottom reaches the footer. For example, with a scroll
                    // view bottom of 1800, a footer 100 tall and a footer bottom of 3000, the next
                    // page loads once scrollY reaches 1100, but only while loadMoreing is 0.
                    if (v.getBottom() + scrollY + footerView.getHeight() >= footerView.getBottom()
                            && loadMoreing == 0) {
                        pageNum++;
                        footerView.onLoadingMore();
                        getData();
                    }
                    // True only at scrollY 0; any offset above zero clears it.
                    swipeLayout.isScrollTop = (scrollY == 0) ? true : false;
                }
            });
        }
    }

    /**
     * Fills the header from the bean. isPraise "0" is treated as liked, which selects both count
     * labels and checks both hearts. The header praise count is hidden when it parses to 0 or
     * less.
     */
    private void updateHeadUI() {
        ImageLoaderFactory.displayCircleImage(ctx, mASShopCommBean.headImg, headImg);
        nameTV.setText(mASShopCommBean.nickName);
        zanTV.setText(StringUtils.numFormat(mASShopCommBean.praiseCount));
        zanTV.setVisibility(StringUtils.string2Int(mASShopCommBean.praiseCount) > 0 ? View.VISIBLE : View.GONE);
        zanTV.setSelected("0".equals(mASShopCommBean.isPraise));
        zanLB.setLiked("0".equals(mASShopCommBean.isPraise));
        bzanLB.setLiked("0".equals(mASShopCommBean.isPraise));
        contentTV.setText(mASShopCommBean.content);
        contentTV.setVisibility(TextUtils.isEmpty(mASShopCommBean.content) ? View.GONE : View.VISIBLE);
        // createtime is in seconds and Date takes milliseconds, so "1500" becomes 1500000 ms
        // before formatting.
        dateTV.setText(TimeUtil.DateformatTime(new Date(StringUtils.string2long(mASShopCommBean.createtime) * 1000)));
        // The delete link is shown only when the comment's userid equals the logged-in user's
        // userid.
        delTV.setVisibility(mASShopCommBean.userid.equals(App.getInstance().getUserBean().userid) ? View.VISIBLE : View.GONE);
        bContentTV.setText("回复" + mASShopCommBean.nickName);
        bCommNumTV.setText(StringUtils.numFormat(mASShopCommBean.replyCount));
        bzanTV.setText(StringUtils.numFormat(mASShopCommBean.praiseCount));
        tb_ctv.setText(mASShopCommBean.replyCount+"条回复");
        bzanTV.setSelected("0".equals(mASShopCommBean.isPraise));
    }

    private void initGridView() {
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        mBeans = new ArrayList<>();
        myGridView.setFocusable(false);
        // Cell height is a third of the screen width minus 103 dp of margins. For example, a 1080
        // px wide screen at density 3 gives (1080 - 309) / 3 = 257 px.
        final int height = (int) (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 89 + 14)) / 3;
        // Replaces the empty list created above with the bean's photo list; the grid is hidden
        // below when it has no items.
        mBeans = mASShopCommBean.photoList;
        mAdapter = new CommonAdapter<ArtShopInfoCommBean.PhotoListBean>(ctx, R.layout.item_addimage, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ArtShopInfoCommBean.PhotoListBean item, int position) {
                ImageView itemImg = helper.getView(R.id.imgIV);
                // Width -1 is MATCH_PARENT, so each image fills its column while the height is
                // fixed to the computed value.
                itemImg.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
                ImageLoaderFactory.displayRoundImage(ctx, item.srcpath, itemImg, 2);
            }
        };
        myGridView.setAdapter(mAdapter);
        myGridView.setVisibility(mBeans.size() > 0 ? View.VISIBLE : View.GONE);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a viewer entry for every photo along with its thumbnail's on-screen
                // bounds. Cells that getChildAt cannot return keep an empty Rect. The clicked
                // item's id is passed to the viewer as the index to open.
                ArrayList<ShowImgBean> imgBeans = new ArrayList<>();
                for (int i = 0; i < mBeans.size(); i++) {
                    ShowImgBean bean = new ShowImgBean(mBeans.get(i).srcpath);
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
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page 1 only after a like was attempted without login, then clears the flag so
        // later restarts do not reload again.
        if (refresh) {
            refresh = false;
            pageNum = 1;
            getData();
        }
    }

    /**
     * Reply list binding. Each row shows the replier's avatar, name, praise count, content, time,
     * delete link and photo grid, and attaches its own praise, delete and profile handlers.
     */
    private void initListView() {
        replyListView = (MyListView) findViewById(R.id.commListView);
        replyListBeans = new ArrayList<>();
        final int height = (int) (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 89 + 14)) / 3;
        replyAdapter = new CommonAdapter<ArtShopInfoCommBean.ReplyListBean>(ctx, R.layout.item_articleshopcommreply, replyListBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final ArtShopInfoCommBean.ReplyListBean item, final int position) {
                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headImg);
                helper.setText(R.id.nameTV, item.nickName);
                helper.setText(R.id.zanTV, StringUtils.numFormat(item.praiseCount));
                helper.setVisible(R.id.zanTV, StringUtils.string2Int(item.praiseCount) > 0);
                // The count turns blue when isPraise is "0" (liked) and grey otherwise.
                helper.setTextColorRes(R.id.zanTV, "0".equals(item.isPraise) ? R.color.tv_blue : R.color.tv_gray999);
                LikeButton zanLB = helper.getView(R.id.zanLB);
                zanLB.setLiked("0".equals(item.isPraise));
                helper.setText(R.id.contentTV, item.content);
                helper.setVisible(R.id.contentTV, !TextUtils.isEmpty(item.content));
                helper.setText(R.id.dateTV, TimeUtil.DateformatTime(new Date(StringUtils.string2long(item.createtime) * 1000)));
                helper.setVisible(R.id.delTV, item.userid.equals(App.getInstance().getUserBean().userid));
                // The listener is set again on every bind because rows are recycled. It uses
                // targettype "10", the reply id and the row position as the reply position, which
                // artHandleBack then uses to index replyListBeans.
                zanLB.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        if (!App.getInstance().isLoadGoLogin(ctx)) {
                            refresh = true;
                        } else {
                            HttpService.getInstance().addPraise(ctx, item.replyid,
                                    "10", item.praiseCount, pposition, position, "artHandle");
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (!App.getInstance().isLoadGoLogin(ctx)) {
                            refresh = true;
                        } else {
                            HttpService.getInstance().cancelPraise(ctx, item.replyid,
                                    "10", item.praiseCount, pposition, position, "artHandle");
                        }
                    }
                });
                MyGridView myGridView = helper.getView(R.id.myGridView);
                myGridView.setFocusable(false);

                // A null photo list is replaced in the item itself, so the size checks and the
                // click loop below never see null.
                if (item.photoList == null) item.photoList = new ArrayList<>();
                // A fresh adapter over this reply's photos is built on every bind, using the same
                // cell height as the header grid.
                CommonAdapter<ArtShopInfoCommBean.PhotoListBean> photoAdapter =
                        new CommonAdapter<ArtShopInfoCommBean.PhotoListBean>(ctx, R.layout.item_addimage, item.photoList) {
                            @Override
                            public void onUpdate(BaseAdapterHelper helper, ArtShopInfoCommBean.PhotoListBean item, int position) {
                                ImageView itemImg = helper.getView(R.id.imgIV);
                                itemImg.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
                                ImageLoaderFactory.displayRoundImage(ctx, item.srcpath, itemImg, 2);
                            }
                        };
                myGridView.setAdapter(photoAdapter);
                myGridView.setVisibility(item.photoList.size() > 0 ? View.VISIBLE : View.GONE);
                myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
                helper.setOnClickListener(R.id.delTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "1" marks a reply deletion and carries the row position so the
                        // "delete" event can remove that entry.
                        showDialog("1", pposition, position, item.replyid);
                    }
                });
                helper.setOnClickListener(R.id.headImg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the replier's profile, keyed by "authorid" set to the reply's
                        // userid.
                        Bundle bundle = new Bundle();
                        bundle.putString("authorid", item.userid);
                        IntentUtil.startActivity(ctx, VipUserInfoActivity.class, bundle);
                    }
                });
            }
        };
        replyListView.setAdapter(replyAdapter);
    }

    /**
     * 用户评论回来
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "artCommReply")
    private void artCommReplyBack(JSONObject jsonObject) {
        if (jsonObject != null) {
            ArtShopInfoCommBean.ReplyListBean bean = JSONUtil.parseObject(jsonObject.toJSONString(), ArtShopInfoCommBean.ReplyListBean.class);
            if (bean != null) replyListBeans.add(0, bean);
            replyAdapter.replaceAll(replyListBeans);
            mASShopCommBean.replyCount = (StringUtils.string2Int(mASShopCommBean.replyCount) + 1) + "";
            bCommNumTV.setText(StringUtils.numFormat(mASShopCommBean.replyCount));
            tb_ctv.setText(mASShopCommBean.replyCount+"条回复");
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "artHandle")
    private void artHandleBack(JSONObject jsonObject) {
        if (jsonObject != null) {
            jsonObject.getString("targetid");
            String targettype = jsonObject.getString("targettype");
            String handleType = jsonObject.getString("handleType");
            jsonObject.getIntValue("position");
            //点赞
            if ("praise".equals(handleType)) {
                if ("9".equals(targettype)) {
                    String handleStatus = jsonObject.getString("handleStatus");
                    String count = jsonObject.getString("praiseCount");
                    // handleStatus is stored as-is; "0" means liked, so every praise widget is
                    // re-derived from it below together with the server's count.
                    mASShopCommBean.isPraise = handleStatus;//0已赞，1未赞
                    mASShopCommBean.praiseCount = count;
                    zanTV.setText(StringUtils.numFormat(mASShopCommBean.praiseCount));
                    bzanTV.setText(StringUtils.numFormat(mASShopCommBean.praiseCount));
                    zanTV.setVisibility(StringUtils.string2Int(mASShopCommBean.praiseCount) > 0 ? View.VISIBLE : View.GONE);
                    zanTV.setSelected("0".equals(mASShopCommBean.isPraise));
                    bzanTV.setSelected("0".equals(mASShopCommBean.isPraise));
                    zanLB.setLiked("0".equals(mASShopCommBean.isPraise));
                    bzanLB.setLiked("0".equals(mASShopCommBean.isPraise));
                } else if ("10".equals(targettype)) {
                    String handleStatus = jsonObject.getString("handleStatus");
                    String count = jsonObject.getString("praiseCount");
                    // replyPosition is the row position that was passed with the request, used
                    // directly as the index into replyListBeans.
                    int replyPosition = jsonObject.getIntValue("replyPosition");
                    replyListBeans.get(replyPosition).isPraise = handleStatus;//0已赞，1未赞
                    replyListBeans.get(replyPosition).praiseCount = count;
                    replyAdapter.replaceAll(replyListBeans);
                }
                //删除
            } else if ("delete".equals(handleType)) {
                if ("9".equals(targettype)) {
                    // Deleting the comment itself closes this screen after a 1000 ms delay.
                    postDelayFinish(1000);
                } else if ("10".equals(targettype)) {
                    int replyPosition = jsonObject.getIntValue("replyPosition");
                    // Guards against a position that no longer exists, for example after the list
                    // was reloaded with fewer rows.
                    if (replyPosition < replyListBeans.size()) {
                        replyListBeans.remove(replyPosition);
                        replyAdapter.replaceAll(replyListBeans);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headImg:
                Bundle bundle = new Bundle();
                bundle.putString("authorid", mASShopCommBean.userid);
                IntentUtil.startActivity(ctx, VipUserInfoActivity.class, bundle);
                break;
            case R.id.replyDV:
                // Both the reply area and the bottom-bar reply control open the same type-1
                // dialog, aimed at this comment's id and author nickname.
                dpComm(1, "", mASShopCommBean.commentid, mASShopCommBean.nickName, pposition);
                break;
            case R.id.bReplyll:
                dpComm(1, "", mASShopCommBean.commentid, mASShopCommBean.nickName, pposition);
                break;
            case R.id.delTV:
                // Type "0" with reply position -1 marks deletion of the comment itself; its
                // "delete" event closes the screen.
                showDialog("0", pposition, -1, mASShopCommBean.commentid);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSlideBack() {
        return false;
    }

    private void updateUI() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that no further EventBus events are delivered to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 评论
     */
    private CommReplyEditDialog commReplyEditDialog;

    /**
     * If the last dialog has the same type, the new one starts with its text and images; otherwise
     * it starts empty with null images. The new dialog replaces the field in both cases.
     */
    private void dpComm(int type, String tennisnoteid, String commentid, String replyname,
                        int replyPosition) {
        //同类型的输入框保留已输入的内容和图片
        if (commReplyEditDialog != null && commReplyEditDialog.getType() == type) {
            commReplyEditDialog = new CommReplyEditDialog(ctx, type, tennisnoteid, commentid,
                    replyname, replyPosition, commReplyEditDialog.getContent(), commReplyEditDialog.getBeans());
        } else {
            commReplyEditDialog = new CommReplyEditDialog(ctx, type, tennisnoteid, commentid,
                    replyname, replyPosition, "", null);
        }
        commReplyEditDialog.show();
    }

    /**
     * Delete confirmation, which cannot be dismissed by back or by an outside touch. Cancel only
     * closes it, and confirm sends delCommOrReply with type, positions and id, whose result
     * arrives under "artHandle".
     */
    private void showDialog(final String type, final int position, final int replyPosition,
                            final String commentid) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("您确定要删除该评论吗？")//
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())//
                .dismissAnim(new ZoomOutExit())//
                .contentTextSize(14)
                .btnText("取消", "确定")//
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue),
                        ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)//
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
     * Sets loadMoreing to 1, builds the request fields and signs them into a sorted map with
     * SignUtils before posting. Page 1 replaces the reply list and later pages are appended; the
     * footer and loadMoreing record the outcome.
     */
    private void getData() {
        loadMoreing = 1;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetCommentReplyList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("commentid", mASShopCommBean.commentid);
        jsonObject.put("pageNum", pageNum + "");
        // Pages are requested 30 at a time, but the "more" test below only needs more than 15
        // rows.
        jsonObject.put("pageSize", "30");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/data/apiGetCommentReplyList", dataMap, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<ArtShopInfoCommBean.ReplyListBean>> baseData =
                            BaseDataUtil.getDataList(s, "replyList", ArtShopInfoCommBean.ReplyListBean.class);
                    // Status 0 means success; any other status shows the server message and sets
                    // the failed state 3.
                    if (baseData.status == 0) {
                        if (pageNum == 1) replyListBeans = baseData.t;
                        else replyListBeans.addAll(baseData.t);
                        replyAdapter.replaceAll(replyListBeans);
                        // For example, a page of 30 rows leaves loading open (0), while a page of
                        // 12 sets "no more" (2) and the footer shows "已到底部".
                        if (baseData.t.size() > 15) {//大于15才有更多
                            loadMoreing = 0;
                            footerView.onLoadingMore();
                        } else {
                            loadMoreing = 2;
                            footerView.onNoMore("已到底部");
                        }
                        updateUI();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                        loadMoreing = 3;
                        footerView.onNoMore("加载失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadMoreing = 3;
                    footerView.onNoMore("加载失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network failure also ends in state 3 with the "加载失败" footer.
                super.onError(call, response, e);
                //加载失败
                loadMoreing = 3;
                footerView.onNoMore("加载失败");
            }
        });
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish() so that closing slides the screen out
        // downward.
        super.finish();
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are forwarded to the open reply dialog, which is created from this activity's
        // context.
        super.onActivityResult(requestCode, resultCode, data);
        if (commReplyEditDialog != null) {
            commReplyEditDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
