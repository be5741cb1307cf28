/*
 * Binds the settings screen's two text views into the activity's fields and sends clicks on the
 * toolbar back button and the two list rows to the activity's onClicks. The click views are kept
 * here so that unbind can detach them. unbind reverses the binding once, clearing the fields and
 * the listeners.
 */
package zenmeto.cn.xiaohui.embed;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmbedAppSettingActivity_ViewBinding implements Unbinder {
    private EmbedAppSettingActivity target;

    /**
     * Kept only so that unbind can remove its listener; the other two view fields below serve the
     * same purpose.
     */
    private View toolbarBackView;

    private View liRdp2desktopView;

    private View liUnbindEmbedDesktopView;

    @UiThread
    public EmbedAppSettingActivity_ViewBinding(EmbedAppSettingActivity target) {
        // The window's decor view is the search root, so the ids are looked up across the whole
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EmbedAppSettingActivity_ViewBinding(EmbedAppSettingActivity target, View source) {

        this.target = target;

        View view;
        // findRequiredViewAsType fails if the id is absent or the view is not a TextView, with the
        // quoted field description in its message.
        target.tvAppName = Utils.findRequiredViewAsType(source, R.id.embed_app_account_title, "field 'tvAppName'", TextView.class);
        target.tvAppAccount = Utils.findRequiredViewAsType(source, R.id.embed_app_account, "field 'tvAppAccount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClicks'");
        toolbarBackView = view;
        // All three listeners hand the clicked view to the same onClicks, so onClicks must tell
        // them apart by the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.li_rdp2desktop, "method 'onClicks'");
        liRdp2desktopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.li_unbind_embed_desktop, "method 'onClicks'");
        liUnbindEmbedDesktopView = view;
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
        EmbedAppSettingActivity target = this.target;
        // A second unbind call throws, because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAppName = null;
        target.tvAppAccount = null;

        // The anonymous listeners hold the activity, so removing them stops the views from keeping
        // it reachable.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        liRdp2desktopView.setOnClickListener(null);
        liRdp2desktopView = null;
        liUnbindEmbedDesktopView.setOnClickListener(null);
        liUnbindEmbedDesktopView = null;
    }
}
