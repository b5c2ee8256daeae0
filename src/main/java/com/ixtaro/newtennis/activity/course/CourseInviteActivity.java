/*
 * Shows a course invitation page. getData fetches invitation data for the trainid from the intent
 * and the current user. updateUI then fills the visible part: the course image, the invited-user
 * count and the list of invited users. It also fills the shareBG frame with a share background,
 * the user's avatar and nickname, and a QR code of shareURL. The share button renders shareBG into
 * a bitmap and hands it to ShareUtil, so sharing only works once the data has loaded. initView and
 * initBGView bind the views before getData, because its callback writes into them.
 */
package com.ixtaro.newtennis.activity.course;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.TrainInviteBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 邀请函
 */
public class CourseInviteActivity extends BaseActivity implements View.OnClickListener {

    public final static String TAG = CourseInviteActivity.class.getSimpleName();

    private ImageView imageIV;
    private TextView inviteNumTV;
    private MyListView mMyListView;
    /**
     * This is the adapter's backing list; updateUI swaps in the server's userList through
     * replaceAll.
     */
    private ArrayList<TrainInviteBean.UserListBean> mBeans;
    private CommonAdapter<TrainInviteBean.UserListBean> mAdapter;

    private TrainInviteBean mTrainInviteBean;

    private String trainid;

    /**
     * This frame is captured as the shared image. Its children backIV, qrcodeIV, nameTV and
     * headImg are filled in updateUI.
     */
    private FrameLayout shareBG;
    private ImageView backIV, qrcodeIV;
    private TextView nameTV;
    private CircleImageView headImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseinvite);
        //状态栏颜色
        setStatusBarLightMode();

        trainid = getIntentFromBundle("trainid");

        initView();
        initBGView();
        getData();
    }

    private void initBGView(){
        shareBG = (FrameLayout) findViewById(R.id.shareBG);
        backIV = (ImageView) findViewById(R.id.backIV);
        qrcodeIV = (ImageView) findViewById(R.id.qrcodeIV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        headImg = (CircleImageView) findViewById(R.id.headImg);
    }

    private void initView() {
        setBack();
        setTopTitle("邀请有礼");

        imageIV = (ImageView) findViewById(R.id.imageIV);
        inviteNumTV = (TextView) findViewById(R.id.inviteNumTV);

        findViewById(R.id.shareDoIV).setOnClickListener(this);

        mMyListView = (MyListView) findViewById(R.id.myListView);
        mMyListView.setFocusable(false);
        mBeans = new ArrayList<>();
        // The emptyll view is shown instead of the list whenever the adapter has no rows.
        mMyListView.setEmptyView(findViewById(R.id.emptyll));
        mAdapter = new CommonAdapter<TrainInviteBean.UserListBean>(ctx, R.layout.item_courseinvite, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, TrainInviteBean.UserListBean item, int position) {
                ImageView headIV = helper.getView(R.id.headIV);
                ImageLoaderFactory.displayCircleImage(ctx,item.headImg,headIV);
                helper.setText(R.id.nameTV, item.nickName);
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.createtime,"yyyy-MM-dd HH:mm"));
                helper.setText(R.id.phoneTV, item.mobile);
            }
        };
        mMyListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shareDoIV:
                // Sharing is offered only after the data has arrived, because shareBG is empty
                // until updateUI fills it.
                if(mTrainInviteBean != null){
                    new ShareDialog(ctx, new OnItemClickListener() {
                        @Override
                        public void onItemClick(int clickType, int currentP, Object o) {
                            // The bitmap is captured at tap time, so it holds whatever shareBG
                            // shows at that moment.
                            Bitmap bitmap = getBitmapByView(shareBG);

                            // Dialog choice 0 maps to share type 3, and any other choice maps to
                            // 4.
                            if(clickType == 0){
                                doShare(3,bitmap);
                            }else{
                                doShare(4,bitmap);
                            }
                        }
                    }).show();
                }
                break;
        }
    }

    private void updateUI() {
        if (mTrainInviteBean != null) {
            ImageLoaderFactory.displayImage(ctx, mTrainInviteBean.trainImg, imageIV);
            // The count comes from userCount and is drawn in red through the HTML font tag.
            inviteNumTV.setText(Html.fromHtml("已成功邀请<font color=\"#f44336\">" + mTrainInviteBean.userCount + "</font>位新朋友"));
            // Visibility depends on the size of userList, not on userCount, so a non-zero count is
            // hidden when the list is empty.
            if (mTrainInviteBean.userList.size() > 0) {
                inviteNumTV.setVisibility(View.VISIBLE);
            } else {
                inviteNumTV.setVisibility(View.GONE);
            }
            mAdapter.replaceAll(mTrainInviteBean.userList);

            // The share background loads from shareImg, with the bundled kecheng_invite mipmap
            // passed as the extra image argument.
            ImageLoaderFactory.displayImage(ctx,mTrainInviteBean.shareImg, backIV,R.mipmap.kecheng_invite);
            ImageLoaderFactory.displayCircleImage(ctx,App.getInstance().getUserBean().mHeadUrl,headImg);
            nameTV.setText(App.getInstance().getUserBean().nickname);
            // A 400×400 QR code encodes shareURL, with the app logo bitmap passed as the logo
            // argument.
            Bitmap mBitmap = CodeUtils.createImage(mTrainInviteBean.shareURL, 400, 400, BitmapFactory.decodeResource(getResources(),R.mipmap.logo));
            qrcodeIV.setImageBitmap(mBitmap);
        }
    }


    /**
     * The method posts the signed request for this trainid and user. Status 0 stores the bean and
     * refreshes the UI; any other status toasts the server message. Exceptions are only printed.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTrainInvitationPage");
        jsonObject.put("trainid", trainid);
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        String url = "http://api.server.example/api/ydb/train/apiGetTrainInvitationPage";
        HttpUtils.requestPostForOkGo(ctx,ctx, url, dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<TrainInviteBean> baseData = BaseDataUtil.getDataObject(s, TrainInviteBean.class);
                    if (baseData.status == 0) {
                        mTrainInviteBean = baseData.t;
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


    /**
     * 将布局绘制成位图
     */
    public static Bitmap getBitmapByView(View view) {
        // The view must already be laid out. Before layout, width and height are 0, and
        // Bitmap.createBitmap rejects zero dimensions.
        int w = view.getWidth();
        int h = view.getHeight();

        // RGB_565 uses 2 bytes per pixel and has no alpha, so transparent areas come out black. A
        // 720×1280 view takes about 1.8 MB.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // draw renders the view and all its children into the bitmap-backed canvas at their
        // current state.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 分享截图
     */
    private void doShare(final int shareType, Bitmap bitmap) {
        // The share type is passed through unchanged, and each outcome (success, failure or
        // cancel) shows its own toast.
        ShareUtil.shareImage(ctx, shareType, bitmap, new ShareListener() {
            @Override
            public void shareSuccess() {
                SToastUtils.show(ctx, "分享成功");
            }

            @Override
            public void shareFailure(Exception e) {
                SToastUtils.show(ctx, "分享失败");
            }

            @Override
            public void shareCancel() {
                SToastUtils.show(ctx, "取消分享");
            }
        });

    }
}
