/*
 * Rows come from the list given to the constructor or to setList, plus one trailing row when
 * hasEndedMeetings is true; getItemViewType tells the two kinds apart by position alone. Binding a
 * meeting row fills it from its VideoMeetingBean and wires the row click and the checkbox. The
 * checkbox writes the bean's select flag, which getSelectList and toggleAllSelectManage read
 * across the whole list. The inherited isShow flag decides whether checkboxes appear.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;

/**
 * The meetings of the cloud account's meeting tab, and after them, when ended or cancelled
 * meetings exist, one more row that opens their list (VideoMeetingStateEndListActivity). A meeting
 * row opens the meeting's detail; management mode selects meetings for deletion.
 */
public class VideoMeetingListAdapter extends BaseCloudAdapter<VideoMeetingBean, RecyclerView.ViewHolder> {
    private static final int TYPE_MEETING = 0;
    private static final int TYPE_ENDED_ENTRY = 1;

    private boolean hasEndedMeetings;
    /**
     * Null until toggleAllSelectManage stores one; until then, checkbox changes update the beans
     * without reporting a count.
     */
    private CloudManageSelectListener manageSelectListener;

    public VideoMeetingListAdapter(List<VideoMeetingBean> list) {
        this.list = list;
    }

    public void setList(List<VideoMeetingBean> list, boolean hasEndedMeetings) {
        // A new list always leaves management mode. This method itself does not notify the
        // RecyclerView.
        isShow = false;
        this.list = list;
        this.hasEndedMeetings = hasEndedMeetings;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: three meetings with hasEndedMeetings true give four rows. Positions 0 to 2 are
        // meetings and position 3 is the entry row.
        return position < list.size() ? TYPE_MEETING : TYPE_ENDED_ENTRY;
    }

    @Override
    public int getItemCount() {
        return list.size() + (hasEndedMeetings ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ENDED_ENTRY) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_videomeeting_ended_entry, parent, false)) {
            };
        }
        return new MeetingViewHolder(inflater.inflate(R.layout.item_videomeetinglist, parent, false));
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a MeetingViewHolder is the entry row. Its click opens
        // VideoMeetingStateEndListActivity from the row's own context.
        if (!(holder instanceof MeetingViewHolder)) {
            holder.itemView.setOnClickListener(v -> v.getContext().startActivity(
                    new Intent(v.getContext(), VideoMeetingStateEndListActivity.class)));
            return;
        }
        MeetingViewHolder meetingHolder = (MeetingViewHolder) holder;
        VideoMeetingBean item = list.get(position);
        meetingHolder.tvTitle.setText(item.getSubject());
        meetingHolder.tvState.setText(item.getStateStringRes());
        String remark = item.getRemark();
        // A null or empty remark shows nothing. A remark over 15 characters is cut: 20 characters
        // become the first 15 plus "...".
        meetingHolder.tvDomainName.setText(TextUtils.isEmpty(remark) ? "" : remark.length() > 15 ? remark.substring(0, 15) + "..." : remark);
        // Every meeting row shows the same skin image, whatever the item.
        Glide.with(holder.itemView).load(SkinService.getSkinEntity().getListCloudAccountTheme().getList_video_conference_send()).into(meetingHolder.ivPic);
        // The lambda captures this bind's item, so the click opens the detail of the meeting
        // shown, passing its id and its host flag.
        holder.itemView.setOnClickListener(v -> ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy")
                .withString("meetingId", item.getId())
                .withBoolean("isMaster", item.isHost())
                .navigation());
        // The old listener is removed before setChecked so that reusing a recycled holder does not
        // write this check state into the previous item.
        meetingHolder.cbSelect.setOnCheckedChangeListener(null);
        meetingHolder.cbSelect.setChecked(item.getSelect() != null && item.getSelect());
        meetingHolder.cbSelect.setVisibility(isShow ? View.VISIBLE : View.GONE);
        meetingHolder.cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.setSelect(isChecked);
            if (manageSelectListener != null) {
                // The count is recomputed over the whole list on each change; for example, two of
                // five checked reports (2, 5).
                manageSelectListener.selectCountChange(getSelectList().size(), list.size());
            }
        });
    }

    public Boolean toggleShowManage() {
        isShow = !isShow;
        notifyItemRangeChanged(0, getItemCount());
        return isShow;
    }

    public void toggleAllSelectManage(boolean showState, boolean selectState, CloudManageSelectListener manageSelectListener) {
        this.isShow = showState;
        this.manageSelectListener = manageSelectListener;
        boolean isSelectChange = false;
        for (VideoMeetingBean meeting : list) {
            // With selectState false, every meeting is rewritten and marked as changed. With true,
            // only the meetings not already selected are.
            if (meeting.getSelect() == null || selectState != meeting.getSelect() || !selectState) {
                meeting.setSelect(selectState);
                isSelectChange = true;
            }
        }
        // The listener is used without a null check, so a null argument throws here. The counts
        // reported assume the loop set every meeting to selectState.
        manageSelectListener.selectCountChange(selectState ? list.size() : 0, list.size());
        if (showState || isSelectChange) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /** The selected meetings' ids, in list order. */
    public List<String> getSelectList() {
        List<String> selectList = new ArrayList<>();
        for (VideoMeetingBean meeting : list) {
            if (meeting.getSelect() != null && meeting.getSelect()) {
                selectList.add(meeting.getId());
            }
        }
        return selectList;
    }

    static class MeetingViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;
        final TextView tvTitle;
        final TextView tvDomainName;
        final TextView tvState;
        final CheckBox cbSelect;

        MeetingViewHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDomainName = itemView.findViewById(R.id.tv_domainName);
            tvState = itemView.findViewById(R.id.tv_state);
            cbSelect = itemView.findViewById(R.id.cb_select);
        }
    }
}
