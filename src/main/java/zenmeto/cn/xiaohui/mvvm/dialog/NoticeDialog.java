/*
 * Two-button notice dialog built on the dialog_cancel layout. Its constructors take the content
 * alone, the title with the content, or the title, content and both button labels, and the content
 * can be a String or a SpannableStringBuilder. Each initView overload first calls the shorter one,
 * so the content, the button wiring and the non-cancelable setting are always applied before the
 * title and then the labels. Any text that is not passed keeps whatever the layout defines.
 */
package zenmeto.cn.xiaohui.mvvm.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.DialogCancelBinding;

public class NoticeDialog extends BaseDialog<DialogCancelBinding> {


    public NoticeDialog(@NonNull Context context, String content) {
        super(context);
        initView(content);
    }

    public NoticeDialog(@NonNull Context context, String title, String content) {
        super(context);
        initView(title, content);
    }

    public NoticeDialog(@NonNull Context context, String title, String content, String cancel, String confirm) {
        super(context);
        initView(title, content, cancel, confirm);
    }

    @Override
    protected int getLalyoutId() {
        return R.layout.dialog_cancel;
    }

    public void initView(String content) {
        viewDataBinding.tvDialogCancelContent.setText(content);
        initListener();
        // With this set to false, the back key and taps outside the dialog do not close it, so
        // only the two bound buttons do.
        setCancelable(false);
    }

    private void initView(String title, String content) {
        // The content is set first because that call also binds the buttons, and the title is set
        // after it.
        initView(content);
        viewDataBinding.tvDialogCancelTitle.setText(title);
    }


    private void initView(String title, String content, String cancel, String confirm) {
        initView(title, content);
        // The button labels are set last, so they replace the texts defined in the layout.
        viewDataBinding.tvDialogCancelCancel.setText(cancel);
        viewDataBinding.tvDialogCancelConfirm.setText(confirm);
    }

    public NoticeDialog(@NonNull Context context, SpannableStringBuilder content) {
        super(context);
        initView(content);
    }

    public NoticeDialog(@NonNull Context context, String title, SpannableStringBuilder content) {
        super(context);
        initView(title, content);
    }

    public NoticeDialog(@NonNull Context context, String title, SpannableStringBuilder content, String cancel,
            String confirm) {
        super(context);
        initView(title, content, cancel, confirm);
    }

    /**
     * Works like the String version, but setText receives the spannable, so spans in the content
     * such as colors keep their styling.
     */
    public void initView(SpannableStringBuilder stringBuilder) {
        viewDataBinding.tvDialogCancelContent.setText(stringBuilder);
        initListener();
        setCancelable(false);
    }

    private void initView(String title, SpannableStringBuilder content) {
        initView(content);
        viewDataBinding.tvDialogCancelTitle.setText(title);
    }


    private void initView(String title, SpannableStringBuilder content, String cancel, String confirm) {
        initView(title, content);
        viewDataBinding.tvDialogCancelCancel.setText(cancel);
        viewDataBinding.tvDialogCancelConfirm.setText(confirm);
    }

    /**
     * Links the cancel text view to onCancel and the confirm text view to onConfirm, both in
     * BaseDialog.
     */
    private void initListener() {
        bindCancelListener(viewDataBinding.tvDialogCancelCancel);
        bindConfirmListener(viewDataBinding.tvDialogCancelConfirm);
    }
}
