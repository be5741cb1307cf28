/*
 * Binds the views of AbstractCommonWebActivity to its fields: each required lookup throws if the
 * id is absent from the root view, and the one-argument constructor uses the window's decor view
 * as that root. The back toolbar view also gets a click listener that forwards to target.onClicks.
 * unbind clears every bound field, removes that listener, and may be called only once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AbstractCommonWebActivity_ViewBinding implements Unbinder {
  private AbstractCommonWebActivity target;

  /**
   * Holds the back view only so that unbind can remove its click listener.
   */
  private View view7f090dfe;

  @UiThread
  public AbstractCommonWebActivity_ViewBinding(AbstractCommonWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractCommonWebActivity_ViewBinding(final AbstractCommonWebActivity target, View source) {
    this.target = target;

    View view;
    target.errorCloudInfo = Utils.findRequiredView(source, R.id.errorCloudInfo, "field 'errorCloudInfo'");
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    view7f090dfe = view;
    // The debouncing listener drops further clicks until the main thread has handled the first
    // one, so onClicks is not fired twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.webView, "field 'webView'", WebView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractCommonWebActivity target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorCloudInfo = null;
    target.toolbarBack = null;
    target.webView = null;
    target.toolbar = null;
    target.titleTxt = null;
    target.progressBar = null;

    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
  }
}
