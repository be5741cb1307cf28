/*
 * Binds the views and click handlers of a create-video-meeting screen onto the fields of a
 * CreateVideoMeetingActivity, and undoes that binding on unbind. The constructor looks up each
 * view by id from a root view, stores it in the activity's field, and wires nine clickable views
 * to the activity's single onClicks method through debouncing listeners. It keeps its own
 * references to those clickable views so that unbind can detach their listeners. Unbind must be
 * called at most once, because the cleared target marks the binding as released.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

public class CreateVideoMeetingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here means the bindings are already
   * released.
   */
  private CreateVideoMeetingActivity target;

  /**
   * The view fields below keep each view that has a click listener, so unbind can remove the
   * listeners after the activity's own fields are nulled.
   */
  private View viewLlBack;

  private View viewIvOpenmeetinghint;

  private View viewIvClear;

  private View viewTvTakeIn;

  private View viewTvFinish;

  private View viewTvStartTime;

  private View viewTvEndTime;

  private View viewTvMettingNum;

  private View viewTvMeetingOpen;

  @UiThread
  public CreateVideoMeetingActivity_ViewBinding(CreateVideoMeetingActivity target) {
    // Uses the window's decor view as the search root, so every id below must be somewhere in the
    // activity's window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateVideoMeetingActivity_ViewBinding(final CreateVideoMeetingActivity target,
      View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing or has the wrong type, and the quoted
    // string names the field in that error; ids here come from three different generated R
    // classes.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tv_finish, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tv_finish, "field 'tvFinish'", Button.class);
    viewTvFinish = view;
    // Each clickable view forwards to the same onClicks method, so that method must tell the views
    // apart by the clicked view it receives; the debouncing listener drops clicks that arrive in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.etCreateTopic = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_createTopic, "field 'etCreateTopic'", EditText.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime' and method 'onClicks'");
    target.tvStartTime = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    viewTvStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime' and method 'onClicks'");
    target.tvEndTime = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
    viewTvEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_mettingNum, "field 'tvMettingNum' and method 'onClicks'");
    target.tvMettingNum = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_mettingNum, "field 'tvMettingNum'", TextView.class);
    viewTvMettingNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // The remark field is looked up under the tv_remark id but is typed as an EditText.
    target.etRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_remark, "field 'etRemark'", EditText.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_openmeetinghint, "field 'ivOpenmeetinghint' and method 'onClicks'");
    target.ivOpenmeetinghint = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_openmeetinghint, "field 'ivOpenmeetinghint'", ImageView.class);
    viewIvOpenmeetinghint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_meeting_open, "field 'tvMeetingOpen' and method 'onClicks'");
    target.tvMeetingOpen = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_meeting_open, "field 'tvMeetingOpen'", TextView.class);
    viewTvMeetingOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_take_in, "field 'tvTakeIn' and method 'onClicks'");
    target.tvTakeIn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_take_in, "field 'tvTakeIn'", TextView.class);
    viewTvTakeIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear' and method 'onClicks'");
    target.ivClear = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear'", ImageView.class);
    viewIvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // llBack gets only a click handler and no activity field, so it is kept only in viewLlBack for
    // unbind.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClicks'");
    viewLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateVideoMeetingActivity target = this.target;
    // A second unbind fails here instead of dereferencing the already nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are released, so the guard above also stops a repeated call that
    // follows a successful one.
    this.target = null;

    target.tvTitle = null;
    target.tvFinish = null;
    target.etCreateTopic = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvMettingNum = null;
    target.etRemark = null;
    target.ivOpenmeetinghint = null;
    target.tvMeetingOpen = null;
    target.tvTakeIn = null;
    target.ivClear = null;

    // Removing each listener drops the anonymous listener's reference to the activity, so the
    // views no longer keep it reachable.
    viewTvFinish.setOnClickListener(null);
    viewTvFinish = null;
    viewTvStartTime.setOnClickListener(null);
    viewTvStartTime = null;
    viewTvEndTime.setOnClickListener(null);
    viewTvEndTime = null;
    viewTvMettingNum.setOnClickListener(null);
    viewTvMettingNum = null;
    viewIvOpenmeetinghint.setOnClickListener(null);
    viewIvOpenmeetinghint = null;
    viewTvMeetingOpen.setOnClickListener(null);
    viewTvMeetingOpen = null;
    viewTvTakeIn.setOnClickListener(null);
    viewTvTakeIn = null;
    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
  }
}
