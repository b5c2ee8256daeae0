/*
 * Shows one match's details. initData runs once the lazily created view exists: it looks up the
 * text views and sets up the web view. updateUI later fills those views from a MatchInfoBean,
 * formatting the start and deadline timestamps with DateUtil and wrapping the HTML detail in a
 * page. updateUI writes to fields that initData assigns, so it must not run before initData.
 */
package com.ixtaro.newtennis.fragment.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.MatchInfoBean;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.utils.DateUtil;

public class Match_Info extends LazyBaseFragment{
    public final static String TAG = Match_Info.class.getSimpleName();
    private TextView nameTV,organizerTV,contactTV,startDateTV,endDateTV,addressTV;
    private WebView webview;

    public static Match_Info newInstance() {
        return new Match_Info();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // machinery adds the returned view itself.
        return inflater.inflate(R.layout.match_info, container, false);
    }

    @Override
    protected void initData() {
        // getView() returns the view built by initView, so these lookups only work after that view
        // has been created.
        nameTV = (TextView)getView().findViewById(R.id.nameTV);
        organizerTV = (TextView)getView().findViewById(R.id.organizerTV);
        contactTV = (TextView)getView().findViewById(R.id.contactTV);
        startDateTV = (TextView)getView().findViewById(R.id.startDateTV);
        endDateTV = (TextView)getView().findViewById(R.id.endDateTV);
        addressTV = (TextView)getView().findViewById(R.id.addressTV);
        initWeb();
    }
    private void initWeb(){
        webview = (WebView) getView().findViewById(R.id.webview);
        webview.setFocusable(false);
        // JavaScript is enabled for whatever scripts the detail HTML contains. Zoom is turned off
        // both as a gesture and as on-screen controls.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setBuiltInZoomControls(false);
        // The wide viewport makes the WebView honour the viewport meta tag that getHtmlData adds,
        // and single-column layout fits text to the screen width.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    public void updateUI(MatchInfoBean mMatchInfoBean) {
        // A null bean leaves every view with its previous text.
        if(mMatchInfoBean!=null){
            nameTV.setText(mMatchInfoBean.name);
            organizerTV.setText("主办方："+mMatchInfoBean.organizer);
            contactTV.setText("联系人："+mMatchInfoBean.custname);
            startDateTV.setText("比赛时间："+ DateUtil.stamp2Date(mMatchInfoBean.startexecutetime,"yyyy年M月d日  HH:mm"));
            endDateTV.setText("报名截止时间："+DateUtil.stamp2Date(mMatchInfoBean.deadlinetime,"yyyy年M月d日  HH:mm") );
            addressTV.setText("比赛地点："+mMatchInfoBean.address);
            // The detail fragment is rendered as UTF-8 text/html after getHtmlData wraps it in a
            // full page.
            webview.loadDataWithBaseURL("", getHtmlData(mMatchInfoBean.detail), "text/html", "UTF-8", null);

        }

    }
    /**
     * Wraps a body fragment in a page whose viewport equals the device width with scaling locked.
     * The img rule caps images at 100% of that width while keeping their aspect ratio, so a
     * 2000px-wide picture shrinks to fit the screen instead of forcing horizontal scrolling.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }


}
