/*
 * Shows the detail screen for one product. onCreate reads the product id from the launching
 * bundle, builds the views, then calls getData. getData posts a signed request and, on status 0,
 * stores the parsed GoodsBean and calls updateUI to fill the banner, prices, shipping, HTML
 * detail, hot-product grid, first comment and first question. A scroll listener fades in the top
 * bar as the 320dp header scrolls away, and swaps icons and the status-bar mode when opacity
 * crosses 0.6. Click handlers for share, buy, phone, question and list screens do nothing until
 * mGoodsBean has loaded. The refresh flag is set before opening the purchase or question screens,
 * so onRestart reloads the data once.
 */
package com.ixtaro.newtennis.activity.shop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aos.shadowlib.utils.DensityUtil;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.GoodsBean;
import com.ixtaro.newtennis.bean.ShowImgBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.BannerImgLoader;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.MyRatingBar;
import com.ixtaro.newtennis.view.TranslucentScrollView;
import com.ixtaro.newtennis.view.dialog.GoodsAttrDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.tendcloud.tenddata.TCAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Activity holding all screen state; mGoodsBean stays null until the first successful getData
 * response.
 */
public class GoodsInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = GoodsInfoActivity.class.getSimpleName();
    private TranslucentScrollView tScrollView;
    private View topview, topbg;
    private TextView topTitle;
    private ImageView tb_backiv, shareIV;
    private Banner banner;
    private TextView bannerIndexTV;
    /**
     * Image URLs shared by the banner, its page-index listener and its click handler; updateUI
     * refills this same list in place.
     */
    private ArrayList<String> mBannerImages;
    private WebView webview;
    /**
     * Backs the hot-product grid; updateUI replaces the reference so the item-click lookup reads
     * the list the adapter currently shows.
     */
    private ArrayList<GoodsBean.HotProductListBean> hotBeans;
    /**
     * Header height in pixels (320dp), the reference point for the scroll fade.
     */
    private float headerHeight;
    /**
     * Height of the collapsed top bar in pixels; it includes the status bar on API 21 and above.
     */
    private float minHeaderHeight;
    /**
     * Latch pair so icon and status-bar changes run once per crossing of the 0.6 opacity
     * threshold, not on every scroll event; exactly one of the two is true after the first switch.
     */
    private boolean setoff1 = true, setoff2 = true;
    private String productid;
    private GoodsBean mGoodsBean;
    private TextView saleCountTV, postfeeTV, item_discountprice, item_name, item_price, sumbitTV;
    private TextView comContentTV, comDateTV, comNameTV;
    private MyRatingBar comRatingBar;
    private TextView proContentTV, proNumTV, proTitleTV, comNumTV;
    private LinearLayout hotll, commll, problemll, replyll;
    private MyGridView myGridView;
    private CommonAdapter<GoodsBean.HotProductListBean> hotAdapter;

    private boolean refresh; //标志位，是否刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsinfo);
        // Starts in the same status-bar mode that the below-0.6 scroll branch applies, matching
        // the fully transparent bar at scroll 0.
        setStatusBarLightMode(false,R.color.transparent,0,true);
        productid = getIntentFromBundle("productid");
        initView();
        getData();
    }

    private void initView() {
        setTopTitle("商品详情");
        item_price = (TextView) findViewById(R.id.item_price);
        item_discountprice = (TextView) findViewById(R.id.item_discountprice);
        item_name = (TextView) findViewById(R.id.item_name);
        postfeeTV = (TextView) findViewById(R.id.postfeeTV);
        saleCountTV = (TextView) findViewById(R.id.saleCountTV);
        hotll = (LinearLayout) findViewById(R.id.hotll);
        commll = (LinearLayout) findViewById(R.id.commll);
        problemll = (LinearLayout) findViewById(R.id.problemll);
        comContentTV = (TextView) findViewById(R.id.comContentTV);
        comDateTV = (TextView) findViewById(R.id.comDateTV);
        comNameTV = (TextView) findViewById(R.id.comNameTV);
        comNumTV = (TextView) findViewById(R.id.comNumTV);
        comRatingBar = (MyRatingBar) findViewById(R.id.comRatingBar);
        proContentTV = (TextView) findViewById(R.id.proContentTV);
        proTitleTV = (TextView) findViewById(R.id.proTitleTV);
        proNumTV = (TextView) findViewById(R.id.proNumTV);
        replyll = (LinearLayout) findViewById(R.id.replyll);


        // Scroll, banner, web and grid setup run before getData, so updateUI finds every view and
        // adapter it fills.
        initScrollView();
        initBanner();
        initWeb();
        initGrid();

        findViewById(R.id.groundTelDV).setOnClickListener(this);
        findViewById(R.id.problemDV).setOnClickListener(this);
        findViewById(R.id.comMoreTV).setOnClickListener(this);
        findViewById(R.id.proMoreTV).setOnClickListener(this);
        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
    }

    private void initGrid() {
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        myGridView.setFocusable(false);
        hotBeans = new ArrayList<>();
        // Each grid cell shows a rounded product image, the name and the price prefixed with ¥.
        hotAdapter = new CommonAdapter<GoodsBean.HotProductListBean>(ctx, R.layout.item_hotgoods, hotBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GoodsBean.HotProductListBean item, int position) {
                ImageView imgIV = helper.getView(R.id.imgIV);
                ImageLoaderFactory.displayRoundImage(ctx, item.productImg, imgIV);
                helper.setText(R.id.nameTV, item.productName);
                helper.setText(R.id.priceTV, "¥" + item.expense);
            }
        };
        myGridView.setAdapter(hotAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bundle = new Bundle();
                // Opens another instance of this same activity for the tapped hot product.
                bundle.putString("productid", hotBeans.get(position).productid);
                IntentUtil.startActivity(ctx, GoodsInfoActivity.class, bundle);
            }
        });
    }

    private void initScrollView() {
        tScrollView = (TranslucentScrollView) findViewById(R.id.tScrollView);
        topview = findViewById(R.id.topview);
        topbg = findViewById(R.id.topbg);
        topTitle = (TextView) findViewById(R.id.tb_ctv);
        tb_backiv = (ImageView) findViewById(R.id.tb_backiv);
        shareIV = (ImageView) findViewById(R.id.shareIV);
        tb_backiv.setOnClickListener(this);
        shareIV.setOnClickListener(this);

        headerHeight = DensityUtil.dip2px(ctx, 320);

        // On API 21+ the topview spacer is sized to the status bar and that height is added to the
        // collapsed bar; on older versions the content uses fitsSystemWindows instead, so only the
        // 46dp bar counts.
        if (Build.VERSION.SDK_INT >= 21) {
            int staHeight = DensityUtils.getStatusHeight(ctx);
            topview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, staHeight));
            minHeaderHeight = staHeight + DensityUtil.dip2px(ctx, 46);
        } else {
            findViewById(R.id.contentll).setFitsSystemWindows(true);
            minHeaderHeight = DensityUtil.dip2px(ctx, 46);
        }

        tScrollView.setOnScrollChangedListener(new TranslucentScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                float scrollHeight = who.getScrollY();
                float headerBarOffsetY = headerHeight - minHeaderHeight;
                // Opacity rises linearly from 0 at scroll 0 to 1 once the header has scrolled by
                // headerHeight minus minHeaderHeight, then stays clamped at 1. For example, at
                // density 3 with a 72px status bar: 960 − 210 = 750, so scrollY 375 gives 1 − 0.5
                // = 0.5, and scrollY 900 gives max(−0.2, 0) = 0, so offset 1.
                float offset = 1 - Math.max((headerBarOffsetY - scrollHeight) / headerBarOffsetY, 0f);
                topbg.setAlpha(offset);
                topview.setAlpha(offset);
                topTitle.setAlpha(offset);
                // Below 0.6 the light icons and the non-light status bar are used over the image;
                // at or above 0.6 the dark icons and the light status bar are used over the opaque
                // bar.
                if (offset < 0.6) {
                    if (setoff1) {
                        setoff1 = false;
                        setoff2 = true;
                        tb_backiv.setImageResource(R.mipmap.gray_back);
                        shareIV.setImageResource(R.mipmap.share_icon2);
                        setStatusBarLightMode(false,R.color.transparent,0,true);
                    }
                } else {
                    if (setoff2) {
                        setoff1 = true;
                        setoff2 = false;
                        tb_backiv.setImageResource(R.mipmap.balck_back2);
                        shareIV.setImageResource(R.mipmap.share_icon1);
                        setStatusBarLightMode(true,R.color.transparent,0,true);
                    }
                }
            }
        });
    }

    private void initBanner() {
        banner = (Banner) findViewById(R.id.banner);
        bannerIndexTV = (TextView) findViewById(R.id.bannerIndexTV);

        mBannerImages = new ArrayList<>();
        // Starts with an empty list; updateUI later fills the same list and calls update again.
        banner.setImageLoader(new BannerImgLoader()).setBannerStyle(0);
        banner.update(mBannerImages);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the banner's looping page positions to a 1-based index. With 3 images,
                // position 0 shows "3/3" and position 4 shows "1/3"; positions 1 to 3 pass through
                // unchanged.
                if (position == 0)
                    position = mBannerImages.size();
                if (position > mBannerImages.size())
                    position = 1;
                bannerIndexTV.setText(position + "/" + mBannerImages.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Every image gets the banner's on-screen bounds, and the viewer opens at the
                // clicked position.
                Rect mBounds = new Rect();
                banner.getGlobalVisibleRect(mBounds);
                ArrayList<ShowImgBean> imgBeans = new ArrayList<>();
                for (int i = 0; i < mBannerImages.size(); i++) {
                    ShowImgBean bean = new ShowImgBean(mBannerImages.get(i));
                    bean.mBounds = mBounds;
                    imgBeans.add(bean);
                }
                StringUtils.showImg(ctx, imgBeans, position);
            }
        });
    }

    private void initWeb() {
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);//开启js支持
        webview.getSettings().setSupportZoom(false); //禁止缩放
        webview.getSettings().setBuiltInZoomControls(false);//不显示缩放按钮
        // Wide viewport plus single-column layout, with getHtmlData's viewport meta, makes the
        // detail HTML fit the screen width.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * html格式化
     **/
    private String getHtmlData(String bodyHTML) {
        // The viewport meta pins the scale to the device width, and the img rule shrinks any image
        // wider than the page to 100% while keeping its aspect ratio.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (refresh) {
            refresh = false;
            getData();
        }
    }

    private void updateUI() {
        // Does nothing until a response has been parsed; every branch below reads straight from
        // mGoodsBean.
        if (mGoodsBean != null) {

            // The list is cleared first, so reloads after onRestart replace the photos instead of
            // appending duplicates.
            mBannerImages.clear();
            for (int i = 0; i < mGoodsBean.photoList.size(); i++) {
                mBannerImages.add(mGoodsBean.photoList.get(i).srcpath);
            }
            banner.update(mBannerImages);

            Spannable span = new SpannableString("¥" + mGoodsBean.realPrice);
            // Only the first character, the ¥ sign, is set to 14sp; the price digits keep the
            // TextView's own size.
            span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 14)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            item_price.setText(span);
            item_discountprice.setText("¥" + mGoodsBean.expense);
            // ORs the strike-through flag into the existing paint flags so other paint flags are
            // kept.
            item_discountprice.getPaint().setFlags(item_discountprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The struck-out original price shows only when expense parses larger than realPrice.
            // For example, expense "99" and realPrice "79" show it; equal values hide it.
            item_discountprice.setVisibility(StringUtils.string2float(mGoodsBean.expense) > StringUtils.string2float(mGoodsBean.realPrice) ? View.VISIBLE : View.GONE);
            item_name.setText(mGoodsBean.productName);
            // postflag "-1" shows the pay-on-delivery label. Otherwise a parsed fee above 0 is
            // shown to two decimals (postfee "8" gives "¥8.00"), and zero or less shows the
            // free-shipping label.
            if("-1".equals(mGoodsBean.postflag)){
                postfeeTV.setText("到付");
            }else{
                if (StringUtils.string2float(mGoodsBean.postfee) > 0) {
                    postfeeTV.setText(String.format(Locale.CHINA, "¥%.2f", StringUtils.string2float(mGoodsBean.postfee)));
                } else {
                    postfeeTV.setText("包邮");
                }
            }
            saleCountTV.setText(mGoodsBean.saleCount + "人已付款");
            // The detail fragment is wrapped by getHtmlData and loaded with an empty base URL.
            webview.loadDataWithBaseURL("", getHtmlData(mGoodsBean.detail), "text/html", "UTF-8", null);

            // Only status "1" enables the buy button with the buy label; any other value shows the
            // off-shelf label and disables it.
            if ("1".equals(mGoodsBean.status)) {
                sumbitTV.setText("立即购买");
                sumbitTV.setEnabled(true);
            } else {
                sumbitTV.setText("已下架");
                sumbitTV.setEnabled(false);
            }

            if (mGoodsBean.hotProductList.size() > 0) {
                hotll.setVisibility(View.VISIBLE);
                // The assignment makes hotBeans the same list passed to the adapter, so grid
                // clicks index the displayed items.
                hotAdapter.replaceAll(hotBeans = mGoodsBean.hotProductList);
            } else {
                hotll.setVisibility(View.GONE);
            }

            // Only the first comment is shown; the header count comes from commentCount, not from
            // the list size.
            if (mGoodsBean.commentList.size() > 0) {
                commll.setVisibility(View.VISIBLE);
                comNumTV.setText("商品评价（" + mGoodsBean.commentCount + "）");
                comNameTV.setText(mGoodsBean.commentList.get(0).nickName);
                // The star rating is the first comment's status field parsed as a float.
                comRatingBar.setRating(StringUtils.string2float(mGoodsBean.commentList.get(0).status));
                comDateTV.setText(DateUtil.stamp2Date(mGoodsBean.commentList.get(0).createtime, "yyyy-MM-dd"));
                String content = mGoodsBean.commentList.get(0).content;
                comContentTV.setText(content);
                comContentTV.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

            } else {
                commll.setVisibility(View.GONE);
            }

            // Only the first question is shown; its reply row is hidden when replyContent is
            // empty.
            if (mGoodsBean.problemList.size() > 0) {
                problemll.setVisibility(View.VISIBLE);
                proNumTV.setText("问答专区（" + mGoodsBean.problemCount + "）");
                proTitleTV.setText(mGoodsBean.problemList.get(0).content);

                String replyContent = mGoodsBean.problemList.get(0).replyContent;
                replyll.setVisibility(TextUtils.isEmpty(replyContent) ? View.GONE : View.VISIBLE);
                proContentTV.setText(replyContent);

            } else {
                problemll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the request from the biz name and productid, turns it into a signed sorted map, and
     * posts it. A status of 0 stores the bean and refreshes the UI; any other status shows the
     * server message. Parse or UI exceptions are printed and swallowed, leaving the previous bean
     * and views in place.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetProductDetail");
        jsonObject.put("productid", productid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://shop.example/api/ydb/product/apiGetProductDetail", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<GoodsBean> baseData = BaseDataUtil.getDataObject(s, GoodsBean.class);
                    if (baseData.status == 0) {
                        mGoodsBean = baseData.t;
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
    public void onClick(View view) {
        // One bundle is created per click and filled only by the cases that launch a screen.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.tb_backiv:
                finish();
                break;
            case R.id.shareIV:
                if (mGoodsBean != null) {
                    new ShareDialog(ctx, new OnItemClickListener() {
                        @Override
                        public void onItemClick(int clickType, int currentP, Object obj) {
                            // Dialog item 0 shares with mode 3, and any other item with mode 4.
                            if (clickType == 0) {
                                doShare(3);
                            } else {
                                doShare(4);
                            }
                        }
                    }).show();
                }
                break;
            case R.id.sumbitTV:
                if (mGoodsBean != null) {
                    // An empty specialList only shows a toast; the spec dialog opens only when at
                    // least one spec exists.
                    if(mGoodsBean.specialList.size()==0){
                        SToastUtils.show(ctx,"商品暂无规格");
                    }else{
                        new GoodsAttrDialog(ctx, mGoodsBean, new OnItemClickListener<String>() {
                            @Override
                            public void onItemClick(int type, int currentP, String string) {
                                // The purchase screen opens only if the login check passes.
                                // refresh is set first so that returning reloads the product, and
                                // the bundle carries the bean, the chosen spec index and the buy
                                // count from the dialog callback.
                                if(App.getInstance().isLoadGoLogin(ctx)){
                                    TCAgent.onEvent(ctx,"商品-立即购买");
                                    refresh = true;
                                    Bundle mbundle = new Bundle();
                                    mbundle.putSerializable("mGoodsBean",mGoodsBean);
                                    mbundle.putInt("attrIndex",type);
                                    mbundle.putInt("buyCount",currentP);
                                    IntentUtil.startActivity(ctx,GoodsPreOrderActivity.class,mbundle);
                                }
                            }
                        }).show();
                    }
                }
                break;
            case R.id.groundTelDV:
                if (mGoodsBean != null) {
                    // The seller phone number is passed both as the shown text and as the number
                    // to dial.
                    UIDialog.showTelDialogAndRequestPremission(ctx,mGoodsBean.sellerTel,mGoodsBean.sellerTel);
                }
                break;
            case R.id.problemDV:
                if (mGoodsBean != null) {
                    // Setting refresh makes onRestart reload the data, so a newly published
                    // question can appear in the preview.
                    refresh = true;
                    bundle.putString("productid", productid);
                    bundle.putString("productName", mGoodsBean.productName);
                    // The product image is added only when at least one photo exists.
                    if (mGoodsBean.photoList.size() > 0) {
                        bundle.putString("productImg", mGoodsBean.photoList.get(0).srcpath);
                    }
                    IntentUtil.startActivity(ctx, PublishProblemActivity.class, bundle);
                }
                break;
            case R.id.comMoreTV:
                // Comment and question list screens get only the product id and load their own
                // data.
                if (mGoodsBean != null) {
                    bundle.putString("productid", productid);
                    IntentUtil.startActivity(ctx, GoodsCommActivity.class, bundle);
                }
                break;
            case R.id.proMoreTV:
                if (mGoodsBean != null) {
                    bundle.putString("productid", productid);
                    IntentUtil.startActivity(ctx, GoodsProblemActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * Called only from the share dialog, which opens only after mGoodsBean has loaded. Title,
     * description and URL come from the bean, the image is the first photo or an empty string, and
     * the app logo bitmap is decoded on every call.
     */
    private void doShare(int shareMode) {
        String proTitle = mGoodsBean.shareTitle;
        String proDesc = mGoodsBean.shareDetail;
        String productImg = "";
        if (mGoodsBean.photoList.size() > 0) {
            productImg = mGoodsBean.photoList.get(0).srcpath;
        }
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);

        // Each outcome of the share only shows a toast; no screen state changes.
        ShareUtil.shareMedia(ctx, shareMode, proTitle, proDesc, mGoodsBean.shareUrl, productImg, bmp, new ShareListener() {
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
}
