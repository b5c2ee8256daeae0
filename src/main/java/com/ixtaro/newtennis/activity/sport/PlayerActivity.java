/*
 * Shows the participants of one travel entry, found by the "travelid" extra, and lets the
 * first-listed participant remove the others. getData posts a signed request and refills the
 * shared mBeans list, the count label and the adapter. It also shows the edit toggle only when the
 * current user is the first row and others are present. The isEdit flag, flipped by that toggle,
 * decides what rows draw and what taps and long presses do. A confirmed delete in
 * showDelTravelDialog goes to delTravel, which removes the matching row locally and leaves edit
 * mode once only one row is left.
 */
package com.ixtaro.newtennis.activity.sport;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.TravelParticipantsBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 球友列表
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = PlayerActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // The participant list is fetched for the "travelid" extra; the delete request sends the
        // travelid of the participant's own row.
        travelid = getIntentFromBundle("travelid");
        setStatusBarLightMode();
        // initView must run before getData, because the response callback writes to playCountTV,
        // tb_rtv, mAdapter and mSwipeRecyclerView.
        initView();
        getData();
	}

	private TextView playCountTV;
	private TextView tb_rtv;
	private void initView() {
		setBack();
        playCountTV = findViewById(R.id.playCountTV);
        tb_rtv = findViewById(R.id.tb_rtv);
        tb_rtv.setOnClickListener(this);
        // The edit toggle starts hidden; getData shows it only when the loaded list allows
        // deleting.
        tb_rtv.setVisibility(View.GONE);
		initSwipeRV();
	}
	
    private SwipeRecyclerView mSwipeRecyclerView = null;
    private CommonRecyclerAdapter mAdapter = null;
    private ArrayList<TravelParticipantsBean> mBeans = null;
    /**
     * Sets up the list with one item_player layout per participant. It also wires pull-to-refresh
     * to refetch, with load-more off. Taps open a profile, and long presses offer deletion.
     */
    private void initSwipeRV() {
        mSwipeRecyclerView = findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        //数据列表
        mBeans = new ArrayList<TravelParticipantsBean>();
        mAdapter = new CommonRecyclerAdapter<TravelParticipantsBean>(ctx, R.layout.item_player,mBeans) {
			@Override
			public void onUpdate(BaseAdapterHelper helper, final TravelParticipantsBean item, final int position) {
				ImageView headImg = helper.getView(R.id.headImg);
				//头像地址变化时才重新加载
	            if(!(""+headImg.getTag(R.id.stadiumImg)).equals(item.userImg)){
	            	headImg.setTag(R.id.stadiumImg, item.userImg);
	            	ImageLoaderFactory.displayCircleImage(ctx, item.userImg, headImg);
	            }
				helper.setText(R.id.nameTV, item.nickName);
				// The nameType marker appears on the first row only.
				helper.setVisible(R.id.nameType, position==0);
				// The delete icon shows only in edit mode and never on row 0, so the first
				// participant cannot be offered for deletion this way.
				helper.setVisible(R.id.delIV, (position==0||!isEdit)?false:true);
				helper.setOnClickListener(R.id.delIV, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position captured at bind time only gates the dialog; the delete
						// itself matches rows by the travelid passed here.
						showDelTravelDialog(item.userid,item.travelid,position);
					}
				});
			}
        };
        mSwipeRecyclerView.setAdapter(mAdapter);

        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
            	// The refetch runs 500 ms after the pull, and getData's onAfter then ends the
            	// refresh indicator.
            	new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getData();
					}
				}, 500L);
            }

            @Override
            public void onLoadMore() {
            }
        });
        //item点击事件
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder vh, View view, int position) {
				// In edit mode taps do nothing, so the only row action is the delete icon.
				if(!isEdit){
					TravelParticipantsBean bean = mBeans.get(position);
					Bundle bundle = new Bundle();
					bundle.putString("userid", bean.userid);
					IntentUtil.startActivity(ctx,PersonInfoActivity.class,bundle);
				}
			}
		});
        //item长点击事件
		mAdapter.setOnItemLongClickListener(new CommonRecyclerAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(RecyclerView.ViewHolder vh, View view, int position) {
				// A long press offers deletion only outside edit mode and only when the current
				// user is the first row. It always returns true, marking the press as handled
				// either way.
				if(!isEdit&&mBeans.get(0).userid.equals(App.getInstance().getUserBean().userid)){
					TravelParticipantsBean bean = mBeans.get(position);
					showDelTravelDialog(bean.userid,bean.travelid,position);
				}
				return true;
			}
		});
    }

	
	/**
	 * Does nothing for position 0. Otherwise it shows a two-button dialog whose second button
	 * dismisses it and then calls delTravel; the first button only dismisses.
	 */
	private void showDelTravelDialog(final String userid,final String travelid,final int position) {
		if(position!=0){
	    	final NormalDialog dialog = new NormalDialog(ctx);
	    	dialog.isTitleShow(false)
	                .content("\u662f\u5426\u5220\u9664\u7403\u53cb")
	                .contentGravity(Gravity.CENTER)
	                .showAnim(new ZoomInEnter())
	                .dismissAnim(new ZoomOutExit())
	                .contentTextSize(14)
	                .btnText("\u53d6\u6d88","\u786e\u5b9a")
	                .btnTextColor(ContextCompat.getColor(ctx,R.color.tv_blue),ContextCompat.getColor(ctx,R.color.tv_blue))
	        		.widthScale(0.8f)
	                .show();

	    	// With outside touches and back presses ignored, the dialog closes only through one of
	    	// its two buttons.
	    	dialog.setCanceledOnTouchOutside(false);
	    	dialog.setCancelable(false);
	    	dialog.setOnBtnClickL(
	                new OnBtnClickL() {
	                    @Override
	                    public void onBtnClick() {
	                        //btn_cancel
	                        dialog.dismiss();
	                    }
	                },
	                new OnBtnClickL() {
	                    @Override
	                    public void onBtnClick() {
	                        //btn_ok
	                        dialog.dismiss();
	                        delTravel(travelid,position);
	                    }
	                }
	        );
		}
	}
    
    /**
     * Edit mode flag, read by onUpdate and by the click and long-click listeners. It is toggled in
     * onClick and cleared by delTravel.
     */
    private boolean isEdit;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_rtv:
			// Each tap flips the mode and swaps the button label between two strings. Refresh is
			// disabled while editing so a reload cannot replace rows mid-edit. The full rebind
			// then shows or hides every delete icon.
			isEdit = !isEdit;
			if(isEdit){
				tb_rtv.setText("\u5b8c\u6210");
			}else{
				tb_rtv.setText("\u7f16\u8f91");
			}
			mSwipeRecyclerView.setRefreshEnable(isEdit?false:true);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
    
	
	private String travelid;
	/**
	 * 获取初始数据
	 */
	private void getData() {
		// The biz name and travelid are turned by SignUtils.sortedMapSign into the sorted
		// parameter map that HttpUtils posts.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiGetTravelParticipantsList");
		jsonObject.put("travelid",travelid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://tennis-api.example/api/ydb/stadium/apiGetTravelParticipantsList", dataMap, new StringCallbackDefault(ctx,false) {
			
			@Override
			public void onSuccess(String json, Call call, Response response){
				try {
					// Reads the list under the "travelParticipantsList" key; status 0 means
					// success, and any other status shows the server message.
					BaseData<ArrayList<TravelParticipantsBean>> baseData = BaseDataUtil.getDataList(json,"travelParticipantsList",TravelParticipantsBean.class);
		    		if(baseData.status==0){
		    			playCountTV.setText("\u5171"+baseData.t.size()+"\u4eba");
		        		// mBeans is reassigned to the parsed list, so the click handlers and
		        		// delTravel index into the newly loaded data.
		        		mAdapter.replaceAll(mBeans = baseData.t);
		        		// The toggle appears only with more than one row and the current user
		        		// first. For example, 3 rows led by the user show it, while a single row
		        		// hides it.
		        		if(mBeans.size()>1&&mBeans.get(0).userid.equals(App.getInstance().getUserBean().userid)){
		        			tb_rtv.setVisibility(View.VISIBLE);
		        		}else{
		        			tb_rtv.setVisibility(View.GONE);
		        		}
		    		}else{
		    			SToastUtils.show(ctx,baseData.msg);
				    }
				} catch (Exception e) {
					// A parse or handling error is only printed, and the list keeps its previous
					// contents.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				// Runs once the request has finished, so the refresh spinner stops whatever the
				// outcome.
				mSwipeRecyclerView.complete();
		   }
		});
	}
	
	
	/**
	 * Posts the delete for the given travelid; on status 0 the row is removed locally rather than
	 * by refetching.
	 */
	private void delTravel(final String travelid,final int position ) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiDeleteTravelById");
		jsonObject.put("travelid",travelid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://tennis-api.example/api/ydb/stadium/apiDeleteTravelById", dataMap, new StringCallbackDefault(ctx) {
			
			@Override
			public void onSuccess(String json, Call call, Response response){
				try {
					BaseData baseData = BaseDataUtil.getDataNull(json);
		    		if(baseData.status==0){
		    			// Removes the row of the deleted travelid, so earlier removals cannot shift it onto another row.
		    			for (int i = 0; i < mBeans.size(); i++) {
		    				if (travelid.equals(mBeans.get(i).travelid)) {
		    					mBeans.remove(i);
		    					break;
		    				}
		    			}
		    			// Below two rows there is no one left to delete. Edit mode is reset here
		    			// as in getData: label restored, toggle hidden, refresh enabled. For
		    			// example, deleting from 2 rows leaves 1 and ends editing.
		    			if(mBeans.size()==1){
		    				isEdit = false;
		    				tb_rtv.setText("\u7f16\u8f91");
		    				tb_rtv.setVisibility(View.GONE);
		    				mSwipeRecyclerView.setRefreshEnable(true);
		    			}
		    			// Rebinds the shortened list and recomputes the count label from its size.
		    			mAdapter.replaceAll(mBeans);
		    			playCountTV.setText("\u5171"+mBeans.size()+"\u4eba");
		    		}else{
		    			SToastUtils.show(ctx,baseData.msg);
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
}
