/*
 * A publish menu shown over an optional dimmed snapshot passed in as the "bitmap" extra. It shows
 * clock and date views and a grid of action tiles that slides up from below. Each tile's type
 * decides which screen a tap opens, and most tiles then close this menu. getCTCDay asks the server
 * for a countdown in days. On success it rebuilds the tile list and, when the count is under 9,
 * puts an extra tile at the front. finish plays a slide-down animation and suppresses the window
 * transition.
 */
package com.ixtaro.newtennis.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextClock;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.article.ArticleEditActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopEditActivity;
import com.ixtaro.newtennis.activity.articleshop.ArticleShopADActivity;
import com.ixtaro.newtennis.activity.player.MyPlayActivity2;
import com.ixtaro.newtennis.activity.player.PublishPlayActivity;
import com.ixtaro.newtennis.activity.shop.MyShopActivity;
import com.ixtaro.newtennis.bean.MainAddBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页发布
 */
public class MainAddActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = MainAddActivity.class.getSimpleName();

	private ArrayList<MainAddBean> mBeans;
	private GridView gridView;
	/**
	 * The day count from the server, 0 until a successful response arrives. It decides whether the
	 * type 0 tile is added and which screen that tile opens.
	 */
	private int day;
	private CommonAdapter<MainAddBean> mAdapter;
	/**
	 * The optional backdrop image from the "bitmap" intent extra. It may be null.
	 */
	private Bitmap bitmap;
	private AnimatorSet showAnim;
	private AnimatorSet hideAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the default window animation, matching finish, so only the grid's own slide
		// animation is seen.
		overridePendingTransition(R.anim.push_noanim,R.anim.push_noanim);
		setContentView(R.layout.activity_mainadd);
		setStatusBarLightMode(true,R.color.write,0,true);
		bitmap = getIntent().getParcelableExtra("bitmap");
		initView();
		getCTCDay();
	}

	private void initView() {
		findViewById(R.id.cancelIV).setOnClickListener(this);


		ImageView dialogBg = (ImageView) findViewById(R.id.backIV);
		// The backdrop is only set when a bitmap was passed, and it is drawn at 30% opacity so the
		// tiles stand out.
		if (bitmap != null) {
			dialogBg.setImageBitmap(bitmap);
			dialogBg.setAlpha(0.3f);
		}

		TextClock timeTV = (TextClock) findViewById(R.id.timeTV);
		// setFormatHour applies the pattern to whichever format the clock is currently using. "dd"
		// therefore shows the day of the month whether or not the device uses 24-hour time.
		setFormatHour(timeTV, "dd");
		TextClock dateTV = (TextClock) findViewById(R.id.dateTV);
		setFormatHour(dateTV, "E\nMM/yyyy");

		// Must run before the animator setup below, because both animators capture the gridView
		// reference when they are built.
		initGridView();

		//初始化动画
		initShowAnimSet();
		initHideAnimSet();

		showAnim.start();
	}

	private void setFormatHour(TextClock v, String format) {
		boolean is24 = v.is24HourModeEnabled();
		if (is24) {
			v.setFormat24Hour(format);
		} else {
			v.setFormat12Hour(format);
		}
	}

	private void setDefData() {
		// The list is cleared before refilling, so calling this again after the server response
		// does not duplicate tiles.
		mBeans.clear();
		mBeans.add(new MainAddBean(1, "发起8微", R.mipmap.main_siv1));
		mBeans.add(new MainAddBean(8, "我的跳枣", R.mipmap.tiaozao));
		mBeans.add(new MainAddBean(3, "我的8微", R.mipmap.main_siv3));
		mBeans.add(new MainAddBean(4, "我要约球", R.mipmap.main_yiv1));
		mBeans.add(new MainAddBean(5, "我要训练", R.mipmap.main_yiv2));
		mBeans.add(new MainAddBean(6, "我的约球", R.mipmap.main_yiv3));
	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridView);
		mBeans = new ArrayList<>();
		setDefData();
		// Each grid cell shows the bean's image resource, cropped to a circle, above its name.
		mAdapter = new CommonAdapter<MainAddBean>(ctx, R.layout.item_mainadd, mBeans) {
			@Override
			public void onUpdate(BaseAdapterHelper helper, MainAddBean item, int position) {
				ImageView itemIV = helper.getView(R.id.itemIV);
				ImageLoaderFactory.displayCircleImage(ctx, item.imgRes, itemIV);
				helper.setText(R.id.itemTV, item.name);
			}
		};
		gridView.setFocusable(false);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Routing is by the bean's type, not its position. Inserting the countdown tile at
				// index 0 therefore does not shift what the other tiles open.
				switch (mBeans.get(position).type) {
					case 0: {
						// With day 0 the edit screen opens. With, for example, day 5, the ad
						// screen opens and receives day=5 in its bundle.
						if (day < 1) {
							IntentUtil.startActivity(ctx, ArtShopEditActivity.class, bundle);
						} else {
							bundle.putInt("day", day);
							IntentUtil.startActivity(ctx, ArticleShopADActivity.class, bundle);
						}
						finish();
						break;
					}
					case 1: {
						IntentUtil.startActivity(ctx, ArticleEditActivity.class);
						finish();
						break;
					}
					case 2: {
						bundle.putString("type", "1");
						IntentUtil.startActivity(ctx, ArticleEditActivity.class, bundle);
						finish();
						break;
					}
					case 3: {
						bundle.putString("fromtype", "2");
						IntentUtil.startActivity(ctx, MyPlayActivity2.class, bundle);
						finish();
						break;
					}
					case 4: {
						bundle.putString("fromtype", "1");
						IntentUtil.startActivity(ctx, PublishPlayActivity.class, bundle);
						finish();
						break;
					}
					case 5: {
						bundle.putString("fromtype", "2");
						IntentUtil.startActivity(ctx, PublishPlayActivity.class, bundle);
						finish();
						break;
					}
					case 6: {
						bundle.putString("fromtype", "1");
						IntentUtil.startActivity(ctx, MyPlayActivity2.class, bundle);
						finish();
						break;
					}
					case 7: {
						// Unlike the other tiles, this one does not close the menu here. The
						// camera-permission callback closes it only after the scanner screen has
						// been started.
						premissionRequst();
						break;
					}
					case 8: {
						IntentUtil.startActivity(ctx, MyShopActivity.class);
						finish();
						break;
					}
				}

			}
		});
	}

	private void initShowAnimSet() {
		showAnim = new AnimatorSet();
		// The grid starts 300dp below its resting place, rises past it to -10, drops back to 10
		// and settles at 0 over 500 ms, which gives a small bounce.
		ObjectAnimator translX = ObjectAnimator.ofFloat(gridView, "translationY", DensityUtils.dp2px(ctx,300), -10, 10, 0);
		showAnim.playTogether(translX);
		showAnim.setDuration(500);
	}


	private void initHideAnimSet() {
		hideAnim = new AnimatorSet();
		// The reverse slide: the grid lifts 10px, then drops 300dp below in 300 ms.
		ObjectAnimator translX = ObjectAnimator.ofFloat(gridView, "translationY", 0, -10, DensityUtils.dp2px(ctx,300));
		hideAnim.playTogether(translX);
		hideAnim.playSequentially();
		hideAnim.setDuration(300);
	}

	private void premissionRequst() {
		// Requests the camera permission at runtime. Only when it is granted is the QR scanner
		// opened and this menu closed. If it is denied, a toast is shown and the menu stays open.
		Acp.getInstance(ctx).request(new AcpOptions.Builder().setPermissions("android.permission.CAMERA").build(), new AcpListener() {
			@Override
			public void onGranted() {
				IntentUtil.startActivity(ctx, ScanQRcodeActivity.class);
				finish();
			}

			@Override
			public void onDenied(List<String> permissions) {
				SToastUtils.show(ctx, "权限拒绝，将影响正常使用");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancelIV: {
				finish();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public boolean isSlideBack() {
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		// The hide animation only starts when it is not already running, so repeated finish calls
		// do not restart it part way through.
		if (!hideAnim.isRunning()) {
			hideAnim.start();
		}
		overridePendingTransition(R.anim.push_noanim,R.anim.push_noanim);
	}

	/**
	 * Sends a signed POST whose "biz" field names the countdown call. The response is read through
	 * BaseDataUtil under the "days" key.
	 */
	private void getCTCDay() {
		JSONObject jo = new JSONObject();
		jo.put("biz", "apiGetCountdown");
		SortedMap<String, String> datamap = SignUtils.sortedMapSign(jo);
		HttpUtils.postRequest(ctx, "http://api.app.example/api/ydb/data/apiGetCountdown")
				.params(datamap)
				.execute(new StringCallbackDefault(ctx, false) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							BaseData<String> baseData = BaseDataUtil.getDataString(s, "days");
							// Only status 0 changes anything. For example, "3" gives day 3, the
							// list is rebuilt, the type 0 tile goes first and opens the ad screen.
							// "12" gives day 12 and the default six tiles. If parsing throws, the
							// current list is kept.
							if (baseData.status == 0) {
								day = StringUtils.string2Int(baseData.info);
								setDefData();
								if (day < 9) {
									mBeans.add(0, new MainAddBean(0, "发布跳枣", R.mipmap.main_siv4));
								}
								mAdapter.replaceAll(mBeans);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}
}
