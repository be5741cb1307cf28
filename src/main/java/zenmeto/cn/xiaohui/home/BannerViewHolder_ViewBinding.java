/*
 * Binds the views of a home banner row to the fields of a BannerViewHolder, in the generated
 * ButterKnife way. The constructor looks up each view in the row's root by its id and assigns it
 * to the holder. unbind hands the holder back by clearing those fields, and it may run only once
 * per binding.
 */
package zenmeto.cn.xiaohui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;
import zenmeto.cn.xiaohui.R;

public class BannerViewHolder_ViewBinding implements Unbinder {
    private BannerViewHolder target;

    @UiThread
    public BannerViewHolder_ViewBinding(BannerViewHolder target, View source) {

        this.target = target;

        // findRequiredViewAsType throws when the row has no view with this id or the view has
        // another type; the quoted field name goes into that error's message.
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.iconTxt = Utils.findRequiredViewAsType(source, R.id.info_icon_txt, "field 'iconTxt'", TextView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", BGABanner.class);
        target.unReadcount = Utils.findRequiredViewAsType(source, R.id.unread_count_text, "field 'unReadcount'", TextView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BannerViewHolder target = this.target;
        // A second unbind finds target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so even an exception in clearing
        // leaves the binding spent.
        this.target = null;

        target.icon = null;
        target.iconTxt = null;
        target.container = null;
        target.unReadcount = null;
        target.line = null;
    }
}
