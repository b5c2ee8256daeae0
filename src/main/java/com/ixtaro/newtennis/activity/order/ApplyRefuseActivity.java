/*
 * Runs the refund request for one paid sub-order as a chat-style conversation in a single list.
 * onCreate loads a header row through getData, which offers three refund reasons. Tapping a reason
 * calls refuseCause, which appends prompts from the server; confirming one of those prompts calls
 * refuseOrder, which appends the outcome. All rows live in the shared mBeans list, and each step
 * appends to it and then pushes the whole list to the adapter with replaceAll. The adapter picks a
 * layout and button set from each row's itemType and bTVType. A refund-rule dialog appears on
 * every visit until the user accepts it once.
 */
package com.ixtaro.newtennis.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.bean.ApplyRefuseBean;
import com.ixtaro.newtennis.bean.RefuseTempBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.dialog.RefundRuleDialog;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class ApplyRefuseActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Sent as the payload of the order-list refresh events posted in onCreate.
     */
    public static final String TAG = ApplyRefuseActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * fieldorderid：子订单ID
     */
    private String sonid;
    /**
     * 场馆id
     */
    private String stadiumid;
    /**
     * Backing list for every conversation row, in display order; getData resets it to just the
     * header, and later steps only append. Rows appear only after a replaceAll call, so rows added
     * without one stay hidden until the next call.
     */
    private ArrayList<ApplyRefuseBean> mBeans;
    /**
     * Venue phone number taken from the getData response; it stays "" until that request succeeds,
     * and it is the number offered by the "联系场馆" button (bTVType 6).
     */
    private String stadiumTel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyrefuse);
        // Both ids come from the launching intent; sonid is sent as fieldorderid in all three
        // requests, and stadiumid is passed on when the user chooses to book again.
        sonid = getIntentFromBundle("sonid");
        stadiumid = getIntentFromBundle("stadiumid");
        setStatusBarLightMode();
        initView();
        getData();
        // Tells other screens holding the unpaid and all-orders lists to refresh, with this
        // class's tag as the event payload.
        EventBus.getDefault().post(TAG, "orderUnPayRefresh");
        EventBus.getDefault().post(TAG, "orderAllRefresh");

        // A missing key reads as "0", so the rule dialog shows on every visit until
        // showRefundDialog stores "1" after the user accepts.
        String isAgreerule = SPUtils.getInstance(ctx).getString("isAgreeRefundrule","0");
        if ("0".equals(isAgreerule)){
            showRefundDialog();
        }
    }


    private void initView() {
        setBack();
        setTopTitle("申请退款");
        // Clicks on this right-hand title go to the activity's own onClick, which opens the
        // refund-rule web page.
        TextView rightTV = setTopRightTitle("退款规则");
        rightTV.setOnClickListener(this);
        rightTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray666));
        rightTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        initSwipeRV();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // Puts a 10 dp gap in the write color between conversation rows.
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, 0, DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx, R.color.write)));
        mBeans = new ArrayList<>();
        // The layout argument is 0 because getLayoutResId chooses the layout for each row: header
        // (0), left bubble with buttons (1) or right bubble for the user's reply (any other
        // value).
        mAdapter = new CommonRecyclerAdapter<ApplyRefuseBean>(ctx, 0, mBeans) {
            @Override
            public int getLayoutResId(ApplyRefuseBean item, int position) {
                int layoutResId;
                if (item.itemType == 0) {
                    layoutResId = R.layout.item_headapplyrefuse;
                } else if (item.itemType == 1) {
                    layoutResId = R.layout.item_refuseleft;
                } else {
                    layoutResId = R.layout.item_refuseright;
                }
                return layoutResId;
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, ApplyRefuseBean item, int position) {
                // Rows are rebuilt on every bind, so all selected and visible states are reset
                // here and never carried over from a recycled view.
                switch (item.itemType) {
                    case 0:
                        helper.setText(R.id.contentTV, item.fieldContent);
                        // All three reasons start selected, which means unavailable
                        // (MyOnClickListener rejects a tap on a selected view). The hours branches
                        // below then clear the ones that apply.
                        personSelected(helper, true);
                        weatherSelected(helper, true);
                        studiumSelected(helper, true);
                        helper.setText(R.id.content2TV, "请问你的订单退款原因是？");
                        // 选中状态表示该原因当前不可申请，按距开场的小时数开放
                        if (item.hours >= 4) {
                            personSelected(helper, false);
                            studiumSelected(helper, false);
                        } else if (item.hours < 4 && item.hours >= 0) {
                            personSelected(helper, false);
                            studiumSelected(helper, false);
                            weatherSelected(helper, false);
                        } else if (item.hours >= -72 && item.hours < 0) {
                            weatherSelected(helper, false);
                            studiumSelected(helper, false);
                        } else {
                            helper.setText(R.id.content2TV, "当前已过申请退款时间，请知悉");
                        }
                        // Checked after the hours rules, so an isoutside value of "1" disables the
                        // weather reason whatever hours allowed.
                        if ("1".equals(item.isoutside)) {
                            weatherSelected(helper, true);
                        }
                        // The listener captures the row, its position and the view id at bind
                        // time. Every later tap reads the captured row's bTVType and causecode.
                        helper.setOnClickListener(R.id.itemll1, new MyOnClickListener(R.id.itemll1, position, item));
                        helper.setOnClickListener(R.id.itemll2, new MyOnClickListener(R.id.itemll2, position, item));
                        helper.setOnClickListener(R.id.itemll3, new MyOnClickListener(R.id.itemll3, position, item));
                        break;
                    case 1:
                        helper.setText(R.id.contentTV, item.fieldContent);
                        helper.setVisible(R.id.bTV1, true);
                        helper.setVisible(R.id.bTV2, true);
                        // Button sets by bTVType: 0 cancel or confirm, 1 rules or book again, 2
                        // rules only, 4 book again only, 5 appeal or rules, 6 rules or contact
                        // venue. Type 3 and any other value fall to the last branch and hide both
                        // buttons.
                        if (item.bTVType == 0) {
                            helper.setText(R.id.bTV1, "我再看看");
                            helper.setText(R.id.bTV2, "确认取消");
                        } else if (item.bTVType == 1) {
                            helper.setText(R.id.bTV1, "查看规则");
                            helper.setText(R.id.bTV2, "再次预订");
                        } else if (item.bTVType == 2) {
                            helper.setText(R.id.bTV1, "查看规则");
                            helper.setVisible(R.id.bTV2, false);
                        } else if (item.bTVType == 4) {
                            helper.setText(R.id.bTV1, "再次预订");
                            helper.setVisible(R.id.bTV2, false);
                        } else if (item.bTVType == 5) {
                            helper.setText(R.id.bTV1, "我要申诉");
                            helper.setText(R.id.bTV2, "查看规则");
                        } else if (item.bTVType == 6) {
                            helper.setText(R.id.bTV1, "查看规则");
                            helper.setText(R.id.bTV2, "联系场馆");
                        } else {
                            helper.setVisible(R.id.bTV1, false);
                            helper.setVisible(R.id.bTV2, false);
                        }
                        // Listeners are attached even when a button is hidden; MyOnClickListener
                        // branches on the same bTVType to decide what a tap does.
                        helper.setOnClickListener(R.id.bTV1, new MyOnClickListener(R.id.bTV1, position, item));
                        helper.setOnClickListener(R.id.bTV2, new MyOnClickListener(R.id.bTV2, position, item));
                        break;
                    case 2:
                        helper.setText(R.id.contentTV, item.fieldContent);
                        break;
                }

            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // The list is built locally from request results, so pull-to-refresh and load-more are
        // both switched off.
        mSwipeRecyclerView.setLoadMoreNoEnable();
        mSwipeRecyclerView.setRefreshEnable(false);
    }

    /**
     * Sets the selected state on the whole personal-reason group (container, icon and text). true
     * marks the reason as unavailable; the other two helpers work the same way for their groups.
     */
    private void personSelected(BaseAdapterHelper helper, boolean checkable) {
        helper.getView(R.id.itemll1).setSelected(checkable);
        helper.getView(R.id.item1IV).setSelected(checkable);
        helper.getView(R.id.item1TV).setSelected(checkable);
    }

    private void weatherSelected(BaseAdapterHelper helper, boolean checkable) {
        helper.getView(R.id.itemll2).setSelected(checkable);
        helper.getView(R.id.item2IV).setSelected(checkable);
        helper.getView(R.id.item2TV).setSelected(checkable);
        // For the weather group only, an extra text view is shown while the reason is unavailable
        // and hidden when it can be chosen.
        helper.setVisible(R.id.item2TV2, checkable);
    }

    private void studiumSelected(BaseAdapterHelper helper, boolean checkable) {
        helper.getView(R.id.itemll3).setSelected(checkable);
        helper.getView(R.id.item3IV).setSelected(checkable);
        helper.getView(R.id.item3TV).setSelected(checkable);
    }


    /**
     * Callers have already appended their rows to mBeans; the rows show on screen only when this
     * runnable calls replaceAll 500 ms later, and the list then scrolls to the end.
     */
    private void postDelayedShow() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.replaceAll(mBeans);
                mSwipeRecyclerView.getRecyclerView().smoothScrollToPosition(mBeans.size());
            }
        }, 500);
    }


    /**
     * 请求订单详情
     */
    private void getData() {
        // Every request follows the same pattern: a biz name, the logged-in userid and
        // fieldorderid go into a JSON object, which SignUtils turns into a sorted, signed
        // parameter map for the POST.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiRevokeOrderReady");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("fieldorderid", sonid);
        // 排序并签名
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app.booking.example/api/ydb/order/apiRevokeOrderReady", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    // status 0 means success; any other status shows the server's msg as a toast
                    // and leaves the list untouched.
                    if (baseData.status == 0) {

                        JSONObject object = baseData.t;
                        ApplyRefuseBean bean = new ApplyRefuseBean();

                        bean.itemType = 0;
                        bean.isoutside = object.getString("isoutside");
                        bean.fieldContent = object.getString("fieldContent");
                        // hours is the time until the booking starts and is negative once it has
                        // started. onUpdate compares it with 4, 0 and -72 to decide which reasons
                        // can be chosen.
                        bean.hours = object.getIntValue("hours");
                        stadiumTel = object.getString("stadiumTel");
                        // Clearing first means a repeated load replaces the whole conversation
                        // with a fresh header instead of adding a second one.
                        mBeans.clear();
                        mBeans.add(bean);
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
     * 选择申请原因
     *
     * @param causecode 1：个人原因；2：天气原因；3：场馆原因
     */
    private void refuseCause(final int causecode) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiRevokeOrderCause");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("fieldorderid", sonid);
        jsonObject.put("causecode", causecode + "");
        // 排序并签名
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app.booking.example/api/ydb/order/apiRevokeOrderCause", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<RefuseTempBean> baseData = BaseDataUtil.getDataObject(s, RefuseTempBean.class);
                    if (baseData.status == 0) {

                        // The reply's causecode picks the branch, and its hours, percent and
                        // precipitation pick the messages. Each branch only appends rows, and one
                        // replaceAll after the branches shows them together.
                        RefuseTempBean bean = baseData.t;

                        // Personal reason: one confirm prompt (bTVType 0). Under 24 hours it
                        // states the penalty, for example hours 5 and percent 20 read "还有 5 小时 …
                        // 扣除 20%"; at 24 hours or more it offers a full refund.
                        if ("1".equals(bean.causecode)) {
                            ApplyRefuseBean applyRefuseBean = new ApplyRefuseBean();
                            applyRefuseBean.causecode = bean.causecode;
                            applyRefuseBean.bTVType = 0;
                            applyRefuseBean.itemType = 1;
                            applyRefuseBean.revokeCounts = bean.revokeCounts;
                            if (bean.hours < 24) {
                                applyRefuseBean.fieldContent = String.format(Locale.CHINA, "现在距离开场还有 %d 小时，申请退款可是要扣除 %s%%的违约金噢，确认要取消吗？", bean.hours, bean.percent);
                            } else {
                                applyRefuseBean.fieldContent = "现在距离开场超过 24 小时，可全额申请退款，确认要取消吗？";
                            }
                            mBeans.add(applyRefuseBean);
                        } else if ("2".equals(bean.causecode)) {

                            // Weather reason, inside the window -24 < hours < 4: an explanation
                            // that rainfall is checked the next day, then a confirm prompt. For
                            // example, hours 2 gives two rows, and only the second has buttons.
                            if (bean.hours < 4 && bean.hours > -24) {
                                ApplyRefuseBean applyRefuseBean = new ApplyRefuseBean();
                                applyRefuseBean.causecode = bean.causecode;
                                applyRefuseBean.bTVType = 3;
                                applyRefuseBean.itemType = 1;
                                applyRefuseBean.fieldContent = "我们将于预订时间结束后第二天自动查询天气状况并处理，如达到降水量标准则全额退款（0.1mm），如未达到标准则不予通过。";
                                ApplyRefuseBean applyRefuseBean2 = new ApplyRefuseBean();
                                applyRefuseBean2.causecode = bean.causecode;
                                applyRefuseBean2.bTVType = 0;
                                applyRefuseBean2.itemType = 1;
                                applyRefuseBean2.fieldContent = "你确认取消预订么？";
                                mBeans.add(applyRefuseBean);
                                mBeans.add(applyRefuseBean2);
                            } else {
                                ApplyRefuseBean applyRefuseBean = new ApplyRefuseBean();
                                applyRefuseBean.causecode = bean.causecode;
                                applyRefuseBean.bTVType = 3;
                                applyRefuseBean.itemType = 1;
                                applyRefuseBean.fieldContent = "天气状况查询中，请稍候~";
                                mBeans.add(applyRefuseBean);
                                if (bean.precipitation == -1.0f) {
                                    ApplyRefuseBean applyRefuseBean2 = new ApplyRefuseBean();
                                    applyRefuseBean2.causecode = bean.causecode;
                                    applyRefuseBean2.bTVType = 3;
                                    applyRefuseBean2.itemType = 1;
                                    applyRefuseBean2.fieldContent = "降水量查询失败，请联系客服进行退款：400-123-4567";
                                    mBeans.add(applyRefuseBean2);
                                } else if (bean.precipitation >= 0.1f) {
                                    ApplyRefuseBean applyRefuseBean2 = new ApplyRefuseBean();
                                    applyRefuseBean2.causecode = bean.causecode;
                                    applyRefuseBean2.bTVType = 3;
                                    applyRefuseBean2.itemType = 1;
                                    applyRefuseBean2.fieldContent = bean.fieldContent;
                                    mBeans.add(applyRefuseBean2);
                                    ApplyRefuseBean applyRefuseBean3 = new ApplyRefuseBean();
                                    applyRefuseBean3.causecode = bean.causecode;
                                    applyRefuseBean3.bTVType = 3;
                                    applyRefuseBean3.itemType = 1;
                                    applyRefuseBean3.fieldContent = "真是天公不作美，还是感谢你的支持，我们将尽快内将支付金额原路返回。请注意通知。";
                                    mBeans.add(applyRefuseBean3);
                                    ApplyRefuseBean applyRefuseBean4 = new ApplyRefuseBean();
                                    applyRefuseBean4.causecode = bean.causecode;
                                    applyRefuseBean4.bTVType = 4;
                                    applyRefuseBean4.itemType = 1;
                                    applyRefuseBean4.fieldContent = "欢迎下次再来。";
                                    mBeans.add(applyRefuseBean4);
                                    // An approved weather refund submits the cancellation at once
                                    // with showLoad false: no loading indicator, and refuseOrder
                                    // adds no rows from its response. The three rows above are the
                                    // whole reply, ending with a book-again button (bTVType 4).
                                    refuseOrder(bean.causecode, false);
                                } else {
                                    ApplyRefuseBean applyRefuseBean2 = new ApplyRefuseBean();
                                    applyRefuseBean2.causecode = bean.causecode;
                                    applyRefuseBean2.bTVType = 5;
                                    applyRefuseBean2.itemType = 1;
                                    applyRefuseBean2.fieldContent = bean.fieldContent;
                                    mBeans.add(applyRefuseBean2);
                                }
                            }
                        } else if ("3".equals(bean.causecode)) {
                            // Venue reason: hours 0 or less means venue review followed by a full
                            // refund; under 24 hours, for example 6, states that a penalty applies
                            // if the venue rejects the claim; otherwise a full refund. Every
                            // branch ends in a confirm prompt (bTVType 0).
                            if (bean.hours <= 0) {
                                ApplyRefuseBean applyRefuseBean = new ApplyRefuseBean();
                                applyRefuseBean.causecode = bean.causecode;
                                applyRefuseBean.bTVType = 0;
                                applyRefuseBean.itemType = 1;
                                applyRefuseBean.fieldContent = "场馆审核通过后将全额原路退回，确认要取消吗？";
                                mBeans.add(applyRefuseBean);
                            } else if (bean.hours < 24) {
                                ApplyRefuseBean applyRefuseBean = new ApplyRefuseBean();
                                applyRefuseBean.causecode = bean.causecode;
                                applyRefuseBean.bTVType = 0;
                                applyRefuseBean.itemType = 1;
                                applyRefuseBean.fieldContent = String.format(Locale.CHINA, "现在距离开场还有 %d 小时，申请后由场馆审核，通过后将全额原路退回。如未通过将扣除%d%%违约金。确认要取消吗？", bean.hours, bean.percent);
                                mBeans.add(applyRefuseBean);
                            } else {
                                ApplyRefuseBean applyRefuseBean = new ApplyRefuseBean();
                                applyRefuseBean.causecode = bean.causecode;
                                applyRefuseBean.bTVType = 0;
                                applyRefuseBean.itemType = 1;
                                applyRefuseBean.fieldContent = "现在距离开场超过 24 小时，可全额申请退款，确认要取消吗？";
                                mBeans.add(applyRefuseBean);
                            }
                        }
                        mAdapter.replaceAll(mBeans);
                        // Scrolls to mBeans.size() so the newest rows come into view after the
                        // update.
                        mSwipeRecyclerView.getRecyclerView().smoothScrollToPosition(mBeans.size());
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
     * 申请退款
     *
     * @param mcausecode 原因代号
     */
    private void refuseOrder(String mcausecode) {
        // The path for a user-confirmed cancellation: shows the loading indicator and appends the
        // outcome rows from the response.
        refuseOrder(mcausecode, true);
    }

    /**
     * 申请退款
     *
     * @param mcausecode 原因代号
     */
    private void refuseOrder(final String mcausecode, final boolean showLoad) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCancelOrderForPaid");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("fieldorderid", sonid);
        jsonObject.put("causecode", mcausecode);
        // 排序并签名
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // showLoad is passed to the callback, which uses it to decide whether a loading indicator
        // is shown.
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app.booking.example/api/ydb/order/apiCancelOrderForPaid", dataMap, new StringCallbackDefault(ctx, showLoad) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // A silent submit (showLoad false, from the weather auto-refund) stops here,
                    // so its response never changes the list or scrolls it.
                    if (!showLoad) {
                        return;
                    }
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 0) {

                        // The outcome fields are read from a nested result object. A reply whose
                        // body has no result throws here, and the catch below only prints the
                        // stack trace.
                        JSONObject result = baseData.t.getJSONObject("result");
                        String causecode = result.getString("causecode");
                        int percent = result.getIntValue("percent");
                        int hours = result.getIntValue("hours");
                        int revokeCounts = result.getIntValue("revokeCounts");

                        // Personal reason: at 24 hours or more, a full refund plus the remaining
                        // monthly cancellations, computed as 10 - revokeCounts (for example,
                        // revokeCounts 3 gives 7). Under 24 hours, one row saying the penalty is
                        // kept. Both end with rule and book-again buttons (bTVType 1).
                        if ("1".equals(causecode)) {
                            if (hours >= 24) {
                                ApplyRefuseBean applyRefuseBean1 = new ApplyRefuseBean();
                                applyRefuseBean1.causecode = causecode;
                                applyRefuseBean1.bTVType = 3;
                                applyRefuseBean1.itemType = 1;
                                applyRefuseBean1.fieldContent = "可惜我们不能见面了，我们将原路退回全部款项，欢迎下次再来。";
                                ApplyRefuseBean applyRefuseBean2 = new ApplyRefuseBean();
                                applyRefuseBean2.causecode = causecode;
                                applyRefuseBean2.bTVType = 1;
                                applyRefuseBean2.itemType = 1;
                                applyRefuseBean2.fieldContent = "你本月可取消的机会还有 " + (10 - revokeCounts) + " 次，请知悉。";
                                mBeans.add(applyRefuseBean1);
                                mBeans.add(applyRefuseBean2);
                            } else {
                                ApplyRefuseBean applyRefuseBean1 = new ApplyRefuseBean();
                                applyRefuseBean1.causecode = causecode;
                                applyRefuseBean1.bTVType = 1;
                                applyRefuseBean1.itemType = 1;
                                applyRefuseBean1.fieldContent = "可惜我们不能见面了，我们将扣除违约金后退回余下款项，欢迎下次再来。";
                                mBeans.add(applyRefuseBean1);
                            }
                        } else if ("2".equals(causecode)) {
                            ApplyRefuseBean applyRefuseBean1 = new ApplyRefuseBean();
                            applyRefuseBean1.bTVType = 2;
                            applyRefuseBean1.itemType = 1;
                            applyRefuseBean1.fieldContent = "好的，请关注后续通知。";
                            mBeans.add(applyRefuseBean1);
                        } else if ("3".equals(causecode)) {
                            if (hours >= 24) {
                                ApplyRefuseBean applyRefuseBean1 = new ApplyRefuseBean();
                                applyRefuseBean1.bTVType = 3;
                                applyRefuseBean1.itemType = 1;
                                applyRefuseBean1.fieldContent = "可惜我们不能见面了，我们将原路退回全部款项，欢迎下次再来。";
                                mBeans.add(applyRefuseBean1);
                                ApplyRefuseBean applyRefuseBean2 = new ApplyRefuseBean();
                                applyRefuseBean2.bTVType = 1;
                                applyRefuseBean2.itemType = 1;
                                applyRefuseBean2.fieldContent = String.format(Locale.CHINA, "你本月可取消的机会还有 %d 次，请知悉。", 10 - revokeCounts);
                                mBeans.add(applyRefuseBean2);
                            } else {
                                ApplyRefuseBean applyRefuseBean = new ApplyRefuseBean();
                                applyRefuseBean.bTVType = 6;
                                applyRefuseBean.itemType = 1;
                                applyRefuseBean.fieldContent = "好的，我们已通知场馆，将尽快审核你的申请。";
                                mBeans.add(applyRefuseBean);
                            }
                        }
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                    // Runs on error too, so the "确认取消" echo row that the button added before the
                    // request still appears after a failed cancel.
                    mAdapter.replaceAll(mBeans);
                    mSwipeRecyclerView.getRecyclerView().smoothScrollToPosition(mBeans.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs once the request finishes, whatever its result, to clear the list's loading
                // state.
                mSwipeRecyclerView.complete();
            }
        });
    }


    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            // Only the top-right rule title is handled here; every other click passes through the
            // default branch with no effect.
            case R.id.tb_rtv:
                bundle.putString("url", "http://app.booking.example/api/ydb/rule.html");
                bundle.putString("title", "退款规则");
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
            default:

                break;
        }
    }


    /**
     * One listener per bound view. It keeps the row it was bound with, so its actions follow that
     * row's bTVType and causecode, not the newest row's.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private ApplyRefuseBean item;
        private int position;
        private int viewId;

        public MyOnClickListener(int viewId, int position, ApplyRefuseBean item) {
            this.item = item;
            this.position = position;
            this.viewId = viewId;
        }

        @Override
        public void onClick(View view) {
            switch (viewId) {
                case R.id.itemll1:
                    // A selected reason is unavailable (see onUpdate), so the tap only shows a
                    // toast. An available reason can be tapped again, and each tap adds another
                    // echo row and another refuseCause request.
                    if (view.isSelected()) {
                        SToastUtils.show(ctx, "当前时间不支持个人原因退款，请查看规则");
                        return;
                    }
                    // Echoes the chosen reason as a new user row before the request, so it shows
                    // at once; the server's prompts are appended after it when refuseCause
                    // returns.
                    mBeans.add(new ApplyRefuseBean(2, "个人原因"));
                    mAdapter.replaceAll(mBeans);
                    mSwipeRecyclerView.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount());
                    refuseCause(1);
                    break;
                case R.id.itemll2:
                    if (view.isSelected()) {
                        SToastUtils.show(ctx, "当前时间不支持天气原因退款，请查看规则");
                        return;
                    }
                    mBeans.add(new ApplyRefuseBean(2, "天气原因"));
                    mAdapter.replaceAll(mBeans);
                    mSwipeRecyclerView.getRecyclerView().smoothScrollToPosition(mBeans.size());
                    refuseCause(2);
                    break;
                case R.id.itemll3:
                    if (view.isSelected()) {
                        SToastUtils.show(ctx, "当前时间不支持场馆原因退款，请查看规则");
                        return;
                    }
                    mBeans.add(new ApplyRefuseBean(2, "场馆原因"));
                    mAdapter.replaceAll(mBeans);
                    mSwipeRecyclerView.getRecyclerView().smoothScrollToPosition(mBeans.size());
                    refuseCause(3);
                    break;
                case R.id.bTV1:
                    // "我再看看" (bTVType 0): adds the user's echo and a reply with only a rule
                    // button, both shown after the 500 ms delay. No request is sent.
                    if (item.bTVType == 0) {
                        mBeans.add(new ApplyRefuseBean(2, "我再看看"));
                        ApplyRefuseBean applyRefuseBean = new ApplyRefuseBean();
                        applyRefuseBean.bTVType = 2;
                        applyRefuseBean.itemType = 1;
                        applyRefuseBean.fieldContent = "好的，请三思而后行噢。";
                        mBeans.add(applyRefuseBean);
                        postDelayedShow();
                    } else if (item.bTVType == 4) {
                        Bundle bundle = new Bundle();
                        bundle.putString("stadiumid", stadiumid);
                        IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
                    } else if (item.bTVType == 5) {
                        mBeans.add(new ApplyRefuseBean(2, "我要申诉"));
                        ApplyRefuseBean applyRefuseBean = new ApplyRefuseBean();
                        applyRefuseBean.bTVType = 3;
                        applyRefuseBean.itemType = 1;
                        applyRefuseBean.fieldContent = "请联系客服电话：400-123-4567";
                        mBeans.add(applyRefuseBean);
                        postDelayedShow();
                    } else if (item.bTVType == 6) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://app.booking.example/api/ydb/rule.html");
                        bundle.putString("title", "退款规则");
                        bundle.putBoolean("showTitle", false);
                        IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://app.booking.example/api/ydb/rule.html");
                        bundle.putString("title", "退款规则");
                        bundle.putBoolean("showTitle", false);
                        IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                    }
                    break;
                case R.id.bTV2:
                    // Confirm (bTVType 0): the echo row is appended without a replaceAll call. It
                    // appears only when refuseOrder's response triggers one, and it is sent with
                    // the causecode of the prompt row that was tapped.
                    if (item.bTVType == 0) {
                        mBeans.add(new ApplyRefuseBean(2, "确认取消"));
                        refuseOrder(item.causecode);
                    } else if (item.bTVType == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("stadiumid", stadiumid);
                        IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
                    } else if (item.bTVType == 5) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://app.booking.example/api/ydb/rule.html");
                        bundle.putString("title", "退款规则");
                        bundle.putBoolean("showTitle", false);
                        IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                    } else if (item.bTVType == 6) {
                        // Uses stadiumTel as both arguments. It holds whatever getData stored, or
                        // "" if that request never succeeded.
                        UIDialog.showTelDialogAndRequestPremission(ApplyRefuseActivity.this.ctx, ApplyRefuseActivity.this.stadiumTel, ApplyRefuseActivity.this.stadiumTel);
                    }
                    break;
            }
        }
    }

    /**
     * The dialog reports a click type: 1 records acceptance so later visits skip the dialog, 2
     * closes this screen after 300 ms, and any other value does nothing.
     */
    private void showRefundDialog(){
        new RefundRuleDialog(ctx, new com.ixtaro.newtennis.listener.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int clickType, int currentP, String o) {
                if (clickType == 1){
                    SPUtils.getInstance(ApplyRefuseActivity.this.ctx).putString("isAgreeRefundrule","1");
                }else if (clickType == 2){
                    ApplyRefuseActivity.this.postDelayFinish(300);
                }

            }
        }).show();
    }
}
