/*
 * Binds the consulter chat screen's views and click handlers on top of the shared chat binding,
 * and releases them again in unbind. The constructor looks up the header item and the chat
 * container and stores each clickable view so that its listener can be removed later. Both clicks
 * go to the activity's onClicks. unbind clears this binding's own fields before the base binding
 * clears its fields, and a second call throws.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ConsulterChatActivity_ViewBinding extends AbstractChatActivity_ViewBinding {
  private ConsulterChatActivity target;

  private View view7f0907ae;

  private View view7f090dfe;

  @UiThread
  public ConsulterChatActivity_ViewBinding(ConsulterChatActivity target) {
    // The one-argument form binds against the window's decor view, so the activity's content view
    // must already be set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsulterChatActivity_ViewBinding(ConsulterChatActivity target, View source) {
    // The base binding fills the shared chat fields first, so they are ready before this subclass
    // binds its own.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.li_toTargetInfo, "field 'liToTargetInfo' and method 'onClicks'");
    target.liToTargetInfo = Utils.castView(view, R.id.li_toTargetInfo, "field 'liToTargetInfo'", LinearLayout.class);
    // The view is kept here so that unbind can detach its listener after target's field has been
    // cleared.
    view7f0907ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.llChatContainer = Utils.findRequiredViewAsType(source, R.id.ll_chat_container, "field 'llChatContainer'", LinearLayout.class);
    // The back button's id comes from the rc module's R class, not this app's R. Only its click is
    // bound; no field of the activity holds it.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClicks'");
    view7f090dfe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConsulterChatActivity target = this.target;
    // Clearing target first makes a repeated unbind throw, instead of touching the listeners a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liToTargetInfo = null;
    target.llChatContainer = null;

    view7f0907ae.setOnClickListener(null);
    view7f0907ae = null;
    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;

    super.unbind();
  }
}
