// Stand-in for com.youth.banner.listener.OnBannerListener (Banner 1.4 library): reports a tap on a
// banner picture by its index in the image list.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
