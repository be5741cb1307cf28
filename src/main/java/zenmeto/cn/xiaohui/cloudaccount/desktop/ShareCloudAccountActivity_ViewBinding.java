/*
 * Binds the views of ShareCloudAccountActivity's layout to the activity's fields with ButterKnife,
 * and sends clicks on nine of those views to the activity's single onClick(View). The one-argument
 * constructor passes the window's decor view to the two-argument one as the root for every lookup.
 * That means the activity's content view must already be set when the binding is built. Each
 * clickable view is also kept in a private field here so that unbind can detach its listener.
 * unbind clears the target's fields first, then the listeners, and it can run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import zenmeto.cn.xiaohui.R;

public class ShareCloudAccountActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, held until unbind. It becomes null afterwards, and unbind uses that to
   * detect a second call.
   */
  private ShareCloudAccountActivity target;

  /**
   * This field and the other private View fields below exist only so unbind can remove the click
   * listeners. The typed references the activity uses live in the activity's own fields.
   */
  private View toolbarBackView;

  private View ivSharehintView;

  private View ivPermissionhintView;

  private View sharePrimaryBtnView;

  private View shareByPhoneBtnView;

  private View shareFriendView;

  private View tvConfirmView;

  private View chatsharechooseBtnView;

  private View ivSecondsacneView;

  @UiThread
  public ShareCloudAccountActivity_ViewBinding(ShareCloudAccountActivity target) {
    // The lookups search the decor view, so the activity's layout must be inflated before this
    // constructor runs, or the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareCloudAccountActivity_ViewBinding(final ShareCloudAccountActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is missing or the view has the wrong
    // type. The quoted string names the field in that error message.
    target.svShareCloudAccount = Utils.findRequiredViewAsType(source, R.id.sv_share_cloud_account, "field 'svShareCloudAccount'", ScrollView.class);
    // This id and titleTxt come from the zenmeto.cn.xiaohui.rc module's R class, so the layout
    // must include that module's toolbar views.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack' and method 'onClick'");
    target.toolbarBack = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // Every listener in this constructor forwards to the same target.onClick, so onClick must tell
    // the views apart, for example by view id. The debouncing base class drops rapid repeat clicks
    // before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sharehint, "field 'ivSharehint' and method 'onClick'");
    target.ivSharehint = Utils.castView(view, R.id.iv_sharehint, "field 'ivSharehint'", ImageView.class);
    ivSharehintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.switchAllowshare = Utils.findRequiredViewAsType(source, R.id.switch_allowshare, "field 'switchAllowshare'", Switch.class);
    // The share duration is typed into a Material TextInputEditText, not a plain EditText, so code
    // that reads it must expect that type.
    target.cloudAccountShareTime = Utils.findRequiredViewAsType(source, R.id.cloud_account_share_time, "field 'cloudAccountShareTime'", TextInputEditText.class);
    target.desktopShareTimeUnit = Utils.findRequiredViewAsType(source, R.id.desktop_share_time_unit, "field 'desktopShareTimeUnit'", Spinner.class);
    // The field etRemark is bound to the id tv_remark. Renaming the field or the id in the layout
    // must keep this pairing.
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'etRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_permissionhint, "field 'ivPermissionhint' and method 'onClick'");
    target.ivPermissionhint = Utils.castView(view, R.id.iv_permissionhint, "field 'ivPermissionhint'", ImageView.class);
    ivPermissionhintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvPemissionlist = Utils.findRequiredViewAsType(source, R.id.rv_pemissionlist, "field 'rvPemissionlist'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.share_primary_btn, "field 'sharePrimaryBtn' and method 'onClick'");
    target.sharePrimaryBtn = Utils.castView(view, R.id.share_primary_btn, "field 'sharePrimaryBtn'", Button.class);
    sharePrimaryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_by_phone_btn, "field 'shareByPhoneBtn' and method 'onClick'");
    target.shareByPhoneBtn = Utils.castView(view, R.id.share_by_phone_btn, "field 'shareByPhoneBtn'", Button.class);
    shareByPhoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_friend, "field 'shareFriend' and method 'onClick'");
    target.shareFriend = Utils.castView(view, R.id.share_friend, "field 'shareFriend'", Button.class);
    shareFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    // This id comes from the me.jessyan.art library's R class, not the app's. The layout must
    // include a view with that library id, or the required lookup fails.
    view = Utils.findRequiredView(source, me.jessyan.art.R.id.tvConfirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, me.jessyan.art.R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.liHint = Utils.findRequiredViewAsType(source, R.id.li_hint, "field 'liHint'", LinearLayout.class);
    target.liTime = Utils.findRequiredViewAsType(source, R.id.li_time, "field 'liTime'", LinearLayout.class);
    target.rlPemission = Utils.findRequiredViewAsType(source, R.id.rl_pemission, "field 'rlPemission'", RelativeLayout.class);
    // Like toolbar_back, title_txt is resolved through the rc module's R class.
    target.titleTxt = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.title_txt, "field 'titleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chatsharechoose_btn, "field 'chatsharechooseBtn' and method 'onClick'");
    target.chatsharechooseBtn = Utils.castView(view, R.id.chatsharechoose_btn, "field 'chatsharechooseBtn'", Button.class);
    chatsharechooseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.switchOpensecondscane = Utils.findRequiredViewAsType(source, R.id.switch_opensecondscane, "field 'switchOpensecondscane'", Switch.class);
    target.switchOpensecondConfirm = Utils.findRequiredViewAsType(source, R.id.switch_opensecondconfirm, "field 'switchOpensecondConfirm'", Switch.class);
    view = Utils.findRequiredView(source, R.id.iv_secondsacne, "field 'ivSecondsacne' and method 'onClick'");
    target.ivSecondsacne = Utils.castView(view, R.id.iv_secondsacne, "field 'ivSecondsacne'", ImageView.class);
    ivSecondsacneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlSecondScan = Utils.findRequiredViewAsType(source, R.id.rl_secondscane, "field 'rlSecondScan'", RelativeLayout.class);
    target.llSecondConfirmTitle = Utils.findRequiredViewAsType(source, R.id.ll_second_confirm_title, "field 'llSecondConfirmTitle'", LinearLayout.class);
    target.rlMessageConfirm = Utils.findRequiredViewAsType(source, R.id.rl_messageconfirm, "field 'rlMessageConfirm'", RelativeLayout.class);
    // llbgTab is bound to the id bg_top as a plain View, with no cast, so any view type in the
    // layout is accepted.
    target.llbgTab = Utils.findRequiredView(source, R.id.bg_top, "field 'llbgTab'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareCloudAccountActivity target = this.target;
    // A second call to unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a repeat call hits the check above even
    // if this call is interrupted partway.
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree after unbind.
    target.svShareCloudAccount = null;
    target.toolbarBack = null;
    target.ivSharehint = null;
    target.switchAllowshare = null;
    target.cloudAccountShareTime = null;
    target.desktopShareTimeUnit = null;
    target.etRemark = null;
    target.ivPermissionhint = null;
    target.rvPemissionlist = null;
    target.sharePrimaryBtn = null;
    target.shareByPhoneBtn = null;
    target.shareFriend = null;
    target.tvHint = null;
    target.tvConfirm = null;
    target.liHint = null;
    target.liTime = null;
    target.rlPemission = null;
    target.titleTxt = null;
    target.chatsharechooseBtn = null;
    target.switchOpensecondscane = null;
    target.switchOpensecondConfirm = null;
    target.ivSecondsacne = null;
    target.rlSecondScan = null;
    target.llSecondConfirmTitle = null;
    target.rlMessageConfirm = null;
    target.llbgTab = null;

    // Each listener captures the activity, so removing it stops the views from keeping the
    // activity reachable after unbind.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    ivSharehintView.setOnClickListener(null);
    ivSharehintView = null;
    ivPermissionhintView.setOnClickListener(null);
    ivPermissionhintView = null;
    sharePrimaryBtnView.setOnClickListener(null);
    sharePrimaryBtnView = null;
    shareByPhoneBtnView.setOnClickListener(null);
    shareByPhoneBtnView = null;
    shareFriendView.setOnClickListener(null);
    shareFriendView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    chatsharechooseBtnView.setOnClickListener(null);
    chatsharechooseBtnView = null;
    ivSecondsacneView.setOnClickListener(null);
    ivSecondsacneView = null;
  }
}
