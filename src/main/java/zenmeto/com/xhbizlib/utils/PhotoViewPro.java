/*
 * Image viewer that takes a drawable resource, a local file path or a network URL and shows it in
 * one of two child views: a subsampling zoomable view for still images, or a touch-zoom view that
 * plays GIFs. Network URLs are downloaded to a file through Glide while a progress listener keyed
 * by the URL drives the progress bar and percent text; on success the file goes through the same
 * dealFile path as a local file. dealFile first tells the optional download listener the file
 * path, then picks the view and, for still images, sets an initial scale derived from screen width
 * and a matching maximum zoom.
 */
package zenmeto.com.xhbizlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ImageUtils;
import android.webkit.URLUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lanvalor.xhcommonlib.utils.glide.ProcessInterceptor;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;

import zenmeto.cn.xiaohui.giftool.GifUtil;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.com.xhbizlib.R;

/**
 * Only one of the two image views is made visible per loaded file; the progress views start hidden
 * and appear only during network loads.
 */
public class PhotoViewPro extends FrameLayout {
    private static final String TAG = "PhotoViewPro";
    private final ProgressBar progressBar;
    private final TextView tvProgress;
    private final SubsamplingScaleImageView scaleImageView;
    private final ImageViewTouch gifImageView;

    /**
     * Optional; when null, dealFile skips the notification.
     */
    private OnPictureDownloadListener downloadListener;
    public PhotoViewPro(@NonNull Context context) {
        this(context,null);
    }

    public PhotoViewPro(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PhotoViewPro(@NonNull Context context, @Nullable  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout directly into this FrameLayout, so the child lookups below come from
        // that layout and must exist in it.
        View containerView = LayoutInflater.from(context).inflate(R.layout.view_photo_pro,this);
        progressBar = containerView.findViewById(R.id.pb_loading);
        tvProgress=containerView.findViewById(R.id.tvProgress);
        scaleImageView=containerView.findViewById(R.id.sub_imageview);
        gifImageView=containerView.findViewById(R.id.gifImageView);
        progressBar.setVisibility(View.GONE);
        tvProgress.setVisibility(View.GONE);
    }

    /**
     * Shows the resource in the subsampling view without changing which child is visible.
     */
    public void setImage(@DrawableRes int res) {
        scaleImageView.setImage(ImageSource.resource(res));
    }

    public void setImage(String url){
        setImage(url,0);
    }
    /**
     * Returns early on an empty URL or when the host activity is already destroyed, so no Glide
     * load is started for a dead activity; imgSize is passed only to the progress interceptor.
     */
    public void setImage(String url, long imgSize) {
        if(TextUtils.isEmpty(url)||(getContext() instanceof Activity && ((Activity)getContext()).isDestroyed())){
            return;
        }
        LogUtils.v(TAG,"setImage....url="+url);
        // Anything that is not an http or https URL is treated as a file path; a missing file is
        // only logged and the progress views stay hidden.
        if (!URLUtil.isNetworkUrl(url)) {//本地文件
            File imageFile = new File(url);
            boolean isExist = imageFile.exists();
            if (isExist) {
                dealFile(url);
            } else {
                LogUtils.v(TAG,"setImage....图片文件不存在");
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            // Registered before the Glide request starts so download progress for this URL reaches
            // updateProgress; it is removed again in both the failure and success callbacks of the
            // target.
            ProcessInterceptor.addListener(url,imgSize, progress -> {
                LogUtils.v(TAG,"update progress:"+progress);
                PhotoViewPro.this.updateProgress(progress);
            });
            //使用网络图片
            Glide.with(getContext())
                    .asFile()
                    .load(url)
                    .listener(new RequestListener<File>() {
                        // Returning false lets Glide continue to the target callbacks, so this
                        // listener only logs.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            LogUtils.v(TAG,"load pic from net fail:"+url+"\nMessage:"+(e!=null?e.getMessage():""));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            LogUtils.v(TAG,"load pic from net success:---url:"+url+"\nlocalFile:"+resource.getAbsolutePath());
                            return false;
                        }
                    })
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            progressBar.setVisibility(View.VISIBLE);
                            tvProgress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            progressBar.setVisibility(View.GONE);
                            tvProgress.setVisibility(View.GONE);
                            LogUtils.v(TAG,"load pic fail----"+url);
                            ProcessInterceptor.removeListener(url);
                        }
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            LogUtils.v(TAG,"load pic success----"+url);
                            progressBar.setVisibility(View.GONE);
                            tvProgress.setVisibility(View.GONE);
                            dealFile(resource.getAbsolutePath());
                            ProcessInterceptor.removeListener(url);
                        }
                    });
        }
    }

    /**
     * The click listener goes to the subsampling view only, not to this layout or the GIF view.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        scaleImageView.setOnClickListener(l);
    }

    public void setDownloadListener(OnPictureDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Decodes the whole bitmap just to read its size, then recycles it; a null decode yields 1.
     * Every matching branch sets scale to screen width over image width, e.g. a 540-pixel-wide
     * image on a 1080-pixel screen gives 2.0 and a 2160-wide one gives 0.5. No branch matches when
     * the image width equals the screen width with height at most the screen height, or when the
     * image is narrower with height exactly equal, so scale stays 1.
     */
    private float calBitmapScale(Context context,String filePath){
        float scale=1.0f;
        final Bitmap bitmap = ImageUtils.getBitmap(filePath);
        if(bitmap==null){
            return 1f;
        }
        int dw=bitmap.getWidth();
        int dh=bitmap.getHeight();
        DisplayMetrics dm=context.getResources().getDisplayMetrics() ;
        int width=dm.widthPixels;
        int height=dm.heightPixels;
        if (dw>width&&dh<=height){//仅宽度满屏
            scale=width*1.0f/dw;
        }
        if (dw<=width&&dh>height) {//仅高度满屏
            scale=width*1.0f/dw;
        }
        if (dw<width&&dh<height){//宽度、高度均不满屏
            scale=width*1.0f/dw;
        }
        if (dw>width&&dh>height){//宽度、高度均满屏
            scale=width*1.0f/dw;
        }
        bitmap.recycle();

        return scale;
    }
    /**
     * The download listener fires before the view is chosen, for both local files and downloaded
     * cache files, with the path as given.
     */
    private void dealFile(String filePath) {
        LogUtils.v(TAG, "dealFile: filePath="+filePath);
        if (downloadListener != null) {
            downloadListener.onDownloadSuccess(filePath);
        }
        // GIFs are handed to Glide for animated playback in the touch view, while the subsampling
        // view is hidden.
        if (GifUtil.isGif(filePath)) {
            gifImageView.setVisibility(View.VISIBLE);
            scaleImageView.setVisibility(View.GONE);
            Glide.with(getContext())
                    .asGif()
                    .load(filePath)
                    .into(gifImageView);
        } else {
            gifImageView.setVisibility(View.GONE);
            scaleImageView.setVisibility(View.VISIBLE);
            float scale=calBitmapScale(getContext(),filePath);
            // Upscaled images may zoom to twice their initial scale, others to 3x, e.g. initial
            // 2.0 allows up to 4.0, initial 0.5 allows up to 3.0.
            scaleImageView.setMaxScale(scale>1?scale*2:3f);
            // Starts at the computed scale with a center of (0,0) in source coordinates and
            // orientation 0.
            scaleImageView.setImage(ImageSource.uri(filePath),new ImageViewState(scale,new PointF(0,0),0));
        }
    }
    /**
     * Any progress of zero or less hides both progress views; a positive value shows them and
     * writes the percent, e.g. 42 sets the bar to 42 and the text to "42%".
     */
    private void updateProgress(int progress) {
        if((progressBar!=null)&&(tvProgress!=null)){
            if(progress<=0){
                if(progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
                if(tvProgress.getVisibility()==View.VISIBLE){
                    tvProgress.setVisibility(View.GONE);
                }
            }else{
                if(progressBar.getVisibility()==View.GONE){
                    progressBar.setVisibility(View.VISIBLE);
                }
                if(tvProgress.getVisibility()==View.GONE){
                    tvProgress.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
                tvProgress.setText(progress+"%");
            }
            LogUtils.v(TAG,"onProgress changed:"+progress);
        }
    }

    /**
     * Receives the local path of each image that dealFile is about to show.
     */
    public interface OnPictureDownloadListener {
        void onDownloadSuccess(String filePath);
    }
}
