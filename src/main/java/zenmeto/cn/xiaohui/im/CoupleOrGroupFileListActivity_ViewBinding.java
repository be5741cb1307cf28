/*
 * Connects CoupleOrGroupFileListActivity's fields to views in its layout. It finds the back
 * button, title text, top bar and search row, stores them in the activity, and routes clicks on
 * the back button and search row through debouncing listeners to onClicks. unbind clears those
 * fields and listeners in a single pass.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class CoupleOrGroupFileListActivity_ViewBinding extends AbstractCoupleOrGroupFileListActivity_ViewBinding {
  private CoupleOrGroupFileListActivity target;

  private View toolbarBackView;

  private View liSearchView;

  @UiThread
  public CoupleOrGroupFileListActivity_ViewBinding(CoupleOrGroupFileListActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoupleOrGroupFileListActivity_ViewBinding(final CoupleOrGroupFileListActivity target,
      View source) {
    // The parent binding attaches the base class's fields before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string is what appears in that
    // error message.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so double taps do not run onClicks twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.llbgTop = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ll_bg_top, "field 'llbgTop'", LinearLayout.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.li_search, "method 'onClicks'");
    liSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CoupleOrGroupFileListActivity target = this.target;
    // A second unbind throws; nulling target first is what marks this binding as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.titleTxt = null;
    target.llbgTop = null;

    // Removing the listeners stops the views from keeping the activity reachable through the click
    // callbacks.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    liSearchView.setOnClickListener(null);
    liSearchView = null;

    // The parent's fields are cleared last, after this class's own fields.
    super.unbind();
  }
}
