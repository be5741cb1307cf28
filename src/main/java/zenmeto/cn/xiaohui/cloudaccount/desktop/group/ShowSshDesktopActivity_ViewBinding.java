/*
 * Binds the activity's annotated view fields and click handlers to views found under a root view.
 * Each lookup requires the view to exist and have the declared type, so a layout missing one fails
 * at construction with a message naming the field. The login button, the more icon and the toolbar
 * back view route clicks to the activity's `initBind` through debouncing listeners. `unbind`
 * reverses all of this once, nulling every field and detaching the three listeners.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

public class ShowSshDesktopActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; null after `unbind`, which is how a second call is detected.
     */
    private ShowSshDesktopActivity target;
    /**
     * The three click views are kept only so `unbind` can remove their listeners.
     */
    private View loginBtnView;
    private View ivMoreView;
    private View toolbarBackView;

    @UiThread
    public ShowSshDesktopActivity_ViewBinding(ShowSshDesktopActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShowSshDesktopActivity_ViewBinding(ShowSshDesktopActivity target, View source) {
        this.target = target;
        // The toolbar and confirm ids come from the imported library resource class, while most
        // other ids name the app's resource classes in full.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.detailNormal = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_detail_normal, "field 'detailNormal'", LinearLayout.class);
        target.sshName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_name_value, "field 'sshName'", TextView.class);
        target.sshIp = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_ip_value, "field 'sshIp'", TextView.class);
        target.sshPort = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_port_value, "field 'sshPort'", TextView.class);
        target.sshUsername = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_username_value, "field 'sshUsername'", TextView.class);
        target.sshPassword = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_password_value, "field 'sshPassword'", TextView.class);
        target.detailShared = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_detail_shared, "field 'detailShared'", LinearLayout.class);
        target.sshNameShare = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_name_share_value, "field 'sshNameShare'", TextView.class);
        target.sshFrom = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_from_value, "field 'sshFrom'", TextView.class);
        target.sshValidUntil = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_valid_until_value, "field 'sshValidUntil'", TextView.class);
        target.sshRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_share_remark, "field 'sshRemark'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
        target.liHint = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_hint, "field 'liHint'", LinearLayout.class);
        target.ivHint = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_hint, "field 'ivHint'", ImageView.class);
        target.liUtil = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_util, "field 'liUtil'", LinearLayout.class);
        target.tvSecondShare = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_isSecondShare, "field 'tvSecondShare'", TextView.class);
        // This view is both a field and a click target, so it is found once, cast for the field,
        // and the same instance gets the listener.
        View view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.login_btn, "field 'btnLogin' and method 'initBind'");
        target.btnLogin = Utils.castView(view, zenmeto.cn.xiaohui.R.id.login_btn, "field 'btnLogin'", TextView.class);
        loginBtnView = view;
        // The debouncing listener filters rapid repeated clicks before calling `initBind` with the
        // clicked view, whose id selects the action there.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.initBind(p0);
            }
        });
        target.titleTxt = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.title_txt, "field 'titleTxt'", TextView.class);
        target.llbgTab = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_more, "field 'ivMore' and method 'initBind'");
        target.ivMore = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_more, "field 'ivMore'", ImageView.class);
        ivMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.initBind(p0);
            }
        });
        // The back view has no field in the activity and is bound only for its click.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'initBind'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.initBind(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowSshDesktopActivity target = this.target;
        // Calling `unbind` twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so the binding no longer refers to the activity
        // afterwards.
        this.target = null;
        target.toolbar = null;
        target.detailNormal = null;
        target.sshName = null;
        target.sshIp = null;
        target.sshPort = null;
        target.sshUsername = null;
        target.sshPassword = null;
        target.detailShared = null;
        target.sshNameShare = null;
        target.sshFrom = null;
        target.sshValidUntil = null;
        target.sshRemark = null;
        target.tvHint = null;
        target.tvConfirm = null;
        target.liHint = null;
        target.ivHint = null;
        target.liUtil = null;
        target.tvSecondShare = null;
        target.btnLogin = null;
        target.titleTxt = null;
        target.llbgTab = null;
        target.ivMore = null;

        // Removing the listeners drops the views' references to the anonymous listeners, which
        // hold the binding and through it the target.
        loginBtnView.setOnClickListener(null);
        loginBtnView = null;
        ivMoreView.setOnClickListener(null);
        ivMoreView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
