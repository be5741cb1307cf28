/*
 * Binds CommonSelectContactPeopleActivity's view fields under a root view and sends clicks from
 * five views to its onClicks. Each clickable view is also kept in its own private View field so
 * that unbind can detach the listener later. unbind nulls every bound field, then removes the five
 * listeners; a second call throws IllegalStateException because target is cleared on the first.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

public class CommonSelectContactPeopleActivity_ViewBinding implements Unbinder {
  private CommonSelectContactPeopleActivity target;

  private View view7f091044;

  private View view7f09101f;

  private View view7f0906f5;

  private View view7f090b81;

  private View view7f0907e4;

  @UiThread
  public CommonSelectContactPeopleActivity_ViewBinding(CommonSelectContactPeopleActivity target) {
    // Uses the window's decor view as the root, so the activity must already have set its content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonSelectContactPeopleActivity_ViewBinding(
      final CommonSelectContactPeopleActivity target, View source) {
    this.target = target;

    View view;
    // Field names do not follow the ids: tvSelected is bound to tvTitle and tvFinish to
    // tvSubAction. tvTitle and llBack resolve through me.jessyan.art.R, and tvSubAction through
    // zenmeto.cn.xiaohui.rc.R.
    view = Utils.findRequiredView(source, R.id.tvTitle, "field 'tvSelected' and method 'onClicks'");
    target.tvSelected = Utils.castView(view, R.id.tvTitle, "field 'tvSelected'", TextView.class);
    view7f091044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvFinish'", TextView.class);
    view7f09101f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    // From here the ids are written fully qualified with zenmeto.cn.xiaohui.R, because the
    // unqualified R import points at another package.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_switch_contact, "field 'ivSwitchContact' and method 'onClicks'");
    target.ivSwitchContact = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_switch_contact, "field 'ivSwitchContact'", ImageView.class);
    view7f0906f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.rl_selectChatGroup, "field 'rlSelectChatGroup' and method 'onClicks'");
    target.rlSelectChatGroup = Utils.castView(view, zenmeto.cn.xiaohui.R.id.rl_selectChatGroup, "field 'rlSelectChatGroup'", RelativeLayout.class);
    view7f090b81 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    // These views are looked up without listeners, so unbind only has to null their fields.
    target.etSearch = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.rl1 = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl1, "field 'rl1'", RelativeLayout.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.tv2 = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv2, "field 'tv2'", TextView.class);
    target.ivrightrow = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ivrightrow, "field 'ivrightrow'", ImageView.class);
    target.liFragment = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_fragment, "field 'liFragment'", LinearLayout.class);
    // llBack has a click handler but no field on the activity, so view7f0907e4 holds the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClicks'");
    view7f0907e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonSelectContactPeopleActivity target = this.target;
    // Clearing target before the field writes makes any repeat call throw instead of running the
    // cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelected = null;
    target.tvFinish = null;
    target.ivSwitchContact = null;
    target.rlSelectChatGroup = null;
    target.etSearch = null;
    target.ivClear = null;
    target.rl1 = null;
    target.rlSearch = null;
    target.tv2 = null;
    target.ivrightrow = null;
    target.liFragment = null;

    // Each stored view drops its listener, which captured the activity, so the views no longer
    // hold the activity after unbinding.
    view7f091044.setOnClickListener(null);
    view7f091044 = null;
    view7f09101f.setOnClickListener(null);
    view7f09101f = null;
    view7f0906f5.setOnClickListener(null);
    view7f0906f5 = null;
    view7f090b81.setOnClickListener(null);
    view7f090b81 = null;
    view7f0907e4.setOnClickListener(null);
    view7f0907e4 = null;
  }
}
