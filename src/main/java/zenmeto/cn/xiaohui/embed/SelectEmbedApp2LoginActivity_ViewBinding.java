/*
 * Binds the activity's app grid field and sends the toolbar back button's clicks to onClicks.
 * unbind clears the field and the listener once.
 */
package zenmeto.cn.xiaohui.embed;

import android.view.View;
import android.widget.GridView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SelectEmbedApp2LoginActivity_ViewBinding implements Unbinder {
    private SelectEmbedApp2LoginActivity target;

    private View toolbarBackView;

    @UiThread
    public SelectEmbedApp2LoginActivity_ViewBinding(SelectEmbedApp2LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectEmbedApp2LoginActivity_ViewBinding(SelectEmbedApp2LoginActivity target, View source) {

        this.target = target;

        View view;
        // Fails with the quoted field description if the id is missing or the view is not a
        // GridView.
        target.gvEmbedapps = Utils.findRequiredViewAsType(source, R.id.gv_embedapps, "field 'gvEmbedapps'", GridView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClicks'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectEmbedApp2LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the field and removing the listener let the activity's views be released after
        // unbind.
        target.gvEmbedapps = null;

        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
