/*
 * Base activity that the app's screens extend. It adds a loading dialog created on first use,
 * toast helpers, and a main-thread Handler whose messages go to the overridable handleMessage. It
 * holds an RxJava CompositeDisposable that is disposed in onDestroy. It also offers a
 * camera-permission request that first asks a routed user service whether a meeting or video call
 * holds the camera. onCreate must run before showToast, finishSelfDelay or any use of
 * compositeDisposable, because it creates the handler and the container those rely on.
 */
package com.lanvalor.xhcommonlib;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.Cxt;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import zenmeto.cn.xhpermission.base.BasePermissionActivity;
import zenmeto.cn.xhpermission.base.OnRequestListener;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;

import org.jetbrains.annotations.NotNull;

public class BaseActivity extends BasePermissionActivity {

    /**
     * Set to this in onCreate and null before that.
     */
    public BaseActivity mContext;
    /**
     * Created by the first showLoading and reused afterwards; dismissed in onDestroy if still
     * showing.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The handler binds to the looper of the thread running onCreate, the main thread, so
        // posted work runs on the UI thread.
        mUiHandler = new UIHandler(this);
        compositeDisposable = new CompositeDisposable();
    }

    public void showLoading(){
        // The dialog is constructed on the calling thread; only showing it is moved to the UI
        // thread.
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Checking isShowing keeps repeated showLoading calls from showing the dialog
                // twice.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public void dismissLoading(){
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Routes messages to handleMessage through UIHandler; showToast and finishSelfDelay also post
     * through it.
     */
    public Handler mUiHandler;
    /**
     * Subclasses add their subscriptions here so that all of them are disposed together in
     * onDestroy.
     */
    public CompositeDisposable compositeDisposable;

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        compositeDisposable.dispose();
    }

    /**
     * handler
     */
    private static class UIHandler extends Handler {
        /**
         * Weak, so messages still queued after the activity is gone do not keep it in memory; a
         * cleared reference drops the message.
         */
        WeakReference<BaseActivity> weakReference;
        UIHandler(BaseActivity activity){
            this.weakReference= new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            if(weakReference != null){
            BaseActivity baseActivity = weakReference.get();
                    if(baseActivity != null){
                        baseActivity.handleMessage(msg);
                    }
            }
        }
    }

    /**
     * Hook for subclasses; messages sent to mUiHandler arrive here on the UI thread. It does
     * nothing by default.
     */
    protected void handleMessage(Message msg){

    }

    protected void setDefaultBack(View view){
        // NoDoubleClickListener ignores taps within one second of the last accepted tap, so a
        // burst of taps calls finish once.
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                BaseActivity.this.finish();
            }
        });
    }

    public void showToast(@StringRes int resStr){
        showToast(getString(resStr));
    }

    public void showToast(String msg){
        // Posting through mUiHandler lets callers on any thread show a toast.
        mUiHandler.post(()->{
            if(mContext!=null)
                ToastUtils.showShort(msg);
        });
    }

    protected void displayErrorMsg(String erroMsg){
        ToastUtil.getInstance().showToast(erroMsg);
    }

    protected void displayToastMsg(int imageResId,String saveMsg){
        ToastUtil.getInstance().showToast(imageResId,saveMsg);
    }
    @Override
    public void finish() {
        super.finish();
    }

    public void finishSelfDelay() {
        // The method reference holds the activity strongly until the 550 ms delay has passed.
        mUiHandler.postDelayed(this::finish,550);
    }

    // 换肤
    public void reloadPrimaryColor(int integer) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their status bar
        // and only the toolbar is recolored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(integer);
        }
        // The toolbar is found by the resource name toolbar in the app package, so any layout with
        // that id is recolored. The view must be an androidx Toolbar for the assignment's cast to
        // hold.
        int toolbarId = this.getResources().getIdentifier("toolbar", "id", this.getPackageName());
        Toolbar toolbar = findViewById(toolbarId);
        if (toolbar != null) {
            toolbar.setBackground(new ColorDrawable(integer));
        }
    }

    // 检测会议和音视频通话是否占用摄像头，未占用时再申请摄像头权限。
    public void checkMeetingAndVideoCallCameraStatusBridge(OnRequestListener listener) {
        // ARouter resolves the path to whatever provider is registered. If none is found, or it is
        // not a UserRouteService, the camera check is skipped and permission is requested
        // directly.
        Object navigation = ARouter.getInstance().build("/service/user").navigation();
        if (navigation instanceof UserRouteService) {
            boolean inUsingCamera = ((UserRouteService) navigation).checkMeetingAndVideoCallCameraStatus();
            if (!inUsingCamera) {
                requestCameraPermission(listener);
            }else{
                // While the camera is in use, the listener is not passed on and only a hint toast
                // is shown.
                ImageTextToast.showRoundToast(BaseActivity.this, Cxt.getStr(R.string.camera_in_using_hint));
            }
        } else {
            requestCameraPermission(listener);
        }
    }
}
