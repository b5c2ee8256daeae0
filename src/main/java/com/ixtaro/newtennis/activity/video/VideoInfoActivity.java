/*
 * Shows one video's detail screen: a player on top, a list whose first row is the video header and
 * whose remaining rows are comments, and a comment input. onCreate reads the video id and calls
 * getVideoInfo, which posts a signed request, rebuilds mBeans from the reply, resets paging and,
 * when asked, sets up and starts the player. Reaching the list end calls getMoreComm, which
 * appends further comment pages tracked by pageNum; submitting a comment goes through addComm and
 * then reloads details without re-creating the player. The fields videoid, mBeans, pageNum and
 * mVideoInfoBean tie these paths together, and tapping a hot video replaces videoid and reloads
 * everything.
 */
package com.ixtaro.newtennis.activity.video;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.sport.PersonInfoActivity;
import com.ixtaro.newtennis.bean.uidatebean.VideoInfoBean;
import com.ixtaro.newtennis.bean.uidatebean.VideoTempBean;
import com.ixtaro.newtennis.common.BaseActivityWithTranslucentStatus;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.listener.OnPlayClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.customvideo.MyJZVideoPlayerStandard;
import com.ixtaro.newtennis.view.dialog.ShareVideoDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnClickListener so the submit button, the share controls and clicks forwarded from
 * the player's OnPlayClickListener all go through one switch in onClick.
 */
public class VideoInfoActivity extends BaseActivityWithTranslucentStatus implements View.OnClickListener {

    public static final String TAG = VideoInfoActivity.class.getSimpleName();
    /**
     * Id of the video on screen; taken from the intent, replaced when a hot video is tapped, and
     * sent with every request below.
     */
    private String videoid;
    private SwipeRecyclerView mSwipeRecyclerView;
    private EditText commET;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Backing list of the adapter: index 0 always wraps the header (videoInfoBean), every later
     * index wraps one commentBean; getLayoutResId and onUpdate rely on this split by position.
     */
    private ArrayList<VideoTempBean> mBeans;
    private MyJZVideoPlayerStandard mJZPlayer;
    /**
     * Last comment page loaded; the comments inside the detail reply count as page 1, so the first
     * load-more asks for page 2, and a failed load steps it back.
     */
    private int pageNum = 1;
    /**
     * Null until the first successful detail reply; every share action checks it before use.
     */
    private VideoInfoBean mVideoInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoinfo);
        videoid = getIntentFromBundle("videoid");
        initView();
        tintManager.setStatusBarTintResource(R.color.tv_gray666);
        // flag true makes the reply set up and start the player; refresh false scrolls the list to
        // the header.
        getVideoInfo(true, false);
    }

    private void initView() {
        initSwipeRV();
        initJZPlayer();
        commET = (EditText) findViewById(R.id.commET);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
    }

    private void initJZPlayer() {
        mJZPlayer = (MyJZVideoPlayerStandard) findViewById(R.id.jzVideo);
        //初始化全屏默认方向
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Turns off the library's saved-progress option.
        JZVideoPlayer.SAVE_PROGRESS = false;
        //是否全屏显示状态栏
        JZVideoPlayer.ACTION_BAR_EXIST = false;
        //是否全屏显示工具栏
        JZVideoPlayer.TOOL_BAR_EXIST = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Library errors on resume or pause are printed and swallowed so the lifecycle call itself
        // does not fail.
        try {
            JZVideoPlayer.goOnPlayOnResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            JZVideoPlayer.goOnPlayOnPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the press itself; only otherwise are all
        // videos and the screen listener released before the activity closes.
        if (!JZVideoPlayer.backPress()) {
            JZVideoPlayer.releaseAllVideos();
            JZVideoPlayer.releaseJZScreenListener();
            super.onBackPressed();
        }
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mBeans = new ArrayList<>();
        // Layout id 0 is passed because getLayoutResId chooses the layout per row.
        mAdapter = new CommonRecyclerAdapter<VideoTempBean>(ctx, 0, mBeans) {
            @Override
            public int getLayoutResId(VideoTempBean item, int position) {
                return position == 0 ? R.layout.layout_vinfohead1 : R.layout.item_videocomm;
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, final VideoTempBean item, int position) {
                if (position == 0) {
                    helper.setText(R.id.vtitleTV, item.videoInfoBean.getVideoTitle());
                    helper.setText(R.id.vcountTV, item.videoInfoBean.quantity + "次播放");
                    // Reformats the server's "yyyy-MM-dd HH:mm:ss" timestamp into a month-day
                    // label.
                    helper.setText(R.id.vtimeTV, DateUtil.reformatDate(item.videoInfoBean.createtime, "yyyy-MM-dd HH:mm:ss", "MM月dd日"));

                    ImageView item_img = helper.getView(R.id.item_img);
                    ImageLoaderFactory.displayCircleImage(ctx, item.videoInfoBean.photo, item_img);

                    // Falls back to a fixed label when the author's nickname is empty; nickName
                    // must be non-null here.
                    helper.setText(R.id.item_name, item.videoInfoBean.nickName.isEmpty() ? "韵动吧" : item.videoInfoBean.nickName);
                    // Hot-video and comment sections are hidden when their lists from the reply
                    // are empty.
                    helper.setVisible(R.id.llhotvideo, item.videoInfoBean.hotVideoArray.size() != 0);
                    helper.setVisible(R.id.llcomment, item.videoInfoBean.commentList.size() != 0);

                    MyListView myListView = (MyListView) helper.getView(R.id.mListView);
                    // Keeps the nested list inside the header row from taking focus.
                    myListView.setFocusable(false);
                    // A new adapter for the hot videos is built every time the header row is
                    // bound.
                    CommonAdapter<VideoInfoBean.HotVideoArrayBean> adapter = new CommonAdapter<VideoInfoBean.HotVideoArrayBean>(ctx, R.layout.item_hotvideo, item.videoInfoBean.hotVideoArray) {
                        @Override
                        public void onUpdate(BaseAdapterHelper helper, VideoInfoBean.HotVideoArrayBean item, int position) {
                            ImageView item_img = helper.getView(R.id.item_img);
                            ImageLoaderFactory.displayRoundImageWithPlace(ctx, item.imageurl, item_img, R.mipmap.vicon_imgbg);
                            helper.setText(R.id.item_len, item.getVideoTime());
                            helper.setText(R.id.item_title, item.getVideoTitle());
                            helper.setText(R.id.item_name, item.nickName.isEmpty() ? "韵动吧" : item.nickName);
                            helper.setText(R.id.item_count, item.quantity + " 次播放");
                        }
                    };
                    myListView.setAdapter(adapter);
                    myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Switching to a hot video scrolls back to the header and reloads with
                            // flag true, so the new video is set up and played.
                            videoid = item.videoInfoBean.hotVideoArray.get(position).videoid;
                            mSwipeRecyclerView.getRecyclerView().scrollToPosition(0);
                            getVideoInfo(true, false);
                        }
                    });

                    helper.setOnClickListener(R.id.item_img, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The author's profile opens only when a creator id is present.
                            if (!TextUtils.isEmpty(item.videoInfoBean.createuser)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("userid", item.videoInfoBean.createuser);
                                IntentUtil.startActivity(ctx, PersonInfoActivity.class, bundle);
                            }
                        }
                    });

                } else {
                    // Comment row: avatar, name, text and reformatted date, with the avatar
                    // opening the commenter's profile when a user id is present.
                    ImageView item_img = helper.getView(R.id.itemImg);
                    ImageLoaderFactory.displayCircleImage(ctx, item.commentBean.photos, item_img);
                    helper.setText(R.id.itemName, item.commentBean.userNickName);
                    helper.setText(R.id.itemContent, item.commentBean.content);
                    helper.setText(R.id.itemDate, DateUtil.reformatDate(item.commentBean.commentTime, "yyyy-MM-dd HH:mm:ss", "MM月dd日"));
                    helper.setOnClickListener(R.id.itemImg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(item.commentBean.userId)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("userid", item.commentBean.userId);
                                IntentUtil.startActivity(ctx, PersonInfoActivity.class, bundle);
                            }
                        }
                    });
                }
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh is disabled, which is why onRefresh below is empty.
        mSwipeRecyclerView.setRefreshEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // After a 100 ms delay on the main thread the page number is raised and the next
                // comment page requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        getMoreComm();
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The play area's share icon arrives here through the player's click listener; the
            // dialog opens only when the current player is in the normal window, not fullscreen.
            // Dialog option 0 shares with platform 3, option 1 with platform 4, and any other
            // option copies the H5 link.
            case R.id.shareIV:
                if (mVideoInfoBean != null) {
                    JZVideoPlayer currentJzvd = JZVideoPlayerManager.getCurrentJzvd();
                    if (currentJzvd.currentScreen == JZVideoPlayer.SCREEN_WINDOW_NORMAL) {
                        new ShareVideoDialog(ctx, new OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos, int pos1, Object object) {
                                if (pos == 0) {
                                    doShare(3);
                                } else if (pos == 1) {
                                    doShare(4);
                                } else {
                                    StringUtils.StringCopy(ctx, mVideoInfoBean.h5URL);
                                }
                            }
                        }).show();
                    }
                }
                break;
            // The direct share buttons repeat the dialog's three options.
            case R.id.share_friendll://分享好友
                if (mVideoInfoBean != null) {
                    doShare(3);
                }
                break;
            case R.id.share_groupll://分享朋友圈
                if (mVideoInfoBean != null) {
                    doShare(4);
                }
                break;
            case R.id.share_linkll://复制链接
                if (mVideoInfoBean != null) {
                    StringUtils.StringCopy(ctx, mVideoInfoBean.h5URL);
                }
                break;
            // Hides the keyboard, rejects text that is empty after trimming, sends a logged-out
            // user to login, and otherwise posts the comment.
            case R.id.sumbitTV:
                KeyboardUtils.hideSoftInput(ctx);
                String content = commET.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    SToastUtils.show(ctx, "内容不能为空");
                    return;
                }
                if (!App.getInstance().isLoad()) {
                    IntentUtil.startActivity(ctx, LoginActivity.class);
                    return;
                }
                addComm(content);
                break;
        }
    }

    /**
     * Title is videoName when present; otherwise a sentence built around the author's nickname;
     * otherwise a fixed app label. For example, an empty videoName with nickname "A" gives
     * "即刻围观A的精彩表现~".
     */
    private void doShare(int platform) {
        String title;
        if (TextUtils.isEmpty(mVideoInfoBean.videoName)) {
            if (!TextUtils.isEmpty(mVideoInfoBean.nickName)) {
                title = "即刻围观" + mVideoInfoBean.nickName + "的精彩表现~";
            } else {
                title = "韵动吧视频";
            }
        } else {
            title = mVideoInfoBean.videoName;
        }
        String desc = "智慧球场，韵动生活 「韵动吧」";

        // The thumbnail is decoded from the app logo on every share.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
        ShareUtil.shareMedia(ctx, platform, title, desc, mVideoInfoBean.h5URL, thumb, new ShareListener() {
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

    /**
     * flag decides whether the player is set up and started; refresh decides whether the list
     * lands on row 1 (first comment, used after posting) or row 0.
     */
    private void getVideoInfo(final boolean flag, final boolean refresh) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetVideoDetail");
        jsonObject.put("videoid", videoid);
        jsonObject.put("account", App.getInstance().getUserBean().login_name);
        // The request fields are turned into a sorted, signed map before posting.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://videoapi.example/api/ydb/video/apiGetVideoDetail", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<VideoInfoBean> baseData = BaseDataUtil.getDataObject(s, VideoInfoBean.class);
                    // Status 0 means success; any other status shows the server message and leaves
                    // the current list untouched.
                    if (baseData.status == 0) {
                        mVideoInfoBean = baseData.t;
                        VideoTempBean videoTempBean = new VideoTempBean();
                        videoTempBean.videoInfoBean = baseData.t;
                        // The list is rebuilt from scratch and paging reset, because this reply
                        // already carries the first batch of comments.
                        mBeans.clear();
                        pageNum = 1;
                        mBeans.add(videoTempBean);
                        for (int i = 0; i < baseData.t.commentList.size(); i++) {
                            VideoTempBean videoTempBean1 = new VideoTempBean();
                            videoTempBean1.commentBean = baseData.t.commentList.get(i);
                            mBeans.add(videoTempBean1);
                        }
                        if (flag) {
                            LinkedHashMap linkedHashMap = new LinkedHashMap();
                            linkedHashMap.put("url", videoTempBean.videoInfoBean.url);
                            // The player takes an array of maps holding the url; index 0 is the
                            // one played.
                            Object[] objects = {linkedHashMap};
                            mJZPlayer.setUp(objects, 0, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, videoTempBean.videoInfoBean.getVideoTitle(), new OnPlayClickListener() {

                                @Override
                                public void onPlayClick(View v) {
                                    // Player clicks are forwarded to this activity's onClick,
                                    // which handles the share icon.
                                    VideoInfoActivity.this.onClick(v);
                                }
                            });
                            // Off Wi-Fi, and only while the warning has not yet been shown, the
                            // dialog is shown instead of starting playback.
                            if (!JZUtils.isWifiConnected(ctx) && !JZVideoPlayerStandard.WIFI_TIP_DIALOG_SHOWED) {
                                mJZPlayer.showWifiDialog();
                            } else {
                                mJZPlayer.startVideo();
                            }
                        }
                        mAdapter.replaceAll(mBeans);
                        // One row means no comments; up to 11 rows (at most 10 comments) also ends
                        // loading; more enables load-more. For example, 10 comments give 11 rows
                        // and end loading, 11 comments give 12 rows and enable it.
                        if (mBeans.size() == 1) {
                            mSwipeRecyclerView.onNoMore();
                        } else if (mBeans.size() < 11) {
                            mSwipeRecyclerView.onNoMore("");
                        } else {
                            mSwipeRecyclerView.setHasLoadMoreAble(true);
                        }
                        mSwipeRecyclerView.getRecyclerView().scrollToPosition(refresh ? 1 : 0);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getMoreComm() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetVideoCommentList");
        jsonObject.put("videoid", videoid);
        // Page index and page size are sent as strings; pages hold 15 comments.
        jsonObject.put("pageindex", pageNum + "");
        jsonObject.put("pagesize", "15");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://videoapi.example/api/ydb/video/apiGetVideoCommentList", dataMap, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Parses the "commentList" array from the reply into comment beans.
                    BaseData<ArrayList<VideoInfoBean.CommentListBean>> baseData = BaseDataUtil.getDataList(s, "commentList", VideoInfoBean.CommentListBean.class);
                    if (baseData.status == 0) {
                        // Size before appending; scrolling to firstNew - 1 keeps the last old row
                        // in view. With 11 rows and 15 new comments the list scrolls to row 10.
                        int firstNew = mBeans.size();
                        for (int i = 0; i < baseData.t.size(); i++) {
                            VideoTempBean videoTempBean1 = new VideoTempBean();
                            videoTempBean1.commentBean = baseData.t.get(i);
                            mBeans.add(videoTempBean1);
                        }
                        mAdapter.replaceAll(mBeans);
                        mSwipeRecyclerView.getRecyclerView().scrollToPosition(firstNew - 1);
                        // Decides from the page number and this batch's size whether more pages
                        // remain.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        // A rejected page steps pageNum back so the next load-more asks for the
                        // same page again.
                        pageNum--;
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network error also steps pageNum back for the same reason.
                pageNum--;
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter follows success or error, so the load-more indicator always ends here.
                mSwipeRecyclerView.complete();
            }
        });
    }

    private void addComm(String content) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiVideoComment");
        jsonObject.put("videoid", videoid);
        jsonObject.put("content", content);
        // The comment is posted under the logged-in user's id.
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://videoapi.example/api/ydb/video/apiVideoComment", dataMap, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        // Clears the input and reloads details with flag false so the player is
                        // not re-created, and with refresh true so the list shows the first
                        // comment.
                        commET.setText("");
                        getVideoInfo(false, true);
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
