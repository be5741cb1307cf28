/*
 * Abstract base activity for the call screens. onCreate fills shared state for subclasses: self
 * references, a Handler on the creating thread, and an RxJava CompositeDisposable that onDestroy
 * disposes, ending every subscription added to it. Messages sent to mUiHandler reach the
 * overridable handleMessage only while the activity is still reachable. Toasts go through the same
 * handler. Resume and pause are reported to MobclickAgent, so subclasses overriding these
 * lifecycle methods must call super.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.blankj.utilcode.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import zenmeto.cn.xhpermission.base.BasePermissionActivity;
import zenmeto.cn.xiaohui.janus.JanusListener;

import org.jetbrains.annotations.NotNull;

public abstract class BaseActivity extends BasePermissionActivity implements JanusListener {

    /**
     * Both references are set to this in onCreate and are null before it runs.
     */
    protected Context mContext;
    protected BaseActivity mActivity;
    /**
     * Created in onCreate without a Looper argument, so it binds to the thread running onCreate,
     * and posted work runs there.
     */
    protected Handler mUiHandler;
    /**
     * Public so outside code can add subscriptions; once disposed in onDestroy, anything added
     * later is disposed at once.
     */
    public CompositeDisposable compositeDisposable;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mUiHandler = new UIHandler(this);
        compositeDisposable = new CompositeDisposable();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    /**
     * Empty hook; subclasses override it to receive messages sent to mUiHandler, on the handler's
     * thread.
     */
    protected void handleMessage(Message msg) {

    }

    /**
     * Static, holding the activity only weakly, so queued messages do not keep a finished activity
     * reachable.
     */
    private static class UIHandler extends Handler {

        WeakReference<BaseActivity> weakReference;

        UIHandler(BaseActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            if (weakReference != null) {
                BaseActivity activity = weakReference.get();
                // Once the activity has been collected, the message is dropped.
                if (activity != null) {
                    activity.handleMessage(msg);
                }
            }
        }
    }

    public void showToast(@StringRes int resStr) {
        showToast(getString(resStr));
    }

    /**
     * Posting lets any thread call this; the toast is shown on mUiHandler's thread.
     */
    protected void showToast(String msg) {
        mUiHandler.post(() -> {
            if (mContext != null) {
                ToastUtils.showShort(msg);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so MobclickAgent sees each visible period.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
