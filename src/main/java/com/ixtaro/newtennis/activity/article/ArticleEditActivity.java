/*
 * Screen for composing an article as an ordered list of photo and text items, with a title, topic
 * tags, an optional match and one cover photo. On create it reads a JSON draft from shared
 * preferences: a draft saved by the current user is restored directly when type is "1", or after
 * the user confirms in a dialog; otherwise the multi-image picker opens at once. Child screens for
 * text, photo, topics and match selection report back through onActivityResult, each using one
 * number as both request and result code. mBeans and fengMianIndex are shared state, and code that
 * removes, swaps or appends items adjusts the cover index so the adapter can mark the same item.
 * Leaving offers to clear or save the draft unless nothing has been entered.
 */
package com.ixtaro.newtennis.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.playscore.ScoreActivity;
import com.ixtaro.newtennis.adapter.DragTouchAdapter;
import com.ixtaro.newtennis.bean.ArticleBean;
import com.ixtaro.newtennis.bean.NoteTypeBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.view.CustomPopWindow;
import com.ixtaro.newtennis.view.dialog.SelectCacheDialog;
import com.ixtaro.newtennis.view.itemdecoration.SpaceItemDecoration2;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 编辑
 */
public class ArticleEditActivity extends BaseActivity implements View.OnClickListener {

	/** The Constant TAG. */
	public static final String TAG = ArticleEditActivity.class.getSimpleName();

	/** The recycler_view. */
	private SwipeMenuRecyclerView recycler_view;

	/** The m adapter. */
	private DragTouchAdapter mAdapter;

	/** The m beans. */
	private ArrayList<ArticleBean> mBeans;

	/** The max img count. */
	private int maxImgCount = 20;

	/** The title et. */
	private EditText titleET;

	/** The play name tv. */
	private TextView playNameTV;




	/** The swich iv. */
	private ImageView swichIV;

	/** The play ll1 and play ll2. */
	private LinearLayout playll1, playll2;

	/** The code. */
	private String code = "";

	/** The name. */
	private String name = "";

	/** The type. */
	private String type;

	/** The check index. 选中的照片index */
	private int checkIndex = -1;

	/** The feng mian index. 封面图的index */
	private int fengMianIndex = -1;
	
	/**
	 * Id of the chosen match; empty means none was picked, which canJumpShowSelect treats as
	 * nothing to save.
	 */
	private String activityid = "";
	/**
	 * "0" shows playll1, "1" shows playll2, and any other value, including this default, hides
	 * both.
	 */
	private String fightRecord = "-1";
	
	/**
	 * Topic tags chosen so far; they are exchanged with TopicTagListActivity and stored in the
	 * draft as a JSON string.
	 */
	private ArrayList<NoteTypeBean> mTopicBeans;
	private TextView topicTagTV;
	/**
	 * The constant REQUEST_CODE_SELECT.
	 */
	public static final int REQUEST_CODE_SELECT = 100;

	/**
	 * The constant REQUEST_CODE_PREVIEW.
	 */
	public static final int REQUEST_CODE_PREVIEW = 101;

	/**
	 * The constant REQUEST_CODE_SINGLESELECT.
	 */
	public static final int REQUEST_CODE_SINGLESELECT = 102;

	/**
	 * code, name and type come from the launching bundle. A non-empty name seeds one topic tag in
	 * setDefData, and type "1" means the draft is opened without asking.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The enter transition is set before super.onCreate so the screen slides up from the
		// bottom.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articleedit);
		setStatusBarLightMode();
		code = getIntentFromBundle("code");
		name = getIntentFromBundle("name");
		type = getIntentFromBundle("type");
		initView();
	}

	/**
	 * Inits the view.
	 */
	private void initView() {
		View backImg = findViewById(R.id.tb_backiv_);
		backImg.setOnClickListener(this);
		setTopTitle("编辑");
		TextView rightTV = (TextView) findViewById(R.id.tb_rtv);
		rightTV.setText("预览");
		rightTV.setVisibility(View.VISIBLE);
		rightTV.setOnClickListener(this);
		rightTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));

		titleET = (EditText) findViewById(R.id.titleET);
		playNameTV = (TextView) findViewById(R.id.playNameTV);
		topicTagTV = (TextView) findViewById(R.id.topicTagTV);
		playll1 = (LinearLayout) findViewById(R.id.playll1);
		playll2 = (LinearLayout) findViewById(R.id.playll2);

		swichIV = (ImageView) findViewById(R.id.swichIV);
		swichIV.setOnClickListener(this);

		findViewById(R.id.toRecordTV).setOnClickListener(this);
		findViewById(R.id.topicll).setOnClickListener(this);

		// Must run before the draft branch below, because it creates mBeans and mAdapter, which
		// setCacheData and setDefData both use.
		initSwipeRV();
		findViewById(R.id.selectPlayll).setOnClickListener(this);
		findViewById(R.id.addll).setOnClickListener(this);
		
		// Created here so that setDefData can add a tag to it; setCacheData replaces it with the
		// stored list.
		mTopicBeans = new ArrayList<>();
		// With no draft the default "{}" parses to an object without a userid, so hasCache returns
		// false.
		String cache = SPUtils.getInstance(ctx).getString("articleData", "{}");
		JSONObject jsonObject = JSONUtil.parseObject(cache, JSONObject.class);
		// type "1" restores the draft without a prompt. Any other type asks first. Without a
		// draft, defaults are applied, plus a toast when the caller expected a draft.
		if (hasCache(jsonObject)) {
			if ("1".equals(type)) {
				setCacheData(jsonObject);
			} else {
				//选择是否读取缓存
				showDialog(jsonObject);
			}
		} else {
			setDefData();
			if ("1".equals(type)) {
				SToastUtils.show(ctx, "您还没有草稿待编辑");
			}
		}
	}

	/**
	 * Checks for cache.
	 *
	 * @param jsonObject the json object
	 * @return true, if successful
	 */
	private boolean hasCache(JSONObject jsonObject) {
		// A draft counts only if its userid equals the logged-in user's. A missing userid yields
		// null and the equals call throws, which is caught and reported as no draft.
		if (jsonObject != null) {
			try {
				String userid = jsonObject.getString("userid");
				if (userid.equals(App.getInstance().getUserBean().userid)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * Sets the cache data.
	 *
	 * @param jsonObject the new cache data
	 */
	private void setCacheData(JSONObject jsonObject) {
		// Reads the keys written by saveCacheData. An exception stops restoring partway, so fields
		// after the failing one keep their earlier values.
		try {
			String title = jsonObject.getString("title");
			titleET.setText(title);
			titleET.setSelection(titleET.length());
			// A missing or unparsable list becomes an empty one, so later size() calls cannot
			// fail.
			mBeans = JSONUtil.parseArray(jsonObject.getString("articleBeans"), ArticleBean.class);
			if (mBeans == null) {
				mBeans = new ArrayList<ArticleBean>();
			}
			boolean showRecord = jsonObject.getBooleanValue("showRecord");
			activityid = jsonObject.getString("activityid");
			fightRecord = jsonObject.getString("fightRecord");
			String activityTitle = jsonObject.getString("activityTitle");
			playNameTV.setText(activityTitle);
			swichIV.setSelected(showRecord);
			// Same visibility mapping as the match result in onActivityResult.
			if("0".equals(fightRecord)){
				playll1.setVisibility(View.VISIBLE);
				playll2.setVisibility(View.GONE);
			}else if("1".equals(fightRecord)){
				playll1.setVisibility(View.GONE);
				playll2.setVisibility(View.VISIBLE);
			}else{
				playll1.setVisibility(View.GONE);
				playll2.setVisibility(View.GONE);
			}
			code = jsonObject.getString("code");

			fengMianIndex = jsonObject.getIntValue("fengMianIndex");
			mTopicBeans = JSONUtil.parseArray(jsonObject.getString("topicList"), NoteTypeBean.class);
			if (mTopicBeans == null) {
				mTopicBeans = new ArrayList<NoteTypeBean>();
			}
			// Tag names are joined with four spaces, so ["A","B"] shows as "A    B" with no
			// trailing gap.
			StringBuilder stringBuffer = new StringBuilder();
			for (int i = 0; i < mTopicBeans.size(); i++) {
				stringBuffer.append(mTopicBeans.get(i).name);
				if (i < mTopicBeans.size() - 1) {
					stringBuffer.append("    ");
				}
			}
			topicTagTV.setText(stringBuffer.toString());

			// The adapter receives the cover index along with the list so it can mark the cover
			// item.
			mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the def data.
	 */
	private void setDefData() {
		// 打开选择,本次允许选择的数量
		ImagePicker.getInstance().setSelectLimit(maxImgCount - mBeans.size());
		// 裁剪
		ImagePicker.getInstance().setCrop(false);
		// 多选
		ImagePicker.getInstance().setMultiMode(true);
		// The picker may return at most the remaining slots, 20 minus the current items, which is
		// 20 on a fresh screen. The result arrives under REQUEST_CODE_SELECT.
		Intent intent1 = new Intent(ctx, ImageGridActivity.class);
		startActivityForResult(intent1, REQUEST_CODE_SELECT);
		// A topic passed in by the caller becomes the first tag, built from the launch code and
		// name.
		if (!TextUtils.isEmpty(name)){
			NoteTypeBean bean = new NoteTypeBean();
			bean.code = code;
			bean.name = name;
			mTopicBeans.add(bean);
			topicTagTV.setText(name);
		}
	}

	/**
	 * Show dialog.
	 *
	 * @param jsonObject the json object
	 */
	private void showDialog(final JSONObject jsonObject) {
		// The dialog cannot be cancelled or dismissed by an outside touch, so one button must be
		// chosen. "Discard" starts fresh through setDefData but leaves the stored draft in place.
		// "Continue" restores it.
		final NormalDialog dialog = new NormalDialog(ctx);
		dialog.isTitleShow(false)
		.content("你有一份草稿待处理！").contentGravity(Gravity.CENTER)
		.showAnim(new ZoomInEnter()).dismissAnim(new ZoomOutExit())
		.contentTextSize(14f)
		.btnText("放弃编辑", "继续完成")
		.btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
		.widthScale(0.8f)
		.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				setDefData();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				setCacheData(jsonObject);
			}
		});
	}

	/**
	 * Gets the first photo index.
	 *
	 * @return the first photo index
	 */
	private int getFirstPhotoIndex() {
		// Index of the first item with an image path, or -1 if there is none. Used to pick a new
		// cover after the old one is removed.
		for (int i = 0; i < mBeans.size(); i++) {
			if (!TextUtils.isEmpty(mBeans.get(i).imgPath)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Walks backwards so that removing an item does not shift indices still to be visited. The
	 * slot at checkIndex is spared. Example: [text, empty, photo] with cover 2 removes index 1,
	 * and the cover becomes 1.
	 */
	private void deleltEmpty(){
		for (int i = mBeans.size()-1; i >= 0; i--) {
			if(i!=checkIndex&&TextUtils.isEmpty(mBeans.get(i).imgPath)&&TextUtils.isEmpty(mBeans.get(i).content)){
				mBeans.remove(i);
				if (i < fengMianIndex) {
					fengMianIndex--;
				}
				if (i < checkIndex) {
					checkIndex--;
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		// Each time the screen returns to the foreground, items with neither text nor image are
		// dropped and the list is redrawn.
		super.onRestart();
		deleltEmpty();
		mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);
	}

	/**
	 * Inits the swipe rv.
	 */
	private void initSwipeRV() {
		// Creates the list and adapter. Adapter clicks carry a type: 0 delete, 1 photo item, 2
		// text item.
		recycler_view = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);
		recycler_view.setLayoutManager(new LinearLayoutManager(ctx));
		recycler_view.addItemDecoration(new SpaceItemDecoration2(ctx).setSpace(8).setSpaceColor(0XFFEEEEEE));
		mBeans = new ArrayList<ArticleBean>();
		mAdapter = new DragTouchAdapter(ctx, recycler_view);
		mAdapter.setOnItemClickListener(new OnItemClickListener<ArticleBean>() {

			@Override
			public void onItemClick(int clickType, int currentP, ArticleBean articleBean) {
				// Deleting an item before the cover shifts fengMianIndex down by one.
				if (clickType == 0) {//点击了删除按钮
					// When the cover itself is removed, the next cover is the first remaining
					// photo, or -1 if none is left, which then blocks preview.
					mBeans.remove(currentP);
					if (fengMianIndex == currentP) {//封面图被删掉
						fengMianIndex = getFirstPhotoIndex();
					} else if (currentP < fengMianIndex) {
						fengMianIndex--;
					}
					mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);
				} else if (clickType == 1) {//点击了照片item
					if (TextUtils.isEmpty(articleBean.imgPath)) {//点击了添加图片
						// Remembers the empty slot, so the single-pick result and deleltEmpty both
						// know which item is waiting for an image.
						checkIndex = currentP;
						// 打开选择,本次允许选择的数量
						ImagePicker.getInstance().setSelectLimit(1);
						// 裁剪
						ImagePicker.getInstance().setCrop(false);
						// 单选
						ImagePicker.getInstance().setMultiMode(false);
						Intent intent1 = new Intent(ctx, ImageGridActivity.class);
						startActivityForResult(intent1, REQUEST_CODE_SINGLESELECT);
					} else {
						// The photo editor gets the position, the path and whether the item is the
						// cover. It returns under 12 with the same keys.
						Bundle bundle = new Bundle();
						bundle.putInt("position", currentP);
						bundle.putString("imgPath", articleBean.imgPath);
						bundle.putBoolean("isFengMian", currentP == fengMianIndex);
						IntentUtil.startActivityForResult(ctx, ArticleEditPhotoActivity.class, 12, bundle);
					}
				} else if (clickType == 2) {//点击了文本item
					// The text editor returns the edited content and the position under code 11.
					Bundle bundle = new Bundle();
					bundle.putInt("position", currentP);
					bundle.putString("content", articleBean.content);
					IntentUtil.startActivityForResult(ctx, ArticleEditContentActivity.class, 11, bundle);
				}
			}
		});
		recycler_view.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);
		recycler_view.setOnItemMoveListener(new OnItemMoveListener() {
			@Override
			public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
				// Items can only be dragged onto items of the same view type.
				if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
					return false;
				}
				int fromPosition = srcHolder.getAdapterPosition();
				int toPosition = targetHolder.getAdapterPosition();
				// A swap moves only two elements, so the cover index changes only if it is one of
				// them. Example: moving 2 to 3 with the cover at 3 puts the cover at 2.
				Collections.swap(mBeans, fromPosition, toPosition);
				if (fengMianIndex == fromPosition) {
					fengMianIndex = toPosition;
				} else if (fengMianIndex == toPosition) {
					fengMianIndex = fromPosition;
				}
				// The move notification animates the drag, and the full refresh passes the updated
				// cover index to the adapter.
				mAdapter.notifyItemMoved(fromPosition, toPosition);
				mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);

				return true;
			}

			@Override
			public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

			}

		});

		recycler_view.setOnItemStateChangedListener(new OnItemStateChangedListener() {
			@Override
			public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// System back takes the same path as the toolbar back arrow.
		showSelect();
	}

	/**
	 * Can jump show select.
	 *
	 * @return true, if successful
	 */
	private boolean canJumpShowSelect() {
		// True only when the trimmed title is blank, no match or topic code is set, and there are
		// no items and no tags. A code passed in at launch therefore always leads to the save
		// prompt.
		String title = titleET.getText().toString().trim();
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(activityid) && TextUtils.isEmpty(code)
				&& mBeans.size() <= 0 && mTopicBeans.size() <= 0) {
			return true;
		}
		return false;

	}

	/**
	 * Show select.
	 */
	private void showSelect() {
		// Option 0 removes the stored draft and any other option saves the current state. Both
		// close the screen after 500 ms.
		if (canJumpShowSelect()) {
			finish();
		} else {
			new SelectCacheDialog(ctx, new OnItemClickListener<String>() {
				@Override
				public void onItemClick(int clickType, int currentP, String s) {
					if (currentP == 0) {//点击清除按钮,清除本地草稿缓存
						SPUtils.getInstance(ctx).remove("articleData");
						postDelayFinish(500);
					} else {//保存在本地
						saveCacheData();
						postDelayFinish(500);
					}
				}
			}).show();
		}
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden before any action, and a fresh bundle is filled for whichever
		// screen is opened.
		KeyboardUtils.hideSoftInput(ctx);
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.topicll:
			// The current tags go to the list screen as JSON, and the edited list comes back under
			// code 13.
			bundle.putString("topicList",JSONUtil.toJSON(mTopicBeans));
			IntentUtil.startActivityForResult(ctx, TopicTagListActivity.class, 13, bundle);
			break;
		case R.id.tb_backiv_:
			showSelect();
			break;

		case R.id.tb_rtv://预览
			// Preview needs a non-empty title, at least one item and a cover. A cover of -1 means
			// no photo has been chosen.
			String title = titleET.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				SToastUtils.show(ctx, "标题不能为空");
				return;
			}
			if (mBeans.size() == 0) {
				SToastUtils.show(ctx, "还未添加图文");
				return;
			}
			if (fengMianIndex == -1) {
				SToastUtils.show(ctx, "请选择图片");
				return;
			}
			// Preview gets the draft's fields except the match title, fightRecord and userid.
			bundle.putSerializable("articleBeans", mBeans);
			bundle.putBoolean("showRecord", swichIV.isSelected());
			bundle.putString("activityid", activityid);
			bundle.putInt("fengMianIndex", fengMianIndex);
			bundle.putString("title", title);
			bundle.putString("code", code);
			bundle.putString("topicList",JSONUtil.toJSON(mTopicBeans));
			IntentUtil.startActivity(ctx, ArticlePreviewActivity.class, bundle);
			break;

		case R.id.swichIV://开关回顾比分
			// The selected state of the switch is the "show score review" flag, which is saved in
			// the draft and sent to preview.
			swichIV.setSelected(swichIV.isSelected() ? false : true);
			break;

		case R.id.selectPlayll:
			bundle.putString("activityid",activityid);
			IntentUtil.startActivityForResult(ctx, SelectPlayActivity.class, 10, bundle);
			break;

		case R.id.toRecordTV:
			bundle.putString("activityid",activityid);
			IntentUtil.startActivity(ctx, ScoreActivity.class, bundle);
			break;

		case R.id.addll:
			// The limit of 20 counts text and photo items together.
			if (mBeans.size() >= maxImgCount) {
				SToastUtils.show(ctx, "最多添加20项");
				return;
			}
			showPopBottom(findViewById(R.id.addIV));
			break;
		case R.id.pop_photo:
			// Acts only while the popup is visible. The picker limit is the slots left, so 15
			// items allow 5 more images.
			if (popWindow != null && popWindow.getPopupWindow().isShowing()) {
				popWindow.onDismiss();
				// 打开选择,本次允许选择的数量
				ImagePicker.getInstance().setSelectLimit(maxImgCount - mBeans.size());
				// 裁剪
				ImagePicker.getInstance().setCrop(false);
				// 多选
				ImagePicker.getInstance().setMultiMode(true);
				Intent intent1 = new Intent(ctx, ImageGridActivity.class);
				startActivityForResult(intent1, REQUEST_CODE_SELECT);
			}
			break;
		case R.id.pop_text:
			if (popWindow != null && popWindow.getPopupWindow().isShowing()) {
				popWindow.onDismiss();
				// A blank item is appended first, so the editor can be given its index, size - 1,
				// and write the text back there under code 11.
				mBeans.add(new ArticleBean());
				mAdapter.notifyDataSetChanged(mBeans);
				bundle.putInt("position", mBeans.size() - 1);
				bundle.putString("content", "");
				IntentUtil.startActivityForResult(ctx, ArticleEditContentActivity.class, 11, bundle);
			}
			break;
		}
	}

	@Override
	public void finish() {
		// Every path that closes the screen, including the delayed finish after the save prompt,
		// plays the slide-down exit.
		super.finish();
		overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
	}

	/**
	 * Save cache data.
	 */
	private void saveCacheData() {
		// The keys mirror those read by setCacheData. Storing the userid lets hasCache ignore
		// drafts from other accounts. Only one "articleData" entry exists, so saving replaces any
		// earlier draft.
		JSONObject jsonObject = new JSONObject();
		String title = titleET.getText().toString().trim();
		jsonObject.put("title", title);
		jsonObject.put("articleBeans", JSONUtil.toJSON(mBeans));
		jsonObject.put("showRecord", swichIV.isSelected());
		jsonObject.put("activityid", activityid);
		jsonObject.put("fightRecord", fightRecord);
		jsonObject.put("activityTitle", playNameTV.getText().toString());
		jsonObject.put("fengMianIndex", fengMianIndex);
		jsonObject.put("code", code);
		jsonObject.put("topicList",JSONUtil.toJSON(mTopicBeans));
		jsonObject.put("userid", App.getInstance().getUserBean().userid);

		SPUtils.getInstance(ctx).putString("articleData", jsonObject.toJSONString());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is checked on its own. Code 10 carries the chosen match, its title and
		// fightRecord, which decides which score row is shown.
		if (requestCode == 10 && resultCode == 10) {//选择完比赛
			activityid = data.getStringExtra("activityid");
			String activityTitle = data.getStringExtra("activityTitle");
			fightRecord = data.getStringExtra("fightRecord");
			playNameTV.setText(activityTitle);
			if("0".equals(fightRecord)){
				playll1.setVisibility(View.VISIBLE);
				playll2.setVisibility(View.GONE);
			}else if("1".equals(fightRecord)){
				playll1.setVisibility(View.GONE);
				playll2.setVisibility(View.VISIBLE);
			}else{
				playll1.setVisibility(View.GONE);
				playll2.setVisibility(View.GONE);
			}

		}


		// The position defaults to 0 if the editor does not return it.
		if (requestCode == 11 && resultCode == 11) {//文本
			String content = data.getStringExtra("content");
			int position = data.getIntExtra("position", 0);
			mBeans.get(position).content = content;
			mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);
		}


		// An empty path means the photo was removed from this item; the cover moves only if that
		// item was the cover. A returned cover flag makes this position the cover.
		if (requestCode == 12 && resultCode == 12) {//照片
			String imgPath = data.getStringExtra("imgPath");
			boolean isFengMian = data.getBooleanExtra("isFengMian", false);//是否设为封面
			int position = data.getIntExtra("position", 0);
			mBeans.get(position).imgPath = imgPath;
			if (TextUtils.isEmpty(imgPath)) {//删除了照片
				if (fengMianIndex == position) {//删除的是封面
					fengMianIndex = getFirstPhotoIndex();
				}
			} else {//选择了封面
				if (isFengMian) {
					fengMianIndex = position;
				}
			}
			mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);
		}

		
		// The tag list is rebuilt from the returned JSON and shown with the same four-space join
		// as when a draft is restored.
		if (requestCode == 13 && resultCode == 13) {//话题列表
			String topicListStr = data.getStringExtra("topicList");
			mTopicBeans = JSONUtil.parseArray(topicListStr, NoteTypeBean.class);
			if (mTopicBeans==null) {
				mTopicBeans = new ArrayList<NoteTypeBean>();
			}
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < mTopicBeans.size(); i++) {
				stringBuffer.append(mTopicBeans.get(i).name);
				if (i<mTopicBeans.size()-1) {
					stringBuffer.append("    ");
				}
			}
			topicTagTV.setText(stringBuffer.toString());
		}


		// Multi-pick appends one item per image. Without a cover, the first new image becomes the
		// cover at the old size, so 3 items plus 2 picks puts the cover at 3.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			if (data != null && requestCode == REQUEST_CODE_SELECT) {//多选
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
				if (images != null && images.size() > 0) {
					if (fengMianIndex < 0) {
						fengMianIndex = mBeans.size();
					}
					for (int i = 0; i < images.size(); i++) {
						ArticleBean articleBean = new ArticleBean();
						articleBean.imgPath = images.get(i).path;
						mBeans.add(articleBean);
					}
					mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);
				}
			}else if(data != null && requestCode == REQUEST_CODE_SINGLESELECT){//单选
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
				if (images != null && images.size() > 0) {
					if (fengMianIndex < 0) {
						fengMianIndex = checkIndex;
					}
					mBeans.get(checkIndex).imgPath = images.get(0).path;
					mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);
				}
			}
		}else if (resultCode == ImagePicker.RESULT_CODE_BACK) {//已经选择了多张照片，在预览中点击了选择
			if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
				if (images != null) {
					if (images.size() > 0 && fengMianIndex < 0) {
						fengMianIndex = mBeans.size();
					}
					for (int i = 0; i < images.size(); i++) {
						ArticleBean articleBean = new ArticleBean();
						articleBean.imgPath = images.get(i).path;
						mBeans.add(articleBean);
					}
					mAdapter.notifyDataSetChanged(fengMianIndex, mBeans);
				}
			}

		}
		// Reset after any single-pick return, including a cancel, so deleltEmpty no longer spares
		// that slot.
		if (requestCode == REQUEST_CODE_SINGLESELECT) {
			checkIndex = -1;
		}
	}

	/** The pop window. */
	private CustomPopWindow popWindow;

	/**
	 * Show pop bottom.
	 *
	 * @param view the view
	 */
	private void showPopBottom(View view) {
		// The popup is built once and reused. Its two buttons route to onClick through this
		// activity, and it opens shifted 60dp left and 10 down from the anchor.
		if (popWindow == null) {
			popWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(R.layout.pop_article)
					.setFocusable(true).setOutsideTouchable(true).create();
			popWindow.getPopupWindow().getContentView().findViewById(R.id.pop_photo).setOnClickListener(this);
			popWindow.getPopupWindow().getContentView().findViewById(R.id.pop_text).setOnClickListener(this);
		}
		popWindow.showAsDropDown(view, -DensityUtils.dp2px(ctx, 60f), 10);
	}
}
