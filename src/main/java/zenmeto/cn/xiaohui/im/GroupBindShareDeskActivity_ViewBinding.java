/*
 * Connects GroupBindShareDeskActivity's annotated fields to its layout: each view is looked up by
 * id in a source view and cast to the field's type. Ids come from both the rc R class and the
 * app's own R class. Five clickable views also get a debouncing listener that forwards to
 * onClicks, and their references are kept so unbind can detach them. unbind clears every field and
 * listener and can run only once.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class GroupBindShareDeskActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null here marks the bindings as already cleared.
   */
  private GroupBindShareDeskActivity target;

  /**
   * Clicked views are kept only so unbind can remove their listeners.
   */
  private View view7f090dfe;

  private View view7f0906ea;

  private View view7f0910d3;

  private View view7f0906c8;

  private View view7f0911ef;

  @UiThread
  public GroupBindShareDeskActivity_ViewBinding(GroupBindShareDeskActivity target) {
    // Searches the window's decor view, so the layout must already be set when this runs, which
    // onCreate does before binding through setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupBindShareDeskActivity_ViewBinding(final GroupBindShareDeskActivity target,
      View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field and method when the id is missing from the layout,
    // instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    view7f090dfe = view;
    // DebouncingOnClickListener ignores clicks arriving in quick succession, so a fast double tap
    // reaches onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_setdeskhint, "field 'ivSetdeskhint' and method 'onClicks'");
    target.ivSetdeskhint = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_setdeskhint, "field 'ivSetdeskhint'", ImageView.class);
    view7f0906ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_desktopName, "field 'tvDesktopName' and method 'onClicks'");
    target.tvDesktopName = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_desktopName, "field 'tvDesktopName'", TextView.class);
    view7f0910d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_permissionhint, "field 'ivPermissionhint' and method 'onClicks'");
    target.ivPermissionhint = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_permissionhint, "field 'ivPermissionhint'", ImageView.class);
    view7f0906c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // Views without a click handler are found and cast in one step and no extra reference is kept,
    // since there is no listener to remove later.
    target.rvPemissionlist = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_pemissionlist, "field 'rvPemissionlist'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbar_finish, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, R.id.tv_toolbar_finish, "field 'tvFinish'", TextView.class);
    view7f0911ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.rlPermission = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_pemission, "field 'rlPermission'", RelativeLayout.class);
    target.rlCreate = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_create, "field 'rlCreate'", RelativeLayout.class);
    target.rlNull = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_null, "field 'rlNull'", RelativeLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupBindShareDeskActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of working on a
    // released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views that are being torn down.
    target.toolbarBack = null;
    target.ivSetdeskhint = null;
    target.tvDesktopName = null;
    target.ivPermissionhint = null;
    target.rvPemissionlist = null;
    target.tvFinish = null;
    target.rlPermission = null;
    target.rlCreate = null;
    target.rlNull = null;
    target.titleTxt = null;
    target.llbgTab = null;

    // The listeners capture target, so they are detached before the view references are dropped.
    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
    view7f0906ea.setOnClickListener(null);
    view7f0906ea = null;
    view7f0910d3.setOnClickListener(null);
    view7f0910d3 = null;
    view7f0906c8.setOnClickListener(null);
    view7f0906c8 = null;
    view7f0911ef.setOnClickListener(null);
    view7f0911ef = null;
  }
}
