/*
 * Links SelectGroupChatActivity's close view and recycler view to its fields and sends close
 * clicks to its onClick through a debouncing listener. unbind undoes all of this and may run only
 * once.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SelectGroupChatActivity_ViewBinding implements Unbinder {
  private SelectGroupChatActivity target;

  private View closeView;

  @UiThread
  public SelectGroupChatActivity_ViewBinding(SelectGroupChatActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectGroupChatActivity_ViewBinding(SelectGroupChatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.close, "field 'vClose' and method 'onClick'");
    target.vClose = view;
    closeView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks that arrive before the
    // current one has been handled, so close cannot send the cancel twice in one burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.chat_group_list, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGroupChatActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vClose = null;
    target.rv = null;

    // Clearing the listener stops the view from holding a reference to the finished activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
