/*
 * Shows three sort choices (distance, default and price), highlights the one passed in as sort,
 * and returns the tapped choice to the caller with result code 101. setSelectStatue updates both
 * the sort field and the row highlight, and onClick returns that same field. As a result, the
 * value sent back is the one last highlighted.
 */
package com.ixtaro.newtennis.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;

/**
 * 场地搜索 - 切换排序
 *
 */
public class ChangeSortActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = ChangeSortActivity.class.getSimpleName();

    public final static int SORT_DISTANCE = 1;
    public final static int SORT_DEFAULT = 2;
    public final static int SORT_PRICE = 3;

    private TextView sortTV1;
    private ImageView sortIV1;
    private TextView sortTV2;
    private ImageView sortIV2;
    private TextView sortTV3;
    private ImageView sortIV3;

    private int sort = SORT_DEFAULT;//排序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changesort);
        // Falls back to SORT_DEFAULT when the caller passes no sort. An int outside 1 to 3 leaves
        // every row unhighlighted.
        sort = getIntFromBundle("sort", SORT_DEFAULT);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        sortIV1 = (ImageView) findViewById(R.id.sortIV1);
        sortIV2 = (ImageView) findViewById(R.id.sortIV2);
        sortIV3 = (ImageView) findViewById(R.id.sortIV3);

        sortTV1 = (TextView) findViewById(R.id.sortTV1);
        sortTV2 = (TextView) findViewById(R.id.sortTV2);
        sortTV3 = (TextView) findViewById(R.id.sortTV3);

        findViewById(R.id.sortll1).setOnClickListener(this);
        findViewById(R.id.sortll2).setOnClickListener(this);
        findViewById(R.id.sortll3).setOnClickListener(this);

        setSelectStatue(sort);
    }

    /**
     * All three rows are cleared first and then only the row for sort is marked, so at most one
     * row is highlighted at a time.
     */
    private void setSelectStatue(int sort) {
        this.sort = sort;

        sortTV1.setSelected(false);
        sortTV2.setSelected(false);
        sortTV3.setSelected(false);

        sortIV1.setVisibility(View.GONE);
        sortIV2.setVisibility(View.GONE);
        sortIV3.setVisibility(View.GONE);

        switch (sort) {
            case SORT_DISTANCE:
                sortTV1.setSelected(true);
                sortIV1.setVisibility(View.VISIBLE);
                break;
            case SORT_DEFAULT:
                sortTV2.setSelected(true);
                sortIV2.setVisibility(View.VISIBLE);
                break;
            case SORT_PRICE:
                sortTV3.setSelected(true);
                sortIV3.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // A tap on any row confirms at once: the choice is stored and the screen closes, with no
        // separate confirm step.
        switch (view.getId()) {
            case R.id.sortll1:
                setSelectStatue(SORT_DISTANCE);
                break;
            case R.id.sortll2:
                setSelectStatue(SORT_DEFAULT);
                break;
            case R.id.sortll3:
                setSelectStatue(SORT_PRICE);
                break;
        }
        Intent intent = new Intent();
        intent.putExtra("sort",sort);
        setResult(101,intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-out that mirrors the slide-in from onCreate.
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);

    }
}
