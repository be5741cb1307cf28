/*
 * Binds the member row's views into a MemberViewHolder by looking up each layout id in the row
 * view and writing the view into the matching holder field, and nulls those fields again on
 * unbind. The constructor does all the binding at once. Unbind can run only once, because it
 * clears its own target and a second call throws.
 */
package zenmeto.cn.xiaohui.im.groupchat;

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

public class SelectOneMemberFromListAdapter$MemberViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which also serves as the guard against unbinding twice.
   */
  private SelectOneMemberFromListAdapter.MemberViewHolder target;

  @UiThread
  public SelectOneMemberFromListAdapter$MemberViewHolder_ViewBinding(
      SelectOneMemberFromListAdapter.MemberViewHolder target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is missing from the inflated layout
    // or the view has another type, and the quoted field name is used in that error message.
    target.liLetterContent = Utils.findRequiredViewAsType(source, R.id.li_letter_content, "field 'liLetterContent'", LinearLayout.class);
    target.liDataContent = Utils.findRequiredViewAsType(source, R.id.li_data_content, "field 'liDataContent'", RelativeLayout.class);
    target.showLetter = Utils.findRequiredViewAsType(source, R.id.show_letter, "field 'showLetter'", TextView.class);
    target.userFace = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFace'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.username, "field 'userName'", TextView.class);
    target.tvNickname1 = Utils.findRequiredViewAsType(source, R.id.tv_nickname1, "field 'tvNickname1'", TextView.class);
    target.tvNickname2 = Utils.findRequiredViewAsType(source, R.id.tv_nickname2, "field 'tvNickname2'", TextView.class);
    target.tvNickname3 = Utils.findRequiredViewAsType(source, R.id.tv_nickname3, "field 'tvNickname3'", TextView.class);
    // line1 and line2 are plain View fields, so no type cast is checked for them.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.liAllNickName = Utils.findRequiredViewAsType(source, R.id.li_all_nicknames, "field 'liAllNickName'", LinearLayout.class);
    target.tvNoNickNameTip = Utils.findRequiredViewAsType(source, R.id.tv_no_nickname_tip, "field 'tvNoNickNameTip'", TextView.class);
    target.cb_IsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cb_IsSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectOneMemberFromListAdapter.MemberViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so a repeated call reaches the exception above
    // instead of nulling fields a second time.
    this.target = null;

    // Dropping these references lets the row views be garbage collected even while the holder
    // object stays alive.
    target.liLetterContent = null;
    target.liDataContent = null;
    target.showLetter = null;
    target.userFace = null;
    target.userName = null;
    target.tvNickname1 = null;
    target.tvNickname2 = null;
    target.tvNickname3 = null;
    target.line1 = null;
    target.line2 = null;
    target.liAllNickName = null;
    target.tvNoNickNameTip = null;
    target.cb_IsSelected = null;
  }
}
