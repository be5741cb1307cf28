/*
 * Binds the share conversation list screen's views. The constructor looks up each required view in
 * a source view and stores it in the activity's fields. It routes clicks on the back, finish,
 * select-all, friend and group entries to the activity's onClicks. Those click views are also kept
 * here so unbind can detach their listeners. unbind clears every bound field and listener and may
 * run only once; a second call throws.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

public class ShareConversationListActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, which is how a repeated unbind is detected.
   */
  private ShareConversationListActivity target;

  private View toolbarBackView;

  private View tvFinishView;

  private View cbAllSelectView;

  private View liSelectFriendView;

  private View liSelectGroupView;

  @UiThread
  public ShareConversationListActivity_ViewBinding(ShareConversationListActivity target) {
    // Uses the window's decor view as the source, so views anywhere in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareConversationListActivity_ViewBinding(final ShareConversationListActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing view makes this lookup fail with the quoted description, naming the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.llBack, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // The debouncing listener ignores clicks that follow one it has just handled, and every bound
    // click goes to the same onClicks with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // tvTitle, like llBack, is looked up through the imported me.jessyan.art R class, while the
    // other ids name their R class explicitly.
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvSelected'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvFinish'", TextView.class);
    tvFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // Field-only bindings like this one get no listener and need no cleanup beyond nulling the
    // field.
    target.layoutAllCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li1, "field 'layoutAllCheck'", LinearLayout.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.cb_allSelect, "field 'cbAllSelect' and method 'onClicks'");
    target.cbAllSelect = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
    cbAllSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.rvMemberList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
    target.tvEmptyData = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvEmptyData, "field 'tvEmptyData'", TextView.class);
    target.tvRecentChat = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tv_recent_chat, "field 'tvRecentChat'", TextView.class);
    target.clListContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.cl_list_container, "field 'clListContainer'", ConstraintLayout.class);
    target.tvSelectGroups = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tv_select_groups, "field 'tvSelectGroups'", TextView.class);
    target.tvSelectContacts = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tv_select_contacts, "field 'tvSelectContacts'", TextView.class);
    // The friend and group entries are bound only for clicks; the activity holds no field for
    // them.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.li_select_friend, "method 'onClicks'");
    liSelectFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.li_select_group, "method 'onClicks'");
    liSelectGroupView = view;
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
    ShareConversationListActivity target = this.target;
    // Unbinding twice fails here because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the activity.
    target.toolbarBack = null;
    target.tvSelected = null;
    target.tvFinish = null;
    target.layoutAllCheck = null;
    target.cbAllSelect = null;
    target.rvMemberList = null;
    target.tvEmptyData = null;
    target.tvRecentChat = null;
    target.clListContainer = null;
    target.tvSelectGroups = null;
    target.tvSelectContacts = null;

    // Listeners are removed before the saved views are dropped, so those views no longer reach the
    // activity through onClicks.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
    cbAllSelectView.setOnClickListener(null);
    cbAllSelectView = null;
    liSelectFriendView.setOnClickListener(null);
    liSelectFriendView = null;
    liSelectGroupView.setOnClickListener(null);
    liSelectGroupView = null;
  }
}
