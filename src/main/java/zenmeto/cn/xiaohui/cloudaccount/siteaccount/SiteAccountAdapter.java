/*
 * Turns a list of site accounts into rows with an icon, a name, an info line, share markers, and
 * either a drag handle or a check box. The adapter's isShow flag, the list and the select listener
 * are handed to each ViewHolder before setData. This lets every row's check box recount the
 * selections over the whole list and report the count to the listener. toggleAllSelectManage
 * writes the selection to every account at once, and getSelectList reads it back as ids. setList
 * swaps the list and leaves management mode without notifying, so the caller must refresh.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * Rows of the site account tab. Like the desktop tabs, selection lives on each account (setSelect)
 * and management mode shows a check box instead of the drag icon.
 */
public class SiteAccountAdapter extends BaseCloudAdapter<SiteAccount, SiteAccountAdapter.ViewHolder> {
    /**
     * Set only by toggleAllSelectManage. Until then it is null, and row check box changes report
     * no count.
     */
    private CloudManageSelectListener manageSelectListener;

    public SiteAccountAdapter(List<SiteAccount> siteAccounts) {
        // Keeps the caller's list by reference, so later changes to it show up here once a notify
        // call runs.
        this.list = siteAccounts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_account, parent, false));
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        // Must come before setData, because setData reads the holder's copy of isShow and its
        // listener reads the list and listener copies.
        holder.initShowManage(isShow, manageSelectListener, list);
        holder.setData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<SiteAccount> list) {
        // Leaves management mode but does not notify. reloadData notifies only when the new list
        // is not empty.
        isShow = false;
        this.list = list;
    }

    public Boolean toggleShowManage() {
        isShow = !isShow;
        // Every row is redrawn so that each one switches between check box and drag handle.
        notifyItemRangeChanged(0, getItemCount());
        return isShow;
    }

    public void toggleAllSelectManage(boolean showState, boolean selectState, CloudManageSelectListener manageSelectListener) {
        this.isShow = showState;
        this.manageSelectListener = manageSelectListener;
        boolean isSelectChange = false;
        for (SiteAccount account : list) {
            // When deselecting, the !selectState term makes every account be written. When
            // selecting, only null or unselected accounts are written. For example, selecting all
            // on [true, null, false] writes two accounts.
            if (account.getSelect() == null || selectState != account.getSelect() || !selectState) {
                account.setSelect(selectState);
                isSelectChange = true;
            }
        }
        // Reports the full size or zero without counting, since every account was just set to
        // selectState.
        manageSelectListener.selectCountChange(selectState ? list.size() : 0, list.size());
        // Skips the redraw only when the mode is hidden and nothing was written, for example
        // select all on rows that are all selected already.
        if (showState || isSelectChange) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /** The selected accounts' ids, in list order. */
    public List<String> getSelectList() {
        List<String> selectList = new ArrayList<>();
        for (SiteAccount account : list) {
            // A null selection counts as not selected.
            if (account.getSelect() != null && account.getSelect()) {
                selectList.add(account.getId());
            }
        }
        return selectList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView shareSendView;
        ImageView shareReceiveView;
        TextView textView;
        TextView infoView;
        CheckBox cbSelect;
        ImageView ivDraw;
        public SiteAccount account;

        /**
         * isShow, list and manageSelectListener are per-bind copies that initShowManage sets
         * before each setData.
         */
        private boolean isShow;
        private List<SiteAccount> list;
        private CloudManageSelectListener manageSelectListener;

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

        void initShowManage(boolean isShow, CloudManageSelectListener manageSelectListener, List<SiteAccount> list) {
            this.isShow = isShow;
            this.manageSelectListener = manageSelectListener;
            this.list = list;
        }

        void setData(SiteAccount siteAccount) {
            this.account = siteAccount;
            Context context = itemView.getContext();
            Glide.with(itemView).load(CloudAccountIcon.from(siteAccount).getImagePathListener().getImagePath()).into(iconView);
            textView.setText(siteAccount.getDisplayName());
            if (siteAccount.isShared()) {
                long validUntil = siteAccount.getValidUntil();
                // A share without expiry shows who shared it. A share with an expiry shows only
                // its end date.
                infoView.setText(validUntil == 0
                        ? context.getString(R.string.from_xxshare, siteAccount.getFromNickName())
                        : context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
            } else {
                infoView.setText(siteAccount.getDisplayDesc());
            }
            itemView.setOnClickListener(view -> {
                // PowerONE accounts open ShowPowerONEActivity and the others open
                // ShowSiteAccountActivity. Both receive the account as "SiteAccount".
                Intent intent = new Intent(view.getContext(), siteAccount.isPowerONE() ? ShowPowerONEActivity.class : ShowSiteAccountActivity.class);
                intent.putExtra("SiteAccount", siteAccount);
                view.getContext().startActivity(intent);
            });

            // The old listener is removed first, so that restoring a recycled row's checked state
            // doesn't write to the account that row showed before.
            cbSelect.setOnCheckedChangeListener(null);
            cbSelect.setChecked(siteAccount.getSelect() != null && siteAccount.getSelect());
            cbSelect.setVisibility(isShow ? View.VISIBLE : View.GONE);
            ivDraw.setVisibility(isShow ? View.GONE : View.VISIBLE);
            // Recounts the whole list on every change. For example, checking one row while two
            // others are selected reports 3 together with the list size.
            cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
                siteAccount.setSelect(isChecked);
                int selectCount = 0;
                for (SiteAccount account : list) {
                    if (account.getSelect() != null && account.getSelect()) {
                        selectCount++;
                    }
                }
                if (manageSelectListener != null) {
                    manageSelectListener.selectCountChange(selectCount, list.size());
                }
            });
            // The received marker follows isShared and the sent marker follows isSharing, so a row
            // can show either, both or neither.
            shareReceiveView.setVisibility(siteAccount.isShared() ? View.VISIBLE : View.GONE);
            shareSendView.setVisibility(siteAccount.isSharing() ? View.VISIBLE : View.GONE);
        }
    }
}
