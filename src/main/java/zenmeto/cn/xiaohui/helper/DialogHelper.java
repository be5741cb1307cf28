/*
 * Builds and shows the app's prompt dialogs on a FragmentActivity's support FragmentManager, one
 * method per prompt, and hands back the dialog instance so the caller can dismiss it later. Every
 * show method first rejects a null, finishing or destroyed activity and returns null, so callers
 * must handle a null result. Fixed texts come from string resources, mostly through Cxt.getStr.
 * Button clicks go back through the callback or listener passed in. The helper keeps no state of
 * its own, and the two hideJoinCompanyDialog overloads only dismiss what a show method returned.
 */
package zenmeto.cn.xiaohui.helper;

import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.ProgressbarDialog;
import zenmeto.cn.xiaohui.common.X5InstallDialog;
import zenmeto.cn.xiaohui.dialog.BackRunTipDialog;
import zenmeto.cn.xiaohui.dialog.BatteryAutoRunDialog;
import zenmeto.cn.xiaohui.dialog.BatteryPoliticDialog;
import zenmeto.cn.xiaohui.dialog.CancelTipAgainDialog;
import zenmeto.cn.xiaohui.dialog.CancelTipToastDialog;
import zenmeto.cn.xiaohui.dialog.LockScreenDialog;

public class DialogHelper {

    /**
     * Eagerly created shared instance reached through getHelper(). The class has no fields, so
     * sharing it carries no state between callers.
     */
    private static final DialogHelper HELPER = new DialogHelper();

    public static DialogHelper getHelper() {
        return HELPER;
    }

    /**
     * Shows a two-button confirm prompt about joining a company. It returns null without showing
     * anything if the activity can no longer host a fragment.
     */
    public CommonConfirmDialog showJoinCompany(FragmentActivity activity, Function1<Boolean, Unit> callBack) {
        // A finishing or destroyed activity's FragmentManager can no longer take new fragment
        // transactions, so the guard returns before any dialog is built.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }

        CommonConfirmDialog showJoinCompany = new CommonConfirmDialog();
        showJoinCompany.setTitle(Cxt.getStr(R.string.app_tip));
        showJoinCompany.setContent(Cxt.getStr(R.string.gf_join_company_dialog_tips_content));
        showJoinCompany.setNegativeStr(Cxt.getStr(R.string.cancel));
        showJoinCompany.setPositiveStr(Cxt.getStr(R.string.gf_join_company_dialog_tips_submit_tx));
        // callBack is handed straight to the dialog, which decides when to invoke it and with
        // which Boolean.
        showJoinCompany.setClickCallBack(callBack);
        if (!showJoinCompany.isShowing()) {
            // DialogFragment.show commits a fragment transaction under this tag rather than
            // drawing the dialog at once, and the tag lets the fragment be found again through the
            // FragmentManager.
            showJoinCompany.show(activity.getSupportFragmentManager(), "showJoinCompany");
        }
        return showJoinCompany;
    }

    /**
     * Dismisses a confirm dialog returned by a show method. A null argument, as returned when the
     * activity guard failed, is ignored, and a dialog that is not showing is left alone.
     */
    public void hideJoinCompanyDialog(CommonConfirmDialog showJoinCompany) {
        if (showJoinCompany == null) {
            return;
        }
        if (showJoinCompany.isShowing()) {
            showJoinCompany.dismiss();
        }
    }

    /**
     * Same confirm prompt as showJoinCompany, but the body text is the companyName argument itself
     * instead of a string resource, and it is shown under its own tag.
     */
    public CommonConfirmDialog showJoinCompanyEmpty(FragmentActivity activity, String companyName, Function1<Boolean, Unit> callBack) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }

        CommonConfirmDialog showJoinCompany = new CommonConfirmDialog();
        showJoinCompany.setTitle(Cxt.getStr(R.string.app_tip));
        showJoinCompany.setContent(companyName);
        showJoinCompany.setNegativeStr(Cxt.getStr(R.string.cancel));
        showJoinCompany.setPositiveStr(Cxt.getStr(R.string.gf_join_company_dialog_tips_submit_tx));
        showJoinCompany.setClickCallBack(callBack);
        if (!showJoinCompany.isShowing()) {
            showJoinCompany.show(activity.getSupportFragmentManager(), "showJoinCompanyEmpty");
        }
        return showJoinCompany;
    }

    /**
     * Overload for single-button dialogs. Java picks between the two hideJoinCompanyDialog methods
     * by the argument's declared type, so a CommonOkayDialog from showJoinCompanyApply,
     * showCommonIKnow or showJoinCompanyLimit lands here.
     */
    public void hideJoinCompanyDialog(CommonOkayDialog showJoinCompany) {
        if (showJoinCompany == null) {
            return;
        }
        if (showJoinCompany.isShowing()) {
            showJoinCompany.dismiss();
        }
    }

    /**
     * Single-button notice with centered text. Unlike the other CommonOkayDialog prompts, it turns
     * off dismissal by touching outside, so the dialog stays until its button is used.
     */
    public CommonOkayDialog showJoinCompanyApply(FragmentActivity activity, Function1<Boolean, Unit> callBack) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }

        CommonOkayDialog showJoinCompany = new CommonOkayDialog();
        showJoinCompany.canceledOnTouchOutside(false);
        showJoinCompany.setTitle(Cxt.getStr(R.string.app_tip));
        showJoinCompany.setContent(Cxt.getStr(R.string.gf_join_company_apply_dialog_text));
        showJoinCompany.setPositiveStr(Cxt.getStr(R.string.i_known));
        showJoinCompany.setTextGravity(Gravity.CENTER);
        showJoinCompany.setClickCallBack(callBack);
        if (!showJoinCompany.isShowing()) {
            showJoinCompany.show(activity.getSupportFragmentManager(), "showJoinCompanyApply");
        }
        return showJoinCompany;
    }

    /**
     * Generic single-button notice showing message. A null message is handled like an unusable
     * activity and yields null, so nothing is shown.
     */
    public CommonOkayDialog showCommonIKnow(FragmentActivity activity,String message, Function1<Boolean, Unit> callBack) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()||message==null) {
            return null;
        }

        CommonOkayDialog showJoinCompany = new CommonOkayDialog();
        showJoinCompany.setTitle(Cxt.getStr(R.string.app_tip));
        showJoinCompany.setContent(message);
        showJoinCompany.setPositiveStr(Cxt.getStr(R.string.i_known));
        showJoinCompany.setTextGravity(Gravity.CENTER);
        showJoinCompany.setClickCallBack(callBack);
        if (!showJoinCompany.isShowing()) {
            showJoinCompany.show(activity.getSupportFragmentManager(), "showJoinCompanyApply");
        }
        return showJoinCompany;
    }

    /**
     * Single-button notice with text from gf_join_company_limit_dialog_text.
     * canceledOnTouchOutside is not called, so outside touches keep CommonOkayDialog's default
     * behaviour.
     */
    public CommonOkayDialog showJoinCompanyLimit(FragmentActivity activity, Function1<Boolean, Unit> callBack) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        CommonOkayDialog showJoinCompany = new CommonOkayDialog();
        showJoinCompany.setTitle(Cxt.getStr(R.string.app_tip));
        showJoinCompany.setContent(Cxt.getStr(R.string.gf_join_company_limit_dialog_text));
        showJoinCompany.setPositiveStr(Cxt.getStr(R.string.i_known));
        showJoinCompany.setTextGravity(Gravity.CENTER);
        showJoinCompany.setClickCallBack(callBack);
        if (!showJoinCompany.isShowing()) {
            showJoinCompany.show(activity.getSupportFragmentManager(), "showJoinCompanyLimit");
        }
        return showJoinCompany;
    }

    /**
     * Confirm prompt before deleting a file. All four texts, including both button labels, come
     * from the string_del_file_dialog resources rather than the shared cancel label.
     */
    public CommonConfirmDialog showDelFileDialog(FragmentActivity activity, Function1<Boolean, Unit> callBack) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }

        CommonConfirmDialog showDelFileDialog = new CommonConfirmDialog();
        showDelFileDialog.setTitle(Cxt.getStr(R.string.app_tip));
        showDelFileDialog.setContent(Cxt.getStr(R.string.string_del_file_dialog_content_tx));
        showDelFileDialog.setNegativeStr(Cxt.getStr(R.string.string_del_file_dialog_negative_tx));
        showDelFileDialog.setPositiveStr(Cxt.getStr(R.string.string_del_file_dialog_positive_tx));
        showDelFileDialog.setClickCallBack(callBack);
        if (!showDelFileDialog.isShowing()) {
            showDelFileDialog.show(activity.getSupportFragmentManager(), "showDelFileDialog");
        }
        return showDelFileDialog;
    }

    /**
     * Same shape as showDelFileDialog, but filled from the sync_del_msg_dialog strings and shown
     * under its own tag.
     */
    public CommonConfirmDialog showSyncDelFileDialog(FragmentActivity activity, Function1<Boolean, Unit> callBack) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }

        CommonConfirmDialog showDelFileDialog = new CommonConfirmDialog();
        showDelFileDialog.setTitle(Cxt.getStr(R.string.app_tip));
        showDelFileDialog.setContent(Cxt.getStr(R.string.sync_del_msg_dialog_content_tx));
        showDelFileDialog.setNegativeStr(Cxt.getStr(R.string.sync_del_msg_dialog_negative_tx));
        showDelFileDialog.setPositiveStr(Cxt.getStr(R.string.sync_del_msg_dialog_positive_tx));
        showDelFileDialog.setClickCallBack(callBack);
        if (!showDelFileDialog.isShowing()) {
            showDelFileDialog.show(activity.getSupportFragmentManager(), "showSyncDelFileDialog");
        }
        return showDelFileDialog;
    }

    /**
     * ProgressbarDialog is the only dialog here that receives the activity in its constructor. No
     * text or callback is set, so the returned instance is the caller's handle for closing it.
     */
    public ProgressbarDialog showProgressbarDialog(FragmentActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        ProgressbarDialog progressbarDialog = new ProgressbarDialog(activity);
        if (!progressbarDialog.isShowing()) {
            progressbarDialog.show(activity.getSupportFragmentManager(), "progressBarDialog");
        }
        return progressbarDialog;
    }

    /**
     * The X5InstallDialog methods differ only in constructor arguments, tag and the setShowInstall
     * flag. This one passes true; the three failure variants pass false.
     */
    public X5InstallDialog showX5InstallDialog(FragmentActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        X5InstallDialog x5InstallDialog = new X5InstallDialog();
        if (!x5InstallDialog.isShowing()) {
            x5InstallDialog.show(activity.getSupportFragmentManager(), "showX5InstallDialog");
        }
        // The flag is set after show() has been requested, whereas BackRunTipDialog's
        // isShowCancelBtn below is set before.
        x5InstallDialog.setShowInstall(true);
        return x5InstallDialog;
    }
    /**
     * Failure variant using the no-argument constructor, so no click listener is supplied to the
     * dialog.
     */
    public X5InstallDialog showX5InstallFailDialog(FragmentActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        X5InstallDialog x5InstallDialog = new X5InstallDialog();
        if (!x5InstallDialog.isShowing()) {
            x5InstallDialog.show(activity.getSupportFragmentManager(), "showX5InstallFailDialog");
        }
        x5InstallDialog.setShowInstall(false);
        return x5InstallDialog;
    }

    /**
     * Same as the previous overload, but clickListener is passed to the dialog's constructor. Both
     * overloads use the tag showX5InstallFailDialog.
     */
    public X5InstallDialog showX5InstallFailDialog(FragmentActivity activity, View.OnClickListener clickListener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        X5InstallDialog x5InstallDialog = new X5InstallDialog(clickListener);
        if (!x5InstallDialog.isShowing()) {
            x5InstallDialog.show(activity.getSupportFragmentManager(), "showX5InstallFailDialog");
        }
        x5InstallDialog.setShowInstall(false);
        return x5InstallDialog;
    }

    /**
     * Download-failure variant. It reads alert_x5_core_plugin_download_fail_tip through the
     * activity's resources instead of Cxt.getStr and passes that text to the constructor together
     * with clickListener.
     */
    public X5InstallDialog showX5DownFailDialog(FragmentActivity activity, View.OnClickListener clickListener ) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        X5InstallDialog x5InstallDialog = new X5InstallDialog(activity.getResources().getString(R.string.alert_x5_core_plugin_download_fail_tip),clickListener);
        if (!x5InstallDialog.isShowing()) {
            x5InstallDialog.show(activity.getSupportFragmentManager(), "showX5DownFailDialog");
        }
        x5InstallDialog.setShowInstall(false);
        return x5InstallDialog;
    }
    /**
     * Background-run prompt that cannot be dismissed by an outside touch. Clicks go to
     * clickListener.
     */
    public BackRunTipDialog showBackRunTipOne(FragmentActivity activity, BackRunTipDialog.BackRunTipClickListener clickListener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        BackRunTipDialog dialog = new BackRunTipDialog();
        dialog.setBackRunTipClickListener(clickListener);
        dialog.canceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show(activity.getSupportFragmentManager(), "showBackRunTipOne");
        }
        return dialog;
    }

    /**
     * Same as showBackRunTipOne, but it clears the dialog's public isShowCancelBtn field before
     * show() is requested, so the value is already in place when the fragment is attached. It is
     * shown under the tag showBackRunTipOne.
     */
    public BackRunTipDialog showBackRunTipTwo(FragmentActivity activity, BackRunTipDialog.BackRunTipClickListener clickListener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        BackRunTipDialog dialog = new BackRunTipDialog();
        dialog.setBackRunTipClickListener(clickListener);
        dialog.canceledOnTouchOutside(false);
        dialog.isShowCancelBtn = false;
        if (!dialog.isShowing()) {
            dialog.show(activity.getSupportFragmentManager(), "showBackRunTipOne");
        }
        return dialog;
    }

    /**
     * The listener is attached and outside-touch dismissal turned off before show() is requested,
     * the same order as in the methods below.
     */
    public BatteryPoliticDialog showBatteryPoliticTip(FragmentActivity activity, BatteryPoliticDialog.BatteryPoliticClickListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        BatteryPoliticDialog dialog = new BatteryPoliticDialog();
        dialog.setListener(listener);
        dialog.canceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show(activity.getSupportFragmentManager(), "showBatteryPoliticTip");
        }
        return dialog;
    }

    /**
     * Lock-screen prompt built the same way with the wake-up listener. It is shown under the tag
     * showBatteryPoliticTip.
     */
    public LockScreenDialog showLockScreenTip(FragmentActivity activity, LockScreenDialog.LockScreenWakeupListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        LockScreenDialog dialog = new LockScreenDialog();
        dialog.setListener(listener);
        dialog.canceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show(activity.getSupportFragmentManager(), "showBatteryPoliticTip");
        }
        return dialog;
    }


    /**
     * Auto-run prompt following the same pattern: listener first, outside touch disabled, then
     * shown under showAutoRunTip.
     */
    public BatteryAutoRunDialog showAutoRunTip(FragmentActivity activity, BatteryAutoRunDialog.BatteryAutoRunClickListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        BatteryAutoRunDialog dialog = new BatteryAutoRunDialog();
        dialog.setListener(listener);
        dialog.canceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show(activity.getSupportFragmentManager(), "showAutoRunTip");
        }
        return dialog;
    }

    /**
     * Shows CancelTipAgainDialog with the given listener. Its tag is the class's simple name,
     * whereas the other methods use their own method name as the tag.
     */
    public CancelTipAgainDialog showCancelTipAgainTip(FragmentActivity activity, CancelTipAgainDialog.CancelTipClickListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        CancelTipAgainDialog dialog = new CancelTipAgainDialog();
        dialog.setListener(listener);
        dialog.canceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show(activity.getSupportFragmentManager(), "CancelTipAgainDialog");
        }
        return dialog;
    }

    /**
     * Takes no listener, so the returned dialog is the only handle a caller has to it.
     * Outside-touch dismissal is off, as in the other custom dialogs.
     */
    public CancelTipToastDialog  showCancelTipToast(FragmentActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        CancelTipToastDialog dialog = new CancelTipToastDialog();
        dialog.canceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show(activity.getSupportFragmentManager(), "showCancelTipToast");
        }
        return dialog;
    }



}
