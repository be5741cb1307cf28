/*
 * Looks up the four child views of a contact-list row by resource id and assigns them to the
 * matching fields of the adapter's view holder. A view that is missing or of the wrong type makes
 * the lookup fail. The constructor performs the binding, and unbind later drops the holder
 * reference and nulls each field.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

/**
 * Binding class for {@link CommonXHContactListAdapter.MyViewHolder}.
 */
public final class CommonXHContactListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private CommonXHContactListAdapter.MyViewHolder target;

  /**
   * @param target Target view for binding.
   * @param source Root view where the bind occurs.
   */
  @UiThread
  public CommonXHContactListAdapter$MyViewHolder_ViewBinding(CommonXHContactListAdapter.MyViewHolder target,
      View source) {
    // The stored target is what unbind checks, so it must be set before any field is bound.
    this.target = target;

    target.showLetter = Utils.findRequiredViewAsType(source, R.id.show_letter, "field 'showLetter'", TextView.class);
    target.userFace = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFace'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CommonXHContactListAdapter.MyViewHolder target = this.target;
    // A null target means unbind has already run, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Nulling the fields lets the row's views be released even while the holder object is still
    // referenced.
    target.showLetter = null;
    target.userFace = null;
    target.username = null;
    target.cbIsSelected = null;
  }
}
