/*
 * Wraps an Android Dialog that shows a loading indicator in one of two layouts, chosen once in
 * initView. A skin provider looked up through ARouter may supply an image URL; if it does, the
 * dialog shows only that image loaded by Glide and isInChameleonMode is set, otherwise it inflates
 * a layout with a ring animation, an optional custom image and a message. The layout views are
 * never assigned in skin mode, so each method touching them first checks that flag or null. close
 * and the back-key listener both end in dismissDialog, and isCancelFromPressBack records which of
 * them closed the dialog.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.R;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DialogWrapper;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import zenmeto.cn.xiaohui.cof.util.LOADING_DIALOG_TYPE;
import zenmeto.cn.xiaohui.route.IChameleonProvider;

public class LoadingDialog implements DialogWrapper {

    private Dialog mLoadingDialog;
    private LVCircularRing mLoadingView;
    private TextView tvLoadingText;
    private ImageView ivLoadingImage;

    private static final String DEFAULT_BG_COLOR = "#cb444444";

    private boolean isInChameleonMode;

    public LoadingDialog(Context context) {
        // Delegates with the fixed type 257, which only reaches provider.getLoadingUrl.
        this(context, 257);
    }

    public LoadingDialog(Context context, @LOADING_DIALOG_TYPE int loadingDialogType) {
        initView(context, loadingDialogType);
    }

    /**
     * Field initializers run before initView even though they are declared after the constructors,
     * so back-cancel starts enabled and the back-press flag starts false.
     */
    private boolean isEnablePressBackCancel = true;

    private boolean isCancelFromPressBack = false;

    private String loadingText = "";

    /**
     * 初始化视图
     */
    protected void initView(Context context, @LOADING_DIALOG_TYPE int loadingDialogType) {
        IChameleonProvider provider = (IChameleonProvider) ARouter.getInstance()
                .build("/function/chameleon/skin_manager").navigation();
        // Without a provider both values are empty, which selects the inflated layout and the
        // default background.
        String loadUrl = provider == null?"":provider.getLoadingUrl(loadingDialogType);
        String bgColor = provider == null?"":provider.getLoadingBgColor();
        // Skin mode depends only on a non-empty URL; a provider color alone does not switch it.
        isInChameleonMode = !TextUtils.isEmpty(loadUrl);
        ViewGroup rootViewGroup;
        if (TextUtils.isEmpty(loadUrl)) {
            View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
            rootViewGroup = v.findViewById(R.id.dialog_view);
            mLoadingView = v.findViewById(R.id.lv_circularring);
            tvLoadingText = v.findViewById(R.id.loading_text);
            ivLoadingImage = v.findViewById(R.id.ivLoading);
        } else {
            rootViewGroup = new LinearLayout(context);
            rootViewGroup.setBackground(new ColorDrawable(android.graphics.Color.WHITE));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(90), DensityUtil.dp2px(90));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rootViewGroup.addView(imageView, layoutParams);
            RequestOptions requestOptions = new RequestOptions()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            RequestManager requestManager = Glide.with(context).applyDefaultRequestOptions(requestOptions);
            // endsWith is case-sensitive: "a.gif" loads as an animated GIF, while "a.png" or
            // "a.GIF" is decoded as a still bitmap.
            if (loadUrl.endsWith(".gif")) {
                requestManager.asGif().load(loadUrl).into(imageView);
            } else {
                requestManager.asBitmap().load(loadUrl).into(imageView);
            }
        }
        // The provider color is used only together with a skin URL; a color with an empty URL
        // still gets DEFAULT_BG_COLOR.
        if (TextUtils.isEmpty(bgColor) || TextUtils.isEmpty(loadUrl)) {
            bgColor = DEFAULT_BG_COLOR;
        }
        // The default color is passed as the fallback for color text that cannot be used.
        ColorStateList colorStateList = ColorStateList.valueOf(CommonUtils.parseColor(bgColor, android.graphics.Color.parseColor(DEFAULT_BG_COLOR)));
        rootViewGroup.setBackgroundTintList(colorStateList);
        mLoadingDialog = new Dialog(context, R.style.loading_dialog);
        mLoadingDialog.setContentView(rootViewGroup, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置点击外部是否可取消
     */
    public void setCanceledOnTouchOutside(boolean cancel){
        mLoadingDialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * 设置点击外部或按back是否可取消
     */
    public void setCancelable(boolean cancelable){
        // Sets back-key and outside-touch cancelling together; a later setCanceledOnTouchOutside
        // call can change only the outside-touch part.
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * 关闭加载动画
     */
    public void hideLoadingAnim() {
        if (mLoadingView != null && !isInChameleonMode) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置自定义动画图片
     */
    public void setIvLoadingImage(Drawable drawable) {
        if (ivLoadingImage != null && !isInChameleonMode) {
            ivLoadingImage.setVisibility(View.VISIBLE);
            // The custom image replaces the ring, and since show() starts the ring only while it
            // is visible, the ring animation then stays off.
            hideLoadingAnim();
            ivLoadingImage.setImageDrawable(drawable);
            Drawable loadingImageDrawable = ivLoadingImage.getDrawable();
            // Only an AnimationDrawable, such as a frame animation, is started; any other drawable
            // is shown still.
            if (loadingImageDrawable instanceof AnimationDrawable) {
                AnimationDrawable animDrawable = (AnimationDrawable) loadingImageDrawable;
                animDrawable.start();
            }
        }
    }

    /**
     * 设置自定义动画图片
     */
    public void setLoadingImageResource(int resource) {
        if (ivLoadingImage != null && !isInChameleonMode) {
            ivLoadingImage.setVisibility(View.VISIBLE);
            hideLoadingAnim();
            ivLoadingImage.setImageResource(resource);
            Drawable loadingImageDrawable = ivLoadingImage.getDrawable();
            if (loadingImageDrawable instanceof AnimationDrawable) {
                AnimationDrawable animDrawable = (AnimationDrawable) loadingImageDrawable;
                animDrawable.start();
            }
        }
    }

    @Override
    public void show() {
        // A dialog whose owning Activity is already destroyed is never shown.
        if (mLoadingDialog != null && mLoadingDialog.getContext() != null) {
            Context context = mLoadingDialog.getContext();
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
        }
        // Fills in the default text only when setMessage has set none, so a custom message
        // survives repeated shows.
        if (!isInChameleonMode && TextUtils.isEmpty(tvLoadingText.getText())) {
            tvLoadingText.setText(R.string.loading);
        }
        if (!isShowing()) {
            // Reset at each new show, so isCancelFromPressBack describes only the latest
            // dismissal.
            isCancelFromPressBack = false;
            mLoadingDialog.show();
            if (!isInChameleonMode) {
                if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
                    mLoadingView.startAnim();
                }
            }
        }
    }


    public void setPressBackCancel() {
        // Takes effect only once called. The listener returns true for every key, so while
        // installed the dialog consumes all keys; the back key closes it only on key-up and only
        // while isEnableBackCancel(true) is in effect.
        mLoadingDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {// 响应返回键
                if (isEnablePressBackCancel) {
                    // The flag is set before dismissing so a dismiss listener can read it. It is
                    // reset on the next show.
                    isCancelFromPressBack = true;
                    dismissDialog();
                }
            }
            return true;
        });
    }

    public void close() {
        // Does nothing while the dialog is hidden, so repeated calls are harmless.
        if (isShowing()) {
            if (mLoadingView != null && !isInChameleonMode) {
                mLoadingView.stopAnim();
            }
            dismissDialog();
        }
    }

    private void dismissDialog() {
        if (mLoadingDialog == null) {
            return;
        }
        mLoadingDialog.getContext();
        if (isShowing()) {
            // cancel rather than dismiss, so a cancel listener on the Dialog fires as well as the
            // dismiss listener.
            mLoadingDialog.cancel();
        }
    }

    @Override
    public boolean isShowing() {
        // initView always assigns mLoadingDialog during construction, so no null check is made
        // here.
        return mLoadingDialog.isShowing();
    }

    @Override
    public void dismiss() {
        close();
    }

    public void setMessage(String string) {
        if (!isInChameleonMode) {
            tvLoadingText.setText(string);
        }
    }

    public void isEnableBackCancel(boolean enablePressBackCancel) {
        this.isEnablePressBackCancel = enablePressBackCancel;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // A null listener is ignored, so this method cannot clear a listener already set.
        if (onDismissListener != null) {
            mLoadingDialog.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * True only when, since the latest show, the dialog was closed by the back key through the
     * listener from setPressBackCancel.
     */
    public boolean isCancelFromPressBack() {
        return isCancelFromPressBack;
    }
}
