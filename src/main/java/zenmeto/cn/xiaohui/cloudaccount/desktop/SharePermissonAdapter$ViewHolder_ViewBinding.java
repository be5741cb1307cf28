/*
 * Finds the checkbox and text view of one permission row in the row's view and stores them on the
 * holder. unbind later sets both fields back to null so the holder no longer points at the views.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SharePermissonAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SharePermissonAdapter.ViewHolder target;

    @UiThread
    public SharePermissonAdapter$ViewHolder_ViewBinding(SharePermissonAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at once if the id is missing from the row layout or the
        // view is not of the given class, and the quoted field name goes into that error.
        target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
        target.tvContent = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tv_content, "field 'tvContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SharePermissonAdapter.ViewHolder target = this.target;
        // A second unbind call throws because the first one nulled the target; the local copy is
        // what lets the holder's fields be cleared after that.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbCheck = null;
        target.tvContent = null;
    }
}
