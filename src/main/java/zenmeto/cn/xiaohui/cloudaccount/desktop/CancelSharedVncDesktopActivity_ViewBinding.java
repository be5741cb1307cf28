/*
 * Fills the not-data view, select-all checkbox and confirm button fields of a
 * CancelSharedVncDesktopActivity from its layout. It sets no click handling; the activity attaches
 * its own listeners. unbind clears those three fields and may run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CancelSharedVncDesktopActivity_ViewBinding implements Unbinder {
    private CancelSharedVncDesktopActivity target;

    @UiThread
    public CancelSharedVncDesktopActivity_ViewBinding(CancelSharedVncDesktopActivity target) {
        // Uses the decor view as the search root, so this must run after the activity's content
        // view is set, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CancelSharedVncDesktopActivity_ViewBinding(CancelSharedVncDesktopActivity target, View source) {

        this.target = target;

        target.llNotDataView = Utils.findRequiredViewAsType(source, R.id.ll_not_data_view, "field 'llNotDataView'", LinearLayout.class);
        target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CancelSharedVncDesktopActivity target = this.target;
        // this.target is cleared just below, so a second unbind call stops at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llNotDataView = null;
        target.cbCheck = null;
        target.btnConfirm = null;
    }
}
