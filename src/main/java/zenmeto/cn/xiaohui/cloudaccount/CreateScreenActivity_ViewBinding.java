/*
 * Wires CreateScreenActivity's views by id. Six views are found and cast into the activity's
 * fields. Four of them, the finish, desktop, start-time and end-time labels, also get a click
 * listener that forwards to onClicks. Those four views are kept in fields so unbind can detach
 * their listeners. The imported R is zenmeto.cn.xiaohui.rc.R, used for tv_finish, while the other
 * ids are written with the full zenmeto.cn.xiaohui.R name.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class CreateScreenActivity_ViewBinding implements Unbinder {
  private CreateScreenActivity target;

  private View view7f0910ec;

  private View view7f0910d1;

  private View view7f0911c5;

  private View view7f0910e7;

  @UiThread
  public CreateScreenActivity_ViewBinding(CreateScreenActivity target) {
    // With no explicit root, the window's decor view is searched, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateScreenActivity_ViewBinding(CreateScreenActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method and is used in the error if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    view7f0910ec = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, which guards each label
    // against double taps reaching onClicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.etCreateTopic = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_createTopic, "field 'etCreateTopic'", EditText.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_deskName, "field 'tvDeskName' and method 'onClicks'");
    target.tvDeskName = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_deskName, "field 'tvDeskName'", TextView.class);
    view7f0910d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime' and method 'onClicks'");
    target.tvStartTime = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    view7f0911c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime' and method 'onClicks'");
    target.tvEndTime = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
    view7f0910e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.rvCloudData = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_cloud_data, "field 'rvCloudData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateScreenActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFinish = null;
    target.etCreateTopic = null;
    target.tvDeskName = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.rvCloudData = null;

    // Listeners are removed before the fields are nulled, so the views no longer hold listeners
    // that reference the activity.
    view7f0910ec.setOnClickListener(null);
    view7f0910ec = null;
    view7f0910d1.setOnClickListener(null);
    view7f0910d1 = null;
    view7f0911c5.setOnClickListener(null);
    view7f0911c5 = null;
    view7f0910e7.setOnClickListener(null);
    view7f0910e7 = null;
  }
}
