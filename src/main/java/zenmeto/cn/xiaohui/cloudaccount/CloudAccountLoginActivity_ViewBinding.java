/*
 * Wires six tappable views of the cloud account login screen, image and text pairs for microphone,
 * join and video status, so that a tap on any of them calls the activity's onClicks with the
 * tapped view. None of these views is stored in the activity. Each is kept only in this binding so
 * unbind can remove its listener. unbind may run once; a second call throws.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CloudAccountLoginActivity_ViewBinding implements Unbinder {
    private CloudAccountLoginActivity target;

    /**
     * Each of these six fields holds one clicked view only until unbind detaches its listener and
     * drops the reference.
     */
    private View ivJoinMeetingMicStatusView;

    private View tvJoinMeetingMicStatusView;

    private View ivJoinMeetingStatusView;

    private View tvJoinMeetingStatusView;

    private View ivJoinMeetingVideoStatusView;

    private View tvJoinMeetingVideoStatusView;

    @UiThread
    public CloudAccountLoginActivity_ViewBinding(CloudAccountLoginActivity target) {
        // Roots the lookups at the decor view, so the activity's layout must be set before this
        // binding is built.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CloudAccountLoginActivity_ViewBinding(CloudAccountLoginActivity target, View source) {

        this.target = target;

        // One local variable is reused for every lookup; the field assignment after each lookup is
        // what keeps the reference for unbind.
        View view;
        view = Utils.findRequiredView(source, R.id.ivJoinMeetingMicStatus, "method 'onClicks'");
        ivJoinMeetingMicStatusView = view;
        // Each listener is debounced, so a burst of taps reaches onClicks once. All six share
        // onClicks and pass the tapped view, which is the only thing that tells them apart there.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvJoinMeetingMicStatus, "method 'onClicks'");
        tvJoinMeetingMicStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivJoinMeetingStatus, "method 'onClicks'");
        ivJoinMeetingStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvJoinMeetingStatus, "method 'onClicks'");
        tvJoinMeetingStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivJoinMeetingVideoStatus, "method 'onClicks'");
        ivJoinMeetingVideoStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvJoinMeetingVideoStatus, "method 'onClicks'");
        tvJoinMeetingVideoStatusView = view;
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
        CloudAccountLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared first, so a repeated call stops at the check above.
        this.target = null;

        // Each listener is removed before its reference is dropped, so the views stop holding
        // anonymous listeners that capture the activity.
        ivJoinMeetingMicStatusView.setOnClickListener(null);
        ivJoinMeetingMicStatusView = null;
        tvJoinMeetingMicStatusView.setOnClickListener(null);
        tvJoinMeetingMicStatusView = null;
        ivJoinMeetingStatusView.setOnClickListener(null);
        ivJoinMeetingStatusView = null;
        tvJoinMeetingStatusView.setOnClickListener(null);
        tvJoinMeetingStatusView = null;
        ivJoinMeetingVideoStatusView.setOnClickListener(null);
        ivJoinMeetingVideoStatusView = null;
        tvJoinMeetingVideoStatusView.setOnClickListener(null);
        tvJoinMeetingVideoStatusView = null;
    }
}
