/*
 * Builds and publishes a goods listing made of an ordered list of text and image rows, plus a
 * title, a price, a shipping choice and two toggles. On start it either offers the current user's
 * saved draft or opens the multi-image picker. Every later edit changes mBeans and the cover index
 * fengMianIndex together, then hands both to the adapter. These edits are adding, deleting,
 * dragging, and results from the picker or the text and photo editors. Leaving with content asks
 * whether to keep a draft in shared preferences. Publishing validates the form, compresses local
 * images with Luban, uploads them, copies the returned file data into the rows in order and then
 * posts the signed listing.
 */
package com.ixtaro.newtennis.activity.articleshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.article.ArticleEditContentActivity;
import com.ixtaro.newtennis.activity.article.ArticleEditPhotoActivity;
import com.ixtaro.newtennis.adapter.DragTouchAdapter;
import com.ixtaro.newtennis.bean.ArticleBean;
import com.ixtaro.newtennis.bean.UpdateImgBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DecimalDigitsInputFilter;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.FileUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.CustomPopWindow;
import com.ixtaro.newtennis.view.dialog.SelectCacheDialog;
import com.ixtaro.newtennis.view.itemdecoration.SpaceItemDecoration2;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Implements OnClickListener itself, so the toolbar buttons, shipping rows, toggles, agreement
 * views, add button and both popup entries all go through the single switch in onClick.
 */
public class ArtShopEditActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = ArtShopEditActivity.class.getSimpleName();
    private SwipeMenuRecyclerView recycler_view;
    private TextView rmbTV1;
    private EditText titleET, priceET, wuliuPriceET;
    /**
     * swichIV's selected state is stored as mianjiao in drafts and sent as selfflag. wuliuIV1
     * (free shipping) and wuliuIV2 (paid shipping) behave as a two-way choice, and publishing is
     * refused while neither is selected.
     */
    private ImageView swichIV, wuliuIV1, wuliuIV2;//免交易手续费
    private TextView wuliuPriceIV, wuliuPriceTV;
    private ImageView xieyiIV;
    /**
     * Caps the row count in the add button and sets the multi-pick limit, which is the remaining
     * room, maxImgCount minus mBeans.size().
     */
    private int maxImgCount = 20;               //图片允许的最大选择数量

    /**
     * Picker request codes. The text editor and photo editor use the literal codes 11 and 12
     * instead, for both request and result.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int REQUEST_CODE_SINGLESELECT = 102;
    /**
     * Row waiting for a single-image pick, or -1. deleltEmpty keeps this row and shifts the index
     * when earlier rows go. onActivityResult resets it after any REQUEST_CODE_SINGLESELECT result,
     * cancelled or not.
     */
    private int checkIndex = -1;
    /**
     * Index into mBeans of the cover image, or -1. Each removal, swap and image change adjusts it
     * so it follows the same row. Publishing is refused while it is -1.
     */
    private int fengMianIndex = -1;//默认都没有封面
    private CustomPopWindow popWindow;
    private DragTouchAdapter mAdapter;
    /**
     * Rows in display order. Each refresh passes this list to the adapter together with
     * fengMianIndex, and setCacheData replaces it with the draft's list.
     */
    private ArrayList<ArticleBean>mBeans;
    /**
     * Filled during publishing. originalfiles holds the existing local images in row order, and
     * newfiles collects Luban outputs; the upload starts once the two sizes match.
     */
    private ArrayList<File> newfiles = new ArrayList<>();
    private ArrayList<File> originalfiles = new ArrayList<>();
    /**
     * Read from the launching intent and sent back unchanged in publish.
     */
    private String tennisnoteid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen slides in from the bottom; finish plays the
        // matching exit.
        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articleshopedit);
        setStatusBarLightMode();
        tennisnoteid = getIntentFromBundle("tennisnoteid");
        initView();
    }

    private void initView() {
        View backImg = findViewById(R.id.tb_backiv_);
        backImg.setOnClickListener(this);
        setTopTitle("编辑");
        TextView rightTV = (TextView) findViewById(R.id.tb_rtv);
        rightTV.setText("发布");
        rightTV.setVisibility(View.VISIBLE);
        rightTV.setOnClickListener(this);
        rightTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_blue));
        titleET = (EditText) findViewById(R.id.titleET);
        priceET = (EditText) findViewById(R.id.priceET);
        wuliuPriceET = (EditText) findViewById(R.id.wuliuPriceET);
        priceET.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        findViewById(R.id.wuliull1).setOnClickListener(this);
        findViewById(R.id.wuliull2).setOnClickListener(this);
        rmbTV1 = (TextView) findViewById(R.id.rmbTV1);
        swichIV = (ImageView) findViewById(R.id.swichIV);
        wuliuIV1 = (ImageView) findViewById(R.id.wuliuIV1);
        wuliuIV2 = (ImageView) findViewById(R.id.wuliuIV2);
        wuliuPriceIV = (TextView) findViewById(R.id.wuliuPriceIV);
        wuliuPriceTV = (TextView) findViewById(R.id.wuliuPriceTV);
        swichIV.setOnClickListener(this);
        xieyiIV = (ImageView) findViewById(R.id.xieyiIV);
        xieyiIV.setOnClickListener(this);
        findViewById(R.id.xieyiTV).setOnClickListener(this);


        // Must run before the draft check below, because it creates mBeans and mAdapter, and both
        // setDefData and setCacheData use them.
        initSwipeRV();
        findViewById(R.id.addll).setOnClickListener(this);
        // With no stored draft the default "{}" has no userid, so hasCache returns false and the
        // image picker opens straight away.
        String cache = SPUtils.getInstance(ctx).getString("articleShopData", "{}");
        JSONObject jsonObject = JSONUtil.parseObject(cache, JSONObject.class);
        if(hasCache(jsonObject)){
            showDialog(jsonObject);
        }else {
            setDefData();
        }
        // publish writes "1" here after a successful post, so the agreement box starts checked for
        // users who have published before.
        String isBuy = SPUtils.getInstance(ctx).getString("isCheckCTCXY", "0");
        xieyiIV.setSelected("1".equals(isBuy));
        // Tints the currency label red while the price field has focus and gray otherwise; the
        // shipping field below does the same with its own label.
        priceET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                rmbTV1.setTextColor(hasFocus ? ContextCompat.getColor(ctx,R.color.tv_red) : ContextCompat.getColor(ctx,R.color.tv_gray999));
            }
        });

        wuliuPriceET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                wuliuPriceIV.setTextColor(hasFocus  ? ContextCompat.getColor(ctx,R.color.tv_red) : ContextCompat.getColor(ctx,R.color.tv_gray999));
            }
        });
    }

    /**
     * 判断是否有草稿
     * @param jsonObject
     * @return
     */
    private boolean hasCache(JSONObject jsonObject){
        // A draft only counts when its stored userid equals the logged-in user's. A missing userid
        // gives null from getString, and the NullPointerException from equals is caught, so the
        // result stays false.
        boolean flag = false;
        if(jsonObject!=null){
            try {
                String userid = jsonObject.getString("userid");
                if(userid.equals(App.getInstance().getUserBean().userid)){
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 使用草稿
     * @param jsonObject
     */
    private void setCacheData(JSONObject jsonObject){
        // Fills every field from the draft. Any exception, such as a malformed articleBeans value,
        // is caught and printed, which can leave the screen partly filled.
        try {
            String title = jsonObject.getString("title");
            titleET.setText(title);
            titleET.setSelection(titleET.length());
            // Falls back to an empty list when parsing yields null, so later size checks and adds
            // work.
            mBeans = JSONUtil.parseArray(jsonObject.getString("articleBeans"), ArticleBean.class);
            if(mBeans==null){
                mBeans = new ArrayList<>();
            }

            boolean mianjiao = jsonObject.getBooleanValue("mianjiao");
            swichIV.setSelected(mianjiao);
            String price = jsonObject.getString("price");
            String wuliuPrice = jsonObject.getString("wuliuPrice");
            priceET.setText(price);
            priceET.setSelection(priceET.length());
            wuliuPriceET.setText(wuliuPrice);
            wuliuPriceET.setSelection(wuliuPriceET.length());
            // Restores the shipping choice from the fee text. A positive fee selects paid shipping
            // and shows the fee field, and exactly 0 selects free shipping. An empty string leaves
            // both radio images unselected, so publishing will ask for a choice.
            if(!TextUtils.isEmpty(wuliuPrice)){
                if(StringUtils.string2float(wuliuPrice)>0f){
                    wuliuIV1.setSelected(false);
                    wuliuIV2.setSelected(true);
                    wuliuPriceIV.setVisibility(View.VISIBLE);
                    wuliuPriceET.setVisibility(View.VISIBLE);
                    wuliuPriceTV.setVisibility(View.GONE);
                }else if(StringUtils.string2float(wuliuPrice)==0f){
                    wuliuIV1.setSelected(true);
                    wuliuIV2.setSelected(false);
                    wuliuPriceIV.setVisibility(View.GONE);
                    wuliuPriceET.setVisibility(View.GONE);
                    wuliuPriceTV.setVisibility(View.VISIBLE);
                }
            }
            // getIntValue gives 0 when the key is missing; saveCacheData always writes it, so
            // normal drafts keep -1 for no cover.
            fengMianIndex = jsonObject.getIntValue("fengMianIndex");
            mAdapter.notifyDataSetChanged(fengMianIndex,mBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 不使用草稿
     */
    private void setDefData(){
        // On a fresh screen mBeans is still empty, so the pick limit is the full 20 images.
        ImagePicker.getInstance().setSelectLimit(maxImgCount- mBeans.size());
        ImagePicker.getInstance().setCrop(false);
        ImagePicker.getInstance().setMultiMode(true);
        Intent intent = new Intent(ctx, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * 使用草稿弹框
     * @param jsonObject
     */
    private void showDialog(final JSONObject jsonObject) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("你有一份草稿待处理！")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("放弃编辑", "继续完成")
                .btnTextColor(ContextCompat.getColor(ctx,R.color.tv_blue),ContextCompat.getColor(ctx,R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        // The dialog cannot be dismissed without choosing, so the screen always ends up either
        // with the draft or with the picker open.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            // Discarding here only skips the draft on screen. The stored draft stays in
            // preferences until the back dialog or a successful publish removes it.
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                setDefData();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {//使用草稿
                dialog.dismiss();
                setCacheData(jsonObject);
            }
        });
    }

    /**
     * 找到第一个有图片的item
     * @return
     */
    private int getFirstPhotoIndex(){
        // Returns the first row with a non-empty imgPath, or -1 when no row has one. Callers use
        // it to move the cover after the cover row loses its image.
        int index = -1;
        for(int i=0;i<mBeans.size();i++){
            if(!TextUtils.isEmpty(mBeans.get(i).imgPath)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 删除空的条目
     */
    private void deleltEmpty(){
        // Walks from the end so that removals do not shift indexes still to be visited.
        for(int i = mBeans.size()-1;i>=0;i--){
            // Only items with neither an image nor text are dropped, such as a text item added
            // from the popup and left empty. A slot waiting for a single pick is kept.
            if(i!=checkIndex&&TextUtils.isEmpty(mBeans.get(i).imgPath)&&TextUtils.isEmpty(mBeans.get(i).content)){
                mBeans.remove(i);
                // Keeps fengMianIndex and checkIndex on the same rows. With the cover at 3,
                // removing an empty row 1 moves the cover to 2.
                if(i<fengMianIndex) fengMianIndex--;
                if(i<checkIndex) checkIndex--;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when returning from any child screen. It removes rows left empty, for example a
        // text row whose editor was closed without saving.
        deleltEmpty();
        mAdapter.notifyDataSetChanged(fengMianIndex,mBeans);
    }

    private void initSwipeRV() {
        recycler_view = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(ctx));
        // Leaves an 8-unit gap between rows, drawn in a light gray.
        recycler_view.addItemDecoration(new SpaceItemDecoration2(ctx).setSpace(8).setSpaceColor(0xffeeeeee));
        mBeans = new ArrayList<>();
        mAdapter = new DragTouchAdapter(ctx,recycler_view);
        mAdapter.setOnItemClickListener(new OnItemClickListener<ArticleBean>() {
            @Override
            public void onItemClick(int clickType, int currentP, ArticleBean articleBean) {
                // Delete keeps the cover on its row. With rows [text, image(cover 1), image],
                // deleting row 0 gives cover 0, and deleting the cover row picks the first
                // remaining image, or -1 if none.
                if(clickType==0){//删除
                    mBeans.remove(currentP);
                    if(fengMianIndex == currentP){
                        fengMianIndex = getFirstPhotoIndex();
                    }else if(currentP < fengMianIndex){
                        fengMianIndex--;
                    }
                    mAdapter.notifyDataSetChanged(fengMianIndex,mBeans);
                }else if(clickType==1){//添加图片
                    // A row without an image opens the picker in single mode and remembers the row
                    // in checkIndex. A row with an image opens the photo editor, which is told
                    // whether it is the cover.
                    if(TextUtils.isEmpty(articleBean.imgPath)) {
                        checkIndex = currentP;
                        ImagePicker.getInstance().setSelectLimit(1);
                        ImagePicker.getInstance().setCrop(false);
                        ImagePicker.getInstance().setMultiMode(false);
                        Intent intent = new Intent(ctx, ImageGridActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SINGLESELECT);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("position",currentP);
                        bundle.putString("imgPath",articleBean.imgPath);
                        bundle.putBoolean("isFengMian",currentP==fengMianIndex);
                        // Request 12; its result can replace or clear the image and may mark the
                        // row as cover.
                        IntentUtil.startActivityForResult(ctx, ArticleEditPhotoActivity.class,12,bundle);
                    }
                }else if(clickType==2){
                    Bundle bundle = new Bundle();
                    bundle.putInt("position",currentP);
                    bundle.putString("content",articleBean.content);
                    // Request 11; the editor returns the edited text and the same position.
                    IntentUtil.startActivityForResult(ctx,ArticleEditContentActivity.class,11,bundle);
                }
            }
        });
        recycler_view.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged(fengMianIndex,mBeans);

        recycler_view.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                    // 不同组的不能拖动
                    return false;
                }

                // Positions come from the holders because the swap below must act on the adapter's
                // current order.
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();

                // The cover follows the moved row. With the cover at 2, dragging 2 to 1 sets it to
                // 1. Dragging 1 onto 2 while 2 is the cover also sets it to 1.
                Collections.swap(mBeans, fromPosition, toPosition);
                if(fengMianIndex == fromPosition){
                    fengMianIndex = toPosition;
                }else if(fengMianIndex == toPosition){
                    fengMianIndex = fromPosition;
                }
                // The move animation is sent first, then the full refresh passes the updated cover
                // index to the adapter.
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                mAdapter.notifyDataSetChanged(fengMianIndex,mBeans);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the same check as the toolbar back button, so content is never
        // dropped without asking.
        showSelect();
    }

    private boolean canJumpShowSelect(){
        String title = titleET.getText().toString().trim();
        // True only when the title is blank and there are no rows, no price and no shipping fee;
        // only then does leaving skip the draft dialog.
        return TextUtils.isEmpty(title)&&mBeans.size()<=0&&priceET.length()<=0&&wuliuPriceET.length()<=0;
    }

    private void showSelect(){
        if(canJumpShowSelect()){
            finish();
        }else {
            new SelectCacheDialog(ctx, new OnItemClickListener<String>() {
                @Override
                public void onItemClick(int clickType, int currentP, String beans) {
                    // Choice 0 deletes the stored draft; any other choice overwrites it with the
                    // current form. Both then finish after a 500 delay.
                    if(currentP==0){
                        SPUtils.getInstance(ctx).remove("articleShopData");
                        postDelayFinish(500);
                    }else {
                        saveCacheData();
                        postDelayFinish(500);
                    }
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard first for every click, so pickers, popups and toasts are not covered
        // by it.
        KeyboardUtils.hideSoftInput(ctx);
        Bundle bundle  = new Bundle();
        switch (v.getId()){
            case R.id.tb_backiv_:
                showSelect();
                break;
            case R.id.tb_rtv:
                // Checks run in this order and only the first failure is shown. Both empty and
                // non-positive prices give the same message, and the fee is checked only when paid
                // shipping is chosen.
                String title = titleET.getText().toString().trim();
                String price = priceET.getText().toString().trim();
                if(TextUtils.isEmpty(title)){
                    SToastUtils.show(ctx, "标题不能为空");
                }else if(mBeans.size()==0){
                    SToastUtils.show(ctx, "还未添加图文");
                }else if(fengMianIndex==-1){
                    SToastUtils.show(ctx, "请选择图片");
                }else if(TextUtils.isEmpty(price)){
                    SToastUtils.show(ctx, "请输入价格");
                }else if(StringUtils.string2float(price)<=0){
                    SToastUtils.show(ctx, "请输入价格");
                }else if(!wuliuIV1.isSelected()&&!wuliuIV2.isSelected()){
                    SToastUtils.show(ctx, "请选择运费");
                }else if(wuliuIV2.isSelected()&&StringUtils.string2float(wuliuPriceET.getText().toString())<=0){
                    SToastUtils.show(ctx, "请输入运费");
                }else if(!xieyiIV.isSelected()){
                    SToastUtils.show(ctx, "请勾选跳蚤公约");
                }else {
                    // All checks passed; zipPhoto starts the compress, upload and publish chain.
                    zipPhoto();
                }
                break;
            case R.id.addll:
                // At 20 rows adding is refused, whether the next row would be text or image.
                if(mBeans.size()>=maxImgCount){
                    SToastUtils.show(ctx,"最多添加20项");
                }else {
                    showPopBottom(findViewById(R.id.addIV));
                }
                break;
            case R.id.swichIV:
                swichIV.setSelected(!swichIV.isSelected());
                break;
            case R.id.xieyiIV:
                xieyiIV.setSelected(!xieyiIV.isSelected());
                break;
            case R.id.xieyiTV:
                // Opens the agreement page in the in-app web screen without its own title bar.
                bundle.putString("url", "http://shop.example/api/ydb/C2CProtocol.html");
                bundle.putString("title", "跳蚤公约");
                bundle.putBoolean("showTitle", false);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
            // Acts only while the popup is showing. It appends an empty text row and opens the
            // editor for the last index; if the editor returns nothing, onRestart removes that
            // empty row.
            case R.id.pop_text://添加文本
                if(popWindow!=null&&popWindow.getPopupWindow().isShowing()){
                    popWindow.onDismiss();
                    mBeans.add(new ArticleBean());
                    mAdapter.notifyDataSetChanged(mBeans);
                    bundle.putInt("position",mBeans.size()-1);
                    bundle.putString("content","");
                    IntentUtil.startActivityForResult(ctx,ArticleEditContentActivity.class,11,bundle);
                }
                break;
            case R.id.pop_photo://添加图片
                if(popWindow!=null&&popWindow.getPopupWindow().isShowing()){
                    popWindow.onDismiss();
                    // The pick limit is the remaining room: with 15 rows the picker allows 5 more
                    // images.
                    ImagePicker.getInstance().setSelectLimit(maxImgCount- mBeans.size());
                    ImagePicker.getInstance().setCrop(false);
                    ImagePicker.getInstance().setMultiMode(true);
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }

                break;
            // Free shipping hides the fee field and clears its text. publish sends "0" for free
            // shipping whatever the field holds.
            case R.id.wuliull1:
                wuliuIV1.setSelected(true);
                wuliuIV2.setSelected(false);
                wuliuPriceIV.setVisibility(View.GONE);
                wuliuPriceET.setVisibility(View.GONE);
                wuliuPriceTV.setVisibility(View.VISIBLE);
                wuliuPriceET.setText("");
                break;
            case R.id.wuliull2:
                wuliuIV1.setSelected(false);
                wuliuIV2.setSelected(true);
                wuliuPriceIV.setVisibility(View.VISIBLE);
                wuliuPriceET.setVisibility(View.VISIBLE);
                wuliuPriceTV.setVisibility(View.GONE);

                // Focuses the fee field right away so the user can type the amount.
                wuliuPriceET.requestFocus();
                break;
        }
    }

    @Override
    public void finish() {
        // Plays the slide-down exit that matches the entry transition in onCreate.
        super.finish();
        overridePendingTransition(R.anim.push_noanim,R.anim.push_bottom_out);
    }

    /**
     * 存草稿
     */
    private void saveCacheData(){
        // Saves the whole form as one JSON string under articleShopData. Prices are stored
        // untrimmed and rows are stored as JSON.
        JSONObject jsonObject = new JSONObject();
        String title = titleET.getText().toString().trim();
        jsonObject.put("title",title);
        jsonObject.put("articleBeans", JSONUtil.toJSON(mBeans));
        jsonObject.put("mianjiao",swichIV.isSelected());
        jsonObject.put("price",priceET.getText().toString());
        jsonObject.put("wuliuPrice",wuliuPriceET.getText().toString());
        jsonObject.put("fengMianIndex",fengMianIndex);
        // The userid is what hasCache later compares, so one user's draft is not offered to
        // another account.
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SPUtils.getInstance(ctx).putString("articleShopData", jsonObject.toJSONString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Text editor result: writes the content into the returned row. A missing position falls
        // back to row 0.
        if(requestCode==11&&resultCode==11){
            String content = data.getStringExtra("content");
            int position = data.getIntExtra("position",0);
            mBeans.get(position).content = content;
            mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);
        }
        // Photo editor result. Clearing the image of the cover row moves the cover to the first
        // remaining image; a kept image marked as cover becomes the new cover.
        if(requestCode==12&&resultCode==12){
            String imgPath = data.getStringExtra("imgPath");
            boolean isFengMian = data.getBooleanExtra("isFengMian",false);
            int position = data.getIntExtra("position",0);
            mBeans.get(position).imgPath = imgPath;
            if(TextUtils.isEmpty(imgPath)){
                if(fengMianIndex==position){
                    fengMianIndex = getFirstPhotoIndex();
                }
            }else {
                if(isFengMian){
                    fengMianIndex = position;
                }
            }
            mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);
        }
        // Results from the picker itself: multi-select appends rows, and single-select fills the
        // row saved in checkIndex.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {//多选
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if(images!=null&&images.size()>0){
                    // The first image picked when no cover exists becomes the cover. With 3 text
                    // rows and 2 images picked, the cover is 3 and there are 5 rows.
                    if(fengMianIndex<0){
                        fengMianIndex = mBeans.size();
                    }
                    for(int i=0;i<images.size();i++){
                        ArticleBean articleBean = new ArticleBean();
                        articleBean.imgPath = images.get(i).path;
                        mBeans.add(articleBean);
                    }
                    mAdapter.notifyDataSetChanged(fengMianIndex,mBeans);
                }
            }else if(data!=null&&requestCode == REQUEST_CODE_SINGLESELECT){
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if(images!=null&&images.size()>0){
                    // A single pick into an empty row makes that row the cover only when no cover
                    // exists yet.
                    if(fengMianIndex<0){
                        fengMianIndex = checkIndex;
                    }
                    mBeans.get(checkIndex).imgPath = images.get(0).path;
                    mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {//预览
            // Preview results append rows the same way as multi-select, with the first new image
            // becoming cover when none exists.
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    if(images.size()>0&&fengMianIndex<0){
                        fengMianIndex = mBeans.size();
                    }
                    for(int i=0;i<images.size();i++){
                        ArticleBean articleBean = new ArticleBean();
                        articleBean.imgPath = images.get(i).path;
                        mBeans.add(articleBean);
                    }
                    mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);
                }
            }
        }
        // Cleared for every single-select result, including a cancel, so deleltEmpty no longer
        // protects that row.
        if(requestCode == REQUEST_CODE_SINGLESELECT){
            checkIndex = -1;
        }
    }

    /**
     * 创建PopupWindow
     */
    private void showPopBottom(View v) {
        // The popup is built once and reused; its two entries call back into onClick as pop_photo
        // and pop_text.
        if(popWindow==null){
            popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                    .setView(R.layout.pop_article)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .create();
            popWindow.getPopupWindow().getContentView().findViewById(R.id.pop_photo).setOnClickListener(this);
            popWindow.getPopupWindow().getContentView().findViewById(R.id.pop_text).setOnClickListener(this);
        }
        // Shown under the add icon, shifted left by 60 dp and down by 10.
        popWindow.showAsDropDown(v , -DensityUtils.dp2px(ctx,60f), 10);
    }

    //----------发布-------------

    /**
     * 压缩所有的图片
     */
    private void zipPhoto(){
        // Lists are cleared so a repeated publish attempt starts fresh.
        newfiles.clear();
        originalfiles.clear();
        for (int i = 0; i < mBeans.size() ; i++) {
            // Marks each row's cover flag for the server: "0" for the cover row and "1" for every
            // other row.
            mBeans.get(i).cover = fengMianIndex==i ? "0" : "1";
            if(!TextUtils.isEmpty(mBeans.get(i).imgPath)){
                File file = new File(mBeans.get(i).imgPath);
                // Only image files that exist on the device are compressed and uploaded; rows
                // whose path has no file keep their data as it is.
                if(file.exists()){
                    originalfiles.add(file);
                }
            }
        }
        // With no local images there is nothing to upload, so the listing is posted directly.
        if(originalfiles.size()==0){
            showLoading();
            publish();
        }else {
            // Compresses into the download directory. Luban skips compression for files under 150
            // KB, and success is reported once per file.
            Luban.with(ctx)
                    .load(originalfiles)
                    .ignoreBy(150)
                    .setTargetDir(FileUtils.getDownloadDir())
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // GIF files and empty paths are excluded from compression so animated
                            // images stay intact.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            File file = new File(filePath);
                            // Compressed copies get a "zip" prefix, which lets updateFile delete
                            // only these temporary files after upload.
                            return "zip" + file.getName();
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(File file) {
                            newfiles.add(file);
                            // Uploads only after every original has produced a result, so the file
                            // list matches the image count.
                            if(newfiles.size()==originalfiles.size()){
                                updateFile(newfiles);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression error stops the chain here and nothing is uploaded.
                            SToastUtils.show(ctx,"图片压缩异常");
                            hideLoading();
                        }
                    }).launch();
        }
    }

    /**
     * 上传本地图片
     */
    private void updateFile(final ArrayList<File> files){
        // Sends all files in one multipart request under the NOTE category; the callback maps the
        // results back onto the rows.
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "http://shop.example/YDBSERVER/servlet/FileUploadAPIServlet", null, "NOTE", files, new StringCallbackDefault(ctx,false) {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                hideLoading();
                try {
                    JSONObject result = JSON.parseObject(body);
                    String code = result.getString("result_code");
                    // A result_code of "0" means success; anything else shows result_msg, and
                    // parse errors show a generic upload failure.
                    if ("0".equals(code)) {
                        ArrayList<UpdateImgBean> updateImgSMS = JSONUtil.parseArray(result.getString("result_data"), UpdateImgBean.class);
                        if(updateImgSMS.size()>0){
                            int imgIndex = 0;
                            // Uses the same existence test as zipPhoto, so the n-th local image
                            // row receives the n-th returned entry. Extra rows beyond the returned
                            // count stay unchanged.
                            for(int i = 0;i< mBeans.size();i++){
                                if(!TextUtils.isEmpty(mBeans.get(i).imgPath) && new File(mBeans.get(i).imgPath).exists()){
                                    if(imgIndex<updateImgSMS.size()){
                                        mBeans.get(i).dimFilePath = updateImgSMS.get(imgIndex).dimFilePath;
                                        mBeans.get(i).dimfileName = updateImgSMS.get(imgIndex).dimfileName;
                                        mBeans.get(i).srcFileName = updateImgSMS.get(imgIndex).srcFileName;
                                        mBeans.get(i).srcFilePath = updateImgSMS.get(imgIndex).srcFilePath;
                                        mBeans.get(i).height = updateImgSMS.get(imgIndex).height;
                                        mBeans.get(i).width = updateImgSMS.get(imgIndex).width;
                                        mBeans.get(i).storagePath = updateImgSMS.get(imgIndex).storagePath;
                                        imgIndex++;
                                    }
                                }
                            }
                            // Deletes only the temporary "zip" copies and keeps the user's own
                            // files.
                            for(int i =files.size()-1;i>=0;i--){
                                File file = files.get(i);
                                if(file.getName().startsWith("zip")){
                                    files.get(i).delete();
                                }
                            }
                            // Posts the listing only after the rows hold their uploaded file data.
                            publish();
                        }
                    }else {
                        SToastUtils.show(ctx, result.getString("result_msg"));
                    }
                }catch (Exception ex){
                    SToastUtils.show(ctx, "上传图片失败");
                    ex.printStackTrace();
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
     * 发表文章接口
     */
    private void publish(){
        // Builds the request as a flat JSON object. The rows go in detail, and the shipping fee is
        // sent as postageid.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiSaveGoodsNotes");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targettype","0");
        jsonObject.put("targetid","");
        jsonObject.put("title",titleET.getText().toString().trim());
        jsonObject.put("detail",JSONUtil.toJSON(mBeans));
        jsonObject.put("templatecode","600000");
        String post = wuliuPriceET.getText().toString();
        // Free shipping always sends "0", even if the fee field holds text.
        if(wuliuIV1.isSelected()){
            post = "0";
        }
        jsonObject.put("postageid",post);
        jsonObject.put("ntype","4");
        jsonObject.put("expense",priceET.getText().toString().trim());
        jsonObject.put("selfflag",swichIV.isSelected() ? "1" : "0");
        jsonObject.put("tennisnoteid",tennisnoteid);
        // The fields are sorted and signed by SignUtils before posting.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx,"http://shop.example/api/ydb/tennisNote/apiSaveGoodsNotes",dataMap,new StringCallbackDefault(ctx,false){
            @Override
            public void onSuccess(String body, Call call, Response response) {
                hideLoading();
                try {
                    BaseData baseData = BaseDataUtil.getDataString(body,"tennisnoteid");
                    // Status 0 is success. The draft is removed, the detail screen opens with the
                    // returned id, and other screens get the articlePublish event.
                    if(baseData.status==0){
                        SToastUtils.show(ctx, "发布成功");
                        SPUtils.getInstance(ctx).remove("articleShopData");
                        Bundle bundle = new Bundle();
                        bundle.putString("tennisnoteid",baseData.info);
                        IntentUtil.startActivity(ctx, ArticleShopInfoActivity.class,bundle);
                        EventBus.getDefault().post(TAG, "articlePublish");
                        // Remembers that the agreement was accepted, so initView pre-checks it
                        // next time.
                        SPUtils.getInstance(ctx).putString("isCheckCTCXY", "1");
                        finish();
                    }else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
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
