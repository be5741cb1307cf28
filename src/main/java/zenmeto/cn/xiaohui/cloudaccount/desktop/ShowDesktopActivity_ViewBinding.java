/*
 * Looks up each view the desktop detail screen uses and stores it in a field of a
 * ShowDesktopActivity, then clears those same fields on unbind. The constructor finds every field
 * by id under one root view. The ids come from the app's R class and also from the
 * zenmeto.cn.xiaohui.rc and me.jessyan.art R classes. Each lookup is required, so a missing view
 * or a view of the wrong widget type fails during construction. unbind releases the activity and
 * nulls every field; it works once, and its field list mirrors the constructor's.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

/**
 * Implements butterknife's Unbinder, so the activity can keep this object and call unbind once
 * when its views are no longer needed.
 */
public class ShowDesktopActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; a null here means the bindings were already
   * cleared.
   */
  private ShowDesktopActivity target;

  /**
   * Binds against the window's decor view, so every id below must be found somewhere in the
   * activity's content hierarchy; call it only after the content view is set, or the required
   * lookups find nothing and throw.
   */
  @UiThread
  public ShowDesktopActivity_ViewBinding(ShowDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Reads the view tree, hence the UI-thread requirement. Each findRequiredViewAsType call throws
   * if the id is absent under source or the view is not the stated class, and the quoted "field
   * '...'" text names the field in that error.
   */
  @UiThread
  public ShowDesktopActivity_ViewBinding(ShowDesktopActivity target, View source) {
    // Stored before the lookups so unbind can later clear the fields of this same activity.
    this.target = target;

    // The two utility rows are bound as LinearLayout; changing either to another container type in
    // the layout makes this type check fail.
    target.liUtil = Utils.findRequiredViewAsType(source, R.id.li_util, "field 'liUtil'", LinearLayout.class);
    target.liUtil2 = Utils.findRequiredViewAsType(source, R.id.li_util2, "field 'liUtil2'", LinearLayout.class);
    // Buttons here are bound as TextView, so any TextView subclass in the layout, Button included,
    // passes the type check.
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'btnLogin'", TextView.class);
    // This id comes from the zenmeto.cn.xiaohui.rc R class, not the app's own. The view is
    // declared by that module, and renaming it there breaks this lookup.
    target.tvTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.title_txt, "field 'tvTitle'", TextView.class);
    target.btnVisit = Utils.findRequiredViewAsType(source, R.id.visit_btn, "field 'btnVisit'", TextView.class);
    target.btnIntelligent = Utils.findRequiredViewAsType(source, R.id.btn_intelligent, "field 'btnIntelligent'", TextView.class);
    target.btnFaceRecognize = Utils.findRequiredViewAsType(source, R.id.face_recognize, "field 'btnFaceRecognize'", TextView.class);
    target.ivLoginPropertyHint = Utils.findRequiredViewAsType(source, R.id.login_property_hint, "field 'ivLoginPropertyHint'", ImageView.class);
    target.llLoginProperty = Utils.findRequiredViewAsType(source, R.id.login_property, "field 'llLoginProperty'", LinearLayout.class);
    target.llFaceDetail = Utils.findRequiredViewAsType(source, R.id.face_detail, "field 'llFaceDetail'", LinearLayout.class);
    // llDesktopBindXz is the wrapper for the binding rows; llBind and llUnBind below are the bound
    // and not-bound states shown inside it, and the VPN panel repeats this trio with Vpn-suffixed
    // fields.
    target.llDesktopBindXz = Utils.findRequiredViewAsType(source, R.id.ll_desktop_bind_xz, "field 'llDesktopBindXz'", LinearLayout.class);
    target.llBind = Utils.findRequiredViewAsType(source, R.id.ll_bind, "field 'llBind'", LinearLayout.class);
    target.tvBindName = Utils.findRequiredViewAsType(source, R.id.tv_bind_name, "field 'tvBindName'", TextView.class);
    target.ivUpdateBind = Utils.findRequiredViewAsType(source, R.id.iv_update_bind, "field 'ivUpdateBind'", ImageView.class);
    target.llUnBind = Utils.findRequiredViewAsType(source, R.id.ll_unbind, "field 'llUnBind'", LinearLayout.class);
    target.tvToBind = Utils.findRequiredViewAsType(source, R.id.tv_tobind, "field 'tvToBind'", TextView.class);
    // Like tvTitle, the back area's id comes from the rc module's R class, so it is declared in
    // that module's layout rather than the app's.
    target.toolbarBack = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    // The toolbar id comes from the me.jessyan.art R class, and the view must be an androidx
    // Toolbar, not the platform Toolbar, for the type check to pass.
    target.toolbar = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.desktopName = Utils.findRequiredViewAsType(source, R.id.desktop_name, "field 'desktopName'", TextView.class);
    target.desktopServer = Utils.findRequiredViewAsType(source, R.id.desktop_server, "field 'desktopServer'", TextView.class);
    target.liAdd = Utils.findRequiredViewAsType(source, R.id.li_add, "field 'liAdd'", LinearLayout.class);
    target.desktopPort = Utils.findRequiredViewAsType(source, R.id.desktop_port, "field 'desktopPort'", TextView.class);
    target.liPort = Utils.findRequiredViewAsType(source, R.id.li_port, "field 'liPort'", LinearLayout.class);
    target.llDomainItem = Utils.findRequiredViewAsType(source, R.id.li_domain, "field 'llDomainItem'", LinearLayout.class);
    target.desktopDomain = Utils.findRequiredViewAsType(source, R.id.desktop_domain, "field 'desktopDomain'", TextView.class);
    target.desktopUsername = Utils.findRequiredViewAsType(source, R.id.desktop_username, "field 'desktopUsername'", TextView.class);
    target.desktopPassword = Utils.findRequiredViewAsType(source, R.id.desktop_password, "field 'desktopPassword'", TextView.class);
    // Text, eye icon and row are bound separately so the activity can mask the password, swap the
    // icon and hide the whole row independently.
    target.desktopPasswordEye = Utils.findRequiredViewAsType(source, R.id.desktop_password_eye, "field 'desktopPasswordEye'", ImageView.class);
    target.desktopPasswordRow = Utils.findRequiredViewAsType(source, R.id.desktop_password_row, "field 'desktopPasswordRow'", LinearLayout.class);
    // The USB login row likewise binds its label, hint icon and container as three separate
    // fields.
    target.tvUsblogin = Utils.findRequiredViewAsType(source, R.id.tv_usblogin, "field 'tvUsblogin'", TextView.class);
    target.ivUsbhint = Utils.findRequiredViewAsType(source, R.id.iv_usbhint, "field 'ivUsbhint'", ImageView.class);
    target.rlUsblogin = Utils.findRequiredViewAsType(source, R.id.rl_usblogin, "field 'rlUsblogin'", RelativeLayout.class);
    // desktopDetailNormal, desktopDetailShared, desktopTrial and llDesktopVpn are alternative
    // detail panels; all must exist in the layout even when only one is shown, since every lookup
    // is required, and the cloudy-device subclass hides the first three and shows the VPN one.
    target.desktopDetailNormal = Utils.findRequiredViewAsType(source, R.id.desktop_detail_normal, "field 'desktopDetailNormal'", LinearLayout.class);
    target.desktopNameShare = Utils.findRequiredViewAsType(source, R.id.desktop_name_share, "field 'desktopNameShare'", TextView.class);
    target.li1 = Utils.findRequiredViewAsType(source, R.id.li1, "field 'li1'", LinearLayout.class);
    target.desktopSharedFrom = Utils.findRequiredViewAsType(source, R.id.desktop_shared_from, "field 'desktopSharedFrom'", TextView.class);
    target.li2 = Utils.findRequiredViewAsType(source, R.id.li2, "field 'li2'", LinearLayout.class);
    target.desktopValidUntil = Utils.findRequiredViewAsType(source, R.id.desktop_valid_until, "field 'desktopValidUntil'", TextView.class);
    target.desktopShareRemark = Utils.findRequiredViewAsType(source, R.id.desktop_share_remark, "field 'desktopShareRemark'", TextView.class);
    target.li4 = Utils.findRequiredViewAsType(source, R.id.li4, "field 'li4'", LinearLayout.class);
    target.allowSecondShare = Utils.findRequiredViewAsType(source, R.id.allowSecondShare, "field 'allowSecondShare'", TextView.class);
    target.ivHint = Utils.findRequiredViewAsType(source, R.id.iv_hint, "field 'ivHint'", ImageView.class);
    target.tvIsSecondShare = Utils.findRequiredViewAsType(source, R.id.tv_isSecondShare, "field 'tvIsSecondShare'", TextView.class);
    target.li5 = Utils.findRequiredViewAsType(source, R.id.li5, "field 'li5'", LinearLayout.class);
    target.tvLoginconfig = Utils.findRequiredViewAsType(source, R.id.tv_loginconfig, "field 'tvLoginconfig'", TextView.class);
    target.ivSecondsacne = Utils.findRequiredViewAsType(source, R.id.iv_secondsacne, "field 'ivSecondsacne'", ImageView.class);
    target.tvIsSecondScan = Utils.findRequiredViewAsType(source, R.id.tv_isSecondScan, "field 'tvIsSecondScan'", TextView.class);
    target.rlSecondscan = Utils.findRequiredViewAsType(source, R.id.rl_secondscan, "field 'rlSecondscan'", RelativeLayout.class);
    target.desktopDetailShared = Utils.findRequiredViewAsType(source, R.id.desktop_detail_shared, "field 'desktopDetailShared'", LinearLayout.class);
    target.desktopNameTrial = Utils.findRequiredViewAsType(source, R.id.desktop_name_trial, "field 'desktopNameTrial'", TextView.class);
    target.desktopTrialValidUntil = Utils.findRequiredViewAsType(source, R.id.desktop_trial_valid_until, "field 'desktopTrialValidUntil'", TextView.class);
    target.desktopTrial = Utils.findRequiredViewAsType(source, R.id.desktop_trial, "field 'desktopTrial'", LinearLayout.class);
    target.tvDesknameVpn = Utils.findRequiredViewAsType(source, R.id.tv_deskname_vpn, "field 'tvDesknameVpn'", TextView.class);
    target.tvExpireTimeVpn = Utils.findRequiredViewAsType(source, R.id.tv_expire_time_vpn, "field 'tvExpireTimeVpn'", TextView.class);
    target.tvUsernameVpn = Utils.findRequiredViewAsType(source, R.id.tv_username_vpn, "field 'tvUsernameVpn'", TextView.class);
    target.tvEncodeTypeVpn = Utils.findRequiredViewAsType(source, R.id.tv_encode_type_vpn, "field 'tvEncodeTypeVpn'", TextView.class);
    target.tvBindNameVpn = Utils.findRequiredViewAsType(source, R.id.tv_bind_name_vpn, "field 'tvBindNameVpn'", TextView.class);
    target.ivUpdateBindVpn = Utils.findRequiredViewAsType(source, R.id.iv_update_bind_vpn, "field 'ivUpdateBindVpn'", ImageView.class);
    target.llBindVpn = Utils.findRequiredViewAsType(source, R.id.ll_bind_vpn, "field 'llBindVpn'", LinearLayout.class);
    target.tvTobindVpn = Utils.findRequiredViewAsType(source, R.id.tv_tobind_vpn, "field 'tvTobindVpn'", TextView.class);
    target.llUnbindVpn = Utils.findRequiredViewAsType(source, R.id.ll_unbind_vpn, "field 'llUnbindVpn'", LinearLayout.class);
    target.llDesktopBindXzVpn = Utils.findRequiredViewAsType(source, R.id.ll_desktop_bind_xz_vpn, "field 'llDesktopBindXzVpn'", LinearLayout.class);
    target.llDesktopVpn = Utils.findRequiredViewAsType(source, R.id.ll_desktop_vpn, "field 'llDesktopVpn'", LinearLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    // tvConfirm's id comes from the me.jessyan.art R class while its hint row li_hint uses the
    // app's; both still have to resolve under the same root.
    target.tvConfirm = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    target.liHint = Utils.findRequiredViewAsType(source, R.id.li_hint, "field 'liHint'", LinearLayout.class);
    target.ivUpdateNameVpn = Utils.findRequiredViewAsType(source, R.id.iv_update_name_vpn, "field 'ivUpdateNameVpn'", ImageView.class);
    target.flDesknameVpn = Utils.findRequiredViewAsType(source, R.id.fl_deskname_vpn, "field 'flDesknameVpn'", FrameLayout.class);
    // The VPN desktop name has both a read-only TextView and this EditText; the cloudy-device
    // activity swaps their visibility to enter and leave name editing.
    target.etDeskNameVpn = Utils.findRequiredViewAsType(source, R.id.et_deskname_vpn, "field 'etDeskNameVpn'", EditText.class);
    // The cloudy-device activity uses this container as a click target that ends name editing and
    // saves the name.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.btnSecondConfirm = Utils.findRequiredViewAsType(source, R.id.btn_second_confirm, "field 'btnSecondConfirm'", TextView.class);
    target.tvLoginUser = Utils.findRequiredViewAsType(source, R.id.tvLoginUser, "field 'tvLoginUser'", TextView.class);
    target.llLoginUser = Utils.findRequiredViewAsType(source, R.id.llLoginUser, "field 'llLoginUser'", LinearLayout.class);
    target.llDevice = Utils.findRequiredViewAsType(source, R.id.ll_device, "field 'llDevice'", LinearLayout.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.llCloudyAccount = Utils.findRequiredViewAsType(source, R.id.ll_cloudy_account, "field 'llCloudyAccount'", LinearLayout.class);
    target.tvCloudyDeviceAccount = Utils.findRequiredViewAsType(source, R.id.tv_cloudy_device_account, "field 'tvCloudyDeviceAccount'", TextView.class);
    // These three fields bind the desktop_password_*_cloudy ids under names that don't follow the
    // ids, so search by id when tracing them in layouts.
    target.llPasswordCloudy = Utils.findRequiredViewAsType(source, R.id.desktop_password_row_cloudy, "field 'llPasswordCloudy'", LinearLayout.class);
    target.tvPasswordCloudy = Utils.findRequiredViewAsType(source, R.id.desktop_password_cloudy, "field 'tvPasswordCloudy'", TextView.class);
    target.ivPasswordEyeCloudy = Utils.findRequiredViewAsType(source, R.id.desktop_password_eye_cloudy, "field 'ivPasswordEyeCloudy'", ImageView.class);
    target.llShareOrShareMeeting = Utils.findRequiredViewAsType(source, R.id.ll_share_or_sharemeeting, "field 'llShareOrShareMeeting'", LinearLayout.class);
    target.tvShareOrShareMeetingState = Utils.findRequiredViewAsType(source, R.id.tv_share_or_sharemeeting_state, "field 'tvShareOrShareMeetingState'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    // The third view taken from the rc module's R class; like tvTitle and toolbarBack it depends
    // on that module's layout.
    target.llbgTab = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btnLogout'", TextView.class);
    // Last lookup; a view added to the activity needs a line here and a matching null assignment
    // in unbind.
    target.desktopLinkStatus = Utils.findRequiredViewAsType(source, R.id.desktop_link_status, "field 'desktopLinkStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the fields can still be cleared after the member reference is nulled.
    ShowDesktopActivity target = this.target;
    // A second call finds target null and throws IllegalStateException rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared so this binder no longer refers to the activity and
    // won't keep it reachable.
    this.target = null;

    // From here on these activity fields read as null, so code in the activity that runs after
    // unbind, such as a late callback, gets null views.
    target.liUtil = null;
    target.liUtil2 = null;
    target.btnLogin = null;
    target.tvTitle = null;
    target.btnVisit = null;
    target.btnIntelligent = null;
    target.btnFaceRecognize = null;
    target.ivLoginPropertyHint = null;
    target.llLoginProperty = null;
    target.llFaceDetail = null;
    target.llDesktopBindXz = null;
    target.llBind = null;
    target.tvBindName = null;
    target.ivUpdateBind = null;
    target.llUnBind = null;
    target.tvToBind = null;
    target.toolbarBack = null;
    target.toolbar = null;
    target.desktopName = null;
    target.desktopServer = null;
    target.liAdd = null;
    target.desktopPort = null;
    target.liPort = null;
    target.llDomainItem = null;
    target.desktopDomain = null;
    target.desktopUsername = null;
    target.desktopPassword = null;
    target.desktopPasswordEye = null;
    target.desktopPasswordRow = null;
    target.tvUsblogin = null;
    target.ivUsbhint = null;
    target.rlUsblogin = null;
    target.desktopDetailNormal = null;
    target.desktopNameShare = null;
    target.li1 = null;
    target.desktopSharedFrom = null;
    target.li2 = null;
    target.desktopValidUntil = null;
    target.desktopShareRemark = null;
    target.li4 = null;
    target.allowSecondShare = null;
    target.ivHint = null;
    target.tvIsSecondShare = null;
    target.li5 = null;
    target.tvLoginconfig = null;
    target.ivSecondsacne = null;
    target.tvIsSecondScan = null;
    target.rlSecondscan = null;
    target.desktopDetailShared = null;
    target.desktopNameTrial = null;
    target.desktopTrialValidUntil = null;
    target.desktopTrial = null;
    target.tvDesknameVpn = null;
    target.tvExpireTimeVpn = null;
    target.tvUsernameVpn = null;
    target.tvEncodeTypeVpn = null;
    target.tvBindNameVpn = null;
    target.ivUpdateBindVpn = null;
    target.llBindVpn = null;
    target.tvTobindVpn = null;
    target.llUnbindVpn = null;
    target.llDesktopBindXzVpn = null;
    target.llDesktopVpn = null;
    target.tvHint = null;
    target.tvConfirm = null;
    target.liHint = null;
    target.ivUpdateNameVpn = null;
    target.flDesknameVpn = null;
    target.etDeskNameVpn = null;
    target.llContainer = null;
    target.btnSecondConfirm = null;
    target.tvLoginUser = null;
    target.llLoginUser = null;
    target.llDevice = null;
    target.tvDeviceName = null;
    target.llCloudyAccount = null;
    target.tvCloudyDeviceAccount = null;
    target.llPasswordCloudy = null;
    target.tvPasswordCloudy = null;
    target.ivPasswordEyeCloudy = null;
    target.llShareOrShareMeeting = null;
    target.tvShareOrShareMeetingState = null;
    target.ivMore = null;
    target.llbgTab = null;
    target.btnLogout = null;
    // Each field assigned in the constructor is cleared above; keep the two lists in step, or a
    // view left off this list stays referenced by the activity after unbind.
    target.desktopLinkStatus = null;
  }
}
