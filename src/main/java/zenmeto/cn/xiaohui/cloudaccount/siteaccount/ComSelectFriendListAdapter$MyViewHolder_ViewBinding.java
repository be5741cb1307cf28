/*
 * Wires the four child views of one member-list row into the holder's fields by resource id, and
 * releases them again. The constructor looks each view up under `source`, and `unbind` clears the
 * fields so the holder no longer refers to them.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ComSelectFriendListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ComSelectFriendListAdapter.MyViewHolder target;

  @UiThread
  public ComSelectFriendListAdapter$MyViewHolder_ViewBinding(ComSelectFriendListAdapter.MyViewHolder target, View source) {
    this.target = target;

    // `findRequiredViewAsType` throws if the id is absent from `source` or the view is not of the
    // given class, and the quoted field name goes into that error.
    target.showLetter = Utils.findRequiredViewAsType(source, R.id.show_letter, "field 'showLetter'", TextView.class);
    target.userFace = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFace'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComSelectFriendListAdapter.MyViewHolder target = this.target;
    // `target` is nulled before the fields are cleared, so a second `unbind` call fails here
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showLetter = null;
    target.userFace = null;
    target.username = null;
    target.cbIsSelected = null;
  }
}
