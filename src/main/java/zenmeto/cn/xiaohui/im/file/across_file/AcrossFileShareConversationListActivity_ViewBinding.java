/*
 * Binds the activity's server-selection row and its label on top of the views the parent binding
 * already fills, and clears them again on unbind. The one-argument constructor uses the window's
 * decor view as the root for the lookups. Both views are required, so a layout missing either id
 * fails while the binding is being built.
 */
package zenmeto.cn.xiaohui.im.file.across_file;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity_ViewBinding;

public class AcrossFileShareConversationListActivity_ViewBinding extends ShareConversationListActivity_ViewBinding {
  private AcrossFileShareConversationListActivity target;

  @UiThread
  public AcrossFileShareConversationListActivity_ViewBinding(
      AcrossFileShareConversationListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AcrossFileShareConversationListActivity_ViewBinding(
      AcrossFileShareConversationListActivity target, View source) {
    // The parent binding runs first, so its views are set before the two added here.
    super(target, source);

    this.target = target;

    target.llSelectServer = Utils.findRequiredViewAsType(source, R.id.li_select_server, "field 'llSelectServer'", LinearLayout.class);
    target.tvSelectServer = Utils.findRequiredViewAsType(source, R.id.tv_select_server, "field 'tvSelectServer'", TextView.class);
  }

  @Override
  public void unbind() {
    AcrossFileShareConversationListActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSelectServer = null;
    target.tvSelectServer = null;

    // The parent's views are cleared after this class's own, the reverse of the order in which
    // they were bound.
    super.unbind();
  }
}
