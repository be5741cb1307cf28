/*
 * Binds the views of a GroupControlMangerShowActivity to its fields and routes two clicks to its
 * methods. The constructor looks up each view in a source view. unbind later clears those same
 * fields and listeners. Both are marked to run on the UI thread, and unbind can succeed only once
 * after construction.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

public class GroupControlMangerShowActivity_ViewBinding implements Unbinder {
  private GroupControlMangerShowActivity target;

  private View view7f09101f;

  private View view7f0907e4;

  @UiThread
  public GroupControlMangerShowActivity_ViewBinding(GroupControlMangerShowActivity target) {
    // With only the activity given, views are searched from its window's decor view, so the
    // activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupControlMangerShowActivity_ViewBinding(final GroupControlMangerShowActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // One lookup serves both the field and the click handler, and the message names both, so a
    // missing view reports which binding needed it.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvSubAction' and method 'tvSubAction'");
    target.tvSubAction = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvSubAction'", TextView.class);
    // The view is kept only so unbind can later detach its click listener.
    view7f09101f = view;
    // DebouncingOnClickListener filters rapid repeat taps before doClick forwards the event to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSubAction(p0);
      }
    });
    target.rvUpcomingTask = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_upcoming, "field 'rvUpcomingTask'", SlideRecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.emptyDsc = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.empty_dsc, "field 'emptyDsc'", TextView.class);
    // The back view gets a click handler but no field on the activity.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'ClickBackIv'");
    view7f0907e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBackIv(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupControlMangerShowActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubAction = null;
    target.rvUpcomingTask = null;
    target.emptyLayout = null;
    target.emptyDsc = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // listener classes.
    view7f09101f.setOnClickListener(null);
    view7f09101f = null;
    view7f0907e4.setOnClickListener(null);
    view7f0907e4 = null;
  }
}
