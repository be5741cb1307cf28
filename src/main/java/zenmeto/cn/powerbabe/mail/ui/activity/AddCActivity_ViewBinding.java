/*
 * Wires AddCActivity to its layout: the loading view is stored in mLoading and clicks on llBack go
 * to onViewClicked, while unbind undoes both and may run only once.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.ui.view.LoadingLayout;

public class AddCActivity_ViewBinding implements Unbinder {
    private AddCActivity target;

    private View llBackView;

    @UiThread
    public AddCActivity_ViewBinding(AddCActivity target) {
        // Searching from the window's decor view covers the whole content, so the activity must
        // have set its layout before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddCActivity_ViewBinding(AddCActivity target, View source) {

        this.target = target;

        View view;
        // findRequiredViewAsType throws, quoting the field description, when the id is missing or
        // the view has another type.
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", LoadingLayout.class);
        view = Utils.findRequiredView(source, R.id.llBack, "method 'onViewClicked'");
        llBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddCActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoading = null;

        // The listener still captures the activity through target, so it is removed here as well
        // as the field being cleared.
        llBackView.setOnClickListener(null);
        llBackView = null;
    }
}
