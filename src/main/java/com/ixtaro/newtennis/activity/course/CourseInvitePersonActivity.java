/*
 * Lists the users invited for one training course, with each one's reward state, using the trainid
 * passed in the launch bundle. initView sets the title, builds the SwipeRecyclerView and an
 * adapter over mBeans, then calls getData. Pull-to-refresh calls getData again after 500 ms, and
 * load-more is switched off. Each successful response replaces the adapter's contents, and onAfter
 * stops the refresh indicator.
 */
package com.ixtaro.newtennis.activity.course;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.TrainInviteBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class CourseInvitePersonActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG=CourseInvitePersonActivity.class.getSimpleName();
	private SwipeRecyclerView mSwipeRecyclerView;
	private CommonRecyclerAdapter<TrainInviteBean.UserListBean> mAdapter;
	/**
	 * The list backing the adapter; it is swapped for the server's list on each successful load.
	 */
	private ArrayList<TrainInviteBean.UserListBean> mBeans;
	
	private String trainid;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_recyclerview);
    	setStatusBarLightMode();
    	
    	trainid=getIntentFromBundle("trainid");
    	
    	initView();
    }
    
    
    private void initView(){
    	setBack();
    	setTopTitle("邀请列表");
    	
    	initSwipeRV();
    	getData();
    }
    
    
    

    @SuppressWarnings("deprecation")
	private void initSwipeRV(){
    	mSwipeRecyclerView=(SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
    	mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
    	// The empty layout is shown in place of the list when there are no rows.
    	View empty=LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null);
    	mSwipeRecyclerView.setEmptyView(empty);
    	
		mBeans=new ArrayList<>();
    	mAdapter=new CommonRecyclerAdapter<TrainInviteBean.UserListBean>(ctx, R.layout.item_courseinviteperson, mBeans) {
			@Override
			public void onUpdate(BaseAdapterHelper helper, TrainInviteBean.UserListBean item, int position) {
				ImageView headIV=helper.getView(R.id.headIV);
				ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headIV);
				helper.setText(R.id.nameTV, item.nickName);
				if("0".equals(item.status)){
					helper.setVisible(R.id.statusTV, true);
					helper.setVisible(R.id.jljTV, false);
					helper.setVisible(R.id.dateTV, false);
				}else{
					helper.setVisible(R.id.statusTV, false);
					helper.setText(R.id.jljTV, "奖励金"+item.expense+"元");
					helper.setVisible(R.id.jljTV, true);
					helper.setVisible(R.id.dateTV, true);
				}
			}
		};
    	mSwipeRecyclerView.setAdapter(mAdapter);
    	// Load-more is off; if onLoadMore still fires, it only calls onNoMore to mark the list as
    	// ended.
    	mSwipeRecyclerView.setLoadMoreEnable(false);//关闭上拉加载更多
    	mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
             @Override
             public void onRefresh() {
                     // The Handler is created on the UI thread, so getData is called on that
                     // thread 500 ms after the pull.
                     new Handler().postDelayed(new Runnable() {
                         @Override
                         public void run() {
                        	 getData();
                         }
                     }, 500);
             }

             @Override
             public void onLoadMore() {
                     mSwipeRecyclerView.onNoMore();
             }
         });
    }
    

	@Override
	public void onClick(View v) {
	}
	
	
	
	
	private void getData(){
		JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTrainInvitationUserList");
        jsonObject.put("trainid",trainid);
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		// Every request from this screen passes false to StringCallbackDefault.
		HttpUtils.requestPostForOkGo(ctx,ctx, "http://api.tennisclub.example/api/ydb/train/apiGetTrainInvitationUserList", dataMap, new StringCallbackDefault(ctx,false) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					// getDataList reads the "userList" field of the response as a list of
					// UserListBean.
					BaseData<ArrayList<TrainInviteBean.UserListBean>> baseData=BaseDataUtil.getDataList(s, "userList", TrainInviteBean.UserListBean.class);
					if(baseData.status==0){
						mBeans=baseData.t;
						// replaceAll swaps the whole contents, so repeated refreshes don't
						// duplicate rows.
						mAdapter.replaceAll(mBeans);
					}else{
						SToastUtils.show(ctx, baseData.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				mSwipeRecyclerView.complete();
			}
		});
	}
	
    
}
