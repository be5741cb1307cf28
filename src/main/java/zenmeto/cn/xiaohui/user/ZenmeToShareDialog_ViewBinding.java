/*
 * Connects the share dialog's recyclerView field to the recycler_view view in a given root, and
 * clears that field again in unbind.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ZenmeToShareDialog_ViewBinding implements Unbinder {
    private ZenmeToShareDialog target;

    @UiThread
    public ZenmeToShareDialog_ViewBinding(ZenmeToShareDialog target, View source) {
        this.target = target;

        // A missing view, or one of the wrong type, makes this lookup fail.
        target.recyclerView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZenmeToShareDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of running again.
        this.target = null;

        target.recyclerView = null;
    }
}
