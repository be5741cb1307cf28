/*
 * Binds EmbedmentWebActivity's view fields to views in a layout and clears them again. Each field
 * is looked up by id and checked for the expected type, and the field name is used in the error if
 * a view is missing. unbind nulls every field and rejects a second call.
 */
package zenmeto.cn.xiaohui.embed;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.jessyan.art.R;

public class EmbedmentWebActivity_ViewBinding implements Unbinder {
  private EmbedmentWebActivity target;

  @UiThread
  public EmbedmentWebActivity_ViewBinding(EmbedmentWebActivity target) {
    // Without an explicit source, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmbedmentWebActivity_ViewBinding(EmbedmentWebActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.webView, "field 'webView'", WebView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.liMore = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_more, "field 'liMore'", LinearLayout.class);
    target.toolbarBack = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmbedmentWebActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call throws instead of touching the activity again.
    this.target = null;

    target.toolbar = null;
    target.progressBar = null;
    target.webView = null;
    target.titleTxt = null;
    target.liMore = null;
    target.toolbarBack = null;
  }
}
