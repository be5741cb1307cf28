/*
 * Binds the desk-picking screen's list, empty-state text, empty-state include and content
 * container into the activity's fields, and clears them again on unbind.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class BindGroupDeskSelectDeskActivity_ViewBinding implements Unbinder {
    private BindGroupDeskSelectDeskActivity target;

    @UiThread
    public BindGroupDeskSelectDeskActivity_ViewBinding(BindGroupDeskSelectDeskActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must already be set
        // or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindGroupDeskSelectDeskActivity_ViewBinding(BindGroupDeskSelectDeskActivity target, View source) {

        this.target = target;

        target.rvFilterdesklist = Utils.findRequiredViewAsType(source, R.id.rv_filterdesklist, "field 'rvFilterdesklist'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        // Kept as a plain View with no type cast.
        target.includeEmpty = Utils.findRequiredView(source, R.id.include_empty, "field 'includeEmpty'");
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindGroupDeskSelectDeskActivity target = this.target;
        // unbind is single-use: the null target left by the first call makes any later call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvFilterdesklist = null;
        target.tvEmpty = null;
        target.includeEmpty = null;
        target.llContent = null;
    }
}
