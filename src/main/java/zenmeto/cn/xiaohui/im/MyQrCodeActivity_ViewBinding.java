/*
 * Binds MyQrCodeActivity's avatar image to its ivUserAvatar field and clears that field on unbind.
 * With no parent binding, this class does all of the activity's unbinding itself.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class MyQrCodeActivity_ViewBinding implements Unbinder {
    private MyQrCodeActivity target;

    @UiThread
    public MyQrCodeActivity_ViewBinding(MyQrCodeActivity target) {
        // Searches from the window's decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyQrCodeActivity_ViewBinding(MyQrCodeActivity target, View source) {

        this.target = target;

        // Throws if the layout has no user_avatar ImageView.
        target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'ivUserAvatar'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyQrCodeActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivUserAvatar = null;
    }
}
