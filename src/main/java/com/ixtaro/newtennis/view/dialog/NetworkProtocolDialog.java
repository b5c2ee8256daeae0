/*
 * Zoom-animated notice dialog that does not close on outside touches. Its text joins three string
 * resources, and the middle one is styled as a blue clickable span on white. Clicking the span
 * opens WebActivity with a fixed url and title in a Bundle. The cancel view gets a rounded
 * pressed-state background and dismisses the dialog.
 */
package com.ixtaro.newtennis.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.utils.IntentUtil;

import org.liushui.textstyleplus.ClickListener;
import org.liushui.textstyleplus.StyleBuilder;

public class NetworkProtocolDialog extends BaseDialog<NetworkProtocolDialog> {


    private TextView contentTV;
    public NetworkProtocolDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new ZoomInEnter().duration(300L));
        setCanceledOnTouchOutside(false );
        dismissAnim(new ZoomOutExit());
        View rootView = View.inflate(mContext, R.layout.dialog_networkprotocol, null);
        contentTV = (TextView) rootView.findViewById(R.id.contentTV);
        // text() adds a plain segment. addTextStyle opens a styled segment whose colours and click
        // apply until commit(). The final text() appends the closing plain segment, and show()
        // renders everything into contentTV.
        new StyleBuilder().text(getContext().getResources().getString(R.string.netprotocol1))
                .addTextStyle(getContext().getResources().getString(R.string.netprotocol2))
                .backgroundColor(Color.parseColor("#ffffff"))
                .textColor(Color.parseColor("#2196f3"))
                .click(new ClickListener() {
                    @Override
                    public void click(String s) {
                        // WebActivity reads the page address and heading from the "url" and
                        // "title" keys.
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://portal.example/api/internetApplication.html");
                        bundle.putString("title", "移动互联网应用程序信息服务管理规定");
                        // The cast requires the dialog to be built with an Activity context; any
                        // other Context throws ClassCastException when the span is clicked.
                        IntentUtil.startActivity((Activity) mContext, WebActivity.class,bundle);
                    }
                })
                .commit()
                .text(getContext().getResources().getString(R.string.netprotocol3))
                .show(contentTV);
        TextView cancleTV = (TextView) rootView.findViewById(R.id.cancelTV);
        // Builds a rounded state selector from white and a light grey so the cancel view shows
        // press feedback.
        cancleTV.setBackground(CornerUtils.btnSelector(4f, Color.parseColor("#ffffff"), Color.parseColor("#E3E3E3"), -1));
        cancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void setUiBeforShow() {

    }
}
