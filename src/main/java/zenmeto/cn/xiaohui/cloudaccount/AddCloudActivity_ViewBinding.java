/*
 * Connects AddCloudActivity's gvCloudAccount field to the RecyclerView with id gv_cloudaccount and
 * disconnects it again. The one-argument constructor searches the window's decor view; the
 * two-argument one accepts any root view, and Utils.findRequiredViewAsType throws if the view is
 * missing or of another type. unbind clears the field and the stored target, so a second call
 * throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AddCloudActivity_ViewBinding implements Unbinder {
    private AddCloudActivity target;


    @UiThread
    public AddCloudActivity_ViewBinding(AddCloudActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddCloudActivity_ViewBinding(AddCloudActivity target, View source) {
        this.target = target;


        target.gvCloudAccount = Utils.findRequiredViewAsType(source, R.id.gv_cloudaccount, "field 'gvCloudAccount'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddCloudActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gvCloudAccount = null;

    }
}
