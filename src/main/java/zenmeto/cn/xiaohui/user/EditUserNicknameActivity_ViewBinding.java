/*
 * Binds the two ButterKnife fields of EditUserNicknameActivity: the constructor finds the drag
 * flow layout and the finish button in a source view and assigns them to the activity. unbind
 * clears both fields and drops its target, so calling unbind a second time throws.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout;

public class EditUserNicknameActivity_ViewBinding implements Unbinder {
  private EditUserNicknameActivity target;

  @UiThread
  public EditUserNicknameActivity_ViewBinding(EditUserNicknameActivity target) {
    // With no source given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditUserNicknameActivity_ViewBinding(EditUserNicknameActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing or the
    // view has the wrong type.
    target.mDragFlowLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.drag_flowlayout, "field 'mDragFlowLayout'", DragFlowLayout.class);
    target.tvFinish = Utils.findRequiredViewAsType(source,zenmeto.cn.xiaohui.rc.R.id.tvFinish,"field 'tvFinish'",TextView.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserNicknameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDragFlowLayout = null;
    target.tvFinish = null;

  }
}
