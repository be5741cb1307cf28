/*
 * Loads images into ImageViews with rounded or plain rectangular framing. The avatar and
 * error/placeholder overloads go through Picasso, and the sized overloads go through Glide. The
 * Picasso overloads differ only in what they load and all funnel into one private method that
 * configures the request and fits it to the view. The Glide overloads derive a corner radius from
 * the requested size, keep results in memory and disk cache, and key the cache on the URL when one
 * is given.
 */
package zenmeto.cn.xiaohui.system;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanvalor.xhcommonlib.utils.Log;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.videomeeting.base.view.CircleTransform;

/**
 * 用于加载四角矩形图片工具类
 */
public class RoundRectangleImageUtils {

	/**
	 * Every avatar overload shows default_avatar while loading and default_normal_avator if
	 * loading fails.
	 */
	public static void setRoundRectangleUserAvatar(Context context, ImageView ImageView, Uri uri){
		RequestCreator requestCreator =  Picasso.get().load(uri);
		setRoundRectangleImage(context,ImageView,requestCreator,R.drawable.default_normal_avator,R.drawable.default_avatar,null, String.valueOf(uri));
	}

	public static void setRoundRectangleUserAvatar(Context context, ImageView ImageView, int drawableId){
		RequestCreator requestCreator =  Picasso.get().load(drawableId);
		setRoundRectangleImage(context,ImageView,requestCreator,R.drawable.default_normal_avator,R.drawable.default_avatar,null, String.valueOf(drawableId));
	}

	public static void setRoundRectangleUserAvatar(Context context, ImageView ImageView, String url){
		RequestCreator requestCreator =  Picasso.get().load(url);
		setRoundRectangleImage(context,ImageView,requestCreator,R.drawable.default_normal_avator,R.drawable.default_avatar,null, url);
	}
	/**
	 * With a callback, the image is first fetched so Picasso can report completion, then displayed
	 * by the same request.
	 */
	public static void setRoundRectangleUserAvatar(Context context, ImageView imageView, String url, Callback callback){
		RequestCreator requestCreator =  Picasso.get().load(url);
		setRoundRectangleImage(context,imageView,requestCreator,R.drawable.default_normal_avator,R.drawable.default_avatar,callback, url);
	}

	public static void setRoundRectangleImage(Context context, ImageView imageView, String url, int error, int placeHolder) {
		RequestCreator requestCreator =  Picasso.get().load(url);
		setRoundRectangleImage(context,imageView,requestCreator,error,placeHolder,null, url);
	}
	private static void setRoundRectangleImage(Context context, ImageView ImageView, RequestCreator requestCreator,int error, int placeHolder,Callback callback, String url) {
		// Error, placeholder and transform are set on the shared RequestCreator before fetch or
		// into, so both calls use one configuration.
		requestCreator.error(error).placeholder(placeHolder).transform(new CircleTransform(context));
		if(callback != null){
			requestCreator.fetch(callback);
		}
		// fit() sizes the image to the view's measured bounds, so Picasso defers the request until
		// the view has been laid out.
		requestCreator.fit().into(ImageView);
	}
	public static void setRoundRectangleGlideImage(Context context,final ImageView imageView,final Uri url,int width, int height){
		// The radius is one seventh of the shorter side, falling back to 5 when that side is 0 or
		// negative; for example, 140 by 100 gives 100 / 7 = 14, with the remainder dropped.
		int mTempRadius = Math.min(width,height);
		int radiusDP = 5;
		if(mTempRadius > 0){
			radiusDP = mTempRadius / 7;
		}
		// Only RoundedCorners is applied here, with no crop step, so corners are rounded on the
		// bitmap as resized to the override size.
		RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radiusDP))
				.override(width,height)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.skipMemoryCache(false);
		Glide.with(context).load(url).apply(requestOptions).into(imageView);
	}

	public static void	 setRoundRectangleGlideImage(Context context, final ImageView imageView, final String url, int width, int height){
		setRoundRectangleGlideImage(context,imageView,url,width,height,0);
	}

	public static void setRoundRectangleGlideImage(Context context, final ImageView imageView, final String url, int width, int height, int errorId) {
		int mTempRadius = Math.min(width,height);
		int radiusDP = 5;
		if(mTempRadius > 0){
			radiusDP = mTempRadius / 7;
		}
		// CenterCrop runs before RoundedCorners so the corners are cut on the final cropped
		// bitmap; in the other order the crop would remove the rounded corners.
		RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radiusDP))
				.override(width,height)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.skipMemoryCache(false);
		// Null or empty URLs skip the signature and keep the default cache key.
		if(url != null && !url.isEmpty()){
			requestOptions = requestOptions.signature(new GlideUrl(url));
		}
		RequestBuilder<Drawable> requestBuilder = GlideApp.with(context).load(url).apply(requestOptions);
		// An errorId of 0 means no fallback; otherwise a separate request for that drawable runs
		// when the main load fails.
		if(errorId != 0){
			RequestBuilder<Drawable> errorRequestBuilder = Glide.with(context).load(errorId);
			requestBuilder.error(errorRequestBuilder);
		}
		requestBuilder.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				if(e != null){
					Log.e("RoundRectangleImageUtils","onLoadFailed:"+e.getMessage(),e);
				}else {
					Log.e("RoundRectangleImageUtils", "onLoadFailed");
				}
				// Returning false lets Glide go on to show the error fallback on the target, so
				// the listener only logs.
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				return false;
			}
		}).into(imageView);
	}

	/**
	 * Uses the same caching and URL signature as the rounded String overload, but with no
	 * transform and no error fallback, so the image is only resized to width by height.
	 */
	public static void setRectangleGlideImage(Context context, ImageView imageView, String url,int width,int height) {
		// When the URL is not empty, the signature built from it is added to the cache key.
		RequestOptions options = RequestOptions
				.diskCacheStrategyOf(DiskCacheStrategy.ALL)
				.override(width,height)
				.skipMemoryCache(false);
		if(url != null && !url.isEmpty()){
			options = options.signature(new GlideUrl(url));
		}
		RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url).apply(options);
		requestBuilder.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				if(e != null){
					Log.e("RoundRectangleImageUtils","onLoadFailed:"+e.getMessage(),e);
				}else {
					Log.e("RoundRectangleImageUtils", "onLoadFailed");
				}
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				return false;
			}
		}).into(imageView);
	}
}
