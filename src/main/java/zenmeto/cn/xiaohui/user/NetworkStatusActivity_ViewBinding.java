/*
 * Connects NetworkStatusActivity to its layout: the constructor looks up each view by id, stores
 * it in the activity's fields and routes toolbar back taps to the activity's onClick. unbind
 * reverses this by clearing those fields and detaching the click listener, and a second call
 * throws. The one-argument constructor searches the window's decor view.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class NetworkStatusActivity_ViewBinding implements Unbinder {
    private NetworkStatusActivity target;

    private View toolbarBackView;

    @UiThread
    public NetworkStatusActivity_ViewBinding(NetworkStatusActivity target) {
        // The window's decor view is the root searched for every id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NetworkStatusActivity_ViewBinding(final NetworkStatusActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, naming the field
        // in the message.
        target.llNetStatusContainer = Utils.findRequiredViewAsType(source, R.id.llNetStatusContainer, "field 'llNetStatusContainer'", LinearLayout.class);
        target.vStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'vStatus'", TextView.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
        target.vAdvice = Utils.findRequiredViewAsType(source, R.id.advice, "field 'vAdvice'", TextView.class);
        target.vUploadVal = Utils.findRequiredViewAsType(source, R.id.upload_val, "field 'vUploadVal'", TextView.class);
        target.vUploadUnit = Utils.findRequiredViewAsType(source, R.id.upload_unit, "field 'vUploadUnit'", TextView.class);
        target.vDownloadVal = Utils.findRequiredViewAsType(source, R.id.download_val, "field 'vDownloadVal'", TextView.class);
        target.vDownloadUnit = Utils.findRequiredViewAsType(source, R.id.download_unit, "field 'vDownloadUnit'", TextView.class);
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClick'");
        toolbarBackView = view;
        // Taps go through a debouncing listener to onClick; the view is kept so unbind can detach
        // it.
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
        NetworkStatusActivity target = this.target;
        // target is cleared first, so any later unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llNetStatusContainer = null;
        target.vStatus = null;
        target.flStatus = null;
        target.vAdvice = null;
        target.vUploadVal = null;
        target.vUploadUnit = null;
        target.vDownloadVal = null;
        target.vDownloadUnit = null;

        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
