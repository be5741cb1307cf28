/*
 * Wires a ShowCastScreenDesktopActivity to its layout with ButterKnife. The constructor looks up
 * views under a source view and stores them in the activity's fields. It also attaches debounced
 * click listeners, and every one of them forwards to the activity's onViewClicked. The three
 * clickable views are also kept in this object's own fields so that unbind can detach their
 * listeners later. unbind clears the activity's view fields and those listeners, and may run only
 * once per binding.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public final class ShowCastScreenDesktopActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here is how a second unbind call is detected.
   */
  private ShowCastScreenDesktopActivity target;

  private View view7f090e03;

  private View view7f090905;

  private View view7f090dfe;

  @UiThread
  public ShowCastScreenDesktopActivity_ViewBinding(ShowCastScreenDesktopActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowCastScreenDesktopActivity_ViewBinding(final ShowCastScreenDesktopActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so the layout must contain toolbar_more,
    // login_btn and toolbar_back; the string only names the binding in that error message.
    view = Utils.findRequiredView(source, R.id.toolbar_more, "method 'onViewClicked'");
    target.toolbarMore = view;
    view7f090e03 = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a burst of taps
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Optional lookups leave the field null when the layout has no such view, so the activity must
    // null-check these text and layout fields before using them.
    target.castScreenNumbering = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenNumbering, "field 'castScreenNumbering'", TextView.class);
    target.castScreenTheme = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenTheme, "field 'castScreenTheme'", TextView.class);
    target.castScreenStatus = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenStatus, "field 'castScreenStatus'", TextView.class);
    target.castScreenType = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenType, "field 'castScreenType'", TextView.class);
    target.castScreenCloud = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenCloud, "field 'castScreenCloud'", TextView.class);
    target.castScreenCamear = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenCamear, "field 'castScreenCamear'", TextView.class);
    target.castScreenMode = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenMode, "field 'castScreenMode'", TextView.class);
    target.llCastScreenStart = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.llCastScreenStart, "field 'llCastScreenStart'", LinearLayout.class);
    target.llCastScreenEnd = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.llCastScreenEnd, "field 'llCastScreenEnd'", LinearLayout.class);
    // login_btn comes from a different R class than the toolbar ids, and it is only given a
    // listener, never stored on the activity.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.login_btn, "method 'onViewClicked'");
    view7f090905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
    view7f090dfe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShowCastScreenDesktopActivity target = this.target;
    // The check makes a second unbind fail fast instead of touching fields that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarMore = null;
    target.castScreenNumbering = null;
    target.castScreenTheme = null;
    target.castScreenStatus = null;
    target.castScreenType = null;
    target.castScreenCloud = null;
    target.castScreenCamear = null;
    target.castScreenMode = null;
    target.llCastScreenStart = null;
    target.llCastScreenEnd = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners, which capture the target activity.
    view7f090e03.setOnClickListener(null);
    view7f090e03 = null;
    view7f090905.setOnClickListener(null);
    view7f090905 = null;
    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
  }
}
