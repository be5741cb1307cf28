/*
 * Connects CompanyManagerActivity's annotated fields and click methods to the views in its layout.
 * The constructor looks up each required view, assigns it to the activity field, and attaches a
 * debouncing click listener that calls the matching activity method. The clicked views are kept in
 * fields so unbind can detach their listeners and clear every reference; unbind may run only once.
 */
package zenmeto.cn.xiaohui.gongfu.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

/**
 * Provides unbinding capabilities for <code>CompanyManagerActivity</code>.
 */
public class CompanyManagerActivity_ViewBinding implements Unbinder {
  private CompanyManagerActivity target;

  /**
   * Each of these three fields holds a clicked view only so unbind can remove its listener.
   */
  private View view7f09026b;

  private View view7f09071d;

  private View view7f0907e4;

  @UiThread
  public CompanyManagerActivity_ViewBinding(CompanyManagerActivity target) {
    // Binds against the activity's decor view, so every required id must be present in the content
    // set on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompanyManagerActivity_ViewBinding(final CompanyManagerActivity target, View source) {
    this.target = target;

    View view;
    // tvTitle and llBack resolve through the imported library R, while the card ids are qualified
    // with the app's R because the two resource classes share a simple name.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.create_team_cv, "field 'createCompanyCv' and method 'createTeamCv'");
    target.createCompanyCv = Utils.castView(view, zenmeto.cn.xiaohui.R.id.create_team_cv, "field 'createCompanyCv'", CardView.class);
    view7f09026b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createTeamCv(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.join_company_cv, "field 'joinCompanyCv' and method 'joinCompanyCv'");
    target.joinCompanyCv = Utils.castView(view, zenmeto.cn.xiaohui.R.id.join_company_cv, "field 'joinCompanyCv'", CardView.class);
    view7f09071d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinCompanyCv(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llBack, "method 'back'");
    view7f0907e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyManagerActivity target = this.target;
    // target is cleared just below on the first call, so a second unbind throws instead of
    // silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.createCompanyCv = null;
    target.joinCompanyCv = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // back into the released activity.
    view7f09026b.setOnClickListener(null);
    view7f09026b = null;
    view7f09071d.setOnClickListener(null);
    view7f09071d = null;
    view7f0907e4.setOnClickListener(null);
    view7f0907e4 = null;
  }
}
