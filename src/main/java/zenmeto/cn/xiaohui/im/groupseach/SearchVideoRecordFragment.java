/*
 * Lists a conversation's video messages as a four-column grid, grouped under date title rows that
 * span the full width. onCreateView binds the views, builds the adapter and a
 * SearchTimeLimitViewHelper, then loads messages on a worker thread. The messages are grouped into
 * list on the UI thread and passed through the helper, which drops videos older than the server's
 * save-time limit. Tapping a video opens VideoPlayActivity, and onDetach cancels the helper's
 * pending subscriptions.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.IMMessageUtil;
import zenmeto.cn.xiaohui.im.adapter.SearchVideoRecordAdapter;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.smack.IMVideoSearchContent;
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity;
import zenmeto.cn.xiaohui.system.RequestCode;
import zenmeto.cn.xiaohui.system.ViewPagerFixed;
import zenmeto.cn.xiaohui.utils.DateUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

public class SearchVideoRecordFragment extends BaseSearchFragment {
    private static final String TAG = SearchVideoRecordFragment.class.getSimpleName();
    /**
     * Flat adapter data: IMVideoSearchContent title rows interleaved with video items in message
     * order. It is passed to the adapter at construction and to the helper on each update.
     */
    private final List<IMVideoContent> list = new ArrayList<>();
    /**
     * Source messages of the videos that groupBy kept, in the same order as the videos in list.
     */
    private final List<AbstractIMMessage> imgList = new ArrayList<>();

    private AbstractIMMessageService messageService;
    private SearchVideoRecordAdapter adapter;


    @BindView(R.id.rv_search_img)
    RecyclerView rvSearchImg;
    @BindView(R.id.search_root)
    LinearLayout search_root;
    @BindView(R.id.list_empty_view)
    LinearLayout emptyView;
    @BindView(R.id.chat_img)
    ViewPagerFixed chatImageView;
    @BindView(R.id.chat_img_container)
    RelativeLayout chatImgContainer;


    private SearchTimeLimitViewHelper limitViewHelper;

    private Disposable disposable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_img_record, container, false);
        // Binding must come before initView, which configures rvSearchImg.
        ButterKnife.bind(this, view);
        // initView must run before initData and initEvent, because both use the adapter and the
        // helper it creates.
        initView();
        initData();

        initEvent();
        return view;
    }

    private void initEvent() {
        adapter.setItemClickListener((imVideoContent, position) -> {
            if (getActivity() != null) {
                playVideo(imVideoContent);
            }
        });
    }


    private void initView() {

        adapter = new SearchVideoRecordAdapter(getContext(), list);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // This is the FooterWrapperAdapter installed by initFooter, so the footer's view
                // type is visible here.
                RecyclerView.Adapter adapter = rvSearchImg.getAdapter();
                if (adapter == null) {
                    return 1;
                }
                int viewType = adapter.getItemViewType(position);

                // title and footer rows take the full width
                if (viewType == 1 || viewType == 1024) {
                    return 4;
                }
                return 1;
            }
        });
        rvSearchImg.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration.Builder(getActivity(), LinearLayoutManager.VERTICAL)
                .setGridLayoutManager(true)
                .setItemSpacing(DensityUtils.dp2px(8))
                .setDividerAlpha(0)
                .build();
        rvSearchImg.addItemDecoration(itemDecoration);

        limitViewHelper = new SearchTimeLimitViewHelper(getActivity());
        // The footer wrapper replaces the adapter after the layout manager is set, so span sizes
        // are looked up against the wrapper.
        limitViewHelper.initFooter(rvSearchImg, adapter);

    }

    private void initData() {
        searchImgList();
    }


    private void searchImgList() {

        // A group search builds its service from the subject and conversation name, while a
        // one-to-one search needs only the target.
        if (isFromGroup) {
            messageService = new GroupMessageService(target, Long.valueOf(subjectId), conversationName);
        } else {
            messageService = new CoupleMessageService(target);
        }

        // Loading runs off the main thread. Grouping into list and updateList are posted back to
        // the UI thread.
        ThreadPoolUtils.executeOnShortTask(() -> {
            List<AbstractIMMessage> rawList = IMMessageUtil.filterDuplicatedMsgId(messageService.getVideoMessages(), null);
            HandlerThreadUtils.runOnUIThread(() -> {
                // Both lists are cleared and refilled on the UI thread, the same thread that later
                // hands list to the adapter.
                list.clear();
                imgList.clear();
                groupBy(rawList);
                updateList();
            });
        });
    }


    @SuppressLint("NotifyDataSetChanged")
    private void updateList() {
        // An empty list skips the helper, so no limit is fetched and the footer is not sized.
        if (list.size() > 0) {
            rvSearchImg.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            limitViewHelper.updateVideoList(list, emptyView);

        } else {
            rvSearchImg.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // Scrolls to the last row of the unwrapped adapter.
        rvSearchImg.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Every message must carry IMVideoContent, or the cast throws. Only videos whose thumbnail
     * file exists are listed. A title is added at raw index 0 and whenever the label changes.
     */
    private void groupBy(List<AbstractIMMessage> rawList) {
        if (rawList == null || rawList.size() == 0) {
            return;
        }

        String lastUpdateTime = null;
        for (int i = 0; i < rawList.size(); i++) {
            IMVideoContent imageContent = (IMVideoContent) rawList.get(i).getContent();
            // The label is null when the date is null. Objects.equals treats two nulls as equal,
            // so consecutive undated videos share one title.
            String currentValue = getShowValue(imageContent.getCreateDate());
            String thumbPath = imageContent.getPhotoFilepath();
            if (!TextUtils.isEmpty(thumbPath)) {
                File thumbFile = new File(thumbPath);
                if (thumbFile.exists()) {
                    imgList.add(rawList.get(i));
                    // For example, labels A, A, B give the rows: title A, video, video, title B,
                    // video.
                    if (i == 0) {
                        lastUpdateTime = currentValue;
                        list.add(new IMVideoSearchContent(imageContent.getCreateDate(), currentValue));
                    } else if (!Objects.equals(currentValue, lastUpdateTime)) {
                        lastUpdateTime = currentValue;
                        list.add(new IMVideoSearchContent(imageContent.getCreateDate(), currentValue));
                    }
                    list.add(imageContent);
                }
            }
        }
    }

    private String getShowValue(Date createDate) {
        String result = null;
        if (createDate != null) {
            // The bounds are strict, so a date exactly on a week bound falls to the month check,
            // and one exactly on a month bound gets a formatted date.
            if ((createDate.getTime() > DateUtil.getInstance().getWeekStartTime() &&
                    createDate.getTime() < DateUtil.getInstance().getWeekEndTime())) {
                result = "本周";
            } else if ((createDate.getTime() > DateUtil.getTimesMonthMorning() && createDate.getTime() < DateUtil.getTimesMonthNight())) {
                result = "本月";
            } else {
                result = DateUtil.getInstance().timestampToDateStr(createDate.getTime());
            }
        }
        return result;
    }

    public Boolean hintImg() {
        // When the image container is showing, this clicks it and returns false. It returns true
        // only when the container is absent or gone.
        if (chatImgContainer != null && chatImgContainer.getVisibility() != View.GONE) {
            chatImgContainer.performClick();
            return false;
        }
        return true;
    }


    private void playVideo(IMVideoContent content) {
        Intent intent = new Intent(getContext(), VideoPlayActivity.class);
        intent.putExtra("video_content", content);
        // The result goes to the host activity under RequestCode.PLAY_VIDEO, not to this fragment.
        getActivity().startActivityForResult(intent, RequestCode.PLAY_VIDEO);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Cancels limit subscriptions that have not delivered, so they cannot touch views after
        // detach.
        limitViewHelper.release();
    }
}
