// Stand-in for the preview library's GPreviewActivity (com.previewlibrary): a full-screen black
// previewer paging through the pictures GPreviewBuilder sends (one BasePhotoFragment each),
// starting at the chosen index. A subclass may return a layout from setContentLayout(): it is laid
// over the pages (or, if it holds a ViewPager, that pager is used for the pages).
package com.previewlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class GPreviewActivity extends FragmentActivity {

    static final String KEY_DATA = "previewlibrary_data";
    static final String KEY_INDEX = "previewlibrary_index";

    private final List<BasePhotoFragment> fragments = new ArrayList<>();
    private ViewPager viewPager;

    /** A layout to lay over the pages, or 0 for none. */
    public int setContentLayout() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        View overlay = null;
        if (setContentLayout() != 0) {
            overlay = getLayoutInflater().inflate(setContentLayout(), root, false);
            viewPager = findPager(overlay);
        }
        if (viewPager == null) {
            viewPager = new ViewPager(this);
            viewPager.setId(View.generateViewId());
            root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (overlay != null) {
            root.addView(overlay);
        }
        setContentView(root);

        ArrayList<IThumbViewInfo> data = getIntent().getParcelableArrayListExtra(KEY_DATA);
        if (data != null) {
            for (IThumbViewInfo item : data) {
                fragments.add(BasePhotoFragment.getInstance(item));
            }
        }
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra(KEY_INDEX, 0));
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public List<BasePhotoFragment> getFragments() {
        return fragments;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The stub closes at once with no transition. The library first animates the current picture
     * back to its thumbnail's bounds, which IThumbViewInfo.getBounds supplies.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
