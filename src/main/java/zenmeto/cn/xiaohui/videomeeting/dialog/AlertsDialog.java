/*
 * Builds a full-screen confirmation dialog with a centered content card, a title, a plain or
 * styled message and one or two buttons. Chained setters store text, flags and listeners in
 * fields. onCreate reads those fields once to build the views. The click handlers read the
 * listener fields each time a button is clicked. Setting a checkbox listener shows a "no more
 * alert" row and widens the card. show() handles landscape on its own, so the dialog keeps the
 * host Activity's system UI visibility.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.videomeeting.R;

/**
 * 确认弹窗，可设置单按钮、“不再提醒”勾选框及系统级弹窗类型
 */
public class AlertsDialog extends Dialog {


    private final String title;

    private final String message;

    private String leftButtonText;

    private String rightButtonText;

    /**
     * Called when the right button is clicked, after the optional auto-dismiss and before the
     * checkbox listener.
     */
    private CallbackListener okListener;

    private CallbackListener leftListener;

    /**
     * Checked in onCreate to show the checkbox row and divider and to pick the card width. Also
     * called on each right-button click with the checkbox state.
     */
    private CallbackWithNoMoreAlertCheckBoxListener rightWithCheckboxListener;

    /**
     * When non-null and non-empty, shown instead of the plain message.
     */
    private SpannableStringBuilder ssbMessage;

    /**
     * 点击右侧按钮是否自动消失【默认false】
     */
    private boolean rightButtonClickAutoDismiss;
    /**
     * 是否只有一个按钮【默认false】
     */
    private boolean oneButtonOnly = false;

    /**
     * When true, onCreate changes the window type so it can appear as an overlay above other
     * windows, which the platform allows only with the overlay permission.
     */
    private boolean sysAlertType = false;

    /**
     * Used by show() to read the current orientation and, when it is an Activity, to copy its
     * window's system UI visibility.
     */
    protected Context context;

    public AlertsDialog(@NonNull Context context, String title, String message) {
        // Touching outside the dialog and pressing back both cancel it, unless a caller changes
        // this later.
        super(context, R.style.DialogWindowAnimBottomToTop);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        this.context = context;
        this.title = title;
        this.message = message;
    }

    /**
     * Setters that affect layout, such as button texts, oneButtonOnly, sysAlertType and the
     * checkbox listener, must be called before the first show(), because onCreate reads them only
     * once.
     */
    public static AlertsDialog newInstance(@NonNull Context context, String title, String message) {
        return new AlertsDialog(context, title, message);
    }


    /**
     * 设置左侧按钮文案
     */
    public AlertsDialog setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
        return this;
    }

    /**
     * 设置右侧按钮文案
     */
    public AlertsDialog setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
        return this;
    }

    public AlertsDialog setSSBContent(SpannableStringBuilder ssbContent) {
        this.ssbMessage = ssbContent;
        return this;
    }

    /**
     * 点击右侧按钮是否自动关闭Dialog
     */
    public AlertsDialog setRightButtonClickAutoDismiss(boolean rightButtonClickAutoDismiss) {
        this.rightButtonClickAutoDismiss = rightButtonClickAutoDismiss;
        return this;
    }

    /**
     * 是否只显示一个按钮（隐藏左侧按钮）
     */
    public AlertsDialog setOneButtonOnly(boolean oneButtonOnly) {
        this.oneButtonOnly = oneButtonOnly;
        return this;
    }

    public AlertsDialog setSysAlertType(boolean sysAlertType) {
        this.sysAlertType = sysAlertType;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the dialog's own window layout params below control the
        // size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_meeting_confirm, null);
        setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        tvTitle.setText(title);
        TextView tvLeftButton = view.findViewById(R.id.btn_no);
        // With one button, the left button is hidden and its text is ignored. A blank or null text
        // keeps the label defined in the layout.
        if (oneButtonOnly) {
            tvLeftButton.setVisibility(View.GONE);
        } else {
            if (StringUtils.isNotBlank(leftButtonText)) {
                tvLeftButton.setText(leftButtonText);
            }
        }
        TextView tvRightButton = view.findViewById(R.id.btn_ok);
        if (StringUtils.isNotBlank(rightButtonText)) {
            tvRightButton.setText(rightButtonText);
        }

        // The checkbox row and its divider stay hidden unless a checkbox listener was set.
        if (rightWithCheckboxListener != null) {
            view.findViewById(R.id.liNoMoreAlert).setVisibility(View.VISIBLE);
            view.findViewById(R.id.vLine).setVisibility(View.VISIBLE);
        }

        // ps: 不设置的话：弹窗无法占满屏幕
        Window window = getWindow();
        // MATCH_PARENT on both axes makes the window cover the screen. The dark background then
        // fills it and the card sits inside.
        if (window != null) {
            WindowManager.LayoutParams wmlp = window.getAttributes();
            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(wmlp);
            // TYPE_APPLICATION_OVERLAY is used from API 26 up. Older releases use
            // TYPE_SYSTEM_ALERT instead.
            if (sysAlertType) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }

        TextView tvMessage = view.findViewById(R.id.tvMessage);
        // TextUtils.isEmpty treats both null and zero length as empty, so an unset or blank styled
        // message falls back to the plain one.
        if (!TextUtils.isEmpty(ssbMessage)) {
            tvMessage.setText(ssbMessage);
        } else {
            tvMessage.setText(message);
        }

        view.findViewById(R.id.ivClose).setOnClickListener(v -> AlertsDialog.this.dismiss());
        View bgView = view.findViewById(R.id.bg);
        // Any touch on the background, not just a tap, dismisses the dialog. Returning false
        // leaves the event unconsumed.
        bgView.setOnTouchListener((v, event) -> {
            AlertsDialog.this.dismiss();
            return false;
        });
        // 设置内容区域
        RelativeLayout mainContent = view.findViewById(R.id.main_content);
        ViewGroup.LayoutParams layoutParams = mainContent.getLayoutParams();
        // The card is 293dp wide when the checkbox row is shown and 271dp otherwise.
        if (rightWithCheckboxListener != null) {
            layoutParams.width = SizeUtils.dp2px(293f);
        } else {
            layoutParams.width = SizeUtils.dp2px(271f);
        }
        // Consuming every touch on the card keeps touches inside it from passing on to the
        // background's dismiss handler.
        mainContent.setOnTouchListener((v, event) -> true);


        // The dialog closes only if auto-dismiss is on. Otherwise, for example with auto-dismiss
        // false and both listeners set, both callbacks run and the dialog stays open until a
        // caller dismisses it.
        tvRightButton.setOnClickListener(v -> {
            if (rightButtonClickAutoDismiss) {
                AlertsDialog.this.dismiss();
            }
            // 右侧按钮--确定按钮被点击了
            if (okListener != null) {
                okListener.callback(this);
            }
            if (rightWithCheckboxListener != null) {
                // The checkbox is looked up at click time, so the reported state matches what the
                // user ticked just before clicking.
                CheckBox cbSelect = view.findViewById(R.id.cbSelect);
                rightWithCheckboxListener.callback(this, cbSelect.isChecked());
            }


        });
        // The left button always dismisses first, then notifies its listener.
        tvLeftButton.setOnClickListener(v -> {
            AlertsDialog.this.dismiss();
            if (leftListener != null) {
                leftListener.callback(this);
            }
        });


    }


    /**
     * 添加右侧按钮监听
     */
    public AlertsDialog setRightListener(CallbackListener okListener) {
        this.okListener = okListener;
        return this;
    }

    /**
     * 添加带“不再提醒”勾选状态的右侧按钮监听
     */
    public AlertsDialog setRightWithCheckboxListener(CallbackWithNoMoreAlertCheckBoxListener okWithCheckboxListener) {
        this.rightWithCheckboxListener = okWithCheckboxListener;
        return this;
    }

    /**
     * 添加左侧按钮监听
     */
    public AlertsDialog setLeftListener(CallbackListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    /**
     * Wraps setOnDismissListener so it can be chained with the other setters.
     */
    public AlertsDialog setDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    public interface CallbackListener {
        void callback(@NonNull AlertsDialog dialog);
    }

    public interface CallbackWithNoMoreAlertCheckBoxListener {
        void callback(@NonNull AlertsDialog dialog, boolean ifUpdateNoMoreAlert);
    }
    /**
     * In landscape, the window is made non-focusable while it is shown. The Activity's system UI
     * visibility flags are then copied onto the dialog's decor view, and focusability is restored.
     * In portrait the dialog is shown normally.
     */
    @Override
    public void show() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            super.show();
            if (context instanceof Activity) {
                Window pawindow = ((Activity) context).getWindow();
                if (pawindow != null) {
                    getWindow().getDecorView().setSystemUiVisibility(pawindow.getDecorView().getSystemUiVisibility());
                }
            }
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } else {
            super.show();
        }
    }

}
