/*
 * Binds SshDesktop items to the cloud account list rows and keeps the per-item selection used by
 * manage mode. The list and the isShow flag come from BaseCloudAdapter. On each bind, the adapter
 * hands them and the current CloudManageSelectListener to the ViewHolder before filling the row,
 * so a row's checkbox can recount selections across the whole list. Selection is stored on the
 * SshDesktop objects through getSelect and setSelect, where null counts as unselected.
 * getSelectList collects the ids of the selected items.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class SshDesktopItemAdapter extends BaseCloudAdapter<SshDesktop, SshDesktopItemAdapter.ViewHolder> {
    /**
     * The application context is fetched once at construction, so the adapter holds no activity
     * reference.
     */
    private final Context context = XiaohuiApp.getApp().getApplicationContext();
    /**
     * Stays null until toggleAllSelectManage sets it. Rows bound before then get no count
     * callbacks, because the row listener checks for null.
     */
    private CloudManageSelectListener manageSelectListener;

    public SshDesktopItemAdapter(List<SshDesktop> desktops) {
        this.list = desktops;
    }

    /**
     * The list and manage mode are replaced without notifying; the caller decides whether to call
     * notifyDataSetChanged.
     */
    public void setList(List<SshDesktop> desktops) {
        this.isShow = false;
        this.list = desktops;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_account, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolderSafe(ViewHolder holder, int position) {
        SshDesktop entity = list.get(position);
        // Must run before setData, because setData reads isShow and hands the checkbox listener
        // the list and listener stored here.
        holder.initShowManage(isShow, manageSelectListener, list);
        holder.setData(entity);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Flips manage mode, rebinds every row so checkboxes show or hide, and returns the new state.
     */
    public Boolean toggleShowManage() {
        this.isShow = !isShow;
        this.notifyItemRangeChanged(0, this.getItemCount());
        return isShow;
    }

    public void toggleAllSelectManage(boolean isShow, boolean isAllSelect, CloudManageSelectListener manageSelectListener) {
        this.isShow = isShow;
        this.manageSelectListener = manageSelectListener;
        boolean isChange = false;
        for (SshDesktop sshDesktop : list) {
            // An item is skipped only when select-all is requested and the item is already
            // selected. Any other item is written, which marks a change. Example: with three
            // items, two selected and one null, selecting all writes only the null one. Clearing
            // all writes every item, even ones already unselected.
            if (sshDesktop.getSelect() != null && isAllSelect == sshDesktop.getSelect() && isAllSelect) {
                continue;
            }
            sshDesktop.setSelect(isAllSelect);
            isChange = true;
        }
        // The listener is called without a null check, so callers must pass one. It reports
        // list.size when selecting all, otherwise 0.
        manageSelectListener.selectCountChange(isAllSelect ? list.size() : 0, list.size());
        // Rows are rebound when manage mode is on or any flag changed. Hiding manage mode with
        // nothing changed skips the refresh.
        if (isShow || isChange) {
            this.notifyItemRangeChanged(0, this.getItemCount());
        }

    }

    /**
     * Returns ids in list order and an empty list when nothing is selected.
     */
    public List<String> getSelectList() {
        List<String> vncStrList = new ArrayList<>();
        for (SshDesktop sshDesktop : list) {
            if (sshDesktop.getSelect() != null && sshDesktop.getSelect()) {
                vncStrList.add(sshDesktop.getId());
            }
        }
        return vncStrList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The item bound most recently, reassigned on every setData as rows are recycled.
         */
        public SshDesktop ssh;
        ImageView iconView;
        ImageView shareSendView, shareReceiveView;
        TextView textView;
        TextView infoView;
        CheckBox cbSelect;
        ImageView ivDraw;
        /**
         * Copied from the adapter on each bind, not kept in sync. A row reflects the mode at its
         * last bind until notifyItemRangeChanged rebinds it.
         */
        private boolean isShow;

        private CloudManageSelectListener manageSelectListener;
        /**
         * The same list object the adapter holds, so the checkbox listener counts selections over
         * every item, not only visible rows.
         */
        private List<SshDesktop> list;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.cloud_account_listitem_icon);
            shareSendView = itemView.findViewById(R.id.share_send);
            shareReceiveView = itemView.findViewById(R.id.share_receive);
            textView = itemView.findViewById(R.id.my_cloud_account_listitem_txt);
            infoView = itemView.findViewById(R.id.my_cloud_account_listitem_info);
            cbSelect = itemView.findViewById(R.id.cb_select);
            ivDraw = itemView.findViewById(R.id.iv_draw);
        }

        public void setData(SshDesktop entity) {
            this.ssh = entity;
            final Context context = itemView.getContext();
            CloudAccountIcon icon = CloudAccountIcon.from(entity);
            Glide.with(itemView).load(icon.getImagePathListener().getImagePath()).into(iconView);
            // Shared rows, and rows whose srcId is 5, show sharing info instead of connection
            // details. A validUntil of 0 shows the sender's nickname; any other value is treated
            // as a date in milliseconds and shown as the expiry.
            if (entity.isShared() || entity.getSrcId() == 5) {
                Long dueDate = entity.getValidUntil();
                if (dueDate == 0) {
                    // To show from user of our App
                    infoView.setText(context.getString(R.string.from_xxshare, entity.getFromNickName()));
                } else {
                    infoView.setText(context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(dueDate), false)));
                }
            } else {
                String infoText = entity.getUsername() + "@" + entity.getIp() + ":" + entity.getPort();
                infoView.setText(infoText);
            }

            textView.setText(entity.getName());
            // The lambda captures this bind's entity, so a recycled row opens the desktop it
            // currently shows.
            itemView.setOnClickListener(v -> openShowDesktopDetail(v.getContext(), entity));

            // The previous bind's listener is removed before the checked state is restored, so
            // this call writes back into no entity.
            cbSelect.setOnCheckedChangeListener(null);
            if (entity.getSelect() != null) {
                cbSelect.setChecked(entity.getSelect());
            } else {
                cbSelect.setChecked(false);
            }
            cbSelect.setVisibility(isShow ? View.VISIBLE : View.GONE);
            ivDraw.setVisibility(isShow ? View.GONE : View.VISIBLE);
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    entity.setSelect(isChecked);
                    // Each toggle recounts over the whole list rather than adjusting a running
                    // total. Example: checking one box when two of five are already selected
                    // reports 3 of 5.
                    int totalCount = list.size();
                    int selectCount = 0;
                    for (SshDesktop sshDesktop : list) {
                        if (sshDesktop.getSelect() != null && sshDesktop.getSelect()) {
                            selectCount++;
                        }
                    }
                    if (manageSelectListener != null) {
                        manageSelectListener.selectCountChange(selectCount, totalCount);
                    }
                }
            });

            // The receive and send badges follow isShared and isSharing separately, so a row can
            // show both.
            shareReceiveView.setVisibility(entity.isShared() ? View.VISIBLE : View.GONE);
            shareSendView.setVisibility(entity.isSharing() ? View.VISIBLE : View.GONE);
        }

        private void openShowDesktopDetail(Context context, SshDesktop desktop) {
            Intent intent = new Intent(context, ShowSshDesktopActivity.class);
            intent.putExtra("ssh", desktop);
            context.startActivity(intent);
        }

        /**
         * Stores the state that setData and the checkbox listener read; it must be called before
         * setData on each bind.
         */
        public void initShowManage(boolean isShow, CloudManageSelectListener cloudManageSelectListener, List<SshDesktop> list) {
            this.isShow = isShow;
            this.manageSelectListener = cloudManageSelectListener;
            this.list = list;
        }
    }

}
