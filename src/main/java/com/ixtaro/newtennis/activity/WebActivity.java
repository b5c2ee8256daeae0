/*
 * Shows a web page whose URL, title, share text and title visibility come from intent extras, and
 * closes with a toast when no URL is given. onCreate reads the extras, then findView binds the
 * views and sets up the title bar and the optional share button, then initWebSetting installs the
 * clients and starts the load. This order matters because the clients use the views that findView
 * binds. Load progress drives the top bar: it fills normally below 80, then one animated run to
 * 100 fades it out. A load error instead hides the page, fills the bar slowly and shows a text
 * that reloads when tapped.
 */
package com.ixtaro.newtennis.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.article.ArticleEditActivity;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.BannerJumpUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JsInterface;
import com.ixtaro.newtennis.utils.NetUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.view.HProgressBarLoading;
import com.ixtaro.newtennis.view.dialog.ShareDialog;

public class WebActivity extends BaseActivity {

    private HProgressBarLoading mTopProgress;
    private TextView mTvCenterBadnet;

    /**
     * 防止加载回调多次
     */
    private boolean isContinue = false;

    protected WebView webView;
    /**
     * Whether the title bar shows a title; the extra defaults to true.
     */
    private boolean showTitle = true;

    /**
     * Page address from the url extra; an empty value closes the screen in onCreate.
     */
    private String LoadURL = "";
    private String title = "";
    /**
     * Share text; when it is set, findView shows the share button, and doShare passes it to
     * ShareUtil with title and detail.
     */
    private String remark;
    /**
     * Read in findView only when remark is set; otherwise it stays empty.
     */
    private String detail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        if (getIntent().hasExtra("url")) {
            LoadURL = getIntent().getStringExtra("url");
        }
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        if (getIntent().hasExtra("remark")) {
            remark = getIntent().getStringExtra("remark");
        }
        if (getIntent().hasExtra("showTitle")) {
            showTitle = getIntent().getBooleanExtra("showTitle", true);
        }

        if (TextUtils.isEmpty(LoadURL)) {
            SToastUtils.show(ctx, "网页链接为空");
            finish();
        }

        findView();
        setStatusBarLightMode();
        initWebSetting();

        // Page scripts call this bridge under the given name. clickType 1 opens the article editor
        // with an empty bundle, clickType 0 passes the script's first two strings to
        // BannerJumpUtil, and any other type does nothing.
        webView.addJavascriptInterface(new JsInterface(ctx, new OnItemClickListener<String[]>() {
            @Override
            public void onItemClick(int clickType, int currentP, String[] s) {
                if (clickType == 1) {
                    Bundle bundle = new Bundle();
                    IntentUtil.startActivity(ctx, ArticleEditActivity.class, bundle);
                } else if (clickType == 0) {
                    BannerJumpUtil.Jump(ctx, "H5交互", s[0], s[1], "", "");
                }
            }
        }), "WebViewInterfaceDaShi");
    }

    private void initWebSetting() {

        WebSettings settings = webView.getSettings();

        // JavaScript is on so that pages and the bridge can run, while DOM storage stays off.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // With no connection this callback leaves the bar alone.
                if (NetUtils.isConnected(ctx)) {
                    if (View.INVISIBLE == mTopProgress.getVisibility()) {
                        mTopProgress.setVisibility(View.VISIBLE);
                    }
                    // From 80 on, only the first callback starts an animated run to 100 and sets
                    // isContinue, so later values do not start a second run. The end listener
                    // clears the flag, which lets the next load finish again. Example: 10 and 50
                    // set the bar directly, 85 starts the run, and 100 is then skipped.
                    if (newProgress >= 80) {
                        if (!isContinue) {
                            mTopProgress.setCurProgress(100, 300, new HProgressBarLoading.OnEndListener() {
                                @Override
                                public void onEnd() {
                                    finishOperation(true);
                                    isContinue = false;
                                }
                            });
                            isContinue = true;
                        }
                    } else {
                        mTopProgress.setNormalProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String mtitle) {
                super.onReceivedTitle(view, mtitle);
                // A title passed in the intent wins; the page title is used only when none was
                // given and titles are shown.
                if (showTitle && TextUtils.isEmpty(title)) {
                    setTopTitle(mtitle);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 证书校验失败时终止加载
             * */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error switches to the slow error animation instead of the normal
                // progress finish.
                errorOperation();
            }
        });

        webView.loadUrl(LoadURL);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition
                    , String mimetype, long contentLength) {
                // Downloads are handed to whichever app handles ACTION_VIEW for the URL rather
                // than being fetched here.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    /**
     * Hides the page and runs the bar to 80 and then to 100, in two steps of 3500 each, so a
     * failed load still ends with a full bar before finishOperation(false) shows the retry text.
     */
    private void errorOperation() {
        webView.setVisibility(View.INVISIBLE);
        // An earlier fade may have hidden the bar, so it is made visible again before it animates.
        if (View.INVISIBLE == mTopProgress.getVisibility()) {
            mTopProgress.setVisibility(View.VISIBLE);
        }

        mTopProgress.setCurProgress(80, 3500, new HProgressBarLoading.OnEndListener() {
            @Override
            public void onEnd() {
                mTopProgress.setCurProgress(100, 3500, new HProgressBarLoading.OnEndListener() {
                    @Override
                    public void onEnd() {
                        finishOperation(false);
                    }
                });
            }
        });
    }

    /**
     * Shared end of both paths: true hides the error text and false shows it. The click listener
     * is set again on every call. A tap hides the text, shows the page that errorOperation hid and
     * reloads it, which starts the progress flow again.
     */
    private void finishOperation(boolean success) {
        mTopProgress.setNormalProgress(100);
        mTvCenterBadnet.setVisibility(success ? View.INVISIBLE : View.VISIBLE);
        mTvCenterBadnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvCenterBadnet.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
        hideProgressWithAnim();
    }

    /**
     * 淡出隐藏顶部进度条
     */
    private void hideProgressWithAnim() {
        AnimationSet animation = getDismissAnim(ctx);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting the bar to INVISIBLE after the fade lets the visibility checks in
                // onProgressChanged and errorOperation show it again on the next load.
                mTopProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mTopProgress.startAnimation(animation);
    }

    /**
     * Builds a 1000 ms fade from opaque to transparent, wrapped in a set so that
     * hideProgressWithAnim can attach its end listener.
     */
    private AnimationSet getDismissAnim(Context mContext) {
        AnimationSet dismiss = new AnimationSet(mContext, null);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(1000);
        dismiss.addAnimation(alpha);
        return dismiss;
    }

    private void findView() {
        webView = (WebView) findViewById(R.id.webView);
        mTopProgress = (HProgressBarLoading) findViewById(R.id.top_progress);
        mTvCenterBadnet = (TextView) findViewById(R.id.tv_center_badnet);

        setBack();
        // The intent title is set now and may be empty; if it is, onReceivedTitle later fills it
        // from the page.
        if (showTitle) {
            setTopTitle(title);
        }

        // The share button appears only when remark is non-empty, and detail is read from the
        // intent at the same moment so that doShare has it ready.
        if (!TextUtils.isEmpty(remark)) {
            detail = getIntentFromBundle("detail");
            ImageView rightIV = (ImageView) findViewById(R.id.tb_rightiv3);
            rightIV.setVisibility(View.VISIBLE);
            rightIV.setImageResource(R.mipmap.share_icon1);
            rightIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareDialog(ctx, new OnItemClickListener() {
                        @Override
                        public void onItemClick(int clickType, int currentP, Object o) {
                            // Dialog item 0 shares with platform code 3, and every other item
                            // shares with 4; ShareUtil gives these codes their meaning.
                            if (clickType == 0) {
                                doShare(3);
                            } else {
                                doShare(4);
                            }
                        }
                    }).show();
                }
            });
        }
    }

    private void doShare(int platform) {
        // The logo is decoded again on each share and sent as the image along with title, detail
        // and remark. Each share outcome shows its own toast.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
        ShareUtil.shareMedia(ctx, platform, title, detail, remark, bitmap, new ShareListener() {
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
