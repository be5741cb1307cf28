/*
 * Connects EmojiStoreMyFragment to its inflated layout. The constructor looks up each required
 * view by id, casts it to the field's type and assigns it to the fragment, and it wires debounced
 * clicks on two of those views to jumpToStore and clearSearch. unbind reverses this by nulling
 * every bound field and detaching both click listeners, and it may run only once per binding.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

public class EmojiStoreMyFragment_ViewBinding implements Unbinder {
  private EmojiStoreMyFragment target;

  /**
   * Kept so unbind can remove the listeners from the exact views they were attached to.
   */
  private View jumpStoreBtnClickView;
  private View ivSearchDelClickView;

  @UiThread
  public EmojiStoreMyFragment_ViewBinding(final EmojiStoreMyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description when the id is missing from
    // the layout or has the wrong type.
    target.rvUpcomingTask = Utils.findRequiredViewAsType(source, R.id.rv_upcoming, "field 'rvUpcomingTask'", SlideRecyclerView.class);
    target.srlFgUpTask = Utils.findRequiredViewAsType(source, R.id.srlFgUpComing, "field 'srlFgUpTask'", SmartRefreshLayout.class);
    target.bannerIv = Utils.findRequiredViewAsType(source, R.id.banner_iv, "field 'bannerIv'", ImageView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    target.emptyLl = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLl'", LinearLayout.class);
    // The description names both the field and the click method, since one lookup serves both the
    // field and the click handler.
    view = Utils.findRequiredView(source, R.id.jump_store_btn, "field 'jumpStoreBtn' and method 'jumpToStore'");
    target.jumpStoreBtn = Utils.castView(view, R.id.jump_store_btn, "field 'jumpStoreBtn'", Button.class);
    jumpStoreBtnClickView = view;
    // The debouncing listener drops a repeat click that arrives before the first one's dispatch
    // has finished, so a double tap does not open the store twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToStore(p0);
      }
    });
    target.searchRootLayout = Utils.findRequiredViewAsType(source, R.id.search_root_layout, "field 'searchRootLayout'", FrameLayout.class);
    target.searchLl = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLl'", LinearLayout.class);
    target.searchRecyView = Utils.findRequiredViewAsType(source, R.id.search_recyview, "field 'searchRecyView'", SlideRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_search_del, "field 'ivSearchDel' and method 'clearSearch'");
    target.ivSearchDel = Utils.castView(view, R.id.iv_search_del, "field 'ivSearchDel'", ImageView.class);
    ivSearchDelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiStoreMyFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUpcomingTask = null;
    target.srlFgUpTask = null;
    target.bannerIv = null;
    target.searchEdit = null;
    target.emptyLl = null;
    target.jumpStoreBtn = null;
    target.searchRootLayout = null;
    target.searchLl = null;
    target.searchRecyView = null;
    target.ivSearchDel = null;

    // Detaching the listeners stops them from keeping a reference to the fragment after it is
    // unbound.
    jumpStoreBtnClickView.setOnClickListener(null);
    jumpStoreBtnClickView = null;
    ivSearchDelClickView.setOnClickListener(null);
    ivSearchDelClickView = null;
  }
}
