/*
 * ButterKnife Unbinder for GroupControlMangerMemberActivity. It finds the title and add views in a
 * root view, assigns them to the activity's fields, and attaches debouncing click listeners that
 * forward to tvSubAction and ClickBackIv. It keeps the clicked views in its own fields so unbind
 * can detach their listeners and clear every reference.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

public class GroupControlMangerMemberActivity_ViewBinding implements Unbinder {
  private GroupControlMangerMemberActivity target;

  private View view2131298276;

  private View view2131300383;

  @UiThread
  public GroupControlMangerMemberActivity_ViewBinding(GroupControlMangerMemberActivity target) {
    // Uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupControlMangerMemberActivity_ViewBinding(final GroupControlMangerMemberActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The add view is both a bound field and a click target, so it is looked up once and then cast
    // to TextView.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvSubAction' and method 'tvSubAction'");
    target.tvSubAction = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvSubAction'", TextView.class);
    view2131300383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSubAction(p0);
      }
    });
    // The back container is only a click target and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'ClickBackIv'");
    view2131298276 = view;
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
    GroupControlMangerMemberActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubAction = null;

    // Removing the listeners drops the anonymous listeners that hold the activity.
    view2131300383.setOnClickListener(null);
    view2131300383 = null;
    view2131298276.setOnClickListener(null);
    view2131298276 = null;
  }
}
