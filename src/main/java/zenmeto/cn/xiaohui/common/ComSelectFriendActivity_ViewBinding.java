/*
 * Connects the views of ComSelectFriendActivity to its annotated fields and routes toolbar_back
 * clicks to onClicks through a debouncing listener. The target and the clicked view are kept so
 * that unbind can clear the fields and remove the listener. After unbind the binding cannot be
 * used again.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.rc.R;

public class ComSelectFriendActivity_ViewBinding implements Unbinder {
  private ComSelectFriendActivity target;

  private View view7f090dfe;

  @UiThread
  public ComSelectFriendActivity_ViewBinding(ComSelectFriendActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComSelectFriendActivity_ViewBinding(final ComSelectFriendActivity target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field if the layout lacks this view.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    // Kept so that unbind can remove the click listener.
    view7f090dfe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.rvMemberList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
    target.letterIndexView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComSelectFriendActivity target = this.target;
    // A second unbind call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.rvMemberList = null;
    target.letterIndexView = null;

    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
  }
}
