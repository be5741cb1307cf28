/*
 * Binds NoticeShareMailActivity: four views send clicks to onViewClicked(View), and two of them,
 * toolbar_settingimg and toolbar_sure, are also stored on the activity. unbind nulls those two
 * fields and detaches all four listeners.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;

public class NoticeShareMailActivity_ViewBinding implements Unbinder {
    private NoticeShareMailActivity target;

    private View toolbarSettingimgView;

    private View toolbarSureView;

    private View toolbarBackView;

    private View btnOkView;

    @UiThread
    public NoticeShareMailActivity_ViewBinding(NoticeShareMailActivity target) {
        // Searches the whole window content, so the layout must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NoticeShareMailActivity_ViewBinding(NoticeShareMailActivity target, View source) {

        this.target = target;

        View view;
        // Lookups and casts throw with the quoted description, naming the field and method, if the
        // layout lacks the id or holds another view type.
        view = Utils.findRequiredView(source, R.id.toolbar_settingimg, "field 'toolbarSettingimg' and method 'onViewClicked'");
        target.toolbarSettingimg = Utils.castView(view, R.id.toolbar_settingimg, "field 'toolbarSettingimg'", ImageView.class);
        toolbarSettingimgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_sure, "field 'toolbarSure' and method 'onViewClicked'");
        target.toolbarSure = Utils.castView(view, R.id.toolbar_sure, "field 'toolbarSure'", TextView.class);
        toolbarSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Back and btn_ok have no field on the activity; only these kept references let unbind
        // detach them.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onViewClicked'");
        btnOkView = view;
        // All four route to one handler, so onViewClicked tells them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NoticeShareMailActivity target = this.target;
        // Guards against unbinding twice, which would otherwise hit the already-nulled click
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarSettingimg = null;
        target.toolbarSure = null;

        // Removing each listener ends the view-to-activity reference that the anonymous listener
        // holds through target.
        toolbarSettingimgView.setOnClickListener(null);
        toolbarSettingimgView = null;
        toolbarSureView.setOnClickListener(null);
        toolbarSureView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        btnOkView.setOnClickListener(null);
        btnOkView = null;
    }
}
