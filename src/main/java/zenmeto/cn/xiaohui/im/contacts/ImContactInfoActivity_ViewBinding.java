/*
 * Connects the views of ImContactInfoActivity's layout to the activity's fields and wires its
 * click handling, and unbind undoes both. The constructor looks up each required view by id under
 * a source view, casts it and stores it in the target's field. Eleven views also get a debouncing
 * click listener that forwards to the target's single onClick, which has to tell them apart by the
 * view it receives. Those clickable views are kept in this object's own fields so that unbind can
 * detach their listeners. A second call to unbind throws.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.view.PersonalCardNewItem;

public class ImContactInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind, so a repeated unbind finds null here and
   * throws instead of nulling the fields a second time.
   */
  private ImContactInfoActivity target;

  /**
   * Each View field in this class keeps a view that received a click listener, only so that unbind
   * can remove that listener. Four of them (topic help, chat search, file list, avatar) have no
   * matching field on the activity.
   */
  private View destroyMsgIvView;

  private View ivBtnAudioCallView;

  private View ivBtnVideoCallView;

  private View ivShowTopicHelpView;

  private View liChatMsgSearchView;

  private View liFileListView;

  private View llUserReportView;

  private View rl_clearhistoryView;

  private View tvBtnAudioCallView;

  private View tvBtnVideoCallView;

  private View user_avatarView;

  @UiThread
  public ImContactInfoActivity_ViewBinding(ImContactInfoActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's window hierarchy. This works only after the activity has set its content
    // view; before that, the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImContactInfoActivity_ViewBinding(final ImContactInfoActivity target, View source) {
    this.target = target;

    View view;
    // Plain field bindings use findRequiredViewAsType, which finds and casts in one step and
    // installs no listener.
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tvTopTitle, "field 'tvTopTitle'", TextView.class);
    target.rlNoDisturbItem = Utils.findRequiredViewAsType(source, R.id.rl_no_disturb_item, "field 'rlNoDisturbItem'", RelativeLayout.class);
    target.switchNoDisturbMsg = Utils.findRequiredViewAsType(source, R.id.switch_showNoDisturbMsg, "field 'switchNoDisturbMsg'", Switch.class);
    target.secretMsgItem = Utils.findRequiredViewAsType(source, R.id.secretmsg_item, "field 'secretMsgItem'", RelativeLayout.class);
    // This id, like iv_showTopicHelp further down, comes from the rc module's R class rather than
    // the app's, but the view must still sit under the same source.
    target.vPersonalCard = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.vPersonalCard, "field 'vPersonalCard'", PersonalCardNewItem.class);
    target.llUserNickName = Utils.findRequiredViewAsType(source, R.id.ll_user_nickname, "field 'llUserNickName'", LinearLayout.class);
    target.llAvatar = Utils.findRequiredViewAsType(source, R.id.ll_avatar, "field 'llAvatar'", LinearLayout.class);
    target.llUserMobile = Utils.findRequiredViewAsType(source, R.id.ll_user_mobile, "field 'llUserMobile'", LinearLayout.class);
    target.llMailItem = Utils.findRequiredViewAsType(source, R.id.ll_mail_item, "field 'llMailItem'", LinearLayout.class);
    target.clUserTag = Utils.findRequiredViewAsType(source, R.id.clUserTag, "field 'clUserTag'", ConstraintLayout.class);
    target.llSetting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
    // Clickable views are found first as a plain View and then cast for the field. The same
    // instance fills the activity field and receives the listener, and the description names both
    // uses for the error message.
    view = Utils.findRequiredView(source, R.id.ll_user_report, "field 'llUSerReport' and method 'onClick'");
    target.llUSerReport = Utils.castView(view, R.id.ll_user_report, "field 'llUSerReport'", LinearLayout.class);
    llUserReportView = view;
    // DebouncingOnClickListener ignores a click on any debounced view until the main thread has
    // run the reset it posts after the previous click, so a fast double tap reaches onClick once.
    // Every listener here calls the same target.onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llFriendInvitation = Utils.findRequiredViewAsType(source, R.id.llFriendInvitation, "field 'llFriendInvitation'", LinearLayout.class);
    target.llFriendInvitationContent = Utils.findRequiredViewAsType(source, R.id.rvFriendInvitationMsg, "field 'llFriendInvitationContent'", LinearLayout.class);
    target.tvUserTags = Utils.findRequiredViewAsType(source, R.id.tvUserTags, "field 'tvUserTags'", TextView.class);
    target.ivAddFriend = Utils.findRequiredViewAsType(source, R.id.ivAddFriend, "field 'ivAddFriend'", ImageView.class);
    target.tvAddFriend = Utils.findRequiredViewAsType(source, R.id.tvAddFriend, "field 'tvAddFriend'", TextView.class);
    target.ivSendMsg = Utils.findRequiredViewAsType(source, R.id.ivSendMsg, "field 'ivSendMsg'", ImageView.class);
    target.tvSendMsg = Utils.findRequiredViewAsType(source, R.id.tvSendMsg, "field 'tvSendMsg'", TextView.class);
    target.ivDeleteContact = Utils.findRequiredViewAsType(source, R.id.ivDeleteContact, "field 'ivDeleteContact'", ImageView.class);
    target.tvDeleteContact = Utils.findRequiredViewAsType(source, R.id.tvDeleteContact, "field 'tvDeleteContact'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBtnAudioCall, "field 'ivBtnAudioCall' and method 'onClick'");
    target.ivBtnAudioCall = Utils.castView(view, R.id.ivBtnAudioCall, "field 'ivBtnAudioCall'", ImageView.class);
    ivBtnAudioCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBtnAudioCall, "field 'tvBtnAudioCall' and method 'onClick'");
    target.tvBtnAudioCall = Utils.castView(view, R.id.tvBtnAudioCall, "field 'tvBtnAudioCall'", TextView.class);
    tvBtnAudioCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBtnVideoCall, "field 'ivBtnVideoCall' and method 'onClick'");
    target.ivBtnVideoCall = Utils.castView(view, R.id.ivBtnVideoCall, "field 'ivBtnVideoCall'", ImageView.class);
    ivBtnVideoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBtnVideoCall, "field 'tvBtnVideoCall' and method 'onClick'");
    target.tvBtnVideoCall = Utils.castView(view, R.id.tvBtnVideoCall, "field 'tvBtnVideoCall'", TextView.class);
    tvBtnVideoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvFriendInvitationAgree = Utils.findRequiredViewAsType(source, R.id.tvFriendInvitationAgree, "field 'tvFriendInvitationAgree'", TextView.class);
    target.ivFriendInvitationAgree = Utils.findRequiredViewAsType(source, R.id.ivFriendInvitationAgree, "field 'ivFriendInvitationAgree'", ImageView.class);
    target.tvFriendInvitationDeny = Utils.findRequiredViewAsType(source, R.id.tvFriendInvitationDeny, "field 'tvFriendInvitationDeny'", TextView.class);
    target.ivFriendInvitationDeny = Utils.findRequiredViewAsType(source, R.id.ivFriendInvitationDeny, "field 'ivFriendInvitationDeny'", ImageView.class);
    target.clBottomButtonContainer = Utils.findRequiredViewAsType(source, R.id.clBottomButtonContainer, "field 'clBottomButtonContainer'", ConstraintLayout.class);
    target.destroyTimeRl = Utils.findRequiredViewAsType(source, R.id.rl_destroymsg, "field 'destroyTimeRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_destroymsg, "field 'destroyMsgIv' and method 'onClick'");
    target.destroyMsgIv = Utils.castView(view, R.id.iv_destroymsg, "field 'destroyMsgIv'", ImageView.class);
    destroyMsgIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.destroyMsgSwitcher = Utils.findRequiredViewAsType(source, R.id.destroymsg_switcher, "field 'destroyMsgSwitcher'", Switch.class);
    target.clMainContainer = Utils.findRequiredViewAsType(source, R.id.clMainContainer, "field 'clMainContainer'", ConstraintLayout.class);
    target.llGroupGrade = Utils.findRequiredViewAsType(source, R.id.llGroupGrade, "field 'llGroupGrade'", LinearLayoutCompat.class);
    view = Utils.findRequiredView(source, R.id.rl_clearhistory, "field 'rl_clearhistory' and method 'onClick'");
    target.rl_clearhistory = Utils.castView(view, R.id.rl_clearhistory, "field 'rl_clearhistory'", RelativeLayout.class);
    rl_clearhistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views are looked up only to attach the click handler. The activity has no field
    // for them, so no cast is made and the description names only the method.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.iv_showTopicHelp, "method 'onClick'");
    ivShowTopicHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_chatmsgsearch, "method 'onClick'");
    liChatMsgSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_filelist, "method 'onClick'");
    liFileListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_avatar, "method 'onClick'");
    user_avatarView = view;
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
    ImContactInfoActivity target = this.target;
    // Because target is cleared before anything else, a second call always ends at this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree, so the activity no
    // longer holds these views after unbinding.
    target.tvTopTitle = null;
    target.rlNoDisturbItem = null;
    target.switchNoDisturbMsg = null;
    target.secretMsgItem = null;
    target.vPersonalCard = null;
    target.llUserNickName = null;
    target.llAvatar = null;
    target.llUserMobile = null;
    target.llMailItem = null;
    target.clUserTag = null;
    target.llSetting = null;
    target.llUSerReport = null;
    target.llFriendInvitation = null;
    target.llFriendInvitationContent = null;
    target.tvUserTags = null;
    target.ivAddFriend = null;
    target.tvAddFriend = null;
    target.ivSendMsg = null;
    target.tvSendMsg = null;
    target.ivDeleteContact = null;
    target.tvDeleteContact = null;
    target.ivBtnAudioCall = null;
    target.tvBtnAudioCall = null;
    target.ivBtnVideoCall = null;
    target.tvBtnVideoCall = null;
    target.tvFriendInvitationAgree = null;
    target.ivFriendInvitationAgree = null;
    target.tvFriendInvitationDeny = null;
    target.ivFriendInvitationDeny = null;
    target.clBottomButtonContainer = null;
    target.destroyTimeRl = null;
    target.destroyMsgIv = null;
    target.destroyMsgSwitcher = null;
    target.clMainContainer = null;
    target.llGroupGrade = null;
    target.rl_clearhistory = null;

    // Each anonymous listener captures target, so a view that outlived the binding would otherwise
    // keep the activity reachable and still forward clicks to it. The order of these pairs does
    // not matter.
    destroyMsgIvView.setOnClickListener(null);
    destroyMsgIvView = null;
    ivBtnAudioCallView.setOnClickListener(null);
    ivBtnAudioCallView = null;
    ivBtnVideoCallView.setOnClickListener(null);
    ivBtnVideoCallView = null;
    ivShowTopicHelpView.setOnClickListener(null);
    ivShowTopicHelpView = null;
    liChatMsgSearchView.setOnClickListener(null);
    liChatMsgSearchView = null;
    liFileListView.setOnClickListener(null);
    liFileListView = null;
    llUserReportView.setOnClickListener(null);
    llUserReportView = null;
    rl_clearhistoryView.setOnClickListener(null);
    rl_clearhistoryView = null;
    tvBtnAudioCallView.setOnClickListener(null);
    tvBtnAudioCallView = null;
    tvBtnVideoCallView.setOnClickListener(null);
    tvBtnVideoCallView = null;
    user_avatarView.setOnClickListener(null);
    user_avatarView = null;
  }
}
