/*
 * Checks WebActivity and HelpActivity. Each loads its url extra into the WebView and sets its
 * title bar from the extras. Each also registers a JsInterface under a name that bridge fetches
 * from the WebView's shadow. Calling showInfoFromJs must start the screen named by its arguments,
 * or a fixed screen when it gets none. Other tests cover an empty url, refused with a toast, and a
 * load error that shows a retry label until a reload reaches full progress.
 */
package com.ixtaro.newtennis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.article.ArticleEditActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.FeedBackActivity;
import com.ixtaro.newtennis.activity.userinfo.HelpActivity;
import com.ixtaro.newtennis.activity.userinfo.NewStrategyActivity;
import com.ixtaro.newtennis.utils.JsInterface;

import org.junit.Test;

/** Web pages: WebActivity (from banners and links) and HelpActivity (帮助中心 on the mine tab). */
public class WebTest extends ScreenTest {

    /**
     * Returns the class of the next activity started from that activity, so each call takes one
     * intent off the queue.
     */
    private String startedClass(Activity from) {
        return nextStarted(from).getComponent().getClassName();
    }

    private static JsInterface bridge(Activity page, String name) {
        // Returns the object the page registered on its WebView under the given name, cast to
        // JsInterface.
        return (JsInterface) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface(name);
    }

    @Test
    public void aPageShowsItsUrlAndTitleAndItsJsBridgeOpensTargets() throws Exception {
        String url = server.url() + "/files/open.html";
        // The extras a type 4 banner passes (BannerJumpUtil).
        WebActivity page = open(WebActivity.class, new Intent().putExtra("url", url).putExtra("title", "春季公开赛")
                .putExtra("remark", url).putExtra("detail", "报名开始").putExtra("showTitle", false));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.tb_ctv).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tb_rightiv3).getVisibility());

        page = open(WebActivity.class, new Intent().putExtra("url", url).putExtra("title", "用户协议"));
        assertEquals("用户协议", text(page, R.id.tb_ctv));
        assertEquals(View.GONE, page.findViewById(R.id.tb_rightiv3).getVisibility());
        // Arguments 5 and s1 open a venue with s1 as stadiumid. With no arguments, the editor
        // opens instead.
        bridge(page, "WebViewInterfaceDaShi").showInfoFromJs(new String[]{"5", "s1"});
        Intent venue = nextStarted(page);
        assertEquals(GroundInfoActivity.class.getName(), venue.getComponent().getClassName());
        assertEquals("s1", venue.getStringExtra("stadiumid"));
        bridge(page, "WebViewInterfaceDaShi").showInfoFromJs();
        assertEquals(ArticleEditActivity.class.getName(), startedClass(page));
    }

    @Test
    public void anEmptyUrlIsRefused() {
        WebActivity page = open(WebActivity.class, new Intent().putExtra("title", "活动"));
        assertEquals("网页链接为空", lastToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theHelpPageOffersFeedbackAndItsOwnBridge() {
        String url = server.url() + "/files/help.html";
        HelpActivity help = open(HelpActivity.class, new Intent().putExtra("url", url).putExtra("title", "帮助中心"));
        assertEquals("帮助中心", text(help, R.id.tb_ctv));
        assertEquals(url, shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("意见反馈", text(help, R.id.tb_rtv));
        click(help, R.id.tb_rtv);
        assertEquals(FeedBackActivity.class.getName(), startedClass(help));
        bridge(help, "WebViewInterface").showInfoFromJs();
        assertEquals(NewStrategyActivity.class.getName(), startedClass(help));
    }

    @Test
    public void retryingAFailedPageShowsThePageAgain() {
        String url = server.url() + "/files/open.html";
        WebActivity page = open(WebActivity.class, new Intent().putExtra("url", url).putExtra("title", "活动"));
        WebView web = page.findViewById(R.id.webView);
        // A host lookup error followed by eight seconds of idle leaves the page invisible and the
        // bad-network label shown.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        idleFor(8000);
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_center_badnet).getVisibility());

        // Tapping the label reloads the page. Progress 100, then two seconds of idle, brings the
        // page back and hides the label.
        click(page, R.id.tv_center_badnet);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        idleFor(2000);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_center_badnet).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
