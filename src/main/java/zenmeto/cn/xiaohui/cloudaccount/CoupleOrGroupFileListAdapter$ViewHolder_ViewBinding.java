/*
 * Binds the five views of one file-list row to the fields of
 * CoupleOrGroupFileListAdapter.ViewHolder, and clears them again. The constructor finds each view
 * by id in the row's root view and casts it to the field's type. Most ids come from this app's R
 * class, but tvTitle's id comes from the com.lanvalor.xhbase R class. unbind nulls every field and
 * may run only once per binding.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CoupleOrGroupFileListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled in. unbind sets it to null, and a second unbind uses that null
   * to detect that the bindings were already cleared.
   */
  private CoupleOrGroupFileListAdapter.ViewHolder target;

  @UiThread
  public CoupleOrGroupFileListAdapter$ViewHolder_ViewBinding(CoupleOrGroupFileListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvResource = Utils.findRequiredViewAsType(source, R.id.tv_resource, "field 'tvResource'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_createTime, "field 'tvCreateTime'", TextView.class);
    target.ivMultiChatFlag = Utils.findRequiredViewAsType(source, R.id.file_list_item_multichat_flag, "field 'ivMultiChatFlag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoupleOrGroupFileListAdapter.ViewHolder target = this.target;
    // A repeated unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.tvTitle = null;
    target.tvResource = null;
    target.tvCreateTime = null;
    target.ivMultiChatFlag = null;
  }
}
