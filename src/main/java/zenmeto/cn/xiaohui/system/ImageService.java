/*
 * Sizes and loads chat images into ImageViews through Glide, and also provides fixed placeholder
 * images and a JPEG writer for outgoing bitmaps. getFixedSize turns an image's pixel size into a
 * display box and a thumbnail fraction. The showThumbnailImage and showImage variants first resize
 * the view to that box through resetSendImageWidthAndHeightArg, then ask Glide for a rounded,
 * center-cropped copy at that size, with a smaller thumbnail shown first. decodeToBitmap
 * separately decodes a file down to about screen width. All callers share one lazily built
 * instance from getInstance, and initImagePicker configures the shared picker library and must run
 * before the picker is opened.
 */
package zenmeto.cn.xiaohui.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.callback.CommonCallBack;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.BitmapUtils;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;

public class ImageService {
	private String TAG = ImageService.class.getName();
	private static ImageService instance;
	private static final String CONTENT_AUTHORITY_SLASH = "content://media/external/images/media";

	private ImageService() {

	}

	/**
	 * The instance is built on the first call; the second null check inside the class lock stops
	 * two threads that both saw null from each building one.
	 */
	public static ImageService getInstance() {
		if (instance == null) {
			synchronized (ImageService.class) {
				if (instance == null) {
					instance = new ImageService();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null when the file is null, cannot be opened or does not decode. Bounds are read
	 * first with inJustDecodeBounds so no pixels are allocated, then the real decode reads from
	 * the stream already opened above.
	 */
	public @Nullable Bitmap decodeToBitmap(File imgFile) {
		if (imgFile == null) return null;
		Bitmap bitmap = null;
		try (FileInputStream fis = new FileInputStream(imgFile)) {

			// Get the dimensions of the bitmap

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgFile.getAbsolutePath(), opt);
			// Determine how much to scale down the image
			Log.d(TAG, "message images original size: " + opt.outWidth + "x" + opt.outHeight);

			// Decode the image file into a Bitmap sized to fill the view
			if (opt.outWidth > XiaohuiApp.getApp().getScreenResolution().widthPixels) {
				double tmpinSampleSize = Math.ceil((double) opt.outWidth / (double) XiaohuiApp.getApp().getScreenResolution().widthPixels);
				opt.inSampleSize = Double.valueOf(tmpinSampleSize).intValue();
			}
			// RGB_565 uses two bytes per pixel instead of four and has no alpha.
			// inJustDecodeBounds must be switched off again, or decodeStream would return bounds
			// only and no bitmap.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(fis, null, opt);
			if (bitmap != null) {
				Log.d(TAG, "message images final size: " + bitmap.getWidth() + "x" + bitmap.getHeight());
			} else {
				Log.w(TAG, "bitmap is null");
			}
		} catch (IOException e) {
			Log.e(TAG, "load image error!", e);
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Writes the size straight into the view's existing layout params, so the view must already
	 * have params. No setLayoutParams call is made, so the new size is applied when the view is
	 * next laid out.
	 */
	private void resetSendImageWidthAndHeightArg(ImageView imageView, int maxWidth, int maxHeight) {
		if (imageView == null) {
			return;
		}
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = maxWidth;
		params.height = maxHeight;
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * 最先显示thumbnail，然后高清图
	 */
	public void showThumbnailImage(final Context context, ImageView imgView, File imgFile) {
		if (context == null || imgView == null || imgFile == null) {
			return;
		}
		try {
			// Sizes the view to the box from getFixedSize before loading, so the placeholder and
			// the thumbnail already show at the final size.
			FixedWidthHeight fixedWidthHeight = ImageService.getInstance().getFixedSize(imgFile.getAbsolutePath());
			resetSendImageWidthAndHeightArg(imgView, fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight);
			Log.w(TAG, "decode image failed, and show use glide to show:" + imgFile.getAbsolutePath());
			// Rounds all four corners by 4 dp with center crop. override makes Glide decode at
			// exactly the box size instead of measuring the view.
			RequestOptions options = new RoundCornerOption(DisplayUtil.dp2px(4), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP) //
					.override(fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight);
			// thumbnail(sizeMultiplier) starts a second load of the same file at that fraction of
			// the override size, shown until the full image is ready. With a multiplier of 1, both
			// loads are the same size.
			try {
				// 高清大图，只占用一次内存
				Glide.with(context).load(imgFile)//
						.apply(options)//
						.placeholder(R.drawable.bg_avatar_sticker)//
						.thumbnail(fixedWidthHeight.sizeMultiplier)// 所有图片都是先显示缩略图
						.into(imgView);
			} catch (IllegalArgumentException e) {
				// Glide.with throws IllegalArgumentException for a context whose activity is
				// already destroyed. That case is only logged, and the view keeps what it showed
				// before.
				Log.e(TAG, e.getMessage());
			}
		} catch (Exception e) {
			// Any other failure while sizing or building the request is logged, and nothing is
			// loaded.
			Log.e(TAG, e.getMessage(), e);
		}

	}

	/**
	 * Same load as the variant above but without the placeholder. It reports the outcome through
	 * commonCallBack, which may be null.
	 */
	public void showThumbnailImage(final Context context, ImageView imgView, File imgFile, final CommonCallBack<Boolean> commonCallBack) {
		if (context == null || imgView == null || imgFile == null) {
			return;
		}
		try {
			FixedWidthHeight fixedWidthHeight = ImageService.getInstance().getFixedSize(imgFile.getAbsolutePath());
			resetSendImageWidthAndHeightArg(imgView, fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight);
			Log.w(TAG, "decode image failed, and show use glide to show:" + imgFile.getAbsolutePath());
			RequestOptions options = new RoundCornerOption(DisplayUtil.dp2px(4), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP) //
					.override(fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight);
			try {
				// 高清大图，只占用一次内存
				Glide.with(context).load(imgFile)//
						.apply(options)//
						.thumbnail(fixedWidthHeight.sizeMultiplier)// 所有图片都是先显示缩略图
						.listener(new RequestListener<Drawable>() {
							@Override
							public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
								if (commonCallBack != null) {
									commonCallBack.onComplete(false);
								}
								// Returning false leaves the failure handling on imgView to Glide,
								// so the callback only observes the result.
								return false;
							}

							@Override
							public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
								if (commonCallBack != null) {
									commonCallBack.onComplete(true);
								}
								// Returning false lets Glide set the drawable on imgView itself;
								// true would mean the listener had done so.
								return false;
							}
						})//
						.into(imgView);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, e.getMessage());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

	}

	/**
	 * 最先显示thumbnail，然后高清图
	 */
	public void showThumbnailImage(final Context context, ImageView imgView, File imgFile, FixedWidthHeight imageFixSizeFile) {
		// Takes a box the caller already computed, for instance with getFixedSize(int, int),
		// instead of reading the file header. The box is not null-checked here, so a null box
		// fails inside the try and is only logged.
		if (context == null || imgView == null || imgFile == null) {
			return;
		}
		try {
			resetSendImageWidthAndHeightArg(imgView, imageFixSizeFile.maxWidth, imageFixSizeFile.maxHeight);
			RequestOptions options = new RoundCornerOption(DisplayUtil.dp2px(4), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP) //
					.override(imageFixSizeFile.maxWidth, imageFixSizeFile.maxHeight);
			try {
				// 高清大图，只占用一次内存
				Glide.with(context).load(imgFile)//
						.apply(options)//
						.thumbnail(imageFixSizeFile.sizeMultiplier)// 所有图片都是先显示缩略图
						.into(imgView);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, e.getMessage());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public void showImage(final Context context, ImageView imgView, String imgUrl, FixedWidthHeight imageFixSizeFile) {
		// Loads from a string source with a caller-supplied box. Unlike the file variant above, a
		// null box returns early.
		if (context == null || imgView == null || imgUrl == null || imageFixSizeFile == null) {
			return;
		}
		try {
			resetSendImageWidthAndHeightArg(imgView, imageFixSizeFile.maxWidth, imageFixSizeFile.maxHeight);
			RequestOptions options = new RoundCornerOption(DisplayUtil.dp2px(4), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP) //
					.override(imageFixSizeFile.maxWidth, imageFixSizeFile.maxHeight);
			if (context == null) {
				return;
			}
			try {
				// 高清大图，只占用一次内存
				Glide.with(context).load(imgUrl)//
						.apply(options)//
						.thumbnail(imageFixSizeFile.sizeMultiplier)// 所有图片都是先显示缩略图
						.into(imgView);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, e.getMessage());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Shows the lost-image drawable in a fixed 88 by 88 dp box with the same rounded corners as
	 * real images.
	 */
	public void show404Image(Context context, ImageView imgView) {
		if (context == null || imgView == null) {
			return;
		}
		int defaultWidth = XiaohuiApp.getApp().dp2pixel(88);
		int defaultHeight = XiaohuiApp.getApp().dp2pixel(88);
		resetSendImageWidthAndHeightArg(imgView, defaultWidth, defaultHeight);
		RequestOptions options = new RoundCornerOption(DisplayUtil.dp2px(4), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP) //
				.override(defaultWidth, defaultHeight);
		Glide.with(context).load(R.drawable.icon_img_lost)//
				.apply(options)//
				.into(imgView);
	}

	/**
	 * Builds a solid bitmap in the hint color at the 100 by 80 dp box size. It loads that bitmap
	 * through Glide so it gets the same rounded corners as a real image.
	 */
	public void showDefaultImage(Context context, ImageView imgView) {
		if (context == null || imgView == null) {
			return;
		}
		int defaultWidth = XiaohuiApp.getApp().dp2pixel(100);
		int defaultHeight = XiaohuiApp.getApp().dp2pixel(80);
		resetSendImageWidthAndHeightArg(imgView, defaultWidth, defaultHeight);
		RequestOptions options = new RoundCornerOption(DisplayUtil.dp2px(4), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP) //
				.override(defaultWidth, defaultHeight);
		int color = context.getResources().getColor(R.color.defaultHintColor);
		Bitmap bMap = BitmapUtils.createImage(defaultWidth, defaultHeight, color);
		Glide.with(context).load(bMap)//
				.apply(options)//
				.into(imgView);
	}

	/**
	 * Same as showDefaultImage, but with a larger 140 by 120 dp box used for video entries.
	 */
	public void showDefaultVideoImage(Context context, ImageView imgView) {
		if (context == null || imgView == null) {
			return;
		}
		int defaultWidth = XiaohuiApp.getApp().dp2pixel(140);
		int defaultHeight = XiaohuiApp.getApp().dp2pixel(120);
		resetSendImageWidthAndHeightArg(imgView, defaultWidth, defaultHeight);
		RequestOptions options = new RoundCornerOption(DisplayUtil.dp2px(4), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP) //
				.override(defaultWidth, defaultHeight);
		int color = context.getResources().getColor(R.color.defaultHintColor);
		Bitmap bMap = BitmapUtils.createImage(defaultWidth, defaultHeight, color);
		Glide.with(context).load(bMap)//
				.apply(options)//
				.into(imgView);
	}

	public void showDefaultOfficialImage(Context context, ImageView imgView) {
		if (context == null || imgView == null) {
			return;
		}
		// The cast needs the view's parent to be a LinearLayout, or it throws ClassCastException.
		// No override or rounding is applied, and FIT_START pins the drawable to the top-left of
		// the 150 dp square.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgView.getLayoutParams();
		params.width = XiaohuiApp.getApp().dp2pixel(150);
		params.height = XiaohuiApp.getApp().dp2pixel(150);
		imgView.setScaleType(ImageView.ScaleType.FIT_START);
		Glide.with(context).load(R.drawable.official_img_icon)//
				.into(imgView);
	}

	/**
	 * Shows any drawable resource id in a 255 by 120 dp box aligned to the bottom-right by
	 * FIT_END, with no rounding. A null id returns early.
	 */
	public void showDefaultFireImage(Context context, ImageView imgView, Integer drawableId) {
		if (context == null || imgView == null || drawableId == null) {
			return;
		}
		ViewGroup.LayoutParams params = imgView.getLayoutParams();
		params.width = XiaohuiApp.getApp().dp2pixel(255);
		params.height = XiaohuiApp.getApp().dp2pixel(120);
		imgView.setScaleType(ImageView.ScaleType.FIT_END);
		Glide.with(context).load(drawableId)//
				.into(imgView);
	}

	/**
	 * 直接全部加载原图
	 */
	public void showOriginImage(ImageView imgView, File imgFile) {
		if (imgView == null || imgFile == null) {
			return;
		}
		try {
			// With no override or thumbnail, Glide sizes the decode from the view's own measured
			// size.
			Glide.with(imgView.getContext()).load(imgFile).into(imgView);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Holds a display box in pixels and the fraction of that box used for the thumbnail load.
	 * sizeMultiplier starts at 1, which means a full-size thumbnail.
	 */
	public static class FixedWidthHeight {
		public int maxWidth;
		public int maxHeight;
		public float sizeMultiplier = 1.0f;

		@Override
		public String toString() {
			return "FixedWidthHeight{" + "maxWidth=" + maxWidth + ", maxHeight=" + maxHeight + ", sizeMultiplier=" + sizeMultiplier + '}';
		}
	}

	/**
	 * Computes the display box from the file header alone. Two limits are derived from the screen
	 * width: a quarter of it as the minimum short side, and the width divided by 2.5 as the normal
	 * width. On a 1080-pixel screen these are 270 and 432.
	 */
	public FixedWidthHeight getFixedSize(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// Obtain width, height dimensions
		BitmapFactory.decodeFile(filePath, options);
		FixedWidthHeight fixedWidthHeight = new FixedWidthHeight();

		int maxWidth;
		int maxHeight;
		int screenWidth = ScreenUtils.getScreenWidth();
		maxHeight = options.outHeight;
		maxWidth = options.outWidth;

		double minDisplayHeightWidth = screenWidth >> 2;
		double normalDisplayWidth = (double) screenWidth / 2.5;

		Log.d(TAG, "message images original size: " + options.outWidth + "x" + options.outHeight);

		// An image wider than the normal width is scaled down to it: 2000x1000 gives multiplier
		// 0.216 and box 432x216. Narrower images keep their own size with multiplier 1.
		if (maxWidth > normalDisplayWidth) {
			fixedWidthHeight.sizeMultiplier = (float) (normalDisplayWidth / maxWidth);
			fixedWidthHeight.maxWidth = (int) ((float) maxWidth * fixedWidthHeight.sizeMultiplier);
			fixedWidthHeight.maxHeight = (int) ((float) maxHeight * fixedWidthHeight.sizeMultiplier);
		} else {
			fixedWidthHeight.sizeMultiplier = 1.f;
			fixedWidthHeight.maxWidth = maxWidth;
			fixedWidthHeight.maxHeight = maxHeight;
		}

		// Both flags test the original dimensions, not the box computed just above.
		boolean flagMinW = maxWidth < normalDisplayWidth;
		boolean flagMinH = maxHeight < minDisplayHeightWidth;

		// A height under half the width forces a 2:1 box; on a 1080 screen, 3000x1000 becomes
		// 540x270 with thumbnail fraction 270/3000 = 0.09, capped at 1. A height over twice the
		// width gives a 1:2 box of 270x540 with fraction 270/height. A width of 0 skips both
		// branches.
		if (maxWidth != 0 && (double) maxHeight / maxWidth < 0.5) {// 高度很小的时候，2:1
			fixedWidthHeight.maxHeight = (int) (minDisplayHeightWidth);
			fixedWidthHeight.maxWidth = (int) (minDisplayHeightWidth * 2);

			fixedWidthHeight.sizeMultiplier = (float) (minDisplayHeightWidth / maxWidth);
			fixedWidthHeight.sizeMultiplier = fixedWidthHeight.sizeMultiplier > 1.f ? 1.f : fixedWidthHeight.sizeMultiplier;// 防止很小图片被放大
		} else if (maxWidth != 0 && (double) maxHeight / maxWidth > 2) {// 宽度很小的时候，1:2
			fixedWidthHeight.maxWidth = (int) (minDisplayHeightWidth);
			fixedWidthHeight.maxHeight = (int) (minDisplayHeightWidth * 2);

			fixedWidthHeight.sizeMultiplier = (float) (minDisplayHeightWidth / maxHeight);
			fixedWidthHeight.sizeMultiplier = fixedWidthHeight.sizeMultiplier > 1.f ? 1.f : fixedWidthHeight.sizeMultiplier;// 防止很小图片被放大
		}

		// For small images, the box is rescaled from the original size by the smaller of two
		// factors. This replaces the box from above but leaves sizeMultiplier unchanged. For
		// 200x150 the factors are 2.16 and 1.8, giving 360x270 with multiplier 1. For 300x100, the
		// 2:1 branch first gives 540x270 and 0.9; then the factors 1.44 and 2.7 change the box to
		// 432x144, with 0.9 kept. Since a factor can exceed 1, this step can make the box larger
		// than the image.
		if (flagMinW || flagMinH) {// 如果宽或高小于最小值
			float sizeMultiplierMaxWidth = (float) (normalDisplayWidth / maxWidth);
			float sizeMultiplierMinHeight = (float) (minDisplayHeightWidth / maxHeight);
			if (sizeMultiplierMaxWidth < sizeMultiplierMinHeight) {// 过宽，取最大值
				fixedWidthHeight.maxWidth = (int) ((float) maxWidth * sizeMultiplierMaxWidth);
				fixedWidthHeight.maxHeight = (int) ((float) maxHeight * sizeMultiplierMaxWidth);
			} else {// 过高
				fixedWidthHeight.maxWidth = (int) ((float) maxWidth * sizeMultiplierMinHeight);
				fixedWidthHeight.maxHeight = (int) ((float) maxHeight * sizeMultiplierMinHeight);
			}
		}

		LogUtils.v(TAG, "fixedWidthHeight:" + fixedWidthHeight);
		return fixedWidthHeight;
	}

	/**
	 * Runs the same steps as the path overload, but on dimensions the caller already has, so no
	 * file is read and the original size is not logged. Any change to the sizing rules has to be
	 * made in both overloads.
	 */
	public FixedWidthHeight getFixedSize(int xmppWidth, int xmppHeight) {
		FixedWidthHeight fixedWidthHeight = new FixedWidthHeight();
		int maxWidth;
		int maxHeight;

		int screenWidth = ScreenUtils.getScreenWidth();
		maxHeight = xmppHeight;
		maxWidth = xmppWidth;

		double minDisplayHeightWidth = screenWidth >> 2;
		double normalDisplayWidth = (double) screenWidth / 2.5;

		if (maxWidth > normalDisplayWidth) {
			fixedWidthHeight.sizeMultiplier = (float) (normalDisplayWidth / maxWidth);
			fixedWidthHeight.maxWidth = (int) ((float) maxWidth * fixedWidthHeight.sizeMultiplier);
			fixedWidthHeight.maxHeight = (int) ((float) maxHeight * fixedWidthHeight.sizeMultiplier);
		} else {
			fixedWidthHeight.sizeMultiplier = 1.f;
			fixedWidthHeight.maxWidth = maxWidth;
			fixedWidthHeight.maxHeight = maxHeight;
		}

		boolean flagMinW = maxWidth < normalDisplayWidth;
		boolean flagMinH = maxHeight < minDisplayHeightWidth;

		if (maxWidth != 0 && (double) maxHeight / maxWidth < 0.5) {// 高度很小的时候，2:1
			fixedWidthHeight.maxHeight = (int) (minDisplayHeightWidth);
			fixedWidthHeight.maxWidth = (int) (minDisplayHeightWidth * 2);

			fixedWidthHeight.sizeMultiplier = (float) (minDisplayHeightWidth / maxWidth);
			fixedWidthHeight.sizeMultiplier = fixedWidthHeight.sizeMultiplier > 1.f ? 1.f : fixedWidthHeight.sizeMultiplier;// 防止很小图片被放大
		} else if (maxWidth != 0 && (double) maxHeight / maxWidth > 2) {// 宽度很小的时候，1:2
			fixedWidthHeight.maxWidth = (int) (minDisplayHeightWidth);
			fixedWidthHeight.maxHeight = (int) (minDisplayHeightWidth * 2);

			fixedWidthHeight.sizeMultiplier = (float) (minDisplayHeightWidth / maxHeight);
			fixedWidthHeight.sizeMultiplier = fixedWidthHeight.sizeMultiplier > 1.f ? 1.f : fixedWidthHeight.sizeMultiplier;// 防止很小图片被放大
		}

		if (flagMinW || flagMinH) {// 如果宽或高小于最小值
			float sizeMultiplierMaxWidth = (float) (normalDisplayWidth / maxWidth);
			float sizeMultiplierMinHeight = (float) (minDisplayHeightWidth / maxHeight);
			if (sizeMultiplierMaxWidth < sizeMultiplierMinHeight) {// 过宽，取最大值
				fixedWidthHeight.maxWidth = (int) ((float) maxWidth * sizeMultiplierMaxWidth);
				fixedWidthHeight.maxHeight = (int) ((float) maxHeight * sizeMultiplierMaxWidth);
			} else {// 过高
				fixedWidthHeight.maxWidth = (int) ((float) maxWidth * sizeMultiplierMinHeight);
				fixedWidthHeight.maxHeight = (int) ((float) maxHeight * sizeMultiplierMinHeight);
			}
		}

		LogUtils.v(TAG, "fixedWidthHeight:" + fixedWidthHeight);
		return fixedWidthHeight;
	}

	/**
	 * 保存到缓存文件夹，以当前时间戳命名
	 */
	public File compressToFile(Bitmap bitmap) {
		// Writes into a "cache" folder under the app's external files directory, creating the
		// folder on first use. The file name carries the current time in milliseconds. bitmap must
		// be non-null; the method returns null if the file cannot be written.
		Context context = XiaohuiApp.getApp().getBaseContext();
		File filesDir = context.getExternalFilesDir(null);
		File fileCacheDir = new File(filesDir, "cache");
		if (!fileCacheDir.exists() || !fileCacheDir.isDirectory()) {
			boolean mkdirs = fileCacheDir.mkdirs();
			Log.d(TAG, "make avatar dir: " + mkdirs);
		}
		Log.d(TAG, "images original size:" + bitmap.getWidth() + "x" + bitmap.getHeight());
		File targetFile = new File(fileCacheDir, "chat_" + System.currentTimeMillis() + ".jpeg");
		// The bitmap is saved as a JPEG at quality 90. The try-with-resources closes the stream
		// before the file is returned.
		try (FileOutputStream fos = new FileOutputStream(targetFile)) {
			// 第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差 ，第三个参数：保存路径
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			Log.d(TAG, "images final size:" + targetFile.length());
		} catch (IOException e) {
			Log.e(TAG, "compress file error", e);
			return null;
		}
		return targetFile;
	}

	/**
	 * Sets state on the shared ImagePicker singleton: thumbnails load through GlideImageLoader, a
	 * camera entry is shown, and up to 9 images can be picked. Cropping is switched off, so the
	 * crop shape, the 800-pixel frame and the 1000-pixel output settings only matter if cropping
	 * is enabled elsewhere.
	 */
	public void initImagePicker() {
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());// 设置图片加载器
		imagePicker.setShowCamera(true);// 显示拍照按钮
		imagePicker.setCrop(false);// 允许裁剪（单选才有效）
		imagePicker.setSelectLimit(9);// 选中数量限制

		imagePicker.setStyle(CropImageView.Style.RECTANGLE);// 裁剪框的形状
		imagePicker.setFocusWidth(800);// 裁剪框的宽度。单位像素（圆形自动取宽高最小值）
		imagePicker.setFocusHeight(800);// 裁剪框的高度。单位像素（圆形自动取宽高最小值）
		imagePicker.setOutPutX(1000);// 保存文件的宽度。单位像素
		imagePicker.setOutPutY(1000);// 保存文件的高度。单位像素

	}

}
