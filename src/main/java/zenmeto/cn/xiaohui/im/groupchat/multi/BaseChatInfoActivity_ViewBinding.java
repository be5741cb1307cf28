/*
 * Looks up the views a BaseChatInfoActivity needs under one root view and stores each in a field
 * of that activity. It also routes taps on twenty-five of those views to the activity's single
 * onClicks method. The constructor does every lookup in one pass and stops with an
 * IllegalStateException as soon as an id is absent or has the wrong type. Views that get a
 * listener are also kept in this object's own fields so unbind can detach the listeners later.
 * unbind may run only once: it clears the activity's fields first, then removes every listener the
 * constructor added.
 */
package zenmeto.cn.xiaohui.im.groupchat.multi;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

/**
 * Holds the bound activity and the views it attached listeners to. That gives unbind the state it
 * needs to undo the constructor's work.
 */
public class BaseChatInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set once by the constructor and cleared by unbind. A null value marks the bindings as already
   * released, which is how a second unbind call is detected.
   */
  private BaseChatInfoActivity target;

  /**
   * Each of these fields keeps the exact View that received a DebouncingOnClickListener, including
   * views the activity has no field for, such as the back button. Without them unbind could not
   * reach those views to remove the listener.
   */
  private View viewLlToggleShow;

  private View viewLlToggleHide;

  private View viewFunctionList;

  private View viewLlDutyServant;

  private View viewLlGroupQrCode;

  private View viewRlGroupApply;

  private View viewLlAdminManger;

  private View viewAdminMangerDsc;

  private View viewSpeakDsc;

  private View viewLlAnswerBoard;

  private View viewLlGroupFile;

  private View viewLlGroupDesk;

  private View viewLlGroupMsgSearch;

  private View viewLlGroupReport;

  private View viewLlGroupSuperAdmin;

  private View viewBtnDismissGroup;

  private View viewClearGroupHistory;

  private View viewLlGroupNickName;

  private View viewLlBack;

  private View viewIvShowTopicHelp;

  private View viewFuncDisassociate;

  private View viewFuncCancel;

  private View viewAdminMangerRightIv;

  private View viewSpeakDscRightIv;

  private View viewSpeakLl;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   * If it is not, the first required lookup finds nothing and throws.
   */
  @UiThread
  public BaseChatInfoActivity_ViewBinding(BaseChatInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an arbitrary root view. Every id below must exist under source, or the
   * constructor throws part-way, leaving only the earlier activity fields assigned.
   */
  @UiThread
  public BaseChatInfoActivity_ViewBinding(final BaseChatInfoActivity target, View source) {
    this.target = target;

    // Reused scratch variable. It holds each clickable view between its lookup, its cast into the
    // activity field, its storage in this object's field and the listener setup.
    View view;
    // The title id comes from the me.jessyan.art R class imported above. The other ids are from
    // the zenmeto.cn.xiaohui R classes, so both resource sets must be merged into the layout used
    // here.
    target.tvMemberNum = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvMemberNum'", TextView.class);
    // findRequiredViewAsType combines the lookup and the cast. The quoted text only feeds the
    // exception message, so it should be kept in step with the field name when renaming.
    target.groupMembers = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.group_members, "field 'groupMembers'", RecyclerView.class);
    // The lookup and the cast are split here because the uncast View must also go into
    // viewLlToggleShow for unbind. The description names both the field and the method so a
    // missing id is reported against both.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_toggle_show, "field 'llToggleShow' and method 'onClicks'");
    // castView throws if the view under ll_toggle_show is not a LinearLayout. The field is only
    // assigned when the type matches.
    target.llToggleShow = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_toggle_show, "field 'llToggleShow'", LinearLayout.class);
    viewLlToggleShow = view;
    // The DebouncingOnClickListener drops clicks that arrive too close together, so a double tap
    // does not call onClicks twice. The listener captures the final target parameter rather than
    // this.target, so it keeps reaching the activity after unbind clears that field. That is why
    // unbind must also remove the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor forwards the clicked view to the same onClicks
        // method. onClicks therefore has to tell its sources apart from the view it receives.
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_toggle_hide, "field 'lToggleHide' and method 'onClicks'");
    target.lToggleHide = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_toggle_hide, "field 'lToggleHide'", LinearLayout.class);
    viewLlToggleHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // No cast here: vFunctionList is stored as a plain View, so any widget type under
    // function_list is accepted.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.function_list, "field 'vFunctionList' and method 'onClicks'");
    target.vFunctionList = view;
    viewFunctionList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // The views from here to the next clickable block are bound without listeners. Taps on them
    // reach onClicks only if the activity wires them itself.
    target.clGroupName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.cl_group_name, "field 'clGroupName'", ConstraintLayout.class);
    target.tvGroupNameTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_group_name_title, "field 'tvGroupNameTitle'", TextView.class);
    target.topicName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_topic_name, "field 'topicName'", TextView.class);
    target.hsvTopicName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.hsv_topic_name, "field 'hsvTopicName'", HorizontalScrollView.class);
    target.groupNameArrow = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_group_name_arrow, "field 'groupNameArrow'", ImageView.class);
    // Divider views are kept as plain View fields with no type check. The code here only finds and
    // stores them.
    target.dividerGroupName = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_name, "field 'dividerGroupName'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_duty_servant, "field 'llDutyServant' and method 'onClicks'");
    target.llDutyServant = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_duty_servant, "field 'llDutyServant'", LinearLayout.class);
    viewLlDutyServant = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.tvDutyServant = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_duty_servant, "field 'tvDutyServant'", TextView.class);
    target.dividerDutyServant = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_duty_servant, "field 'dividerDutyServant'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_qrcode, "field 'llGroupQrCode' and method 'onClicks'");
    target.llGroupQrCode = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_qrcode, "field 'llGroupQrCode'", LinearLayout.class);
    viewLlGroupQrCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerGroupQrCode = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_qrcode, "field 'dividerGroupQrCode'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.rl_group_apply, "field 'rlGroupApply' and method 'onClicks'");
    target.rlGroupApply = Utils.castView(view, zenmeto.cn.xiaohui.R.id.rl_group_apply, "field 'rlGroupApply'", RelativeLayout.class);
    viewRlGroupApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // tvApplyNum and its arrow are separate from rlGroupApply above. They are bound only as
    // fields, so a tap on them triggers onClicks only if it is handled by the clickable
    // rlGroupApply.
    target.tvApplyNum = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_apply_num, "field 'tvApplyNum'", TextView.class);
    target.ivApplyNumArrow = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_apply_num_arrow, "field 'ivApplyNumArrow'", ImageView.class);
    target.dividerGroupApply = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_apply, "field 'dividerGroupApply'");
    target.liMessageNoDisturb = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ll_message_no_disturb, "field 'liMessageNoDisturb'", LinearLayout.class);
    target.dividerNoDisturb = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_no_disturb, "field 'dividerNoDisturb'");
    target.rlInGroupCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_in_group_check, "field 'rlInGroupCheck'", RelativeLayout.class);
    // The SwitchCompat is bound with no listener here. Any reaction to toggling it must be
    // attached by the activity after binding.
    target.switchInGroupCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.switch_in_group_check, "field 'switchInGroupCheck'", SwitchCompat.class);
    target.dividerInGroupCheck = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_in_group_check, "field 'dividerInGroupCheck'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_admin_manger, "field 'llAdminManger' and method 'onClicks'");
    target.llAdminManger = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_admin_manger, "field 'llAdminManger'", LinearLayout.class);
    viewLlAdminManger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // adminMangerDsc is both a typed TextView field and a click source.
    // group_control_admin_manger_right_iv further down also calls onClicks, so taps on either
    // reach the same handler.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_admin_manger_dsc, "field 'adminMangerDsc' and method 'onClicks'");
    target.adminMangerDsc = Utils.castView(view, zenmeto.cn.xiaohui.R.id.group_control_admin_manger_dsc, "field 'adminMangerDsc'", TextView.class);
    viewAdminMangerDsc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.adminControlLl = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.admin_control_ll, "field 'adminControlLl'", LinearLayout.class);
    // Like the other switches in this block, allSpeakLimitCheck and friendLitmitCheck get no
    // listener from this class.
    target.allSpeakLimitCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.group_control_allspeak_litmit_sw, "field 'allSpeakLimitCheck'", SwitchCompat.class);
    // speakDsc shares onClicks with group_control_speak_dsc_right_iv and group_control_speak_ll,
    // which are bound near the end of the constructor.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_speak_dsc, "field 'speakDsc' and method 'onClicks'");
    target.speakDsc = Utils.castView(view, zenmeto.cn.xiaohui.R.id.group_control_speak_dsc, "field 'speakDsc'", TextView.class);
    viewSpeakDsc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.friendLitmitCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.group_control_friend_litmit_sw, "field 'friendLitmitCheck'", SwitchCompat.class);
    target.dividerInAdminControlCheck = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_in_admin_control, "field 'dividerInAdminControlCheck'");
    target.dividerGroupControlAdminManger = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_control_admin_manger, "field 'dividerGroupControlAdminManger'");
    target.llAnonymity = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ll_anonymity, "field 'llAnonymity'", LinearLayout.class);
    target.swAnonymityEnable = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.sw_anonymity_enable, "field 'swAnonymityEnable'", SwitchCompat.class);
    target.dividerAnonymity = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_anonymity, "field 'dividerAnonymity'");
    // llSingleChatPower is only stored; it is not among the views given a listener.
    target.llSingleChatPower = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ll_single_chat_power, "field 'llSingleChatPower'", LinearLayout.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_answer_board, "field 'llAnswerBoard' and method 'onClicks'");
    target.llAnswerBoard = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_answer_board, "field 'llAnswerBoard'", LinearLayout.class);
    viewLlAnswerBoard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerAnswerBoard = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_answer_board, "field 'dividerAnswerBoard'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_file, "field 'llGroupFile' and method 'onClicks'");
    target.llGroupFile = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_file, "field 'llGroupFile'", LinearLayout.class);
    viewLlGroupFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerGroupFile = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_file, "field 'dividerGroupFile'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_desk, "field 'llGroupDesk' and method 'onClicks'");
    target.llGroupDesk = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_desk, "field 'llGroupDesk'", LinearLayout.class);
    viewLlGroupDesk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerGroupDesk = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_desk, "field 'dividerGroupDesk'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_msg_search, "field 'liGroupMsgSearch' and method 'onClicks'");
    target.liGroupMsgSearch = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_msg_search, "field 'liGroupMsgSearch'", LinearLayout.class);
    viewLlGroupMsgSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerGroupMsgSearch = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_msg_search, "field 'dividerGroupMsgSearch'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_report, "field 'llGroupReport' and method 'onClicks'");
    target.llGroupReport = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_report, "field 'llGroupReport'", LinearLayout.class);
    viewLlGroupReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerGroupReport = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_report, "field 'dividerGroupReport'");
    // The field name llGroupSuperAdminChange differs from the id ll_group_super_admin and from
    // viewLlGroupSuperAdmin. A rename has to touch all three places plus the description text.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_super_admin, "field 'llGroupSuperAdminChange' and method 'onClicks'");
    target.llGroupSuperAdminChange = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_super_admin, "field 'llGroupSuperAdminChange'", LinearLayout.class);
    viewLlGroupSuperAdmin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerGroupSuperAdminChange = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_super_admin, "field 'dividerGroupSuperAdminChange'");
    // Both btnDismissGroup and clearGroupHistory are typed as TextView, so the layout must use a
    // TextView or a subclass such as Button for these ids.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_dismiss_group, "field 'btnDismissGroup' and method 'onClicks'");
    target.btnDismissGroup = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_dismiss_group, "field 'btnDismissGroup'", TextView.class);
    viewBtnDismissGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_clear_group_history, "field 'clearGroupHistory' and method 'onClicks'");
    target.clearGroupHistory = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_clear_group_history, "field 'clearGroupHistory'", TextView.class);
    viewClearGroupHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // tvGroupRickName is bound to the id tv_group_nick_name. This is a text field with no
    // listener, while the surrounding ll_group_nick_name row is the click target.
    target.tvGroupRickName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_group_nick_name, "field 'tvGroupRickName'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_nick_name, "field 'llGroupNickName' and method 'onClicks'");
    target.llGroupNickName = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_nick_name, "field 'llGroupNickName'", LinearLayout.class);
    viewLlGroupNickName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // The back button uses an id from the me.jessyan.art R class and has no activity field. Its
    // only trace is viewLlBack, kept so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClicks'");
    viewLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // This id is taken from the zenmeto.cn.xiaohui.rc R class rather than the app's own R.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.iv_showTopicHelp, "method 'onClicks'");
    viewIvShowTopicHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // This block and the following ones bind click-only views with no activity field. Each is
    // still a required lookup, so its id must exist in the layout or construction fails here.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.func_disassociate, "method 'onClicks'");
    viewFuncDisassociate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.func_cancel, "method 'onClicks'");
    viewFuncCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // Tapping this icon and tapping the adminMangerDsc text both call onClicks.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_admin_manger_right_iv, "method 'onClicks'");
    viewAdminMangerRightIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_speak_dsc_right_iv, "method 'onClicks'");
    viewSpeakDscRightIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // This is the last binding. If the constructor returns, every required view above was found
    // and correctly typed.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_speak_ll, "method 'onClicks'");
    viewSpeakLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  /**
   * Releases what the constructor set up. Activity fields are cleared first, then each stored
   * view's listener is removed and the reference dropped.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the activity fields can still be cleared after this.target is nulled
    // on the next lines.
    BaseChatInfoActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice. Calling unbind
    // after a successful unbind is therefore an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before any other work, so even if a later step threw, a retry would report the
    // bindings as cleared.
    this.target = null;

    // Each activity field the constructor assigned is reset to null, in the same order. Code in
    // the activity that reads these fields after unbind will see null.
    target.tvMemberNum = null;
    target.groupMembers = null;
    target.llToggleShow = null;
    target.lToggleHide = null;
    target.vFunctionList = null;
    target.clGroupName = null;
    target.tvGroupNameTitle = null;
    target.topicName = null;
    target.hsvTopicName = null;
    target.groupNameArrow = null;
    target.dividerGroupName = null;
    target.llDutyServant = null;
    target.tvDutyServant = null;
    target.dividerDutyServant = null;
    target.llGroupQrCode = null;
    target.dividerGroupQrCode = null;
    target.rlGroupApply = null;
    target.tvApplyNum = null;
    target.ivApplyNumArrow = null;
    target.dividerGroupApply = null;
    target.liMessageNoDisturb = null;
    target.dividerNoDisturb = null;
    target.rlInGroupCheck = null;
    target.switchInGroupCheck = null;
    target.dividerInGroupCheck = null;
    target.llAdminManger = null;
    target.adminMangerDsc = null;
    target.adminControlLl = null;
    target.allSpeakLimitCheck = null;
    target.speakDsc = null;
    target.friendLitmitCheck = null;
    target.dividerInAdminControlCheck = null;
    target.dividerGroupControlAdminManger = null;
    target.llAnonymity = null;
    target.swAnonymityEnable = null;
    target.dividerAnonymity = null;
    target.llSingleChatPower = null;
    target.llAnswerBoard = null;
    target.dividerAnswerBoard = null;
    target.llGroupFile = null;
    target.dividerGroupFile = null;
    target.llGroupDesk = null;
    target.dividerGroupDesk = null;
    target.liGroupMsgSearch = null;
    target.dividerGroupMsgSearch = null;
    target.llGroupReport = null;
    target.dividerGroupReport = null;
    target.llGroupSuperAdminChange = null;
    target.dividerGroupSuperAdminChange = null;
    target.btnDismissGroup = null;
    target.clearGroupHistory = null;
    target.tvGroupRickName = null;
    target.llGroupNickName = null;

    // Removing each listener is what actually stops clicks from reaching the activity, because the
    // listeners hold their own reference to it. Each stored view is then dropped so this object no
    // longer references the layout.
    viewLlToggleShow.setOnClickListener(null);
    viewLlToggleShow = null;
    viewLlToggleHide.setOnClickListener(null);
    viewLlToggleHide = null;
    viewFunctionList.setOnClickListener(null);
    viewFunctionList = null;
    viewLlDutyServant.setOnClickListener(null);
    viewLlDutyServant = null;
    viewLlGroupQrCode.setOnClickListener(null);
    viewLlGroupQrCode = null;
    viewRlGroupApply.setOnClickListener(null);
    viewRlGroupApply = null;
    viewLlAdminManger.setOnClickListener(null);
    viewLlAdminManger = null;
    viewAdminMangerDsc.setOnClickListener(null);
    viewAdminMangerDsc = null;
    viewSpeakDsc.setOnClickListener(null);
    viewSpeakDsc = null;
    viewLlAnswerBoard.setOnClickListener(null);
    viewLlAnswerBoard = null;
    viewLlGroupFile.setOnClickListener(null);
    viewLlGroupFile = null;
    viewLlGroupDesk.setOnClickListener(null);
    viewLlGroupDesk = null;
    viewLlGroupMsgSearch.setOnClickListener(null);
    viewLlGroupMsgSearch = null;
    viewLlGroupReport.setOnClickListener(null);
    viewLlGroupReport = null;
    viewLlGroupSuperAdmin.setOnClickListener(null);
    viewLlGroupSuperAdmin = null;
    viewBtnDismissGroup.setOnClickListener(null);
    viewBtnDismissGroup = null;
    viewClearGroupHistory.setOnClickListener(null);
    viewClearGroupHistory = null;
    viewLlGroupNickName.setOnClickListener(null);
    viewLlGroupNickName = null;
    // The click-only views, back button included, are released the same way. Their stored View is
    // the only handle to them.
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
    viewIvShowTopicHelp.setOnClickListener(null);
    viewIvShowTopicHelp = null;
    viewFuncDisassociate.setOnClickListener(null);
    viewFuncDisassociate = null;
    viewFuncCancel.setOnClickListener(null);
    viewFuncCancel = null;
    viewAdminMangerRightIv.setOnClickListener(null);
    viewAdminMangerRightIv = null;
    viewSpeakDscRightIv.setOnClickListener(null);
    viewSpeakDscRightIv = null;
    // After this line every field of this object is null and the activity receives no further
    // clicks through these bindings.
    viewSpeakLl.setOnClickListener(null);
    viewSpeakLl = null;
  }
}
