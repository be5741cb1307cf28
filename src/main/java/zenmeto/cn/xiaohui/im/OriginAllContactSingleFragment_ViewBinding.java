/*
 * Fills the fragment's six view fields from the inflated layout, taking ids from both
 * zenmeto.cn.xiaohui.R and zenmeto.cn.xiaohui.rc.R. Each lookup throws if the view is missing or
 * of another type. unbind nulls the same fields, so the fragment must not touch them afterwards.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class OriginAllContactSingleFragment_ViewBinding implements Unbinder {
  private OriginAllContactSingleFragment target;

  @UiThread
  public OriginAllContactSingleFragment_ViewBinding(OriginAllContactSingleFragment target, View source) {
    this.target = target;

    target.llAllCheck = Utils.findRequiredViewAsType(source, R.id.li1, "field 'llAllCheck'", LinearLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.flContainer, "field 'flContainer'", FrameLayout.class);
    target.cbAllSelect = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
    target.rvDepartmentList = Utils.findRequiredViewAsType(source, R.id.rv_departmentList, "field 'rvDepartmentList'", RecyclerView.class);
    target.letterBubbleView = Utils.findRequiredViewAsType(source, R.id.letter_index_view, "field 'letterBubbleView'", LetterIndexBubbleView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginAllContactSingleFragment target = this.target;
    // A second unbind throws. Clearing target first makes this check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAllCheck = null;
    target.flContainer = null;
    target.cbAllSelect = null;
    target.rvDepartmentList = null;
    target.letterBubbleView = null;
    target.tvEmpty = null;
  }
}
