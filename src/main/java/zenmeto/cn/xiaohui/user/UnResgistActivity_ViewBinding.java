/*
 * Connects UnResgistActivity's fields and click handlers to the views of its layout. The
 * constructor looks up each view in the given root, assigns it to the activity's field and
 * attaches debouncing click listeners that forward to xyClick, applyClick and back. unbind
 * reverses all of it. The single-argument constructor uses the activity window's decor view as
 * root.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class UnResgistActivity_ViewBinding implements Unbinder {
  private UnResgistActivity target;

  private View xyClickView;
  private View applyClickView;
  private View backView;

  @UiThread
  public UnResgistActivity_ViewBinding(UnResgistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnResgistActivity_ViewBinding(UnResgistActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // description string names the field in that error.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.llAfterApply = Utils.findRequiredViewAsType(source, R.id.ll_after_apply, "field 'llAfterApply'", LinearLayout.class);
    target.llBeforeApply = Utils.findRequiredViewAsType(source, R.id.ll_before_apply, "field 'llBeforeApply'", LinearLayout.class);
    target.llUnReginterXy = Utils.findRequiredViewAsType(source, R.id.ll_unregister_xy, "field 'llUnReginterXy'", LinearLayout.class);
    target.unRegisterTitle = Utils.findRequiredViewAsType(source, R.id.unregister_tx_title, "field 'unRegisterTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.unregister_tx_xy, "field 'unRegisterXy' and method 'xyClick'");
    target.unRegisterXy = Utils.castView(view, R.id.unregister_tx_xy, "field 'unRegisterXy'", TextView.class);
    xyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.xyClick(p0);
      }
    });
    // One view serves as both the unRegisterBtn field and the applyClick target.
    view = Utils.findRequiredView(source, R.id.btn, "field 'unRegisterBtn' and method 'applyClick'");
    target.unRegisterBtn = Utils.castView(view, R.id.btn, "field 'unRegisterBtn'", TextView.class);
    applyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyClick(p0);
      }
    });
    // toolbar_back is taken from the zenmeto.cn.xiaohui.rc R class rather than this module's R,
    // and it must still exist in the inflated layout.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  /**
   * Can be called only once: a second call throws IllegalStateException because target is already
   * null. Listeners are removed and view references dropped, so the views no longer hold the
   * activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    UnResgistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.llAfterApply = null;
    target.llBeforeApply = null;
    target.llUnReginterXy = null;
    target.unRegisterTitle = null;
    target.unRegisterXy = null;
    target.unRegisterBtn = null;

    xyClickView.setOnClickListener(null);
    xyClickView = null;
    applyClickView.setOnClickListener(null);
    applyClickView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
