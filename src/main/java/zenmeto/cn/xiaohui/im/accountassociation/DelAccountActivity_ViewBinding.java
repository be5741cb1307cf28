/*
 * Binds DelAccountActivity's views from its layout into its fields and routes clicks on Delete,
 * Default and Back to its onClick(v), which tells them apart by id. Each listener is a debouncing
 * listener that filters rapid repeat clicks. The clicked views are kept so that unbind() can
 * detach the listeners and clear the fields.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class DelAccountActivity_ViewBinding implements Unbinder {
  private DelAccountActivity target;

  private View tvDeleteView;
  private View tvDefaultView;
  private View llBackView;

  @UiThread
  public DelAccountActivity_ViewBinding(DelAccountActivity target) {
    // With no view given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DelAccountActivity_ViewBinding(final DelAccountActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing, and the quoted text names the field in
    // that error.
    target.rvAssociatedUserList = Utils.findRequiredViewAsType(source, R.id.associated_user_list, "field 'rvAssociatedUserList'", RecyclerView.class);
    target.cbCheckAll = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.cbCheckAll, "field 'cbCheckAll'", CheckBox.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvDelete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tvDelete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDefault, "field 'tvDefault' and method 'onClick'");
    target.tvDefault = Utils.castView(view, R.id.tvDefault, "field 'tvDefault'", TextView.class);
    tvDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back has no field and is bound only for its click.
    view = Utils.findRequiredView(source, me.jessyan.art.R.id.llBack, "method 'onClick'");
    llBackView = view;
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
    DelAccountActivity target = this.target;
    // A second unbind() throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAssociatedUserList = null;
    target.cbCheckAll = null;
    target.tvDelete = null;
    target.tvDefault = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity.
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvDefaultView.setOnClickListener(null);
    tvDefaultView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
