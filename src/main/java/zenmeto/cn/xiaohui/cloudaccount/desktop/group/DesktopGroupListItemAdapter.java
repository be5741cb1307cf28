/*
 * Binds DesktopGroup items to rows showing an icon, name, desktop count and share badges, and in
 * manage mode a checkbox in place of ivDraw. Selection state lives on the DesktopGroup objects
 * themselves as a nullable Boolean, so bulk toggles, row checkboxes and getSelectList all read and
 * write the same list. Before setData runs, onBindViewHolderSafe copies the manage flag, listener
 * and list into each ViewHolder, because setData and its checkbox listener read those copies.
 * Counts go to CloudManageSelectListener as (selected, total).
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
import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class DesktopGroupListItemAdapter extends BaseCloudAdapter<DesktopGroup, DesktopGroupListItemAdapter.ViewHolder> {

    /**
     * Set only by the three-argument toggleAllSelectManage; until then it is null and row
     * checkboxes skip the count callback.
     */
    private CloudManageSelectListener manageSelectListener;

    private final Context ctx;

    public DesktopGroupListItemAdapter(List<DesktopGroup> list) {
        // list and isShow are inherited from BaseCloudAdapter.
        this.list = list;
        ctx = XiaohuiApp.getApp().getApplicationContext();
    }

    public void setList(List<DesktopGroup> list) {
        // Leaves manage mode and swaps the list without notifying; callers decide when to refresh.
        isShow = false;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(ViewHolder holder, int position) {
        DesktopGroup group = list.get(position);
        // Must precede setData, which reads the holder's isShow and wires a checkbox listener that
        // uses this list and listener.
        holder.initShowManage(isShow, manageSelectListener,list);
        holder.setData(group);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public Boolean toggleShowManage() {
        // Flips manage mode, rebinds every row so checkboxes appear or hide, and returns the new
        // state.
        isShow = !isShow;
        notifyItemRangeChanged(0, getItemCount());
        return isShow;
    }

    public void toggleAllSelectManage(boolean isChecked) {
        // Sets every flag without telling manageSelectListener, unlike the three-argument
        // overload.
        for (DesktopGroup vncDesktop : list) {
            vncDesktop.setSelect(isChecked);
        }
        notifyItemRangeChanged(0, getItemCount());
    }


    public void toggleAllSelectManage(boolean showManage, boolean isChecked, CloudManageSelectListener manageSelectListener) {
        this.isShow = showManage;
        this.manageSelectListener = manageSelectListener;
        boolean needUpdateCount = false;
        for (DesktopGroup vncDesktop : list) {
            // An item is rewritten if its flag is null, differs from isChecked, or isChecked is
            // false; e.g. checking a list whose flags are all TRUE changes nothing and leaves
            // needUpdateCount false.
            if (vncDesktop.getSelect() == null || isChecked != vncDesktop.getSelect() || !isChecked) {
                vncDesktop.setSelect(isChecked);
                needUpdateCount = true;
            }
        }
        // The listener must be non-null here. The reported count is the list size when
        // checking; otherwise it is 0.
        manageSelectListener.selectCountChange(isChecked ? list.size() : 0, list.size());
        // Rows are rebound only in manage mode or when some flag changed.
        if (showManage || needUpdateCount) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Ids come in list order; null flags count as unselected.
     */
    public List<String> getSelectList() {
        List<String> ids = new ArrayList<>();
        for (DesktopGroup vncDesktop : list) {
            if (vncDesktop.getSelect() != null && vncDesktop.getSelect()) {
                ids.add(vncDesktop.getId());
            }
        }
        return ids;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public DesktopGroup desktopGroup;
        ImageView iconView;
        ImageView shareSendView;
        ImageView shareReceiveView;
        ImageView ivDraw;
        TextView textView;
        TextView infoView;
        CheckBox cbSelect;
        /**
         * These three fields are per-bind copies of adapter state written by initShowManage.
         */
        private boolean isShow;
        private CloudManageSelectListener manageSelectListener;
        private List<DesktopGroup> list;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.cloud_account_listitem_icon);
            shareSendView = itemView.findViewById(R.id.share_send);
            shareReceiveView = itemView.findViewById(R.id.share_receive);
            ivDraw = itemView.findViewById(R.id.iv_draw);
            textView = itemView.findViewById(R.id.my_cloud_account_listitem_txt);
            infoView = itemView.findViewById(R.id.my_cloud_account_listitem_info);
            cbSelect = itemView.findViewById(R.id.cb_select);
        }

        public void setData(DesktopGroup group) {
            this.desktopGroup = group;
            Context ctx = itemView.getContext();
            CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(group);
            // The image path comes from CloudAccountIcon resolved for this group, and Glide loads
            // it into the icon.
            Glide.with(itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).into(iconView);
            textView.setText(group.getName());
            infoView.setText(ctx.getString(R.string.desktop_group_desktop_count, group.getDesktopSize()));

            // A row click opens the detail page for this holder's group.
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    openShowDetail(ctx, group);
                }
            });

            // The old listener is removed before setChecked, so rebinding a recycled holder cannot
            // fire the previous row's listener and overwrite another group's flag.
            cbSelect.setOnCheckedChangeListener(null);
            // A null flag shows as unchecked.
            if(desktopGroup.getSelect()!=null){
                cbSelect.setChecked(desktopGroup.getSelect());
            }else {
                cbSelect.setChecked(false);
            }

            // Manage mode shows the checkbox and hides ivDraw; otherwise the reverse.
            cbSelect.setVisibility(isShow?View.VISIBLE:View.GONE);
            ivDraw.setVisibility(isShow?View.GONE:View.VISIBLE);
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    group.setSelect(isChecked);
                    // The count is rebuilt over the whole list on each change, e.g. with 2 of 5
                    // selected, ticking another row reports (3, 5).
                    int currentCount = 0;
                    int totalCount = list.size();
                    for (DesktopGroup desktop : list) {
                        if (desktop.getSelect() != null && desktop.getSelect()) {
                            currentCount++;
                        }
                    }
                    if (manageSelectListener != null) {
                        manageSelectListener.selectCountChange(currentCount,totalCount);
                    }
                }
            });
            // The share-receive badge follows isShared and the share-send badge follows isSharing.
            shareReceiveView.setVisibility(group.isShared() ? View.VISIBLE : View.GONE);
            shareSendView.setVisibility(group.isSharing() ? View.VISIBLE : View.GONE);
        }

        private void openShowDetail(Context ctx, DesktopGroup group) {
            Intent intent = new Intent(ctx, ShowDesktopGroupActivity.class);
            // The group travels whole as the "desktop_group" extra.
            intent.putExtra("desktop_group", group);
            ctx.startActivity(intent);
        }


        /**
         * Runs on every bind; list is the adapter's current reference, so a list replaced by
         * setList reaches a holder only at its next bind.
         */
        public void initShowManage(boolean isShow, CloudManageSelectListener manageSelectListener, List<DesktopGroup> list) {
            this.isShow = isShow;
            this.manageSelectListener = manageSelectListener;
            this.list = list;

        }
    }
}
