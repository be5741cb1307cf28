/*
 * Butter Knife view binding for CropActivity. It stores the crop view and the action icon into the
 * activity's fields and sends clicks on the icon and on the back view to target.onClick through
 * debounced listeners. Ids come from two resource classes, the app's R and
 * zenmeto.cn.xiaohui.rc.R. unbind() clears the activity's fields and the listeners, and may run
 * once.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.steelkiwi.cropiwa.CropIwaView;

public class CropActivity_ViewBinding implements Unbinder {
    private CropActivity target;

    private View ivSubActionView;

    private View llBackView;

    @UiThread
    public CropActivity_ViewBinding(CropActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CropActivity_ViewBinding(CropActivity target, View source) {

        this.target = target;

        View view;
        // findRequiredViewAsType also checks that the view is a CropIwaView, failing with the
        // field description otherwise.
        target.cropView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.crop_view, "field 'cropView'", CropIwaView.class);
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.ivSubAction, "field 'ivSubAction' and method 'onClick'");
        // The same view is both stored in a field and given a click listener.
        target.ivSubAction = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.ivSubAction, "field 'ivSubAction'", ImageView.class);
        ivSubActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llBack, "method 'onClick'");
        llBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CropActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's fields as well, so the activity must not use cropView or
        // ivSubAction after unbinding.
        target.cropView = null;
        target.ivSubAction = null;

        ivSubActionView.setOnClickListener(null);
        ivSubActionView = null;
        llBackView.setOnClickListener(null);
        llBackView = null;
    }
}
