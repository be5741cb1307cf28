/*
 * SoftEmbedAppSettingActivity_ViewBinding binds SoftEmbedAppSettingActivity's views with
 * ButterKnife. The constructor stores the title and name text views in the activity's fields and
 * routes clicks on two more views to onClicks. unbind clears all of this.
 */
package zenmeto.cn.xiaohui.softembed;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvalor.xhbase.R;

public class SoftEmbedAppSettingActivity_ViewBinding implements Unbinder {
    private SoftEmbedAppSettingActivity target;

    private View view7f090dfe;

    private View view7f090b8d;

    @UiThread
    public SoftEmbedAppSettingActivity_ViewBinding(SoftEmbedAppSettingActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must be set before
        // this runs, because a required view that is missing throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SoftEmbedAppSettingActivity_ViewBinding(SoftEmbedAppSettingActivity target, View source) {

        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // Both clickable views are looked up by their numeric id and call the same onClicks, which
        // must tell them apart by the view it is passed.
        view = Utils.findRequiredView(source, 2131299838, "method 'onClicks'");
        view7f090dfe = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so onClicks runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, 2131299213, "method 'onClicks'");
        view7f090b8d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SoftEmbedAppSettingActivity target = this.target;
        // A second unbind throws. target is cleared first so any later call fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvName = null;

        // The listeners are removed so the views no longer reach the activity through the bound
        // target.
        view7f090dfe.setOnClickListener(null);
        view7f090dfe = null;
        view7f090b8d.setOnClickListener(null);
        view7f090b8d = null;
    }
}
