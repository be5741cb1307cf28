/*
 * Builds a PopupWindow from a subclass layout wrapped in a GenericViewHolder, and can dim the
 * activity behind it with a full-window mask view. The constructor sizes the popup and makes it
 * focusable and dismissible by an outside touch. It then calls the subclass hooks setLayoutId(),
 * initView() and initData() in that order. Every show method except showAsDropDownNoMask attaches
 * the mask to the activity's DecorView before showing, and dismiss() fades the mask out and
 * removes it. The flag isShowPopup is shared by the add and remove steps: it is set when a mask is
 * added and cleared only after the fade-out ends, so this class attaches at most one mask at a
 * time.
 */
package com.lanvalor.xhcommonlib.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

import com.lanvalor.xhcommonlib.R;

/**
 * PopupWindow基类
 */
public abstract class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    public Activity mActivity;
    /* 默认显示背景遮罩 */
    protected boolean isNeedBackgroundMask = true;
    /**
     * True from the moment a mask is added until its fade-out animation ends.
     */
    private boolean isShowPopup = false;
    private View mMaskLayer;
    private OnMaskShowListener onMaskShowListener;
    private GenericViewHolder mHolder;
    protected View mRootView;

    public BasePopupWindow(Activity activity) {
        this(activity, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Activity activity, int animId) {
        this(activity, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, animId);
    }

    public BasePopupWindow(Activity activity, int mWidth, int mHeight) {
        // An animation id of -1 passed to setAnimationStyle selects the platform's default popup
        // animation.
        this(activity, mWidth, mHeight, null, -1);
    }

    public BasePopupWindow(Activity activity, int mWidth, int mHeight, int animId) {
        this(activity, mWidth, mHeight, null, animId);
    }

    public BasePopupWindow(Activity activity, int mWidth, int mHeight, Drawable bd, int animId) {
        this.mActivity = activity;
        // setLayoutId(), initView() and initData() run inside this constructor, before subclass
        // field initializers and constructor bodies have run, so those hooks cannot rely on
        // subclass fields set there.
        mHolder = new GenericViewHolder(activity, setLayoutId());
        mRootView = mHolder.getRootView();
        View mRoot = this.mRootView;
        setContentView(mRoot);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(mWidth);
        setHeight(mHeight);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // When no drawable is given, an empty BitmapDrawable is set, so the popup always has a
        // background.
        if (null != bd) setBackgroundDrawable(bd);
        else setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(animId);

        // Routing the platform's own dismissal through dismiss() means outside touches and back
        // presses also remove the mask.
        setOnDismissListener(this);

        initView(mHolder);
        initData();
    }

    /*初始化控件*/
    protected abstract void initView(GenericViewHolder holder);

    /* 设置数据 */
    protected void initData() {
    }

    /* 设置布局 */
    @LayoutRes
    protected abstract int setLayoutId();


    /**
     * Subclasses return false to skip the mask; a mask appears only when both this and
     * isNeedBackgroundMask are true.
     */
    protected boolean getIsShowMaskLayer() {
        return true;
    }

    /* 遮罩层的颜色 */
    protected int getMaskLayerColor() {
        // Read each time a mask is created, so a subclass can override it to change the dimming
        // colour.
        return mActivity.getResources().getColor(R.color.color_000000_33);
    }


    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Returns without showing when there is no parent, or when the activity is missing or
        // finishing.
        if (parent == null || mActivity == null || mActivity.isFinishing()) return;
        if (isNeedBackgroundMask) addMaskLayer(getIsShowMaskLayer());
        super.showAtLocation(parent, gravity, x, y);
    }

    public void showAsDropDown(View anchor) {
        if (mActivity == null || mActivity.isFinishing()) return;
        if (isNeedBackgroundMask) addMaskLayer(getIsShowMaskLayer());
        super.showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (mActivity == null || mActivity.isFinishing()) return;
        if (isNeedBackgroundMask) addMaskLayer(getIsShowMaskLayer());
        super.showAsDropDown(anchor, xoff, yoff);
    }


    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        try {
            if (mActivity == null || mActivity.isFinishing()) return;
            if (isNeedBackgroundMask) addMaskLayer(getIsShowMaskLayer());
            // Only this variant and showAsDropDownNoMask catch exceptions from showing; a failure
            // is printed and not rethrown.
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void popuwindowDismiss() {
        dismiss();
    }

    @Override
    public void dismiss() {
        if (isNeedBackgroundMask) removeMaskLayer(getIsShowMaskLayer());
        super.dismiss();
    }

    /* 添加遮罩层 */
    private void addMaskLayer(boolean isShowMaskLayer) {
        if (!isShowMaskLayer) return;
        // Prevents a second mask when show is called again while one is attached or still fading
        // out.
        if (isShowPopup) return;
        if (null != onMaskShowListener) onMaskShowListener.showMask();
        isShowPopup = true;
        // The DecorView is a FrameLayout, so a child added with default parameters fills the whole
        // window over the activity content.
        FrameLayout mFrameLayout = (FrameLayout) mActivity.getWindow().getDecorView();
        mMaskLayer = new View(mActivity);
        mMaskLayer.setBackgroundColor(getMaskLayerColor());
        // Alpha goes from 0 to 1 over 300 ms, so the dimming fades in.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.mMaskLayer, "alpha", 0f, 1f);
        anim.setDuration(300);
        anim.start();
        mFrameLayout.addView(mMaskLayer);
    }

    private void removeMaskLayer(boolean isShowMaskLayer) {
        if (!isShowMaskLayer) return;
        if (!isShowPopup) return;
        try {
            // 遮罩层是加在 DecorView 上的，从同一父布局移除
            final FrameLayout mFrameLayout = (FrameLayout) mActivity.getWindow().getDecorView();
            ObjectAnimator anim = ObjectAnimator.ofFloat(mMaskLayer, "alpha", 1f, 0f);
            anim.setDuration(300);
            anim.start();
            // The listener is attached after start() but still gets the end callback, which
            // arrives on a later frame; only then are the mask view and the flag released.
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mFrameLayout.removeView(mMaskLayer);
                    isShowPopup = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the popup without adding a mask; a later dismiss() then finds isShowPopup false and
     * removes nothing, unless a mask remains from an earlier show.
     */
    public void showAsDropDownNoMask(View anchor, int xoff, int yoff, int gravity) {
        try {
            if (mActivity == null || mActivity.isFinishing()) return;
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDismiss() {
        popuwindowDismiss();
    }

    public GenericViewHolder getHolder() {
        return mHolder;
    }

    public void setOnMaskShowListener(OnMaskShowListener onMaskShowListener) {
        this.onMaskShowListener = onMaskShowListener;
    }

    /**
     * Called in addMaskLayer just before a new mask is attached, and not called when a guard skips
     * the mask.
     */
    public interface OnMaskShowListener {
        void showMask();
    }
}
