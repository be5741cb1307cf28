/*
 * Connects SearchVideoRecordFragment's annotated view fields to views found by ID in the inflated
 * layout, and nulls them on unbind so the fragment stops holding the views.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ViewPagerFixed;

public class SearchVideoRecordFragment_ViewBinding implements Unbinder {
    private SearchVideoRecordFragment target;

    @UiThread
    public SearchVideoRecordFragment_ViewBinding(SearchVideoRecordFragment target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws when the ID is missing or the view has
        // another type. The quoted field text is used in that error message.
        target.rvSearchImg = Utils.findRequiredViewAsType(source, R.id.rv_search_img, "field 'rvSearchImg'", RecyclerView.class);
        target.search_root = Utils.findRequiredViewAsType(source, R.id.search_root, "field 'search_root'", LinearLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'emptyView'", LinearLayout.class);
        target.chatImageView = Utils.findRequiredViewAsType(source, R.id.chat_img, "field 'chatImageView'", ViewPagerFixed.class);
        target.chatImgContainer = Utils.findRequiredViewAsType(source, R.id.chat_img_container, "field 'chatImgContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchVideoRecordFragment target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvSearchImg = null;
        target.search_root = null;
        target.emptyView = null;
        target.chatImageView = null;
        target.chatImgContainer = null;
    }
}
