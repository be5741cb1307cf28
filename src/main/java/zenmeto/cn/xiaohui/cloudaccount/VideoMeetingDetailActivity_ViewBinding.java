/*
 * Ties VideoMeetingDetailActivity to its layout. Twenty-three views are stored in activity fields,
 * and fourteen of them are also clickable; five more views are clickable only. All nineteen clicks
 * go through debouncing listeners to the single method onClicks. The nineteen clickable views are
 * held in this object's fields so that unbind can clear the activity fields and then detach each
 * listener. Ids come from three R classes (the app's, me.jessyan.art's and the rc module's), and
 * each must exist in the inflated layout whichever module declares it.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class VideoMeetingDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private VideoMeetingDetailActivity target;

    /**
     * Each of the nineteen View fields here holds one view that got a click listener, kept only so
     * unbind can remove it. Views bound without a listener need no such field.
     */
    private View tvStartTimeView;

    private View tvStartDateView;

    private View tvEndTimeView;

    private View tvEndDateView;

    private View tvMeetingNumView;

    private View tvRemarkView;

    private View tvRemarkTitleView;

    private View tvMeetingOpenView;

    private View tvJoinMeetingStatusView;

    private View ivJoinMeetingStatusView;

    private View ivJoinMeetingVideoStatusView;

    private View tvJoinMeetingVideoStatusView;

    private View ivJoinMeetingMicStatusView;

    private View tvJoinMeetingMicStatusView;

    /**
     * The last five, from ivScanMeeting to ivJoinMeeting, have no activity field, so only these
     * fields let unbind reach them.
     */
    private View ivScanMeetingView;

    private View llBackView;

    private View llMoreView;

    private View ivOpenmeetinghintView;

    private View ivJoinMeetingView;

    @UiThread
    public VideoMeetingDetailActivity_ViewBinding(VideoMeetingDetailActivity target) {
        // The decor view as root covers the whole window, so this constructor must run after the
        // activity's content view is set. Otherwise the first required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoMeetingDetailActivity_ViewBinding(VideoMeetingDetailActivity target, View source) {

        // target is stored first so that unbind can find it later; the listeners below capture the
        // parameter directly.
        this.target = target;

        View view;
        // tvTitle's id comes from me.jessyan.art.R, yet it must still resolve inside this
        // activity's view tree, or IllegalStateException is thrown.
        target.tvTitle = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.tvTitle, "field 'tvTitle'", TextView.class);
        // findRequiredViewAsType also checks the widget type: a wrong type under the id fails here
        // with IllegalStateException rather than with a ClassCastException later.
        target.llMeetingDetailBackground = Utils.findRequiredViewAsType(source, R.id.llMeetingDetailBackground, "field 'llMeetingDetailBackground'", LinearLayoutCompat.class);
        target.ivMark = Utils.findRequiredViewAsType(source, R.id.ivMark, "field 'ivMark'", ImageView.class);
        target.tvMeetingStatus = Utils.findRequiredViewAsType(source, R.id.tvMeetingStatus, "field 'tvMeetingStatus'", TextView.class);
        target.tvMeetingStarterName = Utils.findRequiredViewAsType(source, R.id.tv_meetingStarterName, "field 'tvMeetingStarterName'", TextView.class);
        target.tvTimeDuration = Utils.findRequiredViewAsType(source, R.id.tvTimeDuration, "field 'tvTimeDuration'", TextView.class);
        // The pattern for clickable fields is: find the view once, cast it into the activity
        // field, remember it for unbind, then attach the listener. The field and the listener
        // share one view.
        view = Utils.findRequiredView(source, R.id.tvStartTime, "field 'tvStartTime' and method 'onClicks'");
        target.tvStartTime = Utils.castView(view, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        tvStartTimeView = view;
        // DebouncingOnClickListener drops a click that arrives before it has re-enabled itself on
        // the main thread, guarding against rapid repeated taps reaching onClicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener calls the same onClicks, which receives the clicked view as its
                // only means of telling the nineteen sources apart.
                target.onClicks(p0);
            }
        });
        // Start date and end date are bound like start and end time. Each of the four gets its own
        // listener object, and all of them call onClicks.
        view = Utils.findRequiredView(source, R.id.tvStartDate, "field 'tvStartDate' and method 'onClicks'");
        target.tvStartDate = Utils.castView(view, R.id.tvStartDate, "field 'tvStartDate'", TextView.class);
        tvStartDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvEndTime, "field 'tvEndTime' and method 'onClicks'");
        target.tvEndTime = Utils.castView(view, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        tvEndTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvEndDate, "field 'tvEndDate' and method 'onClicks'");
        target.tvEndDate = Utils.castView(view, R.id.tvEndDate, "field 'tvEndDate'", TextView.class);
        tvEndDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // The id tv_mettingNum and the field tvMeetingNum are spelled differently, so renaming
        // either one means updating this lookup and its message string together.
        view = Utils.findRequiredView(source, R.id.tv_mettingNum, "field 'tvMeetingNum' and method 'onClicks'");
        target.tvMeetingNum = Utils.castView(view, R.id.tv_mettingNum, "field 'tvMeetingNum'", TextView.class);
        tvMeetingNumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // tv_remark and tv_remark_title both route to onClicks, so a tap on either the remark or
        // its title reaches the activity.
        view = Utils.findRequiredView(source, R.id.tv_remark, "field 'tvRemark' and method 'onClicks'");
        target.tvRemark = Utils.castView(view, R.id.tv_remark, "field 'tvRemark'", TextView.class);
        tvRemarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_remark_title, "field 'tvRemarkTitle' and method 'onClicks'");
        target.tvRemarkTitle = Utils.castView(view, R.id.tv_remark_title, "field 'tvRemarkTitle'", TextView.class);
        tvRemarkTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // tvMeetingGroup is display-only: it is bound without a listener and so has no View field
        // here.
        target.tvMeetingGroup = Utils.findRequiredViewAsType(source, R.id.tv_meeting_group, "field 'tvMeetingGroup'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_meeting_open, "field 'tvMeetingOpen' and method 'onClicks'");
        target.tvMeetingOpen = Utils.castView(view, R.id.tv_meeting_open, "field 'tvMeetingOpen'", TextView.class);
        tvMeetingOpenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // A ConstraintLayout Group sets the visibility of the views it references together.
        target.gpJoinMeetingInfo = Utils.findRequiredViewAsType(source, R.id.gpJoinMeetingInfo, "field 'gpJoinMeetingInfo'", Group.class);
        target.ivMeetingDetailBackground = Utils.findRequiredViewAsType(source, R.id.ivMeetingDetailBackground, "field 'ivMeetingDetailBackground'", ImageView.class);
        // The join-status icon and text pairs (status, video, mic) each get separate listeners.
        // Both halves of a pair reach onClicks, with either the icon or the text as its argument.
        view = Utils.findRequiredView(source, R.id.tvJoinMeetingStatus, "field 'tvJoinMeetingStatus' and method 'onClicks'");
        target.tvJoinMeetingStatus = Utils.castView(view, R.id.tvJoinMeetingStatus, "field 'tvJoinMeetingStatus'", TextView.class);
        tvJoinMeetingStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivJoinMeetingStatus, "field 'ivJoinMeetingStatus' and method 'onClicks'");
        target.ivJoinMeetingStatus = Utils.castView(view, R.id.ivJoinMeetingStatus, "field 'ivJoinMeetingStatus'", ImageView.class);
        ivJoinMeetingStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivJoinMeetingVideoStatus, "field 'ivJoinMeetingVideoStatus' and method 'onClicks'");
        target.ivJoinMeetingVideoStatus = Utils.castView(view, R.id.ivJoinMeetingVideoStatus, "field 'ivJoinMeetingVideoStatus'", ImageView.class);
        ivJoinMeetingVideoStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvJoinMeetingVideoStatus, "field 'tvJoinMeetingVideoStatus' and method 'onClicks'");
        target.tvJoinMeetingVideoStatus = Utils.castView(view, R.id.tvJoinMeetingVideoStatus, "field 'tvJoinMeetingVideoStatus'", TextView.class);
        tvJoinMeetingVideoStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivJoinMeetingMicStatus, "field 'ivJoinMeetingMicStatus' and method 'onClicks'");
        target.ivJoinMeetingMicStatus = Utils.castView(view, R.id.ivJoinMeetingMicStatus, "field 'ivJoinMeetingMicStatus'", ImageView.class);
        ivJoinMeetingMicStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvJoinMeetingMicStatus, "field 'tvJoinMeetingMicStatus' and method 'onClicks'");
        target.tvJoinMeetingMicStatus = Utils.castView(view, R.id.tvJoinMeetingMicStatus, "field 'tvJoinMeetingMicStatus'", TextView.class);
        tvJoinMeetingMicStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // From here on, views are looked up for their click only. Without castView no type is
        // checked, and no activity field is set.
        view = Utils.findRequiredView(source, R.id.ivScanMeeting, "method 'onClicks'");
        ivScanMeetingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // llBack also uses me.jessyan.art.R, like tvTitle. Its click goes to onClicks like all the
        // others.
        view = Utils.findRequiredView(source, me.jessyan.art.R.id.llBack, "method 'onClicks'");
        llBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // llMore's id comes from the rc module's R class.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.llMore, "method 'onClicks'");
        llMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_openmeetinghint, "method 'onClicks'");
        ivOpenmeetinghintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // ivJoinMeeting is the last binding; every listener is attached by the time the
        // constructor returns.
        view = Utils.findRequiredView(source, R.id.ivJoinMeeting, "method 'onClicks'");
        ivJoinMeetingView = view;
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
        // Reading the field into a local before nulling it lets the rest of the method clear the
        // activity's fields, while the null field makes a second unbind throw.
        VideoMeetingDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All twenty-three activity fields set in the constructor are nulled, including the
        // fourteen clickable ones. The five click-only views have no activity field to clear.
        target.tvTitle = null;
        target.llMeetingDetailBackground = null;
        target.ivMark = null;
        target.tvMeetingStatus = null;
        target.tvMeetingStarterName = null;
        target.tvTimeDuration = null;
        target.tvStartTime = null;
        target.tvStartDate = null;
        target.tvEndTime = null;
        target.tvEndDate = null;
        target.tvMeetingNum = null;
        target.tvRemark = null;
        target.tvRemarkTitle = null;
        target.tvMeetingGroup = null;
        target.tvMeetingOpen = null;
        target.gpJoinMeetingInfo = null;
        target.ivMeetingDetailBackground = null;
        target.tvJoinMeetingStatus = null;
        target.ivJoinMeetingStatus = null;
        target.ivJoinMeetingVideoStatus = null;
        target.tvJoinMeetingVideoStatus = null;
        target.ivJoinMeetingMicStatus = null;
        target.tvJoinMeetingMicStatus = null;

        // Each listener holds the activity through the constructor's target parameter, so it must
        // be detached even though this.target is already null. Nulling the View field afterwards
        // drops this object's own reference.
        tvStartTimeView.setOnClickListener(null);
        tvStartTimeView = null;
        tvStartDateView.setOnClickListener(null);
        tvStartDateView = null;
        tvEndTimeView.setOnClickListener(null);
        tvEndTimeView = null;
        tvEndDateView.setOnClickListener(null);
        tvEndDateView = null;
        tvMeetingNumView.setOnClickListener(null);
        tvMeetingNumView = null;
        tvRemarkView.setOnClickListener(null);
        tvRemarkView = null;
        tvRemarkTitleView.setOnClickListener(null);
        tvRemarkTitleView = null;
        tvMeetingOpenView.setOnClickListener(null);
        tvMeetingOpenView = null;
        tvJoinMeetingStatusView.setOnClickListener(null);
        tvJoinMeetingStatusView = null;
        ivJoinMeetingStatusView.setOnClickListener(null);
        ivJoinMeetingStatusView = null;
        ivJoinMeetingVideoStatusView.setOnClickListener(null);
        ivJoinMeetingVideoStatusView = null;
        tvJoinMeetingVideoStatusView.setOnClickListener(null);
        tvJoinMeetingVideoStatusView = null;
        ivJoinMeetingMicStatusView.setOnClickListener(null);
        ivJoinMeetingMicStatusView = null;
        tvJoinMeetingMicStatusView.setOnClickListener(null);
        tvJoinMeetingMicStatusView = null;
        // The five click-only views are detached last, in the order they were bound.
        ivScanMeetingView.setOnClickListener(null);
        ivScanMeetingView = null;
        llBackView.setOnClickListener(null);
        llBackView = null;
        llMoreView.setOnClickListener(null);
        llMoreView = null;
        ivOpenmeetinghintView.setOnClickListener(null);
        ivOpenmeetinghintView = null;
        ivJoinMeetingView.setOnClickListener(null);
        ivJoinMeetingView = null;
    }
}
