/*
 * Connects the activity's annotated fields to views found under a source view and sends taps on
 * the back area and the action button to onClicks. The one-argument constructor searches the
 * activity window's decor view, so the layout must already be set, and each lookup requires its
 * view to exist. unbind reverses this, clearing fields and listeners, and may run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class ShareByXiaohuiContactActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks bindings that are already cleared.
   */
  private ShareByXiaohuiContactActivity target;

  /**
   * Kept so unbind can detach the click listener again.
   */
  private View llBackView;

  private View tvSubActionView;

  @UiThread
  public ShareByXiaohuiContactActivity_ViewBinding(ShareByXiaohuiContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareByXiaohuiContactActivity_ViewBinding(final ShareByXiaohuiContactActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and method and is used in the error raised when the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.llBack, "field 'toolbarBack'", LinearLayout.class);
    llBackView = view;
    // A DebouncingOnClickListener ignores further clicks until it re-enables on the next
    // main-thread pass, so a quick double tap calls onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvSelected'", TextView.class);
    // The action button and the select-all box come from a different R class than the back area
    // and title, matching the ids in the activity's annotations.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvFinish'", TextView.class);
    tvSubActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.cbAllSelect = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
    target.rvMemberList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
    target.letterBubbleView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.letter_index_view, "field 'letterBubbleView'", LetterIndexBubbleView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_search, "field 'etSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareByXiaohuiContactActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.tvSelected = null;
    target.tvFinish = null;
    target.cbAllSelect = null;
    target.rvMemberList = null;
    target.letterBubbleView = null;
    target.etSearch = null;

    // Detaching the listeners stops these views from holding the activity after unbind.
    llBackView.setOnClickListener(null);
    llBackView = null;
    tvSubActionView.setOnClickListener(null);
    tvSubActionView = null;
  }
}
