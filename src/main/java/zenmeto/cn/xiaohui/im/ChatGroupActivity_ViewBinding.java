/*
 * Binds ChatGroupActivity's views with ButterKnife. The constructor looks up views by id under a
 * root view, stores them in the activity's fields, and routes clicks on nine of them to the
 * activity's onClicks method through debouncing listeners. unbind undoes this in a fixed order: it
 * clears the activity fields, detaches and drops the click listeners, and then lets the parent
 * unbind. It can run only once. Each clickable view is also held in a field here so that its
 * listener can be removed later.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ChatGroupActivity_ViewBinding extends AbstractChatActivity_ViewBinding {
  /**
   * Activity whose fields are filled. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private ChatGroupActivity target;

  /**
   * The clickable views are held only so that unbind can remove their listeners.
   */
  private View liToGroupInfoView;

  private View liSomeOneAtMeView;

  private View liNewEssenceView;

  private View ivAnonymousView;

  private View btnChangeView;

  private View liToConsultantsListView;

  private View toolbarBackView;

  private View btnCancelView;

  private View conTitleView;

  @UiThread
  public ChatGroupActivity_ViewBinding(ChatGroupActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatGroupActivity_ViewBinding(final ChatGroupActivity target, View source) {
    // The parent constructor binds the views it declares from the same root before this class
    // binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under the root, and the quoted text names the
    // field and method in that error. castView then throws if the view is not of the expected
    // type.
    view = Utils.findRequiredView(source, R.id.li_toGroupInfo, "field 'liToGroupInfo' and method 'onClicks'");
    target.liToGroupInfo = Utils.castView(view, R.id.li_toGroupInfo, "field 'liToGroupInfo'", LinearLayout.class);
    liToGroupInfoView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before passing the view
    // on. onClicks tells the sources apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // Views bound with findRequiredViewAsType get no click handling and are not tracked in this
    // class.
    target.liRefLink = Utils.findRequiredViewAsType(source, R.id.li_RefLink, "field 'liRefLink'", LinearLayout.class);
    target.ivRefLink = Utils.findRequiredViewAsType(source, R.id.iv_RefLink, "field 'ivRefLink'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.li_some_one_at_me, "field 'liSomeOneAtMe' and method 'onClicks'");
    target.liSomeOneAtMe = Utils.castView(view, R.id.li_some_one_at_me, "field 'liSomeOneAtMe'", LinearLayout.class);
    liSomeOneAtMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.tvSomeOneAtMe = Utils.findRequiredViewAsType(source, R.id.tv_some_one_at_me, "field 'tvSomeOneAtMe'", TextView.class);
    // The liNewEssence field is bound from the li_roll_back_essence id.
    view = Utils.findRequiredView(source, R.id.li_roll_back_essence, "field 'liNewEssence' and method 'onClicks'");
    target.liNewEssence = Utils.castView(view, R.id.li_roll_back_essence, "field 'liNewEssence'", LinearLayout.class);
    liNewEssenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_anonymous, "field 'ivAnonymous' and method 'onClicks'");
    target.ivAnonymous = Utils.castView(view, R.id.iv_anonymous, "field 'ivAnonymous'", ImageView.class);
    ivAnonymousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.liAnonymityWindow = Utils.findRequiredViewAsType(source, R.id.li_anonymity_container, "field 'liAnonymityWindow'", RelativeLayout.class);
    target.liCustomMsgView = Utils.findRequiredViewAsType(source, R.id.li_custom_msg_view, "field 'liCustomMsgView'", LinearLayout.class);
    target.liAnonymityContent = Utils.findRequiredViewAsType(source, R.id.li_anonymity_content, "field 'liAnonymityContent'", LinearLayout.class);
    target.ivCloseAnonyWindow = Utils.findRequiredViewAsType(source, R.id.iv_close_anonywindow, "field 'ivCloseAnonyWindow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_change, "field 'btnChange' and method 'onClicks'");
    target.btnChange = Utils.castView(view, R.id.btn_change, "field 'btnChange'", Button.class);
    btnChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.ivAnonymityAvatar = Utils.findRequiredViewAsType(source, R.id.iv_anonymity_avatar, "field 'ivAnonymityAvatar'", ImageView.class);
    target.tvAnonymityNickName = Utils.findRequiredViewAsType(source, R.id.tv_anonymity_nickname, "field 'tvAnonymityNickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.li_toConsultantsList, "field 'liToConsultantsList' and method 'onClicks'");
    target.liToConsultantsList = Utils.castView(view, R.id.li_toConsultantsList, "field 'liToConsultantsList'", LinearLayout.class);
    liToConsultantsListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.ivGroupInfo = Utils.findRequiredViewAsType(source, R.id.iv_group_info, "field 'ivGroupInfo'", ImageView.class);
    target.ivConsultantList = Utils.findRequiredViewAsType(source, R.id.iv_consultant_list, "field 'ivConsultantList'", ImageView.class);
    target.liRollBackNotify = Utils.findRequiredViewAsType(source, R.id.li_roll_back_notify, "field 'liRollBackNotify'", LinearLayout.class);
    target.tvRollBackNotify = Utils.findRequiredViewAsType(source, R.id.tv_roll_back_notify, "field 'tvRollBackNotify'", TextView.class);
    target.rlChatContainer = Utils.findRequiredViewAsType(source, R.id.rl_group_chat_container, "field 'rlChatContainer'", RelativeLayout.class);
    // This view and the next two are bound only for their clicks, and the activity keeps no field
    // for them. The back button's id comes from another module's R class.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClicks'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClicks'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.conTitle, "method 'onClicks'");
    conTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatGroupActivity target = this.target;
    // A second call throws here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to views of the bound layout.
    target.liToGroupInfo = null;
    target.liRefLink = null;
    target.ivRefLink = null;
    target.liSomeOneAtMe = null;
    target.tvSomeOneAtMe = null;
    target.liNewEssence = null;
    target.ivAnonymous = null;
    target.liAnonymityWindow = null;
    target.liCustomMsgView = null;
    target.liAnonymityContent = null;
    target.ivCloseAnonyWindow = null;
    target.btnChange = null;
    target.ivAnonymityAvatar = null;
    target.tvAnonymityNickName = null;
    target.liToConsultantsList = null;
    target.ivGroupInfo = null;
    target.ivConsultantList = null;
    target.liRollBackNotify = null;
    target.tvRollBackNotify = null;
    target.rlChatContainer = null;

    // Removing the listeners breaks each view's link back to the activity through its anonymous
    // listener.
    liToGroupInfoView.setOnClickListener(null);
    liToGroupInfoView = null;
    liSomeOneAtMeView.setOnClickListener(null);
    liSomeOneAtMeView = null;
    liNewEssenceView.setOnClickListener(null);
    liNewEssenceView = null;
    ivAnonymousView.setOnClickListener(null);
    ivAnonymousView = null;
    btnChangeView.setOnClickListener(null);
    btnChangeView = null;
    liToConsultantsListView.setOnClickListener(null);
    liToConsultantsListView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    conTitleView.setOnClickListener(null);
    conTitleView = null;

    // The parent clears its own bindings last, after this class has cleared its own.
    super.unbind();
  }
}
