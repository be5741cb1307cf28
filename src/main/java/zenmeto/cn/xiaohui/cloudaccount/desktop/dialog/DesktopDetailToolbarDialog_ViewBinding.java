/*
 * Wires a DesktopDetailToolbarDialog to its layout. Seven toolbar entries are each found once and
 * stored in a dialog field: access desktop, share to video meeting, edit, share, sharing
 * management, delete and scan login. Each also gets a debounced click listener that calls
 * onViewClicked with the clicked view, so that single method tells the entries apart by view. The
 * cancel text gets both a field and the same listener, while vLine is only stored. Every view with
 * a listener is also kept here so unbind can detach it.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dialog;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class DesktopDetailToolbarDialog_ViewBinding implements Unbinder {
    private DesktopDetailToolbarDialog target;

    /**
     * Each of these holds one clickable view. It is set in the constructor and cleared in unbind,
     * after its listener has been removed.
     */
    private View desktopDetailToolbarAccessDesktopView;

    private View desktopDetailToolbarShareToVideoMeetingView;

    private View desktopDetailToolbarEditView;

    private View desktopDetailToolbarShareView;

    private View desktopDetailToolbarSharingMgnView;

    private View desktopDetailToolbarDeleteView;

    private View desktopDetailToolbarScanLoginView;

    private View tvCancelView;

    /**
     * There is no window-based constructor here, so the caller must pass a view that contains
     * every id below. Otherwise the required lookups throw.
     */
    @UiThread
    public DesktopDetailToolbarDialog_ViewBinding(DesktopDetailToolbarDialog target, View source) {

        this.target = target;

        View view;
        // The description string names both the field and the method. It appears in the error
        // raised when the id is missing from source.
        view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_access_desktop, "field 'desktopDetailToolbarAccessDesktop' and method 'onViewClicked'");
        target.desktopDetailToolbarAccessDesktop = Utils.castView(view, R.id.desktop_detail_toolbar_access_desktop, "field 'desktopDetailToolbarAccessDesktop'", TextView.class);
        desktopDetailToolbarAccessDesktopView = view;
        // DebouncingOnClickListener lets only the first of rapid repeated taps through, so one
        // double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_share_to_video_meeting, "field 'desktopDetailToolbarShareToVideoMeeting' and method 'onViewClicked'");
        target.desktopDetailToolbarShareToVideoMeeting = Utils.castView(view, R.id.desktop_detail_toolbar_share_to_video_meeting, "field 'desktopDetailToolbarShareToVideoMeeting'", TextView.class);
        desktopDetailToolbarShareToVideoMeetingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // vLine gets no click listener and is kept only as a field, which is why it has no
        // matching view holder above.
        target.vLine = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.v_line, "field 'vLine'");
        view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_edit, "field 'desktopDetailToolbarEdit' and method 'onViewClicked'");
        target.desktopDetailToolbarEdit = Utils.castView(view, R.id.desktop_detail_toolbar_edit, "field 'desktopDetailToolbarEdit'", TextView.class);
        desktopDetailToolbarEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_share, "field 'desktopDetailToolbarShare' and method 'onViewClicked'");
        target.desktopDetailToolbarShare = Utils.castView(view, R.id.desktop_detail_toolbar_share, "field 'desktopDetailToolbarShare'", TextView.class);
        desktopDetailToolbarShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_sharing_mgn, "field 'desktopDetailToolbarSharingMgn' and method 'onViewClicked'");
        target.desktopDetailToolbarSharingMgn = Utils.castView(view, R.id.desktop_detail_toolbar_sharing_mgn, "field 'desktopDetailToolbarSharingMgn'", TextView.class);
        desktopDetailToolbarSharingMgnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_delete, "field 'desktopDetailToolbarDelete' and method 'onViewClicked'");
        target.desktopDetailToolbarDelete = Utils.castView(view, R.id.desktop_detail_toolbar_delete, "field 'desktopDetailToolbarDelete'", TextView.class);
        desktopDetailToolbarDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_scan_login, "field 'desktopDetailToolbarScanLogin' and method 'onViewClicked'");
        target.desktopDetailToolbarScanLogin = Utils.castView(view, R.id.desktop_detail_toolbar_scan_login, "field 'desktopDetailToolbarScanLogin'", TextView.class);
        desktopDetailToolbarScanLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The field uses the base library's tv_cancel id, while the listener lookup below uses
        // this module's tv_cancel id. Each lookup must find a view under source or it throws.
        target.tvCancel = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        tvCancelView = view;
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
        DesktopDetailToolbarDialog target = this.target;
        // this.target is cleared before anything else, so a second unbind call stops at this
        // check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references means the dialog no longer holds its toolbar views after
        // unbind.
        target.desktopDetailToolbarAccessDesktop = null;
        target.desktopDetailToolbarShareToVideoMeeting = null;
        target.vLine = null;
        target.desktopDetailToolbarEdit = null;
        target.desktopDetailToolbarShare = null;
        target.desktopDetailToolbarSharingMgn = null;
        target.desktopDetailToolbarDelete = null;
        target.desktopDetailToolbarScanLogin = null;
        target.tvCancel = null;

        // Without this, a later click would still reach onViewClicked. Each listener captured the
        // constructor's target argument, not the field cleared above.
        desktopDetailToolbarAccessDesktopView.setOnClickListener(null);
        desktopDetailToolbarAccessDesktopView = null;
        desktopDetailToolbarShareToVideoMeetingView.setOnClickListener(null);
        desktopDetailToolbarShareToVideoMeetingView = null;
        desktopDetailToolbarEditView.setOnClickListener(null);
        desktopDetailToolbarEditView = null;
        desktopDetailToolbarShareView.setOnClickListener(null);
        desktopDetailToolbarShareView = null;
        desktopDetailToolbarSharingMgnView.setOnClickListener(null);
        desktopDetailToolbarSharingMgnView = null;
        desktopDetailToolbarDeleteView.setOnClickListener(null);
        desktopDetailToolbarDeleteView = null;
        desktopDetailToolbarScanLoginView.setOnClickListener(null);
        desktopDetailToolbarScanLoginView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
    }
}
