/*
 * Shows the weekly sports ranking for the logged-in user. One signed request returns a single
 * RankBean holding the user's own place plus a ranking list. updateUI fills the fixed header views
 * from that object, and getData builds the adapter rows: the same object first, as a header
 * showing the update time, then the ranking entries. Medal images replace the rank number for the
 * top three, judged by rank value in the header and by row position in the list. An empty view
 * offers a link to the invite screen.
 */
package com.ixtaro.newtennis.activity.sport;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.userinfo.InviteActivity;
import com.ixtaro.newtennis.bean.RankBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.drawablewidget.DrawableTextView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 排行榜
 */
public class RankListActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = RankListActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranklist);
        setStatusBarLightMode(false,R.color.tv_blue,0,false);
        initView();
        getData(false);
	}

	private ImageView headImg,rankIV;
	private DrawableTextView userDT;
	private TextView weekHourTV, rankTV;
	/**
	 * Set by updateUI after the first successful load; while it is null, tapping the user header
	 * does nothing.
	 */
	private RankBean rankBean;
	private void initView() {
		setBack();
		setTopTitle("\u8fd0\u52a8\u6392\u884c\u699c");
		headImg = findViewById(R.id.headImg);
		userDT = findViewById(R.id.userDT);
		rankTV = findViewById(R.id.rankTV);
		rankIV = findViewById(R.id.rankIV);
		weekHourTV = findViewById(R.id.weekHourTV);
		findViewById(R.id.userll).setOnClickListener(this);
		initSwipeRV();
	}
	
    private SwipeRecyclerView mSwipeRecyclerView = null;
    private CommonRecyclerAdapter mAdapter = null;
    private ArrayList<RankBean> mBeans = null;
    private void initSwipeRV() {
        mSwipeRecyclerView = findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        
        // The empty view is handed to SwipeRecyclerView; its orderTV button is handled by this
        // activity's onClick.
        View empty = LayoutInflater.from(ctx).inflate(R.layout.layout_empty_rank, null);
        empty.findViewById(R.id.orderTV).setOnClickListener(this);
        mSwipeRecyclerView.setEmptyView(empty);
        //数据列表
        mBeans = new ArrayList<RankBean>();
        // The layout id 0 is unused because getLayoutResId picks per row: item_rankhead for
        // position 0, item_rank for the rest.
        mAdapter = new CommonRecyclerAdapter<RankBean>(ctx, 0,mBeans) {
        	@Override
            public int getLayoutResId(RankBean item, int position) {
                if (position == 0) {
                    return R.layout.item_rankhead;
                }
                return R.layout.item_rank;
            }
        	
			@Override
			public void onUpdate(BaseAdapterHelper helper, final RankBean item, final int position) {
				if (position == 0) {
                    // Row 0 is the response object itself and shows only its updatetime, formatted
                    // as a date string.
                    helper.setText(R.id.updateTV, "\u6700\u65b0\u66f4\u65b0\u65f6\u95f4"+DateUtil.stamp2Date(item.updatetime,"yyyy-MM-dd HH:mm:ss"));
                }else{
                	ImageView headImg = helper.getView(R.id.headImg);
					ImageLoaderFactory.displayCircleImage(ctx,item.userImg, headImg);
					DrawableTextView userDT = helper.getView(R.id.userDT);
					userDT.setText(item.nickName);
					Drawable drawable = null;
			    	// Gender "0" and "1" pick icons; any other value leaves the drawable null,
			    	// which clears an icon left on a recycled view.
			    	if("0".equals(item.gender)){
			    		drawable = ContextCompat.getDrawable(ctx, R.mipmap.ricon_femal);
			    	}else if("1".equals(item.gender)){
			    		drawable = ContextCompat.getDrawable(ctx, R.mipmap.ricon_male);
			    	}
			    	userDT.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
					helper.setText(R.id.weekHourTV, item.count);
					ImageView rankIV = helper.getView(R.id.rankIV);
					// The number is shown and the medal hidden first, so a recycled row that
					// showed a medal resets before the position checks. Position 1 is the first
					// ranking entry, because row 0 is the header.
					helper.setText(R.id.rankTV, item.rank);
					helper.setVisible(R.id.rankTV, true);
					rankIV.setVisibility(View.GONE);
					if(position==1){
						helper.setVisible(R.id.rankTV, false);
						rankIV.setVisibility(View.VISIBLE);
						rankIV.setImageResource(R.mipmap.ricon_rank1);
					}else if(position==2){
						helper.setVisible(R.id.rankTV, false);
						rankIV.setVisibility(View.VISIBLE);
						rankIV.setImageResource(R.mipmap.ricon_rank2);
					}else if(position==3){
						helper.setVisible(R.id.rankTV, false);
						rankIV.setVisibility(View.VISIBLE);
						rankIV.setImageResource(R.mipmap.ricon_rank3);
					}
		            helper.setOnClickListener(R.id.userll, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(position!=0){
								Bundle bundle = new Bundle();
								bundle.putString("userid", item.userid);
								IntentUtil.startActivity(ctx,PersonInfoActivity.class,bundle);
							}
						}
					});
                }
			}
        };
        mSwipeRecyclerView.setAdapter(mAdapter);

        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
            	new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getData(false);
					}
				}, 500L);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

	
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderTV:
			IntentUtil.startActivity(ctx, InviteActivity.class);
			break;
		case R.id.userll:
			// Opens the logged-in user's own profile, but only once data has loaded.
			if(rankBean!=null){
				Bundle bundle = new Bundle();
				bundle.putString("userid", App.getInstance().getUserBean().userid);
				IntentUtil.startActivity(ctx,PersonInfoActivity.class,bundle);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Stores the bean for the header click and fills the fixed header views. The rank text is
	 * parsed to an int: 1 to 3 show a medal image, anything else shows the text. For example, rank
	 * "7" shows "7" with the image hidden.
	 */
	private void updateUI(RankBean rankBean) {
		this.rankBean = rankBean;
		ImageLoaderFactory.displayCircleImage(ctx,rankBean.userImg, headImg);
		userDT.setText(rankBean.nickName);
		Drawable drawable = null;
    	if("0".equals(rankBean.gender)){
    		drawable = ContextCompat.getDrawable(ctx, R.mipmap.ricon_femal);
    	}else if("1".equals(rankBean.gender)){
    		drawable = ContextCompat.getDrawable(ctx, R.mipmap.ricon_male);
    	}
    	userDT.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
		weekHourTV.setText(rankBean.count);
		int rank = StringUtils.string2Int(rankBean.rank);
		if(rank == 1){
			rankTV.setVisibility(View.GONE);
			rankIV.setVisibility(View.VISIBLE);
			rankIV.setImageResource(R.mipmap.ricon_rank1);
		}else if(rank == 2){
			rankTV.setVisibility(View.GONE);
			rankIV.setVisibility(View.VISIBLE);
			rankIV.setImageResource(R.mipmap.ricon_rank2);
		}else if(rank == 3){
			rankTV.setVisibility(View.GONE);
			rankIV.setVisibility(View.VISIBLE);
			rankIV.setImageResource(R.mipmap.ricon_rank3);
		}else{
			rankTV.setVisibility(View.VISIBLE);
			rankTV.setText(rankBean.rank);
			rankIV.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 获取初始数据
	 */
	private void getData(boolean showdialog) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiGetSportsWeeklyRanking");
		// The ranking is requested for the logged-in user, whose own entry feeds the header views.
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://tennis-api.example/api/ydb/data/apiGetSportsWeeklyRanking", dataMap, new StringCallbackDefault(ctx,showdialog) {
			
			@Override
			public void onSuccess(String json, Call call, Response response){
				try {
					// The response is parsed as a single RankBean, whose ranking field holds the
					// list entries.
					BaseData<RankBean> baseData = BaseDataUtil.getDataObject(json,RankBean.class);
		    		if(baseData.status==0){
		    			updateUI(baseData.t);
		    			// The list is refilled only when the ranking has more than one entry. For
		    			// example, 5 entries give 6 rows (header plus 5), while 0 or 1 entries
		    			// leave the adapter with no rows.
		    			mBeans.clear();
		        		if(baseData.t.ranking.size()>1){
		        			mBeans.add(baseData.t);
		        			mBeans.addAll(baseData.t.ranking);
		        		}
		        		mAdapter.replaceAll(mBeans);
		    		}else{
		    			SToastUtils.show(ctx,baseData.msg);
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				// Ends the refresh indicator after the request finishes.
				mSwipeRecyclerView.complete();
		   }
		});
	}
}
