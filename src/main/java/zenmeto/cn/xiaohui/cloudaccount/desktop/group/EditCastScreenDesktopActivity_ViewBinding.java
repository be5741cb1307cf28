/*
 * Binds the views of an EditCastScreenDesktopActivity to its fields and routes their clicks to the
 * activity's onViewClicked, and unbind undoes all of it. Optional views may be missing from the
 * layout and leave their field null, while required views must exist or construction fails. Each
 * clickable view is also kept in a field of this binder so that unbind can detach its listener.
 * Construct the binder on the UI thread once the layout is in place, and call unbind only once,
 * because a second call throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public final class EditCastScreenDesktopActivity_ViewBinding implements Unbinder {
  private EditCastScreenDesktopActivity target;

  private View castScreenStatusView;

  private View castScreenTypeView;

  private View castScreenCloudView;

  private View castScreenCamearView;

  private View castScreenModeView;

  private View saveCastScreenView;

  private View castScreenStartTimeView;

  private View castScreenEndTimeView;

  /**
   * Uses the window's decor view as the root, so the whole window of the activity is searched.
   */
  @UiThread
  public EditCastScreenDesktopActivity_ViewBinding(EditCastScreenDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditCastScreenDesktopActivity_ViewBinding(final EditCastScreenDesktopActivity target,
      View source) {
    this.target = target;

    View view;
    // Resource ids come from two R classes, rc's and the app's, and each id must match a view in
    // the layout the activity inflated.
    target.title = Utils.findOptionalViewAsType(source, R.id.title_txt, "field 'title'", TextView.class);
    target.castScreenNumbering = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenNumbering, "field 'castScreenNumbering'", TextView.class);
    target.castScreenTheme = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenTheme, "field 'castScreenTheme'", TextView.class);
    // A required view must be present, and the view is also cast to the field's type below, so a
    // view of the wrong class fails here too.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.castScreenStatus, "method 'onViewClicked'");
    target.castScreenStatus = Utils.castView(view, zenmeto.cn.xiaohui.R.id.castScreenStatus, "field 'castScreenStatus'", TextView.class);
    castScreenStatusView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.castScreenType, "method 'onViewClicked'");
    target.castScreenType = Utils.castView(view, zenmeto.cn.xiaohui.R.id.castScreenType, "field 'castScreenType'", TextView.class);
    castScreenTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.castScreenCloud, "method 'onViewClicked'");
    target.castScreenCloud = Utils.castView(view, zenmeto.cn.xiaohui.R.id.castScreenCloud, "field 'castScreenCloud'", TextView.class);
    castScreenCloudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.castScreenCamear, "method 'onViewClicked'");
    target.castScreenCamear = Utils.castView(view, zenmeto.cn.xiaohui.R.id.castScreenCamear, "field 'castScreenCamear'", TextView.class);
    castScreenCamearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.castScreenMode, "method 'onViewClicked'");
    target.castScreenMode = Utils.castView(view, zenmeto.cn.xiaohui.R.id.castScreenMode, "field 'castScreenMode'", TextView.class);
    castScreenModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.saveCastScreen, "method 'onViewClicked'");
    target.saveCastScreen = Utils.castView(view, zenmeto.cn.xiaohui.R.id.saveCastScreen, "field 'saveCastScreen'", Button.class);
    saveCastScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llCastScreenStart = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.llCastScreenStart, "field 'llCastScreenStart'", LinearLayout.class);
    target.llCastScreenEnd = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.llCastScreenEnd, "field 'llCastScreenEnd'", LinearLayout.class);
    // The start and end time views are wired only for clicks and have no field in the activity, so
    // the activity reaches them only through the View passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.castScreenStartTime, "method 'onViewClicked'");
    castScreenStartTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.castScreenEndTime, "method 'onViewClicked'");
    castScreenEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditCastScreenDesktopActivity target = this.target;
    // target doubles as the already-unbound flag and is cleared first, so a second unbind fails
    // here instead of touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to its views.
    target.title = null;
    target.castScreenNumbering = null;
    target.castScreenTheme = null;
    target.castScreenStatus = null;
    target.castScreenType = null;
    target.castScreenCloud = null;
    target.castScreenCamear = null;
    target.castScreenMode = null;
    target.saveCastScreen = null;
    target.llCastScreenStart = null;
    target.llCastScreenEnd = null;

    // Listeners are removed before the stored views are dropped, so no click can reach the
    // activity after unbinding.
    castScreenStatusView.setOnClickListener(null);
    castScreenStatusView = null;
    castScreenTypeView.setOnClickListener(null);
    castScreenTypeView = null;
    castScreenCloudView.setOnClickListener(null);
    castScreenCloudView = null;
    castScreenCamearView.setOnClickListener(null);
    castScreenCamearView = null;
    castScreenModeView.setOnClickListener(null);
    castScreenModeView = null;
    saveCastScreenView.setOnClickListener(null);
    saveCastScreenView = null;
    castScreenStartTimeView.setOnClickListener(null);
    castScreenStartTimeView = null;
    castScreenEndTimeView.setOnClickListener(null);
    castScreenEndTimeView = null;
  }
}
