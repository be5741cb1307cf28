/*
 * Binds SeeSelectedListActivity's list view, back button and finish button, and sends clicks on
 * both buttons to the activity's onClicks. The one-argument constructor searches the window's
 * decor view; the two-argument one searches any given root. unbind clears the activity's fields,
 * detaches both click listeners, and throws if the bindings were already cleared.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SeeSelectedListActivity_ViewBinding implements Unbinder {
  private SeeSelectedListActivity target;

  /**
   * Kept so unbind can remove the click listener from this view after the activity's own field has
   * been cleared.
   */
  private View toolbarBackView;

  private View tvFinishView;

  @UiThread
  public SeeSelectedListActivity_ViewBinding(SeeSelectedListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeeSelectedListActivity_ViewBinding(SeeSelectedListActivity target, View source) {
    this.target = target;

    View view;
    target.rvSelectedlist = Utils.findRequiredViewAsType(source, R.id.rv_selectedlist, "field 'rvSelectedlist'", RecyclerView.class);
    // The lookup throws if toolbar_back is absent, and castView then requires the view to be a
    // LinearLayout.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before passing the view on to onClicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tv_finish, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tv_finish, "field 'tvFinish'", TextView.class);
    tvFinishView = view;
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
    SeeSelectedListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSelectedlist = null;
    target.toolbarBack = null;
    target.tvFinish = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener objects.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
  }
}
