/*
 * Wires the four views of a member row into a MemberViewHolder. The constructor looks up each view
 * by id in the row view and stores it in the matching holder field, and unbind later drops those
 * references. Every lookup is required, so a layout missing any of the ids fails at construction
 * with an error naming the field.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ComMemberListAdapter$MemberViewHolder_ViewBinding implements Unbinder {
  private ComMemberListAdapter.MemberViewHolder target;

  @UiThread
  public ComMemberListAdapter$MemberViewHolder_ViewBinding(
      ComMemberListAdapter.MemberViewHolder target, View source) {
    this.target = target;

    target.showLetter = Utils.findRequiredViewAsType(source, R.id.show_letter, "field 'showLetter'", TextView.class);
    target.userFace = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFace'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComMemberListAdapter.MemberViewHolder target = this.target;
    // A second unbind call throws, because the target is cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showLetter = null;
    target.userFace = null;
    target.username = null;
    target.cbIsSelected = null;
  }
}
