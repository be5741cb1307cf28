/*
 * Binds the help screen's RecyclerView and back-button layout from the activity's window into its
 * fields. unbind nulls them and throws if called a second time.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class CloudsHelpActivity_ViewBinding implements Unbinder {
    private CloudsHelpActivity target;

    @UiThread
    public CloudsHelpActivity_ViewBinding(CloudsHelpActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CloudsHelpActivity_ViewBinding(CloudsHelpActivity target, View source) {

        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // Only the field is bound; no click listener is attached here, so any tap handling for the
        // back button is set up outside this class.
        target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CloudsHelpActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.toolbarBack = null;
    }
}
