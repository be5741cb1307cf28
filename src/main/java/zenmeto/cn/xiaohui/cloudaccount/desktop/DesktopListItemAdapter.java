/*
 * Binds desktops to rows of the cloud account list on top of BaseCloudAdapter, which supplies the
 * list and the isShow manage flag. Selection lives on each Desktop's select flag, so the adapter
 * and every holder share it through the same list. Before drawing, each bind pushes the manage
 * mode, the listener and the unselectable ids into the holder. toggleAllSelectManage and single
 * checkbox clicks both report (selected, total) to CloudManageSelectListener. setShowCheck is
 * expected to run before toggleAllSelectManage so that the excluded ids are in place.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class DesktopListItemAdapter extends BaseCloudAdapter<Desktop, DesktopListItemAdapter.ViewHolder> {

    private final Context ctx = XiaohuiApp.getApp().getApplicationContext();
    /**
     * Set by toggleAllSelectManage and passed to each holder on bind; until that first call it is
     * null, so checkbox clicks report no counts.
     */
    private CloudManageSelectListener manageSelectListener;
    /**
     * Ids whose checkboxes are disabled and left out of select-all and of every count; null means
     * none are excluded.
     */
    private List<String> unSelectList;

    public DesktopListItemAdapter(List<Desktop> list) {
        // Keeps the given list itself, so select flags set here are seen by whoever else holds
        // that list.
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_account, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
            Desktop desktop = list.get(position);
            // The manage state and excluded ids must be set before setData, because setData reads
            // them to build the checkbox.
            holder.initShowManage(isShow, manageSelectListener);
            holder.setUnSelectList(unSelectList, list);
            holder.setData(desktop);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<Desktop> list) {
        // A new list always leaves manage mode. Nothing is notified here, so the caller has to
        // refresh the view.
        isShow = false;
        this.list = list;
    }

    public List<String> getAllIds() {
        List<String> ids = new ArrayList<>();
        for (Desktop desktop : list) {
            ids.add(desktop.getId());
        }
        return ids;
    }

    public void setShowCheck(List<String> unSelectList) {
        // Only stores the ids; the rows pick them up on the next rebind, which
        // toggleAllSelectManage triggers.
        this.unSelectList = unSelectList;
    }

    /**
     * The condition sets an item's flag to isChecked in every case except when it is already true
     * and isChecked is true. Excluded ids are skipped. For example, checking flags [true, false,
     * null] sets only the last two, and unchecking with any selectable item always marks a change.
     */
    public void toggleAllSelectManage(boolean showManage, boolean isChecked, CloudManageSelectListener manageSelectListener) {
        this.manageSelectListener = manageSelectListener;
        boolean needUpdateCount = false;
        for (Desktop vncDesktop : list) {
            boolean isContain = unSelectList != null && unSelectList.contains(vncDesktop.getId());
            if (!isContain) {
                if (vncDesktop.getSelect() == null || isChecked != vncDesktop.getSelect() || !isChecked) {
                    vncDesktop.setSelect(isChecked);
                    needUpdateCount = true;
                }
            }
        }
        if (manageSelectListener != null) {
            if (unSelectList == null) {
                // Reports (selected, total). Example: 10 items with 3 unselectable, select-all
                // gives (7, 7). Unselect gives (0, 7).
                manageSelectListener.selectCountChange(isChecked ? list.size() - 0 : 0, list.size() - 0);
            } else {
                // Assumes each excluded id appears once and belongs to the list, which is why the
                // handler removes duplicates before calling setShowCheck.
                manageSelectListener.selectCountChange(isChecked ? list.size() - unSelectList.size() : 0, list.size() - unSelectList.size());
            }

        }
        // Rebinds every row only when the mode changes or a flag was written, and updates isShow
        // first so that initShowManage passes the new mode to the rows.
        if (isShow != showManage || needUpdateCount) {
            isShow = showManage;
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Collects ids in list order, treating a null flag as unselected.
     */
    public List<String> getSelectList() {
        List<String> ids = new ArrayList<>();
        for (Desktop vncDesktop : list) {
            if (vncDesktop.getSelect() != null && vncDesktop.getSelect()) {
                ids.add(vncDesktop.getId());
            }
        }
        return ids;
    }

    /**
     * Besides its view references, the holder keeps the adapter's mode, list and excluded ids from
     * the last bind, so its checkbox click can recount over the whole list.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView subIconView;
        ImageView shareSendView;
        ImageView shareReceiveView;
        TextView textView;
        TextView infoView;
        TextView typeView;
        ImageView ivDraw;
        CheckBox cbSelect;

        private boolean isShow;
        public Desktop desktop;
        private List<String> unSelectList;
        private List<Desktop> list;


        private CloudManageSelectListener manageSelectListener;

        void initShowManage(boolean isShow, CloudManageSelectListener manageSelectListener) {
            this.isShow = isShow;
            this.manageSelectListener = manageSelectListener;
        }

        public void setUnSelectList(List<String> unSelectList, List<Desktop> list) {
            this.unSelectList = unSelectList;
            this.list = list;
        }


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.cloud_account_listitem_icon);
            subIconView = itemView.findViewById(R.id.ivCloudSubLogo);
            shareSendView = itemView.findViewById(R.id.share_send);
            shareReceiveView = itemView.findViewById(R.id.share_receive);
            textView = itemView.findViewById(R.id.my_cloud_account_listitem_txt);
            infoView = itemView.findViewById(R.id.my_cloud_account_listitem_info);
            typeView = itemView.findViewById(R.id.tvAccountType);
            this.ivDraw = itemView.findViewById(R.id.iv_draw);
            this.cbSelect = itemView.findViewById(R.id.cb_select);
        }

        public void setData(Desktop desktop) {
            this.desktop = desktop;
            Context ctx = itemView.getContext();
            CloudAccountIcon cai = CloudAccountIcon.from(desktop);
            // Original source ids 15 and 16 use bundled icons; any other value loads an image from
            // the CloudAccountIcon path through Glide.
            if (desktop.getOrigSrcId() == 15) {
                iconView.setImageResource(R.drawable.icon_cloud_office_desktop);
            } else if (desktop.getOrigSrcId() == 16) {
                iconView.setImageResource(R.drawable.icon_cloud_program_desktop);
            } else {
                Glide.with(itemView).load(cai.getImagePathListener().getImagePath()).into(iconView);
            }
           // Properties 1 to 4 show a badge and a label. Any other value hides both, which also
           // clears what a recycled row showed for its previous desktop.
           switch (desktop.getProperty()) {
                case 1:
                    subIconView.setVisibility(View.VISIBLE);
                    subIconView.setImageResource(R.drawable.icon_cloud_desktop_office);
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText(Cxt.getStr(R.string.desktop_type_office));
                    break;
                case 2:
                    subIconView.setVisibility(View.VISIBLE);
                    subIconView.setImageResource(R.drawable.icon_cloud_desktop_buyer);
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText(Cxt.getStr(R.string.desktop_type_buyer));
                    break;
                case 3:
                    subIconView.setVisibility(View.VISIBLE);
                    subIconView.setImageResource(R.drawable.icon_cloud_desktop_private);
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText(Cxt.getStr(R.string.desktop_type_private));
                    break;
                case 4:
                    subIconView.setVisibility(View.VISIBLE);
                    subIconView.setImageResource(R.drawable.icon_cloud_desktop_local);
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText(Cxt.getStr(R.string.desktop_type_local));
                    break;
                default:
                    subIconView.setVisibility(View.GONE);
                    typeView.setVisibility(View.GONE);
                    break;
            }

            // For a desktop the user owns, type 2 shows the user name, type 4 the serial, and any
            // other type user@ip. A received desktop, or one from source 5 in the non-4 branches,
            // shows where it came from or when the share expires.
            switch (desktop.getType()) {
                case 2: {
                    if (!desktop.isShared() && desktop.getSrcId() != 5) {
                        infoView.setText(desktop.getUserName());
                    } else {
                        Long validUntil = desktop.getValidUntil();
                        // A validUntil of 0 shows the sharer's nickname; any other value is
                        // formatted as the expiry date.
                        if (validUntil == 0) {
                            infoView.setText(ctx.getString(R.string.from_xxshare, desktop.getFromNickName()));
                        } else {
                            infoView.setText(ctx.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                        }
                    }
                    break;
                }
                case 4: {
                    if (desktop.isShared()) {
                        Long validUntil = desktop.getValidUntil();
                        if (validUntil == 0) {
                            infoView.setText(ctx.getString(R.string.from_xxshare, desktop.getFromNickName()));
                        } else {
                            infoView.setText(ctx.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                        }
                    } else {
                        infoView.setText(ctx.getString(R.string.desktop_serial_number2, desktop.getSerial_id()));
                    }
                    break;
                }
                default:
                    if (!desktop.isShared() && desktop.getSrcId() != 5) {
                        String desktopInfo = desktop.getUserName() + "@" + desktop.getIp();
                        infoView.setText(desktopInfo);
                    } else {
                        Long validUntil = desktop.getValidUntil();
                        if (validUntil == 0) {
                            infoView.setText(ctx.getString(R.string.from_xxshare, desktop.getFromNickName()));
                        } else {
                            infoView.setText(ctx.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                        }
                    }
            }
            textView.setText(desktop.getName());
            // Tapping the row opens ShowDesktopActivity for this desktop with the view's context.
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    openShowDesktopDetail(ctx, desktop);
                }
            });
            // Items listed as unselectable get a disabled checkbox
            boolean enable = true;
            if (unSelectList != null) {
                for (String id : unSelectList) {
                    if (desktop.getId().equals(id)) {
                        enable = false;
                        break;
                    }
                }
            }
            cbSelect.setEnabled(enable);
            // A disabled box is always drawn unchecked, even if its flag is true, and a null flag
            // also shows as unchecked.
            if (desktop.getSelect() == null || !cbSelect.isEnabled()) {
                cbSelect.setChecked(false);
            } else {
                cbSelect.setChecked(desktop.getSelect());
            }
            // Checkboxes appear only in manage mode, using the isShow value passed in by
            // initShowManage.
            cbSelect.setVisibility(isShow ? View.VISIBLE : View.GONE);
            cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the box state into the flag, then counts the checked items across the
                    // whole list that are not excluded. For example, with 5 items, 1 excluded and
                    // 2 others checked, it reports (2, 4).
                    desktop.setSelect(cbSelect.isChecked());
                    int allSelectCount = 0;
                    int totalCount = list.size() - (unSelectList == null ? 0 : unSelectList.size());
                    for (Desktop desktop1 : list) {
                        if (desktop1.getSelect() != null && desktop1.getSelect()
                                && (unSelectList == null || !unSelectList.contains(desktop1.getId()))) {
                            allSelectCount++;
                        }
                    }
                    if (manageSelectListener != null) {
                        manageSelectListener.selectCountChange(allSelectCount, totalCount);
                    }
                }
            });
            // Separate markers for a desktop received by sharing and one currently being shared
            // out.
            shareReceiveView.setVisibility(desktop.isShared() ? View.VISIBLE : View.GONE);
            shareSendView.setVisibility(desktop.isSharing() ? View.VISIBLE : View.GONE);
        }

        private void openShowDesktopDetail(Context ctx, Desktop desktop) {
            ShowDesktopActivity.start(ctx, desktop);
        }

    }
}
