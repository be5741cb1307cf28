/*
 * Lists desktop files in a RecyclerView and supports a manage mode in which each row shows a
 * checkbox instead of the ivDraw image. Each file's selection lives on its own select flag. On
 * every bind the adapter passes its current mode, listener and list into the holder before
 * setData, so the row reads the current state. Checkbox changes and toggleAllSelectManage report
 * counts through CloudManageSelectListener, and getSelectList gathers the ids of selected files.
 * Tapping a row opens CloudFileDetailActivity for that file.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class DesktopFileListItemAdapter extends BaseCloudAdapter<DeskFile, DesktopFileListItemAdapter.ViewHolder> {
    /**
     * Set only by toggleAllSelectManage; until then it is null, and rows skip count reporting.
     */
    private CloudManageSelectListener manageSelectListener;

    public DesktopFileListItemAdapter(List<DeskFile> list) {
        this.list = list;
    }

    @Override
    @NonNull
    public DesktopFileListItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_cloud_account, parent, false);
        return new DesktopFileListItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull DesktopFileListItemAdapter.ViewHolder holder, int position) {
        DeskFile deskFile = list.get(position);
        // The holder must receive the mode, listener and list before setData, because setData
        // picks the checkbox visibility from isShow and its listener counts over that list.
        holder.initShowManage(isShow, manageSelectListener, list);
        holder.setData(deskFile);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be built before data arrives.
        return list != null ? list.size() : 0;
    }

    /**
     * Leaves manage mode and swaps the data but does not notify the adapter; the caller must
     * trigger the redraw.
     */
    public void setList(List<DeskFile> list) {
        this.isShow = false;
        this.list = list;
    }

    /**
     * Flips manage mode and rebinds every row so checkbox visibility follows the new mode; returns
     * the new state.
     */
    public Boolean toggleShowManage() {
        isShow = !isShow;
        notifyItemRangeChanged(0, getItemCount());
        return isShow;
    }

    /**
     * Sets every file's select flag to isSelect, then reports the total. manageSelectListener must
     * be non-null whenever the list is non-null, because it is called without a check.
     */
    public void toggleAllSelectManage(boolean isShow, boolean isSelect, CloudManageSelectListener manageSelectListener) {
        this.isShow = isShow;
        this.manageSelectListener = manageSelectListener;
        if (list == null) {
            return;
        }
        boolean needUpdate = false;
        for (DeskFile desktop : list) {
            // Only files that are already selected are skipped when selecting all. For example,
            // with flags [true, true, null] and isSelect true, only the third changes. Clearing
            // resets every file, so needUpdate becomes true for any non-empty list.
            if (desktop.getSelect() != null && isSelect == desktop.getSelect() && isSelect) {
                continue;
            }
            desktop.setSelect(isSelect);
            needUpdate = true;
        }
        // The count assumes every file now matches isSelect: list.size() when selecting and 0 when
        // clearing.
        manageSelectListener.selectCountChange(isSelect ? list.size() : 0, list.size());
        // Rebinds when manage mode is on, even if no flag changed, so the checkboxes appear.
        if (isShow || needUpdate) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * The list must be non-null here. A null select flag counts as not selected.
     */
    public List<String> getSelectList() {
        List<String> ids = new ArrayList<String>();
        for (DeskFile desktop : list) {
            if (desktop.getSelect() != null && desktop.getSelect()) {
                ids.add(desktop.getId());
            }
        }
        return ids;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cloud_account_listitem_icon)
        ImageView icon;
        @BindView(R.id.share_send)
        ImageView shareSendView;
        @BindView(R.id.share_receive)
        ImageView shareReceiveView;
        @BindView(R.id.iv_draw)
        ImageView ivDraw;
        @BindView(R.id.my_cloud_account_listitem_txt)
        TextView title;
        @BindView(R.id.my_cloud_account_listitem_info)
        TextView info;
        @BindView(R.id.cb_select)
        CheckBox cbSelect;
        /**
         * The file currently shown by this recycled row; setData replaces it on each bind.
         */
        public DeskFile deskFile;
        private boolean isShow;
        private CloudManageSelectListener manageSelectListener;
        private List<DeskFile> list;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Fills the row from deskFile. Every visibility and listener is reset on each call because
         * RecyclerView reuses holders across files.
         */
        public void setData(@NonNull DeskFile deskFile) {
            this.deskFile = deskFile;
            deskFile.getFilePath();
            String fileName = deskFile.getFileName();
            int src_id = deskFile.getSrc_id();
            // Files with src_id 1 get an empty info line. Others show the sharer's nickname when
            // validUntil is 0, and otherwise the human-readable date until which the share is
            // valid.
            if (src_id != 1) {
                long validUntil = deskFile.getValid_until();
                if (validUntil == 0) {
                    info.setText(itemView.getContext().getString(R.string.from_xxshare, deskFile.getFrom().getNickname()));
                } else {
                    String dueDate = TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false);
                    info.setText(itemView.getContext().getString(R.string.desktop_share_until, dueDate));
                }
            } else {
                info.setText("");
            }
            title.setText(fileName);
            // The lambda captures this call's deskFile, so the tap opens the file currently bound
            // to the row.
            itemView.setOnClickListener(view -> {
                Context ctx = view.getContext();
                openShowDesktopDetail(ctx, deskFile);
            });
            CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(deskFile);
            Glide.with(itemView)
                    .load(cloudAccountIcon.getImagePathListener().getImagePath())
                    .into(icon);
            // Detaching the old listener first stops the setChecked below from firing it, which
            // would write the previous file's flag and report a false count.
            cbSelect.setOnCheckedChangeListener(null);
            if (deskFile.getSelect() != null) {
                cbSelect.setChecked(deskFile.getSelect());
            } else {
                cbSelect.setChecked(false);
            }
            // The checkbox and ivDraw are shown one at a time: the checkbox in manage mode, ivDraw
            // otherwise.
            cbSelect.setVisibility(isShow ? View.VISIBLE : View.GONE);
            ivDraw.setVisibility(isShow ? View.GONE : View.VISIBLE);
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Recounts across the whole list on every change; with 2 of 5 files selected
                    // it reports selectCountChange(2, 5). It relies on initShowManage having set
                    // list.
                    deskFile.setSelect(isChecked);
                    int selectCount = 0;
                    for (DeskFile desktop : list) {
                        if (desktop.getSelect() != null && desktop.getSelect()) {
                            selectCount++;
                        }
                    }
                    if (manageSelectListener != null) {
                        manageSelectListener.selectCountChange(selectCount, list.size());
                    }
                }
            });
            // The receive and send markers follow the file's isShared and isSharing flags
            // independently, so both can show at once.
            shareReceiveView.setVisibility(deskFile.isShared() ? View.VISIBLE : View.GONE);
            shareSendView.setVisibility(deskFile.isSharing() ? View.VISIBLE : View.GONE);
        }

        /**
         * 作用：打开文件详情页面
         */
        private void openShowDesktopDetail(Context ctx, DeskFile deskFile) {
            Intent intent = new Intent(ctx, CloudFileDetailActivity.class);

            // The file travels to the detail screen as an intent extra under the key deskFile.
            intent.putExtra("deskFile", deskFile);
            ctx.startActivity(intent);
        }

        /**
         * Called by the adapter on every bind, before setData, so a recycled holder never keeps an
         * old mode or list.
         */
        public void initShowManage(boolean isShow, CloudManageSelectListener manageSelectListener, List<DeskFile> list) {
            this.isShow = isShow;
            this.manageSelectListener = manageSelectListener;
            this.list = list;
        }
    }

}
