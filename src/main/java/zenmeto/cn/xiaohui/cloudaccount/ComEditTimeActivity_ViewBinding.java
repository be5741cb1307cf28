/*
 * Binds the time-editing screen's back button, finish text, start-time text and end-time text.
 * Each is stored in a field of the activity and given a debounced listener that calls onClicks
 * with the tapped view. unbind nulls the activity's fields, then detaches every listener, and
 * throws if run twice.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class ComEditTimeActivity_ViewBinding implements Unbinder {
    private ComEditTimeActivity target;

    /**
     * These view fields mirror the activity's fields so unbind can still reach the views after it
     * has nulled the activity's references.
     */
    private View toolbarBackView;

    private View tvFinishView;

    private View tvStartTimeView;

    private View tvEndTimeView;

    @UiThread
    public ComEditTimeActivity_ViewBinding(ComEditTimeActivity target) {
        // Roots the lookup at the decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ComEditTimeActivity_ViewBinding(ComEditTimeActivity target, View source) {

        this.target = target;

        View view;
        // The first two ids come from zenmeto.cn.xiaohui.rc.R and the time texts from
        // zenmeto.cn.xiaohui.R, so the layout must contain ids from both.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
        // castView fails with the description text if the view under this id is not a
        // LinearLayout.
        target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClicks'");
        target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
        tvFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime' and method 'onClicks'");
        target.tvStartTime = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
        tvStartTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime' and method 'onClicks'");
        target.tvEndTime = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
        tvEndTimeView = view;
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
        ComEditTimeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // With target nulled first, a second call fails at the check above instead of calling
        // setOnClickListener on the already nulled view fields.
        this.target = null;

        target.toolbarBack = null;
        target.tvFinish = null;
        target.tvStartTime = null;
        target.tvEndTime = null;

        // Listeners are removed through the binding's own references, since the activity's fields
        // were nulled just above.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        tvFinishView.setOnClickListener(null);
        tvFinishView = null;
        tvStartTimeView.setOnClickListener(null);
        tvStartTimeView = null;
        tvEndTimeView.setOnClickListener(null);
        tvEndTimeView = null;
    }
}
