/*
 * Wires ComEditRemarkActivity's annotated fields and click handler to views in its layout, and
 * undoes that on unbind. The constructor looks up each view by id and stores it on the target. The
 * back and finish views also get a debounced listener that forwards to target.onClick. unbind
 * clears the same fields and listeners.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class ComEditRemarkActivity_ViewBinding implements Unbinder {
    private ComEditRemarkActivity target;

    private View toolbarBackView;
    private View tvFinishView;

    @UiThread
    public ComEditRemarkActivity_ViewBinding(ComEditRemarkActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must be set
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ComEditRemarkActivity_ViewBinding(ComEditRemarkActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the quoted text names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClick'");
        target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClick'");
        target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
        tvFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Unlike the other ids, this one comes from the app's own R class rather than the rc
        // module's.
        target.etMeetingRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_meetingRemark, "field 'etMeetingRemark'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ComEditRemarkActivity target = this.target;
        // A second unbind fails fast, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarBack = null;
        target.titleTxt = null;
        target.tvFinish = null;
        target.etMeetingRemark = null;

        // Only the two clickable views are kept, so only they need their listeners removed.
        // titleTxt and the editor never had listeners.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        tvFinishView.setOnClickListener(null);
        tvFinishView = null;
    }
}
