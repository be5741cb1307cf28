/*
 * Wires CommonSelectChatGroupActivity's fields to views under a root view and sends clicks on the
 * back and save views to the activity's onClicks. The two clickable views are also kept in
 * view7f090dfe and view7f090e06 so that unbind can remove their listeners later. unbind nulls
 * every bound field, detaches both listeners, and rejects a second call.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class CommonSelectChatGroupActivity_ViewBinding implements Unbinder {
  private CommonSelectChatGroupActivity target;

  private View view7f090dfe;

  private View view7f090e06;

  @UiThread
  public CommonSelectChatGroupActivity_ViewBinding(CommonSelectChatGroupActivity target) {
    // Uses the window's decor view as the root, so it can find views only after the activity's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonSelectChatGroupActivity_ViewBinding(final CommonSelectChatGroupActivity target,
                                                   View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    view7f090dfe = view;
    // The listener hands over the clicked view, so the single onClicks method receives both the
    // back and save clicks and must tell them apart itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    target.tvSelected = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_selected, "field 'tvSelected'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.toolbar_save, "field 'toolBarSave' and method 'onClicks'");
    // Stored as a plain View with no cast, so the save id may point at a view of any type.
    target.toolBarSave = view;
    view7f090e06 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    target.etSearchchatgroup = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_searchchatgroup, "field 'etSearchchatgroup'", EditText.class);
    // toolbar_back and cb_allSelect come from zenmeto.cn.xiaohui.rc.R, the rest from
    // zenmeto.cn.xiaohui.R. Moving an id between resource sets changes which class must be
    // referenced.
    target.cbAllSelect = Utils.findRequiredViewAsType(source, R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
    target.rvChatgroupList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_chatgroupList, "field 'rvChatgroupList'", RecyclerView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.noGroups = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.no_groups, "field 'noGroups'", LinearLayout.class);
    target.llSelectAll = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_select_all, "field 'llSelectAll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonSelectChatGroupActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.tvSelected = null;
    target.toolBarSave = null;
    target.etSearchchatgroup = null;
    target.cbAllSelect = null;
    target.rvChatgroupList = null;
    target.ivClear = null;
    target.noGroups = null;
    target.llSelectAll = null;

    // The listeners capture the activity, so removing them drops the views' references back to it.
    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
    view7f090e06.setOnClickListener(null);
    view7f090e06 = null;
  }
}
