/*
 * Binds the web fragment's views: it looks up the WebView, toolbar, back button, progress bar and
 * title text under the given root view, stores them in the fragment's fields, and sends
 * back-button taps to onClicks. unbind clears those fields and the listener and works only once.
 * Subclasses bind their own views on top and must call it from their own unbind.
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

public class AbstractCommonWebFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null here is how a second unbind call is
     * detected.
     */
    private AbstractCommonWebFragment target;

    /**
     * Kept so unbind can still reach the back button to detach its listener.
     */
    private View toolbarBackView;

    @UiThread
    public AbstractCommonWebFragment_ViewBinding(AbstractCommonWebFragment target, View source) {

        this.target = target;

        View view;
        target.webView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.webView, "field 'webView'", WebView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Fetched as a plain View so the same instance both takes the click listener and is cast
        // into the toolbarBack field; a missing id fails here with the description text.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
        target.toolbarBack = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.titleTxt = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.title_txt, "field 'titleTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AbstractCommonWebFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.toolbar = null;
        target.toolbarBack = null;
        target.progressBar = null;
        target.titleTxt = null;

        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
