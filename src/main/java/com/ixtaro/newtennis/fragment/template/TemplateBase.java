/*
 * Renders an article preview page inside a fragment whose host must be ArticlePreviewActivity,
 * since every access to ctx casts to it. Subclasses supply only the layout and, optionally, the
 * text colour choice. initData binds the views, builds a horizontal player list and a vertical
 * article list, then pulls the title, articles and header bean from the host activity's fields.
 * setData can be called again later to refresh the header, and scroll events are forwarded back to
 * the host.
 */
package com.ixtaro.newtennis.fragment.template;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.article.ArticlePreviewActivity;
import com.ixtaro.newtennis.bean.ArticleBean;
import com.ixtaro.newtennis.bean.ArticleDataBean;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.RoundImageView;
import com.ixtaro.newtennis.view.ScrollRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.SpaceItemDecoration2;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public abstract class TemplateBase extends LazyBaseFragment {
    public static final String TAG = TemplateBase.class.getSimpleName();
    /**
     * The returned layout must contain every id looked up in initData and
     * initPlayRV/initArticleRV, because the lookups are used without null checks.
     */
    protected abstract int getLayoutRes();

    /**
     * mPlayAdapter backs the player row and mAreticleApadter backs the article list; both are
     * created in the init methods and must exist before updateUI or setData run.
     */
    private CommonRecyclerAdapter mPlayAdapter, mAreticleApadter;
    private NestedScrollView nesScrollView;
    private ScrollRecyclerView playerRV;
    private RecyclerView articleRV;
    private ArrayList<ArticleBean> articleBeans;
    private ArrayList<ArticleDataBean.EnrollListBean> mPlayBeans;

    private LinearLayout recordll;
    private ImageView headIV, weatherbgIV, recordHeadIV1, recordHeadIV2, recordHeadIV3;
    private TextView titleTV, nameTV, dateTV, weatherNumTV, weatherTV, wdateTV, waddressTV, recordNameTV1, recordScoreTV1, recordNameTV2, recordScoreTV2, recordNameTV3, recordScoreTV3;
    private View activityll;

    /**
     * Indexed by StringUtils.getWeatherIndex in setData; with seven entries, only results 0 to 6
     * are valid indexes.
     */
    private int[] weatherBgResId = {R.mipmap.twbg_feng, R.mipmap.twbg_qingtian, R.mipmap.twbg_duoyun, R.mipmap.twbg_qinzhuanduoyun, R.mipmap.twbg_yutian, R.mipmap.twbg_leiyu, R.mipmap.twbg_xue};

    @Override
    protected View initView(LayoutInflater inflater,
                            ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    /**
     * Subclasses return true to switch player names and article text to R.color.write instead of
     * the gray colours used in the adapters.
     */
    protected boolean isWrite() {
        return false;
    }

    @Override
    protected void initData() {
        // Every lookup goes through getView(), so this must run only after the view from initView
        // is attached to the fragment.
        nesScrollView = (NestedScrollView) getView().findViewById(R.id.nesScrollView);
        titleTV = (TextView) getView().findViewById(R.id.titleTV);
        recordll = (LinearLayout) getView().findViewById(R.id.recordll);
        headIV = (ImageView) getView().findViewById(R.id.headIV);
        nameTV = (TextView) getView().findViewById(R.id.nameTV);
        dateTV = (TextView) getView().findViewById(R.id.dateTV);
        weatherNumTV = (TextView) getView().findViewById(R.id.weatherNumTV);
        weatherTV = (TextView) getView().findViewById(R.id.weatherTV);
        wdateTV = (TextView) getView().findViewById(R.id.wdateTV);
        waddressTV = (TextView) getView().findViewById(R.id.waddressTV);
        weatherbgIV = (ImageView) getView().findViewById(R.id.weatherbgIV);
        recordHeadIV1 = (ImageView) getView().findViewById(R.id.recordHeadIV1);
        recordNameTV1 = (TextView) getView().findViewById(R.id.recordNameTV1);
        recordScoreTV1 = (TextView) getView().findViewById(R.id.recordScoreTV1);
        recordHeadIV2 = (ImageView) getView().findViewById(R.id.recordHeadIV2);
        recordNameTV2 = (TextView) getView().findViewById(R.id.recordNameTV2);
        recordScoreTV2 = (TextView) getView().findViewById(R.id.recordScoreTV2);
        recordHeadIV3 = (ImageView) getView().findViewById(R.id.recordHeadIV3);
        recordNameTV3 = (TextView) getView().findViewById(R.id.recordNameTV3);
        recordScoreTV3 = (TextView) getView().findViewById(R.id.recordScoreTV3);
        activityll = getView().findViewById(R.id.activityll);
        // Order matters: both adapters are built before updateUI, which calls replaceAll on them
        // (directly and through setData), so swapping these calls would throw a
        // NullPointerException.
        initPlayRV();
        initArticleRV();
        updateUI();
        // Every scroll offset is passed straight to the host activity; the cast throws
        // ClassCastException under any other host.
        nesScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                ((ArticlePreviewActivity) ctx).onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
    }

    private void updateUI() {
        // Reads the shared state the host activity exposes in its public fields title,
        // articleBeans and articleDataBean.
        String title = ((ArticlePreviewActivity) ctx).title;
        titleTV.setText(title);
        articleBeans = ((ArticlePreviewActivity) ctx).articleBeans;
        // The articleBeans field now points at the activity's list instead of the empty one made
        // in initArticleRV.
        mAreticleApadter.replaceAll(articleBeans);
        ArticleDataBean articleDataBean = ((ArticlePreviewActivity) ctx).articleDataBean;
        setData(articleDataBean);
    }

    public void setData(ArticleDataBean articleDataBean) {
        // A non-null nesScrollView shows initData has run; earlier calls do nothing, and updateUI
        // later reapplies the activity's bean.
        if (nesScrollView != null) {
            if (articleDataBean == null) {
                // With no bean, only the current user's avatar, name and today's date are filled;
                // the other views keep their layout defaults.
                setDefData();
            } else {
                // The activity row appears only when the host's activityid is non-empty.
                activityll.setVisibility(TextUtils.isEmpty(((ArticlePreviewActivity) ctx).activityid) ? View.GONE : View.VISIBLE);
                ImageLoaderFactory.displayCircleImage(ctx, articleDataBean.headImg, headIV);
                nameTV.setText(articleDataBean.nickName);
                dateTV.setText(DateUtil.stamp2Date(articleDataBean.createtime, "yyyy-MM-dd"));

                // Appends a degree sign, so a temperature of 25 shows as "25°".
                weatherNumTV.setText(articleDataBean.temperature + "°");
                weatherTV.setText(articleDataBean.weather);
                // Builds "<start date> <weekday> <start HH:mm>-<end HH:mm>", so a slot from 09:00
                // to 11:00 ends with "09:00-11:00".
                wdateTV.setText(DateUtil.stamp2Date(articleDataBean.validstarttime, "yyyy年M月d日") + " " + DateUtil.stamp2Week(articleDataBean.validstarttime) + " " + DateUtil.stamp2Date(articleDataBean.validstarttime, "HH:mm") + "-" + DateUtil.stamp2Date(articleDataBean.validendtime, "HH:mm"));
                waddressTV.setText(articleDataBean.stadiumName);

                // The assignment also repoints the mPlayBeans field at the bean's enroll list.
                mPlayAdapter.replaceAll(mPlayBeans = articleDataBean.enrollList);

                weatherbgIV.setImageResource(weatherBgResId[StringUtils.getWeatherIndex(articleDataBean.weatherCode)]);

                // Up to three ranking slots are filled; slots 2 and 3 are set only when the list
                // is that long, otherwise they are left untouched.
                int ranksize = articleDataBean.ranking.size();
                if (ranksize > 0) {
                    recordll.setVisibility(View.VISIBLE);
                    ImageLoaderFactory.displayCircleImage(ctx, articleDataBean.ranking.get(0).userImg, recordHeadIV1);
                    recordNameTV1.setText(articleDataBean.ranking.get(0).nickName);
                    // With totalCount 10 and winCount 6 this shows "10局丨6胜"; the locale is fixed
                    // rather than taken from the device.
                    recordScoreTV1.setText(String.format(Locale.CHINA, "%s局丨%s胜", articleDataBean.ranking.get(0).totalCount, articleDataBean.ranking.get(0).winCount));

                    if (ranksize > 1) {
                        ImageLoaderFactory.displayCircleImage(ctx, articleDataBean.ranking.get(1).userImg, recordHeadIV2);
                        recordNameTV2.setText(articleDataBean.ranking.get(1).nickName);
                        recordScoreTV2.setText(String.format(Locale.CHINA, "%s局丨%s胜", articleDataBean.ranking.get(1).totalCount, articleDataBean.ranking.get(1).winCount));
                    }

                    if (ranksize > 2) {
                        ImageLoaderFactory.displayCircleImage(ctx, articleDataBean.ranking.get(2).userImg, recordHeadIV3);
                        recordNameTV3.setText(articleDataBean.ranking.get(2).nickName);
                        recordScoreTV3.setText(String.format(Locale.CHINA, "%s局丨%s胜", articleDataBean.ranking.get(2).totalCount, articleDataBean.ranking.get(2).winCount));
                    }
                } else {
                    recordll.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setDefData() {
        ImageLoaderFactory.displayCircleImage(ctx, App.getInstance().getUserBean().mHeadUrl, headIV);
        nameTV.setText(App.getInstance().getUserBean().nickname);
        // Converts milliseconds to seconds and passes them as a String, the same stamp form used
        // for createtime above.
        dateTV.setText(DateUtil.stamp2Date(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd"));
    }

    private void initPlayRV() {
        playerRV = (ScrollRecyclerView) getView().findViewById(R.id.playerRV);
        playerRV.setFocusable(false);
        playerRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        // 20dp converted to pixels once and captured by the decoration below.
        final int space = DensityUtils.dp2px(ctx, 20);
        playerRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildLayoutPosition(view); //pos到达的子条目的位置
                // The last item gets no right offset so the row ends flush; every other item gets
                // the 20dp gap to its right.
                if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = 0;
                } else {
                    outRect.right = space;
                }
            }
        });
        // Starts empty; setData fills it with the bean's enroll list.
        mPlayBeans = new ArrayList<>();
        mPlayAdapter = new CommonRecyclerAdapter<ArticleDataBean.EnrollListBean>(ctx, R.layout.item_articleplayer, mPlayBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ArticleDataBean.EnrollListBean item, int position) {
                ImageView headImg = (ImageView) helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headImg);
                helper.setText(R.id.nameTV, item.nickName);
                helper.setTextColorRes(R.id.nameTV, isWrite() ? R.color.write : R.color.tv_gray999);
            }
        };
        playerRV.setAdapter(mPlayAdapter);
    }

    private void initArticleRV() {
        articleRV = (RecyclerView) getView().findViewById(R.id.articleRV);
        articleRV.setFocusable(false);
        LinearLayoutManager LayoutManager = new LinearLayoutManager(ctx);
        // Auto-measure lets the list size itself to its content inside the NestedScrollView.
        LayoutManager.setAutoMeasureEnabled(true);
        articleRV.setLayoutManager(LayoutManager);
        articleRV.addItemDecoration(
                new SpaceItemDecoration2(ctx)
                        .setSpace(20)
                        .setSpaceColor(0xffffff));
        articleBeans = new ArrayList<>();
        // Target image width is the screen width minus 40dp, e.g. 1080px at density 3 gives 1080 -
        // 120 = 960px.
        final int wightW = DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 40);
        mAreticleApadter = new CommonRecyclerAdapter<ArticleBean>(ctx, R.layout.item_articleinfo, articleBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ArticleBean item, int position) {
                helper.setText(R.id.contentTV, item.content);
                helper.setTextColorRes(R.id.contentTV, isWrite() ? R.color.write : R.color.tv_gray333);
                // Text view is hidden for image-only items.
                helper.setVisible(R.id.contentTV, !TextUtils.isEmpty(item.content));
                if (!TextUtils.isEmpty(item.imgPath)) {
                    // The emptyView spacer shows only when an item has both text and an image.
                    helper.setVisible(R.id.emptyView, !TextUtils.isEmpty(item.content));
                    helper.setVisible(R.id.imgIV, true);
                    RoundImageView imgIV = helper.getView(R.id.imgIV);
                    File file = new File(item.imgPath);
                    ImageLoaderFactory.displayImage(ctx, file, imgIV);

                    // A bounds-only decode fills outWidth and outHeight without loading pixels,
                    // giving the aspect ratio for sizing.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(item.imgPath, options);// 此时返回bitmap为null
                    // Height scales with the aspect ratio: at 960px wide, a 1000x3000 image gives
                    // 2880px.
                    int height = wightW * options.outHeight / options.outWidth;
                    int width = wightW;
                    // cap the height at 4096 px and scale the width to keep the aspect ratio
                    if(height > 4096) {
                        height = 4096;
                        // E.g. a 1000x5000 image first gives 4800px, so height becomes 4096 and
                        // width 4096 * 1000 / 5000 = 819.
                        width = height * options.outWidth / options.outHeight;
                    }
                    imgIV.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                } else {
                    // Without an image both the spacer and the image view are hidden, so recycled
                    // rows do not keep a previous item's picture.
                    helper.setVisible(R.id.emptyView, false);
                    helper.setVisible(R.id.imgIV, false);
                }
            }
        };
        articleRV.setAdapter(mAreticleApadter);
    }
}
