// Stand-in for com.youth.banner.BannerConfig (Banner 1.4 library): banner styles.
package com.youth.banner;

public class BannerConfig {
    /** A row of dots at the bottom, the current page's dot highlighted. */
    public static final int CIRCLE_INDICATOR = 1;
}
