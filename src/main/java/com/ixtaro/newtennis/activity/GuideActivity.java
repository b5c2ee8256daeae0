/*
 * Shows the guide images in a ViewPager and reveals the start button only while the last page is
 * selected. Tapping the button opens MainActivity without animation and closes this page. The
 * pager builds an ImageView for each page on demand and removes it when the pager drops the page.
 */
package com.ixtaro.newtennis.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.IntentUtil;

/**
 * 首次启动的引导页：左右滑动几张引导图，最后一页点"立即体验"进入主页。
 * 只显示一次由 SplashActivity 的 SP 键 showGuide 控制。
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = GuideActivity.class.getSimpleName();

    /**
     * The page count and the last-page check both come from this array's length; with three
     * images, the button shows at position 2.
     */
    private static final int[] GUIDE_IMAGES = {R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3};

    private TextView startTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setStatusBarLightMode(true, R.color.transparent, 0, true);

        startTV = (TextView) findViewById(R.id.startTV);
        startTV.setOnClickListener(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GUIDE_IMAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each call creates a new view and destroyItem removes it, so page views are not
                // reused.
                imageView.setImageResource(GUIDE_IMAGES[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs only when the selected page changes, so the button's state before the first
                // swipe comes from the layout; swiping back from the last page hides it again.
                startTV.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTV:
                IntentUtil.startActivityNoAnim(ctx, MainActivity.class);
                // Finishing here keeps back from returning to the guide from the home page.
                finish();
                break;
        }
    }

    @Override
    public boolean isSlideBack() {
        return false;
    }
}
