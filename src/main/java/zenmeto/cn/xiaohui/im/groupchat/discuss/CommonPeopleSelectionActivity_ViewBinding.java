/*
 * Binds the views of a people-selection screen onto its activity's fields and sends three clicks
 * to one handler. The one-argument constructor searches the whole window's decor view, while the
 * two-argument one takes any root view. Each lookup throws if its id is missing or the view has
 * the wrong type, so the layout must hold all six ids. unbind must run exactly once; afterwards
 * the activity fields are null and the three click listeners are removed.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CommonPeopleSelectionActivity_ViewBinding implements Unbinder {
  private CommonPeopleSelectionActivity target;

  /**
   * Kept only so unbind can detach the click listener; the activity's own field is cleared
   * separately.
   */
  private View clAllSelectedView;

  private View tvFinishView;

  private View llBackView;

  @UiThread
  public CommonPeopleSelectionActivity_ViewBinding(CommonPeopleSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonPeopleSelectionActivity_ViewBinding(final CommonPeopleSelectionActivity target,
      View source) {
    this.target = target;

    View view;
    // The select-all row is both stored on the activity and wired to onClicks, so one lookup
    // serves both.
    view = Utils.findRequiredView(source, R.id.clAllSelected, "field 'clAllSelected' and method 'onClicks'");
    target.clAllSelected = Utils.castView(view, R.id.clAllSelected, "field 'clAllSelected'", ConstraintLayout.class);
    clAllSelectedView = view;
    // The debouncing listener drops rapid repeated taps before they reach onClicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.cbAllSelected = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.cbAllSelected, "field 'cbAllSelected'", CheckBox.class);
    target.tvAllSelected = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvAllSelected, "field 'tvAllSelected'", TextView.class);
    // The activity's tvFinish field receives whatever view carries the tvSubAction id from another
    // module's R class.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvFinish'", TextView.class);
    tvFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.rvSelectedList = Utils.findRequiredViewAsType(source, R.id.rv_selectedlist, "field 'rvSelectedList'", RecyclerView.class);
    // The deletion-count text reuses the tvTitle id from the art library's R class.
    target.tvSelectDeleteNum = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.tvTitle, "field 'tvSelectDeleteNum'", TextView.class);
    // The back view gets a listener only; no activity field holds it.
    view = Utils.findRequiredView(source, me.jessyan.art.R.id.llBack, "method 'onClicks'");
    llBackView = view;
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
    CommonPeopleSelectionActivity target = this.target;
    // A second call throws, so the listener removal below never runs against fields that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clAllSelected = null;
    target.cbAllSelected = null;
    target.tvAllSelected = null;
    target.tvFinish = null;
    target.rvSelectedList = null;
    target.tvSelectDeleteNum = null;

    clAllSelectedView.setOnClickListener(null);
    clAllSelectedView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
