/*
 * Wires a ConversationFragment to its inflated layout. The constructor looks up each view by id in
 * source and stores it in the fragment's fields, and three of those views also forward clicks to
 * onClicks through a debouncing listener. unbind reverses this once, clearing the view fields and
 * the three click listeners so that neither side keeps the other alive after the views go away.
 * Construct this on the UI thread after inflation, and call unbind exactly once.
 */
package zenmeto.cn.xiaohui.business.conversation;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.xiaohui.R;

public class ConversationFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind call finds null and throws.
   */
  private ConversationFragment target;

  /**
   * The three clickable views are kept only so unbind can detach their listeners.
   */
  private View beginChatBtnView;

  private View liClearUnreadView;

  private View llBackView;

  @UiThread
  public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException if the id is absent, and the quoted
    // description names the field in that message. The AsType variants also check the view's
    // class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.conversation_list, "field 'recyclerView'", RecyclerView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_conversation_container, "field 'llContainer'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.begin_chat_btn, "field 'beginToChat' and method 'onClicks'");
    target.beginToChat = Utils.castView(view, R.id.begin_chat_btn, "field 'beginToChat'", Button.class);
    beginChatBtnView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before its posted re-enable runs,
    // so a double tap calls onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshView'", SmartRefreshLayout.class);
    // This id comes from com.lanvalor.xhbase.R, and the toolbar_back id below comes from
    // zenmeto.cn.xiaohui.rc.R; the inflated layout must still contain both.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.li_clear_unread, "field 'liClearUnRead' and method 'onClicks'");
    target.liClearUnRead = Utils.castView(view, R.id.li_clear_unread, "field 'liClearUnRead'", LinearLayout.class);
    liClearUnreadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'llBack' and method 'onClicks'");
    target.llBack = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.liToolbarAvatar = Utils.findRequiredViewAsType(source, R.id.li_toolbar_avatar, "field 'liToolbarAvatar'", LinearLayout.class);
    target.ivToolbarAvatar = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_avatar, "field 'ivToolbarAvatar'", ImageView.class);
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    target.ivToolbarMore = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_more, "field 'ivToolbarMore'", ImageView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", ConstraintLayout.class);
    target.vConversationContainer = Utils.findRequiredViewAsType(source, R.id.vConversationContainer, "field 'vConversationContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local before the field is cleared, so the field resets below
    // still reach the fragment.
    ConversationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.llContainer = null;
    target.beginToChat = null;
    target.refreshView = null;
    target.tvTitle = null;
    target.ivLoading = null;
    target.liClearUnRead = null;
    target.llBack = null;
    target.liToolbarAvatar = null;
    target.ivToolbarAvatar = null;
    target.ivScan = null;
    target.ivToolbarMore = null;
    target.actionBar = null;
    target.vConversationContainer = null;

    // Removing the listeners drops the references to target that these views hold through the
    // anonymous listener classes.
    beginChatBtnView.setOnClickListener(null);
    beginChatBtnView = null;
    liClearUnreadView.setOnClickListener(null);
    liClearUnreadView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
