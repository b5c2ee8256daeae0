/*
 * Lets the user write either a comment on a note (type 0) or a reply to a comment (any other
 * type), with up to three attached images, in a bottom-sliding dialog. A send with no images posts
 * at once with an empty photo array. A send with images first compresses the local files, then
 * uploads them, then passes the server's image list to publish or replyPublish. The hosting
 * activity receives the picker result and must forward it to onActivityResult before new images
 * reach mBeans. The same mBeans list feeds the adapter, the picker limit and the upload. A
 * successful post is sent on EventBus, the list and editor are cleared, and the dialog dismisses.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.UpdateImgBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.FileUtils;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.ScrollRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.HSpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发表评论回复
 */
public class CommReplyEditDialog extends BottomBaseDialog<CommReplyEditDialog> implements View.OnClickListener {


    /**
     * Passed to startActivityForResult for the image grid; onActivityResult accepts picked items
     * only when the request code matches this.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Selects both the hint text and the endpoint: 0 goes to publish, and any other value goes to
     * replyPublish.
     */
    private int type = 0;//0评论，1回复
    private String tennisnoteid;
    private String replyname = "";
    /**
     * Initial text only, copied into the editor in onCreateView; the send path always rereads the
     * editor.
     */
    private String content;
    private BaseActivity ctx;
    private EditText contentET;
    private CommonRecyclerAdapter<ImageItem> mAdapter;
    /**
     * Compressed outputs gathered by zipPhoto's listener; its size is compared against the batch
     * size to decide when to upload.
     */
    private ArrayList<File> newfiles = new ArrayList<>();
    private ScrollRecyclerView mRecyclerView;
    /**
     * May be null from the constructor; getBeans and initSwipeRV replace null with an empty list,
     * and the adapter is built on this same list object.
     */
    private ArrayList<ImageItem> mBeans;
    private String commentid;
    /**
     * Not used in the request; it is only added to the reply success payload so the subscriber
     * gets it back.
     */
    private int replyPosition;


    public int getType() {
        return type;
    }

    /**
     * Returns an empty string if called before onCreateView has created the editor.
     */
    public String getContent() {
        return contentET == null ? "" : contentET.getText().toString();
    }


    public ArrayList<ImageItem> getBeans() {
        if (mBeans == null)
            mBeans = new ArrayList<>();
        return mBeans;
    }

    /**
     * Only stores the arguments; no view exists until the base dialog calls onCreateView.
     */
    public CommReplyEditDialog(BaseActivity ctx, int type, String tennisnoteid, String commentid, String replyname, int replyPosition, String content, ArrayList<ImageItem> mBeans) {
        super(ctx);
        this.ctx = ctx;
        this.tennisnoteid = tennisnoteid;
        this.commentid = commentid;
        this.type = type;
        this.replyPosition = replyPosition;
        this.replyname = replyname;
        this.mBeans = mBeans;
        this.content = content;
    }


    @Override
    public View onCreateView() {
        // Full screen width, no background dimming, and a 300 ms slide up from the bottom.
        widthScale(1.0f);
        dimEnabled(false);
        showAnim(new SlideBottomEnter().duration(300));
        View rootview = View.inflate(mContext, R.layout.dialog_commreplyedit, null);

        rootview.findViewById(R.id.sendTV).setOnClickListener(this);
        rootview.findViewById(R.id.pictureIV).setOnClickListener(this);

        contentET = (EditText) rootview.findViewById(R.id.contentET);


        // Must run before the send handler can be used, because it replaces a null mBeans that
        // onClick then reads.
        initSwipeRV(rootview);
        if (type == 0)
            contentET.setHint("期待你的精彩评论");
        else
            contentET.setHint("回复" + replyname + "：");
        contentET.setText(content);


        // The keyboard request is delayed by 300 ms, the same length as the slide-in animation set
        // above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showInputMethod(contentET);
            }
        }, 300);
        return rootview;
    }

    /**
     * 初始化recycleview
     */
    private void initSwipeRV(View rootview) {
        mRecyclerView = (ScrollRecyclerView) rootview.findViewById(R.id.recyclerView);
        // A horizontal strip of thumbnails with 10 dp gaps between items.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new HSpaceItemDecoration(DensityUtils.dp2px(getContext(), 10)));
        if (mBeans == null)
            mBeans = new ArrayList<>();
        mRecyclerView.setFocusable(false);
        mAdapter = new CommonRecyclerAdapter<ImageItem>(getContext(), R.layout.item_commimg, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final ImageItem item, final int position) {
                ImageView imgIV = (ImageView) helper.getView(R.id.imgIV);
                // Paths are local files, so they are prefixed with the file scheme for the image
                // loader.
                ImageLoaderFactory.displayRoundImage(getContext(), "file://" + item.path, imgIV);
                helper.setOnClickListener(R.id.delIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured when this row was bound; for example,
                        // deleting the middle of three images leaves two, and replaceAll rebinds
                        // them so positions stay current.
                        mBeans.remove(position);
                        mAdapter.replaceAll(mBeans);
                        // The strip is hidden once the last image is removed.
                        mRecyclerView.setVisibility(mBeans.size() > 0 ? View.VISIBLE : View.GONE);

                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // The strip starts hidden unless images were passed in.
        mRecyclerView.setVisibility(mBeans.size() > 0 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pictureIV:
                KeyboardUtils.hideSoftInput(ctx);
                // Caps the picker at the remaining slots: with 1 image already attached, at most 2
                // more can be picked.
                ImagePicker.getInstance().setSelectLimit(3 - mBeans.size());
                ImagePicker.getInstance().setMultiMode(true);
                ImagePicker.getInstance().setCrop(false);
                Intent intent = new Intent(ctx, ImageGridActivity.class);
                ctx.startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            case R.id.sendTV:
                KeyboardUtils.hideSoftInput(ctx);
                final String content = contentET.getText().toString().trim();
                // Refuses only when both the trimmed text is empty and there are no images, so an
                // image-only post is allowed.
                if (TextUtils.isEmpty(content) && mBeans.size() == 0) {
                    SToastUtils.show(getContext(), "内容不能为空");
                    return;
                }
                // With images, the loading indicator is started by the compression listener's
                // onStart rather than here.
                if (mBeans.size() > 0) {
                    zipPhoto();
                    return;
                }
                ctx.showLoading();
                // "[]" is sent as the photo array when nothing is attached.
                if (type == 0)
                    publish("[]");
                else
                    replyPublish("[]");
                break;
        }
    }

    /**
     * Images picked from the grid are appended to mBeans. A preview result instead replaces the
     * mBeans reference with the returned list, which is then handed to the adapter.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //添加图片返回
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0) {
                    mBeans.addAll(images);
                    mAdapter.replaceAll(mBeans);
                    mRecyclerView.setVisibility(mBeans.size() <= 0 ? View.GONE : View.VISIBLE);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    mBeans = images;
                    mAdapter.replaceAll(mBeans);
                    mRecyclerView.setVisibility(mBeans.size() <= 0 ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    /**
     * 照片压缩
     */
    private void zipPhoto() {
        // Resets the collected outputs so the completion count of a new send starts from zero.
        newfiles.clear();
        final ArrayList<File> files = new ArrayList<>();
        // Paths whose file no longer exists are dropped, so the upload waits only for the files
        // that were found.
        for (int i = 0; i < mBeans.size(); i++) {
            File file = new File(mBeans.get(i).path);
            if (file.exists())
                files.add(file);
        }
        // Nothing to compress: a toast is shown and no loading indicator was started.
        if (files.size() == 0) {
            SToastUtils.show(ctx, "图片路径错误");
            return;
        }

        // Luban leaves files under 100 KB uncompressed. The filter rejects empty paths and GIFs
        // (case-insensitive), so those are not compressed.
        Luban.with(ctx)
                .load(files)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getDownloadDir())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        ctx.showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Called per file; with two files, the first call brings the count to 1
                        // and the second to 2, which equals files.size() and starts the upload.
                        newfiles.add(file);
                        // upload once every existing file has been processed
                        if (newfiles.size() == files.size())
                            updateFile(newfiles);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the loading indicator and shows a toast.
                        SToastUtils.show(ctx, "图片压缩异常");
                        ctx.hideLoading();
                    }
                }).launch();
    }


    /**
     * 上传图片
     */
    private void updateFile(ArrayList<File> files) {
        // Uploads the compressed files under the "COMMENT" category.
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "http://app.example/YDBSERVER/servlet/FileUploadAPIServlet", null, "COMMENT", files, new com.ixtaro.newtennis.dataresult.StringCallbackDefault(ctx, false) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // A result_code of "0" means success. result_data is parsed into UpdateImgBean
                    // items and serialized back to JSON as the photo array for the post.
                    if ("0".equals(code)) {
                        ArrayList<UpdateImgBean> updateImgSMS = JSONUtil.parseArray(result.getString("result_data"), UpdateImgBean.class);
                        if (updateImgSMS.size() > 0) {
                            if (type == 0)
                                publish(JSONUtil.toJSON(updateImgSMS));
                            else
                                replyPublish(JSONUtil.toJSON(updateImgSMS));
                        }
                    } else {
                        // Any other code shows the server's own message and stops loading.
                        SToastUtils.show(ctx, result.getString("result_msg"));
                        ctx.hideLoading();
                    }
                } catch (Exception e) {
                    SToastUtils.show(ctx, "上传图片失败");
                    ctx.hideLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                SToastUtils.show(ctx, "上传图片失败");
                ctx.hideLoading();
            }
        });
    }

    /**
     * 发表内容
     */
    private void publish(String photoArray) {
        // Comment request: targettype "6" with the note id as target, plus a fixed type "0" and
        // empty orderid and status.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSaveComment");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targettype", "6");
        jsonObject.put("targetid", tennisnoteid);
        jsonObject.put("type", "0");
        jsonObject.put("orderid", "");
        // The text is read again from the editor here, because this may run after an upload
        // finishes.
        jsonObject.put("content", contentET.getText().toString().trim());
        jsonObject.put("status", "");
        jsonObject.put("photoArrStr", photoArray);
        // SignUtils turns the fields into the sorted map that is posted.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app.example/api/ydb/data/apiSaveComment", dataMap, new com.ixtaro.newtennis.dataresult.StringCallbackDefault(ctx, false) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<com.alibaba.fastjson.JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    // Status 0 is success; any other status shows baseData.msg.
                    if (baseData.status == 0) {
                        ctx.hideLoading();
                        SToastUtils.show(ctx, "评价成功");
                        // A null data object is replaced so the EventBus subscriber always
                        // receives a non-null JSONObject.
                        if (baseData.t == null)
                            baseData.t = new JSONObject();

                        // Posted under the "artComm" tag; reply successes use "artCommReply".
                        EventBus.getDefault().post(baseData.t, "artComm");

                        // Clears the same list object the constructor received, unless a preview
                        // result replaced it, so a caller still holding that list sees it emptied.
                        mBeans.clear();
                        contentET.setText("");
                        dismiss();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                        ctx.hideLoading();
                    }
                } catch (Exception e) {
                    SToastUtils.show(ctx, "提交失败");
                    ctx.hideLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                SToastUtils.show(ctx, "提交失败");
                ctx.hideLoading();
            }
        });
    }

    /**
     * 发表回复
     */
    private void replyPublish(String photoArray) {
        // Reply request: it targets commentid rather than the note id.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSaveCommentReply");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("commentid", commentid);
        jsonObject.put("content", contentET.getText().toString().trim());
        jsonObject.put("photoArrStr", photoArray);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app.example/api/ydb/data/apiSaveCommentReply", dataMap, new com.ixtaro.newtennis.dataresult.StringCallbackDefault(ctx, false) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 0) {
                        ctx.hideLoading();
                        SToastUtils.show(ctx, "评价成功");
                        mBeans.clear();
                        contentET.setText("");
                        if (baseData.t == null)
                            baseData.t = new com.alibaba.fastjson.JSONObject();
                        // replyPosition is added to the returned data before posting.
                        baseData.t.put("replyPosition", replyPosition);
                        EventBus.getDefault().post(baseData.t, "artCommReply");

                        dismiss();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                        ctx.hideLoading();
                    }
                } catch (Exception e) {
                    SToastUtils.show(ctx, "提交失败");
                    ctx.hideLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Same failure handling as publish: stop loading and show a toast.
                ctx.hideLoading();
                SToastUtils.show(ctx, "提交失败");

            }
        });
    }

    @Override
    public void dismiss() {
        // Hides the keyboard tied to the editor before the dialog closes; every success path also
        // comes through here.
        KeyboardUtils.hideSoftInput(getContext(), contentET);
        super.dismiss();

    }
}
