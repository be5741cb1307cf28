/*
 * Binds MailMultipleCtrActivity: the recycler, delete panel, setting text and title are looked up,
 * and five views (setting, back, move, delete, star) send their clicks to the single
 * onClick(View), which must tell them apart by view id. unbind clears the four fields, then
 * detaches and drops the five click views.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;

public class MailMultipleCtrActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    private MailMultipleCtrActivity target;

    private View toolbarSettingView;

    private View toolbarBackView;

    private View ivMoveView;

    private View ivDelView;

    private View ivStarView;

    @UiThread
    public MailMultipleCtrActivity_ViewBinding(MailMultipleCtrActivity target) {
        // The single-argument form searches the activity's entire window content, so it must run
        // after the layout is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MailMultipleCtrActivity_ViewBinding(MailMultipleCtrActivity target, View source) {

        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mFlDel = Utils.findRequiredViewAsType(source, R.id.fl_del, "field 'mFlDel'", FrameLayout.class);
        // The setting text is both a field and a click source, so it is found once and cast, while
        // back, move, delete and star are kept only as click sources.
        view = Utils.findRequiredView(source, R.id.toolbar_setting, "field 'toolbarSetting' and method 'onClick'");
        target.toolbarSetting = Utils.castView(view, R.id.toolbar_setting, "field 'toolbarSetting'", TextView.class);
        toolbarSettingView = view;
        // All five listeners share ButterKnife's debounce, so taps on two of these buttons in
        // quick succession run only the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClick'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_move, "method 'onClick'");
        ivMoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_del, "method 'onClick'");
        ivDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_star, "method 'onClick'");
        ivStarView = view;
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
        MailMultipleCtrActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled first so the activity holds no views after this; the listener removals
        // below cut the reference back from the views.
        target.mRecyclerView = null;
        target.mFlDel = null;
        target.toolbarSetting = null;
        target.tvTitle = null;

        // Each listener captures target, so it must be cleared even though this.target is already
        // null.
        toolbarSettingView.setOnClickListener(null);
        toolbarSettingView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        ivMoveView.setOnClickListener(null);
        ivMoveView = null;
        ivDelView.setOnClickListener(null);
        ivDelView = null;
        ivStarView.setOnClickListener(null);
        ivStarView = null;
    }
}
