/*
 * Connects WriteMailActivity to its layout: 18 activity fields are filled, from the completionView
 * chips and the copy and dcopy rows to w_ll_addfj and the root view, and 11 views send their
 * clicks to onViewClicked(View). Views that are both a field and a click source are found once and
 * cast, while click-only views such as llBack and the addc and addfj icons are held here alone.
 * unbind nulls every field, then detaches and drops each of the 11 click views, and may run only
 * once.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.utils.ContactsCompletionView;

public class WriteMailActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks a binder that has already been
     * unbound.
     */
    private WriteMailActivity target;

    /**
     * One reference per click source, kept so unbind can remove the listener; seven of them (the
     * three wmail_iv addc views, llBack, wmail_iv_addfj, w_iv_addimg and w_iv_addfj) have no
     * activity field.
     */
    private View toolbarSettingView;

    private View wmailEtSendnameView;

    private View wmail_tv_csView;

    private View wmail_tv_msView;

    private View wmailIvAddcView;

    private View wmailIvCopyAddcView;

    private View wmailIvDcopyAddcView;

    private View llBackView;

    private View wmailIvAddfjView;

    private View wIvAddimgView;

    private View wIvAddfjView;

    @UiThread
    public WriteMailActivity_ViewBinding(WriteMailActivity target) {
        // Searching from the decor view covers the activity's whole window, so its layout must be
        // set first.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes the root to search from, letting a caller bind against a view other than the window.
     */
    @UiThread
    public WriteMailActivity_ViewBinding(WriteMailActivity target, View source) {

        this.target = target;

        View view;
        target.demo_list_rv_name = Utils.findRequiredViewAsType(source, R.id.demo_list_rv_name, "field 'demo_list_rv_name'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // toolbar_setting is stored as a TextView and also forwards clicks; castView throws if the
        // layout puts another type there.
        view = Utils.findRequiredView(source, R.id.toolbar_setting, "field 'toolbarSetting' and method 'onViewClicked'");
        target.toolbarSetting = Utils.castView(view, R.id.toolbar_setting, "field 'toolbarSetting'", TextView.class);
        toolbarSettingView = view;
        // Every listener here forwards the view to onViewClicked, so that method must dispatch on
        // the view id; the shared ButterKnife debounce lets one tap through when two arrive back
        // to back.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.completionView = Utils.findRequiredViewAsType(source, R.id.completionView, "field 'completionView'", ContactsCompletionView.class);
        target.wmailClCopy = Utils.findRequiredViewAsType(source, R.id.wmail_cl_copy, "field 'wmailClCopy'", LinearLayout.class);
        target.wmailClDcopy = Utils.findRequiredViewAsType(source, R.id.wmail_cl_dcopy, "field 'wmailClDcopy'", LinearLayout.class);
        // Bound from R.id.wmail_tv_sendname and typed as TextView; it is a click source as well as
        // a field.
        view = Utils.findRequiredView(source, R.id.wmail_tv_sendname, "field 'wmailEtSendname' and method 'onViewClicked'");
        target.wmailEtSendname = Utils.castView(view, R.id.wmail_tv_sendname, "field 'wmailEtSendname'", TextView.class);
        wmailEtSendnameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The copy and dcopy inputs are chip views like completionView, so each recipient line is
        // a ContactsCompletionView.
        target.wmailEtCopyname = Utils.findRequiredViewAsType(source, R.id.wmail_et_copyname, "field 'wmailEtCopyname'", ContactsCompletionView.class);
        target.wmailEtDcopy = Utils.findRequiredViewAsType(source, R.id.wmail_et_dcopy, "field 'wmailEtDcopy'", ContactsCompletionView.class);
        target.wmailEtObj = Utils.findRequiredViewAsType(source, R.id.wmail_et_obj, "field 'wmailEtObj'", EditText.class);
        target.wmailEtContent = Utils.findRequiredViewAsType(source, R.id.wmail_et_content, "field 'wmailEtContent'", EditText.class);
        // wmailVCopy and wmailVDcopy are bound as plain View, so no cast or type check is made.
        target.wmailVCopy = Utils.findRequiredView(source, R.id.wmail_v_copy, "field 'wmailVCopy'");
        target.wmailVDcopy = Utils.findRequiredView(source, R.id.wmail_v_dcopy, "field 'wmailVDcopy'");
        target.w_ll_addfj = Utils.findRequiredViewAsType(source, R.id.w_ll_addfj, "field 'w_ll_addfj'", LinearLayout.class);
        // These two are both fields and click sources, so each is kept on the activity and here.
        view = Utils.findRequiredView(source, R.id.wmail_tv_cs, "field 'wmail_tv_cs' and method 'onViewClicked'");
        target.wmail_tv_cs = Utils.castView(view, R.id.wmail_tv_cs, "field 'wmail_tv_cs'", TextView.class);
        wmail_tv_csView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wmail_tv_ms, "field 'wmail_tv_ms' and method 'onViewClicked'");
        target.wmail_tv_ms = Utils.castView(view, R.id.wmail_tv_ms, "field 'wmail_tv_ms'", TextView.class);
        wmail_tv_msView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // root is required too: a layout without it fails the whole binding.
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        // From here on the views are click sources only; the binder's own references are the sole
        // handle unbind has to detach them.
        view = Utils.findRequiredView(source, R.id.wmail_iv_addc, "method 'onViewClicked'");
        wmailIvAddcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wmail_iv_copy_addc, "method 'onViewClicked'");
        wmailIvCopyAddcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wmail_iv_dcopy_addc, "method 'onViewClicked'");
        wmailIvDcopyAddcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llBack, "method 'onViewClicked'");
        llBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wmail_iv_addfj, "method 'onViewClicked'");
        wmailIvAddfjView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.w_iv_addimg, "method 'onViewClicked'");
        wIvAddimgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.w_iv_addfj, "method 'onViewClicked'");
        wIvAddfjView = view;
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
        WriteMailActivity target = this.target;
        // A second unbind throws instead of dereferencing the click views, which are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling all 18 fields leaves the activity holding no view references after unbind.
        target.demo_list_rv_name = null;
        target.toolbar = null;
        target.toolbarSetting = null;
        target.toolbarTitle = null;
        target.completionView = null;
        target.wmailClCopy = null;
        target.wmailClDcopy = null;
        target.wmailEtSendname = null;
        target.wmailEtCopyname = null;
        target.wmailEtDcopy = null;
        target.wmailEtObj = null;
        target.wmailEtContent = null;
        target.wmailVCopy = null;
        target.wmailVDcopy = null;
        target.w_ll_addfj = null;
        target.wmail_tv_cs = null;
        target.wmail_tv_ms = null;
        target.root = null;

        // Each anonymous listener captures target, so detaching it is what ends the view's
        // reference to the activity; the binder's reference is then dropped too.
        toolbarSettingView.setOnClickListener(null);
        toolbarSettingView = null;
        wmailEtSendnameView.setOnClickListener(null);
        wmailEtSendnameView = null;
        wmail_tv_csView.setOnClickListener(null);
        wmail_tv_csView = null;
        wmail_tv_msView.setOnClickListener(null);
        wmail_tv_msView = null;
        wmailIvAddcView.setOnClickListener(null);
        wmailIvAddcView = null;
        wmailIvCopyAddcView.setOnClickListener(null);
        wmailIvCopyAddcView = null;
        wmailIvDcopyAddcView.setOnClickListener(null);
        wmailIvDcopyAddcView = null;
        llBackView.setOnClickListener(null);
        llBackView = null;
        wmailIvAddfjView.setOnClickListener(null);
        wmailIvAddfjView = null;
        wIvAddimgView.setOnClickListener(null);
        wIvAddimgView = null;
        wIvAddfjView.setOnClickListener(null);
        wIvAddfjView = null;
    }
}
