/*
 * Finds domain_view inside an item view and assigns it to the holder's domainView field, then sets
 * that field back to null on unbind.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.DomainView;

public class RecommendListAdapter$RecommendItemHolder_ViewBinding implements Unbinder {
  private RecommendListAdapter.RecommendItemHolder target;

  @UiThread
  public RecommendListAdapter$RecommendItemHolder_ViewBinding(
      RecommendListAdapter.RecommendItemHolder target, View source) {
    this.target = target;

    target.domainView = Utils.findRequiredViewAsType(source, R.id.domain_view, "field 'domainView'", DomainView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendListAdapter.RecommendItemHolder target = this.target;
    // A second unbind throws IllegalStateException, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.domainView = null;
  }
}
