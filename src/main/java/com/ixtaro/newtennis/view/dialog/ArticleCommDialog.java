/*
 * A bottom-sheet dialog lists the comments on one target id page by page, and lets the user add a
 * comment, reply to one, delete their own, or open a commenter's profile. onCreateView builds the
 * view and loads page 1, and when type is 1 it also opens the compose box after a short delay.
 * Server results flow from getCommData into mBeans and then into the adapter. addComm and
 * deleteComm set hasComm, and closing the dialog by button or swipe then reports onItemClick(0, 0,
 * "") to the listener. pageNum is shared by all loads and decides whether a response replaces the
 * list or is appended to it.
 */
package com.ixtaro.newtennis.view.dialog;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.PlayCommBean;
import com.ixtaro.newtennis.bean.PlayPersonalBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.TimeUtil;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.swipe.SwipeFinishLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class ArticleCommDialog extends BottomBaseDialog<ArticleCommDialog> implements View.OnClickListener {
    protected SwipeFinishLayout layout;
    private BaseActivity ctx;
    private OnItemClickListener<String> onItemClickListener;
    private SwipeRecyclerView mSwipeRecyclerView;
    private LinearLayoutManager layoutManager;
    private CommonRecyclerAdapter<PlayCommBean> mAdapter;
    private ArrayList<PlayCommBean> mBeans;
    /**
     * One-based page index sent to the server; a value of 1 makes the response replace mBeans, any
     * higher value appends to it.
     */
    private int pageNum = 1;
    private String tennisnoteid;
    /**
     * Becomes true as soon as an add or delete request is sent, whatever its result, and makes
     * both close paths notify onItemClickListener.
     */
    private boolean hasComm = false;
    /**
     * Only the value 1 is checked: it opens the comment editor automatically after the dialog is
     * created.
     */
    private int type;

    /**
     * The BaseActivity is kept as ctx because the network calls, toasts and child dialogs below
     * all take it.
     */
    public ArticleCommDialog(BaseActivity context, int type, String tennisnoteid, OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
        this.tennisnoteid = tennisnoteid;
        ctx = context;
        this.type = type;
    }

    @Override
    public View onCreateView() {
        widthScale(1f);
        heightScale(0.8f);
        showAnim(new SlideBottomEnter().duration(300));
        // Taps outside the sheet do not close it, so it closes only through the cancel icon, the
        // swipe layout or the dismiss override.
        setCanceledOnTouchOutside(false);
        dismissAnim(null);
        View rootView = View.inflate(mContext, R.layout.dialog_articlecomm, null);
        rootView.findViewById(R.id.cancelIV).setOnClickListener(this);
        rootView.findViewById(R.id.addcommll).setOnClickListener(this);
        layout = rootView.findViewById(R.id.swipeLayout);
        // The swipe callback closes the dialog through superDismiss and then sends the same
        // hasComm notification as the dismiss override below.
        layout.attachToActivity(ctx, rootView, new SwipeFinishLayout.OnFinishCallBack() {
            @Override
            public void callback() {
                superDismiss();
                if (onItemClickListener != null && hasComm) {
                    onItemClickListener.onItemClick(0, 0, "");
                }
            }
        });
        initSwipeRV(rootView);
        // The first load passes showLoad as true so StringCallbackDefault shows its loading UI;
        // pageNum is still 1 here.
        getCommData(true);
        if (type == 1) {
            // The editor opens 500 ms later, after the 300 ms slide-in set above has had time to
            // run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dpComm("", "");
                }
            }, 500);
        }
        return rootView;
    }

    /**
     * Wires the list: its layout manager, the empty view, the row binding, the paging callbacks
     * and the scroll tracking used by the swipe layout.
     */
    private void initSwipeRV(View view) {
        mSwipeRecyclerView = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_normalempty, null);
        mSwipeRecyclerView.setEmptyView(emptyView, "暂无评论");
        mBeans = new ArrayList<>();

        // The adapter starts on the same mBeans list, but getCommData may later swap mBeans for
        // the server's list, so each update goes through replaceAll.
        mAdapter = new CommonRecyclerAdapter<PlayCommBean>(getContext(), R.layout.item_articlecomm, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final PlayCommBean item, final int position) {
                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headImg);
                helper.setText(R.id.nameTV, item.nickName);
                // The reply block shows only for replies, meaning rows whose replyUserId is
                // non-empty.
                helper.setVisible(R.id.replyll, !TextUtils.isEmpty(item.replyUserId));
                helper.setText(R.id.replyNameTV, item.replyNickName);
                helper.setText(R.id.contentTV, item.content);
                // createtime holds seconds as a string and Date needs milliseconds, so "120"
                // becomes 120 * 1000 = 120000 ms.
                helper.setText(R.id.dateTV, TimeUtil.DateformatTime(new Date(StringUtils.string2long(item.createtime) * 1000)));
                // The delete link shows only on rows written by the logged-in user; item.userid
                // must be non-null for equals to be called.
                helper.setVisible(R.id.delTV, item.userid.equals(App.getInstance().getUserBean().userid));
                helper.setOnClickListener(R.id.delTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is fixed when the row is bound and is later used as the
                        // index into mBeans when the delete succeeds.
                        showDialog(position, item.commentid);
                    }
                });
                helper.setOnClickListener(R.id.replyDV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A reply passes the row author's id and nickname; addComm sends that id
                        // as orderid.
                        dpComm(item.userid, item.nickName);
                    }
                });
                helper.setOnClickListener(R.id.headImg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPersonalInfo(item.userid);
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh is turned off, while the load-more callback below still advances the
        // page.
        mSwipeRecyclerView.setRefreshEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh path resets to page 1 so that the response replaces the list
                        // rather than appending to it.
                        pageNum = 1;
                        getCommData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageNum is raised before the request, for example from 2 to 3, so that
                        // the response is appended to mBeans.
                        pageNum++;
                        getCommData(false);
                    }
                }, 100);
            }
        });
        // Keeps SwipeFinishLayout's isScrollTop flag true only while item 0 is the first visible
        // row.
        mSwipeRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取第一个可见item的位置
                int fistCompleteVisiblePositon = layoutManager.findFirstVisibleItemPosition();
                //调用修改状态
                layout.isScrollTop = fistCompleteVisiblePositon == 0;
            }
        });
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * The listener is told only when a comment was added or deleted during this session; otherwise
     * closing stays silent.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (onItemClickListener != null && hasComm) {
            onItemClickListener.onItemClick(0, 0, "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelIV:
                this.dismiss();
                break;
            case R.id.addcommll:
                dpComm("", "");
                break;
        }
    }

    /**
     * Requests one page of 20 comments and replies for tennisnoteid; showLoad chooses whether
     * StringCallbackDefault shows its loading UI.
     */
    private void getCommData(final boolean showLoad) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetCommentAndReplyList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targettype", "6");
        jsonObject.put("targetid", tennisnoteid);
        jsonObject.put("type", "0");
        jsonObject.put("pageSize", "20");
        jsonObject.put("pageNum", "" + pageNum);
        // The JSON fields become the sorted parameter map that is posted as the request.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.postRequest(ctx, "http://api.example/api/ydb/data/apiGetCommentAndReplyList").params(dataMap).execute(
                new StringCallbackDefault(ctx, showLoad) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<PlayCommBean>> baseData = BaseDataUtil.getDataList(s, "commentList", PlayCommBean.class);
                            if (baseData.status == 0) {
                                // Page 1 takes the server's list object as mBeans, and later pages
                                // add to that same object.
                                if (pageNum == 1) {
                                    mBeans = baseData.t;
                                } else {
                                    mBeans.addAll(baseData.t);
                                }
                                mAdapter.replaceAll(mBeans);
                                // The page number and the count just received are handed to
                                // loadMoreType, so a page with fewer than 20 items can end further
                                // loading.
                                mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // onAfter runs after every response, success or failure, so the loading or
                        // refresh indicator always stops.
                        mSwipeRecyclerView.complete();
                    }
                });
    }

    /**
     * Empty strings mean a new top-level comment; otherwise the arguments name the user being
     * answered. The editor's text is passed on to addComm.
     */
    private void dpComm(final String replyUserId, String replyNickName) {
        new ReplyEditDialog(ctx, 1, replyNickName, new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int type, int currentP, String s) {
                addComm(replyUserId, s);
            }
        }).show();
    }

    private void addComm(String replyUserId, String content) {
        // The flag is set before the request, so a failed post still triggers the notification on
        // close.
        hasComm = true;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSaveComment");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targettype", "6");
        jsonObject.put("targetid", tennisnoteid);
        jsonObject.put("type", "0");
        // The replied-to user's id travels in orderid and is empty for a top-level comment.
        jsonObject.put("orderid", replyUserId);
        jsonObject.put("content", content);
        jsonObject.put("status", "");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/data/apiSaveComment", dataMap,
                new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData baseData = BaseDataUtil.getDataNull(s);
                            if (baseData.status == 0) {
                                // After a successful post, page 1 is reloaded with the loading UI
                                // so that the new comment appears.
                                pageNum = 1;
                                getCommData(true);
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
     * Shows a confirmation with two buttons: the first only closes it, the second closes it and
     * deletes the comment.
     */
    private void showDialog(final int position, final String commentid) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("您确定要删除该评论吗？")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue),
                        ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        // Outside taps and the back key are both blocked, so the user must pick one of the
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                deleteComm(position, commentid);
            }
        });
    }

    private void deleteComm(final int position, String commentid) {
        hasComm = true;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiDeleteComment");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("commentid", commentid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/data/apiDeleteComment", dataMap,
                new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData baseData = BaseDataUtil.getDataNull(s);
                            if (baseData.status == 0) {
                                SToastUtils.show(ctx, "删除成功");
                                // The row is removed by the position it had when bound, which
                                // assumes mBeans has not been reordered or reloaded since then.
                                mBeans.remove(position);
                                mAdapter.replaceAll(mBeans);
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
     * Loads the profile of the tapped user as seen by the current user, and opens
     * PlayPersonalDialog only when the server returns data.
     */
    private void getPersonalInfo(String userid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiUserTennisInfo");
        jsonObject.put("userid", userid);
        jsonObject.put("currentuserid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/activity/apiUserTennisInfo", dataMap,
                new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<PlayPersonalBean> baseData = BaseDataUtil.getDataObject(s, PlayPersonalBean.class);
                            if (baseData.status == 0) {
                                if (baseData.t != null) {
                                    new PlayPersonalDialog(ctx, baseData.t).show();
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
}
