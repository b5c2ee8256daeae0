/*
 * Builds the course home screen: a pull-to-refresh page with a top banner, a horizontal snapping
 * row of training cards and a vertical list of course categories. Initialisation sets up each
 * widget over an empty list and then posts a signed request carrying location and the current city
 * id. On success the parsed bean is kept in mCourseNewBean and updateUI copies its parts into the
 * banner images, the title and both adapters. Click handlers later read back from that same stored
 * bean by position. A "cityChange" bus event or a pull-to-refresh repeats the request without a
 * dialog, and the fragment stays registered on the event bus from findViewId until onDestroy.
 */
package com.ixtaro.newtennis.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CourseExperienceInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseSearchActivity;
import com.ixtaro.newtennis.activity.course.CourseTypeInfoActivity;
import com.ixtaro.newtennis.bean.uidatebean.CourseNewBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.BaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.BannerJumpUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.BannerImgLoader;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.ScrollRecyclerView;
import com.ixtaro.newtennis.view.VerticalSwipeRefreshLayout;
import com.ixtaro.newtennis.view.itemdecoration.HSpaceItemDecoration;
import com.tendcloud.tenddata.TCAgent;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 首页，课程
 */

public class Main_CourseNew extends BaseFragment implements View.OnClickListener {
    /**
     * Used as the fragment-manager tag that newInstance looks up, so an existing instance is
     * reused.
     */
    public final static String TAG = Main_CourseNew.class.getSimpleName();
    private TextView titleTV;
    private Banner banner;
    private ArrayList<String> mImages;

    /**
     * Overwritten from App in init before the first request, and compared in cityChange to decide
     * whether a reload is needed.
     */
    private String cityid = "75";

    private MyListView courseList;
    private CommonAdapter<CourseNewBean.CategoryListBean> courseAdapter;
    private ArrayList<CourseNewBean.CategoryListBean> courseBeans;

    private LinearLayout moreContainerll;
    private ScrollRecyclerView moreCourseRV;
    private CommonRecyclerAdapter<CourseNewBean.ExperienceBean.TrainListBean> moreAdapter;
    private ArrayList<CourseNewBean.ExperienceBean.TrainListBean> moreBeans;

    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Last successful response; stays null until the first load succeeds. The banner and card
     * click handlers and morell1 index into its lists.
     */
    private CourseNewBean mCourseNewBean;

    /**
     * Returns the fragment already held by the activity's manager under TAG, or a new one when
     * none exists. It does not add the new fragment to the manager.
     */
    public static Main_CourseNew newInstance(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Main_CourseNew mainFg = (Main_CourseNew) fm.findFragmentByTag(TAG);
        if (mainFg == null) {
            mainFg = new Main_CourseNew();
        }
        return mainFg;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_coursenew, container, false);
    }

    @Override
    protected void findViewId() {
        // Registration here is paired with the unregister in onDestroy. findViewId must have run
        // before any response arrives, because updateUI writes to titleTV and moreContainerll.
        EventBus.getDefault().register(this);
        titleTV = (TextView) getView().findViewById(R.id.titleTV);
        titleTV.setOnClickListener(this);
        moreContainerll = (LinearLayout) getView().findViewById(R.id.moreContainerll);
        getView().findViewById(R.id.searchIV).setOnClickListener(this);

        getView().findViewById(R.id.morell1).setOnClickListener(this);
    }


    /**
     * The event payload is ignored and the new city is read from App. A reload only happens when
     * that city differs from the one last used, so repeated events for the same city send no
     * request.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "cityChange")
    private void cityChange(JSONObject jsonObject) {
        if (!cityid.equals(App.getInstance().cityid)) {
            cityid = App.getInstance().cityid;
            getData(false);
        }
    }

    @Override
    protected void init() {
        // Reading the city before getData makes the first request use the app-wide city. The
        // widgets are built before the request because its callback fills them.
        cityid = App.getInstance().cityid;
        initSwipeRefreshLayout();
        initBanner();
        initSwipeRV();
        initList();
        getData(true);
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light)
        );
        // A manual refresh reloads without the blocking dialog; the spinner is stopped in the
        // request's onAfter.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }
        });
    }

    private void initSwipeRV() {
        moreCourseRV = (ScrollRecyclerView) getView().findViewById(R.id.moreCourseRV);
        moreCourseRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        moreCourseRV.addItemDecoration(new HSpaceItemDecoration(DensityUtils.dp2px(ctx, 10)));
        moreCourseRV.setFocusable(false);
        // Each card is the screen width minus 40dp and 140dp tall; for example a 1080px screen at
        // density 3 gives 1080 - 120 = 960px wide. Both sizes are computed once and captured by
        // the adapter.
        final int width = DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 40);
        final int height = DensityUtils.dp2px(ctx, 140);
        // Snaps the horizontal row so a single card settles in place after a fling.
        LinearSnapHelper mLinearSnapHelper = new LinearSnapHelper();
        mLinearSnapHelper.attachToRecyclerView(moreCourseRV);

        // Starts empty; updateUI later points this field at the response's trainList.
        moreBeans = new ArrayList<>();
        moreAdapter = new CommonRecyclerAdapter<CourseNewBean.ExperienceBean.TrainListBean>(ctx,
                R.layout.item_coursenew,
                moreBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseNewBean.ExperienceBean.TrainListBean item, int position) {
                FrameLayout frameLayout = (FrameLayout) helper.getView(R.id.contentfl);
                // Fixed size is reapplied on every bind so recycled views keep the card
                // dimensions.
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                ImageView headImg = (ImageView) helper.getView(R.id.headImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.trainPhotos, headImg);
                TextView moneyTV = (TextView) helper.getView(R.id.moneyTV);
                String realPrice;
                // flag "0" marks a group offer: the orange badge shows the group limit followed by
                // "人团", and the shown price is teamPrice. Any other flag shows the type name on a
                // blue badge with realPrice.
                if ("0".equals(item.flag)) {
                    helper.setBackgroundRes(R.id.countTV, R.drawable.rect_orangebg5);
                    helper.setText(R.id.countTV, item.grouplimit + "人团");
                    realPrice = item.teamPrice;
                } else {
                    helper.setBackgroundRes(R.id.countTV, R.drawable.rect_bluebg10);
                    helper.setText(R.id.countTV, item.typeName);
                    realPrice = item.realPrice;
                }
                Spannable spannable = new SpannableString("¥" + StringUtils.getPriceFormat(realPrice));
                // Draws only the first character, the ¥ sign, at 12sp, leaving the number in the
                // view's own size.
                spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                moneyTV.setText(spannable);
                helper.setText(R.id.nameTV, item.trainName);
                helper.setText(R.id.numTV, "适用场馆(" + item.stadiumCount + ")");

                // The struck-through original price appears only when the shown price is
                // numerically lower than expense. For example, price "80" and expense "100" shows
                // ¥100 crossed out, while equal prices hide it.
                if (StringUtils.string2float(realPrice) < StringUtils.string2float(item.expense)) {
                    helper.setVisible(R.id.originalmoneyTV, true);
                    TextView originalmoneyTV = (TextView) helper.getView(R.id.originalmoneyTV);
                    originalmoneyTV.setText("¥" + StringUtils.getPriceFormat(item.expense));
                    // OR-ing keeps the paint's existing flags and adds the strike-through.
                    originalmoneyTV.getPaint().setFlags(originalmoneyTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                } else {
                    helper.setVisible(R.id.originalmoneyTV, false);
                }
            }
        };
        moreCourseRV.setAdapter(moreAdapter);
        moreAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
                // The item is read from the stored response rather than the adapter; after
                // updateUI both refer to the same trainList, so positions line up.
                CourseNewBean.ExperienceBean.TrainListBean item = mCourseNewBean.experience.trainList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("trainid", item.trainid);
                // isShare "0" opens the experience detail screen and any other value opens the
                // regular course screen. Both receive only the trainid.
                if ("0".equals(item.isShare)) {
                    IntentUtil.startActivity(ctx, CourseExperienceInfoActivity.class, bundle);
                } else {
                    IntentUtil.startActivity(ctx, CourseInfoActivity.class, bundle);
                }
            }
        });
    }

    private void initBanner() {
        banner = (Banner) getView().findViewById(R.id.banner);
        // The banner is filled with an empty list here; updateUI refills the same list once data
        // arrives.
        mImages = new ArrayList<>();
        //设置图片加载器
        banner.setImageLoader(new BannerImgLoader())
                //设置banner动画效果
                .setBannerAnimation(Transformer.ZoomOutSlide)
                //设置banner样式
                .setBannerStyle(BannerConfig.CIRCLE_INDICATOR);

        banner.update(mImages);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Click positions map into photosList because updateUI builds mImages from
                // photosList in the same order.
                CourseNewBean.PhotosListBean bean = mCourseNewBean.photosList.get(position);
                BannerJumpUtil.Jump(ctx, "培训Banner", bean.targettype, bean.targetid, bean.url, "", bean.isShare);
            }
        });
    }

    private void initList() {
        courseList = (MyListView) getView().findViewById(R.id.myListView);
        courseList.setFocusable(false);
        courseBeans = new ArrayList<>();
        // Layout id 0 is passed because getLayoutResId picks the layout for each item.
        courseAdapter = new CommonAdapter<CourseNewBean.CategoryListBean>(ctx,0 , courseBeans) {
            @Override
            public int getLayoutResId(CourseNewBean.CategoryListBean item, int position) {
                // Type "0" rows use the featured layout with an inner banner and two thumbnails.
                // All other types use the grid layout.
                return "0".equals(item.type) ?
                        R.layout.item_maincourse :
                        R.layout.item_maincoursenormal;
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, final CourseNewBean.CategoryListBean item, int position) {
                helper.setText(R.id.categoryNameTV, item.categoryName);
                if ("0".equals(item.type)) {
                    // Visibility follows the child count: the container needs at least one child,
                    // childIV2 at least two and childIV3 at least three. For example, two children
                    // show the container and childIV2 and hide childIV3.
                    helper.setVisible(R.id.containerll, item.childList.size() > 0);
                    helper.setVisible(R.id.childIV2, item.childList.size() > 1);
                    helper.setVisible(R.id.childIV3, item.childList.size() > 2);
                    if (item.childList.size() > 0) {
                        // Each featured row gets its own banner, bound to that row's data on every
                        // update.
                        Banner banner = (Banner) helper.getView(R.id.mbanner);
                        //设置图片加载器
                        banner.setImageLoader(new BannerImgLoader(4))
                                .setBannerStyle(BannerConfig.CIRCLE_INDICATOR);       //设置banner样式
                        ArrayList<String> imgs = new ArrayList<String>();
                        // Images come from the first child's photoList, which updateUI has already
                        // prefixed with that child's cover picture.
                        for (int i = 0; i < item.childList.get(0).photoList.size(); i++) {
                            imgs.add(item.childList.get(0).photoList.get(i).img);
                        }
                        banner.update(imgs);
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                // The position indexes the same photoList the images were built
                                // from, including the inserted cover at index 0.
                                CourseNewBean.PhotosListBean bean = item.childList.get(0).photoList.get(position);
                                BannerJumpUtil.Jump(ctx, "青少年Banner", bean.targettype, bean.targetid, bean.url, bean.name, bean.remarks, bean.detail, bean.isShare);

                                // "-1" is the target type updateUI gives the inserted cover photo.
                                // Tapping that slide also opens the category detail with the first
                                // child selected, after the generic jump call above.
                                if ("-1".equals(bean.targettype)) {
                                    Bundle bundle = new Bundle();
                                    TCAgent.onEvent(ctx, "青少年Banner-课程分类详情");
                                    bundle.putString("categoryCode", item.childList.get(0).categoryCode);
                                    bundle.putString("pcategoryCode", item.categoryCode);
                                    bundle.putSerializable("childList", (ArrayList<CourseNewBean.CategoryListBean.ChildListBean>) item.childList);
                                    bundle.putString("accessoryurl", item.accessoryurl);
                                    bundle.putString("categoryName", item.categoryName);
                                    IntentUtil.startActivity(ctx, CourseTypeInfoActivity.class, bundle);
                                }
                            }
                        });
                    }
                    if (item.childList.size() > 1) {
                        ImageView childIV2 = (ImageView) helper.getView(R.id.childIV2);
                        ImageLoaderFactory.displayRoundImage(ctx, item.childList.get(1).accessoryurl, childIV2);
                    }
                    if (item.childList.size() > 2) {
                        ImageView childIV3 = (ImageView) helper.getView(R.id.childIV3);
                        ImageLoaderFactory.displayRoundImage(ctx, item.childList.get(2).accessoryurl, childIV3);
                    }
                    // The second thumbnail opens the category detail for child 1, passing the
                    // parent code, the full child list and the parent's image and name.
                    helper.setOnClickListener(R.id.childIV2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("categoryCode", item.childList.get(1).categoryCode);
                            bundle.putString("pcategoryCode", item.categoryCode);
                            bundle.putSerializable("childList", (ArrayList<CourseNewBean.CategoryListBean.ChildListBean>) item.childList);
                            bundle.putString("accessoryurl", item.accessoryurl);
                            bundle.putString("categoryName", item.categoryName);
                            IntentUtil.startActivity(ctx, CourseTypeInfoActivity.class, bundle);
                        }
                    });
                    // Same as the second thumbnail but for child 2.
                    helper.setOnClickListener(R.id.childIV3, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("categoryCode", item.childList.get(2).categoryCode);
                            bundle.putString("pcategoryCode", item.categoryCode);
                            bundle.putSerializable("childList", (ArrayList<CourseNewBean.CategoryListBean.ChildListBean>) item.childList);
                            bundle.putString("accessoryurl", item.accessoryurl);
                            bundle.putString("categoryName", item.categoryName);
                            IntentUtil.startActivity(ctx, CourseTypeInfoActivity.class, bundle);
                        }
                    });
                } else {
                    // A fresh grid adapter is built over this row's childList on each bind. Tap
                    // positions index that same list.
                    MyGridView myGridView = (MyGridView) helper.getView(R.id.myGridView);
                    myGridView.setFocusable(false);
                    ArrayList<CourseNewBean.CategoryListBean.ChildListBean> childListBeans
                            = item.childList;
                    CommonAdapter<CourseNewBean.CategoryListBean.ChildListBean> gridAdapter =
                            new CommonAdapter<CourseNewBean.CategoryListBean.ChildListBean>(ctx, R.layout.item_coursenormalimg, childListBeans) {
                                @Override
                                public void onUpdate(BaseAdapterHelper helper, CourseNewBean.CategoryListBean.ChildListBean mitem, int position) {
                                    ImageView adultIV = (ImageView) helper.getView(R.id.adultIV);
                                    ImageLoaderFactory.displayRoundImage(ctx, mitem.accessoryurl, adultIV);
                                }
                            };
                    myGridView.setAdapter(gridAdapter);
                    myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int mposition, long id) {
                            Bundle bundle = new Bundle();
                            bundle.putString("categoryCode", item.childList.get(mposition).categoryCode);
                            bundle.putString("pcategoryCode", item.categoryCode);
                            bundle.putSerializable("childList", (ArrayList<CourseNewBean.CategoryListBean.ChildListBean>) item.childList);
                            bundle.putString("accessoryurl", item.accessoryurl);
                            bundle.putString("categoryName", item.categoryName);
                            IntentUtil.startActivity(ctx, CourseTypeInfoActivity.class, bundle);
                        }
                    });
                }
                // The "more" link passes an empty categoryCode in place of a particular child's
                // code, together with the whole child list.
                helper.setOnClickListener(R.id.morell, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("categoryCode", "");
                        bundle.putString("pcategoryCode", item.categoryCode);
                        bundle.putSerializable("childList", (ArrayList<CourseNewBean.CategoryListBean.ChildListBean>) item.childList);
                        bundle.putString("accessoryurl", item.accessoryurl);
                        bundle.putString("categoryName", item.categoryName);
                        IntentUtil.startActivity(ctx, CourseTypeInfoActivity.class, bundle);
                    }
                });
            }
        };
        courseList.setAdapter(courseAdapter);
    }


    @Override
    public void onClick(View v) {
        // Created up front but filled only in the morell1 branch.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.searchIV:
                IntentUtil.startActivity(ctx, CourseSearchActivity.class);
                break;
            case R.id.morell1:
                // Taps before the first successful load do nothing, since there is no experience
                // data to pass yet.
                if (mCourseNewBean != null) {
                    bundle.putString("categoryCode", "");
                    bundle.putString("pcategoryCode", mCourseNewBean.experience.categoryCode);
                    bundle.putSerializable("childList", mCourseNewBean.experience.childList);
                    bundle.putString("accessoryurl", mCourseNewBean.experience.accessoryurl);
                    bundle.putString("categoryName", mCourseNewBean.experience.categoryName);
                    IntentUtil.startActivity(ctx, CourseTypeInfoActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * Only acts when a response is stored. It rebuilds the banner, title, featured-row covers and
     * both adapters from mCourseNewBean.
     */
    private void updateUI() {
        if (mCourseNewBean != null) {
            // Clearing first makes the banner show only the current response's images and not an
            // accumulation across reloads.
            mImages.clear();
            for (int i = 0; i < mCourseNewBean.photosList.size(); i++) {
                mImages.add(mCourseNewBean.photosList.get(i).img);
            }
            banner.update(mImages);

            titleTV.setText(mCourseNewBean.experience.categoryName);

            //在默认前插入
            for (int i = 0; i < mCourseNewBean.categoryList.size(); i++) {
                // For every type "0" category that has children, a synthetic photo holding the
                // first child's cover is inserted at the front of that child's photoList, tagged
                // with targettype "-1" so the row banner's click handler can recognise it. Each
                // fetch yields a new bean, so the cover is inserted once per load.
                if ("0".equals(mCourseNewBean.categoryList.get(i).type) && mCourseNewBean.categoryList.get(i).childList.size() != 0) {//首张图
                    CourseNewBean.PhotosListBean photosListBean = new CourseNewBean.PhotosListBean();
                    photosListBean.targettype = "-1";
                    photosListBean.img = mCourseNewBean.categoryList.get(i).childList.get(0).accessoryurl;
                    mCourseNewBean.categoryList.get(i).childList.get(0).photoList.add(0, photosListBean);
                }
            }

            // The assignment repoints the field to the response list, so the size check below and
            // later clicks see the same data as the adapter.
            moreAdapter.replaceAll(moreBeans = mCourseNewBean.experience.trainList);
            // The whole training section is hidden when the response carries no training items.
            moreContainerll.setVisibility(moreBeans.size() == 0 ? View.GONE : View.VISIBLE);
            courseAdapter.replaceAll(courseBeans = mCourseNewBean.categoryList);

        }
    }

    /**
     * Sends the endpoint's biz name, the app's stored latitude and longitude, and the current
     * city. SignUtils turns them into a sorted, signed map that is posted as form data. showDialog
     * is passed through to the callback to control the loading dialog.
     */
    private void getData(boolean showDialog) {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("biz", "apiGetTrainHome_2_3");
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        jsonObject.put("cityid", cityid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        // The callback casts ctx to BaseActivity, so the hosting activity must be one.
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/train/apiGetTrainHome_2_3", dataMap, new StringCallbackDefault((BaseActivity) ctx, showDialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CourseNewBean> baseData = BaseDataUtil.getDataObject(s, CourseNewBean.class);
                    // Status 0 means success and replaces the stored bean. Any other status shows
                    // the server's message and keeps the previous data on screen.
                    if (baseData.status == 0) {
                        mCourseNewBean = baseData.t;
                        updateUI();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // Parse or UI errors are only printed, leaving the screen as it was before the
                    // call.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs once the call finishes, success or failure, so the pull-to-refresh spinner
                // never stays on.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in findViewId, so the bus stops delivering
        // "cityChange" to this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
