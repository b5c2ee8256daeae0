/*
 * Records match results for one activity: it loads the enrolled players and the existing match
 * records, lets the user pick players and enter a score, and posts new records or deletes open
 * ones. onCreate builds the views and then calls getData, whose response fills the player grid and
 * the record list through updateUI. Choosing players works on shared state: playerSpMap maps slots
 * 0 to 3 to the chosen player, each player's type field stores its slot or -1, and updatePlayUI
 * redraws the four avatar and name views from the map. Saving or deleting a record calls getData
 * again and clears the inputs through reSetUI.
 */
package com.ixtaro.newtennis.activity.playscore;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.ScoreDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.InputManagerHelper;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.AbScrollView;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.MyListView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 计分
 */
public class ScoreActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ScoreActivity.class.getSimpleName();

    private String activityid;
    /**
     * Decides which slots can be filled: getEmptyIndex uses slots 0 and 2 for singles and all four
     * for doubles, and sumbit sends it as the playtype string.
     */
    private int playType = 1;//1:单打 2：双打
    /**
     * Left and right score. The plus and minus buttons and the text watchers keep each one between
     * 0 and 15, and sumbit sends them as leftscore and rightscore.
     */
    private int scoreL=0;
    private int scoreR=0;
    //选择的球友map
    private SparseArray<ScoreDataBean.EnrollMenberListBean> playerSpMap;
    /**
     * Last successful response from getData; updateUI reads its player list and record list.
     */
    private ScoreDataBean mScoreDataBean;

    private ImageView playSingleIV;
    private ImageView playDoubleIV;
    private MyGridView playGV;
    private TextView playNumTV;
    private CommonAdapter<ScoreDataBean.EnrollMenberListBean> playAdapter;
    /**
     * Grid data. Each item's type is -1 when it is not selected, and otherwise it is the
     * playerSpMap key that holds it, so the item and the map must always be changed together.
     */
    private ArrayList<ScoreDataBean.EnrollMenberListBean> playBeans;

    private LinearLayout doublell1;
    private LinearLayout doublell2;
    private ImageView addIV1;
    private TextView addTV1;
    private ImageView addIV2;
    private TextView addTV2;
    private ImageView addIV3;
    private TextView addTV3;
    private ImageView addIV4;
    private TextView addTV4;
    /**
     * Both lists are index-aligned with the playerSpMap keys: index 0 and 1 are the left pair, 2
     * and 3 the right pair, matching the leftplayer and rightplayer fields in sumbit.
     */
    private ArrayList<ImageView> addIVs;
    private ArrayList<TextView> addTVs;
    /**
     * singleNum edits the left score (scoreL) and doubleNum the right score (scoreR), for both
     * singles and doubles.
     */
    private EditText singleNum;
    private EditText doubleNum;

    private MyListView myListView;
    private CommonAdapter<ScoreDataBean.FightRecordListBean> recordAdapter;
    private ArrayList<ScoreDataBean.FightRecordListBean> recordBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        setStatusBarLightMode(false, R.color.tv_blue, 0, false);
        // The activity id is sent with all three requests: load, save and, through getData, the
        // reload after a save or delete.
        activityid = getIntentFromBundle("activityid");
        initView();
        // Called after initView because the response handler uses adapters and views that initView
        // creates.
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("计分");
        setTopRightTitle("保存").setOnClickListener(this);
        initPlayGV();
        initMyList();
        findViewById(R.id.playSinglell).setOnClickListener(this);
        findViewById(R.id.playDoublell).setOnClickListener(this);
        playSingleIV= (ImageView) findViewById(R.id.playSingleIV);
        playDoubleIV= (ImageView) findViewById(R.id.playDoubleIV);
        // The screen starts in singles mode, which matches playType = 1 and the hidden doubles
        // rows below.
        playSingleIV.setSelected(true);
        playDoubleIV.setSelected(false);

        addIV1= (ImageView) findViewById(R.id.addIV1);
        addIV2= (ImageView) findViewById(R.id.addIV2);
        addIV3= (ImageView) findViewById(R.id.addIV3);
        addIV4= (ImageView) findViewById(R.id.addIV4);
        addIV1.setOnClickListener(this);
        addIV2.setOnClickListener(this);
        addIV3.setOnClickListener(this);
        addIV4.setOnClickListener(this);
        addTV1= (TextView) findViewById(R.id.addTV1);
        addTV2= (TextView) findViewById(R.id.addTV2);
        addTV3= (TextView) findViewById(R.id.addTV3);
        addTV4= (TextView) findViewById(R.id.addTV4);
        doublell1= (LinearLayout) findViewById(R.id.doublell1);
        doublell2= (LinearLayout) findViewById(R.id.doublell2);
        // These rows hold the second player of each side (slots 1 and 3), so they are shown only
        // in doubles mode.
        doublell1.setVisibility(View.GONE);
        doublell2.setVisibility(View.GONE);
        playNumTV= (TextView) findViewById(R.id.playNumTV);

        addIVs=new ArrayList<>();
        addIVs.add(addIV1);
        addIVs.add(addIV2);
        addIVs.add(addIV3);
        addIVs.add(addIV4);
        addIV1.setTag(R.id.imgTag, R.mipmap.score_add);
        addIV2.setTag(R.id.imgTag, R.mipmap.score_add);
        addIV3.setTag(R.id.imgTag, R.mipmap.score_add);
        addIV4.setTag(R.id.imgTag, R.mipmap.score_add);
        addTVs=new ArrayList<>();
        addTVs.add(addTV1);
        addTVs.add(addTV2);
        addTVs.add(addTV3);
        addTVs.add(addTV4);

        findViewById(R.id.singleDel).setOnClickListener(this);
        findViewById(R.id.singleAdd).setOnClickListener(this);
        findViewById(R.id.doubleDel).setOnClickListener(this);
        findViewById(R.id.doubleAdd).setOnClickListener(this);
        singleNum= (EditText) findViewById(R.id.singleNum);
        doubleNum= (EditText) findViewById(R.id.doubleNum);
        findViewById(R.id.sumbitTV).setOnClickListener(this);

        // Create all four keys with null values, so that size() is 4 and updatePlayUI can read
        // keys 0 to 3 by position. A null value means the slot is free.
        playerSpMap=new SparseArray<>();
        playerSpMap.put(0,null);
        playerSpMap.put(1,null);
        playerSpMap.put(2,null);
        playerSpMap.put(3,null);

        singleNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including text set from code, so the buttons and reSetUI
                // also update scoreL through this path.
                int score = StringUtils.string2Int(singleNum.getText().toString());
                // A value over 15 is written back as "15". That triggers this watcher again with
                // 15, which then goes to the else branch and stores scoreL = 15. For example,
                // typing 20 leaves "15" in the field and 15 in scoreL.
                if (score>15){
                    singleNum.setText("15");
                    singleNum.setSelection(singleNum.length());
                }else {
                    scoreL=score;
                }
            }
        });
        doubleNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same clamp for the right score: input over 15 is rewritten to "15", and the
                // re-entered watcher stores 15 in scoreR.
                int score = StringUtils.string2Int(doubleNum.getText().toString());
                if (score>15){
                    doubleNum.setText("15");
                    doubleNum.setSelection(doubleNum.length());
                }else {
                    scoreR=score;
                }
            }
        });
        AbScrollView scrollView= (AbScrollView) findViewById(R.id.abScrollView);
        InputManagerHelper.attachToActivity(this).bind(scrollView)
                .offset(DensityUtils.dp2px(ctx, 20));//软键盘适配
    }

    /**
     * Returns the form to its empty state after a save or delete. It clears both scores, frees all
     * four slots, restores the add icon and blank name for each slot, and marks every player in
     * the current list as unselected.
     */
    private void reSetUI() {
        scoreL=0;
        scoreR=0;
        // setText fires the text watchers, which also store 0. The direct assignments above give
        // the same result before that happens.
        singleNum.setText("0");
        doubleNum.setText("0");
        playerSpMap.put(0,null);
        playerSpMap.put(1,null);
        playerSpMap.put(2,null);
        playerSpMap.put(3,null);
        for (int i = 0; i < addIVs.size(); i++) {
            ImageLoaderFactory.displayImage(ctx, R.mipmap.score_add, addIVs.get(i));
            addTVs.get(i).setText("");
        }
        // Clears each player's slot index to match the emptied map, so no grid tick is left
        // pointing at a freed slot.
        for (int i = 0; i < playBeans.size(); i++) {
            playBeans.get(i).type=-1;
        }
        playAdapter.replaceAll(playBeans);
    }

    /**
     * 获取空的索引位置
     * @return
     */
    private int getEmptyIndex(){
        // Finds the first free slot in fill order. Singles try 0 then 2, so the first pick goes to
        // the left side and the second to the right; with slot 0 taken it returns 2, and with both
        // taken it returns -1. Doubles fill 0, 1, 2, 3 in order, so the first two picks form the
        // left pair.
        if(playType==1){
            if(playerSpMap.get(0)==null){
                return 0;
            }else if(playerSpMap.get(2)==null){
                return 2;
            }else {
                return -1;
            }
        }else {
            if(playerSpMap.get(0)==null){
                return 0;
            }else if(playerSpMap.get(1)==null){
                return 1;
            }else if(playerSpMap.get(2)==null){
                return 2;
            }else if(playerSpMap.get(3)==null){
                return 3;
            }else {
                return -1;
            }
        }

    }
    /**
     * 加载-已参赛球友
     */
    private void initPlayGV() {
        playGV = (MyGridView) findViewById(R.id.playGV);
        playGV.setFocusable(false);
        playBeans = new ArrayList<>();
        // Each cell shows the player's round avatar and nickname. The tick is selected when the
        // player holds a slot, that is, when type is not -1.
        playAdapter = new CommonAdapter<ScoreDataBean.EnrollMenberListBean>(ctx, R.layout.item_scoreplayer, playBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ScoreDataBean.EnrollMenberListBean item, int position) {
                ImageView headImg= (ImageView) helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.userImg, headImg);
                ImageView selectIV= (ImageView) helper.getView(R.id.selectIV);
                helper.setText(R.id.nameTV, item.userNickName);
                selectIV.setSelected(item.type!=-1?true:false);
            }
        };
        playGV.setAdapter(playAdapter);
        playGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an unselected player puts them in the first free slot, or shows a "full"
                // toast and stops if getEmptyIndex returns -1. Tapping a selected player frees the
                // slot stored in their type and sets type back to -1.
                if(playBeans.get(position).type==-1){
                    int emptyIndex=getEmptyIndex();
                    if(emptyIndex==-1){
                        SToastUtils.show(ctx,"球友已加满");
                        return;
                    }else {
                        // The slot is written both on the player and in the map, so later taps and
                        // sumbit see the same choice.
                        playBeans.get(position).type=emptyIndex;
                        playerSpMap.put(emptyIndex,playBeans.get(position));
                    }
                }else {
                    playerSpMap.put(playBeans.get(position).type,null);
                    playBeans.get(position).type=-1;
                }
                // The slot views and the grid ticks are refreshed separately; both must run, or
                // one of them would show the old selection.
                updatePlayUI();
                playAdapter.notifyDataSetChanged();
            }
        });
    }

    private void updatePlayUI() {
        // Walks keys 0 to 3, which works because initView puts all four keys into the map. Each
        // filled slot shows its player's name and round avatar, and each empty slot shows the add
        // icon and a blank name.
        for (int i = 0; i < playerSpMap.size(); i++) {
            ScoreDataBean.EnrollMenberListBean bean=playerSpMap.get(i);
            if(bean!=null){
                addTVs.get(i).setText(bean.userNickName);
                ImageLoaderFactory.displayCircleImage(ctx,  bean.userImg, addIVs.get(i));
            }else {
                addTVs.get(i).setText("");
                ImageLoaderFactory.displayImage(ctx, R.mipmap.score_add, addIVs.get(i));
            }
        }
    }

    private void initMyList() {
        myListView= (MyListView) findViewById(R.id.myListView);
        myListView.setFocusable(false);
        recordBeans = new ArrayList<>();
        // The list shows this layout instead when there are no records.
        LinearLayout nodatall= (LinearLayout) findViewById(R.id.nodatall);
        myListView.setEmptyView(nodatall);
        recordAdapter = new CommonAdapter<ScoreDataBean.FightRecordListBean>(ctx, R.layout.item_scorerecord, recordBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final ScoreDataBean.FightRecordListBean item, int position) {
                ImageView delIV= (ImageView) helper.getView(R.id.delIV);
                // The delete icon is visible only for records whose status is "0". The click
                // handler checks the same condition again before it asks for confirmation.
                delIV.setVisibility("0".equals(item.status)?View.VISIBLE:View.INVISIBLE);
                helper.setText(R.id.typeTV, "1".equals(item.playtype)?"单打":"双打");
                // Singles records ("1") show one name per side and hide the second name views. Any
                // other playtype shows all four names.
                if("1".equals(item.playtype)){
                    helper.setText(R.id.nameTVL1, item.leftplayer1Name);
                    helper.setText(R.id.nameTVR1, item.rightplayer1Name);
                    helper.setVisible(R.id.nameTVL2,false);
                    helper.setVisible(R.id.nameTVR2,false);
                }else {
                    helper.setVisible(R.id.nameTVL2,true);
                    helper.setVisible(R.id.nameTVR2,true);
                    helper.setText(R.id.nameTVL1, item.leftplayer1Name);
                    helper.setText(R.id.nameTVL2, item.leftplayer2Name);
                    helper.setText(R.id.nameTVR1, item.rightplayer1Name);
                    helper.setText(R.id.nameTVR2, item.rightplayer2Name);
                }
                // Adds spacing around the separator, so a score like "6:4" is shown as "6  :  4".
                helper.setText(R.id.scoreTV, item.boutscore.replace(":","  :  "));
                helper.setOnClickListener(R.id.delIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if("0".equals(item.status)){
                            showDialog(item.fightrecordid);
                        }
                    }
                });
            }
        };
        myListView.setAdapter(recordAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching to doubles keeps the slot 0 and slot 2 choices and only shows the rows for
            // slots 1 and 3.
            case R.id.playDoublell:
                playType=2;
                playSingleIV.setSelected(false);
                playDoubleIV.setSelected(true);
                doublell1.setVisibility(View.VISIBLE);
                doublell2.setVisibility(View.VISIBLE);
                break;
            case R.id.playSinglell:
                // Switching to singles frees slots 1 and 3 and clears the matching players' type.
                // The grid and the slot views are then refreshed, so players left in those slots
                // are neither sent nor shown.
                playType=1;
                playSingleIV.setSelected(true);
                playDoubleIV.setSelected(false);
                doublell1.setVisibility(View.GONE);
                doublell2.setVisibility(View.GONE);
                playerSpMap.put(1,null);
                playerSpMap.put(3,null);
                for (int i = 0; i < playBeans.size(); i++) {
                    if(playBeans.get(i).type==1){
                        playBeans.get(i).type=-1;
                    }
                    if(playBeans.get(i).type==3){
                        playBeans.get(i).type=-1;
                    }
                }
                playAdapter.notifyDataSetChanged();
                updatePlayUI();
                break;
            case R.id.tb_rtv:
                finish();
                break;
            case R.id.singleDel:
                // The minus button stops at 0 and the plus button at 15. The new value goes
                // through setText, the cursor moves to the end, and the watcher stores the same
                // value again.
                if(scoreL>0){
                    scoreL=scoreL-1;
                    singleNum.setText(""+scoreL);
                    singleNum.setSelection(singleNum.length());
                }
                break;
            case R.id.singleAdd:
                if(scoreL<15){
                    scoreL=scoreL+1;
                    singleNum.setText(""+scoreL);
                    singleNum.setSelection(singleNum.length());
                }
                break;
            case R.id.doubleDel:
                if(scoreR>0){
                    scoreR=scoreR-1;
                    doubleNum.setText(""+scoreR);
                    doubleNum.setSelection(doubleNum.length());
                }
                break;
            case R.id.doubleAdd:
                if(scoreR<15){
                    scoreR=scoreR+1;
                    doubleNum.setText(""+scoreR);
                    doubleNum.setSelection(doubleNum.length());
                }
                break;
            case R.id.sumbitTV:
                sumbit();
                break;
        }
    }

    /**
     * 提交记录
     */
    private void sumbit() {
        // Builds the save request and validates it before sending. Slot 0 and slot 2 must be
        // filled in both modes; doubles also need slots 1 and 3. Singles send empty strings for
        // the second players. Missing players are checked first, then a 0:0 score.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSaveActivtyFightRecord");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("activityid", activityid);
        jsonObject.put("playtype", ""+playType);
        ScoreDataBean.EnrollMenberListBean playBean0=playerSpMap.get(0);
        if(playBean0==null){
            SToastUtils.show(ctx,"请选择球友");
            return;
        }
        ScoreDataBean.EnrollMenberListBean playBean2=playerSpMap.get(2);
        if(playBean2==null){
            SToastUtils.show(ctx,"请选择球友");
            return;
        }
        if(playType==1){//单打
            jsonObject.put("leftplayer1", playBean0.userid);
            jsonObject.put("leftplayer2", "");
            jsonObject.put("rightplayer1", playBean2.userid);
            jsonObject.put("rightplayer2", "");
        }else {
            ScoreDataBean.EnrollMenberListBean playBean1=playerSpMap.get(1);
            if(playBean1==null){
                SToastUtils.show(ctx,"请选择球友");
                return;
            }
            ScoreDataBean.EnrollMenberListBean playBean3=playerSpMap.get(3);
            if(playBean3==null){
                SToastUtils.show(ctx,"请选择球友");
                return;
            }
            jsonObject.put("leftplayer1", playBean0.userid);
            jsonObject.put("leftplayer2", playBean1.userid);
            jsonObject.put("rightplayer1", playBean2.userid);
            jsonObject.put("rightplayer2", playBean3.userid);
        }
        // Scores are added before the 0:0 check, but a rejected request returns before anything is
        // sent. Any score other than 0:0 passes, for example 0:3.
        jsonObject.put("leftscore", ""+scoreL);
        jsonObject.put("rightscore", ""+scoreR);
        if(scoreL==0&&scoreR==0){
            SToastUtils.show(ctx,"请录入比分");
            return;
        }
        // Shown before the request; the error branch and the failed-status branch hide it again.
        showLoading();
        // Every request in this class puts its JSON fields through SignUtils.sortedMapSign and
        // posts the returned map.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx, "https://api.scoreapp.example/api/ydb/activity/apiSaveActivtyFightRecord",dataMap, new StringCallbackDefault(ctx,false){

            @Override
            public void onSuccess(String str, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(str);
                    // A status of 0 means the record was saved: the page data is loaded again and
                    // the form is cleared for the next entry. Any other status shows the server
                    // message.
                    if(baseData.status==0){
                        getData();
                        reSetUI();
                    }else {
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

    private void updateUI() {
        // Runs only when a response was stored. It replaces the grid and record data with the
        // server lists, sets both scores back to 0 and shows the player count.
        if(mScoreDataBean!=null){
            // playBeans now refers to the server's list, so later taps and reSetUI change the type
            // fields of these objects.
            playBeans=mScoreDataBean.enrollMenberList;
            playAdapter.replaceAll(playBeans);
            recordBeans=mScoreDataBean.fightRecordList;
            recordAdapter.replaceAll(recordBeans);
            singleNum.setText("0");
            doubleNum.setText("0");
            scoreL=0;
            scoreR=0;
            playNumTV.setText("共"+playBeans.size()+"人");
        }
    }



    /**
     * 弹出提示框
     * @param fightrecordid
     */
    private void showDialog(final String fightrecordid) {
        // Asks the user to confirm before a record is deleted. It is called from a record's delete
        // icon with that record's id.
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否删除该局记录？")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue)
                        ,ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        // The dialog cannot be closed by tapping outside or pressing back, so one of its two
        // buttons must be used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The first listener belongs to the cancel button and only closes the dialog. The second
        // belongs to the confirm button, which closes the dialog and then sends the delete
        // request.
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        delRecord(fightrecordid);
                    }
                });
    }

    /**
     * 删除记录
     *
     * @param fightrecordid
     */
    private void delRecord(String fightrecordid) {
        // Sends the delete request for one record id. On status 0 it reloads the page and clears
        // the form in the same way as a save.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiDeleteFightRecord");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("fightrecordid", fightrecordid);
        showLoading();
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx, "https://api.scoreapp.example/api/ydb/activity/apiDeleteFightRecord",dataMap, new StringCallbackDefault(ctx,false){
            @Override
            public void onSuccess(String str, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(str);
                    if(baseData.status==0){
                        getData();
                        reSetUI();
                    }else {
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

    /**
     * 获取界面数据
     */
    private void getData() {
        // Loads the players and records for this activity. It runs once in onCreate and again
        // after each successful save or delete.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSaveActivtyFightRecordReady");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("activityid", activityid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx, "https://api.scoreapp.example/api/ydb/activity/apiSaveActivtyFightRecordReady",dataMap, new StringCallbackDefault(ctx){
            @Override
            public void onSuccess(String str, Call call, Response response) {
                try {
                    BaseData<ScoreDataBean> baseData = BaseDataUtil.getDataObject(str, ScoreDataBean.class);
                    if(baseData.status==0){
                        // A nested status of "0" means scoring is still open, and the data is
                        // shown. Any other value shows a toast, opens ScoreRecordActivity with the
                        // same activity id and closes this screen.
                        if("0".equals(baseData.t.status)){
                            mScoreDataBean = baseData.t;
                            updateUI();
                        }else {
                            SToastUtils.show(ctx, "约球活动计分时间已过");
                            Bundle bundle=new Bundle();
                            bundle.putString("activityid",activityid);
                            IntentUtil.startActivity(ctx,ScoreRecordActivity.class,bundle);
                            finish();
                        }

                    }else {
                        // A failed request status only shows the server message and leaves the
                        // current lists as they are.
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
