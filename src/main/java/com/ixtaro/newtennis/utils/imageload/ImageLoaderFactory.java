/*
 * Static helpers that load an image source into an ImageView through Glide. Every request sets a
 * placeholder and error drawable and caches with DiskCacheStrategy.ALL. The short overloads supply
 * defaults and pass on to longer ones. The plain chain is displayImage with three arguments then
 * four; the rounded chain is three arguments, then four with the radius, then five with the
 * drawable, then six with CornerType.ALL. displayRoundImageWithPlace enters the rounded chain at
 * five arguments with a 4 dp radius.
 */
package com.ixtaro.newtennis.utils.imageload;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.utils.imageload.transformations.RoundedCornersTransformation;

public class ImageLoaderFactory {

	public static void displayImage(Context context, Object uri, ImageView imageView){
		displayImage(context, uri, imageView, R.mipmap.default_img2);
	}
	/**
	 * resID serves both while loading and when the load fails; the memory cache stays enabled.
	 */
	public static void displayImage(Context context, Object uri, ImageView imageView,int resID){
		RequestOptions options = new RequestOptions()
				.placeholder(resID)
				.error(resID)
				.skipMemoryCache(false)
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		Glide.with(context)
				.load(uri)
				.apply(options)
				.into(imageView);
	}

	public static void displayCircleImage(Context context, Object uri, ImageView imageView){

		// circleCropTransform crops the bitmap to a circle, so no scale type is set here.
		RequestOptions options = RequestOptions.circleCropTransform()
				.placeholder(R.mipmap.default_cicle)
				.error(R.mipmap.default_cicle)
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		Glide.with(context)
				.load(uri)
				.apply(options)
				.into(imageView);
	}

	public static void displayRoundImage(Context context, Object uri, ImageView imageView) {
		// The default corner radius is 4 dp, with the default rounded placeholder added one step
		// further down.
		displayRoundImage(context,uri,imageView,4);
	}


	public static void displayRoundImageWithPlace(Context context, Object uri, ImageView imageView,int resID) {
		displayRoundImage(context,uri,imageView,4,resID);
	}

	public static void displayRoundImage(Context context, Object uri, ImageView imageView, int dp) {
		displayRoundImage(context,uri,imageView,dp,R.mipmap.default_roundimg2);
	}

	public static void displayRoundImage(Context context, Object uri, ImageView imageView, int dp, int resID) {
		displayRoundImage(context,uri,imageView,dp, resID, RoundedCornersTransformation.CornerType.ALL);
	}

	/**
	 * The radius is converted with the system display density and truncated to int, for example 4
	 * dp at density 3.0 gives 12 px and at density 1.5 gives 6 px.
	 */
	public static void displayRoundImage(Context context, Object uri, ImageView imageView, int dp, int resID, RoundedCornersTransformation.CornerType cornerType) {
		// FIT_XY stretches the transformed bitmap to the view bounds, because cropping is done by
		// the transformation, not the view.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		RequestOptions options = null;
		// Only a String source is tested, and only by its last three letters, so a Uri object or a
		// URL with a query string after ".gif" takes the CenterCrop path.
		if(uri instanceof String && uri.toString().toLowerCase().endsWith("gif")){  //加载gif避免一直强制CenterCrop，直接使用圆角化
			options = RequestOptions.bitmapTransform(new MultiTransformation(new RoundedCornersTransformation((int)(Resources.getSystem().getDisplayMetrics().density * dp), 0, cornerType))).placeholder(resID).error(resID)
					.diskCacheStrategy(DiskCacheStrategy.ALL);
		}else{
			// CenterCrop runs before the corner rounding so that the corners are cut on the
			// cropped image.
			options = RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation((int)(Resources.getSystem().getDisplayMetrics().density * dp), 0, cornerType))).placeholder(resID).error(resID)
					.diskCacheStrategy(DiskCacheStrategy.ALL);
		}
		Glide.with(context)
				.load(uri)
				.apply(options)
				.into(imageView);
	}

}
