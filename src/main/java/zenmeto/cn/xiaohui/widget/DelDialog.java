/*
 * Dialog that asks the user to confirm a deletion. onCreate inflates the layout and binds its
 * confirm and cancel views, whose taps reach onConfirmClick and onCancelClick. The confirm action
 * is delivered through a DelConfirmClickListener set with setListener.
 */
package zenmeto.cn.xiaohui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhbase.R;

public class DelDialog extends Dialog {

    @BindView(zenmeto.cn.xiaohui.R.id.tv_confirm)
    TextView tvConfirm;

    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    private DelDialog.DelConfirmClickListener listener;

    public DelDialog(@NonNull Context context) {
        super(context);
    }

    public DelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DelDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.dialog_delete_emoji_confirm);
        // Must come after setContentView, because binding looks the two views up in the window's
        // content.
        ButterKnife.bind(this);
        // A transparent window background lets the layout's own background shape show without the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @OnClick(zenmeto.cn.xiaohui.R.id.tv_confirm)
    public void onConfirmClick(View view) {
        // Without a listener, a confirm tap does nothing, not even dismiss; with one, the callback
        // runs before the dialog closes.
        if (listener != null) {
            listener.onConfirm(view);
            dismiss();
        }
    }

    @OnClick(zenmeto.cn.xiaohui.R.id.tv_cancel)
    public void onCancelClick(View view) {
        dismiss();
    }


    public void setListener(DelDialog.DelConfirmClickListener listener) {
        this.listener = listener;
    }

    public interface DelConfirmClickListener {
        void onConfirm(View view);
    }
}
