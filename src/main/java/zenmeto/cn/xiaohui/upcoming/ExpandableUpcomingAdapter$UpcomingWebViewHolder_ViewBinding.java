/*
 * Binds the chatlet row's seven views, including its WebView, into an
 * ExpandableUpcomingAdapter.UpcomingWebViewHolder by looking each one up by id under the row's
 * root view. unbind nulls them and drops the holder reference, and it can succeed only once. A
 * missing id or a view of the wrong type makes the constructor throw.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.webkit.WebView;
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

public class ExpandableUpcomingAdapter$UpcomingWebViewHolder_ViewBinding implements Unbinder {
  private ExpandableUpcomingAdapter.UpcomingWebViewHolder target;

  @UiThread
  public ExpandableUpcomingAdapter$UpcomingWebViewHolder_ViewBinding(ExpandableUpcomingAdapter.UpcomingWebViewHolder target,
      View source) {
    this.target = target;

    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.tvCorTab = Utils.findRequiredViewAsType(source, R.id.tv_corTab, "field 'tvCorTab'", TextView.class);
    // ivOpenDetail is found under the iv_tab id, the same id the plain row binds as ivTab, so the
    // chatlet layout must use that id for its detail icon.
    target.ivOpenDetail = Utils.findRequiredViewAsType(source, R.id.iv_tab, "field 'ivOpenDetail'", ImageView.class);
    // This lookup requires the chatlet_web view to be a WebView; any other view type throws here.
    target.chatletWeb = Utils.findRequiredViewAsType(source, R.id.chatlet_web, "field 'chatletWeb'", WebView.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    target.llForward = Utils.findRequiredViewAsType(source, R.id.ll_forward, "field 'llForward'", LinearLayout.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandableUpcomingAdapter.UpcomingWebViewHolder target = this.target;
    // A repeated unbind throws because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCheck = null;
    target.tvCorTab = null;
    target.ivOpenDetail = null;
    target.chatletWeb = null;
    target.llDelete = null;
    target.llForward = null;
    target.rlMain = null;
  }
}
