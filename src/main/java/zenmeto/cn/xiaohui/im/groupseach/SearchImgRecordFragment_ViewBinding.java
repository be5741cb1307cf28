/*
 * Binds the image-search fragment's five annotated view fields by looking up each id in the given
 * view, and clears them in unbind. Every lookup is required, so a missing id or a view of another
 * class fails with an exception during binding. unbind clears its target reference before nulling
 * the fields, so a second call throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ViewPagerFixed;

public class SearchImgRecordFragment_ViewBinding implements Unbinder {
  private SearchImgRecordFragment target;

  @UiThread
  public SearchImgRecordFragment_ViewBinding(SearchImgRecordFragment target, View source) {
    this.target = target;

    // source is the root view handed to ButterKnife.bind, here the fragment's inflated layout.
    target.rvSearchImg = Utils.findRequiredViewAsType(source, R.id.rv_search_img, "field 'rvSearchImg'", RecyclerView.class);
    target.search_root = Utils.findRequiredViewAsType(source, R.id.search_root, "field 'search_root'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'emptyView'", LinearLayout.class);
    target.chatImageView = Utils.findRequiredViewAsType(source, R.id.chat_img, "field 'chatImageView'", ViewPagerFixed.class);
    target.chatImgContainer = Utils.findRequiredViewAsType(source, R.id.chat_img_container, "field 'chatImgContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchImgRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views.
    target.rvSearchImg = null;
    target.search_root = null;
    target.emptyView = null;
    target.chatImageView = null;
    target.chatImgContainer = null;
  }
}
