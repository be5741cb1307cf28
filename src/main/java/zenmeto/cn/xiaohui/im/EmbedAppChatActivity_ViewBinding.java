/*
 * Connects EmbedAppChatActivity's annotated fields and click handler to views in its layout. It
 * runs on top of the base chat activity's bindings. unbind undoes every step so the activity stops
 * holding views and listeners.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmbedAppChatActivity_ViewBinding extends AbstractChatActivity_ViewBinding {
  private EmbedAppChatActivity target;

  /**
   * The show_custom_msg_view instance is kept so unbind can detach its listener.
   */
  private View view7f090cc7;

  @UiThread
  public EmbedAppChatActivity_ViewBinding(EmbedAppChatActivity target) {
    // Uses the window's decor view as the root for finding the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmbedAppChatActivity_ViewBinding(final EmbedAppChatActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.liToTargetInfo = Utils.findRequiredViewAsType(source, R.id.li_setting, "field 'liToTargetInfo'", LinearLayout.class);
    target.llChatContainer = Utils.findRequiredViewAsType(source, R.id.ll_chat_container, "field 'llChatContainer'", LinearLayout.class);
    // A missing view fails right away with a message naming the method it was meant for.
    view = Utils.findRequiredView(source, R.id.show_custom_msg_view, "method 'onClicks'");
    view7f090cc7 = view;
    // DebouncingOnClickListener drops taps that come in quick succession, then forwards to
    // onClicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EmbedAppChatActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liToTargetInfo = null;
    target.llChatContainer = null;

    view7f090cc7.setOnClickListener(null);
    view7f090cc7 = null;

    // Subclass bindings are cleared first, then the base class clears its own.
    super.unbind();
  }
}
