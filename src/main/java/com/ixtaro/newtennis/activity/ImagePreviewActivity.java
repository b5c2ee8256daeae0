/*
 * Shows a swipeable, zoomable gallery of images. The list comes from the "imgs" intent extra, a
 * serializable ArrayList of ImageBean, and the starting page comes from "index". The PagerAdapter
 * creates one PhotoView per page, using the view itself as the page key, and loads each bean's url
 * into it. A page listener keeps the "current/total" counter in step with the pager. Tapping any
 * image closes the screen with no transition animation.
 */
package com.ixtaro.newtennis.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.ImageBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;

import java.util.ArrayList;

/**
 * 图片预览
 */
public class ImagePreviewActivity extends BaseActivity {

    private ViewPager mPager;
    /**
     * Starts as an empty list, so the size checks in initView still work when no "imgs" extra is
     * passed.
     */
    private ArrayList<ImageBean> mImageBeens = null;
    /**
     * The zero-based page to open first, read from the "index" extra. It defaults to 0.
     */
    private int currentIndex = 0;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepreview);
        /************** 设置状态栏颜色 ***************/
        setStatusBarLightMode(false, R.color.transparent, R.color.black, 0, true);
        initView();
    }

    private void initView() {
        setBack();
        mPager = findViewById(R.id.pager);
        tv_index = findViewById(R.id.tv_index);

        mImageBeens = new ArrayList<>();
        if (getIntent().hasExtra("imgs")) {
            mImageBeens = (ArrayList<ImageBean>) getIntent().getSerializableExtra("imgs");
        }
        if (getIntent().hasExtra("index")) {
            currentIndex = getIntent().getIntExtra("index", 0);
        }
        // The counter is hidden when there is exactly one image, since "1/1" adds nothing.
        tv_index.setVisibility(mImageBeens.size() == 1 ? View.GONE : View.VISIBLE);
        // The text always starts at page 1. The page listener is registered before setCurrentItem
        // runs, so it rewrites the counter when the pager moves to a non-zero start index.
        tv_index.setText(String.format(getString(R.string.app_str3), 1, mImageBeens.size()));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageBeens == null ? 0 : mImageBeens.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the PhotoView itself, so an identity comparison is
                // enough to match a page to its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView view = new PhotoView(ctx);
                view.enable();
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each page gets a new PhotoView that fits the image inside its bounds and loads
                // the bean at this position.
                ImageLoaderFactory.displayImage(ctx, mImageBeens.get(position).url, view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on any page closes the whole gallery.
                        finish();
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added, so pages the pager releases do not
                // pile up in the container.
                container.removeView((View) object);
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is zero-based, so 1 is added. For example, the third of five images
                // shows as 3 and 5 in the app_str3 format.
                tv_index.setText(String.format(getString(R.string.app_str3), position + 1, mImageBeens.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPager.setCurrentItem(currentIndex);
        // Sets the offscreen limit to the number of images, so pages already loaded stay attached
        // and their images are not loaded again when the user swipes back.
        mPager.setOffscreenPageLimit(mImageBeens.size());
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the closing transition has no animation.
        overridePendingTransition(0, 0);
    }
}
