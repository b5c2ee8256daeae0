/*
 * Shows a finished article in one of four visual templates and publishes it. The article parts,
 * the cover index, the topics and the activity id come in through the Intent. When an activity id
 * is present, extra preview data is fetched and handed to every template page. A horizontal picker
 * switches the template, and it collapses or expands with the page's scroll and taps on the bottom
 * bar. Publishing compresses the local images, uploads them, copies the returned server paths into
 * the article parts and then posts the article with the chosen template code.
 */
package com.ixtaro.newtennis.activity.article;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.bean.ArticleBean;
import com.ixtaro.newtennis.bean.ArticleDataBean;
import com.ixtaro.newtennis.bean.NoteTypeBean;
import com.ixtaro.newtennis.bean.TemplateBean;
import com.ixtaro.newtennis.bean.UpdateImgBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.fragment.template.TemplateBase;
import com.ixtaro.newtennis.fragment.template.Template_Default;
import com.ixtaro.newtennis.fragment.template.Template_No1;
import com.ixtaro.newtennis.fragment.template.Template_No2;
import com.ixtaro.newtennis.fragment.template.Template_No3;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.ActivityManager;
import com.ixtaro.newtennis.utils.CheckDoubleClick;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.FileUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.ShapeUtil;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.NoTouchViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * openStatus, shared by both animators, onScrollChange and onClick, makes sure only one collapse
 * or expand animation runs at a time.
 */
public class ArticlePreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Besides identifying the screen, this value is the payload of the event posted after a
     * successful publish.
     */
    public static final String TAG = ArticlePreviewActivity.class.getSimpleName();

    private LinearLayout bottomll;
    private RecyclerView templateRV;
    private CommonRecyclerAdapter mAdapter;
    private FrameLayout parentFl;
    private NoTouchViewPager noTouthViewPager;
    private ArrayList<TemplateBase> mFragments = null;
    private MyFragmentAdapter myFragmentAdapter = null;
    public String activityid = "";
    public String title = "";
    public String topicList;
    public String code;
    /**
     * Received from the Intent. It is updated in place: cover flags are set, then upload results
     * are written in, and it is finally serialised as the article detail.
     */
    public ArrayList<ArticleBean> articleBeans;
    private boolean showRecord;
    private int openStatus = 1; // -1 关闭 表示显示main 状态 ；1 显示 表示显示table ；0 正在动画
    private ArrayList<TemplateBean> mBeans;
    /**
     * Index of the highlighted picker item. It is kept equal to the ViewPager page by the item
     * click handler.
     */
    private int selectTemplateIndx = 0;
    /**
     * Stays null until the preview request succeeds. updateUI does nothing while it is null.
     */
    public ArticleDataBean articleDataBean = null;


    /**
     * Picker container heights in pixels, 145dp expanded and 55dp collapsed. Both animators
     * interpolate between them.
     */
    private int maxHight;
    private int minHight;
    private ValueAnimator hideAnim;
    private ValueAnimator showAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articlepreview);
        setStatusBarLightMode();

        Intent intent = getIntent();
        articleBeans = (ArrayList<ArticleBean>) intent.getSerializableExtra("articleBeans");
        showRecord = intent.getBooleanExtra("showRecord", false);
        activityid = intent.getStringExtra("activityid");
        title = intent.getStringExtra("title");
        topicList = intent.getStringExtra("topicList");
        code = intent.getStringExtra("code");

        // A value of -1 when absent means no article part is marked as the cover in zipPhoto.
        fengMianIndex = intent.getIntExtra("fengMianIndex", -1);

        // Falls back to an empty list so publish can always iterate the topics, for example when
        // no topic JSON was passed.
        mTopicBeans = JSONUtil.parseArray(topicList, NoteTypeBean.class);
        if (mTopicBeans == null) {
            mTopicBeans = new ArrayList<>();
        }
        // initView must run before getData because the response handler writes into the template
        // fragments created there.
        initView();
        getData();
    }


    private void initView() {
        setBack();
        setTopTitle("预览");

        TextView rightTV = (TextView) findViewById(R.id.tb_rtv);
        rightTV.setText("发布");
        rightTV.setVisibility(View.VISIBLE);
        rightTV.setOnClickListener(this);
        rightTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));


        bottomll = (LinearLayout) findViewById(R.id.bottomll);
        parentFl = (FrameLayout) findViewById(R.id.parentFl);

        bottomll.setOnClickListener(this);

        initTemplateRV();
        initViewPager();

        // The list starts expanded, since openStatus starts at 1. This matches the bottom bar
        // starting hidden only if the layout hides it.
        minHight = DensityUtils.dp2px(ctx, 55);
        maxHight = DensityUtils.dp2px(ctx, 145);
        initShowValueAnimator();
        initHideValueAnimator();
    }


    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        noTouthViewPager = (NoTouchViewPager) findViewById(R.id.noTouthViewPager);

        mFragments = new ArrayList<>();
        // The fragment order must match the order of mBeans in initTemplateRV. Picker position i
        // selects page i, and publish reads the template code at the current page index.
        mFragments.add(new Template_Default());
        mFragments.add(new Template_No1());
        mFragments.add(new Template_No2());
        mFragments.add(new Template_No3());

        myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments);
        noTouthViewPager.setAdapter(myFragmentAdapter);
        // A limit equal to the page count keeps all four template pages alive, so switching
        // templates does not rebuild them.
        noTouthViewPager.setOffscreenPageLimit(mFragments.size());
    }


    private void initShowValueAnimator() {
        // Animates the value from 0 to 1 over 300 ms. Each frame derives every size, alpha and
        // offset from that one value.
        showAnim = ValueAnimator.ofFloat(0, 1).setDuration(300);
        showAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //设置中间值对每个变量的影响
                float currentValue = (Float) valueAnimator.getAnimatedValue();

                // The height goes from minHight to maxHight. At 0.5 with 55dp and 145dp it is 55 +
                // 90 × 0.5 = 100dp, in pixels.
                parentFl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (minHight + (maxHight - minHight) * (currentValue))));
                // Both views stay visible during the crossfade. The end frame then hides whichever
                // one is no longer needed.
                bottomll.setVisibility(View.VISIBLE);
                templateRV.setVisibility(View.VISIBLE);

                bottomll.setAlpha(1.0f - currentValue);
                templateRV.setAlpha(currentValue);

                // The bottom bar fades and slides down by up to minHight, while the list fades in
                // and slides up from maxHight to 0.
                bottomll.setTranslationY(minHight * currentValue);
                templateRV.setTranslationY(maxHight * (1 - currentValue));

                // ValueAnimator reports the exact end value on its last frame, so this equality is
                // reached. This frame releases the busy state 0 set by onClick.
                if (currentValue == 1) {
                    openStatus = 1;
                    bottomll.setVisibility(View.GONE);
                }
            }
        });
    }


    private void initHideValueAnimator() {
        // The mirror of showAnim: it runs from 1 to 0, so the same formulas shrink the container
        // back to minHight and bring the bottom bar back.
        hideAnim = ValueAnimator.ofFloat(1, 0).setDuration(300);
        hideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentValue = (Float) valueAnimator.getAnimatedValue();

                parentFl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (minHight + (maxHight - minHight) * (currentValue))));
                bottomll.setVisibility(View.VISIBLE);
                templateRV.setVisibility(View.VISIBLE);

                bottomll.setAlpha(1.0f - currentValue);
                templateRV.setAlpha(currentValue);


                bottomll.setTranslationY(minHight * currentValue);
                templateRV.setTranslationY(maxHight * (1 - currentValue));
                // On the last frame the list is removed and the state becomes -1, collapsed, which
                // lets a tap on the bottom bar expand it again.
                if (currentValue == 0) {
                    templateRV.setVisibility(View.GONE);
                    openStatus = -1;
                }
            }
        });
    }


    private void initTemplateRV() {
        templateRV = (RecyclerView) findViewById(R.id.templateRV);
        templateRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));

        // A 10dp gap. The list is padded by twice that on each side, and clipToPadding false lets
        // items scroll under the padding instead of being cut off at it.
        final int space = DensityUtils.dp2px(ctx, 10);
        templateRV.setPadding(2 * space, 0, 2 * space, 0);
        templateRV.setClipToPadding(false);
        templateRV.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Every item but the last gets the gap on its right, so the gap only appears
                // between items.
                if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = 0;
                } else {
                    outRect.right = space;
                }
            }
        });

        mBeans = new ArrayList<>();

        // Each bean holds a template code sent on publish, a label, a preview image and a label
        // background colour. The order mirrors the fragments in initViewPager.
        mBeans.add(new TemplateBean("600000", "默认", R.mipmap.template_defbg, ContextCompat.getColor(ctx, R.color.tv_grayd6)));
        mBeans.add(new TemplateBean("600010", "韵动蓝", R.mipmap.template_bg1, ContextCompat.getColor(ctx, R.color.tv_blue)));
        mBeans.add(new TemplateBean("600020", "韵动黄", R.mipmap.template_bg2, ContextCompat.getColor(ctx, R.color.tv_orange)));
        mBeans.add(new TemplateBean("600030", "约战吧", R.mipmap.template_bg3, ContextCompat.getColor(ctx, R.color.tv_templatebg)));


        final int radii = DensityUtils.dp2px(ctx, 4);
        mAdapter = new CommonRecyclerAdapter<TemplateBean>(ctx, R.layout.item_template, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, TemplateBean item, int position) {
                ImageView imgIV = helper.getView(R.id.imgIV);
                imgIV.setImageResource(item.imgBgResID);
                // The selection overlay is shown only for the item whose position equals
                // selectTemplateIndx, which is why a click rebinds every item.
                helper.setVisible(R.id.selectbgIV, selectTemplateIndx == position);

                TextView nameTV = helper.getView(R.id.nameTV);
                // A 4dp radius is passed only in the last four of the eight radius entries, and
                // the first four are 0.
                GradientDrawable gradientDrawable = ShapeUtil.drawRoundRect(item.bottomBgColor, new float[]{0, 0, 0, 0, radii, radii, radii, radii});
                nameTV.setBackground(gradientDrawable);
                nameTV.setText(item.name);
            }
        };
        templateRV.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                selectTemplateIndx = position;
                mAdapter.notifyDataSetChanged();
                // Switches the page without a smooth scroll. The pager is a NoTouchViewPager, and
                // this picker is the control shown here for changing the page.
                noTouthViewPager.setCurrentItem(position, false);
            }
        });
    }


    /**
     * 监听NestedScrollView滚动了
     */
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                               int oldScrollY) {
        // Collapses the picker only while it is fully expanded. Scroll events during an animation
        // (0) or while collapsed (-1) are ignored.
        if (openStatus == 1) {
            openStatus = 0;
            hideAnim.start();
        }
    }


    @Override
    public void onClick(View view) {
        // Taps that CheckDoubleClick reports as a fast repeat are dropped, so one tap on publish
        // starts only one upload chain.
        if (!CheckDoubleClick.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.tb_rtv:
                    zipPhoto();
                    break;

                case R.id.bottomll:
                    // Expands only from the collapsed state. Setting 0 first blocks another tap or
                    // scroll until showAnim finishes.
                    if (openStatus == -1) {
                        openStatus = 0;
                        showAnim.start();
                    }
                    break;

            }
        }
    }


    private void updateUI() {
        if (articleDataBean != null) {
            // Every template page gets the same data, so whichever page is selected later already
            // shows it.
            for (int i = 0; i < mFragments.size(); i++) {
                mFragments.get(i).setData(articleDataBean);
            }
        }
    }


    private void getData() {
        // Without an activity id nothing is requested, and articleDataBean stays null.
        if (!TextUtils.isEmpty(activityid)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("biz", "apiGetTennisNoteReadyInfo");
            jsonObject.put("userid", App.getInstance().getUserBean().userid);
            jsonObject.put("activityid", activityid);
            // Sends "0" when the score record is to be shown and "1" otherwise. publish uses the
            // same mapping for its own matchstatus.
            jsonObject.put("matchstatus", showRecord ? "0" : "1");
            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
            HttpUtils.requestPostForOkGo(ctx, ctx, "http://app.example/api/ydb/activity/apiGetTennisNoteReadyInfo", dataMap, new StringCallbackDefault(ctx) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        BaseData<ArticleDataBean> baseData = BaseDataUtil.getDataObject(s, ArticleDataBean.class);
                        // Status 0 means success. Any other status shows the server message. A
                        // parsing failure is only printed and leaves the previous data in place.
                        if (baseData.status == 0) {
                            articleDataBean = baseData.t;
                            updateUI();
                        } else {
                            SToastUtils.show(ctx, baseData.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //---------------------------------------------------------------------------------------------------------------------

    private int fengMianIndex;
    private ArrayList<NoteTypeBean> mTopicBeans;

    private ArrayList<File> newfiles = new ArrayList<>();
    private ArrayList<File> originalfiles = new ArrayList<>();

    /**
     * 压缩图片
     */
    private void zipPhoto() {
        // Both lists are reused across publish attempts, so they are emptied before a new pass
        // counts compressed files against the originals.
        newfiles.clear();
        originalfiles.clear();
        for (int i = 0; i < articleBeans.size(); i++) {
            // Only the part at fengMianIndex gets "0". For example, with index 2 and four parts
            // the flags become 1, 1, 0, 1.
            articleBeans.get(i).cover = fengMianIndex == i ? "0" : "1"; // 0 是封面 1是不是封面
            if (!TextUtils.isEmpty(articleBeans.get(i).imgPath)) {
                File file = new File(articleBeans.get(i).imgPath);
                if (file.exists()) {
                    originalfiles.add(file);
                }
            }
        }

        // With no image files on disk the article is posted straight away. Parts whose imgPath is
        // empty or points to a missing file are skipped in both branches.
        if (originalfiles.size() == 0) {
            showLoading();
            publish();
        } else {
            Luban.with(ctx)
                    .load(originalfiles)                                   // 传人要压缩的图片列表
                    .ignoreBy(150)                                  // 忽略不压缩图片的大小 150
                    .setTargetDir(FileUtils.getDownloadDir())                        // 设置压缩后文件存储位置
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Returns false for empty paths and for .gif files, so those are kept
                            // out of compression.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            File file = new File(filePath);
                            // The "zip" prefix marks compressed copies. updateFile relies on this
                            // prefix to decide which files to delete after the upload.
                            return  "zip"+file.getName();
                        }
                    })
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(File file) {
                            newfiles.add(file);
                            // The upload starts only when the compressed count equals the original
                            // count. If one image fails, onError runs and the count stays short,
                            // so no upload follows.
                            if (newfiles.size() == originalfiles.size()) {
                                updateFile(newfiles);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            SToastUtils.show(ctx, "图片压缩异常");
                            hideLoading();
                        }
                    }).launch();
        }
    }


    /**
     * 上传图片
     *
     * @param newfiles
     */
    private void updateFile(final ArrayList<File> newfiles) {
        // Uploads all the files in one request with the category "NOTE". The reply must carry
        // result_code "0" and a result_data array with one entry per image.
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "http://app.example/YDBSERVER/servlet/FileUploadAPIServlet", null, "NOTE", newfiles, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The loading indicator is hidden on every success reply, including the branch
                // that goes on to publish.
                hideLoading();
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        ArrayList<UpdateImgBean> updateImgSMS = JSONUtil.parseArray(result.getString("result_data"), UpdateImgBean.class);
                        if (updateImgSMS.size() > 0) {
                            int imgIndex = 0;
                            // Results are paired by order. The k-th part that has an existing
                            // image file gets the k-th returned entry. For example, with parts
                            // [text, A, B], A takes entry 0 and B takes entry 1. Extra parts
                            // beyond the returned count keep their local data.
                            for (int i = 0; i < articleBeans.size(); i++) {
                                if (!TextUtils.isEmpty(articleBeans.get(i).imgPath) && new File(articleBeans.get(i).imgPath).exists()) {
                                    if (imgIndex < updateImgSMS.size()) {
                                        articleBeans.get(i).dimFilePath = updateImgSMS.get(imgIndex).dimFilePath;
                                        articleBeans.get(i).dimfileName = updateImgSMS.get(imgIndex).dimfileName;
                                        articleBeans.get(i).srcFileName = updateImgSMS.get(imgIndex).srcFileName;
                                        articleBeans.get(i).srcFilePath = updateImgSMS.get(imgIndex).srcFilePath;
                                        articleBeans.get(i).height = updateImgSMS.get(imgIndex).height;
                                        articleBeans.get(i).width = updateImgSMS.get(imgIndex).width;
                                        articleBeans.get(i).storagePath = updateImgSMS.get(imgIndex).storagePath;
                                        imgIndex++;
                                    }
                                }
                            }
                            // Only files carrying the rename prefix, which are the compressed
                            // copies in the download dir, are deleted once their paths have been
                            // copied into the parts.
                            for (int i = newfiles.size()-1; i >= 0; i--) {
                                File file =newfiles.get(i);
                                if(file.getName().startsWith("zip")){
                                    newfiles.get(i).delete();
                                }
                            }
                            // Runs only when at least one result came back. An empty result_data
                            // ends the chain here with no message.
                            publish();
                        }
                    } else {
                        SToastUtils.show(ctx, result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    SToastUtils.show(ctx, "上传图片失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                SToastUtils.show(ctx, "上传图片失败");
                hideLoading();
            }
        });
    }


    /**
     * 发文章接口
     */
    private void publish() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSaveTennisNotes");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        // targettype is "0" for a standalone note and "1" when it is tied to the activity in
        // targetid.
        jsonObject.put("targettype", TextUtils.isEmpty(activityid) ? "0" : "1");
        jsonObject.put("targetid", activityid);
        jsonObject.put("title", title);
        // The detail carries the parts as updated by zipPhoto and updateFile, including the cover
        // flags and the uploaded image paths.
        jsonObject.put("detail", JSONUtil.toJSON(articleBeans));
        // The template is taken from the visible page, not from selectTemplateIndx. The two are
        // kept in step by the picker click handler.
        jsonObject.put("templatecode", mBeans.get(noTouthViewPager.getCurrentItem()).code);
        jsonObject.put("status", "1");
        jsonObject.put("matchstatus", showRecord ? "0" : "1");// 是否展示记分牌
        jsonObject.put("ntype", "0");
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the topic codes with commas and no trailing comma. Codes "a" and "b" give "a,b",
        // and an empty list gives "".
        for (int i = 0; i < mTopicBeans.size(); i++) {
            stringBuilder.append(mTopicBeans.get(i).code);
            if (i < mTopicBeans.size() - 1) {
                stringBuilder.append(",");
            }
        }
        jsonObject.put("subjectcodes", stringBuilder.toString());// 专题编码
        jsonObject.put("commentid", "");
        jsonObject.put("content", "");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app.example/api/ydb/tennisNote/apiSaveTennisNotes", dataMap, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                hideLoading();
                try {
                    // The new note id is read from the tennisnoteid field into baseData.info.
                    BaseData baseData = BaseDataUtil.getDataString(s, "tennisnoteid");
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "发布成功");
                        // On success the saved draft is removed and the editor screen is closed.
                        // The detail screen opens with the new id, an "articlePublish" event is
                        // posted, and this screen finishes.
                        SPUtils.getInstance(ctx).remove("articleData");
                        ActivityManager.getInstance().finsihActivity(ArticleEditActivity.TAG);
                        Bundle bundle = new Bundle();
                        bundle.putString("tennisnoteid", baseData.info);
                        IntentUtil.startActivity(ctx, ArticlePreInfoActivity.class, bundle);
                        EventBus.getDefault().post(TAG, "articlePublish");
                        finish();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }

                } catch (Exception e) {
                    SToastUtils.show(ctx, "发布失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideLoading();
            }
        });
    }
}
