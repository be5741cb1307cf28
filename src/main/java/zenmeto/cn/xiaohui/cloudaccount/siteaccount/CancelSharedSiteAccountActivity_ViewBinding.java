/*
 * Binds the select-all check box and the empty-data view of CancelSharedSiteAccountActivity for
 * ButterKnife. The constructor looks them up under the given root view, which by default is the
 * activity's decor view. unbind clears both fields.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CancelSharedSiteAccountActivity_ViewBinding implements Unbinder {

    private CancelSharedSiteAccountActivity target;

    @UiThread
    public CancelSharedSiteAccountActivity_ViewBinding(CancelSharedSiteAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CancelSharedSiteAccountActivity_ViewBinding( CancelSharedSiteAccountActivity target, View source ){
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted field name is used in that error.
        target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
        target.llNotDataView = Utils.findRequiredViewAsType(source, R.id.ll_not_data_view, "field 'llNotDataView'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CancelSharedSiteAccountActivity target = this.target;
        // A second unbind throws, because target is set to null before the fields are released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbCheck = null;
        target.llNotDataView = null;
    }
}
