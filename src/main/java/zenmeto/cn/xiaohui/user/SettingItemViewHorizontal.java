/*
 * Builds a horizontal settings row. The constructor reads a title and an icon resource from the
 * SettingItemView styled attributes, inflates the horizontal entrance layout into this view, and
 * keeps the icon, title, badge and root views it contains. Later setter calls change the text,
 * icon, badge, height and background of those views. setImage loads SVGA paths into an
 * SVGAImageView as a PictureDrawable and loads everything else through a custom Glide target that
 * falls back to a grey oval. greyMode is read only when a loaded image arrives, so setGreyImage
 * has to be called before that image is delivered for the grey version to show.
 */
package zenmeto.cn.xiaohui.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.opensource.svgaplayer.SVGAImageView;

import zenmeto.cn.xiaohui.utils.BitmapUtils;
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter;
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader;

public class SettingItemViewHorizontal extends ConstraintLayout {

    private String title;
    private int src;
    private final ImageView imageView;
    private TextView tvTitle;
    private TextView badgeView;
    private ConstraintLayout clRootView;
    private final Context context;
    private boolean greyMode;

    private int loops = 0;

    public SettingItemViewHorizontal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, zenmeto.cn.xiaohui.R.styleable.SettingItemView);
        // getIndexCount counts only the attributes actually set in XML, so unset attributes leave
        // title null and src 0.
        for(int i =0;i<ta.getIndexCount();i++){//获取自定义属性
            int item = ta.getIndex(i);
            // index 3 holds the title, index 2 the icon resource
            if(item == 3){
                title = ta.getString(item);
            }else if(item == 2){
                src = ta.getResourceId(item,0);
            }
        }
        // The TypedArray must not be used after recycle, so both values are copied into fields
        // first.
        ta.recycle();
        // Passing this as the root attaches the inflated layout to this view, and the returned
        // view is this same ConstraintLayout, so every findViewById below searches its children.
        View view = LayoutInflater.from(context).inflate(zenmeto.cn.xiaohui.R.layout.listitem_user_fragment_entrance_horizontal,this);
        imageView = view.findViewById(R.id.ivIcon);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        badgeView = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.setting_item_badge);
        clRootView = view.findViewById(zenmeto.cn.xiaohui.R.id.cl_root_view);
        // The value 0 is getResourceId's default for a missing attribute; in that case the icon
        // from the layout is left unchanged.
        if(src != 0){
            imageView.setImageResource(src);
        }
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void setImageLoops(int loops){
        this.loops = loops;
    }

    public void setImage(String image){

        // Both conditions must hold: the path is treated as SVGA, and the icon view in the layout
        // is an SVGAImageView. Otherwise the generic Drawable load below is used.
        if(SvgaLoader.isSvga(image) && imageView instanceof SVGAImageView){
            final SVGAImageView view = (SVGAImageView)  imageView;
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context)
                    .as(PictureDrawable.class)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(image).listener(new SvgSoftwareLayerSetter()).into(imageView);
        }else {
            // The grey oval serves as both the placeholder and the error image, so the slot is
            // never empty while a load is in flight or after it fails.
            RequestOptions options = RequestOptions.placeholderOf(zenmeto.cn.xiaohui.R.drawable.shape_gray_oval).error(zenmeto.cn.xiaohui.R.drawable.shape_gray_oval);
            Glide.with(context)
                    .load(image)
                    .apply(options)
                    .into(new CustomViewTarget<ImageView, Drawable>(imageView) {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // Here view is the ImageView held by CustomViewTarget, the same object
                            // as imageView.
                            view.setImageResource(zenmeto.cn.xiaohui.R.drawable.shape_gray_oval);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The flag is read at delivery time. In grey mode the drawable is
                            // converted to a bitmap and replaced by a grey copy; otherwise the
                            // drawable is shown as it came.
                            if(greyMode){
                                imageView.setImageBitmap(BitmapUtils.createGreyBitmap(ImageUtils.drawable2Bitmap(resource)));
                            }else {
                                view.setImageDrawable(resource);
                            }
                        }

                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                            // Called when Glide clears the request. Resetting to the grey oval
                            // stops a stale image from staying in the slot.
                            view.setImageResource(zenmeto.cn.xiaohui.R.drawable.shape_gray_oval);
                        }
                    });
        }


    }

    public boolean getGreyImage() {
        return greyMode;
    }

    /**
     * Changes only the title colour right away (color_9 for grey, color_3 otherwise). The icon
     * changes only on the next image delivered through setImage.
     */
    public void setGreyImage(boolean greyImage){
        this.greyMode = greyImage;
        if(greyImage){
            tvTitle.setTextColor(context.getResources().getColor(R.color.color_9));
        }else {
            tvTitle.setTextColor(context.getResources().getColor(R.color.color_3));
        }
    }

    public void setImageRes(int res){
        imageView.setImageResource(res);
    }

    public void setImageVisible(boolean isVisible){
        imageView.setVisibility(isVisible? VISIBLE : GONE);
    }

    /**
     * height is in pixels and replaces the root's current height. The root must already have
     * layout params, which it gets from being inside the inflated layout.
     */
    public void setContainerHeight(int height){
        ViewGroup.LayoutParams params = clRootView.getLayoutParams();
        params.height = height;
        clRootView.setLayoutParams(params);
    }

    /**
     * Only positive counts are shown: 3 shows "3", while 0 or -1 hides the badge.
     */
    public void setBadge(int badge){
        if(badge > 0) {
            badgeView.setVisibility(VISIBLE);
            badgeView.setText(String.valueOf(badge));
        }else{
            badgeView.setVisibility(GONE);
        }
    }

    public void setBadgeVisibility(int visibility){
        badgeView.setVisibility(visibility);
    }

    /**
     * The string is converted by CommonUtils.parseColor and used as a plain colour background on
     * the root row, replacing any drawable background it had.
     */
    public void setBackgroundColor(String color){
        int intColor = CommonUtils.parseColor(color);
        clRootView.setBackground(new ColorDrawable(intColor));
    }
}
