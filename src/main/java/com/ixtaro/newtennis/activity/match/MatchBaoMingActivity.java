/*
 * Registers a team for a match: it loads the match detail, shows the match type, the price and how
 * many players are still needed, and keeps an in-memory roster that add and delete actions change.
 * When teamid equals "0", loading and submitting use the create requests; any other value uses the
 * edit requests, which also load the saved roster. Players are added by opening a picker screen
 * with request code 100, and each chosen player comes back through onActivityResult. Submitting
 * posts the roster, and the server reply decides between a success screen and an order request
 * that starts the payment flow inherited from PayBaseActivity. That flow ends in paySuccess. The
 * showDialog flag records unsaved roster edits so that the back button asks before leaving.
 */
package com.ixtaro.newtennis.activity.match;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.MatchUserBean;
import com.ixtaro.newtennis.common.PayBaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.CheckDoubleClick;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.dialog.PayTypeDialog3;
import com.ixtaro.newtennis.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class MatchBaoMingActivity extends PayBaseActivity implements
        View.OnClickListener{
    public static final String TAG = MatchBaoMingActivity.class.getSimpleName();

    private MyListView peopleLV;
    /**
     * Roster that backs peopleAdapter. getDataEdit swaps in a new list, so every change is pushed
     * to the adapter with replaceAll.
     */
    private ArrayList<MatchUserBean> peopleBeans;
    private CommonAdapter<MatchUserBean> peopleAdapter;
    /**
     * Set to true after any add or delete, and never cleared. While it is true, the back button
     * asks whether to discard the changes instead of finishing at once.
     */
    private boolean showDialog;
    private ImageView addPeoIV;
    private TextView addPeoTV;

    private TextView nameTV;
    private TextView timeTV;
    private TextView addressTV;
    private TextView typeTV;
    private TextView peoNumTV;
    private TextView priceTV;
    private EditText teamNameET;
    private LinearLayout teamll;

    /**
     * Match id taken from the launching intent. It is sent with the create requests and passed on
     * to the add-player screens.
     */
    private String id;
    /**
     * "0" means a new registration. After a successful create, it holds the team id returned by
     * the server, which the share link and paySuccess then use.
     */
    private String teamid = "0";
    private String matchName;
    private TextView rightTV;
    /**
     * Filled from the optional "display" object in the detail reply. Both are only forwarded to
     * the add-player screens.
     */
    private String isidcard = "",otherremark = "";

    /**
     * Codes taken from the match detail. Only is_young starts as an empty string; applytype and
     * matchtype stay null until updateUI runs.
     */
    private String applytype,matchtype,is_young= "";
    /**
     * player is the minimum team size and alterplayer the number of extra players allowed, so the
     * roster cap is player+alterplayer; for example, 4+2 allows 6.
     */
    private int alterplayer,player;

    /**
     * Set by order() and then used by doPay and paySuccess.
     */
    private String orderuid;
    private String expense;
    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchbaoming);
        setStatusBarLightMode();

        id = getIntentFromBundle("id");
        // Read before initView because initView uses teamid to decide whether to show the invite
        // button.
        teamid = getIntentFromBundle("teamid");

        initView();
        getData();
    }

    private void initView() {
        View tb_backiv = findViewById(R.id.tb_backiv_);
        tb_backiv.setOnClickListener(this);
        tb_backiv.setVisibility(View.VISIBLE);

        rightTV = (TextView) findViewById(R.id.tb_rtv);
        rightTV.setText("邀请报名");
        rightTV.setOnClickListener(this);
        rightTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
        // The invite button is shown only for an existing team; otherwise its visibility is
        // whatever the layout declares.
        if(TextUtils.isEmpty(teamid) || "0".equals(teamid)){

        }else{
            rightTV.setVisibility(View.VISIBLE);
        }


        findViewById(R.id.addPeoll).setOnClickListener(this);//add people

        findViewById(R.id.sumbitTV).setOnClickListener(this);

        addPeoIV = (ImageView) findViewById(R.id.addPeoIV);
        addPeoTV = (TextView) findViewById(R.id.addPeoTV);

        nameTV = (TextView) findViewById(R.id.nameTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        addressTV = (TextView) findViewById(R.id.addressTV);
        typeTV = (TextView) findViewById(R.id.typeTV);
        peoNumTV = (TextView) findViewById(R.id.peoNumTV);
        priceTV = (TextView) findViewById(R.id.priceTV);

        teamNameET = (EditText) findViewById(R.id.teamNameET);
        teamll = (LinearLayout) findViewById(R.id.teamll);

        initPeopleLV();

        getBaseBlance();

    }

    private void initPeopleLV() {
        peopleLV = (MyListView) findViewById(R.id.peopleLV);
        peopleLV.setFocusable(false);

        peopleBeans = new ArrayList<>();

        // The adapter holds the same list object as peopleBeans. Each row shows the player's name
        // and a delete icon.
        peopleAdapter = new CommonAdapter<MatchUserBean>(ctx,R.layout.item_matbaoming,peopleBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final MatchUserBean item, final int position) {

                    helper.setText(R.id.nameTV,item.name);

                // The row position captured at bind time is the index that the delete dialog
                // removes.
                helper.setOnClickListener(R.id.delIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogToDel(position);
                    }
                });
            }
        };
        peopleLV.setAdapter(peopleAdapter);

    }

    private void showDialogToDel(final int position){
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否确定移除TA")
                .contentGravity(Gravity.CENTER).showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx,R.color.tv_blue),ContextCompat.getColor(ctx,R.color.tv_blue)).widthScale(0.8f)
                .show();
        // The dialog cannot be closed by an outside touch or by back, so the user must pick cancel
        // or confirm.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();

                        // Marks the roster as changed, so leaving through the back button now asks
                        // for confirmation.
                        showDialog = true;

                        // Removes by the index captured in onUpdate, then rebinds the list so
                        // later rows get their new positions.
                        peopleBeans.remove(position);
                        peopleAdapter.replaceAll(peopleBeans);

                        // Needed count is player minus roster size, shown in red. For example,
                        // with player 4 and 3 left after the removal, the text says 1 more is
                        // needed. Singles and doubles show only the minimum, while other types
                        // also show the maximum, player+alterplayer.
                        if("1".equals(applytype)){
                            peoNumTV.setText(Html.fromHtml(String.format(Locale.CHINA,"队伍最少%d人，还需%s人"
                                    ,player,StringUtils.getTextColors(""+(player-peopleBeans.size()),"#f44336"))));
                        }else if("2".equals(applytype)){
                            peoNumTV.setText(Html.fromHtml(String.format(Locale.CHINA,"队伍最少%d人，还需%s人"
                                    ,player,StringUtils.getTextColors(""+(player-peopleBeans.size()),"#f44336"))));
                        }else{
                            peoNumTV.setText(Html.fromHtml(String.format(Locale.CHINA,"队伍最少%d人，最多%d人，还需%s人"
                                    ,player,player+alterplayer,StringUtils.getTextColors(""+(player-peopleBeans.size()),"#f44336"))));
                        }

                        // Adding stays enabled while the roster is below the cap. With player 4
                        // and alterplayer 2, it turns off at 6 players.
                        addPeoIV.setEnabled(peopleBeans.size()<alterplayer+player);
                        addPeoTV.setEnabled(peopleBeans.size()<alterplayer+player);
                    }
                });
    }

    private void showDialogToBack(){
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("参赛队员名单变更未提交，是否放弃变更并离开。")
                .contentGravity(Gravity.CENTER).showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("放弃变更", "保存名单")
                .btnTextColor(ContextCompat.getColor(ctx,R.color.tv_blue),ContextCompat.getColor(ctx,R.color.tv_blue)).widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Discard closes the dialog and requests a delayed finish with the value
                        // 500; the roster is not submitted. The other button only closes the
                        // dialog, which leaves the user on the screen to submit.
                        dialog.superDismiss();
                        postDelayFinish(500);
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too fast after the previous one are ignored for every button handled
        // here.
        if(CheckDoubleClick.isFastDoubleClick()){
            return;
        }
        switch(v.getId()){
            case R.id.tb_backiv_:
                if(showDialog){
                    showDialogToBack();
                }else{
                    finish();
                }
                break;
            case R.id.tb_rtv:
                // Sharing is offered only when teamid parses to a positive number, that is, once a
                // team exists.
                if(StringUtils.string2Int(teamid) > 0){
                    new ShareDialog(ctx, new OnItemClickListener() {
                        @Override
                        public void onItemClick(int p, int position, Object bean) {
                            // The first share option maps to share type 3 and any other option to
                            // type 4; ShareUtil interprets these codes.
                            if(p == 0){
                                doShare(3);
                            }else{
                                doShare(4);
                            }
                        }
                    }).show();
                }
                break;
            case R.id.addPeoll:
                // Repeats the cap check that the disabled add controls express, and shows the
                // maximum in a toast.
                if(peopleBeans.size() >= alterplayer+player){
                    SToastUtils.show(ctx,"最多"+(alterplayer+player)+"人");
                    return;
                }
                Bundle bundle = new Bundle();
                // The youth group uses its own picker screen. Both pickers get the same bundle,
                // including the current roster as JSON, and request code 100, which
                // onActivityResult matches.
                if("1".equals(is_young)){
                    bundle.putString("id", id);
                    bundle.putString("isidcard", isidcard);
                    bundle.putString("otherremark", otherremark);
                    bundle.putString("teamid", teamid);
                    bundle.putString("peopleBeans", JSONUtil.toJSON(peopleBeans));
                    IntentUtil.startActivityForResult(ctx,MatchAddYoungActivity.class,100,bundle);
                }else{
                    bundle.putString("id", id);
                    bundle.putString("isidcard", isidcard);
                    bundle.putString("otherremark", otherremark);
                    bundle.putString("teamid", teamid);
                    bundle.putString("peopleBeans",  JSONUtil.toJSON(peopleBeans));
                    IntentUtil.startActivityForResult(ctx,MatchAddPlayerActivity.class,100,bundle);
                }
                break;
            case R.id.sumbitTV:
                // An empty roster cannot be submitted.
                if(peopleBeans.size() == 0){
                    SToastUtils.show(ctx,"还没添加队员");
                    return;
                }
                String teamName = teamNameET.getText().toString().trim();
                // A team name is required only when applytype is "3".
                if("3".equals(applytype) && TextUtils.isEmpty(teamName)){//团队赛必填
                    SToastUtils.show(ctx,"团队名称不能为空");
                    return;
                }
                baomin(teamName);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to request 100 with result code 100 is handled. The returned MatchUserBean,
        // under "data", is appended to the roster.
        if(requestCode == 100 && resultCode == 100){
            showDialog = true;
            MatchUserBean matchUserBean = (MatchUserBean) data.getSerializableExtra("data");
            peopleBeans.add(matchUserBean);
            peopleAdapter.replaceAll(peopleBeans);
            // Refreshes the needed count and the add controls in the same way as a deletion.
            if("1".equals(applytype)){
                peoNumTV.setText(Html.fromHtml(String.format(Locale.CHINA,"队伍最少%d人，还需%s人"
                        ,player,StringUtils.getTextColors(""+(player-peopleBeans.size()),"#f44336"))));
            }else if("2".equals(applytype)){
                peoNumTV.setText(Html.fromHtml(String.format(Locale.CHINA,"队伍最少%d人，还需%s人"
                        ,player,StringUtils.getTextColors(""+(player-peopleBeans.size()),"#f44336"))));
            }else{
                peoNumTV.setText(Html.fromHtml(String.format(Locale.CHINA,"队伍最少%d人，最多%d人，还需%s人"
                        ,player,player+alterplayer,StringUtils.getTextColors(""+(player-peopleBeans.size()),"#f44336"))));
            }

            addPeoIV.setEnabled(peopleBeans.size()<alterplayer+player);
            addPeoTV.setEnabled(peopleBeans.size()<alterplayer+player);
        }
    }

    private void updateUI(JSONObject data){
        // A null detail leaves every view unchanged.
        if(data != null){
            // The match name is also kept in matchName, which doShare uses for its title.
            nameTV.setText(matchName = data.getString("name"));
            // The start time is turned from a timestamp into a date and minute string for display.
            timeTV.setText(DateUtil.stamp2Date(data.getString("startexecutetime"),"yyyy年MM月dd日 HH:mm"));
            addressTV.setText(data.getString("address"));
            typeTV.setText(data.getString("address"));

            applytype = data.getString("applytype");//1==单打 2==双打 3==团队
            matchtype = data.getString("matchtype"); //1==循环赛 2==淘汰赛 3==循环淘汰赛
            is_young = data.getString("is_young");// 1==青少年组

            String team = "";
            // The team name is optional in the reply and defaults to an empty string.
            if(data.containsKey("teamName")){
                team = data.getString("teamName");
            }
            // The team-name row is hidden here and shown again only in the branch for types other
            // than 1 and 2.
            teamll.setVisibility(View.GONE);

            teamNameET.setText(""+team);
            // Puts the cursor after the prefilled team name.
            teamNameET.setSelection(teamNameET.length());

            // Both counts arrive as strings and are parsed with string2Int.
            player = StringUtils.string2Int(data.getString("player"));
            alterplayer = StringUtils.string2Int(data.getString("alterplayer"));

            StringBuilder sb = new StringBuilder();
            String price = data.getString("expense");

            if("1".equals(applytype)){//1==单打 2==双打 3==团队
                sb.append("单打");
                // The text is the label, three spaces, then the price after ¥. For example, "单打
                // ¥50" has the label at indexes 0–1 and spaces at 2–4, so the 12sp span over 0–5
                // covers the label and spaces while ¥ and the price keep the view's own size.
                String content = ("单打"+"   ¥"+price);
                Spannable span = new SpannableString(content);

                span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx,12))
                        , 0,5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceTV.setText(span);
                peoNumTV.setText(Html.fromHtml(String.format(Locale.CHINA,"队伍最少%d人，还需%s人"
                        ,player,StringUtils.getTextColors(""+(player-peopleBeans.size()),"#f44336"))));
            }else if("2".equals(applytype)){
                sb.append("双打");
                String content = ("双打"+"   ¥"+price);
                Spannable span = new SpannableString(content);

                span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx,12))
                        , 0,5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceTV.setText(span);
                peoNumTV.setText(Html.fromHtml(String.format(Locale.CHINA,"队伍最少%d人，还需%s人"
                        ,player,StringUtils.getTextColors(""+(player-peopleBeans.size()),"#f44336"))));
            }else{
                sb.append("团体");

                String content = ("团体"+"   ¥"+price);
                Spannable span = new SpannableString(content);

                span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx,12))
                        , 0,5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceTV.setText(span);
                teamll.setVisibility(View.VISIBLE);
                // Any applytype other than "1" or "2" is treated as a team match, which shows both
                // the minimum and the maximum.
                peoNumTV.setText(Html.fromHtml(String.format(Locale.CHINA,"队伍最少%d人，最多%d人，还需%s人"
                        ,player,player+alterplayer,StringUtils.getTextColors(""+(player-peopleBeans.size()),"#f44336"))));
            }

            // In the edit path the roster is loaded before this runs, so these counts already
            // include the saved players; in the create path the roster is still empty.
            addPeoIV.setEnabled(peopleBeans.size()<alterplayer+player);
            addPeoTV.setEnabled(peopleBeans.size()<alterplayer+player);

            // Any matchtype other than "1" or "2" is labelled as the combined round-robin and
            // knockout format.
            if("1".equals(matchtype)){
                sb.append("  循环赛");
            }else if("2".equals(matchtype)){
                sb.append("  淘汰赛");
            }else{
                sb.append("  循环淘汰赛");
            }

            // The final label joins both parts, for example "团体  循环赛".
            typeTV.setText(sb.toString());
        }
    }

    private void getData(){
        // Any teamid other than "0" loads the existing registration instead of a blank one.
        if(!"0".equals(teamid)){
            getDataEdit();
            return;
        }
        JSONObject obj = new JSONObject();
        obj.put("biz","api-get-apply-match-detail");
        obj.put("userid",App.getInstance().getUserBean().userid);
        obj.put("matchid",id);

        // The request fields are turned into a signed sorted map and posted as a JSON body.
        SortedMap<String,String> map = SignUtils.sortedMapSign(obj);
        HttpUtils.postRequest(ctx, "http://match.tennisclub.example/appapi/apply/api-get-apply-match-detail")
                .upJson(JSON.toJSONString(map)).execute(new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s,JSONObject.class);
                    if (baseData.status == 0) {
                        // matchDetail fills the header and counts. display is optional and
                        // supplies only the two values forwarded to the picker screens.
                        updateUI(baseData.t.getJSONObject("matchDetail"));

                        JSONObject display = baseData.t.getJSONObject("display");
                        if(display != null){
                            isidcard = display.getString("isidcard");
                            otherremark = display.getString("otherremark");
                        }
                    } else {
                        SToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getDataEdit(){
        JSONObject obj = new JSONObject();
        obj.put("biz","api-get-apply-match-detail-edit");
        obj.put("userid",App.getInstance().getUserBean().getMatchUserid());
        obj.put("teamid",teamid);

        SortedMap<String,String> map = SignUtils.sortedMapSign(obj);
        HttpUtils.postRequest(ctx, "http://match.tennisclub.example/appapi/apply/api-get-apply-match-detail-edit")
                .upJson(JSON.toJSONString(map)).execute(new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s,JSONObject.class);
                    if (baseData.status == 0) {
                        JSONObject display = baseData.t.getJSONObject("display");
                        if(display != null){
                            isidcard = display.getString("isidcard");
                            otherremark = display.getString("otherremark");
                        }

                        // Replaces the roster field with the saved list, so the adapter has to be
                        // given the new list. showDialog stays false because loading is not a user
                        // change.
                        peopleBeans = JSONUtil.parseArray(baseData.t.getString("playerList"),MatchUserBean.class);
                        peopleAdapter.replaceAll(peopleBeans);

                        // Runs after the roster is loaded so that the needed count subtracts the
                        // existing players.
                        updateUI(baseData.t.getJSONObject("matchDetail"));
                    } else {
                        SToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void baomin(String team){
        // Submitting follows the same split as loading: any non-"0" teamid updates the existing
        // team.
        if(!"0".equals(teamid)){
            baominEdit(team);
            return;
        }
        JSONObject obj = new JSONObject();
        obj.put("biz","api-set-apply-info");
        obj.put("userid",App.getInstance().getUserBean().getMatchUserid());
        obj.put("matchid",id);

        JSONObject applyInfo = new JSONObject();
        applyInfo.put("teamName",team);
        // The roster is serialized and parsed back into a JSONArray so that applyList nests in
        // applyInfo as an array instead of a string.
        applyInfo.put("applyList",JSONUtil.parseObject(JSON.toJSONString(peopleBeans), JSONArray.class));

        obj.put("applyInfo",applyInfo);

        // The JSON variant of the signing helper is used because the body contains the nested
        // applyInfo object.
        SortedMap<String,Object> map = SignUtils.sortedMapSignJson(obj);
        HttpUtils.postRequest(ctx, "http://match.tennisclub.example/appapi/apply/api-set-apply-info")
                .upJson(JSON.toJSONString(map)).execute(new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s,JSONObject.class);
                    if (baseData.status == 0) {
                        // Stores the new team id in the field, which the share link and paySuccess
                        // later read.
                        teamid = baseData.t.getString("teamid");

                        int validCount = baseData.t.getIntValue("validCount");

                        baseData.t.getString("expense");

                        int player = baseData.t.getIntValue("player");

                        // The reply's valid count is compared with the reply's own player value.
                        // For example, validCount 2 and player 2 go on to create an order, while
                        // validCount 1 opens the success screen with type "0" and closes this one.
                        if(validCount >= player){//人数够了跳支付，不够跳报名成功
                            order(teamid);
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putString("teamid",teamid);
                            bundle.putString("type","0");
                            IntentUtil.startActivity(ctx, MatchSumbitOkActivity.class,bundle);
                            finish();
                        }
                    } else {
                        SToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void baominEdit(String team){
        JSONObject obj = new JSONObject();
        obj.put("biz","api-set-apply-info-edit");
        obj.put("userid",App.getInstance().getUserBean().getMatchUserid());
        obj.put("teamid",teamid);

        JSONObject applyInfo = new JSONObject();
        applyInfo.put("teamName",team);
        applyInfo.put("applyList",JSONUtil.parseObject(JSON.toJSONString(peopleBeans), JSONArray.class));

        obj.put("applyInfo",applyInfo);

        SortedMap<String,Object> map = SignUtils.sortedMapSignJson(obj);
        HttpUtils.postRequest(ctx, "http://match.tennisclub.example/appapi/apply/api-set-apply-info-edit")
                .upJson(JSON.toJSONString(map)).execute(new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The loading indicator is hidden before the reply is parsed.
                    hideLoading();
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s,JSONObject.class);
                    if (baseData.status == 0) {
                        // Read into a local variable; on this path the teamid field already holds
                        // the id of the team being edited.
                        String teamid = baseData.t.getString("teamid");
                        int validCount = baseData.t.getIntValue("validCount");

                        baseData.t.getString("expense");
                        String payStatus = baseData.t.getString("payStatus");

                        int player = baseData.t.getIntValue("player");

                        // An order is created only when payStatus is "0" and enough players are
                        // valid. For example, payStatus "1" with a full team goes straight to the
                        // success screen.
                        if("0".equals(payStatus) && validCount >= player){//人数够了跳支付，不够跳报名成功
                            order(teamid);
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putString("teamid",teamid);
                            bundle.putString("type","0");
                            IntentUtil.startActivity(ctx, MatchSumbitOkActivity.class,bundle);
                            finish();
                        }
                    } else {
                        SToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the order service to create an order for the team; the signed map is sent as form
     * parameters rather than as a JSON body.
     */
    private void order(String teamid){
        JSONObject obj = new JSONObject();
        obj.put("biz","apiSetOrderFieldForMatch");
        obj.put("userid",App.getInstance().getUserBean().getMatchUserid());
        obj.put("teamid",teamid);

        SortedMap<String,String> map = SignUtils.sortedMapSign(obj);
        HttpUtils.postRequest(ctx, "http://booking.tennisclub.example/api/ydb/order/apiSetOrderFieldForMatch")
                .params(map).execute(new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(final String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s,JSONObject.class);
                    if (baseData.status == 0) {

                        // These three values are kept in fields because both the payment dialog
                        // callback and paySuccess need them after this method returns.
                        orderid = baseData.t.getString("orderid");
                        orderuid = baseData.t.getString("orderuid");
                        expense = baseData.t.getString("expense");

                        // A positive amount lets the user pick a payment method, and the chosen
                        // index p goes to doPay. Zero or less calls doPay directly with method 0.
                        if(StringUtils.string2float(expense)>0) {
                            new PayTypeDialog3(ctx,1,expense,new OnItemClickListener<String>() {
                                @Override
                                public void onItemClick(int p, int position, String bean) {
                                    doPay(1,p,orderuid,expense);
                                }
                            }).show();
                        }else{
                            doPay(1,0,orderuid,expense);
                        }
                    } else {
                        SToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds an invitation from the match name, which updateUI sets, and the user's nickname. The
     * link carries teamid as the invite id, and the type comes from the share dialog choice.
     */
    private void doShare(int type) {
        String title = "我正在参加"+matchName;
        String des = App.getInstance().getUserBean().nickname+"邀您加入他的队伍！";

        // The logo bitmap is decoded from resources on every share and passed to ShareUtil as the
        // thumbnail.
        Bitmap outputLogo = BitmapFactory.decodeResource(MatchBaoMingActivity.this.getResources(),
                R.mipmap.logo_80);

        String url = "http://match.tennisclub.example/m/apply/invite-apply?inviteid="+teamid;
        ShareUtil.shareMedia(ctx, type, title, des, url, outputLogo, new ShareListener() {
            @Override
            public void shareSuccess() {
                SToastUtils.show(ctx,"分享成功");
            }

            @Override
            public void shareFailure(Exception e) {
                SToastUtils.show(ctx,"分享失败");
            }

            @Override
            public void shareCancel() {
                SToastUtils.show(ctx,"取消分享");
            }
        });
    }

    @Override
    protected void paySuccess() {
        Bundle bundle= new Bundle();
        bundle.putString("orderid", orderid);
        bundle.putString("teamid",teamid);
        IntentUtil.startActivity(ctx, MatchPreSumbitOkActivity.class,bundle);

        finish();
    }
}
