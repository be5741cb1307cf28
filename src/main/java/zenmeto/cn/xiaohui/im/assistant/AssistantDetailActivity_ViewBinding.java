/*
 * Connects AssistantDetailActivity's annotated view fields and its onClick method to views in its
 * layout, using ButterKnife's Utils helpers. The constructor looks up each id in the source view,
 * checks the type and stores it in the target's field. On seven clickable ids it installs a
 * DebouncingOnClickListener that forwards to target.onClick. The seven views with listeners are
 * kept here so unbind can detach them. unbind clears the target's fields and these references, and
 * may be called only once.
 */
package zenmeto.cn.xiaohui.im.assistant;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AssistantDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private AssistantDetailActivity target;

  /**
   * Kept only so unbind can remove its click listener; the other click views below are kept for
   * the same reason.
   */
  private View avatarView;

  private View sendMsgView;

  private View llBackView;

  private View hintView;
  private View searchHistoryView;
  private View rlFilelistView;
  private View clBottomButtonContainerView;

  @UiThread
  public AssistantDetailActivity_ViewBinding(AssistantDetailActivity target) {
    // Defaults the search root to the window's decor view, so ids are found anywhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssistantDetailActivity_ViewBinding(AssistantDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'ivAvatar' and method 'onClick'");
    // castView checks that the found view is an ImageView before it is assigned to the field.
    target.ivAvatar = Utils.castView(view, R.id.avatar, "field 'ivAvatar'", ImageView.class);
    avatarView = view;
    // The debouncing listener keeps two quick taps from both reaching onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.im_robot_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_msg, "field 'bSendMsg' and method 'onClick'");
    target.bSendMsg = Utils.castView(view, R.id.send_msg, "field 'bSendMsg'", Button.class);
    sendMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llChattingSetting = Utils.findRequiredViewAsType(source, R.id.chatting_setting, "field 'llChattingSetting'", LinearLayout.class);
    target.switcherPushSecretMsg = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switcherPushSecretMsg'", Switch.class);
    target.rlSecretmsg = Utils.findRequiredViewAsType(source, R.id.rl_secretmsg, "field 'rlSecretmsg'", RelativeLayout.class);
    target.llMessageAutoReply = Utils.findRequiredViewAsType(source, R.id.ll_robot_auto_reply, "field 'llMessageAutoReply'", LinearLayout.class);
    target.switchRobotAutoReplyEnable = Utils.findRequiredViewAsType(source, R.id.switch_im_robot_auto_reply_enable, "field 'switchRobotAutoReplyEnable'", Switch.class);
    target.llMessageMsgNoticePermission = Utils.findRequiredViewAsType(source, R.id.ll_robot_msg_notice_permission, "field 'llMessageMsgNoticePermission'", LinearLayout.class);
    target.switchRobotMsgNoticePermission = Utils.findRequiredViewAsType(source, R.id.switch_im_robot_msg_notice_permission, "field 'switchRobotMsgNoticePermission'", Switch.class);
    // Title and sub-action ids come from other modules' R classes, so the layout must include
    // those modules' views.
    target.tvTitle = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvFinish'", TextView.class);
    target.llRobotNodisturb = Utils.findRequiredViewAsType(source, R.id.ll_robot_nodisturb, "field 'llRobotNodisturb'", LinearLayout.class);
    target.rl_im_notify_manage = Utils.findRequiredViewAsType(source, R.id.rl_im_notify_manage, "field 'rl_im_notify_manage'", RelativeLayout.class);
    target.switch_im_nodisturb_enable = Utils.findRequiredViewAsType(source, R.id.switch_im_nodisturb_enable, "field 'switch_im_nodisturb_enable'", Switch.class);
    // Bound only for its click; the activity has no field for this view.
    view = Utils.findRequiredView(source, me.jessyan.art.R.id.llBack, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hint, "method 'onClick'");
    hintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_history, "method 'onClick'");
    searchHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_filelist, "method 'onClick'");
    rlFilelistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The container shares onClick with send_msg, which handles both ids in one case.
    view = Utils.findRequiredView(source, R.id.clBottomButtonContainer, "method 'onClick'");
    clBottomButtonContainerView = view;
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
    AssistantDetailActivity target = this.target;
    // A second unbind call fails fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as released even if a later step throws.
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.bSendMsg = null;
    target.llChattingSetting = null;
    target.switcherPushSecretMsg = null;
    target.rlSecretmsg = null;
    target.llMessageAutoReply = null;
    target.switchRobotAutoReplyEnable = null;
    target.llMessageMsgNoticePermission = null;
    target.switchRobotMsgNoticePermission = null;
    target.tvTitle = null;
    target.tvFinish = null;
    target.llRobotNodisturb = null;
    target.rl_im_notify_manage = null;
    target.switch_im_nodisturb_enable = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it reachable.
    avatarView.setOnClickListener(null);
    avatarView = null;
    sendMsgView.setOnClickListener(null);
    sendMsgView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    hintView.setOnClickListener(null);
    hintView = null;
    searchHistoryView.setOnClickListener(null);
    searchHistoryView = null;
    rlFilelistView.setOnClickListener(null);
    rlFilelistView = null;
    clBottomButtonContainerView.setOnClickListener(null);
    clBottomButtonContainerView = null;
  }
}
