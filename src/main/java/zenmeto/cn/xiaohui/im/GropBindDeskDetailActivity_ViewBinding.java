/*
 * Connects the layout's views to the fields of GropBindDeskDetailActivity and routes clicks on six
 * of them to its onClicks method. The constructor looks up each view under the given root and
 * stores it in the matching activity field. For clickable views it also attaches a debouncing
 * listener and keeps the view in a field of its own. unbind reverses this once: it clears the
 * activity fields, removes the listeners, and throws if called again.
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

public class GropBindDeskDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private GropBindDeskDetailActivity target;

  /**
   * Each view7f… field holds a view that got a click listener, so unbind can detach it. Views
   * without listeners are not kept here.
   */
  private View view7f090dfe;

  private View view7f0906c8;

  private View view7f090905;

  private View view7f0912b3;

  private View view7f090110;

  private View view7f0911ef;

  @UiThread
  public GropBindDeskDetailActivity_ViewBinding(GropBindDeskDetailActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GropBindDeskDetailActivity_ViewBinding(final GropBindDeskDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Unqualified R here is the rc R class, so toolbar_back, title_txt, ll_bg_tab and
    // tv_toolbar_finish resolve there. The rest use the app's R explicitly, matching the
    // activity's annotations. A required lookup fails if the view is absent from the layout.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    view7f090dfe = view;
    // Repeated taps in quick succession are dropped before reaching onClicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // Views without a click handler are found and cast in one step and are not stored in this
    // class.
    target.tvDesktopName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_desktopName, "field 'tvDesktopName'", TextView.class);
    target.rlSelectdesk = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_selectdesk, "field 'rlSelectdesk'", RelativeLayout.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_permissionhint, "field 'ivPermissionhint' and method 'onClicks'");
    target.ivPermissionhint = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_permissionhint, "field 'ivPermissionhint'", ImageView.class);
    view7f0906c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.rvPemissionlist = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_pemissionlist, "field 'rvPemissionlist'", RecyclerView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.login_btn, "field 'loginBtn' and method 'onClicks'");
    target.loginBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.login_btn, "field 'loginBtn'", TextView.class);
    view7f090905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.visit_btn, "field 'visitBtn' and method 'onClicks'");
    target.visitBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.visit_btn, "field 'visitBtn'", TextView.class);
    view7f0912b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_delete, "field 'btnDelete' and method 'onClicks'");
    target.btnDelete = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_delete, "field 'btnDelete'", TextView.class);
    view7f090110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // These two ids come from the rc R class imported above.
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbar_finish, "field 'tvEdit' and method 'onClicks'");
    target.tvEdit = Utils.castView(view, R.id.tv_toolbar_finish, "field 'tvEdit'", TextView.class);
    view7f0911ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  /**
   * Callers may override this, but must call through to it.
   */
  @Override
  @CallSuper
  public void unbind() {
    GropBindDeskDetailActivity target = this.target;
    // The target is taken and then nulled first, so a second call fails here instead of touching
    // already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.tvDesktopName = null;
    target.rlSelectdesk = null;
    target.ivPermissionhint = null;
    target.rvPemissionlist = null;
    target.loginBtn = null;
    target.visitBtn = null;
    target.btnDelete = null;
    target.titleTxt = null;
    target.llbgTab = null;
    target.tvEdit = null;

    // Detaching the listeners drops their references to the activity before the views are
    // released.
    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
    view7f0906c8.setOnClickListener(null);
    view7f0906c8 = null;
    view7f090905.setOnClickListener(null);
    view7f090905 = null;
    view7f0912b3.setOnClickListener(null);
    view7f0912b3 = null;
    view7f090110.setOnClickListener(null);
    view7f090110 = null;
    view7f0911ef.setOnClickListener(null);
    view7f0911ef = null;
  }
}
