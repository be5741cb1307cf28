/*
 * Filters the image or video rows of a search list by a save-time limit fetched from the chat
 * server, then sizes a footer row to fit the filtered list. initFooter must run first: it wraps
 * the caller's adapter in a FooterWrapperAdapter that carries a SearchTimeLimitFooter, and until
 * then the filter methods return without touching the list. updateImageList and updateVideoList
 * each subscribe to a limit observable from the nested SearchFileLimitUtil and store the limit.
 * They then filter the items, hand the result to the wrapped adapter, switch between list and
 * empty view, and adjust the footer height. SearchFileLimitUtil keeps the fetched config in a
 * static cache shared by every helper instance, and release disposes the pending subscriptions.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.business.conversation.adapter.FooterWrapperAdapter;
import zenmeto.cn.xiaohui.im.adapter.SearchImgRecordAdapter;
import zenmeto.cn.xiaohui.im.adapter.SearchVideoRecordAdapter;
import zenmeto.cn.xiaohui.im.groupseach.bo.SaveFileConfigResponse;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.smack.IMVideoSearchContent;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.ui.SearchTimeLimitFooter;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class SearchTimeLimitViewHelper {

    public static final String TAG = "SearchTimeLimitViewHelper";


    /**
     * Footer row added after the list items; handleTimeLimitView reads its current height to
     * compute a new one.
     */
    private SearchTimeLimitFooter footer;

    private FooterWrapperAdapter wrapperAdapter;

    private RecyclerView rvList;
    /**
     * The caller's adapter. Filtered lists are only applied when it is a SearchImgRecordAdapter or
     * a SearchVideoRecordAdapter.
     */
    private RecyclerView.Adapter trueAdapter;
    private FragmentActivity activity;

    /**
     * Collects the limit subscriptions made by the update methods so release can cancel any that
     * have not delivered yet.
     */
    private CompositeDisposable compositeDisposable;


    /**
     * Last limit received, in the same unit as Date.getTime. Zero or below, including the -1 sent
     * when the fetch fails, turns filtering off.
     */
    private long imageTypeLimit;
    private long videoTypeLimit;

    public SearchTimeLimitViewHelper(FragmentActivity activity) {
        this.activity = activity;
        compositeDisposable = new CompositeDisposable();
    }


    /**
     * must call before init data
     *
     * @param rv      must bind to FooterWrapperAdapter，header'footer used in combination with the FooterWrapperAdapter
     */
    public void initFooter(RecyclerView rv, RecyclerView.Adapter adapter) {
        // Returning here leaves wrapperAdapter null, so both filter methods later do nothing.
        if (rv == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        this.rvList = rv;
        this.trueAdapter = adapter;

        wrapperAdapter = new FooterWrapperAdapter(trueAdapter);
        footer = new SearchTimeLimitFooter(activity);
        wrapperAdapter.addFooter(footer);
        // The wrapper replaces whatever adapter the recycler had, so later notifications must go
        // through the wrapper.
        rvList.setAdapter(wrapperAdapter);

    }

    /**
     * filter picture by time limit
     */
    public void updateImageList(List<IMImageContent> imImageContents, ViewGroup emptyView) {

        // The limit arrives on the main thread, so filtering and view changes run there. A failed
        // fetch arrives as -1 rather than as an error, and filtering is skipped.
        Disposable disposable = SearchFileLimitUtil.getImageFileTimeLimitObservable()
                .subscribe(limit -> {
                    imageTypeLimit = limit;
                    filterAndUpdateImgList(imImageContents, emptyView);
                }, error -> {
                });
        compositeDisposable.add(disposable);


    }

    private void filterAndUpdateImgList(List<IMImageContent> imImageContents, ViewGroup emptyView) {
        if (wrapperAdapter == null) {
            return;
        }
        List<IMImageContent> imagesList = new ArrayList<>();


        // Current time from SystemTimeService, the same clock that isTimeLimit compares against.
        long curAppccTime = SystemTimeService.getInstance().getAppccSystemTime();

        if (imageTypeLimit > 0) {

            for (IMImageContent imageContent : imImageContents) {
                Date date = imageContent.getCreateTime();
                // Title rows are kept whatever their date, before the null-date check can drop
                // them.
                if (imageContent.isTitle()) {
                    imagesList.add(imageContent);
                    continue;
                }
                if (date == null) {
                    continue;
                }
                long timeStamp = date.getTime();
                // An item is dropped once its creation time plus the limit is behind now. For
                // example, with a limit of 500 and now at 2,000, an item made at 1,000 gives 1,500
                // < 2,000 and is dropped, while one made at 1,600 gives 2,100 and is kept.
                if (imageTypeLimit + timeStamp < curAppccTime) {
                    continue;
                }
                imagesList.add(imageContent);
            }
            // If only title rows survived, the list is cleared so the empty view shows, and the
            // footer is removed from the wrapper.
            if (!imagesList.isEmpty()) {
                //check only title in the list
                boolean isOnlyTitle = true;
                for (IMImageContent imageContent : imagesList) {
                    if (!imageContent.isTitle()) {
                        isOnlyTitle = false;
                        break;
                    }
                }
                if (isOnlyTitle) {
                    imagesList.clear();
                    wrapperAdapter.removeFooter();
                }
            }

        } else {
            // With no positive limit the whole input passes through unchanged, titles included.
            imagesList.addAll(imImageContents);
        }

        LogUtils.i(TAG, "image filter-originSize" + imImageContents.size() + "-filterSize:" + imagesList.size());


        // For any other adapter type, no list is set and no visibility changes.
        if (trueAdapter instanceof SearchImgRecordAdapter) {
            SearchImgRecordAdapter imgRecordAdapter = (SearchImgRecordAdapter) trueAdapter;
            imgRecordAdapter.setList(imagesList);
            // Notified through the wrapper because the wrapper is the adapter attached to the
            // recycler.
            wrapperAdapter.notifyDataSetChanged();
            if (imagesList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);

                // Runs after the data is set and the recycler made visible. The positions and
                // heights it reads come from the recycler's most recent layout pass.
                handleTimeLimitView(rvList, footer, wrapperAdapter);
            }

        }
    }


    /**
     * filter video by time limit
     */
    public void updateVideoList(List<IMVideoContent> imVideoContents, ViewGroup emptyView) {

        Disposable disposable = SearchFileLimitUtil.getVideoFileTimeLimitObservable()
                .subscribe(limit -> {

                    videoTypeLimit = limit;
                    filterAndUpdateVideoList(imVideoContents, emptyView);


                }, error -> {
                });

        compositeDisposable.add(disposable);

    }


    private void filterAndUpdateVideoList(List<IMVideoContent> imVideoContents, ViewGroup emptyView) {
        if (wrapperAdapter == null) {
            return;
        }
        List<IMVideoContent> videoList = new ArrayList<>();


        long curAppccTime = SystemTimeService.getInstance().getAppccSystemTime();

        if (videoTypeLimit > 0) {


            for (IMVideoContent videoContent : imVideoContents) {
                Date date = videoContent.getCreateDate();
                // Here a title is recognised by its IMVideoSearchContent type rather than by an
                // isTitle flag.
                if (videoContent instanceof IMVideoSearchContent) {
                    videoList.add(videoContent);
                } else {
                    if (date == null) {
                        continue;
                    }
                    long timeStamp = date.getTime();
                    if (videoTypeLimit + timeStamp < curAppccTime) {
                        continue;
                    }
                    videoList.add(videoContent);
                }

            }

            if (!videoList.isEmpty()) {
                boolean isOnlyTitle = true;
                for (IMVideoContent videoContent : videoList) {
                    if (!(videoContent instanceof IMVideoSearchContent)) {
                        isOnlyTitle = false;
                        break;
                    }
                }
                if (isOnlyTitle) {
                    videoList.clear();
                    wrapperAdapter.removeFooter();
                }
            }

        } else {
            videoList.addAll(imVideoContents);
        }


        LogUtils.i(TAG, "video filter-originSize:" + imVideoContents.size() + "-filterSize:" + videoList.size());

        if (trueAdapter instanceof SearchVideoRecordAdapter) {
            SearchVideoRecordAdapter videoRecordAdapter = (SearchVideoRecordAdapter) trueAdapter;
            videoRecordAdapter.setList(videoList);
            wrapperAdapter.notifyDataSetChanged();


            if (videoList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);

                handleTimeLimitView(rvList, footer, wrapperAdapter);
            }

        }
    }


    /**
     * Stretches the footer to fill the space left below the rows when every row, footer included,
     * already fits on screen.
     */
    private void handleTimeLimitView(RecyclerView rv, SearchTimeLimitFooter footer, FooterWrapperAdapter wrapperAdapter) {
        if (rv == null) {
            return;
        }
        if (footer == null) {
            return;
        }
        if (wrapperAdapter == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        int firstVisibleItem = 0, lastVisibleItem = 0;

        // With any other layout manager both positions stay 0, so diff is 0 and the footer is
        // never resized.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gm = (GridLayoutManager) layoutManager;
            firstVisibleItem = gm.findFirstVisibleItemPosition();
            lastVisibleItem = gm.findLastVisibleItemPosition();
        }
        int diff = lastVisibleItem - firstVisibleItem;
        int totalCount = rv.getAdapter().getItemCount();

        // For example, first visible 0 and last visible 5 give diff 5. With a total of 6 (footer
        // included), 6 > 6 is false, so every row is on screen.
        boolean isHaveMoreData = totalCount > diff + 1;
        int rvParentHeight = rv.getHeight();
        int scrollRangeHeight = rv.computeVerticalScrollRange();
        int scrollRangeExtendHeight = rv.computeVerticalScrollExtent();

        if (!isHaveMoreData) {
            // For example, a recycler height of 1000, a scroll extent of 800 and a footer of 100
            // give a new footer height of 300.
            int footerHeight = rvParentHeight - scrollRangeExtendHeight + footer.getHeight();
            LogUtils.i(TAG, "new footerHeight:" + footerHeight);
            // A diff of 0 means a single visible position or no grid positions, and the resize is
            // skipped.
            if (diff > 0) {
                wrapperAdapter.updateFooterHeight(footerHeight);

            }

        }


        LogUtils.i(TAG, "first item:" + firstVisibleItem + "--last item:" + lastVisibleItem + "--diff:" + diff + "--total:" + totalCount + "--videoTypeLimit:" + videoTypeLimit + "--imageTypeLimit:" + imageTypeLimit);
        LogUtils.i(TAG, "rvHeight:" + rvParentHeight + "--extendScrollRange:" + scrollRangeExtendHeight + "--scrollRange:" + scrollRangeHeight + "--footViewHeight:" + footer.getHeight());


    }


    /**
     * Once disposed, the CompositeDisposable disposes anything added later at once, so update
     * calls made after release never deliver.
     */
    public void release() {
        compositeDisposable.dispose();
    }


    /**
     * Fetches the file save-time config once and caches it in static state shared by every caller.
     */
    public static class SearchFileLimitUtil {

        /**
         * Set by a successful parse of the server response. initFileSaveTimeLimit clears it to
         * force a new fetch.
         */
        private static SaveFileConfigResponse saveFileConfigResponse = null;
        private static Observable<SaveFileConfigResponse> saveFileConfigResponseObservable;


        static {
            // The cache is read at subscribe time, not when this chain is built. A cached config
            // is emitted and completes, while an empty result makes switchIfEmpty subscribe to the
            // network observable. Work runs on the io scheduler and results arrive on the main
            // thread.
            saveFileConfigResponseObservable = Observable.create((ObservableEmitter<SaveFileConfigResponse> observableEmitter)
                    -> {
                if (saveFileConfigResponse != null) {
                    observableEmitter.onNext(saveFileConfigResponse);
                }
                observableEmitter.onComplete();
            }).switchIfEmpty(getSaveFileLimit()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }


        private static Observable<SaveFileConfigResponse> getSaveFileLimit() {

            // Each subscription sends a GET with the current user token. A parse failure is logged
            // and completes with no value, so update callbacks do not run. A request failure
            // becomes onError, which the limit observables turn into -1.
            return Observable.create((ObservableEmitter<SaveFileConfigResponse> observableEmitter)
                    -> ChatServerRequest.build().url("/chat/file/getSaveConfig")
                    .param("token", UserService.getInstance().getCurrentUserToken())
                    .success((JsonRestResponse response) -> {

                        try {
                            saveFileConfigResponse = GsonUtils.fromJson(response.toString(), SaveFileConfigResponse.class);
                            observableEmitter.onNext(saveFileConfigResponse);
                        } catch (Exception e) {
                            LogUtils.e(TAG, e.getMessage());
                        } finally {
                            observableEmitter.onComplete();
                        }

                    })
                    .fail((JsonRestResponse response) -> {
                        observableEmitter.onError(new Throwable("getSaveFileLimit from net error"));
                    })
                    .get());


        }

        /**
         * Drops the cache and subscribes once, so the fetched config lands in the static field for
         * later synchronous checks and observable calls.
         */
        public static void initFileSaveTimeLimit() {
            saveFileConfigResponse = null;
            saveFileConfigResponseObservable.subscribe(response -> {
            }, error -> LogUtils.e(TAG, error.getMessage()));
        }

        /**
         * The image limit from the config. Any error is replaced by a single -1, which the helper
         * treats as no limit.
         */
        public static Observable<Long> getImageFileTimeLimitObservable() {
            return saveFileConfigResponseObservable.map(SaveFileConfigResponse::getImageTimeLimit)
                    .onErrorResumeNext(Observable.just(-1L));
        }

        public static Observable<Long> getVideoFileTimeLimitObservable() {
            return saveFileConfigResponseObservable.map(SaveFileConfigResponse::getVideoTimeLimit)
                    .onErrorResumeNext(Observable.just(-1L));
        }


        /**
         * A synchronous check against the cache only: it returns false until a config has loaded.
         * Like the list filters, a limit of zero or below means no filtering.
         */
        public static boolean isImageTimeLimit(long timeStamp) {

            if (saveFileConfigResponse == null) {
                return false;
            }
            long limitTimeStamp = saveFileConfigResponse.getImageTimeLimit();
            if (limitTimeStamp <= 0) {
                return false;
            }

            boolean isLimit = isTimeLimit(timeStamp, limitTimeStamp);
            LogUtils.i(TAG, "isImageLimit:" + isLimit + "-timeStamp:" + limitTimeStamp + "-fileTimeStamp:" + timeStamp);
            return isLimit;

        }

        /**
         * Same as isImageTimeLimit, but uses the video limit from the cached config.
         */
        public static boolean isVideoTimeLimit(long timeStamp) {

            if (saveFileConfigResponse == null) {
                return false;
            }
            long limitTimeStamp = saveFileConfigResponse.getVideoTimeLimit();
            if (limitTimeStamp <= 0) {
                return false;
            }
            boolean isLimit = isTimeLimit(timeStamp, limitTimeStamp);
            LogUtils.i(TAG, "isVideoLimit:" + isLimit + "-limitTimeStamp:" + limitTimeStamp + "-fileTimeStamp:" + timeStamp);
            return isLimit;
        }


        /**
         * True when the file time plus the limit is already behind the current time. This is the
         * same comparison the list filters use to drop items.
         */
        private static boolean isTimeLimit(long picDate, long timeLimit) {
            long curAppccTime = SystemTimeService.getInstance().getAppccSystemTime();
            return picDate + timeLimit < curAppccTime;

        }


    }
}
