/*
 * Binds the plain to-do row's eleven views into an ExpandableUpcomingAdapter.UpcomingViewHolder by
 * looking each one up by id under the row's root view. unbind nulls the same fields and drops the
 * holder reference, so it can succeed only once. Any id missing from the inflated layout makes the
 * constructor throw.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ExpandableUpcomingAdapter$UpcomingViewHolder_ViewBinding implements Unbinder {
  private ExpandableUpcomingAdapter.UpcomingViewHolder target;

  @UiThread
  public ExpandableUpcomingAdapter$UpcomingViewHolder_ViewBinding(ExpandableUpcomingAdapter.UpcomingViewHolder target,
      View source) {
    this.target = target;

    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    // The title id comes from a different module's R class than the other ids, so the row layout
    // must contain that module's view id.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivTab = Utils.findRequiredViewAsType(source, R.id.iv_tab, "field 'ivTab'", ImageView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'img'", ImageView.class);
    // Only a plain View lookup is used here, with no type check, because the field is declared as
    // View.
    target.leftView = Utils.findRequiredView(source, R.id.left_view, "field 'leftView'");
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    target.llForward = Utils.findRequiredViewAsType(source, R.id.ll_forward, "field 'llForward'", LinearLayout.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandableUpcomingAdapter.UpcomingViewHolder target = this.target;
    // Clearing target before the fields makes a repeated unbind fail fast with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCheck = null;
    target.tvTitle = null;
    target.tvCompanyName = null;
    target.tvTime = null;
    target.ivTab = null;
    target.img = null;
    target.leftView = null;
    target.rlMain = null;
    target.llRight = null;
    target.llForward = null;
    target.llDelete = null;
  }
}
