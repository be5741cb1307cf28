/*
 * Butter Knife binding for ImageForwardDialog: the constructor looks up the dialog's three
 * TextViews in source and stores them in its fields, and unbind clears them again; a second unbind
 * throws.
 */
package zenmeto.cn.xiaohui.widget;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvalor.xhbase.R;

public class ImageForwardDialog_ViewBinding implements Unbinder {
    private ImageForwardDialog target;

    @UiThread
    public ImageForwardDialog_ViewBinding(ImageForwardDialog target, View source) {

        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in the message; tv_cancel is read from the base library's R, the other
        // two ids from the app's.
        target.tvSave = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_save, "field 'tvSave'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_message, "field 'tvMessage'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageForwardDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSave = null;
        target.tvCancel = null;
        target.tvMessage = null;
    }
}
