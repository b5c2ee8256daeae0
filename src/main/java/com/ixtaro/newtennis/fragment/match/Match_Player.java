/*
 * Lists the people who applied to one match. newInstance stores the match id in the arguments, and
 * initData reads it back, builds an adapter whose row layout depends on each entry's applytype,
 * then calls getPlayer. getPlayer posts a signed request and swaps the list for the parsed
 * applyList. Both getPlayer's response and updateUI write the "count/limit" label, so whichever
 * runs last sets the final text. ctx is cast to BaseActivity and MatchInfoActivity, so the hosting
 * context has to be one.
 */
package com.ixtaro.newtennis.fragment.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.lzy.okgo.request.PostRequest;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.match.MatchInfoActivity;
import com.ixtaro.newtennis.bean.MatchInfoBean;
import com.ixtaro.newtennis.bean.MatchPlayerBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class Match_Player extends LazyBaseFragment{
    public final static String TAG = Match_Player.class.getSimpleName();
    /**
     * Match id taken from the arguments in initData and sent as matchid in the request.
     */
    private String id;
    private TextView peoNumTV;

    private MyListView peopleLV;
    /**
     * getPlayer reassigns this field to the parsed list and then hands that same list to
     * replaceAll, so the count label and the adapter report the same size.
     */
    private ArrayList<MatchPlayerBean> peopleBeans;
    private CommonAdapter<MatchPlayerBean>  peopleAdapter;

    public static Match_Player newInstance(String id) {
        final Match_Player fragment = new Match_Player();
        final Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.match_player, container, false);
    }

    @Override
    protected void initData() {
        id = getArguments().getString("id");

        peoNumTV = (TextView)getView().findViewById(R.id.peoNumTV);
        peopleLV = (MyListView)getView() .findViewById(R.id.peopleLV);
        peopleLV.setFocusable(false);
        peopleBeans = new ArrayList<>();
        // The layout id passed here is 0 because getLayoutResId picks a layout for each item.
        peopleAdapter = new CommonAdapter<MatchPlayerBean>(ctx, 0, peopleBeans){
            @Override
            public int getLayoutResId(MatchPlayerBean item, int position) {
                // An applytype of "1" uses the single-player row, "2" the two-player row, and any
                // other value, null included, the team row. onUpdate branches on the same three
                // cases, so its view ids always match the inflated layout.
                return "1".equals(item.applytype)?R.layout.item_matchplayer:
                        "2".equals(item.applytype)?R.layout.item_matchplayer2:
                                R.layout.item_matchplayerteam;
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, final MatchPlayerBean item, int position) {
                if("1".equals(item.applytype)){
                    ImageView headIV = helper.getView(R.id.headIV);
                    // Only the first player is shown. An empty player list skips the binding.
                    if(item.player.size()>0){
                        ImageLoaderFactory.displayCircleImage(ctx,item.player.get(0).headimage,headIV);
                        helper.setText(R.id.nameTV,item.player.get(0).name);
                        helper.setText(R.id.skillTV,item.player.get(0).skillslevel);

                    }
                }else if("2".equals(item.applytype)){
                    if(item.player.size()>0){
                        ImageView headIV = helper.getView(R.id.headIV);
                        ImageLoaderFactory.displayCircleImage(ctx,item.player.get(0).headimage,headIV);
                        helper.setText(R.id.nameTV,item.player.get(0).name);
                        helper.setText(R.id.skillTV,item.player.get(0).skillslevel);
                    }
                    // The second slot is filled only when a second player exists. With one player,
                    // only the first half of the row is bound.
                    if(item.player.size()>1){
                        ImageView headIV2 = helper.getView(R.id.headIV2);
                        ImageLoaderFactory.displayCircleImage(ctx,item.player.get(1).headimage,headIV2);
                        helper.setText(R.id.nameTV2,item.player.get(1).name);
                        helper.setText(R.id.skillTV2,item.player.get(1).skillslevel);
                    }
                }else{
                    // Team rows replace a null player list with an empty one, so the count shows 0
                    // and the nested adapter gets a real list.
                    if(item.player==null){
                        item.player = new ArrayList<>();
                    }
                    // The badge is the team name's first character in upper case, for example
                    // "tigers" gives "T". An empty name gives an empty badge instead of failing in
                    // substring.
                    helper.setText(R.id.firstTV,item.teamname.isEmpty()?"":item.teamname.substring(0,1).toUpperCase());
                    helper.setText(R.id.teamNameTV,item.teamname);
                    helper.setText(R.id.peoNumTV,"人数："+item.player.size());
                    // The arrow icon and the nested list's visibility both follow isExpand. That
                    // flag lives on the bean, so the expanded state survives row recycling and
                    // rebinding.
                    helper.setImageResource(R.id.arrawIV, item.isExpand?R.mipmap.more_top:R.mipmap.more_bottom);
                    helper.setVisible(R.id.teamPlayerLV,item.isExpand);
                    helper.setOnClickListener(R.id.groupll, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Toggling the flag and then calling notifyDataSetChanged rebinds the
                            // rows, which redraws this row's arrow and nested list.
                            item.isExpand = !item.isExpand;
                            notifyDataSetChanged();
                        }
                    });
                    MyListView teamPlayerLV = helper.getView(R.id.teamPlayerLV);
                    teamPlayerLV.setFocusable(false);
                    // A new nested adapter is built on every bind, directly over the item's player
                    // list, and reuses the single-player row layout for each member.
                    CommonAdapter<MatchPlayerBean.PlayerBean> adpater = new CommonAdapter<MatchPlayerBean.PlayerBean>(ctx, R.layout.item_matchplayer, item.player) {
                        @Override
                        public void onUpdate(BaseAdapterHelper helper, MatchPlayerBean.PlayerBean item, int position) {
                            ImageView headIV = helper.getView(R.id.headIV);
                            ImageLoaderFactory.displayCircleImage(ctx,item.headimage,headIV);
                            helper.setText(R.id.nameTV,item.name);
                            helper.setText(R.id.skillTV,item.skillslevel);
                        }
                    };
                    teamPlayerLV.setAdapter(adpater);
                }
            }
        };
        peopleLV.setAdapter(peopleAdapter);
        getPlayer();
    }


    /**
     * The peoNumTV check covers calls made before initData has assigned the views. For example, 12
     * applicants with a limit of 32 shows "12/32" after the label.
     */
    public void updateUI(MatchInfoBean mMatchInfoBean) {
        if(mMatchInfoBean!=null && peoNumTV!=null){
            peoNumTV.setText("报名列表  "+peopleBeans.size()+"/"+mMatchInfoBean.jointoplimit);
        }

    }
    /**
     * 获取参赛选手列表
     */
    private void getPlayer(){
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "api-get-match-apply-list");
        jsonObject.put("userid", App.getInstance().getUserBean().getMatchUserid());
        jsonObject.put("matchid", id);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        PostRequest  postRequest = HttpUtils.postRequest(ctx, "http://match.appserver.example/appapi/apply/api-get-match-apply-list");
        postRequest.upJson(JSON.toJSONString(dataMap)).execute(new StringCallbackDefault((BaseActivity)ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try{
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s,  JSONObject.class);
                    // A status of 0 means success. Any other status shows the server's msg as a
                    // toast and leaves the list unchanged.
                    if(baseData.status==0){
                        peopleBeans = JSONUtil.parseArray(baseData.t.getString("applyList"),MatchPlayerBean.class);
                        // A null parse result is replaced by an empty list, so the adapter and the
                        // count both see zero rows.
                        if(peopleBeans==null){
                            peopleBeans = new ArrayList<>();
                        }
                        peopleAdapter.replaceAll(peopleBeans);
                        // The limit comes from the host activity's bean. If that bean has not
                        // loaded yet, the label is left for updateUI to set.
                        if(((MatchInfoActivity)ctx).mMatchInfoBean!=null){
                            peoNumTV.setText("报名列表  "+peopleBeans.size()+"/"+((MatchInfoActivity)ctx).mMatchInfoBean.jointoplimit);
                        }
                    }else{
                        SToastUtils.show(ctx,baseData.msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        });
    }
}
