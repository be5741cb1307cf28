/*
 * Binds the widgets of a group-chat settings screen into fields of a GroupChatInfoActivity and
 * attaches click handlers, as a ButterKnife Unbinder. The constructor looks up each id in one
 * source view tree, stores typed references on the activity, and wires clickable views to the
 * activity's handlers. Most clicks go to onClicks with the clicked view; the delete and add-member
 * views call their own methods. Each view that gets a listener is also kept in a private field, so
 * unbind can later detach the listeners and clear the activity's references. Construction must
 * come first, then at most one unbind.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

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

public class GroupChatInfoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and a null value there marks the bindings as
   * already cleared.
   */
  private GroupChatInfoActivity target;

  /**
   * This and the fields below hold only views that received a click listener. The activity keeps
   * no reference to several of them, such as the add-member, back and see-all views, so unbind
   * reaches them only through these fields.
   */
  private View groupMembersDelView;

  private View seeMoreOnlineMembersView;

  private View seeMoreOfflineMembersView;

  private View functionListView;

  private View llDutyServantView;

  private View llGroupQrCodeView;

  private View rlGroupApplyView;

  private View llAdminMangerView;

  private View adminMangerDscView;

  private View speakDscView;

  private View llAnswerBoardView;

  private View llGroupFileView;

  private View llGroupDeskView;

  private View liGroupMsgSearchView;

  private View llGroupReportView;

  private View llGroupSuperAdminChangeView;

  private View btnDismissGroupView;

  private View clearGroupHistoryView;

  private View llGroupNickNameView;

  private View groupMembersAddView;

  private View llBackView;

  private View seeAllMembersView;

  private View ivShowTopicHelpView;

  private View funcDisassociateView;

  private View funcCancelView;

  private View groupControlAdminMangerRightIvView;

  private View groupControlSpeakDscRightIvView;

  private View groupControlSpeakLlView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set; otherwise every required lookup fails and construction throws.
   */
  @UiThread
  public GroupChatInfoActivity_ViewBinding(GroupChatInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source view can be any tree that holds every id below. Each lookup is required: a missing
   * id or a wrong widget type throws IllegalStateException, and the quoted string names the field
   * or method in that message.
   */
  @UiThread
  public GroupChatInfoActivity_ViewBinding(GroupChatInfoActivity target, View source) {
    // The target is stored before any lookup, so it is set even if a later lookup throws partway
    // through.
    this.target = target;

    // The title id comes from the me.jessyan.art resource class rather than the app's own, so that
    // layout must be part of this screen's tree.
    target.tvMemberNum = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvMemberNum'", TextView.class);
    target.onlineMembers = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.online_members, "field 'onlineMembers'", RecyclerView.class);
    target.offlineMembers = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.offline_members, "field 'offlineMembers'", RecyclerView.class);
    target.tvTotalMembers = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.group_members_total, "field 'tvTotalMembers'", TextView.class);
    target.tvOnlineMembers = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.group_members_online, "field 'tvOnlineMembers'", TextView.class);
    target.tvOfflineMembers = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.group_members_offline, "field 'tvOfflineMembers'", TextView.class);
    // One local variable is reused for every clickable view. It holds the raw View from the
    // lookup, and the cast on the next line then checks the type for the field.
    View view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_members_del, "field 'tvDelMembers' and method 'onDelMemberClick'");
    target.tvDelMembers = Utils.castView(view, zenmeto.cn.xiaohui.R.id.group_members_del, "field 'tvDelMembers'", ImageView.class);
    // The untyped reference is saved here because unbind needs it to remove the listener, even
    // though the activity field already points at the same view.
    groupMembersDelView = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the main thread
    // has finished handling the previous one, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the constructor's target parameter, not this.target, so clearing
        // this.target in unbind does not stop it; unbind removes the listener itself instead.
        target.onDelMemberClick();
      }
    });
    // Both see-more views, like most of those below, go to the same onClicks handler. The handler
    // receives the clicked view, so it can tell them apart by id.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.see_more_online_members, "field 'seeMoreOnlineMembers' and method 'onClicks'");
    target.seeMoreOnlineMembers = Utils.castView(view, zenmeto.cn.xiaohui.R.id.see_more_online_members, "field 'seeMoreOnlineMembers'", TextView.class);
    seeMoreOnlineMembersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.see_more_offline_members, "field 'seeMoreOfflineMembers' and method 'onClicks'");
    target.seeMoreOfflineMembers = Utils.castView(view, zenmeto.cn.xiaohui.R.id.see_more_offline_members, "field 'seeMoreOfflineMembers'", TextView.class);
    seeMoreOfflineMembersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // This view is bound as a plain View, so no cast is done: any widget type with this id is
    // accepted.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.function_list, "field 'vFunctionList' and method 'onClicks'");
    target.vFunctionList = view;
    functionListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // The group-name views are bound without listeners, so a click on them does nothing through
    // this class.
    target.clGroupName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.cl_group_name, "field 'clGroupName'", ConstraintLayout.class);
    target.tvGroupNameTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_group_name_title, "field 'tvGroupNameTitle'", TextView.class);
    target.topicName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_topic_name, "field 'topicName'", TextView.class);
    target.hsvTopicName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.hsv_topic_name, "field 'hsvTopicName'", HorizontalScrollView.class);
    target.groupNameArrow = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_group_name_arrow, "field 'groupNameArrow'", ImageView.class);
    // Divider ids are found as plain Views with no type check. The activity can then show or hide
    // them alongside their rows.
    target.dividerGroupName = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_name, "field 'dividerGroupName'");
    // The row and its text label are bound separately: only the row gets the click listener, while
    // the label at the next binding is just a reference.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_duty_servant, "field 'llDutyServant' and method 'onClicks'");
    target.llDutyServant = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_duty_servant, "field 'llDutyServant'", LinearLayout.class);
    llDutyServantView = view;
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
    llGroupQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerGroupQrCode = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_qrcode, "field 'dividerGroupQrCode'");
    // The apply row is cast to RelativeLayout, unlike most rows, which are LinearLayouts. If the
    // layout changes this widget's type, the binding throws at construction.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.rl_group_apply, "field 'rlGroupApply' and method 'onClicks'");
    target.rlGroupApply = Utils.castView(view, zenmeto.cn.xiaohui.R.id.rl_group_apply, "field 'rlGroupApply'", RelativeLayout.class);
    rlGroupApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.tvApplyNum = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_apply_num, "field 'tvApplyNum'", TextView.class);
    target.ivApplyNumArrow = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_apply_num_arrow, "field 'ivApplyNumArrow'", ImageView.class);
    target.dividerGroupApply = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_apply, "field 'dividerGroupApply'");
    // The no-disturb row and the switches in this block are only looked up; no listener of any
    // kind is attached here, so any toggle handling has to be set on the activity's own fields.
    target.liMessageNoDisturb = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ll_message_no_disturb, "field 'liMessageNoDisturb'", LinearLayout.class);
    target.dividerNoDisturb = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_no_disturb, "field 'dividerNoDisturb'");
    target.rlInGroupCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_in_group_check, "field 'rlInGroupCheck'", RelativeLayout.class);
    // SwitchCompat comes from AndroidX appcompat. A plain Switch with this id would fail the type
    // check, because the two classes are unrelated.
    target.switchInGroupCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.switch_in_group_check, "field 'switchInGroupCheck'", SwitchCompat.class);
    target.dividerInGroupCheck = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_in_group_check, "field 'dividerInGroupCheck'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_admin_manger, "field 'llAdminManger' and method 'onClicks'");
    target.llAdminManger = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_admin_manger, "field 'llAdminManger'", LinearLayout.class);
    llAdminMangerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // The description text and the row above it both lead to onClicks, as does the arrow image
    // bound further down, so one handler serves several views of the same setting.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_admin_manger_dsc, "field 'adminMangerDsc' and method 'onClicks'");
    target.adminMangerDsc = Utils.castView(view, zenmeto.cn.xiaohui.R.id.group_control_admin_manger_dsc, "field 'adminMangerDsc'", TextView.class);
    adminMangerDscView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.adminControlLl = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.admin_control_ll, "field 'adminControlLl'", LinearLayout.class);
    // Switch fields use the ids exactly as the layout spells them, for example
    // group_control_allspeak_litmit_sw, so renaming an id in XML must be matched here.
    target.allSpeakLimitCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.group_control_allspeak_litmit_sw, "field 'allSpeakLimitCheck'", SwitchCompat.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_speak_dsc, "field 'speakDsc' and method 'onClicks'");
    target.speakDsc = Utils.castView(view, zenmeto.cn.xiaohui.R.id.group_control_speak_dsc, "field 'speakDsc'", TextView.class);
    speakDscView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.friendLitmitCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.group_control_friend_litmit_sw, "field 'friendLitmitCheck'", SwitchCompat.class);
    target.dividerInAdminControlCheck = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_in_admin_control, "field 'dividerInAdminControlCheck'");
    target.dividerGroupControlAdminManger = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_control_admin_manger, "field 'dividerGroupControlAdminManger'");
    // The members block is kept as a plain View, which allows the activity to toggle the whole
    // section at once.
    target.groupMembersLayout = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_members_layout, "field 'groupMembersLayout'");
    target.llAnonymity = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ll_anonymity, "field 'llAnonymity'", LinearLayout.class);
    target.swAnonymityEnable = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.sw_anonymity_enable, "field 'swAnonymityEnable'", SwitchCompat.class);
    target.dividerAnonymity = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_anonymity, "field 'dividerAnonymity'");
    target.llSingleChatPower = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ll_single_chat_power, "field 'llSingleChatPower'", LinearLayout.class);
    // From here on, each row is followed by its divider, in the same order as the activity's field
    // list; the order of the lookups has no effect on the result.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_answer_board, "field 'llAnswerBoard' and method 'onClicks'");
    target.llAnswerBoard = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_answer_board, "field 'llAnswerBoard'", LinearLayout.class);
    llAnswerBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerAnswerBoard = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_answer_board, "field 'dividerAnswerBoard'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_file, "field 'llGroupFile' and method 'onClicks'");
    target.llGroupFile = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_file, "field 'llGroupFile'", LinearLayout.class);
    llGroupFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerGroupFile = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_file, "field 'dividerGroupFile'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_desk, "field 'llGroupDesk' and method 'onClicks'");
    target.llGroupDesk = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_desk, "field 'llGroupDesk'", LinearLayout.class);
    llGroupDeskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerGroupDesk = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_desk, "field 'dividerGroupDesk'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_msg_search, "field 'liGroupMsgSearch' and method 'onClicks'");
    target.liGroupMsgSearch = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_msg_search, "field 'liGroupMsgSearch'", LinearLayout.class);
    liGroupMsgSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerGroupMsgSearch = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_msg_search, "field 'dividerGroupMsgSearch'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_report, "field 'llGroupReport' and method 'onClicks'");
    target.llGroupReport = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_report, "field 'llGroupReport'", LinearLayout.class);
    llGroupReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerGroupReport = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_report, "field 'dividerGroupReport'");
    // The field name llGroupSuperAdminChange does not match the id ll_group_super_admin. The
    // pairing in this line is what links them, not any naming rule.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_super_admin, "field 'llGroupSuperAdminChange' and method 'onClicks'");
    target.llGroupSuperAdminChange = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_super_admin, "field 'llGroupSuperAdminChange'", LinearLayout.class);
    llGroupSuperAdminChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.dividerGroupSuperAdminChange = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_super_admin, "field 'dividerGroupSuperAdminChange'");
    // The dismiss and clear-history views are TextViews, yet they use the same onClicks path as
    // the layout rows.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_dismiss_group, "field 'btnDismissGroup' and method 'onClicks'");
    target.btnDismissGroup = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_dismiss_group, "field 'btnDismissGroup'", TextView.class);
    btnDismissGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_clear_group_history, "field 'clearGroupHistory' and method 'onClicks'");
    target.clearGroupHistory = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_clear_group_history, "field 'clearGroupHistory'", TextView.class);
    clearGroupHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // The nickname text is only displayed; its enclosing row on the next binding carries the click
    // listener.
    target.tvGroupRickName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_group_nick_name, "field 'tvGroupRickName'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_nick_name, "field 'llGroupNickName' and method 'onClicks'");
    target.llGroupNickName = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_nick_name, "field 'llGroupNickName'", LinearLayout.class);
    llGroupNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // This binding names only a method, so no activity field is set. The saved reference is the
    // only handle to this view, and it is needed for removing its listener.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_members_add, "method 'onAppendButtonClicked'");
    groupMembersAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppendButtonClicked();
      }
    });
    // The back view's id also comes from the me.jessyan.art resource class and is bound for its
    // click only.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClicks'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // Several views from here on are click-only: see-all, topic help, the two function buttons and
    // the group-control icons. Each is kept in a private field and has no activity field.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.see_all_members, "method 'onClicks'");
    seeAllMembersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // This id is taken from zenmeto.cn.xiaohui.rc.R. It must still resolve to a view inside this
    // activity's source tree.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.iv_showTopicHelp, "method 'onClicks'");
    ivShowTopicHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // The two function views share onClicks with the function list bound earlier; the handler has
    // to tell them apart by view id.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.func_disassociate, "method 'onClicks'");
    funcDisassociateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.func_cancel, "method 'onClicks'");
    funcCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // The arrow icons next to the admin and speak descriptions are separate click targets from the
    // description text views, so tapping the arrow or the text both reach onClicks.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_admin_manger_right_iv, "method 'onClicks'");
    groupControlAdminMangerRightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_speak_dsc_right_iv, "method 'onClicks'");
    groupControlSpeakDscRightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // This is the last lookup. If it throws, all earlier listeners stay attached and the activity
    // fields stay set, because no cleanup runs on failure.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_speak_ll, "method 'onClicks'");
    groupControlSpeakLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local so the null check and the clearing work on the same reference.
    GroupChatInfoActivity target = this.target;
    // A second call throws instead of returning quietly: the first call sets target to null, so
    // the next call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first, so if anything later in this method throws, a retry still
    // reports the bindings as cleared rather than running again.
    this.target = null;

    // Nulling these fields drops the activity's hold on the view tree. After this, any activity
    // code that reads them sees null and must check before use.
    target.tvMemberNum = null;
    target.onlineMembers = null;
    target.offlineMembers = null;
    target.tvTotalMembers = null;
    target.tvOnlineMembers = null;
    target.tvOfflineMembers = null;
    target.tvDelMembers = null;
    target.seeMoreOnlineMembers = null;
    target.seeMoreOfflineMembers = null;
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
    // Fields bound as plain Views are cleared the same way as the typed ones; only view-holding
    // fields are touched, and the activity's other state is left as it was.
    target.groupMembersLayout = null;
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

    // Detaching each listener breaks the link from view to listener to captured activity, which
    // the nulled fields alone would not remove. These fields are non-null only if construction
    // completed, so unbind after a failed constructor would throw here.
    groupMembersDelView.setOnClickListener(null);
    groupMembersDelView = null;
    seeMoreOnlineMembersView.setOnClickListener(null);
    seeMoreOnlineMembersView = null;
    seeMoreOfflineMembersView.setOnClickListener(null);
    seeMoreOfflineMembersView = null;
    functionListView.setOnClickListener(null);
    functionListView = null;
    llDutyServantView.setOnClickListener(null);
    llDutyServantView = null;
    llGroupQrCodeView.setOnClickListener(null);
    llGroupQrCodeView = null;
    rlGroupApplyView.setOnClickListener(null);
    rlGroupApplyView = null;
    llAdminMangerView.setOnClickListener(null);
    llAdminMangerView = null;
    adminMangerDscView.setOnClickListener(null);
    adminMangerDscView = null;
    speakDscView.setOnClickListener(null);
    speakDscView = null;
    llAnswerBoardView.setOnClickListener(null);
    llAnswerBoardView = null;
    llGroupFileView.setOnClickListener(null);
    llGroupFileView = null;
    llGroupDeskView.setOnClickListener(null);
    llGroupDeskView = null;
    liGroupMsgSearchView.setOnClickListener(null);
    liGroupMsgSearchView = null;
    llGroupReportView.setOnClickListener(null);
    llGroupReportView = null;
    llGroupSuperAdminChangeView.setOnClickListener(null);
    llGroupSuperAdminChangeView = null;
    btnDismissGroupView.setOnClickListener(null);
    btnDismissGroupView = null;
    clearGroupHistoryView.setOnClickListener(null);
    clearGroupHistoryView = null;
    llGroupNickNameView.setOnClickListener(null);
    llGroupNickNameView = null;
    // Views bound for a method only are detached here too, because their private field is the only
    // reference this class holds.
    groupMembersAddView.setOnClickListener(null);
    groupMembersAddView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    seeAllMembersView.setOnClickListener(null);
    seeAllMembersView = null;
    // The topic-help view was found through the other resource class, but it is released the same
    // way as the rest.
    ivShowTopicHelpView.setOnClickListener(null);
    ivShowTopicHelpView = null;
    funcDisassociateView.setOnClickListener(null);
    funcDisassociateView = null;
    funcCancelView.setOnClickListener(null);
    funcCancelView = null;
    groupControlAdminMangerRightIvView.setOnClickListener(null);
    groupControlAdminMangerRightIvView = null;
    groupControlSpeakDscRightIvView.setOnClickListener(null);
    groupControlSpeakDscRightIvView = null;
    // Each private view field ends as null. This object then holds no views or activity, and its
    // only remaining use is to throw on a repeat unbind.
    groupControlSpeakLlView.setOnClickListener(null);
    groupControlSpeakLlView = null;
  }
}
