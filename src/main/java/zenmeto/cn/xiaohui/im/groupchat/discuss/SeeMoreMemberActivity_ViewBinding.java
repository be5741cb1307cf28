/*
 * ButterKnife binding for SeeMoreMemberActivity. The constructor looks up the member list, the
 * member count text and the toolbar by id and writes them into the activity's fields. It also
 * sends taps on the back view to onBackClick. unbind undoes all of this, and it can run only once.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SeeMoreMemberActivity_ViewBinding implements Unbinder {
    private SeeMoreMemberActivity target;

    private View tvBackView;

    @UiThread
    public SeeMoreMemberActivity_ViewBinding(SeeMoreMemberActivity target) {
        // With no source view given, the views are looked up in the activity's whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SeeMoreMemberActivity_ViewBinding(SeeMoreMemberActivity target, View source) {

        this.target = target;

        View view;
        target.rvSeemoremember = Utils.findRequiredViewAsType(source, R.id.rv_seemoremember, "field 'rvSeemoremember'", RecyclerView.class);
        target.tvMemberNum = Utils.findRequiredViewAsType(source, R.id.tv_memberNum, "field 'tvMemberNum'", TextView.class);
        // The toolbar id comes from the library's R, not the app's, so the layout must use that
        // library's toolbar id.
        target.toolbar = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // findRequiredView throws when the id is absent, naming the method in the message.
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'onBackClick'");
        tvBackView = view;
        // The debouncing listener ignores taps that come too quickly after one another, so
        // onBackClick does not run twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SeeMoreMemberActivity target = this.target;
        // A second unbind fails here instead of clearing fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvSeemoremember = null;
        target.tvMemberNum = null;
        target.toolbar = null;

        // Removing the listener drops the lambda's reference to the activity.
        tvBackView.setOnClickListener(null);
        tvBackView = null;
    }
}
