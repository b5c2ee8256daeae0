/*
 * Shows one channel of a tennis story feed, selected by the code argument, as a two-column
 * staggered list of articles inside a sticky nested scroll view with pull-to-refresh and
 * scroll-based paging. initData binds every view, builds the adapters for the side sections and
 * the main list, and then calls getData. getData either loads the article list directly or, for
 * code "617", first fetches a countdown and shows an image until it reaches zero. Some codes also
 * load extra sections: recommended topics and tags for "611", and a rotating strip of featured
 * authors for "612". The fields pageNum, sort and loadMoreing are shared by the scroll listener,
 * the click handler and the network callbacks, and together they decide which page is requested
 * and whether another request may start.
 */
package com.ixtaro.newtennis.fragment.mainadd;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.lzy.okgo.request.PostRequest;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.article.ArticleInfoForPlayActivity;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.activity.article.TopicActivity;
import com.ixtaro.newtennis.activity.article.VipUserInfoActivity;
import com.ixtaro.newtennis.bean.AdBean;
import com.ixtaro.newtennis.bean.ArticleListBean;
import com.ixtaro.newtennis.bean.TopicBean;
import com.ixtaro.newtennis.bean.VipUserBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnHanderBack;
import com.ixtaro.newtennis.net.HttpService;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.AppUpdateUtils;
import com.ixtaro.newtennis.utils.BannerJumpUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.utils.imageload.transformations.RoundedCornersTransformation;
import com.ixtaro.newtennis.view.ScrollRecyclerView;
import com.ixtaro.newtennis.view.VerticalSwipeRefreshLayout;
import com.ixtaro.newtennis.view.footerView.SimpleFooterView;
import com.ixtaro.newtennis.view.tagtextview.TagTextView;
import com.yanzhenjie.recyclerview.swipe.widget.StickyNestedScrollView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Also receives follow and unfollow results through callBack, because it passes itself as the
 * OnHanderBack when calling HttpService.
 */
public class StoryFg extends LazyBaseFragment implements View.OnClickListener, OnHanderBack<String>
{
	public final static String TAG=StoryFg.class.getSimpleName();
	private LinearLayout emptyll;
	private TextView errorTV,orderTV;
	private LinearLayout sortll;
	private TextView sortTime,sortHot;
	private ImageView ctcIV,topIV;

	private VerticalSwipeRefreshLayout VSRefresh;
	private RecyclerView mRecyclerView;
	private CommonRecyclerAdapter<ArticleListBean> mAdapter;
	private ArrayList<ArticleListBean> mBeans;

	/**
	 * pageNum is the 1-based page sent to the list request, and any reload sets it back to 1. sort
	 * is 0 for newest and 1 for hottest, and is switched by the sortTime and sortHot buttons.
	 */
	private int pageNum=1,sort=0;
	/**
	 * Starts at 10 and is overwritten by getCTCDay. Until that request succeeds, the ctcIV click
	 * branch (day<1) therefore does nothing.
	 */
	private int day=10;
	private String code;//频道
	private int loadMoreing=0;//加载更多状态，0 可加载 1，加载中 2，无数据，3，加载失败

	/**
	 * Fallback image heights of 200, 120 and 150 dp, chosen by adapter position when an article
	 * has no width or height. Built in initData because the dp-to-px conversion needs ctx.
	 */
	private int[] ImgHights;
	/**
	 * Countdown images indexed by the day value that getCTCDay has already clamped. Days 1 to 10
	 * use ctcRes[1] to ctcRes[10], and any larger value is reset to 0 and uses ctcRes[0].
	 */
	private int[] ctcRes=new int[]{R.mipmap.ctciv0,R.mipmap.ctciv1,R.mipmap.ctciv2,R.mipmap.ctciv3,R.mipmap.ctciv4,R.mipmap.ctciv5,R.mipmap.ctciv6
			,R.mipmap.ctciv7,R.mipmap.ctciv8,R.mipmap.ctciv9,R.mipmap.ctciv10,R.mipmap.ctciv11};
	/**
	 * The code is stored in the arguments and read back in initData, so it is still available when
	 * the fragment is recreated from its arguments.
	 */
	public static StoryFg newInstance(String code)
	{
		StoryFg fragment=new StoryFg();
		Bundle args = new Bundle();
		args.putString("code", code);
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * 关注返回
     */
	@Override
	public void callBack(int type,int index, String arg) {
		// index is the position that the follow button passed to userDelAtten or userAddAtten, so
		// it points into the three-item slice currently shown, not into mVipBeans. The returned
		// arg becomes the new isfollow value, where "0" renders as followed.
		vipAdapter.getItem(index).isfollow=arg;
		vipAdapter.notifyDataSetChanged();
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fg_storyitem, container, false);
	}
	@Override
	protected void initData()
	{
		// Every other init step depends on this value, so it must be read before getData runs at
		// the end of this method.
		code=getArguments().getString("code");
		ImgHights=new int[]{DensityUtils.dp2px(ctx, 200),DensityUtils.dp2px(ctx, 120),DensityUtils.dp2px(ctx, 150)};
		emptyll=(LinearLayout)getView().findViewById(R.id.emptyll);
		errorTV=(TextView)getView().findViewById(R.id.errorTV);
		orderTV=(TextView)getView().findViewById(R.id.orderTV);
		orderTV.setOnClickListener(this);
		sortll=(LinearLayout)getView().findViewById(R.id.sortll);
		sortTime=(TextView)getView().findViewById(R.id.sortTime);
		sortHot=(TextView)getView().findViewById(R.id.sortHot);
		ctcIV=(ImageView)getView().findViewById(R.id.ctcIV);
		topIV=(ImageView)getView().findViewById(R.id.topIV);
		sortTime.setOnClickListener(this);
		sortHot.setOnClickListener(this);
		ctcIV.setOnClickListener(this);
		topIV.setOnClickListener(this);
		// Matches the initial sort value of 0, so the "newest" button starts highlighted.
		sortTime.setSelected(true);
		initVSRefresh();
		initVipRV();
		initZhuanLanRV();
		initZhuanLanTagRV();
		initSwipeRV();
		// These init calls must run before getData, because the network callbacks write to the
		// adapters and views they create.
		initAnim();
		getData(false);
		// The sort buttons are shown only for channel "615". In every other channel sort stays 0.
		sortll.setVisibility("615".equals(code)?View.VISIBLE:View.GONE);
	}

	/**
	 * Public entry point for the host to reload page 1. The mAdapter check skips the call until
	 * initData has run, and an empty code skips it as well.
	 */
	public void onRefresh(boolean isRefresh) {
		if(mAdapter!=null&&!TextUtils.isEmpty(code))
		{
			pageNum=1;
			getData(isRefresh);
		}
	}

	/**
	 * 点赞,评论回调
     */
	public void storyHanderBack(JSONObject jsonObject) {
		// Applies a like or comment change made elsewhere to every loaded bean with the same
		// tennisnoteid. For "praise" it copies storyStatus and praiseCount, and for "artCommCount"
		// it copies commCount. The list is then pushed back into the adapter in one step.
		if(jsonObject!=null&&mAdapter!=null&&!TextUtils.isEmpty(code))
		{
			String tennisnoteid=jsonObject.getString("tennisnoteid");
			String storyType=jsonObject.getString("storyType");
			for (int i=0;i<mBeans.size();i++)
			{
				if(tennisnoteid.equals(mBeans.get(i).tennisnoteid))
				{
					if("praise".equals(storyType))
					{
						String storyStatus=jsonObject.getString("storyStatus");
						String praiseCount=jsonObject.getString("praiseCount");
						mBeans.get(i).praiseCount=praiseCount;
						mBeans.get(i).isPraise=storyStatus;
					}
					else if("artCommCount".equals(storyType))
					{
						String commCount=jsonObject.getString("commCount");
						mBeans.get(i).commentCount=commCount;
					}
				}
			}
			mAdapter.replaceAll(mBeans);
		}
	}

	private SimpleFooterView footerView;
	private StickyNestedScrollView nesScrollView;
	private void initVSRefresh()
	{
		VSRefresh=(VerticalSwipeRefreshLayout)getView().findViewById(R.id.VSRefresh);
		VSRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), android.R.color.holo_blue_bright),ContextCompat.getColor(getContext(), android.R.color.holo_green_light),
				ContextCompat.getColor(getContext(), android.R.color.holo_orange_light),ContextCompat.getColor(getContext(), android.R.color.holo_red_light));
		VSRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// The reload is posted 300 ms later and always passes isRefresh=false, even though
				// the swipe already shows its own spinner.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						pageNum = 1;
						getData(false);
					}
				}, 300);
			}
		});
		nesScrollView=(StickyNestedScrollView)getView().findViewById(R.id.nesScrollView);
		footerView=(SimpleFooterView)getView().findViewById(R.id.footerView);
		footerView.setOnClickListener(this);
		nesScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				//上拉加载更多
				if (v.getBottom() + scrollY + footerView.getHeight() >= footerView.getBottom() && loadMoreing == 0) {
					loadMoreing = 1;
					pageNum++;
					footerView.onLoadingMore();
					getData(false);
				}
				// The back-to-top button appears only after scrolling more than 500 px.
				topIV.setVisibility(scrollY>500?View.VISIBLE:View.GONE);
			}
		});
	}

	/**************************************************************
	 *                      优质微球名人
	 **************************************************************/
	private ArrayList<VipUserBean> mVipBeans;
	private CommonRecyclerAdapter<VipUserBean> vipAdapter;
	private LinearLayout vipll;
	private void initVipRV()
	{
		vipll=(LinearLayout)getView().findViewById(R.id.vipll);
		getView().findViewById(R.id.changeTV).setOnClickListener(this);
		ScrollRecyclerView vipRV=(ScrollRecyclerView)getView().findViewById(R.id.vipRV);
		vipRV.setFocusable(false);
		vipRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
		// Three cards fill the screen width minus 30 dp. For example, on a 1080 px screen at
		// density 3 this gives (1080-90)/3 = 330 px per card.
		int imgW=(DensityUtils.getScreenWidth(ctx)-DensityUtils.dp2px(ctx, 30))/3;
		final int imgH=DensityUtils.dp2px(ctx, 160);
		int space15=DensityUtils.dp2px(ctx,15);
		vipRV.addItemDecoration(new RecyclerView.ItemDecoration()
		{
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
			{
				// Only the first card gets a 15 dp left inset, and the cards after it sit edge to
				// edge.
				if(parent.getChildLayoutPosition(view)==0)
				{
					outRect.left=space15;
					outRect.right=0;
				}
				else
				{
					outRect.left=0;
					outRect.right=0;
				}
			}
		});
		ArrayList<VipUserBean> vipBeans=new ArrayList<VipUserBean>();
		vipAdapter=new CommonRecyclerAdapter<VipUserBean>(ctx,R.layout.item_storyvip, vipBeans)
		{
			@Override
			public void onUpdate(BaseAdapterHelper zhelper, final VipUserBean item, final int position)
			{
				LinearLayout rootll=zhelper.getView(R.id.rootll);
				rootll.setLayoutParams(new LinearLayout.LayoutParams(imgW, imgH));
				ImageView headIV=zhelper.getView(R.id.headIV);
				ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headIV);
				zhelper.setText(R.id.nameTV, item.nickName);
				// An isfollow value of "0" means the user already follows this author, so the
				// button shows the followed style. Any other value, including null, shows the
				// follow button.
				if("0".equals(item.isfollow))
				{
					zhelper.setText(R.id.addAtten, "已关注");
					zhelper.setBackgroundRes(R.id.addAtten, R.drawable.rectline_blue10);
					zhelper.setTextColorRes(R.id.addAtten, R.color.tv_blue);
				}
				else
				{
					zhelper.setBackgroundRes(R.id.addAtten, R.drawable.rect_bluebg12);
					zhelper.setTextColorRes(R.id.addAtten, R.color.write);
					zhelper.setText(R.id.addAtten, "+ 关注");
				}

				zhelper.setOnClickListener(R.id.addAtten, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The request runs only when the login check passes. Its result comes back
						// through callBack with the same position, and callBack redraws the
						// button.
						if(App.getInstance().isLoadGoLogin(ctx))
						{
							if("0".equals(item.isfollow))
							{
								HttpService.getInstance().userDelAtten((BaseActivity)ctx, position,item.authorid, StoryFg.this);
							}
							else
							{
								HttpService.getInstance().userAddAtten((BaseActivity)ctx, position,item.authorid, StoryFg.this);
							}
						}
					}
				});
			}
		};
		vipRV.setAdapter(vipAdapter);
		vipAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int i)
			{
				Bundle bundle=new Bundle();
				// getItem(i) reads from the three-item slice currently shown, so i is a position
				// within that slice.
				bundle.putString("authorid", vipAdapter.getItem(i).authorid);
				IntentUtil.startActivity(ctx, VipUserInfoActivity.class, bundle);
			}
		});
	}

	/**************************************************************
	 *                      推荐
	 **************************************************************/
	private LinearLayout zhuanlanll;
	private ArrayList<TopicBean> mZhuanLanBeans;
	private CommonRecyclerAdapter<TopicBean> zhuanlanAdapter;
	private void initZhuanLanRV()
	{
		zhuanlanll=(LinearLayout)getView().findViewById(R.id.zhuanlanll);
		ScrollRecyclerView zhuanlanRV=(ScrollRecyclerView)getView().findViewById(R.id.zhuanlanRV);
		zhuanlanRV.setFocusable(false);
		zhuanlanRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
		int space20=DensityUtils.dp2px(ctx,20);
		int space7=DensityUtils.dp2px(ctx,10);
		zhuanlanRV.addItemDecoration(new RecyclerView.ItemDecoration()
		{
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
			{
				// The first item gets a 20 dp left inset, and every later item gets space7 (10 dp)
				// on the left. The last item also gets 10 dp on the right. When the list has only
				// one item, the first branch wins and there is no right inset.
				if(parent.getChildLayoutPosition(view)==0)
				{
					outRect.left=space20;
					outRect.right=0;
				}
				else if(parent.getChildLayoutPosition(view)==parent.getAdapter().getItemCount()-1)
				{
					outRect.left=space7;
					outRect.right=space7;
				}
				else
				{
					outRect.left=space7;
					outRect.right=0;
				}
			}
		});
		mZhuanLanBeans=new ArrayList<TopicBean>();
		zhuanlanAdapter=new CommonRecyclerAdapter<TopicBean>(ctx,R.layout.item_zhuanlan, mZhuanLanBeans)
		{
			@Override
			public void onUpdate(BaseAdapterHelper zhelper, final TopicBean item, int i)
			{
				ImageView imgIV=zhelper.getView(R.id.imgIV);
				ImageLoaderFactory.displayRoundImage(ctx, item.imgUrl, imgIV);
				// optype "7" and "4" get their own colored corner tags. Any other optype hides the
				// tag, which also clears it on recycled views.
				if("7".equals(item.optype))
				{
					zhelper.setBackgroundRes(R.id.tagTV, R.drawable.recthalf_rblue);
					zhelper.setText(R.id.tagTV,"专栏");
					zhelper.setVisible(R.id.tagTV, true);
				}
				else if("4".equals(item.optype))
				{
					zhelper.setBackgroundRes(R.id.tagTV, R.drawable.recthalf_rred);
					zhelper.setText(R.id.tagTV,"活动");
					zhelper.setVisible(R.id.tagTV, true);
				}
				else
				{
					zhelper.setVisible(R.id.tagTV, false);
				}
			}
		};
		zhuanlanRV.setAdapter(zhuanlanAdapter);
		zhuanlanAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
				Bundle bundle=new Bundle();
				// Copies the topic's navigation fields into an AdBean with empty remarks and
				// detail, so it can use the same jump routine as a banner entry.
				AdBean adBean=new AdBean();
				adBean.optype=mZhuanLanBeans.get(position).optype;
				adBean.targetid=mZhuanLanBeans.get(position).targetid;
				adBean.url=mZhuanLanBeans.get(position).url;
				adBean.name=mZhuanLanBeans.get(position).name;
				adBean.remarks="";
				adBean.detail="";
				adBean.isShare=mZhuanLanBeans.get(position).isShare;
				BannerJumpUtil.Jump(ctx, "8号轮播", adBean.optype, adBean.targetid, adBean.url, adBean.name, adBean.remarks, adBean.detail, adBean.isShare);
			}
		});
	}
	/**************************************************************
	 *                      推荐标签
	 **************************************************************/
	private LinearLayout zhuanlanTagll;
	private ArrayList<TopicBean> mZhuanLanTagBeans;
	private CommonRecyclerAdapter<TopicBean> zhuanlanTagAdapter;
	private void initZhuanLanTagRV()
	{
		zhuanlanTagll=(LinearLayout)getView().findViewById(R.id.zhuanlanTagll);
		ScrollRecyclerView tagRV=(ScrollRecyclerView)getView().findViewById(R.id.tagRV);
		tagRV.setFocusable(false);
		tagRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
		final int space20=DensityUtils.dp2px(ctx, 20);
		tagRV.addItemDecoration(new RecyclerView.ItemDecoration()
		{
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
			{
				// Every tag gets a 20 dp left inset, and only the last one also gets a 20 dp right
				// inset so the row ends with a margin.
				outRect.left=space20;
				if(parent.getChildLayoutPosition(view)==parent.getAdapter().getItemCount()-1)
				{
					outRect.right=space20;
				}
				else
				{
					outRect.right=0;
				}
			}
		});
		mZhuanLanTagBeans=new ArrayList<TopicBean>();
		zhuanlanTagAdapter=new CommonRecyclerAdapter<TopicBean>(ctx,R.layout.item_zhuanlantag, mZhuanLanTagBeans)
		{
			@Override
			public void onUpdate(BaseAdapterHelper zhelper, final TopicBean item, int i)
			{
				zhelper.setText(R.id.tagTV, item.name);
				// The badge is hidden first so a recycled view never keeps an earlier badge. type
				// "2" and "1" then show differently colored badges, and other types stay hidden.
				zhelper.setVisible(R.id.hottagTV, false);
				if("2".equals(item.type))
				{
					zhelper.setVisible(R.id.hottagTV, true);
					zhelper.setBackgroundRes(R.id.hottagTV, R.drawable.rect_orangebg7);
					zhelper.setText(R.id.hottagTV,"热");
					zhelper.setTextColor(R.id.hottagTV, Color.parseColor("#ff7a03"));
				}
				else if("1".equals(item.type))
				{
					zhelper.setVisible(R.id.hottagTV, true);
					zhelper.setBackgroundRes(R.id.hottagTV, R.drawable.rect_redbg9);
					zhelper.setText(R.id.hottagTV,"新");
					zhelper.setTextColor(R.id.hottagTV, Color.parseColor("#ff7866"));
				}
			}
		};
		tagRV.setAdapter(zhuanlanTagAdapter);
		zhuanlanTagAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
				Bundle bundle=new Bundle();
				bundle.putString("name", mZhuanLanTagBeans.get(position).name);
				bundle.putString("code", mZhuanLanTagBeans.get(position).code);
				IntentUtil.startActivity(ctx, TopicActivity.class, bundle);
			}
		});
	}

	/**
	 * ———————————————————————————————————————————————————————————————
	 *                       热门文章
	 */
	private void initSwipeRV()
	{
		mRecyclerView = (RecyclerView)getView().findViewById(R.id.recyclerView);
		mRecyclerView.setFocusable(false);
		int space15=DensityUtils.dp2px(ctx, 15);
		int space10=DensityUtils.dp2px(ctx, 10);
		// Side padding of 15 dp combined with setClipToPadding(false) lets the cards scroll under
		// the padding while the first and last cards stay inset.
		mRecyclerView.setPadding(space15, 0, space15, space10);
		mRecyclerView.setClipToPadding(false);
		mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		mBeans=new ArrayList<ArticleListBean>();
		// Column width is the screen width minus 40 dp, halved. On a 1080 px screen at density 3
		// that is (1080-120)/2 = 480 px. Image heights are scaled from this width and capped at
		// 280 dp.
		final int wightW=(DensityUtils.getScreenWidth(ctx)-DensityUtils.dp2px(ctx, 40))/2;
		final int maxImgH=DensityUtils.dp2px(ctx, 280);
		mAdapter=new CommonRecyclerAdapter<ArticleListBean>(ctx,R.layout.item_storynew, mBeans)
		{
			@Override
			public void onUpdate(BaseAdapterHelper helper, final ArticleListBean item, final int position)
			{
				ImageView imgIV=helper.getView(R.id.imgIV);
				ImageView headIV=helper.getView(R.id.headIV),headIV2=helper.getView(R.id.headIV2),
						headIV3=helper.getView(R.id.headIV3),moreIV=helper.getView(R.id.moreIV);
				// Keeps the image's aspect ratio at column width. For example, an 800x600 image
				// gives 480*600/800 = 360 px. A 400x1200 image gives 1440 px and is capped at
				// maxImgH (840 px at density 3). A zero dimension would divide by zero, so those
				// items use the fixed ImgHights instead.
				if(item.width!=0&&item.height!=0)
				{
					int imgH=wightW*item.height/item.width;
					if(imgH>maxImgH)
					{
						imgH=maxImgH;
					}
					imgIV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgH));
				}
				else
				{
					// Without dimensions, positions 0 and 1 use different heights from everyone
					// else, which staggers the first row of the two columns.
					if(position==0)
					{
						imgIV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImgHights[0]));
					}
					else if(position==1)
					{
						imgIV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImgHights[1]));
					}
					else
					{
						imgIV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImgHights[2]));
					}
				}
				ImageLoaderFactory.displayRoundImage(ctx, item.indexImg, imgIV,4,R.mipmap.default_halfround,RoundedCornersTransformation.CornerType.TOP);

				// Recycled views may still show avatars or a name from an earlier item, so
				// everything is hidden before the creator list is examined.
				headIV.setVisibility(View.GONE);headIV2.setVisibility(View.GONE);headIV3.setVisibility(View.GONE);moreIV.setVisibility(View.GONE);
				helper.setVisible(R.id.nameTV,false);
				// The LinkedHashSet removes creators that are equal to an earlier one while
				// keeping first-seen order. The counts below are taken after this step.
				ArrayList list=new ArrayList(new LinkedHashSet(item.createuserList));//去重
				// With one creator, the avatar and nickname are shown. With two or more, up to
				// three avatars are shown without a name, and moreIV appears only when there are
				// more than three.
				if(list.size()==1)
				{
					headIV.setVisibility(View.VISIBLE);
					helper.setText(R.id.nameTV, ((ArticleListBean.User)list.get(0)).nickName);
					helper.setVisible(R.id.nameTV,true);
					ImageLoaderFactory.displayCircleImage(ctx, ((ArticleListBean.User)list.get(0)).headImg,headIV);
				}
				else if(list.size()>1)
				{
					headIV.setVisibility(View.VISIBLE);
					ImageLoaderFactory.displayCircleImage(ctx, ((ArticleListBean.User)list.get(0)).headImg,headIV);
					headIV2.setVisibility(View.VISIBLE);
					ImageLoaderFactory.displayCircleImage(ctx, ((ArticleListBean.User)list.get(1)).headImg,headIV2);
					if(list.size()>=3)
					{
						headIV3.setVisibility(View.VISIBLE);
						ImageLoaderFactory.displayCircleImage(ctx, ((ArticleListBean.User)list.get(2)).headImg,headIV3);
					}
					helper.setVisible(R.id.moreIV, list.size() > 3);
				}

				TagTextView contentTV=helper.getView(R.id.contentTV);
				contentTV.setTagTextSize(12);
				contentTV.setTagTextColor("#666666");
				contentTV.setTagsBackgroundStyle(R.drawable.rectline_gray11);
				// ntype "2" prefixes the title with a tag. Every other ntype shows the plain
				// title.
				if ("2".equals(item.ntype))//2广告
				{
					contentTV.setSingleTagAndContent("广告", item.title);
				} else
				{
					contentTV.setText(item.title);
				}

				ImageView zanIV=helper.getView(R.id.zanIV);
				// isPraise "0" means the current user already likes this item, so the like icon is
				// drawn selected.
				zanIV.setSelected("0".equals(item.isPraise));
				// A count of zero, or one that string2Int cannot read as positive, leaves the
				// label empty instead of showing 0.
				if (StringUtils.string2Int(item.commentCount) > 0)
				{
					helper.setText(R.id.commTV, StringUtils.numFormat(item.commentCount));
				} else
				{
					helper.setText(R.id.commTV, "");
				}

				// Priced items (ntype "4") show the price and use a different like selector. The
				// selector is set in both branches so a recycled view gets the right icon.
				if ("4".equals(item.ntype))//带价格
				{
					helper.setText(R.id.priceTV, "¥" + item.expense);
					helper.setVisible(R.id.priceTV, true);
					helper.setImageResource(R.id.zanIV, R.drawable.artlike_selector);
				} else
				{
					helper.setImageResource(R.id.zanIV, R.drawable.gushi_zanselector2);
					helper.setVisible(R.id.priceTV, false);
				}

				//喜欢数
				if (StringUtils.string2Int(item.praiseCount) > 0)
				{
					helper.setText(R.id.numTV, StringUtils.numFormat(item.praiseCount));
					// A liked count is red for priced items and blue for the rest. An unliked
					// count is gray.
					if ("0".equals(item.isPraise))
					{
						if ("4".equals(item.ntype))
						{
							helper.setTextColor(R.id.numTV, ContextCompat.getColor(ctx, R.color.tv_red));
						} else
						{
							helper.setTextColor(R.id.numTV, ContextCompat.getColor(ctx, R.color.tv_blue));
						}
					} else
					{
						helper.setTextColor(R.id.numTV, ContextCompat.getColor(ctx, R.color.tv_gray666));
					}
				} else
				{
					helper.setText(R.id.numTV, "");
				}

				helper.setOnClickListener(R.id.zanll, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (App.getInstance().isLoadGoLogin(ctx)) {
							// Sends the opposite of the current like state along with the current
							// count. The new state comes back through storyHanderBack, which
							// updates the bean and redraws the list.
							if ("0".equals(item.isPraise)) {//本人已喜欢，取消
								HttpService.getInstance().storyCancelPraise((BaseActivity) ctx, item.tennisnoteid, item.praiseCount,false);
							} else {
								HttpService.getInstance().storyAddPraise((BaseActivity) ctx, item.tennisnoteid, item.praiseCount,false);
							}
						}
					}
				});
				helper.setOnClickListener(R.id.commll, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						// ntype "3" opens the play-style detail screen, and every other type opens
						// the preview detail screen. commType "1" is passed only from the comment
						// button.
						if ("3".equals(mBeans.get(position).ntype)) {
							bundle.putString("tennisnoteid", mBeans.get(position).tennisnoteid);
							bundle.putString("commType", "1");
							IntentUtil.startActivity(ctx, ArticleInfoForPlayActivity.class, bundle);
						} else
						{
							bundle.putString("tennisnoteid", mBeans.get(position).tennisnoteid);
							bundle.putString("commType", "1");
							IntentUtil.startActivity(ctx, ArticlePreInfoActivity.class, bundle);
						}
					}
				});
			}
		};
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int i) {
				Bundle bundle = new Bundle();
				// Same routing as the comment button, but without commType.
				if ("3".equals(mBeans.get(i).ntype)) {
					bundle.putString("tennisnoteid", mBeans.get(i).tennisnoteid);
					IntentUtil.startActivity(ctx, ArticleInfoForPlayActivity.class, bundle);
				} else {
					bundle.putString("tennisnoteid", mBeans.get(i).tennisnoteid);
					IntentUtil.startActivity(ctx, ArticlePreInfoActivity.class, bundle);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.changeTV:
			// Moves to the next slice of three authors. The slice is swapped only in
			// onAnimationEnd, after the 500 ms spin, and updateVipUI wraps pageIndex back to 0
			// when it runs past the end.
			pageIndex++;
			animatorSet.start();
			break;
		case R.id.orderTV:
			// Only the App login check is run for this button.
			if(App.getInstance().isLoadGoLogin(ctx))
			{
			}
			break;
		case R.id.sortTime://最新
			// Changing the sort restarts from page 1 with isRefresh=true. The same reset happens
			// for both sort options.
			pageNum=1;
			sort=0;
			sortTime.setSelected(true);
			sortHot.setSelected(false);
			getData(true);
			break;
		case R.id.sortHot://最热
			pageNum=1;
			sort=1;
			sortTime.setSelected(false);
			sortHot.setSelected(true);
			getData(true);
			break;
		case R.id.topIV://置顶
			nesScrollView.setScrollY(0);
			break;
		case R.id.footerView://加载失败后重试
			// Retries only after a failed load (state 3). pageNum is not changed, so the same page
			// that failed is requested again.
			if(loadMoreing==3)
			{
				getData(true);
			}
			break;
		case R.id.ctcIV://倒计时图片
			// The update check runs only when the countdown has reached zero or below, or when
			// getCTCDay reset a day value above 10 to 0.
			if (day<1){
				AppUpdateUtils updateUtils = new AppUpdateUtils(ctx,(BaseActivity) ctx,true);
				updateUtils.updateVersion(true);
			}
			break;
		}
	}

	/**
	 * Routes all loads. Channel "617" must pass the countdown check first, and getCTCDay calls
	 * getData2 only when the countdown is over.
	 */
	private void getData(boolean isRefresh)
	{
		if("617".equals(code)){
			getCTCDay(isRefresh);
		}else{
			getData2(isRefresh);
		}
	}

	private void getData2(boolean isRefresh)
	{
		// In channel "610", a user who is not logged in sees the empty layout with a login prompt
		// and no request is sent. The refresh spinner is stopped here because no callback will
		// stop it.
		if ("610".equals(code)&&!App.getInstance().isLoad())//未登陆
		{
			footerView.setVisibility(View.GONE);
			emptyll.setVisibility(View.VISIBLE);
			orderTV.setText("立即登录");
			VSRefresh.setRefreshing(false);
			return;
		}
		// These side-section loads run at the same time as the article request, on every reload
		// and on every load-more page.
		if("611".equals(code))
		{
			getZhuanLan();
		}
		if("612".equals(code))
		{
			getVipUser();
		}
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("biz","apiGetTennisNotesList");
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
		jsonObject.put("code",code);
		jsonObject.put("pageNum",""+pageNum);
		// Each request asks for 50 items. The success handler uses the returned count to decide
		// whether more pages remain.
		jsonObject.put("pageSize","50");
		jsonObject.put("sort",sort);
		SortedMap<String, String> dataMap=SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/tennisNote/apiGetTennisNotesList", dataMap, new StringCallbackDefault((BaseActivity)ctx,isRefresh)
		{
			@Override
			public void onSuccess(String result, Call call, Response response)
			{
				try
				{
					BaseData<ArrayList<ArticleListBean>> baseData=BaseDataUtil.getDataList(result, "tennisNoteList",ArticleListBean.class);
					if(baseData.status==0)
					{
						// Page 1 replaces mBeans with the returned list, and later pages append to
						// it. Either way the adapter receives the full accumulated list.
						if(pageNum==1)
						{
							mBeans=baseData.t;
						}
						else
						{
							mBeans.addAll(baseData.t);
						}
						mAdapter.replaceAll(mBeans);

						// More than 15 results re-enables scroll paging (state 0). Otherwise the
						// state becomes 2 and the footer reports the bottom of the list. For
						// example, a full page of 50 keeps paging, while 12 stops it.
						if(baseData.t.size()>15)
						{
							loadMoreing=0;
							footerView.onLoadingMore();
						}
						else
						{
							loadMoreing=2;
							footerView.onNoMore("已到底部");
						}

						// The empty layout depends on the total number of loaded items, not on the
						// size of the last page.
						if(mBeans.size()==0)
						{
							footerView.setVisibility(View.GONE);
							orderTV.setVisibility(View.GONE);
							emptyll.setVisibility(View.VISIBLE);
						}
						else
						{
							footerView.setVisibility(View.VISIBLE);
							emptyll.setVisibility(View.GONE);
							orderTV.setVisibility(View.GONE);
						}
					}
					else
					{
						// A non-zero status sets state 3, so a tap on the footer retries the same
						// page. The failure message from the server is shown as a toast.
						loadMoreing=3;
						footerView.onNoMore("加载失败");
						SToastUtils.show(ctx, baseData.msg);
					}
				}
				catch (Exception e)
				{
					loadMoreing=3;
					footerView.onNoMore("加载失败");
					e.printStackTrace();
				}
			}
			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				// Stops the pull-to-refresh spinner once the request finishes, whether it
				// succeeded or failed.
				VSRefresh.setRefreshing(false);
			}
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				// A network error also sets state 3, which unlocks the footer retry instead of
				// scroll paging.
				loadMoreing=3;
				footerView.onNoMore("加载失败");
			}
		});
	}

	public void getVipUser()
	{
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("biz","apiGetAuthorList");
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
		SortedMap<String, String> dataMap=SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/tennisNote/apiGetAuthorList", dataMap, new StringCallbackDefault((BaseActivity)ctx,false)
		{
			@Override
			public void onSuccess(String result, Call call, Response response)
			{
				try
				{
					BaseData<ArrayList<VipUserBean>> baseData=BaseDataUtil.getDataList(result, "authorList", VipUserBean.class);
					if(baseData.status==0)
					{
						// Keeps the full author list and shows the slice for the current
						// pageIndex.
						mVipBeans=baseData.t;
						updateVipUI();
					}
					else
					{
						SToastUtils.show(ctx, baseData.msg);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public void getZhuanLan()
	{
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("biz","apiGetHotTopicAndRecommendList");
		SortedMap<String, String> dataMap=SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/tennisNote/apiGetHotTopicAndRecommendList", dataMap, new StringCallbackDefault((BaseActivity)ctx,false)
		{
			@Override
			public void onSuccess(String result, Call call, Response response)
			{
				try
				{
					BaseData<JSONObject> baseData= BaseDataUtil.getDataObject(result, JSONObject.class);
					if(baseData.status==0)
					{
						JSONObject dataJO=baseData.t;
						// Topics and tags come from two arrays in one response. A missing array is
						// replaced by an empty list, so the size checks below cannot fail, and
						// each section is hidden when its list is empty.
						mZhuanLanBeans=JSONUtil.parseArray(dataJO.getString("findProfileList"), TopicBean.class);
						if(mZhuanLanBeans==null)
						{
							mZhuanLanBeans=new ArrayList<TopicBean>();
						}
						mZhuanLanTagBeans=JSONUtil.parseArray(dataJO.getString("categoryList"), TopicBean.class);
						if(mZhuanLanTagBeans==null)
						{
							mZhuanLanTagBeans=new ArrayList<TopicBean>();
						}
						zhuanlanAdapter.replaceAll(mZhuanLanBeans);
						zhuanlanTagAdapter.replaceAll(mZhuanLanTagBeans);
						zhuanlanll.setVisibility(mZhuanLanBeans.size()>0?View.VISIBLE:View.GONE);
						zhuanlanTagll.setVisibility(mZhuanLanTagBeans.size()>0?View.VISIBLE:View.GONE);
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}



	/**************************************************************
	 *                      动画刷新名人列表
	 *************************************************************/
	private ImageView changeIV;
	private AnimatorSet animatorSet;
	private int pageIndex=0;
	private void initAnim()
	{
		changeIV=(ImageView)getView().findViewById(R.id.changeIV);
		animatorSet=new AnimatorSet();
		// A 500 ms accelerating 360-degree spin of the change icon. Its end listener is what
		// actually swaps the shown authors.
		animatorSet.setDuration(500);
		//ofFloat(object,属性，起始值，结束值)
		animatorSet.playTogether(ObjectAnimator.ofFloat(changeIV,"rotation",0.0f,360.0f));
		animatorSet.setInterpolator(new AccelerateInterpolator());
		animatorSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator) {}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				updateVipUI();
			}

			@Override
			public void onAnimationCancel(Animator animator) {}

			@Override
			public void onAnimationRepeat(Animator animator) {}
		});
	}
	private void updateVipUI()
	{
		ArrayList<VipUserBean> beans=new ArrayList<VipUserBean>();
		// Wraps to the first slice once pageIndex*3 passes the end. For example, with 7 authors,
		// pages 0, 1 and 2 show items 0-2, 3-5 and 6, and pageIndex 3 (9 >= 7) resets to 0.
		if(pageIndex*3>=mVipBeans.size())
		{
			pageIndex=0;
		}
		for(int i=pageIndex*3;i<pageIndex*3+3&&i<mVipBeans.size();i++)
		{
			beans.add(mVipBeans.get(i));
		}
		vipAdapter.replaceAll(beans);
		// The whole author section is hidden when the slice is empty.
		vipll.setVisibility(beans.size()>0?View.VISIBLE:View.GONE);
	}


	/**
	 * 倒计时天数
	 */
	private void getCTCDay(boolean isRefresh) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiGetCountdown");
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		// Builds the request directly with params and execute instead of going through
		// requestPostForOkGo.
		PostRequest postRequest = ((PostRequest) HttpUtils.postRequest(ctx, "http://api.example/api/ydb/data/apiGetCountdown"));
		postRequest.params(dataMap);
		postRequest.execute(new StringCallbackDefault((BaseActivity) ctx,isRefresh){
				@Override
				public void onSuccess(String s, Call call, Response response) {
					try
					{
						BaseData baseData = BaseDataUtil.getDataString(s,"days");
						if (baseData.status == 0)
							{
							// A value below 1 hides the countdown image, shows the list and loads
							// it through getData2, which then stops the spinner. Otherwise the
							// image is shown and the spinner is stopped here.
							day = StringUtils.string2Int(baseData.info);
							if (day < 1) {//显示列表
								ctcIV.setVisibility(View.GONE);
								nesScrollView.setVisibility(View.VISIBLE);
								getData2(isRefresh);
							} else {//显示图片
								ctcIV.setVisibility(View.VISIBLE);
								nesScrollView.setVisibility(View.GONE);
								// Values above 10 become 0 and use ctcRes[0]. Because day is now
								// 0, the ctcIV click branch that checks for day<1 also becomes
								// active.
								if(day>10){
									day=0;
								}
								ctcIV.setImageResource(ctcRes[day%11]);
								VSRefresh.setRefreshing(false);
							}
						}
						else
							{
							VSRefresh.setRefreshing(false);
							SToastUtils.show(ctx, baseData.msg);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				VSRefresh.setRefreshing(false);
			}
		});
	}


}
