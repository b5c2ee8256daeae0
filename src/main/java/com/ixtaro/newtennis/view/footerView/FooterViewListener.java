/*
 * Callbacks for a list footer's loading-more, no-more and error states, and for network
 * connectivity changes.
 */
package com.ixtaro.newtennis.view.footerView;

/**
 * 列表底部加载状态及网络连接状态监听
 */

public interface FooterViewListener {

    void onLoadingMore();

    void onNoMore();

    void onNoMore(CharSequence noMoreMsg);

    void onError(CharSequence errorMsg);

    void onNetChange(boolean isNetConnect);
}
