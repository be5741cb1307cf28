/*
 * Loads the current user's video meetings for the cloud-account tab with two chained requests. The
 * first fetches meetings with states "1,2,5" and only holds them. The second asks for one page of
 * size one with states "3,4", only to learn whether any such meeting exists. That flag and the
 * held list then decide whether the empty background and add button or the list and subhead are
 * shown. Both subscriptions go into the shared compositeDisposable, and deleting selected items
 * reloads the list whether the delete succeeds or fails.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSource;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.network.RxSubscriber;

import org.jetbrains.annotations.NotNull;

public class VideoMeetingListFragment extends AbstractCloudAccountFragmentHandler {

    private final ChatServerDataSource dataSource;
    /**
     * Only the first reloadData call shows a loading dialog; later reloads, such as those after a
     * delete, refresh without one.
     */
    private boolean isFristLoad = true;
    /**
     * Stays null until the first load; both outcomes of the first request pass it to
     * CommonUtils.dimissDialog.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Holds the first request's result until the second request finishes. It starts as an empty
     * list, and a failed first request leaves the previous load's list in place, so
     * setMeetingDatas receives whatever was last stored.
     */
    private List<VideoMeetingBean> videoMeetingBeansTemp;
    private final VideoMeetingListAdapter adapter;

    public VideoMeetingListFragment(CloudAccountFragment fragment, LinearLayout emptyBackground, RecyclerView recyclerView, LinearLayout llBottomAdd
            , ItemTouchHelper itemTouchHelper, CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy swipeCallbackProxy) {
        super(fragment, emptyBackground, llBottomAdd, recyclerView);
        dataSource = new ChatServerDataSourceImpl().getInstance();
        videoMeetingBeansTemp = new ArrayList<>();
        // Starts with no items; setMeetingDatas replaces the list after each load.
        adapter = new VideoMeetingListAdapter(Collections.emptyList());
        // Built here but installed only when attachHelperToRecyclerView sets it on the swipe
        // proxy.
        doNothSwipeCallBack = new AbstractCloudAccountFragmentHandler.DoNothSwipeCallBack(fragment.getContext());
        this.helper = itemTouchHelper;
        this.itemSwipeCallbackProxy = swipeCallbackProxy;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void reloadData() {
        // Does nothing while the fragment is not added, because the dialog and the request both
        // need its activity or context.
        if (fragment.isAdded()) {
            if (isFristLoad) {
                isFristLoad = false;
                loadingDialog = new LoadingDialog(fragment.getActivity());
                loadingDialog.show();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("token", UserService.getInstance().getCurrentUserToken());
            params.put("states", "1,2,5");
            if (fragment.getContext() == null) return;
            RxRetrofitEnhancer.Builder.newBuilder(fragment.getContext())
                    .errorToastShown(false).build()
                    .loadData(dataSource.meetingList(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<List<VideoMeetingBean>>() {
                        @Override
                        public void onSubscribe(@NotNull Disposable d) {
                            super.onSubscribe(d);
                            // Registering the subscription lets it be disposed together with the
                            // handler's other requests.
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(List<VideoMeetingBean> videoMeetingBeans) {
                            // Nothing is drawn yet; the screen is updated only once the second
                            // request has answered.
                            videoMeetingBeansTemp = videoMeetingBeans;
                        }

                        @Override
                        public void onError(int code, @NotNull String msg) {
                            // Failure still goes on to the second request, so the screen is
                            // refreshed with the list held from the previous load.
                            CommonUtils.dimissDialog(loadingDialog);
                            if (fragment.getActivity() != null) {
                                loadEndMeets();
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            CommonUtils.dimissDialog(loadingDialog);
                            // The follow-up request runs only while the fragment still has an
                            // activity.
                            if (fragment.getActivity() != null) {
                                loadEndMeets();
                            }
                        }
                    });
        }
    }

    private void loadEndMeets() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserService.getInstance().getCurrentUserToken());
        params.put("states", "3,4");
        // A page size of one is enough, because only whether the result is empty matters.
        params.put("page_num", "1");
        params.put("page_size", "1");
        if (fragment.getContext() == null) return;
        RxRetrofitEnhancer.Builder.newBuilder(fragment.getContext())
                .errorToastShown(false).build()
                .loadData(dataSource.meetingList(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<VideoMeetingBean>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        super.onSubscribe(d);
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<VideoMeetingBean> videoMeetingBeans) {
                        // For example, if the held list is empty and this call returns one
                        // meeting, the flag is true and the list view is shown with no active
                        // items.
                        setMeetingDatas(videoMeetingBeansTemp, !CommonUtils.isListEmpty(videoMeetingBeans));
                    }

                    @Override
                    public void onError(int code, @NotNull String msg) {
                        // A failed check counts as having no such meetings.
                        setMeetingDatas(videoMeetingBeansTemp, false);
                    }
                });
    }

    private void setMeetingDatas(List<VideoMeetingBean> videoMeetingBeanList, boolean isHaveEndOrCancelMeeting) {
        // The empty screen appears only when both the held list is empty and the flag is false. An
        // empty list with the flag true still shows the list view and passes the flag to the
        // adapter.
        if (videoMeetingBeanList.isEmpty() && !isHaveEndOrCancelMeeting) {
            getEmptyBackground().setVisibility(View.VISIBLE);
            getLlBottomAdd().setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
            llSubhead.setVisibility(View.GONE);
            adapter.setList(videoMeetingBeanList, false);
            adapter.notifyDataSetChanged();
        } else {
            getEmptyBackground().setVisibility(View.GONE);
            getLlBottomAdd().setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            llSubhead.setVisibility(View.VISIBLE);
            adapter.setList(videoMeetingBeanList, isHaveEndOrCancelMeeting);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getTitle() {
        return R.string.tab_name_videomeeting;
    }

    @Override
    public void attachHelperToRecyclerView() {
        // Routes swipe events for this tab to doNothSwipeCallBack through the shared proxy.
        itemSwipeCallbackProxy.setInstance(doNothSwipeCallBack);
    }

    @Override
    public void detachHelperFromRecyclerView() {
    }

    @Override
    public void uploadClick2Umeng() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2CloudAccountMeeting");
    }

    @Override
    public void openAddCloudItemsActivity() {
        Activity activity = getFragment().getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, CreateVideoMeetingActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void changeCheckState(boolean isCheck) {
    }


    @Override
    public void toggleShowManage(Boolean showMange) {
        // The argument is ignored; the adapter flips its own manage state.
        adapter.toggleShowManage();
    }

    @Override
    public void toggleAllSelectManage(boolean showManage, boolean isChecked, CloudManageSelectListener manageSelectListener) {
        adapter.toggleAllSelectManage(showManage, isChecked, manageSelectListener);
    }

    @Override
    public void removeSelect() {
        // The ids come from the adapter's current selection. Both callbacks reload so the list
        // matches the server after the call.
        List<String> selectList = adapter.getSelectList();
        VideoMeetingService.getInstance().deleteVideoMeetingDesktops(selectList, new BizIgnoreResultListener() {
            @Override
            public void callback() {
                ToastUtil.getInstance().showToast("删除成功");
                reloadData();
            }
        }, new BizFailListener() {
            @Override
            public void callback(int code, String msg) {
                ToastUtil.getInstance().showToast("删除失败");
                reloadData();
            }
        });
    }
}
