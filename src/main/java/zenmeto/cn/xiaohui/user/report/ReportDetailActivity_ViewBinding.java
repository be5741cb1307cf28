/*
 * Binds ReportDetailActivity's view fields and click handlers to the views under a root view, and
 * undoes it in unbind. Each clickable view is looked up once, stored in the activity field and in
 * a field here, and given a DebouncingOnClickListener that calls onClick, or tvSubmit for the
 * submit button. The required lookups fail with a message naming the field or method when a view
 * id is absent from the layout. After unbind the activity's view fields are null and no bound
 * listener remains.
 */
package zenmeto.cn.xiaohui.user.report;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ReportDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind call detects that and throws.
   */
  private ReportDetailActivity target;

  /**
   * Held only so unbind can remove the click listeners it set.
   */
  private View tvSubActionView;
  private View ivAddView;
  private View tvTimeView;
  private View tvSubmitView;
  private View llBackView;

  @UiThread
  public ReportDetailActivity_ViewBinding(ReportDetailActivity target) {
    // Uses the window's decor view as the root, so every bound id must be somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportDetailActivity_ViewBinding(final ReportDetailActivity target, View source) {
    this.target = target;

    View view;
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.root, "field 'flContainer'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.user.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvSubAction' and method 'onClick'");
    target.tvSubAction = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvSubAction'", TextView.class);
    tvSubActionView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not open the picker
    // or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.ivAdd, "field 'ivAdd' and method 'onClick'");
    target.ivAdd = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.ivAdd, "field 'ivAdd'", ImageView.class);
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvReason = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvReason, "field 'tvReason'", TextView.class);
    target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tvTarget, "field 'tvTarget'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvTime, "field 'tvTime' and method 'onClick'");
    target.tvTime = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tvTime, "field 'tvTime'", TextView.class);
    tvTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.user.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvSubmit, "field 'tvSubmit' and method 'tvSubmit'");
    target.tvSubmit = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSubmit(p0);
      }
    });
    // llBack is bound for clicks only; the activity has no field for it.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.user.R.id.llBack, "method 'onClick'");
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
    ReportDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so any later call fails the check above.
    this.target = null;

    target.flContainer = null;
    target.tvTitle = null;
    target.tvSubAction = null;
    target.ivAdd = null;
    target.tvReason = null;
    target.tvTarget = null;
    target.tvTime = null;
    target.etDescription = null;
    target.recyclerView = null;
    target.tvSubmit = null;

    // Removing the listeners drops their references to the activity, which each listener holds
    // through target.
    tvSubActionView.setOnClickListener(null);
    tvSubActionView = null;
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    tvTimeView.setOnClickListener(null);
    tvTimeView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
