/*
 * Binds SendMailActivity: the recycler, toolbar title, toolbar image and loading view are found
 * and stored, and only the back view gets a click listener, sending to onClick(View). unbind
 * clears the four fields and that listener.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.ui.view.LoadingLayout;

public class SendMailActivity_ViewBinding implements Unbinder {
    private SendMailActivity target;

    private View toolbarBackView;

    @UiThread
    public SendMailActivity_ViewBinding(SendMailActivity target) {
        // Uses the decor view as the search root, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendMailActivity_ViewBinding(SendMailActivity target, View source) {

        this.target = target;

        View view;
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        // The toolbar image is stored only; no listener is attached to it here.
        target.toolbarSettingimg = Utils.findRequiredViewAsType(source, R.id.toolbar_settingimg, "field 'toolbarSettingimg'", ImageView.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", LoadingLayout.class);
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClick'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SendMailActivity target = this.target;
        // Throws on a second call, since this.target is already null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycler = null;
        target.toolbarTitle = null;
        target.toolbarSettingimg = null;
        target.mLoading = null;

        // The back listener captures the activity, so it is removed along with the reference.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
