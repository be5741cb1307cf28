/*
 * Binds the add-associate screen's views on top of the parent binding. It looks up the toolbar and
 * hooks the back button to the activity's onClicks. unbind clears both, then hands off to the
 * parent, and it may run only once.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

public class AddAssociateActivity_ViewBinding extends AbstractAddAssociateActivity_ViewBinding {
    private AddAssociateActivity target;

    private View toolbarBackView;

    @UiThread
    public AddAssociateActivity_ViewBinding(AddAssociateActivity target) {
        // This form binds against the window's decor view, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddAssociateActivity_ViewBinding(AddAssociateActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The lookup throws if the view is absent; the view is kept so unbind can detach its
        // listener.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClicks'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddAssociateActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;

        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;

        super.unbind();
    }
}
