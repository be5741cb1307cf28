/*
 * Binds the fragment's tip banner, its text, the close icon and the recycler view from the given
 * root view, and sends debounced clicks on the close icon to the fragment's OnTipIvClick. unbind
 * reverses this: it clears the fragment's view fields and removes the click listener. A second
 * call to unbind throws.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmojiCollectorFragment_ViewBinding implements Unbinder {
  private EmojiCollectorFragment target;

  /**
   * Kept only so that unbind can remove the click listener set on the close icon.
   */
  private View view7f090dcb;

  @UiThread
  public EmojiCollectorFragment_ViewBinding(final EmojiCollectorFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the id is missing from source or the view has another type,
    // so a layout without these views fails here instead of later.
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", RelativeLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tip_textView, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tip_close, "field 'tipIv' and method 'OnTipIvClick'");
    target.tipIv = Utils.castView(view, R.id.tip_close, "field 'tipIv'", ImageView.class);
    view7f090dcb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnTipIvClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiCollectorFragment target = this.target;
    // The target is nulled right after this check, which makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipLayout = null;
    target.textView = null;
    target.tipIv = null;
    target.recyclerView = null;

    view7f090dcb.setOnClickListener(null);
    view7f090dcb = null;
  }
}
