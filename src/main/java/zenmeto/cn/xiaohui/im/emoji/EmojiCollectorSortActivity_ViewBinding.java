/*
 * Connects EmojiCollectorSortActivity's annotated fields and click methods to views found under a
 * root view, and undoes that on unbind. The back row, delete button and sort button each get a
 * debouncing click listener that forwards to ClickBackIv, ClickDelBtn or ClickSortBtn. Those three
 * views are kept here so unbind can detach their listeners. The back row and title ids come from
 * the me.jessyan.art R class and the rest from the app's own R, matching the activity's
 * annotations.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

public class EmojiCollectorSortActivity_ViewBinding implements Unbinder {
  private EmojiCollectorSortActivity target;

  private View llBackView;

  private View delBtnView;

  private View sortBtnView;

  @UiThread
  public EmojiCollectorSortActivity_ViewBinding(EmojiCollectorSortActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set; onCreate
    // calls setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiCollectorSortActivity_ViewBinding(final EmojiCollectorSortActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing; the description names the field and method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'llBackLayout' and method 'ClickBackIv'");
    target.llBackLayout = Utils.castView(view, R.id.llBack, "field 'llBackLayout'", LinearLayout.class);
    llBackView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so one tap
    // triggers one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBackIv(p0);
      }
    });
    target.titleTxView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'titleTxView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_upcoming, "field 'recyclerView'", SlideRecyclerView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.del_btn, "field 'delBtn' and method 'ClickDelBtn'");
    target.delBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.del_btn, "field 'delBtn'", Button.class);
    delBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickDelBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.sort_btn, "field 'sortBtn' and method 'ClickSortBtn'");
    target.sortBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.sort_btn, "field 'sortBtn'", Button.class);
    sortBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickSortBtn(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiCollectorSortActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBackLayout = null;
    target.titleTxView = null;
    target.recyclerView = null;
    target.bottomLayout = null;
    target.delBtn = null;
    target.sortBtn = null;

    // Detaching the listeners drops their references to the activity.
    llBackView.setOnClickListener(null);
    llBackView = null;
    delBtnView.setOnClickListener(null);
    delBtnView = null;
    sortBtnView.setOnClickListener(null);
    sortBtnView = null;
  }
}
