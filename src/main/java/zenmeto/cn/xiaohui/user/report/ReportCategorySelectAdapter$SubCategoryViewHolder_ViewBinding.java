/*
 * Binds a sub-category row holder to its row view: the constructor looks up its required title
 * text by id and stores it in the holder, and unbind later clears that field and this binding's
 * reference to the holder.
 */
package zenmeto.cn.xiaohui.user.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ReportCategorySelectAdapter$SubCategoryViewHolder_ViewBinding implements Unbinder {
  private ReportCategorySelectAdapter.SubCategoryViewHolder target;

  @UiThread
  public ReportCategorySelectAdapter$SubCategoryViewHolder_ViewBinding(
      ReportCategorySelectAdapter.SubCategoryViewHolder target, View source) {
    this.target = target;

    target.tvReportSubCategory = Utils.findRequiredViewAsType(source, R.id.tvReportSubCategory, "field 'tvReportSubCategory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportCategorySelectAdapter.SubCategoryViewHolder target = this.target;
    // A repeated unbind throws here, because the first call has already set the holder reference
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReportSubCategory = null;
  }
}
