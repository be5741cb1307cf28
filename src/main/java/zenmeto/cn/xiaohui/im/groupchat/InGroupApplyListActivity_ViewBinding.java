/*
 * Connects InGroupApplyListActivity's fields to views found under a source view and sends
 * back-view clicks to onClicks. unbind reverses this and can succeed only once.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

public class InGroupApplyListActivity_ViewBinding implements Unbinder {
  private InGroupApplyListActivity target;

  private View view7f0907e4;

  @UiThread
  public InGroupApplyListActivity_ViewBinding(InGroupApplyListActivity target) {
    // Without an explicit root, lookup starts at the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InGroupApplyListActivity_ViewBinding(final InGroupApplyListActivity target, View source) {
    this.target = target;

    View view;
    // One lookup fills the toolbarBack field and also receives the click handler, and the message
    // names both uses.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.llBack, "field 'toolbarBack'", LinearLayout.class);
    // Held only so unbind can remove its listener.
    view7f0907e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.conTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'conTitle'", TextView.class);
    target.listEmptyView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.list_empty_view, "field 'listEmptyView'", LinearLayout.class);
    target.rvApplylist = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_applylist, "field 'rvApplylist'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InGroupApplyListActivity target = this.target;
    // Calling unbind twice throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.conTitle = null;
    target.listEmptyView = null;
    target.rvApplylist = null;

    // Clearing the listener drops the view's reference to the activity through the anonymous
    // class.
    view7f0907e4.setOnClickListener(null);
    view7f0907e4 = null;
  }
}
