/*
 * Every overload fills in defaults and passes on to one of the two full builders. The defaults are
 * the OK label and, for confirm, the cancel label, cancelable true and no cancel listener. A
 * message given as a resource id is first turned into text with getString. Each dialog is shown at
 * once and returned, so the caller can dismiss it later.
 */
package zenmeto.cn.xhpermission.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import zenmeto.cn.xiaohui.R;

/**
 * Plain alert dialogs: alert has one button, confirm has a confirm and a cancel button. The
 * cancel listener hears the cancel button and the dialog being cancelled.
 */
public class DialogAlertUtil {

    /**
     * Runs once for each way of closing a confirm dialog without confirming: pressing the cancel
     * button, or cancelling it with back or an outside touch.
     */
    public interface CancelListener {
        void onCancel();
    }

    public static AlertDialog alert(Context context, int titleRes, int messageRes) {
        return alert(context, titleRes, context.getString(messageRes), R.string.dialog_alert_ok, null);
    }

    public static AlertDialog alert(Context context, int titleRes, int messageRes, DialogInterface.OnClickListener listener) {
        return alert(context, titleRes, context.getString(messageRes), R.string.dialog_alert_ok, listener);
    }

    public static AlertDialog alert(Context context, int titleRes, String message, DialogInterface.OnClickListener listener) {
        return alert(context, titleRes, message, R.string.dialog_alert_ok, listener);
    }

    /**
     * A null listener still gets a working button: clicking it just dismisses the dialog.
     */
    public static AlertDialog alert(Context context, int titleRes, String message, int buttonRes,
                                    DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(message)
                .setPositiveButton(buttonRes, listener)
                .show();
    }

    public static AlertDialog confirm(Context context, int titleRes, int messageRes, DialogInterface.OnClickListener listener) {
        return confirm(context, titleRes, context.getString(messageRes), listener);
    }

    public static AlertDialog confirm(Context context, int titleRes, String message, DialogInterface.OnClickListener listener) {
        return confirm(context, titleRes, message, R.string.dialog_alert_ok, R.string.dialog_alert_cancel, true, listener, null);
    }

    public static AlertDialog confirm(Context context, int titleRes, String message, DialogInterface.OnClickListener listener,
                                      CancelListener cancelListener) {
        return confirm(context, titleRes, message, R.string.dialog_alert_ok, R.string.dialog_alert_cancel, true, listener, cancelListener);
    }

    /**
     * With cancelable false, back and outside touches leave the dialog open, so it closes only
     * through its two buttons.
     */
    public static AlertDialog confirm(Context context, int titleRes, String message, int okRes, int cancelRes,
                                      boolean cancelable, DialogInterface.OnClickListener listener) {
        return confirm(context, titleRes, message, okRes, cancelRes, cancelable, listener, null);
    }

    public static AlertDialog confirm(Context context, int titleRes, String message, int okRes, int cancelRes,
                                      boolean cancelable, DialogInterface.OnClickListener listener,
                                      CancelListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okRes, listener)
                .setNegativeButton(cancelRes, (dialog, which) -> {
                    // The shorter overloads pass null here, so the cancel button then just closes
                    // the dialog.
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                })
                .setOnCancelListener(dialog -> {
                    // Reached only when cancelable is true, because a dialog that cannot be
                    // cancelled never fires this.
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                })
                .show();
    }
}
