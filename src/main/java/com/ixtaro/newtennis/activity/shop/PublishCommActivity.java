/*
 * Lets the user rate a purchased product, write a review, attach up to nine photos and submit the
 * result. The product and order details arrive as intent extras in onCreate. The photo grid keeps
 * mBeans (the cells shown, ending with an add cell while there are fewer than nine) in step with
 * mImageItems (the picked images) through onActivityResult. On submit with no photos, onClick
 * calls publish with an empty array. Otherwise zipPhoto compresses the files, updateFile uploads
 * them, and the uploaded image records from its response are passed on to publish.
 */
package com.ixtaro.newtennis.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.ImageBean;
import com.ixtaro.newtennis.bean.UpdateImgBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.FileUtils;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.MyRatingBar;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 发布晒图
 */
public class PublishCommActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PublishCommActivity.class.getSimpleName();
    /**
     * Request codes 100 and 101 separate picker results from preview results in onActivityResult.
     * Each one is checked together with the result code the ImagePicker library returns.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private MyGridView myGridView;
    /**网格中显示的图片对象数组*/
    private ArrayList<ImageBean> mBeans;
    /**选中的图片 集合*/
    private ArrayList<ImageItem> mImageItems;
    /**最大可选图片数*/
    private int maxImgCount = 9;
    /**
     * Holds the grid's cells. It is refreshed through replaceAll whenever mBeans is rebuilt.
     */
    private CommonAdapter mAdapter;
    private String productid;
    /**
     * Intent extras read by key in onCreate. productid and orderid are sent with the review, while
     * productName and productImg only fill the header.
     */
    private String productName, productImg, orderid;
    private ImageView imgIV;
    private TextView goodsNameTV;
    private EditText contentET;
    private MyRatingBar ratingBar;
    /**
     * Collects the compressed files as Luban reports them. zipPhoto clears it at the start of
     * every run, so a second submit does not count files from an earlier attempt.
     */
    private ArrayList<File> newfiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This enter animation slides the screen up from the bottom while the previous screen
        // stays still; finish plays the reverse.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishcomm);
        setStatusBarLightMode();
        productid = getIntentFromBundle("productid");
        productName = getIntentFromBundle("productName");
        productImg = getIntentFromBundle("productImg");
        orderid = getIntentFromBundle("orderid");
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("评价晒单");
        // The returned right-hand title view acts as the submit button, and onClick handles it
        // under the id tb_rtv.
        setTopRightTitle("提交").setOnClickListener(this);
        imgIV = (ImageView) findViewById(R.id.imgIV);
        goodsNameTV = (TextView) findViewById(R.id.goodsNameTV);
        contentET = (EditText) findViewById(R.id.contentET);
        ratingBar = (MyRatingBar) findViewById(R.id.ratingBar);

        ImageLoaderFactory.displayRoundImage(ctx, productImg, imgIV);
        goodsNameTV.setText(productName);
        initGridView();
    }

    /**
     * Both sheet options open the same grid picker; the camera option differs only by the TAKE
     * extra. The picker is configured only after an option is tapped.
     */
    private void showSelectAlbum() {
        final String[] str = {"拍照", "从手机相册选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, str, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The limit is the number of free slots. For example, with 4 images already picked
                // the picker allows 9 - 4 = 5 more.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - mImageItems.size());
                ImagePicker.getInstance().setMultiMode(true);
                ImagePicker.getInstance().setCrop(false);
                // Position 0 is the first sheet entry, the camera option. Any other position opens
                // the album.
                if (position == 0) {
                    //打开拍照
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    intent.putExtra("TAKE", true);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                } else {
                    //打开相册
                    Intent intent1 = new Intent(ctx, ImageGridActivity.class);
                    startActivityForResult(intent1, REQUEST_CODE_SELECT);
                }
            }
        });
    }


    private void initGridView() {
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        mBeans = new ArrayList<>();
        mImageItems = new ArrayList<>();
        // The grid starts with a single bean that onUpdate draws as the add-photo icon because its
        // type is 0.
        mBeans.add(new ImageBean());
        // The cell height is a third of the screen width after subtracting 50dp. For example, a
        // 1080px-wide screen at density 3 gives (1080 - 150) / 3 = 310px.
        final int height = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 50)) / 3;
        mAdapter = new CommonAdapter<ImageBean>(ctx, R.layout.item_addimage, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ImageBean item, int position) {
                ImageView itemImg = (ImageView) helper.getView(R.id.imgIV);
                itemImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                if (item.type == 0) {
                    ImageLoaderFactory.displayImage(ctx, Integer.valueOf(R.mipmap.add_photo), itemImg);
                } else {
                    ImageLoaderFactory.displayImage(ctx, "file://" + item.url, itemImg);
                }
            }
        };
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Image cells always come before the add cell. For an image cell, position is
                // therefore also its index in mImageItems, which is why it can be passed as the
                // preview's selected position.
                ImageBean item = mBeans.get(position);
                if (item.type == 0) {
                    showSelectAlbum();
                } else {
                    //点击预览
                    Intent intentPreview = new Intent(ctx, ImagePreviewDelActivity.class);
                    // The whole selection goes to the preview screen, which can delete items and
                    // returns what is left with RESULT_CODE_BACK.
                    intentPreview.putExtra("extra_image_items", mImageItems);
                    intentPreview.putExtra("selected_image_position", position);
                    intentPreview.putExtra("extra_from_items", true);
                    startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                }
            }
        });
        myGridView.setAdapter(mAdapter);
        myGridView.setFocusable(false);
    }

    private void zipPhoto() {
        newfiles.clear();
        final ArrayList<File> files = new ArrayList<>();
        // Only picked paths that still exist on disk are compressed. If none exist, the user gets
        // a toast and nothing is uploaded or published.
        for (int i = 0; i < mImageItems.size(); i++) {
            File file = new File(mImageItems.get(i).path);
            if (file.exists())
                files.add(file);
        }
        if (files.size() == 0) {
            SToastUtils.show(ctx, "图片路径错误");
            return;
        }
        // Luban skips compressing files under 100 KB and writes its output to the download
        // directory. The filter below keeps GIFs and empty paths out of compression.
        Luban.with(ctx).load(files).ignoreBy(100).setTargetDir(FileUtils.getDownloadDir())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                }).setRenameListener(new OnRenameListener() {
            @Override
            public String rename(String filePath) {
                File file = new File(filePath);
                // Compressed outputs get a zip prefix on their file name. updateFile relies on
                // this prefix to delete only these copies after a successful upload.
                return "zip" + file.getName();
            }
        }).setRenameListener(new OnRenameListener() {
            @Override
            public String rename(String filePath) {
                File file = new File(filePath);
                return "zip" + file.getName();
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                // 压缩开始前调用，可以在方法内启动 loading UI
                showLoading();
            }

            @Override
            public void onSuccess(File file) {
                // 压缩成功后调用，返回压缩后的图片文件
                newfiles.add(file);
                // onSuccess fires once per file. The upload starts only after every loaded image
                // has reported back.
                if (newfiles.size() == files.size()) {
                    // files is the list of existing source files, so the upload starts once the
                    // number of outputs equals the number of inputs. For example, 3 readable
                    // images trigger the upload on the third onSuccess.
                    updateFile(newfiles);
                }
            }

            @Override
            public void onError(Throwable e) {
                // 当压缩过程出现问题时调用
                SToastUtils.show(ctx, "图片压缩异常");
                hideLoading();
            }
        }).launch();
    }

    /**
     * Sends all files in one upload call tagged COMMENT. A result_code of "0" means success, and
     * result_data then holds the uploaded image records, which are serialised back to JSON and
     * handed to publish. Any other code shows the server's result_msg.
     */
    private void updateFile(final ArrayList<File> files) {
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "https://app-server.example/YDBSERVER/servlet/FileUploadAPIServlet", null, "COMMENT", files, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        ArrayList<UpdateImgBean> updateImgSMS = JSONUtil.parseArray(result.getString("result_data"), UpdateImgBean.class);
                        // publish runs only when at least one image record comes back.
                        if (updateImgSMS.size() > 0) {
                            publish(JSONUtil.toJSON(updateImgSMS));
                        }
                        //删除zip
                        for (int i = files.size() - 1; i >= 0; i--) {
                            File f = files.get(i);
                            if (f.getName().startsWith("zip")) {
                                files.get(i).delete();
                            }
                        }
                    } else {
                        SToastUtils.show(ctx, result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    // A parse failure or a missing field in the reply ends here with an
                    // upload-failed toast.
                    SToastUtils.show(ctx, "上传图片失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the review payload, and SignUtils turns it into a sorted, signed map before the POST.
     * The rating is cast to int and sent as a string, so 3.5 stars becomes "3". A reply status of
     * 0 counts as success and postDelayFinish(500) closes the screen; any other status shows the
     * server's msg.
     */
    private void publish(String photoArray) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSaveProductComment");
        jsonObject.put("productid", productid);
        jsonObject.put("orderid", orderid);
        jsonObject.put("status", "" + (int) ratingBar.getRating());
        jsonObject.put("content", contentET.getText().toString().trim());
        jsonObject.put("photoArray", photoArray);
        // Reads userid from the user currently held by App, so a user must be set when the review
        // is submitted.
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://app-server.example/api/ydb/product/apiSaveProductComment", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "评价成功");
                        postDelayFinish(500);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_rtv:
                // With photos, submission waits for compression and upload. Without photos,
                // publish receives the JSON text of an empty array.
                if (mImageItems.size() > 0) {
                    zipPhoto();
                } else {
                    publish("[]");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart first by the picker's result code and then by request code.
        // RESULT_CODE_ITEMS from the grid picker appends new picks, while RESULT_CODE_BACK from
        // the preview replaces the whole selection.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // The cell list is rebuilt from all picked items rather than only the new
                    // ones. For example, 3 earlier picks plus 2 new give 5 image cells and then an
                    // add cell, 6 in all; at 9 images no add cell is appended.
                    mBeans.clear();
                    mImageItems.addAll(images);
                    for (int i = 0; i < mImageItems.size(); i++) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.url = mImageItems.get(i).path;
                        imageBean.type = 1;
                        mBeans.add(imageBean);
                    }
                    if (mBeans.size() < maxImgCount) {
                        mBeans.add(new ImageBean());
                    }
                    mAdapter.replaceAll(mBeans);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    mBeans.clear();
                    // The preview's remaining list replaces the selection, so any images deleted
                    // there disappear from the grid and from the next upload.
                    mImageItems = images;
                    for (int i = 0; i < images.size(); i++) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.url = images.get(i).path;
                        imageBean.type = 1;
                        mBeans.add(imageBean);
                    }
                    if (mBeans.size() < maxImgCount) {
                        mBeans.add(new ImageBean());
                    }
                    mAdapter.replaceAll(mBeans);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This exit animation mirrors the one set in onCreate: the screen slides out downward
        // while the screen below stays still.
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }
}
