/*
 * Binds ForWordMailActivity's views and click handlers from a root view, following ButterKnife's
 * Unbinder pattern. The constructor looks up each required view by id and casts it into the
 * target's field. For clickable views it installs a DebouncingOnClickListener that forwards to
 * target.onViewClicked, and it keeps the clicked view. unbind can succeed only once: it clears
 * every target field, then removes each stored listener and drops the saved views.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.utils.ContactsCompletionView;

public class ForWordMailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses null to mean the bindings were already cleared.
   */
  private ForWordMailActivity target;

  /**
   * Each of these view fields keeps a clickable view only so unbind can detach its listener. Some,
   * such as the add-contact and back views, have no matching field on the target.
   */
  private View toolbarSettingimgView;

  private View toolbarTitleView;

  private View wmailIvAddcView;

  private View toolbarBackView;

  private View wmailTvCsView;

  private View wmailTvMsView;

  private View wmailIvAddfjView;

  private View wIvAddimgView;

  private View wIvAddfjView;

  @UiThread
  public ForWordMailActivity_ViewBinding(ForWordMailActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set or
    // every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForWordMailActivity_ViewBinding(final ForWordMailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description string names the field and
    // the method in that error. The same view becomes both the target field and a click source.
    view = Utils.findRequiredView(source, R.id.toolbar_settingimg, "field 'toolbarSettingimg' and method 'onViewClicked'");
    target.toolbarSettingimg = Utils.castView(view, R.id.toolbar_settingimg, "field 'toolbarSettingimg'", ImageView.class);
    toolbarSettingimgView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been released on the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable views share this one handler, so onViewClicked must branch on the id of
        // p0.
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one call. A widget of the wrong type in
    // the layout fails here, with an error that names the field.
    target.toolbarSetting = Utils.findRequiredViewAsType(source, R.id.toolbar_setting, "field 'toolbarSetting'", TextView.class);
    target.rmailEtSendname = Utils.findRequiredViewAsType(source, R.id.rmail_et_sendname, "field 'rmailEtSendname'", EditText.class);
    target.rmailTvTitle = Utils.findRequiredViewAsType(source, R.id.rmail_tv_title, "field 'rmailTvTitle'", TextView.class);
    target.rmailEtObj = Utils.findRequiredViewAsType(source, R.id.rmail_et_obj, "field 'rmailEtObj'", EditText.class);
    target.rmailEtContent = Utils.findRequiredViewAsType(source, R.id.rmail_et_content, "field 'rmailEtContent'", EditText.class);
    target.rmailTvSendname = Utils.findRequiredViewAsType(source, R.id.rmail_tv_sendname, "field 'rmailTvSendname'", TextView.class);
    target.rmailTvSendtime = Utils.findRequiredViewAsType(source, R.id.rmail_tv_sendtime, "field 'rmailTvSendtime'", TextView.class);
    target.rmailTvRecname = Utils.findRequiredViewAsType(source, R.id.rmail_tv_recname, "field 'rmailTvRecname'", TextView.class);
    target.rmailTvCopyname = Utils.findRequiredViewAsType(source, R.id.rmail_tv_copyname, "field 'rmailTvCopyname'", TextView.class);
    target.rmailTvCopyobj = Utils.findRequiredViewAsType(source, R.id.rmail_tv_copyobj, "field 'rmailTvCopyobj'", TextView.class);
    target.rmailTvContent = Utils.findRequiredViewAsType(source, R.id.rmail_tv_content, "field 'rmailTvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle' and method 'onViewClicked'");
    target.toolbarTitle = Utils.castView(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    toolbarTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.wmailEtCopyname = Utils.findRequiredViewAsType(source, R.id.wmail_et_copyname, "field 'wmailEtCopyname'", EditText.class);
    target.wmailClCopy = Utils.findRequiredViewAsType(source, R.id.wmail_cl_copy, "field 'wmailClCopy'", ConstraintLayout.class);
    // These are stored as plain View, so no cast is made.
    target.wmailVCopy = Utils.findRequiredView(source, R.id.wmail_v_copy, "field 'wmailVCopy'");
    target.wmailEtDcopy = Utils.findRequiredViewAsType(source, R.id.wmail_et_dcopy, "field 'wmailEtDcopy'", EditText.class);
    target.wmailClDcopy = Utils.findRequiredViewAsType(source, R.id.wmail_cl_dcopy, "field 'wmailClDcopy'", ConstraintLayout.class);
    target.wmailVDcopy = Utils.findRequiredView(source, R.id.wmail_v_dcopy, "field 'wmailVDcopy'");
    target.w_ll_addfj = Utils.findRequiredViewAsType(source, R.id.w_ll_addfj, "field 'w_ll_addfj'", LinearLayout.class);
    target.demo_list_rv_name = Utils.findRequiredViewAsType(source, R.id.demo_list_rv_name, "field 'demo_list_rv_name'", RecyclerView.class);
    target.completionView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'completionView'", ContactsCompletionView.class);
    // Bound only for its click; the target has no field for this view.
    view = Utils.findRequiredView(source, R.id.wmail_iv_addc, "method 'onViewClicked'");
    wmailIvAddcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wmail_tv_cs, "method 'onViewClicked'");
    wmailTvCsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wmail_tv_ms, "method 'onViewClicked'");
    wmailTvMsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wmail_iv_addfj, "method 'onViewClicked'");
    wmailIvAddfjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.w_iv_addimg, "method 'onViewClicked'");
    wIvAddimgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.w_iv_addfj, "method 'onViewClicked'");
    wIvAddfjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Any subclass binding that overrides unbind must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    ForWordMailActivity target = this.target;
    // A second call throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the bound views.
    target.toolbarSettingimg = null;
    target.toolbarSetting = null;
    target.rmailEtSendname = null;
    target.rmailTvTitle = null;
    target.rmailEtObj = null;
    target.rmailEtContent = null;
    target.rmailTvSendname = null;
    target.rmailTvSendtime = null;
    target.rmailTvRecname = null;
    target.rmailTvCopyname = null;
    target.rmailTvCopyobj = null;
    target.rmailTvContent = null;
    target.toolbarTitle = null;
    target.wmailEtCopyname = null;
    target.wmailClCopy = null;
    target.wmailVCopy = null;
    target.wmailEtDcopy = null;
    target.wmailClDcopy = null;
    target.wmailVDcopy = null;
    target.w_ll_addfj = null;
    target.demo_list_rv_name = null;
    target.completionView = null;

    // The anonymous listeners capture target, so detaching each one removes the view's link back
    // to the activity; the saved view reference is then dropped.
    toolbarSettingimgView.setOnClickListener(null);
    toolbarSettingimgView = null;
    toolbarTitleView.setOnClickListener(null);
    toolbarTitleView = null;
    wmailIvAddcView.setOnClickListener(null);
    wmailIvAddcView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    wmailTvCsView.setOnClickListener(null);
    wmailTvCsView = null;
    wmailTvMsView.setOnClickListener(null);
    wmailTvMsView = null;
    wmailIvAddfjView.setOnClickListener(null);
    wmailIvAddfjView = null;
    wIvAddimgView.setOnClickListener(null);
    wIvAddimgView = null;
    wIvAddfjView.setOnClickListener(null);
    wIvAddfjView = null;
  }
}
