/*
 * Shows help content in the inherited web view and adds a top-bar feedback link that opens
 * FeedBackActivity. A JsInterface registered under the name WebViewInterface lets page scripts
 * call back into the app. Click type 1 opens NewStrategyActivity. Click type 0 shows a call dialog
 * for the first string the page passes.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JsInterface;
import com.ixtaro.newtennis.view.dialog.UIDialog;

public class HelpActivity extends WebActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Replaces the back icon of the inherited toolbar with this screen's own image.
        ImageView backIV = (ImageView) findViewById(R.id.tb_backiv_);
        backIV.setImageResource(R.mipmap.back_icon);


        JsInterface jsInterface = new JsInterface(ctx, new OnItemClickListener<String[]>() {
            @Override
            public void onItemClick(int clickType, int currentPosition, String[] item) {
                if(clickType==1){
                    IntentUtil.startActivity(ctx,NewStrategyActivity.class);
                }else if(clickType==0){
                    UIDialog.showTelDialogAndRequestPremission(ctx,item[0],item[0]);
                }
            }

        });
        // Android exposes an added JavaScript object to pages only from their next load onward.
        webView.addJavascriptInterface(jsInterface, "WebViewInterface");
    }

    private void initView() {
        setTopRightTitle("意见反馈").setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tb_rtv) {
            IntentUtil.startActivity(ctx, FeedBackActivity.class);
        }
    }
}
