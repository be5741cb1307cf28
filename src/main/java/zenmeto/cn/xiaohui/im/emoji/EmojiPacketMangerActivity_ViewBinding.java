/*
 * Links EmojiPacketMangerActivity's back area, title, tab bar and pager fields to views found
 * under a root view and routes back clicks to ClickBackIv; unbind clears them again.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.widget.NoScrollViewPager;

public class EmojiPacketMangerActivity_ViewBinding implements Unbinder {
  private EmojiPacketMangerActivity target;

  private View llBackView;

  @UiThread
  public EmojiPacketMangerActivity_ViewBinding(EmojiPacketMangerActivity target) {
    // With only the activity, the lookup starts from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiPacketMangerActivity_ViewBinding(final EmojiPacketMangerActivity target,
      View source) {
    this.target = target;

    View view;
    // Fails if the layout has no llBack view; the view is also kept in llBackView so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'llBackLayout' and method 'ClickBackIv'");
    target.llBackLayout = Utils.castView(view, R.id.llBack, "field 'llBackLayout'", LinearLayout.class);
    llBackView = view;
    // The debouncing listener drops a repeated click posted before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBackIv(p0);
      }
    });
    target.titleTxView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'titleTxView'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.viewpager, "field 'viewPager'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiPacketMangerActivity target = this.target;
    // Calling unbind a second time throws, since target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBackLayout = null;
    target.titleTxView = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Clearing the listener drops the handler's reference to the activity.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
