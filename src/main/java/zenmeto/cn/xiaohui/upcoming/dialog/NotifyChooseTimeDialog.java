/*
 * Bottom dialog for picking one reminder time from a given list of strings on a wheel. The wheel
 * reports each scroll through onSelected, which only records the index. Tapping confirm passes
 * that index and its string to the caller's listener and closes the dialog.
 */
package zenmeto.cn.xiaohui.upcoming.dialog;

import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import java.util.List;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.upcoming.widget.TimeChooseView;

/**
 * description: 任务的提醒时间
 */
public class NotifyChooseTimeDialog extends BaseBottomDialog implements TimeChooseView.OnWheelViewListener {
    TextView tvConfirm;
    private TimeChooseView timeChooseView;
    private List<String> mItemList;
    /**
     * Starts at 0, so confirming without scrolling reports the first item.
     */
    private int mSelectedIndex;
    private OnSelectedListener mOnSelectedListener;
    public NotifyChooseTimeDialog(List<String> mItemList, OnSelectedListener listener) {

        this.mItemList = mItemList;
        this.mOnSelectedListener = listener;
    }

    @Override
    protected int setContentView() {
        return R.layout.pop_tasknotify_choosetime;
    }

    @Override
    protected void bindView(View view) {
        tvConfirm = view.findViewById(R.id.tv_confirm);
        timeChooseView=  view.findViewById(R.id.wheelview);
        timeChooseView.setItemPadding(0, ArtUtils.dip2px(getContext(),20),0, ArtUtils.dip2px(getContext(),20))
                .setTextSize(16)
                .setOffset(2)
                .setItemContent(mItemList)
                .setOnWheelViewListener(this)
                .builder();
        tvConfirm.setOnClickListener(view1 -> {
            // The size check rejects an index past the end of the list. With no listener or list,
            // nothing is reported, but the dialog still closes.
            if (null!= mOnSelectedListener && null!= mItemList && mItemList.size() > mSelectedIndex) {
                mOnSelectedListener.onSelected(mSelectedIndex, mItemList.get(mSelectedIndex));
            }
            this.dismiss();
        });
    }

    public interface OnSelectedListener{
        void onSelected(int index, String value);
    }

    /**
     * Wheel callback, separate from the caller-facing OnSelectedListener; it only stores the
     * position.
     */
    @Override
    public void onSelected(int position, String content) {
        mSelectedIndex = position;
    }
}
