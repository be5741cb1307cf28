/*
 * Looks up the six views of SearchRecommendActivity by id, stores them in its package-visible
 * fields, and clears them again on unbind. The one-argument constructor searches the window's
 * decor view, and the two-argument form searches any root it is given. findRequiredViewAsType
 * throws if a view is missing or has the wrong type, so the layout must contain every id listed.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class SearchRecommendActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value afterwards marks the binding as cleared.
   */
  private SearchRecommendActivity target;

  @UiThread
  public SearchRecommendActivity_ViewBinding(SearchRecommendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchRecommendActivity_ViewBinding(SearchRecommendActivity target, View source) {
    this.target = target;

    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.etKeyword, "field 'etKeyword'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.ivClear, "field 'ivClear'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvRecommendList, "field 'recyclerView'", RecyclerView.class);
    target.tvSearchResultTip = Utils.findRequiredViewAsType(source, R.id.tvSearchResultTip, "field 'tvSearchResultTip'", TextView.class);
    target.tvToNext = Utils.findRequiredViewAsType(source, R.id.tvToNext, "field 'tvToNext'", TextView.class);
    target.tvSearchOrRecommendDomain = Utils.findRequiredViewAsType(source, R.id.tvSearchOrRecommendDomain, "field 'tvSearchOrRecommendDomain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchRecommendActivity target = this.target;
    // A second call to unbind fails at once instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops referring to the activity even though the
    // fields are reset afterwards.
    this.target = null;

    target.etKeyword = null;
    target.ivClear = null;
    target.recyclerView = null;
    target.tvSearchResultTip = null;
    target.tvToNext = null;
    target.tvSearchOrRecommendDomain = null;
  }
}
