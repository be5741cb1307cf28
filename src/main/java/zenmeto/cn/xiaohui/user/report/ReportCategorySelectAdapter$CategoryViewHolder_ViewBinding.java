/*
 * Binds a category row holder to its row view and later releases it: the constructor looks up the
 * required title text and arrow image by id and stores them in the holder's fields. unbind then
 * clears those fields and this binding's own reference to the holder.
 */
package zenmeto.cn.xiaohui.user.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ReportCategorySelectAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private ReportCategorySelectAdapter.CategoryViewHolder target;

  @UiThread
  public ReportCategorySelectAdapter$CategoryViewHolder_ViewBinding(
      ReportCategorySelectAdapter.CategoryViewHolder target, View source) {
    this.target = target;

    target.tvReportCategory = Utils.findRequiredViewAsType(source, R.id.tvReportCategory, "field 'tvReportCategory'", TextView.class);
    target.ivReportArrow = Utils.findRequiredViewAsType(source, R.id.ivReportArrow, "field 'ivReportArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportCategorySelectAdapter.CategoryViewHolder target = this.target;
    // The reference is nulled before the fields are cleared, so unbind works once; a second call
    // finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReportCategory = null;
    target.ivReportArrow = null;
  }
}
