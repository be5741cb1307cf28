/*
 * Links EmojiPacketDetailActivity's annotated view fields to views found under a root view and
 * routes clicks on the back area to ClickBackIv. unbind reverses every link.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.videomeeting.base.view.ImageViewCricle;

public class EmojiPacketDetailActivity_ViewBinding implements Unbinder {
  private EmojiPacketDetailActivity target;

  private View llBackView;

  @UiThread
  public EmojiPacketDetailActivity_ViewBinding(EmojiPacketDetailActivity target) {
    // With only an activity, the lookup starts from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiPacketDetailActivity_ViewBinding(final EmojiPacketDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // The back area is looked up once, stored in the field and also kept in llBackView so unbind
    // can detach its listener.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'llBackLayout' and method 'ClickBackIv'");
    // The llBack, toolbarContainer and tvTitle IDs come from the imported library R class; the
    // rest use the app's R class.
    target.llBackLayout = Utils.castView(view, R.id.llBack, "field 'llBackLayout'", LinearLayout.class);
    llBackView = view;
    // ButterKnife's debouncing listener drops a second click posted before the first is handled,
    // so finish is not called twice in a burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBackIv(p0);
      }
    });
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", FrameLayout.class);
    target.titleTxView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'titleTxView'", TextView.class);
    target.emojiTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.emoji_title, "field 'emojiTitle'", TextView.class);
    target.emojiStateBtn = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.emoji_state_btn, "field 'emojiStateBtn'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.progess, "field 'progressBar'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.emojiPacketIv = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.emoji_packet_iv, "field 'emojiPacketIv'", ImageViewCricle.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiPacketDetailActivity target = this.target;
    // A second unbind call fails here because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBackLayout = null;
    target.toolbarContainer = null;
    target.titleTxView = null;
    target.emojiTitle = null;
    target.emojiStateBtn = null;
    target.progressBar = null;
    target.recyclerView = null;
    target.emojiPacketIv = null;

    // Detaching the listener drops its reference to the activity held by the anonymous click
    // handler.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
