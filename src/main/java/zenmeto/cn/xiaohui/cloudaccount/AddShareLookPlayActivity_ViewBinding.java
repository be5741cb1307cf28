/*
 * Binds an AddShareLookPlayActivity's views into its fields and sends clicks on the back and save
 * toolbar views to its onClick, then undoes all of this in unbind. The constructor must run after
 * the activity's layout is in place, because each lookup is required and fails if its id is not in
 * the searched view tree. unbind may run once: it clears the activity's fields, detaches both
 * click listeners and drops this binding's reference to the activity.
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

public class AddShareLookPlayActivity_ViewBinding implements Unbinder {
  private AddShareLookPlayActivity target;

  /**
   * Kept so unbind can detach the click listener from the back view.
   */
  private View view2131823506;

  private View view2131823516;

  /**
   * Searches the window's decor view, so ids anywhere in the activity's window are found.
   */
  @UiThread
  public AddShareLookPlayActivity_ViewBinding(AddShareLookPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddShareLookPlayActivity_ViewBinding(final AddShareLookPlayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string goes into that
    // error message.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClick'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    view2131823506 = view;
    // The debouncing listener filters rapid repeat clicks before it forwards them to the
    // activity's shared onClick handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.toolbar_save, "field 'toolbarSave' and method 'onClick'");
    target.toolbarSave = Utils.castView(view, zenmeto.cn.xiaohui.R.id.toolbar_save, "field 'toolbarSave'", LinearLayout.class);
    view2131823516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These five text views are only bound to fields and get no listener.
    target.shareLookplaySubject = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.share_lookplay_subject, "field 'shareLookplaySubject'", TextView.class);
    target.shareDesktopSource = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.share_desktop_source, "field 'shareDesktopSource'", TextView.class);
    target.shareStarttime = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.share_starttime, "field 'shareStarttime'", TextView.class);
    target.shareEndtime = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.share_endtime, "field 'shareEndtime'", TextView.class);
    target.shareDesktopRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.share_desktop_remark, "field 'shareDesktopRemark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddShareLookPlayActivity target = this.target;
    // A second unbind fails here instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first is what makes the check above catch a repeated call.
    this.target = null;

    target.toolbarBack = null;
    target.toolbarSave = null;
    target.shareLookplaySubject = null;
    target.shareDesktopSource = null;
    target.shareStarttime = null;
    target.shareEndtime = null;
    target.shareDesktopRemark = null;

    // Removing the listeners releases the anonymous listener objects, which each hold a reference
    // to the activity.
    view2131823506.setOnClickListener(null);
    view2131823506 = null;
    view2131823516.setOnClickListener(null);
    view2131823516 = null;
  }
}
