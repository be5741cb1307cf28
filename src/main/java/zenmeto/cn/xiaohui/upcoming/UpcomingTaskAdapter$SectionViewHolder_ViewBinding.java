/*
 * Binds a section header row's label, toggle button and clickable container to the matching fields
 * of `SectionViewHolder` by view id when constructed, and sets those fields back to null on
 * `unbind()`.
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

public class UpcomingTaskAdapter$SectionViewHolder_ViewBinding implements Unbinder {
  private UpcomingTaskAdapter.SectionViewHolder target;

  @UiThread
  public UpcomingTaskAdapter$SectionViewHolder_ViewBinding(UpcomingTaskAdapter.SectionViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is only used in the error raised when the id is missing from `source`
    // or the view has a different type.
    target.sectionTextView = Utils.findRequiredViewAsType(source, R.id.text_section, "field 'sectionTextView'", TextView.class);
    target.sectionToggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button_section, "field 'sectionToggleButton'", ToggleButton.class);
    target.rlSection = Utils.findRequiredViewAsType(source, R.id.ll_section, "field 'rlSection'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpcomingTaskAdapter.SectionViewHolder target = this.target;
    // A second `unbind()` on the same instance throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so the holder is released even
    // though the field writes come after.
    this.target = null;

    target.sectionTextView = null;
    target.sectionToggleButton = null;
    target.rlSection = null;
  }
}
