/*
 * Shows the rights of one membership level as up to three tappable items, and opens the matching
 * screen when an item is tapped. The views must be inflated and bound in findViewId before
 * updateUI can store any data. updateUI keeps the level bean and the user level in fields, and the
 * lookups and the click handler all read from those fields. Each right is picked by its targettype
 * string, and its status string sets the icon selection, the badge visibility and the text color.
 * A result from the course screen sets a flag that stops that screen from being opened again.
 */
package com.ixtaro.newtennis.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.userinfo.level.LevelCouponActivity;
import com.ixtaro.newtennis.activity.userinfo.level.LevelCourseNewActivity;
import com.ixtaro.newtennis.activity.userinfo.level.LevelCourseNewOkActivity;
import com.ixtaro.newtennis.bean.LevelDataBean;
import com.ixtaro.newtennis.common.BaseFragment;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The fragment is its own click listener, so one onClick handles every item and tells them apart
 * by view id.
 */
public class LevelFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = LevelFragment.class.getSimpleName();
    private TextView countTV;
    private LinearLayout itemll1, itemll2, itemll3;
    private ImageView libaoIV, courseIV, coupIV;
    private TextView libaoNumTV, libaoTV, courseNumTV,
            courseTV, coupNumTV, coupinfoTV, coupTV;
    private LinearLayout datall, nodatall;
    /**
     * Set only by updateUI and null until then; onClick checks it before it looks up any rights.
     */
    private LevelDataBean.LevelListBean mLevelDataBean;
    /**
     * The user's level as a string; it is compared numerically with the bean's level to decide
     * whether coupon actions still apply.
     */
    private String userLevel;

    /**
     * Becomes true once the course screen returns request and result code 10; while it is true,
     * tapping the course item in status "0" opens nothing.
     */
    private boolean isBaoMin = false;

    /**
     * Stores the given string in the fragment arguments under the key "date".
     */
    public static LevelFragment newInstance(String date) {
        LevelFragment sportFragment = new LevelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        sportFragment.setArguments(bundle);
        return sportFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_level, container, false);
    }

    /**
     * Caches the views that the update and click code use; getView() must already be non-null, so
     * this runs after onCreateView. Item 4 and the upgrade text are wired for clicks but not kept
     * in fields.
     */
    @Override
    protected void findViewId() {
        countTV = getView().findViewById(R.id.countTV);
        itemll1 = getView().findViewById(R.id.itemll1);
        libaoIV = getView().findViewById(R.id.libaoIV);
        libaoNumTV = getView().findViewById(R.id.libaoNumTV);
        libaoTV = getView().findViewById(R.id.libaoTV);

        itemll2 = getView().findViewById(R.id.itemll2);
        courseIV = getView().findViewById(R.id.courseIV);
        courseNumTV = getView().findViewById(R.id.courseNumTV);
        courseTV = getView().findViewById(R.id.courseTV);

        itemll3 = getView().findViewById(R.id.itemll3);
        coupIV = getView().findViewById(R.id.coupIV);
        coupNumTV = getView().findViewById(R.id.coupNumTV);
        coupTV = getView().findViewById(R.id.coupTV);
        coupinfoTV = getView().findViewById(R.id.coupinfoTV);

        datall = getView().findViewById(R.id.datall);
        nodatall = getView().findViewById(R.id.nodatall);
        itemll1.setOnClickListener(this);
        itemll2.setOnClickListener(this);
        itemll3.setOnClickListener(this);
        getView().findViewById(R.id.itemll4).setOnClickListener(this);
        getView().findViewById(R.id.shenjiTV).setOnClickListener(this);

    }

    @Override
    protected void init() {

    }

    /**
     * Needs a non-null dataBean with a non-null rightsList. An empty list shows only the no-data
     * panel and leaves the three items as they were.
     */
    public void updateUI(String userLevel, LevelDataBean.LevelListBean dataBean) {
        // countTV is non-null only after findViewId, so a call made before the views are bound
        // discards the data.
        if (countTV != null) {
            mLevelDataBean = dataBean;
            this.userLevel = userLevel;
            if (dataBean.rightsList.size() == 0) {
                nodatall.setVisibility(View.VISIBLE);
                datall.setVisibility(View.GONE);
            } else {
                nodatall.setVisibility(View.GONE);
                datall.setVisibility(View.VISIBLE);
                // The cast truncates the summed amount: 12.5 plus 30 gives 42.5, which is shown as
                // 42.
                coupinfoTV.setText(String.format(Locale.getDefault(), "优惠福利月月领，每月可领%d元优惠券", (int) getCoupMoney()));

                // Takes the first right with targettype "0". Status "2" greys the text and
                // deselects the icon, and only status "0" shows the badge.
                LevelDataBean.LevelListBean.RightsListBean bean1 = getRightBean("0");
                if (bean1 != null) {
                    itemll1.setVisibility(View.VISIBLE);
                    libaoIV.setSelected(!"2".equals(bean1.status));
                    libaoNumTV.setVisibility("0".equals(bean1.status) ? View.VISIBLE : View.GONE);
                    libaoTV.setText(bean1.rightsName);

                    if ("2".equals(bean1.status))
                        libaoTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    else
                        libaoTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                } else {
                    itemll1.setVisibility(View.GONE);
                }

                LevelDataBean.LevelListBean.RightsListBean bean2 = getRightBean("2");
                if (bean2 != null) {
                    itemll2.setVisibility(View.VISIBLE);
                    courseIV.setSelected(!"2".equals(bean2.status));
                    courseNumTV.setVisibility("0".equals(bean2.status) ? View.VISIBLE : View.GONE);
                    courseTV.setText(bean2.rightsName);
                    if ("2".equals(bean2.status))
                        courseTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    else
                        courseTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                } else {
                    itemll2.setVisibility(View.GONE);
                }

                // Several coupon rights can exist, and their counts are added: couponCount "2" and
                // "3" give 5, so the label reads 优惠券*5. A total of zero hides the item even when
                // coupon rights exist.
                ArrayList<LevelDataBean.LevelListBean.RightsListBean> bean3s = getRightListBean("1");
                int num = 0;
                for (int i = 0; i < bean3s.size(); i++) {
                    num += StringUtils.string2Int(bean3s.get(i).couponCount);
                }
                if (num > 0) {
                    // Only the first coupon right drives the icon, the badge and the color; it is
                    // the same object that getRightBean("1") returns in onClick.
                    LevelDataBean.LevelListBean.RightsListBean bean3 = bean3s.get(0);
                    itemll3.setVisibility(View.VISIBLE);
                    // When the user's level number is above this level's, the first coupon right's
                    // status is overwritten with "2" in the stored bean, so it stays grey on later
                    // updates with the same bean.
                    if (StringUtils.string2Int(userLevel) > StringUtils.string2Int(mLevelDataBean.level)) {
                        bean3.status = "2";
                    }
                    coupIV.setSelected(!"2".equals(bean3.status));
                    coupNumTV.setVisibility("0".equals(bean3.status) ? View.VISIBLE : View.GONE);
                    coupTV.setText("优惠券*" + num);
                    if ("2".equals(bean3.status))
                        coupTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    else
                        coupTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                } else {
                    itemll3.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Collects, in list order, every right whose targettype equals type. It returns an empty list
     * when none match, so callers can loop without a null check.
     */
    private ArrayList<LevelDataBean.LevelListBean.RightsListBean> getRightListBean(String type) {
        ArrayList<LevelDataBean.LevelListBean.RightsListBean> rights = new ArrayList<>();
        for (int i = 0; i < mLevelDataBean.rightsList.size(); i++) {
            if (type.equals(mLevelDataBean.rightsList.get(i).targettype)) {
                rights.add(mLevelDataBean.rightsList.get(i));
            }
        }
        return rights;
    }

    /**
     * Adds couponSumExpense over every right with targettype "1"; returns 0 when there are none.
     */
    private float getCoupMoney() {
        float money = 0;
        for (int i = 0; i < mLevelDataBean.rightsList.size(); i++) {
            if ("1".equals(mLevelDataBean.rightsList.get(i).targettype)) {
                money += StringUtils.string2float(mLevelDataBean.rightsList.get(i).couponSumExpense);
            }
        }
        return money;
    }

    /**
     * Returns the first right in list order with the given targettype, or null when none matches.
     */
    private LevelDataBean.LevelListBean.RightsListBean getRightBean(String type) {
        for (int i = 0; i < mLevelDataBean.rightsList.size(); i++) {
            if (type.equals(mLevelDataBean.rightsList.get(i).targettype)) {
                return mLevelDataBean.rightsList.get(i);
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // A new bundle is built for each tap and filled only by the branch that runs.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.itemll1:
                if (mLevelDataBean == null) {
                }
                break;
            // Status "0" opens the course screen for a result with request code 10 and hides the
            // badge, unless isBaoMin is already set. Status "1" opens the confirmation screen
            // without waiting for a result. Any other status does nothing.
            case R.id.itemll2:
                if (mLevelDataBean != null) {
                    LevelDataBean.LevelListBean.RightsListBean rightsListBean2 = getRightBean("2");
                    if (rightsListBean2 != null) {
                        bundle.putString("rightsid", rightsListBean2.rightsid);
                        if ("0".equals(rightsListBean2.status)) {
                            if (!isBaoMin) {
                                courseNumTV.setVisibility(View.GONE);
                                IntentUtil.startActivityForResult(this, LevelCourseNewActivity.class, 10, bundle);
                            }
                        } else if ("1".equals(rightsListBean2.status)) {
                            IntentUtil.startActivity(ctx, LevelCourseNewOkActivity.class, bundle);
                        }
                    }
                }
                break;
            // Uses the same level check as updateUI, so a user above this level gets no response.
            // Statuses "0" and "1" both open the coupon screen with the right's id, and "0" also
            // hides the badge.
            case R.id.itemll3:
                if (mLevelDataBean != null) {
                    LevelDataBean.LevelListBean.RightsListBean rightsListBean1 = getRightBean("1");
                    if (rightsListBean1 != null) {
                        if (StringUtils.string2Int(userLevel) <= StringUtils.string2Int(mLevelDataBean.level)) {
                            bundle.putString("rightsid", rightsListBean1.rightsid);
                            if ("0".equals(rightsListBean1.status)) {
                                IntentUtil.startActivity(ctx, LevelCouponActivity.class, bundle);
                                coupNumTV.setVisibility(View.GONE);
                            } else if ("1".equals(rightsListBean1.status)) {
                                IntentUtil.startActivity(ctx, LevelCouponActivity.class, bundle);
                            }

                        }
                    }
                }
                break;
            case R.id.itemll4:

                break;
            // Opens the upgrade guide in the web screen and passes the url, the title and a flag
            // that hides the screen's own title.
            case R.id.shenjiTV:
                bundle.putString("url", "http://www.levels.example/api/ydb/level.html");
                bundle.putString("title", "升级攻略");
                bundle.putBoolean("showTitle", false);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 10; any other result, including a cancel, leaves the flag unchanged.
        if (requestCode == 10 && resultCode == 10) {
            isBaoMin = true;

        }

    }
}
