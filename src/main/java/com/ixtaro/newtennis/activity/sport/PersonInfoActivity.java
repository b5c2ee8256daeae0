/*
 * Shows a user's home page. onCreate reads the userid extra, sets up the views and the collapsing
 * header, then requests the profile, and updateUI fills the views from the response. Scrolling the
 * PullZoomView fades in the title bar and swaps the back icon and status-bar mode once the header
 * is mostly covered. The avatar, background and level handlers read mPersonBean, so they do
 * nothing until the first load succeeds. Changing the background is a chain: the picker returns a
 * path to onActivityResult, updateFile uploads the file, and updateImage sends the upload result
 * in a second signed request before showing the local file.
 */
package com.ixtaro.newtennis.activity.sport;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aos.shadowlib.utils.DensityUtil;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.widget.PullZoomView;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.EditUserInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.MyLevelActivity;
import com.ixtaro.newtennis.bean.UpdateImgBean;
import com.ixtaro.newtennis.bean.uidatebean.PersonBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 个人首页
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = PersonInfoActivity.class.getSimpleName();

    /**
     * Request code for both picker launches, camera and album. onActivityResult accepts a chosen
     * image only when it comes back with this code and RESULT_CODE_ITEMS.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Accepted in onActivityResult only together with RESULT_CODE_BACK.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int IMAGE_ITEM_ADD = -1;

    private TextView tb_ctv;
    private ImageView tb_backIV;

    private View topbg,topview;
    private ImageView addImgIV,mainbgIV;
    private TextView editInfoTV,nameTV,playAgeTV,descriptionTV,sportTV,levelTV,levelScoreTV;
    private CircleImageView headImg;
    private ImageView genderIV;
    private ProgressBar levelProgressBar;

    public PullZoomView tScrollView;
    /**
     * Header image height in pixels, set once in initScrollHeight.
     */
    private float headerHeight;
    /**
     * Scroll distance at which the title bar becomes fully opaque. It is the header height minus
     * the status bar and the 46dp bar.
     */
    public float headerBarOffsetY;

    /**
     * The two flags make the icon and status-bar switch run once per crossing of the 0.6 alpha
     * threshold instead of on every scroll event. Both start true, so the first event applies
     * whichever state matches.
     */
    private boolean setoff1 = true;
    private boolean setoff2 = true;
    /**
     * Id of the profile to show, taken from the launch extras. It also decides whether the edit
     * controls are visible.
     */
    private String userid;
    /**
     * Last successfully loaded profile. It stays null until getData succeeds, and the click
     * handlers check it before acting.
     */
    private PersonBean mPersonBean;
    private MyGridView myGridView;
    private CommonAdapter mAdapter;
    /**
     * Grid data; item clicks index into it by position.
     */
    private ArrayList<PersonBean.StadiumListBean> mBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personinfo);
        // Read before getData, whose request and the later updateUI both use it.
        userid = getIntentFromBundle("userid");
        setStatusBarLightMode(false, R.color.transparent,0,true);
        initView();
        getData();
    }

    private void initView() {
        topview = findViewById(R.id.topview);
        topbg = findViewById(R.id.topbg);
        tb_ctv = (TextView)findViewById(R.id.tb_ctv);
        tScrollView = (PullZoomView) findViewById(R.id.TScrollView);
        tb_backIV = (ImageView) findViewById(R.id.tb_backiv_);
        tb_backIV.setOnClickListener(this);
        addImgIV = (ImageView)findViewById(R.id.addImgIV);
        addImgIV.setOnClickListener(this);
        mainbgIV = (ImageView)findViewById(R.id.mainbgIV);
        mainbgIV.setOnClickListener(this);
        headImg = (CircleImageView)findViewById(R.id.headImg);
        headImg.setOnClickListener(this);
        editInfoTV = (TextView)findViewById(R.id.editInfoTV);
        editInfoTV.setOnClickListener(this);
        nameTV = (TextView) findViewById(R.id.nameTV);
        genderIV = (ImageView) findViewById(R.id.genderIV);
        playAgeTV = (TextView) findViewById(R.id.playAgeTV);
        descriptionTV = (TextView) findViewById(R.id.descriptionTV);
        sportTV = (TextView) findViewById(R.id.sportTV);
        mainbgIV.setTag(R.id.mainbgIV,"zoom");

        levelTV = (TextView) findViewById(R.id.levelTV);
        levelScoreTV = (TextView) findViewById(R.id.levelScoreTV);
        levelProgressBar = (ProgressBar) findViewById(R.id.levelProgressBar);
        findViewById(R.id.levelll).setOnClickListener(this);
        findViewById(R.id.mylevelll).setOnClickListener(this);


        // Runs after topview, topbg, tb_ctv and tb_backIV are looked up, because its scroll
        // listener changes all of them.
        initScrollHeight();
        initMyGridView();
    }

    private void initScrollHeight(){
        //初始化头部高度
        headerHeight =DensityUtil.dip2px(ctx,180);//头部背景图的高度
        float statusBarHeight;
        // On Lollipop and later the topview spacer is sized to the status bar height, so the bar
        // content sits below it, and that height counts towards the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusHeight = DensityUtils.getStatusHeight(ctx);
            topview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,statusHeight));
            statusBarHeight = statusHeight+DensityUtil.dip2px(ctx, 46);
        } else {
            // Older versions let the root layout fit system windows instead, so only the 46dp bar
            // is subtracted.
            findViewById(R.id.rootFrameLayout).setFitsSystemWindows(true);
            statusBarHeight =DensityUtil.dip2px(ctx, 46);
        }
        // Example: if 180dp is 540px, the status bar is 72px and 46dp is 138px, the offset is 540
        // - (72 + 138) = 330px.
        headerBarOffsetY = headerHeight - statusBarHeight;
        tScrollView.setIsParallax(false);
        tScrollView.setIsZoomEnable(true);
        tScrollView.setSensitive(1.8f);
        tScrollView.setZoomTime(500);
        tScrollView.setOnScrollListener(new PullZoomView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                super.onScroll(l, t, oldl, oldt);

                float alpha = 1.0f;
                float scrollY = tScrollView.getScrollY();
                // Alpha grows linearly from 0 at scrollY 0 to 1 at headerBarOffsetY, and the max
                // with 0 caps it at 1. With an offset of 330, scrollY 165 gives 1 - 0.5 = 0.5, and
                // scrollY 400 gives 1 - max(-0.21, 0) = 1.
                alpha = 1 - Math.max((headerBarOffsetY - scrollY) / headerBarOffsetY, 0);
                topbg.setAlpha(alpha);
                topview.setAlpha(alpha);
                tb_ctv.setAlpha(alpha);
                // While the bar is mostly transparent, the write_back2 icon and the non-light
                // status bar are used. Clearing setoff1 makes this block run only on the first
                // event below 0.6.
                if (alpha<0.6f) { //小于0.6就是白色状态栏
                    if(setoff1){
                        setoff1=false;
                        setoff2=true;
                        tb_backIV.setImageResource(R.mipmap.write_back2);
                        setStatusBarLightMode(false, R.color.transparent,0,true);
                    }
                } else {
                    // Reaching 0.6 or more switches to back_icon and the light status-bar mode.
                    // This again happens only once until alpha drops back below 0.6.
                    if(setoff2){
                        setoff1=true;
                        setoff2=false;
                        tb_backIV.setImageResource(R.mipmap.back_icon);
                        setStatusBarLightMode(true, R.color.transparent, 0, true);
                    }
                }

            }

            @Override
            public void onHeaderScroll(int currentY, int maxY) {
                super.onHeaderScroll(currentY, maxY);
            }

            @Override
            public void onContentScroll(int l, int t, int oldl, int oldt) {
                super.onContentScroll(l, t, oldl, oldt);
            }
        });
    }

    private void initMyGridView(){
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        mBeans = new ArrayList<>();
        myGridView.setFocusable(false);
        // The AdapterView shows the nodatall view instead of the grid while the adapter has no
        // items.
        myGridView.setEmptyView(findViewById(R.id.nodatall));
        // Each cell shows the stadium image through displayRoundImage and the stadium name, using
        // the item_recentlyground layout.
        mAdapter = new CommonAdapter<PersonBean.StadiumListBean>(ctx,R.layout.item_recentlyground,mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, PersonBean.StadiumListBean item, int position) {
                ImageView itemImg = helper.getView(R.id.itemImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.stadiumImg, itemImg);
                helper.setText(R.id.itemName,item.stadiumName);
            }
        };
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Looks up the tapped stadium in mBeans by position and opens its detail page with
                // the stadiumid extra.
                bundle.putString("stadiumid",mBeans.get(position).stadiumid);
                IntentUtil.startActivity(ctx, GroundInfoActivity.class,bundle);
            }
        });
        myGridView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.editInfoTV:
                // Request code 10 is matched in onActivityResult, which reloads the profile on any
                // result.
                IntentUtil.startActivityForResult(ctx, EditUserInfoActivity.class,10,null);
                break;
            case R.id.addImgIV:
                String[] items=new String[]{"拍照", "从手机相册选择"};
                // Action sheet item 0 is the camera and item 1 is the album; both go through
                // ImageGridActivity.
                final ActionSheetDialog dialog = new ActionSheetDialog(ctx, items, null);
                dialog.isTitleShow(false).show();
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // The picker settings are applied before every launch, because the
                        // instance comes from getInstance rather than being created here.
                        ImagePicker imagePicker = ImagePicker.getInstance();
                        imagePicker.setSelectLimit(1);    //选中数量限制
                        imagePicker.setCrop(false);           //不进行裁剪
                        imagePicker.setMultiMode(false);      //单选
                        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状

                        Intent intent;
                        // Both positions return through REQUEST_CODE_SELECT, so onActivityResult
                        // handles camera and album picks the same way.
                        if (position == 0) {
                            intent = new Intent(ctx, ImageGridActivity.class);
                            intent.putExtra("TAKE", true); // 是否是直接打开相机
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                        } else {
                            intent = new Intent(ctx, ImageGridActivity.class);  // 打开图片选择类
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                        }
                    }
                });
                break;
            case R.id.headImg://头像点击放大显示
                // Enlarges the avatar only after a profile has loaded and it has a non-empty image
                // address.
                if(mPersonBean!=null) {
                    if(!TextUtils.isEmpty(mPersonBean.headImage)){
                        StringUtils.showImg(ctx,view,mPersonBean.headImage);
                    }
                }
                break;
            case R.id.levelll://升级攻略
                // Opens the upgrade guide in WebActivity with showTitle set to false, but only
                // once a profile has loaded.
                if(mPersonBean!=null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://app-server.example/api/ydb/level.html");
                    bundle.putString("title", "升级攻略");
                    bundle.putBoolean("showTitle",false);
                    IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                }
                break;
            case R.id.mainbgIV:
                if(mPersonBean!=null){
                    if(!TextUtils.isEmpty(mPersonBean.backgroundImage)){
                        StringUtils.showImg(ctx,view,mPersonBean.backgroundImage);
                    }
                }
                break;
            case R.id.mylevelll://我的等级
                // The level details open only when the loaded profile belongs to the logged-in
                // user. On someone else's page the tap does nothing.
                if(mPersonBean!=null&&mPersonBean.userid.equals(App.getInstance().getUserBean().userid)) {
                    IntentUtil.startActivity(ctx, MyLevelActivity.class);
                }
                break;
            case R.id.tb_backiv_:
                finish();
                break;
            default:
                break;
        }
    }

    private void showBigImg(String imgurl){

    }

    /**
     * Does nothing for a null profile. Otherwise it keeps the profile in mPersonBean for the click
     * handlers and fills every section.
     */
    private void updateUI(PersonBean personBean){
        if(personBean!=null){
            mPersonBean = personBean;
            tb_ctv.setText(personBean.nickName);
            ImageLoaderFactory.displayImage(ctx,personBean.backgroundImage,mainbgIV,R.mipmap.micon_bg);
            ImageLoaderFactory.displayCircleImage(ctx,personBean.headImage,headImg);
            // The add-image icon switches to the grey variant once a background image exists.
            if(TextUtils.isEmpty(personBean.backgroundImage)){
                addImgIV.setImageResource(R.mipmap.picon_addimg);
            }else {
                addImgIV.setImageResource(R.mipmap.picon_grayaddimg);
            }
            // Compares the requested userid, not the loaded profile's id, with the logged-in user.
            // Edit and add-image controls therefore appear only on one's own page.
            if(userid.equals(App.getInstance().getUserBean().userid)){
                editInfoTV.setVisibility(View.VISIBLE);
                addImgIV.setVisibility(View.VISIBLE);
            }else {
                editInfoTV.setVisibility(View.GONE);
                addImgIV.setVisibility(View.GONE);
            }
            nameTV.setText(personBean.nickName);
            // Gender "0" shows the female icon and "1" the male icon. Any other value, including
            // null, hides the icon.
            if("0".equals(personBean.gender)){
                genderIV.setVisibility(View.VISIBLE);
                genderIV.setImageResource(R.mipmap.user_female);
            }else if("1".equals(personBean.gender)){
                genderIV.setVisibility(View.VISIBLE);
                genderIV.setImageResource(R.mipmap.user_male);
            }else {
                genderIV.setVisibility(View.GONE);
            }
            playAgeTV.setText("球龄"+personBean.playAge+"年");
            descriptionTV.setText(personBean.description);
            String content= "本周运动<font color=\"#2196f3\">%s小时</font> / 总运动<font color=\"#2196f3\">%s小时</font>" ;
            // Formatting with Locale.CHINA fills the two %s with weekCount and count, and
            // Html.fromHtml turns the font tags into blue hour text, for example "本周运动3小时 /
            // 总运动40小时".
            sportTV.setText(Html.fromHtml(String.format(Locale.CHINA,content,personBean.weekCount,personBean.count)));// 解析HTML颜色标签

            // Assigning mBeans inside the call keeps the item-click lookup in step with the list
            // just given to the adapter.
            mAdapter.replaceAll(mBeans = personBean.stadiumList);
            //等级进度
            levelTV.setText(PersonBean.getLeveInfo(personBean.growthval));
            // Index 1 of the returned array is the threshold shown after the slash. A value of
            // 10000 there marks the top level, which shows the bare value and a full bar.
            int[] scoreQ = PersonBean.getLeveScore(personBean.growthval);
            if(scoreQ[1]==10000){//满级
                levelScoreTV.setText(personBean.getGrowthval());
                levelProgressBar.setProgress(100);
            }else {
                levelScoreTV.setText(personBean.getGrowthval()+"/"+scoreQ[1]);
                // Progress is growth as a percentage of the threshold, truncated to int. Growth
                // 350 with a threshold of 500 gives 350 * 100 / 500 = 70.
                levelProgressBar.setProgress((int)(StringUtils.string2float(personBean.getGrowthval())*100/scoreQ[1]));
            }
        }
    }

    /**
     * Loads the profile for userid: SignUtils.sortedMapSign turns the biz name and userid into the
     * signed sorted form map that is posted. It is called from onCreate and again after the edit
     * screen returns.
     */
    private void getData(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiGetUserHomePage");
        jsonObject.put("userid",userid);
        SortedMap<String,String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-server.example/api/ydb/account/apiGetUserHomePage", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PersonBean> baseData = BaseDataUtil.getDataObject(s,PersonBean.class);
                    // Status 0 means success and feeds updateUI. Other statuses only show the
                    // server message, and parse errors are printed without touching the views.
                    if(baseData.status==0){
                        updateUI(baseData.t);
                    }else {
                        SToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_ITEMS and RESULT_CODE_BACK are the result codes this screen expects from the picker. Only the first
        // image is used, since the limit is 1.
        if(resultCode == ImagePicker.RESULT_CODE_ITEMS){//选择图片返回
            // The data and the request code must both match, so a picker result arriving with
            // another request code is ignored.
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if(images!=null&&images.size()>0){
                    updateFile(images.get(0).path);
                }
            }
        }else if(resultCode == ImagePicker.RESULT_CODE_BACK){//预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if(images!=null&&images.size()>0){
                    updateFile(images.get(0).path);
                }
            }
        }

        // This check is separate from the picker branches, so returning from EditUserInfoActivity
        // reloads the profile whatever result code it set.
        if(requestCode == 10){//编辑个人信息
            getData();
        }
    }

    /**
     * First step of changing the background. It uploads the single picked file, then passes the
     * returned image entries and the local path to updateImage.
     */
    private void updateFile(final String path){
        File file = new File(path);
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        // A missing file stops here with a toast, before any request is made.
        if (!file.exists()) {
            SToastUtils.show(ctx, "图片路径错误");
            return;
        }
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "http://app-server.example/YDBSERVER/servlet/FileUploadAPIServlet", null, "CUST", files, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // A result_code of "0" means the upload succeeded. An empty result_data list
                    // ends the chain silently, and any parse failure shows the generic failure
                    // toast.
                    if("0".equals(code)){
                        ArrayList<UpdateImgBean> updateImgSMS = JSONUtil.parseArray(result.getString("result_data"), UpdateImgBean.class);
                        if(updateImgSMS.size()>0){
                            updateImage(path,updateImgSMS);
                        }
                    }else {
                        SToastUtils.show(ctx,result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    SToastUtils.show(ctx, "上传图片失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传背景图片
     */
    private void updateImage(final String path, ArrayList<UpdateImgBean> imgBeans){
        // Second step: sends the uploaded entries as a JSON photoArray with the logged-in user's
        // id. It is signed the same way as getData.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "uploadImage");
        jsonObject.put("type", "4");
        jsonObject.put("photoArray", JSONUtil.toJSON(imgBeans));
        jsonObject.put("userid", App.getInstance().getUserBean().userid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx,ctx, "http://app-server.example/api/ydb/account/uploadImage", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The new address is read from the response's headImage field and stored as
                    // the profile's backgroundImage, so a later tap on the background enlarges the
                    // new image.
                    BaseData baseData = BaseDataUtil.getDataString(s,"headImage");
                    if(baseData.status==0){
                        SToastUtils.show(ctx, "修改成功");
                        mPersonBean.backgroundImage = baseData.info;
                        // Shows the local file that was just uploaded, so the new background
                        // appears without downloading it again.
                        ImageLoaderFactory.displayImage(ctx,Uri.fromFile(new File(path)),mainbgIV);
                    }else {
                        SToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
