/*
 * Shows the user's membership level as five level badges laid out on an arc above a five-page
 * ViewPager, one LevelFragment per level. The arc follows the pager: onPageScrolled and
 * onPageSelected feed a possibly fractional level to setValueAnimator. That method turns it into
 * one angle per badge for setViewLayout. Badge taps and horizontal drags over containerFL move the
 * pager. Startup draws from the app-wide user bean, then getUserLevel fetches the current level
 * and triggers getData for the level rights. updateUI copies those rights into the header, the
 * selected page and every fragment. userLevel, kept between 1 and 5, decides which pages show the
 * growth value still needed.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.bean.LevelDataBean;
import com.ixtaro.newtennis.bean.UserBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.fragment.LevelFragment;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.dialog.LevelDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class MyLevelActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener{

    public static final String TAG= MyLevelActivity.class.getSimpleName();


    private ImageView levelIV1,levelIV2,levelIV3,levelIV4,levelIV5;
    private TextView levelTV1,levelTV2,levelTV3,levelTV4,levelTV5;
    private LinearLayout levelll1,levelll2,levelll3,levelll4,levelll5;
    private LevelFragment levelFragment1,levelFragment2,levelFragment3,levelFragment4,levelFragment5;
    private TextView needTV;
    private LevelDataBean mLevelDataBean;


    private CircleImageView headImg;
    private TextView nameTV,growthvalTV;
    private FrameLayout containerFL;
    /**
     * Arc radius in px (257dp); setViewLayout places each badge on a circle of this radius.
     */
    private int mRadius;
    /**
     * 50dp in px, subtracted from every badge's vertical offset in setViewLayout.
     */
    private int height;
    private int screenWidth;
    private int dpPX15;

    private ViewPager mViewPager = null;
    private ArrayList< Fragment > mFragments = null;

    /**
     * Raw screen x of the last ACTION_DOWN and of the release, compared in onTouch.
     */
    private float x1, x2;

    /**
     * Level clamped to 1..5. Page userLevel-1 is the user's own, and pages above it show needTV.
     */
    private int userLevel=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylevel);
        setStatusBarLightMode(false, R.color.tv_blue, 0,false);
        initView();

        // initViewpager runs after initView, so the arc is first placed by initView's direct
        // setValueAnimator call, not by pager callbacks.
        initViewpager();
    }


    private void initView() {
        setBack();
        setTopTitle("我的等级");
        levelIV1=(ImageView)findViewById(R.id.levelIV1);
        levelIV2=(ImageView)findViewById(R.id.levelIV2);
        levelIV3=(ImageView)findViewById(R.id.levelIV3);
        levelIV4=(ImageView)findViewById(R.id.levelIV4);
        levelIV5=(ImageView)findViewById(R.id.levelIV5);
        levelTV1=(TextView)findViewById(R.id.levelTV1);
        levelTV2=(TextView)findViewById(R.id.levelTV2);
        levelTV3=(TextView)findViewById(R.id.levelTV3);
        levelTV4=(TextView)findViewById(R.id.levelTV4);
        levelTV5=(TextView)findViewById(R.id.levelTV5);
        levelll1=(LinearLayout)findViewById(R.id.levelll1);
        levelll2=(LinearLayout)findViewById(R.id.levelll2);
        levelll3=(LinearLayout)findViewById(R.id.levelll3);
        levelll4=(LinearLayout)findViewById(R.id.levelll4);
        levelll5=(LinearLayout)findViewById(R.id.levelll5);
        needTV=(TextView)findViewById(R.id.needTV);

        headImg=(CircleImageView)findViewById(R.id.headImg);
        nameTV=(TextView)findViewById(R.id.nameTV);
        growthvalTV=(TextView)findViewById(R.id.growthvalTV);
        containerFL=(FrameLayout)findViewById(R.id.containerFL);
        // Drags anywhere in containerFL are turned into page changes by onTouch.
        containerFL.setOnTouchListener(this);

        levelIV1.setOnClickListener(this);
        levelIV2.setOnClickListener(this);
        levelIV3.setOnClickListener(this);
        levelIV4.setOnClickListener(this);
        levelIV5.setOnClickListener(this);

        // Arc geometry is fixed here in pixels for setViewLayout: a 257dp radius, a 50dp upward
        // shift and a 15dp drop that grows with scale.
        mRadius = DensityUtils.dp2px(ctx,257);
        screenWidth = DensityUtils.getScreenWidth(ctx);
        height = DensityUtils.dp2px(ctx,50);
        dpPX15 = DensityUtils.dp2px(ctx,15);

        UserBean userBean= App.getInstance().getUserBean();
        ImageLoaderFactory.displayCircleImage(ctx,userBean.mHeadUrl,headImg);
        nameTV.setText(userBean.nickname);

        // Starts from the app-wide user bean; updateUI later overwrites it with the server's
        // value.
        userLevel= StringUtils.string2Int(App.getInstance().getUserBean().userLevel);

        String growthval=userBean.growthval+" 韵动值";
        Spannable spannable = new SpannableString(growthval);
        // Enlarges only the numeric prefix to 18sp; the span ends at the length of growthval, just
        // before the " 韵动值" suffix.
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 18)), 0, userBean.growthval.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        growthvalTV.setText(spannable);

        if (userLevel<1){
            userLevel=1;
        }
        if (userLevel>5){
            userLevel=5;
        }

        needTV.setVisibility(View.GONE);

        // Places the badges for the clamped level at once, with the user's own badge centred at
        // angle 0.
        setValueAnimator(userLevel);

        // Starts the chain getUserLevel, then getData, then updateUI.
        getUserLevel();

    }



    private void initViewpager() {
        mViewPager = (ViewPager)findViewById(R.id.viewPager);

        mFragments = new ArrayList< Fragment >();
        mFragments.add(levelFragment1=LevelFragment.newInstance("1"));
        mFragments.add(levelFragment2=LevelFragment.newInstance("2"));
        mFragments.add(levelFragment3=LevelFragment.newInstance("3"));
        mFragments.add(levelFragment4=LevelFragment.newInstance("4"));
        mFragments.add(levelFragment5=LevelFragment.newInstance("5"));

        MyFragmentAdapter mAdapter = new MyFragmentAdapter < Fragment >(getSupportFragmentManager(),mFragments,new ArrayList< String >() );
        mViewPager.setAdapter(mAdapter);
        // A limit of five pages on each side keeps all five fragments from being torn down when
        // off screen; updateUI calls each of them directly.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        // The start page is chosen before the listener below is added, so no onPageSelected fires
        // for it. needTV therefore stays hidden, and the arc keeps initView's placement.
        mViewPager.setCurrentItem(userLevel-1);

        mViewPager.addOnPageChangeListener(this);
    }



    /**
     * Places one badge on a circle of radius mRadius. Angle 0 is centred horizontally and lowest;
     * positive angles move right, negative left, and both rise as cos falls. Within 30 degrees the
     * badge also grows, up to 4/3 at 0. Example at 15 degrees: scale is (30-15)/90+1 ≈ 1.17, and
     * translationX is mRadius·sin15 plus half the screen minus half the badge width. translationY
     * is mRadius·cos15 minus half the badge height minus 50dp, plus 15dp·1.17.
     */
    private void setViewLayout(float currentAngle,View v,ImageView iconView,TextView nickView){
        //根据当前角度确定scale并层叠显示
        float scale = ((30f - Math.abs(currentAngle)) / 90) + 1;
        //只对-30~30度之内的进行scale变换
        if (Math.abs(currentAngle) < 30f) {
            v.setScaleX(scale);
            v.setScaleY(scale);
        } else {
            v.setScaleX(1f);
            v.setScaleY(1f);
        }
        int measureWidth = v.getMeasuredWidth();
        int measureHeight = v.getMeasuredHeight();

        int cl = (int) (mRadius * Math.sin(currentAngle * Math.PI / 180)) + screenWidth / 2 - measureWidth / 2;
        int ct = (int) (mRadius * Math.cos(currentAngle * Math.PI / 180)) - measureHeight / 2 - height + (int)(dpPX15 * scale);

        v.setTranslationX(cl);
        v.setTranslationY(ct);
    }


    /**
     * Turns a possibly fractional level p into one angle per badge. Badge k gets 30·k - 30·p, so
     * badge p sits at 0 and neighbours are 30 degrees apart. For p = 2.5, badges 2 and 3 sit at
     * -15 and 15 degrees, and badge 5 at 75.
     */
    private void setValueAnimator(float p){

        setViewLayout(30-p*30,levelll1,levelIV1,levelTV1);
        setViewLayout(60-p*30,levelll2,levelIV2,levelTV2);
        setViewLayout(90-p*30,levelll3,levelIV3,levelTV3);
        setViewLayout(120-p*30,levelll4,levelIV4,levelTV4);
        setViewLayout(150-p*30,levelll5,levelIV5,levelTV5);

    }



    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            x1 = motionEvent.getRawX();
        }
        break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            x2 = motionEvent.getRawX();
            int current = mViewPager.getCurrentItem();
            if (Math.abs(x2 - x1) > 100) {
                if (x2 > x1) {
                    mViewPager.setCurrentItem(current > 0 ? --current : 0);
                } else {
                    mViewPager.setCurrentItem(current <= 4 ? ++current : 4);
                }
            }
        }
        break;
        }
        return true;
    }





    private void setValueAnimator(int startPositon,int endPositon) {
        ValueAnimator animator = ValueAnimator.ofFloat(startPositon*30, endPositon*30).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int angle = (int) animator.getAnimatedValue();
                setViewLayout(30-angle,levelll1,levelIV1,levelTV1);
                setViewLayout(60-angle,levelll2,levelIV2,levelTV2);
                setViewLayout(90-angle,levelll3,levelIV3,levelTV3);
                setViewLayout(120-angle,levelll4,levelIV4,levelTV4);
                setViewLayout(150-angle,levelll5,levelIV5,levelTV5);
            }
        });
        animator.start();
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.levelIV1:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.levelIV2:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.levelIV3:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.levelIV4:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.levelIV5:
                mViewPager.setCurrentItem(4);
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setValueAnimator(position+1+positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        setValueAnimator(position+1);
        if (position+1>userLevel){
            needTV.setText("需要"+getLevelMin(position+1)+"韵动值");
            needTV.setVisibility(View.VISIBLE);
        }else{
            needTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Fixed entry thresholds: 200, 1000, 3000 and 8000 for levels 2 to 5. Level 1 and any other
     * value give 0.
     */
    private int getLevelMin(int level){
        int levelMin=0;
        if (level==2)levelMin=200;
        else if (level==3)levelMin=1000;
        else if (level==4)levelMin=3000;
        else if (level==5)levelMin=8000;
        return levelMin;
    }

    /**
     * Does nothing until getData has stored mLevelDataBean. It relies on mViewPager and the five
     * fragment fields set in initViewpager.
     */
    private void updateUI(){

        if (mLevelDataBean!=null){
            ImageLoaderFactory.displayCircleImage(ctx,mLevelDataBean.headImage,headImg);
            nameTV.setText(mLevelDataBean.nickName);

            String growthval=mLevelDataBean.growthval+" 韵动值";
            Spannable spannable = new SpannableString(growthval);
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 18)), 0, mLevelDataBean.growthval.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            growthvalTV.setText(spannable);

            userLevel= StringUtils.string2Int(mLevelDataBean.userLevel);
            if (userLevel<1){
                userLevel=1;
            }
            if (userLevel>5){
                userLevel=5;
            }
            // The pager listener is attached by now, so if the page changes, the arc and needTV
            // follow through onPageScrolled and onPageSelected.
            mViewPager.setCurrentItem(userLevel-1);


            // Hidden after the page change because an unchanged page fires no onPageSelected. A
            // hint left from browsing a higher level would otherwise stay.
            needTV.setVisibility(View.GONE);

            // Entries 0..4 of levelList go to the fragments for levels 1..5, each with the
            // server's unclamped userLevel string. With fewer than five entries every fragment is
            // left untouched and a data-error toast is shown.
            if (mLevelDataBean.levelList.size()>=5){
                levelFragment1.updateUI(mLevelDataBean.userLevel,mLevelDataBean.levelList.get(0));
                levelFragment2.updateUI(mLevelDataBean.userLevel,mLevelDataBean.levelList.get(1));
                levelFragment3.updateUI(mLevelDataBean.userLevel,mLevelDataBean.levelList.get(2));
                levelFragment4.updateUI(mLevelDataBean.userLevel,mLevelDataBean.levelList.get(3));
                levelFragment5.updateUI(mLevelDataBean.userLevel,mLevelDataBean.levelList.get(4));
            }else{
                SToastUtils.show(ctx,"等级数据异常");
            }

        }
    }


    /**
     * Fetches the user's current level. On status 0 it always goes on to getData. When isLevel is
     * "0" it also writes the new level and growth value into the app-wide user bean and opens a
     * LevelDialog whose click handler does nothing.
     */
    private void getUserLevel(){
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("biz", "apiGetUserRightsLevel");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.tennis-app.example/api/ydb/account/apiGetUserRightsLevel", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData=BaseDataUtil.getDataObject(s,JSONObject.class);
                    if (baseData.status == 0) {
                        String isLevel=baseData.t.getString("isLevel");
                        // This local userLevel shadows the field; the field is only updated later,
                        // in updateUI, from the level-rights reply.
                        String userLevel=baseData.t.getString("userLevel");
                        String growthval=baseData.t.getString("growthval");

                        getData();

                        if ("0".equals(isLevel)){
                            App.getInstance().getUserBean().userLevel =userLevel;
                            App.getInstance().getUserBean().growthval=growthval;

                            // 等级弹框
                            new LevelDialog(ctx, userLevel, new OnItemClickListener<String>() {
                                @Override
                                public void onItemClick(int clickType, int currentP, String s) {

                                }
                            }).show();

                        }
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }




    /**
     * Fetches the per-level rights. A status-0 reply is stored in mLevelDataBean and rendered by
     * updateUI. Other statuses only toast the server message, and parse errors are printed and
     * ignored.
     */
    private void getData(){
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("biz", "apiGetLevelRights");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.tennis-app.example/api/ydb/account/apiGetLevelRights", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<LevelDataBean> baseData=BaseDataUtil.getDataObject(s,LevelDataBean.class);
                    if (baseData.status == 0) {
                        mLevelDataBean=baseData.t;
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
