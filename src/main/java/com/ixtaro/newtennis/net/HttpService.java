/*
 * Wraps the app's article, comment, follow and shop-order actions as signed POST requests. Each
 * method builds a fastjson object holding a "biz" action name and the current user's id from
 * App.getInstance().getUserBean(). It turns that object into a sorted map with
 * SignUtils.sortedMapSign and sends it to a fixed endpoint through HttpUtils.requestPostForOkGo.
 * Results reach screens through EventBus tags ("storyHander", "collect", "ashopShouHuo",
 * "ashopDel" or a tag the caller passes), through toasts, or through an OnHanderBack callback.
 * Praise and cancel-praise post their screen update before the request is sent, while the other
 * actions post only after a status 0 reply.
 */
package com.ixtaro.newtennis.net;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.bean.ArticleListBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnHanderBack;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/**
 * The class has no fields, so every call works only on its own arguments and the logged-in user's
 * id, and calls do not affect each other.
 */
public class HttpService {

    /**
     * Returns a fresh object on every call rather than a shared one; with no fields, callers see
     * no difference.
     */
    public static HttpService getInstance() {
        return new HttpService();
    }

    /**
     * 文章点赞
     *首页、个人圈子列表中点赞
     */
    public void storyAddPraise(final BaseActivity ctx, final String tennisnoteid, String praiseCount) {
        // Shortcut that shows the loading indicator by passing true for showLoading.
        storyAddPraise(ctx, tennisnoteid, praiseCount, true);
    }

    /**
     * Tells listeners the new count first, then asks the server to record the praise. If the
     * server answers with a non-zero status, only a toast is shown and the event already posted
     * stays as it was.
     */
    public void storyAddPraise(final BaseActivity ctx, final String tennisnoteid, String praiseCount, boolean showLoading) {
        JSONObject djsonObject = new JSONObject();
        djsonObject.put("tennisnoteid", tennisnoteid);
        djsonObject.put("storyType", "praise");
        // The count arrives as text and is sent back as text; for example "12" becomes 12, and
        // "13" is posted.
        int count = StringUtils.string2Int(praiseCount);
        djsonObject.put("praiseCount", "" + (count + 1));
        // Listeners on "storyHander" tell praise from cancel by this flag: "0" here, "1" in
        // storyCancelPraise.
        djsonObject.put("storyStatus", "0");

        // Posted before the network call so the list shows the new count at once, without waiting
        // for the reply.
        EventBus.getDefault().post(djsonObject,"storyHander");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiArticlePraise");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        // Article praise always sends "8" here; addPraise and cancelPraise take targettype from
        // their caller instead.
        jsonObject.put("targettype", "8");
        jsonObject.put("targetid", tennisnoteid);
        // Every method signs its request this way, so any field meant for the server must be put
        // into jsonObject before this call.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis-service.example/api/ydb/data/apiArticlePraise", dataMap, new StringCallbackDefault(ctx, showLoading) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    final BaseData baseData = BaseDataUtil.getDataNull(s);
                    // Status 0 is treated as success and needs no message; any other status shows
                    // the server's msg text.
                    if (baseData.status != 0) {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 取消点赞
     *首页、个人圈子列表中点赞
     */
    public void storyCancelPraise(final BaseActivity ctx, final String tennisnoteid, String praiseCount) {
        // Shortcut that shows the loading indicator by passing true for showLoading.
        storyCancelPraise(ctx, tennisnoteid, praiseCount, true);
    }

    /**
     * Mirror of storyAddPraise: same event tag and order of steps, with the count lowered and a
     * different endpoint and biz.
     */
    public void storyCancelPraise(final BaseActivity ctx, final String tennisnoteid, String praiseCount, boolean showLoading) {
        JSONObject djsonObject = new JSONObject();
        djsonObject.put("tennisnoteid", tennisnoteid);
        djsonObject.put("storyType", "praise");
        int count = StringUtils.string2Int(praiseCount);
        // "12" gives "11". Nothing stops the value at zero, so "0" gives "-1".
        djsonObject.put("praiseCount", "" + (count - 1));
        // "1" marks a cancel for "storyHander" listeners.
        djsonObject.put("storyStatus", "1");

        EventBus.getDefault().post(djsonObject,"storyHander");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCancelArticlePraise");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targettype", "8");
        jsonObject.put("targetid", tennisnoteid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis-service.example/api/ydb/data/apiCancelArticlePraise", dataMap, new StringCallbackDefault(ctx, showLoading) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    final BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status != 0) {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //删除文章
    public void storyDelete(final BaseActivity ctx, final String tennisnoteid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiDeleteTennisNote");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("tennisnoteid", tennisnoteid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis-service.example/api/ydb/activity/apiDeleteTennisNote", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    final BaseData baseData = BaseDataUtil.getDataNull(s);
                    // On success the "storyHander" event carries only the id and storyType
                    // "delete", with no count or status fields.
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "删除成功");

                        // A new object, separate from the request body, built only for the
                        // listeners.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tennisnoteid", tennisnoteid);
                        jsonObject.put("storyType", "delete");
                        EventBus.getDefault().post(jsonObject,"storyHander");

                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    //添加关注
    public void userAddAtten(final BaseActivity ctx, final int position, String userid, final OnHanderBack<String> callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiAttentionUser");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("attentionuserid", userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis-service.example/api/ydb/account/apiAttentionUser", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    final BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        if (callback != null) {
                            // The result string "0" follows a successful follow; userDelAtten
                            // passes "1", so one callback can handle both actions.
                            callback.callBack(1, position, "0");
                        }
                        // The "user" payload on the "collect" tag tells other screens that the
                        // follow list changed.
                        EventBus.getDefault().post("user", "collect");
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //删除关注
    public void userDelAtten(final BaseActivity ctx, final int position, String userid, final OnHanderBack<String> callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCancelAttention");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("attentionuserid", userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis-service.example/api/ydb/account/apiCancelAttention", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    final BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        EventBus.getDefault().post("user", "collect");
                        if (callback != null) {
                            callback.callBack(1, position, "1");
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


    //提醒发货
    public void noticeFaHuo(final BaseActivity ctx, final String orderid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSendGoodsNotice");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis-service.example/api/ydb/product/apiSendGoodsNotice", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    final BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "提醒成功");

                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //确认收货
    public void ashopShouHuo(final BaseActivity ctx, final String orderid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiConfirmOrderForProduct");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis-service.example/api/ydb/product/apiConfirmOrderForProduct", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    final BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "收货成功");
                        // The order id is posted so screens listening on "ashopShouHuo" can update
                        // that order.
                        EventBus.getDefault().post(orderid, "ashopShouHuo");
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //删除商品文章
    public void ashopDel(final BaseActivity ctx, final String tennisnoteid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiDeleteProductNote");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("tennisnoteid", tennisnoteid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis-service.example/api/ydb/tennisNote/apiDeleteProductNote", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    final BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "删除成功");
                        EventBus.getDefault().post(tennisnoteid, "ashopDel");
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
     * 评论点赞
     * 文章详情回复列表点赞
     */
    public void addPraise(final BaseActivity ctx, final String targetid, final String targettype, String praiseCount, int position, int replyPosition, String eventTag) {
        JSONObject djsonObject = new JSONObject();
        djsonObject.put("targetid", targetid);
        djsonObject.put("targettype", targettype);
        int count = StringUtils.string2Int(praiseCount);
        djsonObject.put("praiseCount", "" + (count + 1));
        djsonObject.put("handleType", "praise");
        djsonObject.put("handleStatus", "0");
        // Stored as ints, while praiseCount and handleStatus are strings, so listeners must read
        // each key with the matching type.
        djsonObject.put("position", position);
        djsonObject.put("replyPosition", replyPosition);
        EventBus.getDefault().post(djsonObject, eventTag);


        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiArticlePraise");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targettype", targettype);
        jsonObject.put("targetid", targetid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // No loading indicator, because the count has already changed on screen.
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis-service.example/api/ydb/data/apiArticlePraise", dataMap, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    final BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status != 0) {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 评论取消点赞
     * 文章详情回复列表点赞
     */
    public void cancelPraise(final BaseActivity ctx, final String targetid, final String targettype, String praiseCount, int position, int replyPosition, String eventTag) {
        JSONObject djsonObject = new JSONObject();
        djsonObject.put("targetid", targetid);
        djsonObject.put("targettype", targettype);
        int count = StringUtils.string2Int(praiseCount);
        // "5" gives "4"; "0" gives "-1", because there is no floor.
        djsonObject.put("praiseCount", "" + (count - 1));
        djsonObject.put("handleType", "praise");
        djsonObject.put("handleStatus", "1");
        djsonObject.put("position", position);
        djsonObject.put("replyPosition", replyPosition);
        EventBus.getDefault().post(djsonObject, eventTag);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCancelArticlePraise");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targettype", targettype);
        jsonObject.put("targetid", targetid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis-service.example/api/ydb/data/apiCancelArticlePraise", dataMap, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    final BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status != 0) {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * type 0评论，1回复
     */
    public void delCommOrReply(final BaseActivity ctx, final String targetid, final String type,
                               final int position, final int replyPosition, final String eventTag) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiDeleteCommentOrReply");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("type", type);
        jsonObject.put("targetid", targetid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis-service.example/api/ydb/data/apiDeleteCommentOrReply", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    final BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        // Hides the loading indicator here on success; the failure path leaves it
                        // to StringCallbackDefault.
                        ctx.hideLoading();
                        SToastUtils.show(ctx, "删除成功");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("targetid", targetid);
                        // type "0" maps to targettype "9"; any other value, such as "1", maps to
                        // "10".
                        jsonObject.put("targettype", "0".equals(type) ? "9" : "10");
                        jsonObject.put("handleType", "delete");
                        jsonObject.put("position", position);
                        jsonObject.put("replyPosition", replyPosition);
                        // Sent as "0" so listeners see the same fields shape as a praise event,
                        // with handleType telling them it is a delete.
                        jsonObject.put("handleStatus", "0");
                        EventBus.getDefault().post(jsonObject, eventTag);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //获取文章推荐
    public void getArtTuiJian(final BaseActivity ctx, final String tennisnoteid, final String eventTag) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiTennisNoteRecommend");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("tennisnoteid", tennisnoteid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // Runs without a loading indicator, and a failed or empty reply shows no toast.
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis-service.example/api/ydb/tennisNote/apiTennisNoteRecommend", dataMap, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Reads the "tennisNoteList" field of the reply as a list of ArticleListBean.
                    BaseData<ArrayList<ArticleListBean>> baseData = BaseDataUtil.getDataList(s, "tennisNoteList", ArticleListBean.class);
                    // The event is posted only when status is 0 and the list exists, so listeners
                    // never receive null; an empty list is still posted.
                    if (baseData.status == 0 && baseData.t != null) {
                        EventBus.getDefault().post(baseData.t,eventTag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
