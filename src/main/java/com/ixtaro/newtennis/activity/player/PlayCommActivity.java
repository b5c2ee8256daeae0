/*
 * Lets a player rate each fellow player once a tennis meetup has ended, then optionally publish a
 * note with photos about it. onCreate reads the meetup id, builds the member list and the photo
 * grid, and getData loads the members and label choices. Each row keeps its face choice, star
 * rating and picked labels on its own member bean, so rebinding a row restores what the user
 * chose. Publishing is a chain of steps: zipPhoto compresses the images, updateFile uploads them,
 * sumbit saves the ratings, and creataNote posts the note. commentid links the last two steps, so
 * after the comment is saved a later tap only retries the note.
 */
package com.ixtaro.newtennis.activity.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cricin.folivora.view.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.article.ArticleInfoForPlayActivity;
import com.ixtaro.newtennis.bean.ImageBean;
import com.ixtaro.newtennis.bean.UpdateImgBean;
import com.ixtaro.newtennis.bean.uidatebean.PlayCommDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.FileUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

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
 * 约球结束后的球友评价
 */
public class PlayCommActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as the EventBus event in creataNote, so subscribers listening on the "articlePublish"
     * tag receive this class's simple name.
     */
    public static final String TAG = PlayCommActivity.class.getSimpleName();
    /**
     * onActivityResult uses this code, together with the image picker's result code, to tell a
     * picker result apart from a preview result.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private RecyclerView mSwipeRecyclerView = null;
    private CommonRecyclerAdapter mAdapter = null;
    /**
     * Starts as an empty list for the adapter and is replaced by the server's member list in
     * updateUI; the beans also hold the user's choices that sumbit later reads.
     */
    private ArrayList<PlayCommDataBean.EnrollMemberListBean> mBeans = null;
    /**
     * Read from the launching bundle in onCreate and sent with the page, comment and note
     * requests.
     */
    private String activityid;//活动id
    private TextView titleNameTV;
    /**
     * Its selected state is the "also publish a note" switch; sumbit reads it after the comment is
     * saved.
     */
    private ImageView isAllowIV;
    private EditText contentET;
    /**
     * Shown only after getData gets status 0, so publishing cannot start before mPlayCommDataBean
     * exists.
     */
    private TextView tb_rtv;//发布

    private LayoutInflater mInflater;
    private MyGridView myGridView;
    private CommonAdapter<ImageBean> mImgAdapter;
    /**
     * Grid model: one type 1 entry per picked image in mImageItems order, then one type 0 "add"
     * tile while the count is below maxImgCount.
     */
    private ArrayList<ImageBean> mImgBeans;
    /**
     * The list of picked images from which mImgBeans is rebuilt; its size sets the picker limit
     * and decides whether zipPhoto runs.
     */
    private ArrayList<ImageItem> mImageItems;
    /**
     * Upper bound on photos; for example, with 4 already picked the picker allows 5 more and the
     * add tile stays.
     */
    private int maxImgCount = 9;
    /**
     * Null until getData succeeds with status 0; the adapter, onClick, sumbit and creataNote all
     * read it.
     */
    private PlayCommDataBean mPlayCommDataBean;
    /**
     * Filled by the compression callbacks; cleared at the start of each zipPhoto run so a retry
     * does not count old results.
     */
    private ArrayList<File> newfiles = new ArrayList<>();//压缩后 保存的图片
    /**
     * Set only when the comment has been saved and a note is due; once it is non-empty, the
     * publish button skips to creataNote.
     */
    private String commentid;//评论id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playcomm);
        setStatusBarLightMode();
        // Must be read before initView, because initView ends with getData, which sends this id.
        activityid = getIntentFromBundle("activityid");
        initView();
    }

    /**
     * Wires the header, then the list and grid, and starts the data request last, since its
     * callback uses mAdapter, tb_rtv and titleNameTV.
     */
    private void initView() {
        setBack();
        titleNameTV = (TextView) findViewById(R.id.titleNameTV);
        isAllowIV = (ImageView) findViewById(R.id.isAllowIV);
        contentET = (EditText) findViewById(R.id.contentET);
        isAllowIV.setOnClickListener(this);
        // Note publishing starts switched on; each tap on this icon flips it in onClick.
        isAllowIV.setSelected(true);
        tb_rtv = (TextView) findViewById(R.id.tb_rtv);
        tb_rtv.setText("发布");
        tb_rtv.setOnClickListener(this);
        setTopTitle("球友评价");
        initSwipeRV();
        initGridView();
        getData();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSwipeRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        // Adds an 8dp divider in the write color between the member cards.
        mSwipeRecyclerView.addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 8), ContextCompat.getColor(ctx, R.color.write)));
        mBeans = new ArrayList<>();
        mInflater = LayoutInflater.from(ctx);
        // Binds one member card and attaches its listeners; every listener changes the item bean
        // first and then redraws, so state survives recycling.
        mAdapter = new CommonRecyclerAdapter<PlayCommDataBean.EnrollMemberListBean>(ctx, R.layout.item_playcomm, mBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, final PlayCommDataBean.EnrollMemberListBean item, final int position) {
                // Only the first card shows the header line, so the list reads as one prompt
                // followed by the cards.
                helper.setVisible(R.id.titleTV, position == 0);
                helper.setText(R.id.titleTV, "约球：" + mPlayCommDataBean.activityidName + "已结束快对一起打球的小伙伴做个评价吧~");
                ImageView headIV = helper.getView(R.id.headIV);
                // The tag key is avatar URL plus position; matching it skips reloading the same
                // image into a recycled view, and an untagged view gives the string "null", which
                // never matches.
                String tag = headIV.getTag(R.id.headIV) + "";
                if (!tag.equals(item.userImg + position)) {
                    headIV.setTag(R.id.headIV, item.userImg + position);
                    ImageLoaderFactory.displayCircleImage(ctx, item.userImg, headIV);
                }
                helper.setText(R.id.nameTV, item.userNickName);
                helper.setText(R.id.levelTV, "网球自评等级：" + item.skillslevel);
                helper.setVisible(R.id.payTV, false);
                helper.setText(R.id.faceTV1, "高于" + item.skillslevel);
                helper.setText(R.id.faceTV2, "符合" + item.skillslevel);
                helper.setText(R.id.faceTV3, "低于" + item.skillslevel);
                // Restores this member's saved face and star state on the recycled views.
                updateFace(helper, item.mFaceSelect);
                updateStar(helper, item.mRating);
                final TagFlowLayout labelFLayout = helper.getView(R.id.labelFLayout);
                final ArrayList<PlayCommDataBean.LabelListBean> labelLists = new ArrayList<>();

                // Picks the label pool by rating: ratings 0 to 3 show labels whose status parses
                // to 3 or less, and ratings 4 and 5 show the rest. For example, with label
                // statuses "2" and "5", rating 4 shows only the second label.
                int showLabelStar;
                if (item.mRating <= 3) {
                    showLabelStar = 3;
                } else {
                    showLabelStar = 5;
                }
                for (int i = 0; i < mPlayCommDataBean.labelList.size(); i++) {
                    if (showLabelStar == 3 && StringUtils.string2float(mPlayCommDataBean.labelList.get(i).status) <= 3) {
                        labelLists.add(mPlayCommDataBean.labelList.get(i));
                    }
                    if (showLabelStar == 5 && StringUtils.string2float(mPlayCommDataBean.labelList.get(i).status) > 3) {
                        labelLists.add(mPlayCommDataBean.labelList.get(i));
                    }
                }

                // Labels are marked as "<pool>-<code>" strings in item.labels, so the same code in
                // the low and high pools counts as two separate choices; for example, code 7 at
                // rating 2 is stored as "3-7".
                final TagAdapter yxAdapter = new TagAdapter<PlayCommDataBean.LabelListBean>(labelLists) {
                    @Override
                    public View getView(FlowLayout parent, int mposition, PlayCommDataBean.LabelListBean bean) {
                        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_yxflowlayout, labelFLayout, false);
                        TextView tv = (TextView) view.findViewById(R.id.keyword);

                        int showLabelStar = 3;
                        if (item.mRating > 3) {
                            showLabelStar = 5;
                        }
                        // The key is rebuilt from the current rating the same way onTagClick
                        // builds it, so highlighting matches what was toggled.
                        String lb = showLabelStar + "-" + labelLists.get(mposition).code;
                        if (item.labels.contains(lb)) {
                            tv.setBackgroundResource(R.drawable.rect_orangebg6);
                            tv.setTextColor(ContextCompat.getColor(ctx, R.color.tv_orange2));
                        } else {
                            tv.setBackgroundResource(R.drawable.rectline_gray9);
                            tv.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                        }
                        tv.setText(bean.name);
                        return view;
                    }
                };
                labelFLayout.setAdapter(yxAdapter);
                // Toggles the key in the member's label list and redraws only this tag adapter;
                // returning true marks the click as handled.
                labelFLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int mposition, FlowLayout parent) {
                        int showLabelStar = 3;
                        if (item.mRating > 3) {
                            showLabelStar = 5;
                        }
                        String lb = showLabelStar + "-" + labelLists.get(mposition).code;
                        if (item.labels.contains(lb)) {
                            item.labels.remove(lb);
                        } else {
                            item.labels.add(lb);
                        }
                        yxAdapter.notifyDataChanged();
                        return true;
                    }
                });

                // The face views map to values 2, 1 and 0 in that order, the same mapping
                // updateFace and sumbit use; clicking the current face again does nothing.
                helper.setOnClickListener(R.id.facell1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.mFaceSelect != 2) {
                            item.mFaceSelect = 2;
                            updateFace(helper, 2);
                        }
                    }
                });
                helper.setOnClickListener(R.id.facell2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.mFaceSelect != 1) {
                            item.mFaceSelect = 1;
                            updateFace(helper, 1);
                        }
                    }
                });
                helper.setOnClickListener(R.id.facell3, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.mFaceSelect != 0) {
                            item.mFaceSelect = 0;
                            updateFace(helper, 0);
                        }
                    }
                });

                // Moving from a high rating (4 or 5) down to 1 to 3 clears the labels, since they
                // belong to the other pool. notifyDataSetChanged then rebinds the cards so the tag
                // list is rebuilt for the new pool. For example, rating 5 with "5-7", clicked to
                // 1, leaves no labels.
                helper.setOnClickListener(R.id.starIV1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.mRating != 1) {
                            if (item.mRating > 3) {
                                item.labels.clear();
                            }
                            item.mRating = 1;
                            updateStar(helper, item.mRating);
                            notifyDataSetChanged();
                        }
                    }
                });
                // Same as the first star: leaving the high pool clears labels, then the cards are
                // rebound for the low pool.
                helper.setOnClickListener(R.id.starIV2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.mRating != 2) {
                            if (item.mRating > 3) {
                                item.labels.clear();
                            }
                            item.mRating = 2;
                            updateStar(helper, item.mRating);
                            notifyDataSetChanged();
                        }
                    }
                });
                // Same rule for 3, the top of the low pool; moving 1 to 3 keeps labels because the
                // pool stays the same.
                helper.setOnClickListener(R.id.starIV3, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.mRating != 3) {
                            if (item.mRating > 3) {
                                item.labels.clear();
                            }
                            item.mRating = 3;
                            updateStar(helper, item.mRating);
                            notifyDataSetChanged();
                        }
                    }
                });
                // Clears labels only when coming from 3 or less (including unrated 0), so moving
                // from 5 to 4 keeps the high-pool labels.
                helper.setOnClickListener(R.id.starIV4, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.mRating != 4) {
                            if (item.mRating < 4) {
                                item.labels.clear();
                            }
                            item.mRating = 4;
                            updateStar(helper, item.mRating);
                            notifyDataSetChanged();
                        }
                    }
                });
                // Same rule as star 4: only a jump from the low pool or unrated clears the labels.
                helper.setOnClickListener(R.id.starIV5, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.mRating != 5) {
                            if (item.mRating < 4) {
                                item.labels.clear();
                            }
                            item.mRating = 5;
                            updateStar(helper, item.mRating);
                            notifyDataSetChanged();
                        }
                    }
                });

            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Selects the icon and text pair whose value matches; a value outside 0 to 2 leaves all three
     * unselected.
     */
    private void updateFace(BaseAdapterHelper helper, int mFaceSelect) {
        helper.getView(R.id.faceIV1).setSelected(mFaceSelect == 2);
        helper.getView(R.id.faceTV1).setSelected(mFaceSelect == 2);
        helper.getView(R.id.faceIV2).setSelected(mFaceSelect == 1);
        helper.getView(R.id.faceTV2).setSelected(mFaceSelect == 1);
        helper.getView(R.id.faceIV3).setSelected(mFaceSelect == 0);
        helper.getView(R.id.faceTV3).setSelected(mFaceSelect == 0);
    }

    /**
     * Fills the stars up to the rating, hides the comment area when unrated, and otherwise sets
     * the word for the band: ratings 1 to 3 share one word.
     */
    private void updateStar(BaseAdapterHelper helper, int mRating) {
        helper.getView(R.id.starIV1).setSelected(mRating >= 1);
        helper.getView(R.id.starIV2).setSelected(mRating >= 2);
        helper.getView(R.id.starIV3).setSelected(mRating >= 3);
        helper.getView(R.id.starIV4).setSelected(mRating >= 4);
        helper.getView(R.id.starIV5).setSelected(mRating >= 5);
        // Made visible first because a recycled card may have been hidden for an unrated member;
        // only rating 0 hides it again.
        helper.setVisible(R.id.morell, true);
        if (mRating == 0) {
            helper.setVisible(R.id.morell, false);
        } else if (mRating == 1) {
            helper.setText(R.id.ratingBarTV, "一般般");
        } else if (mRating == 2) {
            helper.setText(R.id.ratingBarTV, "一般般");
        } else if (mRating == 3) {
            helper.setText(R.id.ratingBarTV, "一般般");
        } else if (mRating == 4) {
            helper.setText(R.id.ratingBarTV, "满意");
        } else if (mRating == 5) {
            helper.setText(R.id.ratingBarTV, "非常满意");
        }
    }

    /**
     * Both choices open the same grid screen; the first also passes the flag that starts the
     * camera. Both results come back through REQUEST_CODE_SELECT.
     */
    private void showSelectAlbum() {
        String[] str = {
                "拍照",
                "从手机相册选择"
        };
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, str, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The limit is set to the remaining slots each time; for example, 9 minus 3 picked
                // gives 6.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - mImageItems.size());
                ImagePicker.getInstance().setMultiMode(true);
                ImagePicker.getInstance().setCrop(false);
                if (position == 0) {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                } else {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
            }
        });
    }


    /**
     * Starts the grid with only the add tile. Each tile's height is a third of the screen width
     * minus 50dp; for example, 1080px at density 3 gives (1080 - 150) / 3 = 310px.
     */
    private void initGridView() {
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        mBeans = new ArrayList<>();
        mImageItems = new ArrayList<>();
        mImgBeans = new ArrayList<>();
        mImgBeans.add(new ImageBean());
        final int height = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 50)) / 3;

        mImgAdapter = new CommonAdapter<ImageBean>(ctx, R.layout.item_addimage, mImgBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, ImageBean item, int position) {
                ImageView itemImg = helper.getView(R.id.imgIV);
                itemImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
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
                // Grid positions line up with mImageItems indexes, because image tiles come first
                // and the add tile, if any, is last.
                ImageBean item = mImgBeans.get(position);
                if (item.type == 0) {
                    showSelectAlbum();
                } else {
                    // The preview screen gets the full picked list and the tapped index; its
                    // edited list returns with RESULT_CODE_BACK.
                    Intent intentPreview = new Intent(ctx, ImagePreviewDelActivity.class);
                    intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, mImageItems);
                    intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                    intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                    startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                }
            }
        });
        myGridView.setAdapter(mImgAdapter);
        myGridView.setFocusable(false);

    }

    /**
     * Rebuilds the grid from the picked list: a picker result is appended to it, and a preview
     * result replaces it, so deletions made in preview take effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    mImgBeans.clear();
                    // New picks are added after the existing ones, and then every tile is rebuilt
                    // from the whole list.
                    mImageItems.addAll(images);
                    for (int i = 0; i < mImageItems.size(); i++) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.url = mImageItems.get(i).path;
                        imageBean.type = 1;
                        mImgBeans.add(imageBean);
                    }
                    // The add tile is added back only while there is room; with exactly 9 images
                    // the grid has no add tile.
                    if (mImgBeans.size() < maxImgCount) {
                        mImgBeans.add(new ImageBean());
                    }
                    mImgAdapter.replaceAll(mImgBeans);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                // An empty list from preview is accepted, and it leaves the grid with only the add
                // tile.
                if (images != null) {
                    mImgBeans.clear();
                    mImageItems = images;
                    for (int i = 0; i < images.size(); i++) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.url = images.get(i).path;
                        imageBean.type = 1;
                        mImgBeans.add(imageBean);
                    }
                    if (mImgBeans.size() < maxImgCount) {
                        mImgBeans.add(new ImageBean());
                    }
                    mImgAdapter.replaceAll(mImgBeans);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.isAllowIV:
                isAllowIV.setSelected(!isAllowIV.isSelected());
                break;
            case R.id.tb_rtv:
                // Publish is ignored until the page data has loaded.
                if (mPlayCommDataBean != null) {
                    if (mPlayCommDataBean.enrollMemberList.size() == 0) {
                        SToastUtils.show(ctx, "暂无评价好友");
                        break;
                    }
                    // Every member needs a star rating; the first unrated one is named by its
                    // 1-based place, for example "第2个" for index 1.
                    for (int i = 0; i < mPlayCommDataBean.enrollMemberList.size(); i++) {
                        if (mPlayCommDataBean.enrollMemberList.get(i).mRating == 0) {
                            SToastUtils.show(ctx, "第" + (i + 1) + "个球友尚未评价");
                            return;
                        }
                    }
                    //没评论过先提交评论
                    if (TextUtils.isEmpty(commentid)) {
                        showLoading();
                        // With photos, the chain runs compress, upload, then sumbit; without
                        // photos, sumbit gets an empty JSON array as the photo list.
                        if (mImageItems.size() > 0) {
                            zipPhoto();
                        } else {
                            sumbit("[]");
                        }
                    } else {
                        //评论过直接发布笔记
                        creataNote(commentid);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * The adapter and mBeans switch to the server's member list, so the card listeners edit the
     * same beans that sumbit later reads.
     */
    private void updateUI() {
        if (mPlayCommDataBean != null) {
            mAdapter.replaceAll(mBeans = mPlayCommDataBean.enrollMemberList);
            titleNameTV.setText("约球：" + mPlayCommDataBean.activityidName);
        }
    }

    /**
     * Requests the page data with a request signed by SignUtils. Status 0 stores the data, shows
     * the publish button and fills the UI; status 2 only refreshes the list; any other status
     * shows the server message; a parse failure shows a load-error toast.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTennisCommentPage");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("activityid", activityid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/activity/apiGetTennisCommentPage", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PlayCommDataBean> baseData = BaseDataUtil.getDataObject(s, PlayCommDataBean.class);
                    if (baseData.status == 0) {
                        mPlayCommDataBean = baseData.t;
                        tb_rtv.setVisibility(View.VISIBLE);
                        updateUI();
                    } else if (baseData.status == 2) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    SToastUtils.show(ctx, "数据加载失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one JSON object per member with userid, star rating and a comma-separated label
     * string, adds the photo array and the text, and saves the comment. The result decides whether
     * a note follows.
     */
    private void sumbit(String photoArray) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSaveUserTennisComment");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("activityid", activityid);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mPlayCommDataBean.enrollMemberList.size(); i++) {
            PlayCommDataBean.EnrollMemberListBean enrollMemberListBean = mPlayCommDataBean.enrollMemberList.get(i);
            JSONObject dataJO = new JSONObject();
            dataJO.put("userid", enrollMemberListBean.userid);
            dataJO.put("status", enrollMemberListBean.mRating);
            StringBuilder stringBuilder = new StringBuilder();
            // The label string always begins with a code taken from the face choice: 0 gives
            // "501103", 2 gives "501101", and any other value gives "501102".
            if (enrollMemberListBean.mFaceSelect == 0) {
                stringBuilder.append("501103,");
            } else if (enrollMemberListBean.mFaceSelect == 2) {
                stringBuilder.append("501101,");
            } else {
                stringBuilder.append("501102,");
            }

            // Keeps only well-formed "<pool>-<code>" entries whose pool matches the current rating
            // band, and appends their codes.
            for (int j = 0; j < enrollMemberListBean.labels.size(); j++) {
                String[] ss = enrollMemberListBean.labels.get(j).split("-");
                if (ss.length == 2) {
                    if (enrollMemberListBean.mRating <= 3 && StringUtils.string2Int(ss[0]) <= 3) {
                        stringBuilder.append(ss[1] + ",");
                    } else if (enrollMemberListBean.mRating > 3 && StringUtils.string2Int(ss[0]) > 3) {
                        stringBuilder.append(ss[1] + ",");
                    }
                }
            }
            // Drops the trailing comma; the face code ensures the builder is never empty. For
            // example, "501101,11,7," becomes "501101,11,7".
            dataJO.put("labels", stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1));
            jsonArray.add(dataJO);
        }
        // photoArray is either "[]" or the serialized upload result from updateFile.
        jsonObject.put("jsonData", JSONUtil.toJSON(jsonArray));
        jsonObject.put("photoArrStr", photoArray);
        jsonObject.put("content", contentET.getText().toString().trim());
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/activity/apiSaveUserTennisComment", dataMap, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // On success the server returns the new comment's id in "commentid".
                    BaseData baseData = BaseDataUtil.getDataString(s, "commentid");
                    if (baseData.status == 0) {
                        String con = contentET.getText().toString().trim();
                        // A note follows only when the switch is on, the text is non-empty and at
                        // least one photo was picked; only then is commentid stored.
                        if (isAllowIV.isSelected() && !TextUtils.isEmpty(con) && mImageItems.size() > 0) {
                            creataNote(commentid = baseData.info);
                        } else {
                            // Every path that does not go on to a note hides the loader here; on
                            // success the screen closes after 500 ms.
                            hideLoading();
                            SToastUtils.show(ctx, "评价成功");
                            postDelayFinish(500);
                        }
                    } else {
                        hideLoading();
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    hideLoading();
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

    // 第一步 压缩图片
    private void zipPhoto() {
        // Gathers only paths that exist on disk; if none exist, the chain stops with a path-error
        // toast.
        newfiles.clear();
        final ArrayList<File> files = new ArrayList<File>();
        for (int i = 0; i < mImageItems.size(); i++) {
            final File file = new File(mImageItems.get(i).path);
            if (file.exists()) {
                files.add(file);
            }
        }
        if (files.size() == 0) {
            SToastUtils.show(ctx, "图片路径错误");
            hideLoading();
        } else {
            Luban.with(ctx).load(files)                     //传人要压缩的图片列表
                    .ignoreBy(100)                                  //忽略不压缩图片的大小
                    .setTargetDir(FileUtils.getDownloadDir()) //设置压缩后文件存储位置
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // GIF paths and empty paths are filtered out of compression.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })  //设置压缩过滤器
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Each compressed file arrives separately; the upload starts only when
                            // the number of results equals the number of input files. For example,
                            // with 3 images it starts after the third callback.
                            newfiles.add(file);
                            if (newfiles.size() == files.size()) {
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

    //    上传多张图片
    private void updateFile(ArrayList<File> files) {
        // Uploads the compressed files in one multipart request of type "COMMENT". result_code "0"
        // with a non-empty result_data list passes the serialized list to sumbit. An empty list
        // only hides the loader, and other codes show result_msg.
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "http://api.example/YDBSERVER/servlet/FileUploadAPIServlet", null, "COMMENT", files, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        ArrayList<UpdateImgBean> updateImgSMS = JSONUtil.parseArray(result.getString("result_data"), UpdateImgBean.class);
                        if (updateImgSMS.size() > 0) {
                            sumbit(JSONUtil.toJSON(updateImgSMS));
                        } else {
                            hideLoading();
                        }
                    } else {
                        hideLoading();
                        SToastUtils.show(ctx, result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    hideLoading();
                    SToastUtils.show(ctx, "上传图片失败");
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

    /**
     * Posts a note tied to this meetup, with fixed type and template fields, the meetup name as
     * title, the comment id and the text. On success it broadcasts the publish event, opens the
     * note screen with the returned id, and finishes.
     */
    private void creataNote(String commentid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSaveTennisNotes");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targetid", activityid);
        jsonObject.put("targettype", "1");
        jsonObject.put("title", "约球：" + mPlayCommDataBean.activityidName);
        jsonObject.put("detail", "");
        jsonObject.put("templatecode", "600000");
        jsonObject.put("matchstatus", "1");
        jsonObject.put("ntype", "3");
        jsonObject.put("subjectcodes", "");
        jsonObject.put("commentid", commentid);
        jsonObject.put("content", contentET.getText().toString().trim());
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/tennisNote/apiSaveTennisNotes", dataMap, new StringCallbackDefault(ctx, false) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The loader is hidden first, so both the success and failure branches leave
                    // the screen usable.
                    hideLoading();
                    BaseData baseData = BaseDataUtil.getDataString(s, "tennisnoteid");
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "发布成功");
                        // Posts TAG as the event under the tag "articlePublish", so only
                        // subscribers registered for that tag are notified.
                        EventBus.getDefault().post(TAG, "articlePublish");
                        Bundle bundle = new Bundle();
                        bundle.putString("tennisnoteid", baseData.info);
                        IntentUtil.startActivity(ctx, ArticleInfoForPlayActivity.class, bundle);
                        finish();
                    } else {
                        // On failure the screen stays open with commentid set, so the next publish
                        // tap retries only the note.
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
