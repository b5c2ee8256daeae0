/*
 * After a course payment, posts the order and course ids to a pay-success endpoint, keeps the
 * returned bean and fills the page from it. If the bean carries a profile id, it then asks a
 * coupon-release endpoint for a coupon and shows it in a dialog. Every click handler first checks
 * the bean for null, so taps before the first good reply do nothing. There are two ways to share.
 * One sends a link card built from the red-package fields. The other draws the share layout
 * (background image, avatar, nickname and a QR code of the share URL) into a bitmap and shares
 * that image.
 */
package com.ixtaro.newtennis.activity.course;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.order.CourseOrderInfoActivity;
import com.ixtaro.newtennis.bean.CouponReleaseBean;
import com.ixtaro.newtennis.bean.CoursePayOKBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.BannerJumpUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.dialog.CouponDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class CoursePayOKActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG=CoursePayOKActivity.class.getSimpleName();

    /**
     * Read from the intent extras in onCreate and sent with the pay-success request; orderid is
     * also the coupon targetid and part of the coupon token.
     */
    private String orderid;
    private String trainid;

    /**
     * Copied from the pay-success bean; requestGrantCoupon sends nothing while it is null or
     * empty.
     */
    private String profileid;
    private TextView payMoneyTV;
    /**
     * Stays null until the first pay-success reply with status 0, which is why every click branch
     * guards on it.
     */
    private CoursePayOKBean mCoursePayOKBean;
    private CouponReleaseBean mCouponInfoBean;
    private LinearLayout coupll1;
    private LinearLayout sharell;
    /**
     * The container that getBitmapByView draws into the shared image, so whatever updateUI puts
     * inside it ends up in the picture.
     */
    private FrameLayout shareBG;
    private ImageView backIV;
    private ImageView qrcodeIV;
    private TextView nameTV;
    private CircleImageView headImg;
    private TextView trainNameTV;
    private TextView shareTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursepayok);
        setStatusBarLightMode();
        orderid = getIntentFromBundle("orderid");
        trainid = getIntentFromBundle("trainid");
        // Both view set-up methods run before getData, so every field updateUI touches is assigned
        // before the request is even sent.
        initView();
        initBGView();
        getData();
    }

    private void initBGView() {
        shareBG = (FrameLayout) findViewById(R.id.shareBG);
        backIV = (ImageView) findViewById(R.id.backIV);
        qrcodeIV = (ImageView) findViewById(R.id.qrcodeIV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        headImg = (CircleImageView) findViewById(R.id.headImg);
    }

    private void initView() {
        setBack();
        setTopTitle("支付成功");

        findViewById(R.id.orderTV).setOnClickListener(this);
        findViewById(R.id.noticeIV).setOnClickListener(this);
        findViewById(R.id.shareDoIV).setOnClickListener(this);

        payMoneyTV = (TextView) findViewById(R.id.payMoneyTV);
        trainNameTV = (TextView) findViewById(R.id.trainNameTV);
        shareTV = (TextView) findViewById(R.id.shareTV);
        coupll1 = (LinearLayout) findViewById(R.id.coupll1);
        sharell=(LinearLayout)findViewById(R.id.sharell);
        trainNameTV.setOnClickListener(this);
    }

    private void updateUI() {
        if(mCoursePayOKBean!=null){
            trainNameTV.setText(mCoursePayOKBean.trainName);

            TextView coupTV = (TextView) findViewById(R.id.coupTV);
            // Fixed HTML text with the number shown in red; it does not come from the bean.
            coupTV.setText(Html.fromHtml("最高可得<font color=\"#f44336\">5</font>元，分享朋友后获得"));

            // The span covers only index 0 to 1, the currency sign: an expense of "99.00" becomes
            // "¥99.00" with just "¥" set to 19sp, converted to pixels.
            Spannable spannable = new SpannableString("¥" + mCoursePayOKBean.expense);
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 19.0F)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            payMoneyTV.setText(spannable);

            // The coupon row shows only when redPackageURL is non-empty; that same URL is the link
            // used by the link share.
            coupll1.setVisibility(mCoursePayOKBean.redPackageURL.isEmpty()?View.GONE:View.VISIBLE);

            // "0".equals tolerates null, so any isShare other than "0", null included, hides the
            // share row.
            sharell.setVisibility("0".equals(mCoursePayOKBean.isShare)?View.VISIBLE:View.GONE);

            ImageLoaderFactory.displayImage(ctx,mCoursePayOKBean.shareImg,backIV,R.mipmap.kecheng_invite);

            // Avatar and nickname come from the logged-in user, not from the bean, so the shared
            // picture shows the current user.
            ImageLoaderFactory.displayCircleImage(ctx,App.getInstance().getUserBean().mHeadUrl,headImg);
            nameTV.setText(App.getInstance().getUserBean().nickname);
            //设置二维码图片
            Bitmap mBitmap= CodeUtils.createImage(mCoursePayOKBean.shareURL, 400, 400, BitmapFactory.decodeResource(getResources(),R.mipmap.logo));
            qrcodeIV.setImageBitmap(mBitmap);
        }
    }


    @Override
    public void onClick(View v) {
        Bundle b;
        switch (v.getId()){
            case R.id.orderTV:
                // 查看订单
             if(mCoursePayOKBean!=null){
                 b=new Bundle();
                 b.putString("orderid", mCoursePayOKBean.orderid);
                 IntentUtil.startActivity(ctx, CourseOrderInfoActivity.class, b);
             }
                break;
            case R.id.shareDoIV:
                if(mCoursePayOKBean!=null){
                    new ShareDialog(ctx, new OnItemClickListener() {
                        @Override
                        public void onItemClick(int clickType, int currentP, Object t) {
                            //分享
                            final Bitmap mShareBitmap= getBitmapByView(shareBG);
                            // clickType 0 maps to media type 3 and any other value to 4; the same
                            // mapping is used by the link share below.
                            if(clickType==0){
                                doShare(3,mShareBitmap);
                            }else{
                                doShare(4,mShareBitmap);
                            }
                        }
                    }).show();
                }
                break;
            case R.id.noticeIV:
                //分享有礼
                if(mCoursePayOKBean!=null){
                    new ShareDialog(ctx, new OnItemClickListener() {
                        @Override
                        public void onItemClick(int clickType, int currentP, Object t) {
                            //分享
                            if(clickType==0){
                                doShare(3);
                            }else{
                                doShare(4);
                            }
                        }
                    }).show();
                }
                break;
            case R.id.trainNameTV:
                //进入课程详情界面
                if(mCoursePayOKBean!=null){
                    Bundle bundle = new Bundle();
                    bundle.putString("trainid",mCoursePayOKBean.trainid);
                    IntentUtil.startActivity(ctx, CourseInfoActivity.class,bundle);
                }

                break;
        }
    }

    /**
     * 课程支付成功
     */
    private void getData() {
        // The fields are turned by SignUtils.sortedMapSign into the sorted map that is posted.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiPaySuccess");
        jsonObject.put("orderid", orderid);
        jsonObject.put("trainid", trainid);
        jsonObject.put("userid",App.getInstance().getUserBean().userid);
        SortedMap<String,String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://tennis-api.example/api/ydb/train/apiPaySuccess", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CoursePayOKBean> baseData = BaseDataUtil.getDataObject(s, CoursePayOKBean.class);
                    // Only status 0 fills the page; any other status toasts the server's msg and
                    // leaves the page empty.
                    if (baseData.status == 0) {
                        mCoursePayOKBean = baseData.t;
                        // The field must be set before requestGrantCoupon, which reads it instead
                        // of taking a parameter.
                        profileid=mCoursePayOKBean.profileid;

                        updateUI();
                        // The coupon request is chained after a successful pay reply, so it never
                        // runs when the first call fails.
                        requestGrantCoupon();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }

                } catch (Exception e) {
                    // A parse failure is printed and swallowed; the page keeps its layout defaults
                    // and the coupon request is not made.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求发放优惠券数据
     */
    private void requestGrantCoupon() {
        if(!TextUtils.isEmpty(profileid)){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", App.getInstance().getUserBean().userid);
            jsonObject.put("targetid",orderid);
            jsonObject.put("profileid", profileid);
            // The token is the MD5 of a fixed string followed by orderid, so it differs for each
            // order.
            jsonObject.put("token", MD5Util.GetMD5Code("TOKEN_SALT_PLACEHOLDER"+orderid));

            SortedMap<String,String> dataMap = SignUtils.sortedMapSign(jsonObject);
            HttpUtils.requestPostForOkGo(ctx, ctx, "http://tennis-api.example/api/ydb/coupon/apiCouponRelease", dataMap, new StringCallbackDefault(ctx,false) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    BaseData<CouponReleaseBean> baseData;
                    try {
                        baseData = BaseDataUtil.getDataObject(s, CouponReleaseBean.class);
                        if (baseData.status == 0) {
                            mCouponInfoBean = baseData.t;
                            //优惠券弹窗
                            new CouponDialog(ctx, mCouponInfoBean, new OnItemClickListener<CouponReleaseBean>() {
                                @Override
                                public void onItemClick(int clickType, int currentP, CouponReleaseBean mcoupon) {
                                    BannerJumpUtil.JumpCoupon(ctx,"优惠券跳转",mcoupon.targettype,mcoupon.targetid);
                                }
                            }).show();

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

    /**
     * 分享面板1
     * @param media_type 分享平台
     */
    private void doShare(int media_type) {
        // The link share uses the red-package title, detail and URL, with the small logo decoded
        // as the card icon.
        String title = mCoursePayOKBean.redPackageTitle;
        String content = mCoursePayOKBean.redPackageDetail;
        Bitmap shareIcon =  BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);

        ShareUtil.shareMedia(ctx,media_type,title,content, mCoursePayOKBean.redPackageURL,shareIcon, new ShareListener() {
            @Override
            public void shareSuccess() {
                SToastUtils.show(ctx,"分享成功");
            }

            @Override
            public void shareFailure(Exception e) {
                SToastUtils.show(ctx,"分享失败");
            }

            @Override
            public void shareCancel() {
                SToastUtils.show(ctx,"取消分享");
            }
        });
    }

    /**
     * 获取控件的bitmap
     */
    public static Bitmap getBitmapByView(View view) {
        // Sized to the view's current layout; RGB_565 drops alpha and uses 2 bytes per pixel, so a
        // 1080 by 1920 view takes 1080×1920×2 = 4,147,200 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Draws the view and its children as they look now; images still loading when this runs
        // are not in the result.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 分享面板2 图片
     * @param media_type 分享平台
     */
    private void doShare(int media_type,Bitmap mShareBitmap) {
        // Shares only the bitmap, with no title or link, and reports the outcome with the same
        // three toasts as the link share.
        ShareUtil.shareImage(ctx,media_type,mShareBitmap, new ShareListener() {
            @Override
            public void shareSuccess() {
               SToastUtils.show(ctx,"分享成功");
            }

            @Override
            public void shareFailure(Exception e) {
               SToastUtils.show(ctx,"分享失败");
            }

            @Override
            public void shareCancel() {
               SToastUtils.show(ctx,"取消分享");
            }
        });
    }

}
