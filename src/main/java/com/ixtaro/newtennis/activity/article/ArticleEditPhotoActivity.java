/*
 * Shows a screen for editing one photo in a list and returns the outcome to the screen that opened
 * it. It receives "imgPath", "position" and the "isFengMian" cover flag. The mutable imgPath is
 * the shared state here: the image picker (REQUEST_CODE_SINGLESELECT), the crop flow (through
 * CropperManager and the CropperHandler callbacks) and the reset button each replace it and
 * redisplay the image. Done and delete both go through doBack, which returns position, a path and
 * the cover flag under result code 12. Delete sends an empty path.
 */
package com.ixtaro.newtennis.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeanboy.cropview.cropper.CropActivity;
import com.jeanboy.cropview.cropper.CropperHandler;
import com.jeanboy.cropview.cropper.CropperManager;
import com.jeanboy.cropview.cropper.CropperParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;

import java.io.File;
import java.util.ArrayList;

public class ArticleEditPhotoActivity extends BaseActivity implements View.OnClickListener,CropperHandler{

	public static final String TAG = ArticleEditPhotoActivity.class.getSimpleName();

	public static final int REQUEST_CODE_SINGLESELECT = 102;

	/**
	 * Current path of the photo being edited; the picker, the cropper and reset each update it.
	 */
	private String imgPath = "";
	/**
	 * Kept unchanged after onCreate so the reset button can restore the first image.
	 */
	private String originalPath = "";
	private ImageView imageView;
	private int position;
	private TextView setCoverTV;
	/**
	 * Only ever moves from false to true on this screen, because no tap clears it once set.
	 */
	private boolean isFengMian = false;
	int 	degree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articleeditphoto);
		setStatusBarLightMode();

		// Both fields start from the same extra, so reset before any edit redisplays the same
		// file.
		originalPath = imgPath = getIntentFromBundle("imgPath");
		position = getIntFromBundle("position",0);
		isFengMian = getIntent().getBooleanExtra("isFengMian",false);

		initView();
	}

	private void initView() {
		setBack();
		setTopTitle("图片编辑");

		TextView rightTV = (TextView) findViewById(R.id.tb_rtv);
		rightTV.setText("完成");
		rightTV.setVisibility(View.VISIBLE);
		rightTV.setOnClickListener(this);
		rightTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_blue));

		imageView = (ImageView) findViewById(R.id.imageView);
		setCoverTV = (TextView) findViewById(R.id.setCoverTV);
		setCoverTV.setOnClickListener(this);
		ImageLoaderFactory.displayImage(ctx, new File(imgPath),imageView);
		findViewById(R.id.resetimgIV).setOnClickListener(this);
		findViewById(R.id.croprotateIV).setOnClickListener(this);
		findViewById(R.id.changeTV).setOnClickListener(this);
		findViewById(R.id.delTV).setOnClickListener(this);

		// Hands this activity, a CropperHandler, to the shared CropperManager, whose handlerResult
		// is called from onActivityResult and leads to the onCrop* callbacks below.
		CropperManager.getInstance().build(this);

		if(isFengMian){
			setCoverTV.setText("封面");
		}else{
			setCoverTV.setText("设为封面");
		}
	}

	@Override
	public void onClick(View v) {
		KeyboardUtils.hideSoftInput(ctx);
		switch (v.getId()) {
			case R.id.changeTV:
				// Sets up a single image with no crop and no multi-select; the chosen item comes
				// back in onActivityResult under REQUEST_CODE_SINGLESELECT.
				ImagePicker.getInstance().setSelectLimit(1);//选择张数
				ImagePicker.getInstance().setCrop(false);
				ImagePicker.getInstance().setMultiMode(false);
				Intent intent1 = new Intent(ctx, ImageGridActivity.class);
				startActivityForResult(intent1, REQUEST_CODE_SINGLESELECT);
				break;
			case R.id.croprotateIV:
				try {
					Intent dintent = new Intent(ctx, CropActivity.class);
					// Starts the crop screen on the current imgPath, so a second crop works on the
					// already cropped file. Request code 10013 is not checked here;
					// CropperManager.handlerResult receives every result.
					dintent.putExtra("pick_uri", Uri.fromFile(new File(imgPath)));
					dintent.putExtra("aspectX",0);
					dintent.putExtra("aspectY",0);
					startActivityForResult(dintent, 10013);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.resetimgIV:
				// Reset discards picked and cropped paths but leaves the cover flag as it is.
				imgPath = originalPath;
				ImageLoaderFactory.displayImage(ctx, new File(imgPath),imageView);
				break;
			case R.id.setCoverTV:
				if(!isFengMian){
					isFengMian = true;
					setCoverTV.setText("封面");
				}
				break;
			case R.id.delTV:
				// Delete reuses the normal result path with an empty imgPath rather than a
				// separate result code.
				doBack(position,"");
				break;
			case R.id.tb_rtv:
				doBack(position,imgPath);
				break;
			default:
				break;
		}
	}

	/**
	 * The parameter shadows the imgPath field, so on delete the result carries "" while the field
	 * itself is unchanged.
	 */
	private void doBack(int pos,String imgPath){
		Intent intent = new Intent();
		intent.putExtra("position", pos);
		intent.putExtra("imgPath", imgPath);
		intent.putExtra("isFengMian", isFengMian);
		setResult(12, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//裁剪结果
		CropperManager.getInstance().handlerResult(requestCode, resultCode, data);//需要添加(CropperHandler接口)

		// Every result first goes to CropperManager above; only picker results with
		// RESULT_CODE_ITEMS and non-null data are handled here.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
			if(requestCode == REQUEST_CODE_SINGLESELECT) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");//返回参数
				// A missing or empty list leaves imgPath and the displayed image unchanged.
				if(images!=null && images.size()>0){//选择了图片
					imgPath = images.get(0).path;//图片path
					ImageLoaderFactory.displayImage(ctx, new File(imgPath),imageView);
				}
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_noanim,R.anim.push_bottom_out);
	}

	/**
	 * A cancelled crop keeps the previous imgPath.
	 */
	@Override
	public void onCropCancel() {
		//裁剪取消

	}

	@Override
	public void onCropFailed(String msg) {
		//裁剪出错
		SToastUtils.show(ctx, msg);
	}

	@Override
	public void onCropped(Uri uri) {
		//裁剪成功
		Log.d("=====onCropped======","======裁剪成功======="+uri);
		try {
			ImageLoaderFactory.displayImage(ctx, uri, imageView);
			// Stores the cropped file's path after displaying it, so done returns the cropped
			// image and reset can still go back to originalPath.
			imgPath = uri.getPath();
			System.out.println("------uri-----"+uri.getPath());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public CropperParams getParams_2() {
		return new CropperParams(1,1); //1:1
	}

}
