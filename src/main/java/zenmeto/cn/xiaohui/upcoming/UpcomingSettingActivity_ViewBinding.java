/*
 * Looks up the views of UpcomingSettingActivity by id and stores them in its fields, and routes
 * taps on the back arrow, the add-tag icon and the save text to its single onClicks, which tells
 * them apart by the view. All lookups run when the binding is built, so the layout must already be
 * inflated; unbind nulls every field it filled and drops the three click listeners, and may run
 * only once.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class UpcomingSettingActivity_ViewBinding implements Unbinder {
    private UpcomingSettingActivity target;

    private View ivLeftView;

    private View ivAddTagView;

    private View tvSaveView;

    @UiThread
    public UpcomingSettingActivity_ViewBinding(UpcomingSettingActivity target) {
        // With only the activity given, the window's decor view is searched, so this must run
        // after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpcomingSettingActivity_ViewBinding(UpcomingSettingActivity target, View source) {

        this.target = target;

        View view;
        // Each findRequiredViewAsType throws, quoting the field description, if the id is missing
        // or the view is not of the given class.
        target.llToolbarRightgo = Utils.findRequiredViewAsType(source, R.id.toolbar_rightgo, "field 'llToolbarRightgo'", LinearLayout.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvRight'", TextView.class);
        target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tvLeft, "field 'tvLeft'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onClicks'");
        target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
        ivLeftView = view;
        // The debouncing listener drops a tap that arrives before an earlier debounced tap has
        // been handled, so a fast double tap on back or save runs onClicks once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.conTitle, "field 'tvTitle'", TextView.class);
        target.llToobar = Utils.findRequiredViewAsType(source, R.id.ll_toobar, "field 'llToobar'", LinearLayout.class);
        target.swcNotify = Utils.findRequiredViewAsType(source, R.id.swc_notify, "field 'swcNotify'", SwitchCompat.class);
        target.rvChatlet = Utils.findRequiredViewAsType(source, R.id.rv_chatlet, "field 'rvChatlet'", RecyclerView.class);
        target.rvLable = Utils.findRequiredViewAsType(source, R.id.rv_lable, "field 'rvLable'", RecyclerView.class);
        target.tvNochatlet = Utils.findRequiredViewAsType(source, R.id.tv_nochatlet, "field 'tvNochatlet'", TextView.class);
        // The add-tag icon and the save text are bound only for clicks and have no activity field,
        // which is why unbind clears just their listeners and no target field.
        view = Utils.findRequiredView(source, R.id.iv_add_tag, "method 'onClicks'");
        ivAddTagView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClicks'");
        tvSaveView = view;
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
        UpcomingSettingActivity target = this.target;
        // target is cleared before anything else, so a second unbind fails here instead of working
        // on nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llToolbarRightgo = null;
        target.tvRight = null;
        target.tvLeft = null;
        target.ivLeft = null;
        target.tvTitle = null;
        target.llToobar = null;
        target.swcNotify = null;
        target.rvChatlet = null;
        target.rvLable = null;
        target.tvNochatlet = null;

        ivLeftView.setOnClickListener(null);
        ivLeftView = null;
        ivAddTagView.setOnClickListener(null);
        ivAddTagView = null;
        tvSaveView.setOnClickListener(null);
        tvSaveView = null;
    }
}
