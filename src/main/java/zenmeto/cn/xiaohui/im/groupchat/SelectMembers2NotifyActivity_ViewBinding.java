/*
 * Connects the views of SelectMembers2NotifyActivity to its fields and routes taps on llBack to
 * onClicks, then undoes this in unbind. The one-argument constructor uses the window's decor view
 * as the root for every lookup. Each lookup fails with an exception naming the field or method if
 * the layout lacks the view. unbind may be called only once: it clears every bound field and
 * removes the back listener.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class SelectMembers2NotifyActivity_ViewBinding implements Unbinder {
  private SelectMembers2NotifyActivity target;

  /**
   * Kept so that unbind can remove the click listener installed here.
   */
  private View llBackView;

  @UiThread
  public SelectMembers2NotifyActivity_ViewBinding(SelectMembers2NotifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectMembers2NotifyActivity_ViewBinding(SelectMembers2NotifyActivity target, View source) {
    this.target = target;

    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tvSubAction, "field 'tvFinish'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.rvMemberList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
    target.letterIndexView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
    target.etSearchInput = Utils.findRequiredViewAsType(source, R.id.etSearchInput, "field 'etSearchInput'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.ivClear, "field 'ivClear'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, me.jessyan.art.R.id.llBack, "method 'onClicks'");
    llBackView = view;
    // Clicks go through ButterKnife's debouncing listener, which filters rapid repeat taps before
    // calling onClicks.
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
    SelectMembers2NotifyActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFinish = null;
    target.tvTitle = null;
    target.rvMemberList = null;
    target.letterIndexView = null;
    target.etSearchInput = null;
    target.ivClear = null;

    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
