/*
 * Assigns each annotated view field of EmojiStoreFragment from the inflated layout and routes
 * clicks on the search-clear icon to clearSearch; unbind nulls those same fields and detaches the
 * click listener.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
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

public class EmojiStoreFragment_ViewBinding implements Unbinder {
    private EmojiStoreFragment target;

    private View ivSearchDelView;

    @UiThread
    public EmojiStoreFragment_ViewBinding(final EmojiStoreFragment target, View source) {
        this.target = target;

        target.rvUpcomingTask = Utils.findRequiredViewAsType(source, R.id.rv_upcoming, "field 'rvUpcomingTask'", SlideRecyclerView.class);
        target.srlFgUpTask = Utils.findRequiredViewAsType(source, R.id.srlFgUpComing, "field 'srlFgUpTask'", SmartRefreshLayout.class);
        target.bannerIv = Utils.findRequiredViewAsType(source, R.id.banner_iv, "field 'bannerIv'", ImageView.class);
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
        target.emptyLl = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLl'", LinearLayout.class);
        target.searchRootLayout = Utils.findRequiredViewAsType(source, R.id.search_root_layout, "field 'searchRootLayout'", FrameLayout.class);
        target.searchLl = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLl'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_search_del, "field 'ivSearchDel' and method 'clearSearch'");
        target.ivSearchDel = Utils.castView(view, R.id.iv_search_del, "field 'ivSearchDel'", ImageView.class);
        // The clear icon is kept in its own field so that unbind can still remove its listener
        // after the target's fields are nulled.
        ivSearchDelView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a rapid
        // double tap calls clearSearch once.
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
        EmojiStoreFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvUpcomingTask = null;
        target.srlFgUpTask = null;
        target.bannerIv = null;
        target.searchEdit = null;
        target.emptyLl = null;
        target.searchRootLayout = null;
        target.searchLl = null;
        target.ivSearchDel = null;

        // Removing the listener drops the anonymous class's reference to the fragment.
        ivSearchDelView.setOnClickListener(null);
        ivSearchDelView = null;
    }
}
