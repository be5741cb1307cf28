/*
 * Binds the views of an AddUpcomingTaskActivity layout to the activity's fields and sends clicks
 * on eight of them to the activity's onClicks method through debounced listeners. The constructor
 * looks up each view by id under a root view, casts it to the widget type the field expects, and
 * keeps a private reference to every view it gave a listener. unbind later uses those references
 * to detach the listeners, then clears the activity's fields. The binding can be released only
 * once: a second unbind throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AddUpcomingTaskActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled in; unbind sets it to null, and that is how a repeated
   * unbind is detected.
   */
  private AddUpcomingTaskActivity target;

  /**
   * Each of these View fields keeps the raw view that received a click listener, so unbind can
   * remove the listener after the activity's typed field has been cleared.
   */
  private View toolbarBackView;

  private View tvLeftView;

  private View tvRightView;

  private View tvAllocateView;

  private View tvStoptimeView;

  private View tvNotifytimeView;

  private View tvChaosongView;

  private View tvSeepeopleView;

  @UiThread
  public AddUpcomingTaskActivity_ViewBinding(AddUpcomingTaskActivity target) {
    // The window's decor view is the lookup root, so the activity's content view must already be
    // set before this runs, or the required lookups will fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddUpcomingTaskActivity_ViewBinding(final AddUpcomingTaskActivity target, View source) {
    this.target = target;

    View view;
    // ll_toobar comes from the app's R while toolbar_back comes from the rc module's R; both ids
    // are searched in the same source tree, and a missing or wrongly typed view throws instead of
    // leaving the field null.
    target.llToobar = Utils.findRequiredViewAsType(source, R.id.ll_toobar, "field 'llToobar'", LinearLayout.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // The debouncing listener collapses rapid repeated taps into a single onClicks call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight clickable views share onClicks, so the activity has to tell them apart by the
        // id of p0.
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onClicks'");
    target.tvLeft = Utils.castView(view, R.id.tvLeft, "field 'tvLeft'", TextView.class);
    tvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // conTitle, etTaskContent and ivLeft get no listener, so no raw View reference is kept for
    // them and unbind only nulls their fields.
    target.conTitle = Utils.findRequiredViewAsType(source, R.id.conTitle, "field 'conTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'onClicks'");
    target.tvRight = Utils.castView(view, R.id.tvRight, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.etTaskContent = Utils.findRequiredViewAsType(source, R.id.et_task_content, "field 'etTaskContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_allocate, "field 'tvAllocate' and method 'onClicks'");
    target.tvAllocate = Utils.castView(view, R.id.tv_allocate, "field 'tvAllocate'", TextView.class);
    tvAllocateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stoptime, "field 'tvStoptime' and method 'onClicks'");
    target.tvStoptime = Utils.castView(view, R.id.tv_stoptime, "field 'tvStoptime'", TextView.class);
    tvStoptimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_notifytime, "field 'tvNotifytime' and method 'onClicks'");
    target.tvNotifytime = Utils.castView(view, R.id.tv_notifytime, "field 'tvNotifytime'", TextView.class);
    tvNotifytimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chaosong, "field 'tvChaosong' and method 'onClicks'");
    target.tvChaosong = Utils.castView(view, R.id.tv_chaosong, "field 'tvChaosong'", TextView.class);
    tvChaosongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_seepeople, "field 'tvSeepeople' and method 'onClicks'");
    target.tvSeepeople = Utils.castView(view, R.id.tv_seepeople, "field 'tvSeepeople'", TextView.class);
    tvSeepeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddUpcomingTaskActivity target = this.target;
    // A cleared target means unbind already ran; failing here stops the listeners from being
    // detached twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the work below, so the guard catches any later call even if
    // something below throws.
    this.target = null;

    // Nulling the activity's fields drops its references into the view hierarchy after unbinding.
    target.llToobar = null;
    target.toolbarBack = null;
    target.tvLeft = null;
    target.conTitle = null;
    target.tvRight = null;
    target.etTaskContent = null;
    target.tvAllocate = null;
    target.tvStoptime = null;
    target.tvNotifytime = null;
    target.tvChaosong = null;
    target.tvSeepeople = null;
    target.ivLeft = null;

    // Each anonymous listener captures the activity, so removing it stops the views from keeping
    // the activity reachable; the View field is then cleared too.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    tvAllocateView.setOnClickListener(null);
    tvAllocateView = null;
    tvStoptimeView.setOnClickListener(null);
    tvStoptimeView = null;
    tvNotifytimeView.setOnClickListener(null);
    tvNotifytimeView = null;
    tvChaosongView.setOnClickListener(null);
    tvChaosongView = null;
    tvSeepeopleView.setOnClickListener(null);
    tvSeepeopleView = null;
  }
}
