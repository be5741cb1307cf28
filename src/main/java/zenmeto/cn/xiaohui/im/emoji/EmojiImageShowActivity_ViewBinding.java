/*
 * Binds EmojiImageShowActivity's image field and its cancel and confirm click methods to views
 * under a root view, and reverses this on unbind. The image view is optional, so a layout without
 * it leaves imageView null instead of failing. The cancel and confirm views are required, and they
 * are kept only so their debouncing listeners can be attached and later removed.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public final class EmojiImageShowActivity_ViewBinding implements Unbinder {
  private EmojiImageShowActivity target;

  private View cancelView;

  private View sureView;

  @UiThread
  public EmojiImageShowActivity_ViewBinding(EmojiImageShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiImageShowActivity_ViewBinding(final EmojiImageShowActivity target, View source) {
    this.target = target;

    View view;
    // The optional lookup returns null when the id is absent, so the activity must allow a null
    // imageView.
    target.imageView = Utils.findOptionalViewAsType(source, R.id.iv, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'clickCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_true_btn, "method 'clickSure'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSure(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EmojiImageShowActivity target = this.target;
    // Clearing the target first makes a second unbind throw instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
