/*
 * Base for dialogs whose content comes from a data-binding layout. The constructor inflates the
 * layout id given by the subclass and makes its root the dialog content. The method goShow centers
 * the window and shows the dialog unless it is already visible. Subclasses pass their buttons to
 * bindCancelListener and bindConfirmListener, and a click first cancels the dialog and then calls
 * the matching listener if one has been set.
 */
package zenmeto.cn.xiaohui.mvvm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import zenmeto.cn.xiaohui.R;

public abstract class BaseDialog<T extends ViewDataBinding> extends Dialog {
    public T viewDataBinding;
    public CancelListener cancelListener;
    public ConfirmListener confirmListener;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        // This runs inside the super constructor, before the subclass constructor body, so
        // getLalyoutId must not depend on subclass fields that are not yet assigned.
        viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), getLalyoutId(), null, false);
        setContentView(viewDataBinding.getRoot());
    }

    /**
     * 窗口显示布局
     */
    public void changeWindow(Dialog dialog) {
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 显示窗口
     */
    public void goShow() {
        // Returning early while the dialog is visible stops the gravity from being applied twice
        // and stops show() from being called again.
        if (isShowing())
            return;
        changeWindow(this);
        show();
    }

    /**
     * 布局id
     */
    protected abstract int getLalyoutId();

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * 设置取消监听
     */
    public void bindCancelListener(View targetView) {
        targetView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                onCancel();
            }
        });
    }

    /**
     * 设置确定监听
     */
    public void bindConfirmListener(View targetView) {
        targetView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                onConfirm();
            }
        });
    }

    /**
     * 取消
     */
    public void onCancel() {
        // cancel() runs before the listener, so the dialog is already closing when the callback
        // fires, and with no listener set the click only closes the dialog.
        cancel();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * 确定
     */
    public void onConfirm() {
        // Confirm also closes the dialog through cancel() rather than dismiss(), so any
        // OnCancelListener set on the Dialog runs for confirm as well.
        cancel();
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
