/*
 * Binds OnPlayInviteDialog to its layout. Three text views become fields, and four views (those
 * three plus the url view) send their clicks to the dialog's onViewClicked. Each listener is a
 * DebouncingOnClickListener, which ignores repeat clicks that come in quick succession. The
 * binding keeps its own reference to each clicked view so that unbind can detach the listeners
 * later. unbind nulls the dialog's fields, removes all four listeners, and may run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.dialog;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class OnPlayInviteDialog_ViewBinding implements Unbinder {
    private OnPlayInviteDialog target;

    private View tvChatView;

    private View tvContactView;

    private View qrCodeView;

    private View tvUrlView;

    @UiThread
    public OnPlayInviteDialog_ViewBinding(OnPlayInviteDialog target, View source) {

        this.target = target;

        View view;
        // findRequiredView fails if the id is missing; castView then checks that the view is a
        // TextView before the field is set.
        view = Utils.findRequiredView(source, R.id.tv_chat, "field 'tvChat' and method 'onViewClicked'");
        target.tvChat = Utils.castView(view, R.id.tv_chat, "field 'tvChat'", TextView.class);
        tvChatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the tapped view on, so onViewClicked can tell the four views apart by id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_contact, "field 'tvContact' and method 'onViewClicked'");
        target.tvContact = Utils.castView(view, R.id.tv_contact, "field 'tvContact'", TextView.class);
        tvContactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qr_code, "field 'qrCode' and method 'onViewClicked'");
        target.qrCode = Utils.castView(view, R.id.qr_code, "field 'qrCode'", TextView.class);
        qrCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The url view has no field, only a click binding, so unbind has only its listener to
        // remove.
        view = Utils.findRequiredView(source, R.id.tv_url, "method 'onViewClicked'");
        tvUrlView = view;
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
        OnPlayInviteDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvChat = null;
        target.tvContact = null;
        target.qrCode = null;

        // Listeners are removed through the views kept at bind time. This also covers the url
        // view, which the dialog holds no field for.
        tvChatView.setOnClickListener(null);
        tvChatView = null;
        tvContactView.setOnClickListener(null);
        tvContactView = null;
        qrCodeView.setOnClickListener(null);
        qrCodeView = null;
        tvUrlView.setOnClickListener(null);
        tvUrlView = null;
    }
}
