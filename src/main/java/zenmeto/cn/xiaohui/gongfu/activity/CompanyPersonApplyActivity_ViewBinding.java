/*
 * Connects the activity's annotated fields and click handlers to its layout. The constructor finds
 * each view by id, stores it in the matching activity field, and installs debounced click
 * listeners that forward to sureJoinBtn, onSwitchClick and back. unbind undoes this by clearing
 * those fields and detaching the listeners, and it can run only once per binding.
 */
package zenmeto.cn.xiaohui.gongfu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

public class CompanyPersonApplyActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the bindings have already been
     * released.
     */
    private CompanyPersonApplyActivity target;

    /**
     * Views that received click listeners, kept so that unbind can remove those listeners again.
     */
    private View view2131299632;
    private View view2131299668;
    private View view2131298276;

    @UiThread
    public CompanyPersonApplyActivity_ViewBinding(CompanyPersonApplyActivity target) {
        // Uses the window's decor view as the search root, so views anywhere in the activity's
        // content can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CompanyPersonApplyActivity_ViewBinding(CompanyPersonApplyActivity target, View source) {
        this.target = target;

        // A required lookup fails with an error that names the given field or method when the id
        // is absent or the view has another type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        // The join button is found once and used twice: it is stored in a field and also given the
        // click handler.
        View view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.sure_join_btn, "field 'sureJoinBtn' and method 'sureJoinBtn'");
        target.sureJoinBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.sure_join_btn, "field 'sureJoinBtn'", TextView.class);
        view2131299632 = view;
        // The debounced listener ignores rapid repeated clicks, so a quick double tap calls
        // sureJoinBtn once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sureJoinBtn(p0);
            }
        });
        target.noPermissionTv = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.no_permission_tv, "field 'noPermissionTv'", TextView.class);
        target.noPermissionLl = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.no_permission_ll, "field 'noPermissionLl'", LinearLayout.class);
        target.hasPermissionLl = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.has_permisson_ll, "field 'hasPermissionLl'", LinearLayout.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
        target.noPermissionIv = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.no_permission_iv, "field 'noPermissionIv'", ImageView.class);
        target.srlFgUpTask = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.srlFgUpComing, "field 'srlFgUpTask'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.recycler, "field 'recyclerView'", SlideRecyclerView.class);
        target.tvSwitchHint = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tvApplySwitchHint, "field 'tvSwitchHint'", TextView.class);
        // A Switch toggles its own checked state before its click listener runs, so onSwitchClick
        // sees the new value.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.switch_btn, "field 'switchBtn' and method 'onSwitchClick'");
        target.switchBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.switch_btn, "field 'switchBtn'", Switch.class);
        view2131299668 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchClick(p0);
            }
        });
        // The back row is bound only for its click; no activity field holds it.
        view = Utils.findRequiredView(source, R.id.llBack, "method 'back'");
        view2131298276 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CompanyPersonApplyActivity target = this.target;
        // A second unbind call throws instead of clearing everything twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.sureJoinBtn = null;
        target.noPermissionTv = null;
        target.noPermissionLl = null;
        target.hasPermissionLl = null;
        target.emptyLayout = null;
        target.noPermissionIv = null;
        target.srlFgUpTask = null;
        target.recyclerView = null;
        target.tvSwitchHint = null;
        target.switchBtn = null;

        // Each listener is removed before its view reference is dropped.
        view2131299632.setOnClickListener(null);
        view2131299632 = null;
        view2131299668.setOnClickListener(null);
        view2131299668 = null;
        view2131298276.setOnClickListener(null);
        view2131298276 = null;
    }
}
