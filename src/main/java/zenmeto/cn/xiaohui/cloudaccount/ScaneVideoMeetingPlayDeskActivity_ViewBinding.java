/*
 * Connects ScaneVideoMeetingPlayDeskActivity's desktopList field to its RecyclerView and sends
 * back-button taps to onclicks. The back button's view is kept in a field only so unbind can
 * remove its listener. unbind clears both and throws if it is called a second time.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ScaneVideoMeetingPlayDeskActivity_ViewBinding implements Unbinder {
  private ScaneVideoMeetingPlayDeskActivity target;

  private View view2131299838;

  @UiThread
  public ScaneVideoMeetingPlayDeskActivity_ViewBinding(ScaneVideoMeetingPlayDeskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScaneVideoMeetingPlayDeskActivity_ViewBinding(final ScaneVideoMeetingPlayDeskActivity target,
      View source) {
    this.target = target;

    View view;
    target.desktopList = Utils.findRequiredViewAsType(source, R.id.desktop_list, "field 'desktopList'", RecyclerView.class);
    // The back button is looked up by the rc package's id, the same id that onclicks compares
    // against. It is not stored on the activity, only used for the click.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onclicks'");
    view2131299838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScaneVideoMeetingPlayDeskActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.desktopList = null;

    view2131299838.setOnClickListener(null);
    view2131299838 = null;
  }
}
