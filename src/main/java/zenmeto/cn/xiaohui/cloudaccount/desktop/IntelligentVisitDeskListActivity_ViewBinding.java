/*
 * Binds the views of the IntelligentVisitDeskListActivity layout to that activity's fields using
 * ButterKnife, and routes clicks on three of those views to its onclicks method. Lookups go
 * through ButterKnife's Utils helpers, which throw when a required view is missing or has the
 * wrong type, so the layout must contain every listed id. The constructor runs on the UI thread
 * once the content view exists. The unbind method then clears each field and detaches each
 * listener, and calling it a second time throws.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

public class IntelligentVisitDeskListActivity_ViewBinding implements Unbinder {
  private IntelligentVisitDeskListActivity target;

  /**
   * Holds the refresh view so unbind can remove its click listener; the other two view fields
   * serve the same purpose for their click targets.
   */
  private View view7f09118a;

  private View view7f090dfe;

  private View view7f09069f;

  @UiThread
  public IntelligentVisitDeskListActivity_ViewBinding(IntelligentVisitDeskListActivity target) {
    // Uses the window's decor view as the lookup root, so ids are searched across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntelligentVisitDeskListActivity_ViewBinding(final IntelligentVisitDeskListActivity target,
      View source) {
    this.target = target;

    View view;
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", SlideRecyclerView.class);
    // The view is looked up once as a plain View because it serves as both a field and a click
    // target, then cast for the field.
    view = Utils.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh' and method 'onclicks'");
    target.tvRefresh = Utils.castView(view, R.id.tv_refresh, "field 'tvRefresh'", TextView.class);
    view7f09118a = view;
    // The debouncing listener drops rapid repeat clicks. All three targets call the same onclicks
    // method, which has to tell them apart from the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclicks(p0);
      }
    });
    target.rvNearxiaozhi = Utils.findRequiredViewAsType(source, R.id.rv_nearxiaozhi, "field 'rvNearxiaozhi'", RecyclerView.class);
    target.ivHistoryNull = Utils.findRequiredViewAsType(source, R.id.iv_historynull, "field 'ivHistoryNull'", ImageView.class);
    target.tvHistoryNull = Utils.findRequiredViewAsType(source, R.id.tv_history_null, "field 'tvHistoryNull'", TextView.class);
    target.ivNearNull = Utils.findRequiredViewAsType(source, R.id.iv_near_null, "field 'ivNearNull'", ImageView.class);
    target.tvNearNull = Utils.findRequiredViewAsType(source, R.id.tv_near_null, "field 'tvNearNull'", TextView.class);
    // The ids for this view, titleTxt, llbgTab and the back button come from the rc module's R
    // class, so the layout must include that module's toolbar views.
    target.tvSure = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish, "field 'tvSure'", TextView.class);
    target.cbtnHistoryAll = Utils.findRequiredViewAsType(source, R.id.cbtn_history_all, "field 'cbtnHistoryAll'", CheckBox.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    // This view is only a click target, so no field keeps it beyond the listener bookkeeping.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onclicks'");
    view7f090dfe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_help, "method 'onclicks'");
    view7f09069f = view;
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
    IntelligentVisitDeskListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind call fails at the check above instead of
    // running again.
    this.target = null;

    target.rvHistory = null;
    target.tvRefresh = null;
    target.rvNearxiaozhi = null;
    target.ivHistoryNull = null;
    target.tvHistoryNull = null;
    target.ivNearNull = null;
    target.tvNearNull = null;
    target.tvSure = null;
    target.cbtnHistoryAll = null;
    target.titleTxt = null;
    target.llbgTab = null;

    // Each listener is removed before the reference is dropped, so a view that outlives the
    // binding no longer calls into the activity.
    view7f09118a.setOnClickListener(null);
    view7f09118a = null;
    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
    view7f09069f.setOnClickListener(null);
    view7f09069f = null;
  }
}
