/*
 * Wires OnLookDetailActivity to its layout: eight TextViews that only display data, and three
 * TextView buttons whose clicks all go to the activity's onClick. The three button views are also
 * remembered in this object, because unbind must detach their listeners after nulling every
 * activity field. Construction must happen before any of those fields is used, and unbind may run
 * only once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class OnLookDetailActivity_ViewBinding implements Unbinder {
    private OnLookDetailActivity target;

    private View btnScanelookView;

    private View btnQuicklookView;

    private View btnDeletelookView;

    @UiThread
    public OnLookDetailActivity_ViewBinding(OnLookDetailActivity target) {
        // The decor view is the root, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OnLookDetailActivity_ViewBinding(OnLookDetailActivity target, View source) {

        this.target = target;

        View view;
        // Each findRequiredViewAsType throws IllegalStateException if the id is missing or the
        // view is not a TextView. A layout change that drops one of these ids therefore fails here
        // rather than later on a null field.
        target.tvTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tvTopic'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
        target.tvTimeLong = Utils.findRequiredViewAsType(source, R.id.tv_timeLong, "field 'tvTimeLong'", TextView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.tvDeskName = Utils.findRequiredViewAsType(source, R.id.tv_deskName, "field 'tvDeskName'", TextView.class);
        target.tvPlayerName = Utils.findRequiredViewAsType(source, R.id.tv_playerName, "field 'tvPlayerName'", TextView.class);
        target.tvLookerNum = Utils.findRequiredViewAsType(source, R.id.tv_lookerNum, "field 'tvLookerNum'", TextView.class);
        // The description string names both the field and the method. It appears only in the
        // exception message when the view is missing.
        view = Utils.findRequiredView(source, R.id.btn_scanelook, "field 'btnScanelook' and method 'onClick'");
        target.btnScanelook = Utils.castView(view, R.id.btn_scanelook, "field 'btnScanelook'", TextView.class);
        btnScanelookView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, before it has
        // re-enabled itself on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_quicklook, "field 'btnQuicklook' and method 'onClick'");
        target.btnQuicklook = Utils.castView(view, R.id.btn_quicklook, "field 'btnQuicklook'", TextView.class);
        btnQuicklookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_deletelook, "field 'btnDeletelook' and method 'onClick'");
        target.btnDeletelook = Utils.castView(view, R.id.btn_deletelook, "field 'btnDeletelook'", TextView.class);
        btnDeletelookView = view;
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
        OnLookDetailActivity target = this.target;
        // Only one unbind is allowed; the null field marks the bindings as cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTopic = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
        target.tvTimeLong = null;
        target.tvState = null;
        target.tvDeskName = null;
        target.tvPlayerName = null;
        target.tvLookerNum = null;
        target.btnScanelook = null;
        target.btnQuicklook = null;
        target.btnDeletelook = null;

        // The listeners capture the activity through the constructor parameter, so detaching them
        // stops the button views from keeping the activity reachable.
        btnScanelookView.setOnClickListener(null);
        btnScanelookView = null;
        btnQuicklookView.setOnClickListener(null);
        btnQuicklookView = null;
        btnDeletelookView.setOnClickListener(null);
        btnDeletelookView = null;
    }
}
