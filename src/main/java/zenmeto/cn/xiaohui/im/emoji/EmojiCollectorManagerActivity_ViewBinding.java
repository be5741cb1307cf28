/*
 * Binds the activity's back button, title, swipeable recycler view, tip banner with its text and
 * close icon, and the sub action icon. It sends debounced clicks on back, tip close and the sub
 * action icon to ClickBackIv, OnTipIvClick and rightClick. unbind clears the bound fields and
 * removes the three listeners; it may be called only once, and a second call throws.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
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

import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

public class EmojiCollectorManagerActivity_ViewBinding implements Unbinder {
  private EmojiCollectorManagerActivity target;

  /**
   * The three stored views are the ones given click listeners. They are kept so that unbind can
   * remove those listeners.
   */
  private View view7f0907e4;

  private View view7f090dcb;

  private View view7f09062d;

  @UiThread
  public EmojiCollectorManagerActivity_ViewBinding(EmojiCollectorManagerActivity target) {
    // Uses the window's decor view as the root, so each id is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiCollectorManagerActivity_ViewBinding(final EmojiCollectorManagerActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so a layout lacking any of these
    // views fails during binding.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'llBackLayout' and method 'ClickBackIv'");
    target.llBackLayout = Utils.castView(view, R.id.llBack, "field 'llBackLayout'", LinearLayout.class);
    view7f0907e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBackIv(p0);
      }
    });
    target.titleTxView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'titleTxView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_upcoming, "field 'recyclerView'", SlideRecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tip_layout, "field 'tipLayout'", RelativeLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tip_textView, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tip_close, "field 'tipIv' and method 'OnTipIvClick'");
    target.tipIv = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tip_close, "field 'tipIv'", ImageView.class);
    view7f090dcb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnTipIvClick(p0);
      }
    });
    // This id comes from a different R class than the others, but the lookup still searches the
    // same source view.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.ivSubAction, "field 'ivSubAction' and method 'rightClick'");
    target.ivSubAction = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.ivSubAction, "field 'ivSubAction'", ImageView.class);
    view7f09062d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiCollectorManagerActivity target = this.target;
    // Nulling target right after this check makes any second unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBackLayout = null;
    target.titleTxView = null;
    target.recyclerView = null;
    target.tipLayout = null;
    target.textView = null;
    target.tipIv = null;
    target.ivSubAction = null;

    view7f0907e4.setOnClickListener(null);
    view7f0907e4 = null;
    view7f090dcb.setOnClickListener(null);
    view7f090dcb = null;
    view7f09062d.setOnClickListener(null);
    view7f09062d = null;
  }
}
