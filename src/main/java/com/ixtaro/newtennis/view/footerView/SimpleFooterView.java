/*
 * Builds a centred row in code, a small spinner beside a grey line of text, and switches state by
 * toggling the spinner and replacing the text. The loading state shows both parts; the no-more,
 * error and empty states hide the spinner and show only a message. The constructor ends in the
 * loading state, so a new footer shows the spinner until another state is set.
 */
package com.ixtaro.newtennis.view.footerView;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtaro.newtennis.R;

/**
 * List footer: a small spinner with "加载中..." while the next page loads, or a line of text when
 * nothing more can load; noText() says there is nothing at all.
 */
public class SimpleFooterView extends LinearLayout implements FooterViewListener {

    private ProgressBar progressBar;
    private TextView textView;

    public SimpleFooterView(Context context) {
        this(context, null);
    }

    public SimpleFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams barParams = new LayoutParams(dp(16), dp(16));
        barParams.rightMargin = dp(8);
        addView(progressBar, barParams);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(ContextCompat.getColor(context, R.color.tv_gray999));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Sets the starting state; without this call the spinner would run beside an empty text.
        onLoadingMore();
    }

    private int dp(float value) {
        // The cast truncates toward zero, so fractional pixels are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onLoadingMore() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setText("加载中...");
    }

    @Override
    public void onNoMore() {
        onNoMore("没有更多了");
    }

    @Override
    public void onNoMore(CharSequence noMoreMsg) {
        // GONE rather than INVISIBLE, so the text stays centred without the spinner's width and
        // margin.
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(noMoreMsg);
    }

    @Override
    public void onError(CharSequence errorMsg) {
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(errorMsg);
    }

    @Override
    public void onNetChange(boolean isNetConnect) {
        // A restored connection changes nothing; the error text stays until another state is set.
        if (!isNetConnect) {
            onError("网络连接不可用");
        }
    }

    /**
     * Empty state of a comment list: no spinner, "暂无评论".
     */
    public void noText() {
        onNoMore("暂无评论");
    }
}
