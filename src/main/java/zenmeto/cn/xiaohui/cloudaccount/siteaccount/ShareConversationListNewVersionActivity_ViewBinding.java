/*
 * Binds the title_left, llBack and btnCancel controls of the newer share list screen to the
 * activity's onClicks handler, adding to the parent binding. Construction runs the parent binding
 * first. It then finds each view under the root, keeps it in a field and attaches a debounced
 * listener that passes the clicked view on. unbind clears the target, detaches the three listeners
 * and then lets the parent release its own bindings.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.View;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ShareConversationListNewVersionActivity_ViewBinding extends ShareConversationListActivity_ViewBinding {
    /**
     * Stays set from the constructor until unbind. Its null state is the only guard against a
     * repeated unbind.
     */
    private ShareConversationListNewVersionActivity target;

    private View titleLeftView;

    private View llBackView;

    private View btnCancelView;

    @UiThread
    public ShareConversationListNewVersionActivity_ViewBinding(ShareConversationListNewVersionActivity target) {
        // The decor view is the search root, so setContentView must have run before this binding
        // is made.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareConversationListNewVersionActivity_ViewBinding(ShareConversationListNewVersionActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // If a required id is missing, the lookup throws IllegalStateException with the given
        // description, and no binding happens.
        view = Utils.findRequiredView(source, R.id.title_left, "method 'onClicks'");
        titleLeftView = view;
        // All debouncing listeners share one flag, so two taps in the same frame, even on
        // different controls, give one onClicks call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llBack, "method 'onClicks'");
        llBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClicks'");
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ShareConversationListNewVersionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        titleLeftView.setOnClickListener(null);
        titleLeftView = null;
        llBackView.setOnClickListener(null);
        llBackView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;

        // The parent's unbind runs last, after this class has released only the views it owns.
        super.unbind();
    }
}
