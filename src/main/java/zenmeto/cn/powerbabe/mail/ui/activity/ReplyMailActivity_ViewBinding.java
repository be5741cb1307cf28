/*
 * Binds the reply-mail screen's views to fields on a ReplyMailActivity and sends clicks from
 * eleven views to the activity's single onViewClicked method. The constructor looks up each view
 * by resource id inside source and casts it where the field has a concrete type. A missing view or
 * a wrong type fails at bind time, and the quoted description names the field or method in the
 * error. Views that get a click listener are also kept in private fields so that unbind can detach
 * them. unbind may run only once; afterwards every bound field on the activity is null.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.utils.ContactsCompletionView;

public class ReplyMailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which also marks the binding as already cleared.
   */
  private ReplyMailActivity target;

  /**
   * Each view that gets a click listener is kept here, because several of them (such as the
   * add-contact icons) have no field on the activity that unbind could reach.
   */
  private View toolbarSettingimgView;
  private View toolbarTitleView;
  private View wmailIvAddcView;
  private View wmailIvCopyAddcView;
  private View wmailIvDcopyAddcView;
  private View wIvAddimgView;
  private View wIvAddfjView;
  private View toolbarBackView;
  private View wmailTvCsView;
  private View wmailTvMsView;
  private View wmailIvAddfjView;

  /**
   * Searches the whole window from its decor view, so this must run after the activity's content
   * view has been set or the required lookups will fail.
   */
  @UiThread
  public ReplyMailActivity_ViewBinding(ReplyMailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplyMailActivity_ViewBinding(final ReplyMailActivity target, View source) {
    this.target = target;

    // Bound as a plain View with no cast, so any layout type under ll_root is accepted.
    target.root = Utils.findRequiredView(source, R.id.ll_root, "field 'root'");
    View view;
    // Lookup and cast are split into two steps because the same view is needed both as a typed
    // field and as the owner of a click listener.
    view = Utils.findRequiredView(source, R.id.toolbar_settingimg, "field 'toolbarSettingimg' and method 'onViewClicked'");
    target.toolbarSettingimg = Utils.castView(view, R.id.toolbar_settingimg, "field 'toolbarSettingimg'", ImageView.class);
    toolbarSettingimgView = view;
    // Every listener in this constructor forwards to the same onViewClicked, passing the clicked
    // view, so the activity must tell the buttons apart by the view's id;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and cast in one call and throws if the id is absent
    // or the view is not of the given class.
    target.toolbarSetting = Utils.findRequiredViewAsType(source, R.id.toolbar_setting, "field 'toolbarSetting'", TextView.class);
    target.rmailEtSendname = Utils.findRequiredViewAsType(source, R.id.rmail_et_sendname, "field 'rmailEtSendname'", TextView.class);
    target.rmailTvTitle = Utils.findRequiredViewAsType(source, R.id.rmail_tv_title, "field 'rmailTvTitle'", TextView.class);
    target.rmailEtObj = Utils.findRequiredViewAsType(source, R.id.rmail_et_obj, "field 'rmailEtObj'", EditText.class);
    target.rmailEtContent = Utils.findRequiredViewAsType(source, R.id.rmail_et_content, "field 'rmailEtContent'", EditText.class);
    target.rmailTvSendname = Utils.findRequiredViewAsType(source, R.id.rmail_tv_sendname, "field 'rmailTvSendname'", TextView.class);
    target.rmailTvSendtime = Utils.findRequiredViewAsType(source, R.id.rmail_tv_sendtime, "field 'rmailTvSendtime'", TextView.class);
    target.rmailTvRecname = Utils.findRequiredViewAsType(source, R.id.rmail_tv_recname, "field 'rmailTvRecname'", TextView.class);
    target.rmailTvCopyname = Utils.findRequiredViewAsType(source, R.id.rmail_tv_copyname, "field 'rmailTvCopyname'", TextView.class);
    target.rmailTvCopyobj = Utils.findRequiredViewAsType(source, R.id.rmail_tv_copyobj, "field 'rmailTvCopyobj'", TextView.class);
    // Typed as WebView, so the layout must declare a WebView under rmail_tv_content or binding
    // throws.
    target.rmailTvContent = Utils.findRequiredViewAsType(source, R.id.rmail_tv_content, "field 'rmailTvContent'", WebView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle' and method 'onViewClicked'");
    target.toolbarTitle = Utils.castView(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    toolbarTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.wmailEtCopyname = Utils.findRequiredViewAsType(source, R.id.wmail_et_copyname, "field 'wmailEtCopyname'", ContactsCompletionView.class);
    target.wmailClCopy = Utils.findRequiredViewAsType(source, R.id.wmail_cl_copy, "field 'wmailClCopy'", LinearLayout.class);
    // Kept as a plain View, with no type check on what the layout puts there.
    target.wmailVCopy = Utils.findRequiredView(source, R.id.wmail_v_copy, "field 'wmailVCopy'");
    target.wmailEtDcopy = Utils.findRequiredViewAsType(source, R.id.wmail_et_dcopy, "field 'wmailEtDcopy'", ContactsCompletionView.class);
    target.wmailClDcopy = Utils.findRequiredViewAsType(source, R.id.wmail_cl_dcopy, "field 'wmailClDcopy'", LinearLayout.class);
    target.wmailVDcopy = Utils.findRequiredView(source, R.id.wmail_v_dcopy, "field 'wmailVDcopy'");
    target.w_ll_addfj = Utils.findRequiredViewAsType(source, R.id.w_ll_addfj, "field 'w_ll_addfj'", LinearLayout.class);
    target.demo_list_rv_name = Utils.findRequiredViewAsType(source, R.id.demo_list_rv_name, "field 'demo_list_rv_name'", RecyclerView.class);
    // Field name and view id differ here: completionView is bound to R.id.searchView.
    target.completionView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'completionView'", ContactsCompletionView.class);
    // Bound only for its click; the view is not stored on the activity, just in this class's
    // private field for unbind.
    view = Utils.findRequiredView(source, R.id.wmail_iv_addc, "method 'onViewClicked'");
    wmailIvAddcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wmail_iv_copy_addc, "method 'onViewClicked'");
    wmailIvCopyAddcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wmail_iv_dcopy_addc, "method 'onViewClicked'");
    wmailIvDcopyAddcView = view;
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
  }

  /**
   * Clears every field this binding set and detaches all eleven click listeners; call it once the
   * activity's views are no longer used.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target and nulls the field before clearing anything, so a second call hits the
    // null check and throws instead of running again.
    ReplyMailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to views of the old layout.
    target.root = null;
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

    // The anonymous listeners capture the final target, so each one is removed to stop the views
    // from keeping the activity reachable; the view fields are nulled afterwards.
    toolbarSettingimgView.setOnClickListener(null);
    toolbarSettingimgView = null;
    toolbarTitleView.setOnClickListener(null);
    toolbarTitleView = null;
    wmailIvAddcView.setOnClickListener(null);
    wmailIvAddcView = null;
    wmailIvCopyAddcView.setOnClickListener(null);
    wmailIvCopyAddcView = null;
    wmailIvDcopyAddcView.setOnClickListener(null);
    wmailIvDcopyAddcView = null;
    wIvAddimgView.setOnClickListener(null);
    wIvAddimgView = null;
    wIvAddfjView.setOnClickListener(null);
    wIvAddfjView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    wmailTvCsView.setOnClickListener(null);
    wmailTvCsView = null;
    wmailTvMsView.setOnClickListener(null);
    wmailTvMsView = null;
    wmailIvAddfjView.setOnClickListener(null);
    wmailIvAddfjView = null;
  }
}
