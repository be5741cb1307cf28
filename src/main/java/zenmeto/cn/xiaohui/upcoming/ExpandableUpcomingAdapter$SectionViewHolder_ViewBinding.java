/*
 * Binds a section header's views into the matching fields of an
 * ExpandableUpcomingAdapter.SectionViewHolder, and clears them again in unbind. The constructor
 * looks up each view by id under the given root view. unbind nulls the same three fields and can
 * succeed only once per binding.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ExpandableUpcomingAdapter$SectionViewHolder_ViewBinding implements Unbinder {
  private ExpandableUpcomingAdapter.SectionViewHolder target;

  @UiThread
  public ExpandableUpcomingAdapter$SectionViewHolder_ViewBinding(ExpandableUpcomingAdapter.SectionViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the requested
    // type, and the error message names the field.
    target.sectionTextView = Utils.findRequiredViewAsType(source, R.id.text_section, "field 'sectionTextView'", TextView.class);
    target.sectionToggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button_section, "field 'sectionToggleButton'", ToggleButton.class);
    target.llSection = Utils.findRequiredViewAsType(source, R.id.ll_section, "field 'llSection'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandableUpcomingAdapter.SectionViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionTextView = null;
    target.sectionToggleButton = null;
    target.llSection = null;
  }
}
