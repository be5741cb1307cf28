/*
 * Shows the image messages of a group or one-to-one conversation as a four-column grid, grouped
 * under date title rows, and opens a preview dialog when an image is tapped. onCreateView binds
 * the views and then runs initView, initData and initEvent in that order; the adapter built in
 * initView must exist before initEvent attaches its click listener. initData loads messages in the
 * background and then fills two lists on the UI thread. The grid is drawn from list, and the
 * preview dialog is given imgList.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.IMMessageUtil;
import zenmeto.cn.xiaohui.im.adapter.SearchImgRecordAdapter;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.system.ViewPagerFixed;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

/**
 * 搜索--图片
 *
 */
public class SearchImgRecordFragment extends BaseSearchFragment {
    private static final String TAG = SearchImgRecordFragment.class.getSimpleName();
    private View view;
    /**
     * Grid rows in display order: a title entry before each run of images that share an image
     * time, followed by those images. This list object is passed to the adapter constructor and to
     * the footer helper.
     */
    private List<IMImageContent> list = new ArrayList<>();
    /**
     * Holds only the messages whose thumbnail file exists, in the same order as the images in
     * list, so an image's oriPosition is its index here.
     */
    private List<AbstractIMMessage> imgList = new ArrayList<>();
    @BindView(R.id.rv_search_img)
    RecyclerView rvSearchImg;
    @BindView(R.id.search_root)
    LinearLayout search_root;
    @BindView(R.id.chat_img)
    ViewPagerFixed chatImageView;
    @BindView(R.id.chat_img_container)
    RelativeLayout chatImgContainer;
    @BindView(R.id.list_empty_view)
    LinearLayout emptyView;

    private Disposable disposable;
    private SearchImgRecordAdapter adapter;
    private AbstractIMMessageService messageService;
    private GroupSearchImgPreviewDialog mImgPreviewDialog;
    private SearchTimeLimitViewHelper limitViewHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_img_record, container, false);
        ButterKnife.bind(this, view);
        initView();
        initData();
        initEvent();
        return view;
    }

    private void initEvent() {
        // Opens the preview over imgList at the given position. Nothing happens while the fragment
        // has no activity.
        adapter.setItemClickListener((imageView, position) -> {
            if (getActivity() == null) {
                return;
            }
            mImgPreviewDialog = new GroupSearchImgPreviewDialog(position, imgList, imageView);
            mImgPreviewDialog.show(getActivity().getSupportFragmentManager(), "GroupSearchImgPreviewDialog");
        });

    }

    private void initView() {
        adapter = new SearchImgRecordAdapter(getContext(), list);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the view type from the adapter currently attached to the RecyclerView, not
                // from the adapter field. While none is attached, every position takes one column.
                RecyclerView.Adapter adapter = rvSearchImg.getAdapter();
                if (adapter == null) return 1;
                int type = adapter.getItemViewType(position);
                // 日期标题和底部栏占满一行
                return (type == 1 || type == 1024) ? 4 : 1;
            }
        });
        rvSearchImg.setLayoutManager(manager);
        // The divider alpha is zero, so the decoration draws nothing and only adds the 8dp
        // spacing.
        DividerItemDecoration itemDecoration = new DividerItemDecoration.Builder(getActivity(), 1)
                .setGridLayoutManager(true)
                .setItemSpacing(DensityUtils.dp2px(8)) // 网格，水平、竖直间距
                .setDividerAlpha(0)
                .build();
        rvSearchImg.addItemDecoration(itemDecoration);
        // The helper gets the RecyclerView and adapter here, receives the grouped list in
        // updateList, and is released in onDetach.
        limitViewHelper = new SearchTimeLimitViewHelper(getActivity());
        limitViewHelper.initFooter(rvSearchImg, adapter);
    }

    private void initData() {
        searchImgList();
    }

    /**
     * 查询图片消息
     */
    private void searchImgList() {
        // Picks the message source. A group service is keyed by target, the numeric subject id and
        // the conversation name; the one-to-one service is keyed by target only.
        if (isFromGroup) {
            messageService = new GroupMessageService(target, Long.valueOf(subjectId), conversationName);
        } else {
            messageService = new CoupleMessageService(target);
        }
        // Loading runs off the UI thread. Grouping into list and imgList and updateList are
        // posted back to the UI thread.
        ThreadPoolUtils.executeOnShortTask(() -> {
            List<AbstractIMMessage> messageList = IMMessageUtil.filterDuplicatedMsgId(messageService.getImageMessages(), null);
            HandlerThreadUtils.runOnUIThread(() -> {
                // Both lists are cleared right before regrouping, so a reload replaces the rows
                // instead of adding to them.
                list.clear();
                imgList.clear();
                groupBy(messageList);
                updateList();
            });
        });
    }

    private void updateList() {
        // list is non-empty only if at least one thumbnail exists, because a title row is only
        // ever added together with an image. An empty result hides the grid and shows emptyView.
        if (list != null && list.size() > 0) {
            rvSearchImg.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            limitViewHelper.updateImageList(list, emptyView);
        } else {
            rvSearchImg.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks the messages in the order the service returned them and keeps only those whose local
     * thumbnail path is non-empty and exists on disk. A title row is added for the first kept
     * image and whenever the image time differs from the previous kept image's time. Equal times
     * therefore share a title only when adjacent. Example: kept times A, A, B, A give the rows
     * title A, img0, img1, title B, img2, title A, img3.
     */
    private void groupBy(List<AbstractIMMessage> messageList) {
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        int position = 0;
        String imgTime = "";
        for (int i = 0 , filterIndex = 0 ;i < messageList.size(); i++) {
            // The cast treats every message from getImageMessages as carrying IMImageContent; any
            // other content type throws ClassCastException.
            IMImageContent imageContent = (IMImageContent) messageList.get(i).getContent();
            String path = imageContent.getLocalThumbnailPath();
            if (TextUtils.isEmpty(path)) continue;
            File file = new File(path);
            if (file.exists()) {
                imgList.add(messageList.get(i));
                if (filterIndex == 0) {
                    imgTime = imageContent.getImgTime();
                    // A title row is an IMImageContent built with the true flag and the image
                    // time, with the other fields null or zero.
                    list.add(new IMImageContent(null, 0L, null, null, true, imgTime));
                } else {
                    if (!Objects.equals(imageContent.getImgTime(), imgTime)) {
                        imgTime = imageContent.getImgTime();
                        list.add(new IMImageContent(null, 0L, null, null, true, imgTime));
                    }
                }
                // filterIndex counts only the kept images. oriPosition is therefore the message's
                // index in imgList, not its index in messageList or in the grid.
                imageContent.setOriPosition(filterIndex);
                filterIndex = filterIndex + 1;
                list.add(imageContent);
            }
        }
    }

    /**
     * While the image container is bound and not GONE, this fires the container's click handling
     * and returns false. Otherwise it returns true.
     */
    public Boolean hintImg() {
        if (chatImgContainer != null && chatImgContainer.getVisibility() != View.GONE) {
            chatImgContainer.performClick();
            return false;
        }
        return true;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        limitViewHelper.release();
    }
}
