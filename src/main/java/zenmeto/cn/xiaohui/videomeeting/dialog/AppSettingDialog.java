/*
 * Builds a full-screen settings-prompt dialog with a centered card, a title, a plain text message
 * and one or two buttons. Chained setters store text, flags and listeners. onCreate reads them
 * once to build the views, while the click handlers read the listener fields at click time. A
 * checkbox listener reveals a "no more alert" row, widens the card and receives the checkbox
 * state. show() copies the host Activity's system UI visibility in landscape.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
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
 * 应用设置提示弹窗，可设置单按钮、“不再提醒”勾选框及系统级弹窗类型
 */
public class AppSettingDialog extends Dialog {


    private final String title;

    private final String message;

    private String leftButtonText;

    private String rightButtonText;

    /**
     * Called on a right-button click, after the optional auto-dismiss and before the checkbox
     * listener.
     */
    private CallbackListener okListener;

    private CallbackListener leftListener;

    /**
     * When set, shows the checkbox row and divider, makes the card 293dp wide instead of 271dp,
     * and receives the checkbox state on each right-button click.
     */
    private CallbackWithNoMoreAlertCheckBoxListener rightWithCheckboxListener;

    /**
     * 点击右侧按钮是否自动消失【默认false】
     */
    private boolean rightButtonClickAutoDismiss;
    /**
     * 是否只有一个按钮【默认false】
     */
    private boolean oneButtonOnly = false;

    /**
     * When true, onCreate sets an overlay window type, which needs the overlay permission to
     * display.
     */
    private boolean sysAlertType = false;

    /**
     * Read by show() for the orientation and, when it is an Activity, for its window's system UI
     * visibility.
     */
    protected Context context;

    public AppSettingDialog(@NonNull Context context, String title, String message) {
        super(context, R.style.DialogWindowAnimBottomToTop);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        this.context = context;
        this.title = title;
        this.message = message;
    }

    /**
     * Layout-affecting setters must be called before the first show(), since onCreate applies them
     * only once.
     */
    public static AppSettingDialog newInstance(@NonNull Context context, String title, String message) {
        return new AppSettingDialog(context, title, message);
    }


    /**
     * 设置左侧按钮文案
     */
    public AppSettingDialog setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
        return this;
    }

    /**
     * 设置右侧按钮文案
     */
    public AppSettingDialog setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
        return this;
    }

    /**
     * 点击右侧按钮是否自动关闭Dialog
     */
    public AppSettingDialog setRightButtonClickAutoDismiss(boolean rightButtonClickAutoDismiss) {
        this.rightButtonClickAutoDismiss = rightButtonClickAutoDismiss;
        return this;
    }

    /**
     * 是否只显示一个按钮（隐藏左侧按钮）
     */
    public AppSettingDialog setOneButtonOnly(boolean oneButtonOnly) {
        this.oneButtonOnly = oneButtonOnly;
        return this;
    }

    public AppSettingDialog setSysAlertType(boolean sysAlertType) {
        this.sysAlertType = sysAlertType;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent. The window params set below decide the full-screen size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_app_setting, null);
        setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        tvTitle.setText(title);
        TextView tvLeftButton = view.findViewById(R.id.btn_no);
        // With one button, the left button is gone. Otherwise a blank or null text keeps the
        // layout's own label, and the right button follows the same rule.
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

        if (rightWithCheckboxListener != null) {
            view.findViewById(R.id.liNoMoreAlert).setVisibility(View.VISIBLE);
            view.findViewById(R.id.vLine).setVisibility(View.VISIBLE);
        }

        // ps: 不设置的话：弹窗无法占满屏幕
        Window window = getWindow();
        // MATCH_PARENT width and height make the window cover the whole screen around the card.
        if (window != null) {
            WindowManager.LayoutParams wmlp = window.getAttributes();
            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(wmlp);
            // Uses TYPE_APPLICATION_OVERLAY on API 26 and above, and TYPE_SYSTEM_ALERT below that.
            if (sysAlertType) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }

        TextView tvMessage = view.findViewById(R.id.tvMessage);
        // Only the plain message string is shown. There is no styled-text option.
        tvMessage.setText(message);

        view.findViewById(R.id.ivClose).setOnClickListener(v -> AppSettingDialog.this.dismiss());
        View bgView = view.findViewById(R.id.bg);
        // Any touch event on the background dismisses the dialog and is left unconsumed.
        bgView.setOnTouchListener((v, event) -> {
            AppSettingDialog.this.dismiss();
            return false;
        });
        // 设置内容区域
        RelativeLayout mainContent = view.findViewById(R.id.main_content);
        ViewGroup.LayoutParams layoutParams = mainContent.getLayoutParams();
        if (rightWithCheckboxListener != null) {
            layoutParams.width = SizeUtils.dp2px(293f);
        } else {
            layoutParams.width = SizeUtils.dp2px(271f);
        }
        // The card consumes all its touches, so they do not reach the background's dismiss
        // handler.
        mainContent.setOnTouchListener((v, event) -> true);


        // Dismisses only when auto-dismiss is on, then calls the right listener and the checkbox
        // listener in that order. Both run if both are set.
        tvRightButton.setOnClickListener(v -> {
            if (rightButtonClickAutoDismiss) {
                AppSettingDialog.this.dismiss();
            }
            // 右侧按钮--确定按钮被点击了
            if (okListener != null) {
                okListener.callback(this);
            }
            if (rightWithCheckboxListener != null) {
                // The checkbox is looked up when clicked, so its current state is passed on.
                CheckBox cbSelect = view.findViewById(R.id.cbSelect);
                rightWithCheckboxListener.callback(this, cbSelect.isChecked());
            }


        });
        // Always dismisses before notifying the left listener.
        tvLeftButton.setOnClickListener(v -> {
            AppSettingDialog.this.dismiss();
            if (leftListener != null) {
                leftListener.callback(this);
            }
        });


    }


    /**
     * 添加右侧按钮监听
     */
    public AppSettingDialog setRightListener(CallbackListener okListener) {
        this.okListener = okListener;
        return this;
    }

    /**
     * 添加带“不再提醒”勾选状态的右侧按钮监听
     */
    public AppSettingDialog setRightWithCheckboxListener(CallbackWithNoMoreAlertCheckBoxListener okWithCheckboxListener) {
        this.rightWithCheckboxListener = okWithCheckboxListener;
        return this;
    }

    /**
     * 添加左侧按钮监听
     */
    public AppSettingDialog setLeftListener(CallbackListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public AppSettingDialog setDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    public interface CallbackListener {
        void callback(@NonNull AppSettingDialog dialog);
    }

    public interface CallbackWithNoMoreAlertCheckBoxListener {
        void callback(@NonNull AppSettingDialog dialog, boolean ifUpdateNoMoreAlert);
    }
    /**
     * In landscape, the window is shown while non-focusable, takes the Activity's system UI
     * visibility flags, and then becomes focusable again. Portrait just calls the normal show().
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
