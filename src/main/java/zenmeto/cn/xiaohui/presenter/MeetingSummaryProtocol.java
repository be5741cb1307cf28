/*
 * Declares the meeting-summary screen's contract: the Presenter loads either list or deletes by
 * ids, and the View takes the loaded view models, a bare success for deletion, or an error
 * message.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import java.util.List;

import zenmeto.cn.xiaohui.adapter.MeetingSummaryViewModel;
import zenmeto.com.FastAdapterItemChildClickListener;

/**
 * Meeting summaries: the available and the unavailable ones, and deleting them.
 */
public interface MeetingSummaryProtocol {

    interface View extends BaseView {
        void onLoadingMeetingsSucceed(List<MeetingSummaryViewModel> result);

        void onLoadingMeetingsFailed(String msg);

        void onDeleteMeetingSucceed();

        void onDeleteMeetingFailed(String msg);

        /**
         * The View also hands out the adapter's child-click listener.
         */
        FastAdapterItemChildClickListener getAdapterListener();
    }

    interface Presenter extends BasePresenter {
        void loadAvailableMeetings();

        void loadUnAvailableMeetings();

        void deleteMeeting(List<String> ids);
    }
}
