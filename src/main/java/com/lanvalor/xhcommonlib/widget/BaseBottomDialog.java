/*
 * Hosts a subclass layout in a DialogFragment window pinned to one gravity (bottom by default).
 * The window is stretched to the chosen width and stripped of background, padding and title, and
 * it can use the bottom slide animation. Subclasses supply the layout id through setContentView()
 * and wire their views in bindView(), which runs from onViewCreated after onCreateView has built
 * the window. A private flag records a successful show(); dismiss() and onDismiss clear it, and
 * while it is set another show() dismisses instead. The touch-outside setting is kept in a field
 * so it can be changed before or after the dialog exists.
 */
package com.lanvalor.xhcommonlib.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanvalor.xhcommonlib.R;

public abstract class BaseBottomDialog extends DialogFragment {

    /**
     * Copied into the window's gravity in onCreateView; constructors that take no gravity use
     * Gravity.BOTTOM.
     */
    private int gravity;
    protected Dialog dialog;
    protected Window mWindow;    protected boolean isUseBottomAnim = true;
    public View mRootView;    private boolean canceledOnTouchOutside = true;
    //默认可取消
    private int mWidth ;
    /**
     * Window width and height default to MATCH_PARENT and WRAP_CONTENT; only the four-argument
     * constructor changes them.
     */
    private int mHeight ;

    public BaseBottomDialog(int gravity){
        mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.gravity=gravity;
    }
    public BaseBottomDialog(int gravity,boolean isUseBottomAnim){
        mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.gravity=gravity;
        this.isUseBottomAnim=isUseBottomAnim;
    }
    public BaseBottomDialog(int gravity,boolean isUseBottomAnim,int width,int height){
        mWidth = width;
        mHeight = height;
        this.gravity=gravity;
        this.isUseBottomAnim=isUseBottomAnim;
    }

    public BaseBottomDialog() {
        this(Gravity.BOTTOM);
    }
    public BaseBottomDialog(boolean isUseBottomAnim) {
        this(Gravity.BOTTOM);
        this.isUseBottomAnim=isUseBottomAnim;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before the dialog is created, so the style is in place when the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = setContentView();
        mRootView = inflater.inflate(layoutId, null);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
        dialog = getDialog();
        // mWindow stays null when the dialog or its window is missing, and then all of the window
        // setup below is skipped.
        if (dialog != null && dialog.getWindow() != null) {
            mWindow = getDialog().getWindow();
        }
        if (mWindow != null) {
            mWindow.getDecorView().setPadding(0, 0, 0, 0);
            // Colour 0 is fully transparent, so only the inflated layout is visible, and with zero
            // decor padding the content reaches the window edges.
            mWindow.setBackgroundDrawable(new ColorDrawable(0));
            mWindow.setLayout(mWidth,mHeight);
            if (mWindow.getAttributes() != null) {
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                if (isUseBottomAnim) {
                    lp.windowAnimations = R.style.BottomDialogAnim;
                }
                lp.gravity = gravity;
                lp.width = mWidth;
                mWindow.setAttributes(lp);
            }
        }
        if (dialog != null) {
            // requestWindowFeature throws once content has been added to the window, so the
            // failure is caught and setup carries on.
            try {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog takes its content from the layout id, while the separately inflated
            // mRootView is what this method returns and what bindView receives.
            dialog.setContentView(layoutId);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return mRootView;
    }

    public boolean isShowing(){
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
    }

    protected abstract void bindView(View v);

    private boolean isShowing;

    @Override
    public void show(FragmentManager manager, String tag) {
        // While the flag is set, a second show() dismisses the dialog instead of showing it, so
        // repeated calls toggle it.
        if (isShowing) {
            dismiss();
            return;
        }
        try {
            super.show(manager, tag);
            isShowing = true;  //没报错，说明显示出来了，就设置为true
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so the flag is reset even when super.dismiss() throws.
            isShowing = false; //消失了，就设置为false
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Covers dismissals that bypass dismiss(), such as a back press or a touch outside.
        isShowing = false;
    }

    public void canceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        // Stored so onCreateView applies it when the dialog does not exist yet; an existing dialog
        // gets it at once.
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }


    /* 设置布局 */
    @LayoutRes
    protected abstract int setContentView();
}
