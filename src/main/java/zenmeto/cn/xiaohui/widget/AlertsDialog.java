/*
 * A full-screen confirmation dialog with a title, a message and one or two buttons, configured
 * through chainable setters before it is shown. Text, visibility, color and window type are
 * applied only in onCreate, so those setters must be called before the first show. The listeners
 * are read when a button is clicked, so they can change later. Fixed agreement and privacy
 * keywords in the message are always colored, and they become clickable only when link text is
 * set. In landscape, show copies the host activity's system UI flags onto the dialog window.
 */
package zenmeto.cn.xiaohui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class AlertsDialog extends Dialog {
    protected Context context;
    private String leftButtonText;
    private CallbackListener leftListener;
    private String message;
    private String title;
    private String linkText;
    private boolean oneButtonOnly = false;
    private CallbackListener okListener;
    private CallbackWithNoMoreAlertCheckBoxListener rightWithCheckboxListener;
    private String rightButtonText;
    private int rightBtnColor;
    private CallbackListener linkClickListener;
    private boolean rightButtonClickAutoDismiss;
    private boolean sysAlertType = false;
    private boolean showCloseBtn = false;
    /**
     * Always uses the bottom-to-top animation style; a null title or message leaves the layout's
     * own text in place.
     */
    public AlertsDialog(@NonNull Context context, String title, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.DialogWindowAnimBottomToTop);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);
        this.context = context;
        this.title = title;
        this.message = message;
    }

    /**
     * Back press cancels this variant, but a touch outside does not.
     */
    public static AlertsDialog newInstance(@NonNull Context context, String title, String message) {
        return new AlertsDialog(context, title, message, true, false);
    }

    public static AlertsDialog newInstance(@NonNull Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        return new AlertsDialog(context, null, null, cancelable, canceledOnTouchOutside);
    }

    public static AlertsDialog newInstance(@NonNull Context context, boolean cancelable, boolean canceledOnTouchOutside, String message) {
        return new AlertsDialog(context, null, message, cancelable, canceledOnTouchOutside);
    }

    public AlertsDialog setLeftButtonText(String text) {
        this.leftButtonText = text;
        return this;
    }

    public AlertsDialog setRightButtonText(String text) {
        this.rightButtonText = text;
        return this;
    }

    /**
     * Zero is treated as unset, because onCreate applies the color only when it is non-zero.
     */
    public AlertsDialog setRightBtnTextColor(int color) {
        this.rightBtnColor = color;
        return this;
    }

    /**
     * False by default, so the right button leaves the dialog open unless its listener dismisses
     * it.
     */
    public AlertsDialog setRightButtonClickAutoDismiss(boolean rightButtonClickAutoDismiss) {
        this.rightButtonClickAutoDismiss = rightButtonClickAutoDismiss;
        return this;
    }

    public AlertsDialog setOneButtonOnly(boolean oneButtonOnly) {
        this.oneButtonOnly = oneButtonOnly;
        return this;
    }

    public AlertsDialog setCloseBtnVisible(boolean visible) {
        showCloseBtn = visible;
        return this;
    }

    /**
     * When true, onCreate gives the window an overlay type, which depends on the app's overlay
     * permission on Android.
     */
    public AlertsDialog setSysAlertType(boolean sysAlertType) {
        this.sysAlertType = sysAlertType;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AlertsDialog dialog = this;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_protocol_confirm, null);
        setContentView(view);

        TextView tvTitle = view.findViewById(me.jessyan.art.R.id.tvDialogTitle);
        // A null title keeps the layout text, while an empty one hides the title view entirely.
        if (title != null) {
            tvTitle.setText(title);
            if (this.title.isEmpty()) {
                tvTitle.setVisibility(View.GONE);
            }
        }
        final TextView tvLeftButton = view.findViewById(R.id.btn_no);
        final View lineBetweenBtn = view.findViewById(R.id.line_between_btn);
        final ImageView closeBtn = view.findViewById(R.id.btn_close);
        // In one-button mode the left button and its divider are both hidden; otherwise blank left
        // text keeps the layout default.
        if (oneButtonOnly) {
            tvLeftButton.setVisibility(View.GONE);
            lineBetweenBtn.setVisibility(View.GONE);
        } else {
            if (StringUtils.isNotBlank(leftButtonText))
                tvLeftButton.setText(leftButtonText);
        }
        if (showCloseBtn) {
            closeBtn.setVisibility(View.VISIBLE);
        } else {
            closeBtn.setVisibility(View.GONE);
        }
        TextView tvRightButton = view.findViewById(com.lanvalor.xhbase.R.id.btn_ok);
        if (StringUtils.isNotBlank(rightButtonText))
            tvRightButton.setText(rightButtonText);
        if (rightBtnColor != 0) {
            tvRightButton.setTextColor(rightBtnColor);
        }
        // The no-more-alert row appears only when a checkbox listener was set before onCreate.
        if (rightWithCheckboxListener != null) {
            view.findViewById(R.id.liNoMoreAlert).setVisibility(View.VISIBLE);
        }
        final Window window = getWindow();
        if (window != null) {
            // Matching the parent in both directions makes the dialog cover the whole screen, with
            // the layout drawing the visible card.
            WindowManager.LayoutParams wmlp = window.getAttributes();
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wmlp);
            // TYPE_APPLICATION_OVERLAY is required from Android O onward, and older versions use
            // TYPE_SYSTEM_ALERT.
            if (sysAlertType) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }
        TextView tvMessage = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvMessage);
        if (message != null) {
            // 富文本
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(message);
            // Each call colors the first or every match of the keyword inside the builder; the
            // builder wraps the message, so indexes in message and builder agree.
            AgreementAndPrivacyUtils.setForegroundSpan(this.message, "《用户协议》", stringBuilder, "#4178ff");
            AgreementAndPrivacyUtils.setForegroundSpan(this.message, "《隐私声明》", stringBuilder, "#4178ff");
            tvMessage.setText(stringBuilder);
        }
        // When auto-dismiss is on, the dismiss happens before the listeners. Both the plain
        // listener and the checkbox listener run on the same click if both are set.
        tvRightButton.setOnClickListener(v -> {
            if (rightButtonClickAutoDismiss) {
                dialog.dismiss();
            }
            if (dialog.okListener != null) {
                dialog.okListener.callback(dialog);
            }
            if (dialog.rightWithCheckboxListener != null) {
                CheckBox checkBox = view.findViewById(R.id.cbSelect);
                dialog.rightWithCheckboxListener.callback(dialog, checkBox.isChecked());
            }
        });
        // The left button always dismisses before calling its listener, so the listener sees an
        // already-dismissed dialog.
        tvLeftButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (dialog.leftListener != null) {
                dialog.leftListener.callback(dialog);
            }
        });
        // 富文本
        if (!TextUtils.isEmpty(linkText)) {
            // Only whether linkText is non-empty matters, because the keywords are fixed. Building
            // from the TextView's current text keeps the color spans and adds clickable spans on
            // top.
            setSearchMsgKeyWordHighLight(tvMessage.getText(), tvMessage);
        }
        closeBtn.setOnClickListener(v -> dialog.dismiss());
    }
    private void setSearchMsgKeyWordHighLight(CharSequence content, TextView textView) {
        if (linkText == null) {
            return;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        setLinkSpan(content, "《用户协议》", stringBuilder);
        setLinkSpan(content, "《隐私声明》", stringBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(stringBuilder);
    }
    /**
     * Marks every occurrence, not just the first. For "《用户协议》和《用户协议》" the keyword is 6 characters
     * long, so it is found at 0, the search resumes at 6, and it is found again at 7, giving spans
     * [0,6) and [7,13).
     */
    private void setLinkSpan(CharSequence content, String keyword, SpannableStringBuilder builder) {
        String text = content.toString();
        int start = text.indexOf(keyword);
        while (start >= 0) {
            // A fresh span object is needed for each range, because setting the same span again
            // would move it rather than add another.
            builder.setSpan(getClickableSpan(), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(keyword, start + keyword.length());
        }
    }

    /**
     * The click passes this dialog to the link listener. updateDrawState skips the default
     * behavior, so the link gets the blueLink color and no underline.
     */
    private ClickableSpan getClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 在点击事件出来指定跳转
                if (linkClickListener != null) {
                    linkClickListener.callback(AlertsDialog.this);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // 重置文字样式
                ds.setColor(getContext().getResources().getColor(R.color.blueLink));
            }
        };
    }
    /**
     * The text is only checked for emptiness in onCreate; the listener handles clicks on both
     * keywords.
     */
    public AlertsDialog setLinkText(String linkText, CallbackListener linkListener) {
        this.linkText = linkText;
        this.linkClickListener = linkListener;
        return this;
    }

    public AlertsDialog setRightListener(CallbackListener oklistener) {
        okListener = oklistener;
        return this;
    }

    /**
     * A non-null listener both shows the checkbox row and is called with its checked state on a
     * right click.
     */
    public AlertsDialog setRightWithCheckboxListener(CallbackWithNoMoreAlertCheckBoxListener oklistener) {
        rightWithCheckboxListener = oklistener;
        return this;
    }

    public AlertsDialog setLeftListener(CallbackListener leftlistener) {
        leftListener = leftlistener;
        return this;
    }

    public AlertsDialog setDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    @Override
    public void show() {
        // In landscape the window is made non-focusable while it is shown. The activity's system
        // UI visibility is copied onto the dialog's decor view, then the flag is cleared so the
        // dialog can receive input again.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Window window = getWindow();
            if (window != null)
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            if (context instanceof Activity) {
                Window activityWindow = ((Activity) context).getWindow();
                if (activityWindow != null)
                    getWindow().getDecorView().setSystemUiVisibility(activityWindow.getDecorView().getSystemUiVisibility());
            }
            if (window != null)
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            super.show();
        }
    }

    public interface CallbackListener {
        void callback(@NonNull AlertsDialog dialog);
    }

    /**
     * noMoreAlert is the checkbox state at the moment the right button was clicked.
     */
    public interface CallbackWithNoMoreAlertCheckBoxListener {
        void callback(@NonNull AlertsDialog dialog, boolean noMoreAlert);
    }
}
