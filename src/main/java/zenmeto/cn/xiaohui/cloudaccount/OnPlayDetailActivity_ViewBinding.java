/*
 * Connects the views of the playback detail screen to fields of OnPlayDetailActivity and sends
 * taps on four of them to its single onClick method, then undoes both on unbind. The constructor
 * looks up each view inside a source view, which is the window's decor view by default, casts it
 * to the field's type and stores it on the target. The four clickable views are also kept in
 * fields of this class so their listeners can be removed later. unbind works once: it nulls the
 * target's view fields and detaches the listeners, and a second call throws.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class OnPlayDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private OnPlayDetailActivity target;

  /**
   * This field and the next three hold the four clickable views. They are kept only so unbind can
   * clear their listeners.
   */
  private View view2131299838;

  private View view2131296392;

  private View view2131296412;

  private View view2131296403;

  @UiThread
  public OnPlayDetailActivity_ViewBinding(OnPlayDetailActivity target) {
    // Binds against the whole window content, so the activity's layout must already be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnPlayDetailActivity_ViewBinding(final OnPlayDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source. The description string names the
    // field and the method, for use in that error message.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClick'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    view2131299838 = view;
    // DebouncingOnClickListener drops a tap that arrives right after one it already handled, so a
    // quick double tap runs onClick once. All four listeners call the same target method, which
    // must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views come from two R classes. The toolbar back button, the title and the tab background use
    // the rc package's ids, and the rest use the app's own.
    target.tvTopic = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_topic, "field 'tvTopic'", TextView.class);
    target.tvDeskName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_deskName, "field 'tvDeskName'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvTimeLong = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_timeLong, "field 'tvTimeLong'", TextView.class);
    target.tvLookerNum = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_lookerNum, "field 'tvLookerNum'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_startscreen, "field 'btnStartscreen' and method 'onClick'");
    target.btnStartscreen = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_startscreen, "field 'btnStartscreen'", TextView.class);
    view2131296392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_invitelook, "field 'btnInvitelook' and method 'onClick'");
    target.btnInvitelook = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_invitelook, "field 'btnInvitelook'", TextView.class);
    view2131296412 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_delete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_delete, "field 'btnDelete'", TextView.class);
    view2131296403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnPlayDetailActivity target = this.target;
    // Copying target to a local and nulling the field first makes a second unbind throw, instead
    // of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.tvTopic = null;
    target.tvDeskName = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvState = null;
    target.tvTimeLong = null;
    target.tvLookerNum = null;
    target.btnStartscreen = null;
    target.btnInvitelook = null;
    target.btnDelete = null;
    target.titleTxt = null;
    target.llbgTab = null;

    // Each anonymous listener captures target, so clearing the listeners removes those references
    // from the views.
    view2131299838.setOnClickListener(null);
    view2131299838 = null;
    view2131296392.setOnClickListener(null);
    view2131296392 = null;
    view2131296412.setOnClickListener(null);
    view2131296412 = null;
    view2131296403.setOnClickListener(null);
    view2131296403 = null;
  }
}
