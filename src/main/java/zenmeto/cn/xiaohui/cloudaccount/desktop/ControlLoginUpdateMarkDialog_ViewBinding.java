/*
 * Looks up the cancel and ok texts and the remark edit text for a ControlLoginUpdateMarkDialog and
 * assigns them to its fields. unbind clears them and may run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ControlLoginUpdateMarkDialog_ViewBinding implements Unbinder {
    private ControlLoginUpdateMarkDialog target;

    @UiThread
    public ControlLoginUpdateMarkDialog_ViewBinding(ControlLoginUpdateMarkDialog target, View source) {

        this.target = target;

        // Cancel and ok come from the base library's ids and the remark field from this app's ids.
        // All three must be found under the given source view.
        target.tvCancel = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvOk = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.tv_ok, "field 'tvOk'", TextView.class);
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ControlLoginUpdateMarkDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;
        target.tvOk = null;
        target.etRemark = null;
    }
}
