/*
 * Binds one Desktop into a RecyclerView row: setData picks the main icon, a property badge and
 * label, an info line chosen by type and sharing state, and a row click that opens
 * ShowDesktopActivity. The selection checkbox depends on state pushed in from outside.
 * initShowManage sets its visibility and the count listener, and setUnSelectList supplies the
 * excluded ids and the full list that the checkbox handler recounts. setData reads isShow and
 * unSelectList when it binds, and the click lambda reads list and the listener when tapped, so
 * those setters must run before setData and before any tap.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowDesktopActivity;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class DesktopViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the Desktop from the latest setData call; public, so code outside the holder can read
     * which item the row shows.
     */
    public Desktop desktop;
    ImageView iconView;
    ImageView subIconView;
    TextView typeView;
    TextView textView;
    TextView infoView;
    ImageView shareSendView;
    ImageView shareReceiveView;
    ImageView ivDraw;
    CheckBox cbSelect;

    /**
     * Checkbox visibility flag; it is read only when binding, so a change needs a rebind to show.
     */
    private boolean isShow;
    private CloudManageSelectListener manageSelectListener;
    /**
     * Ids whose checkbox is disabled and which are left out of both the selected count and the
     * total; null means nothing is excluded.
     */
    private List<String> unSelectList;
    /**
     * Full list scanned by the checkbox handler to count selections; it is dereferenced on every
     * tap, so setUnSelectList must have run first.
     */
    private List<Desktop> list;

    public DesktopViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.cloud_account_listitem_icon);
        subIconView = itemView.findViewById(R.id.ivCloudSubLogo);
        shareSendView = itemView.findViewById(R.id.share_send);
        shareReceiveView = itemView.findViewById(R.id.share_receive);
        textView = itemView.findViewById(R.id.my_cloud_account_listitem_txt);
        infoView = itemView.findViewById(R.id.my_cloud_account_listitem_info);
        typeView = itemView.findViewById(R.id.tvAccountType);
        ivDraw = itemView.findViewById(R.id.iv_draw);
        cbSelect = itemView.findViewById(R.id.cb_select);
    }

    public void setData(Desktop desktop) {
        this.desktop = desktop;
        Context ctx = itemView.getContext();
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(desktop);
        // origSrcId 15 and 16 use bundled drawables; any other value loads the image path from
        // CloudAccountIcon with Glide.
        if (desktop.getOrigSrcId() == 15) {
            iconView.setImageResource(R.drawable.icon_cloud_office_desktop);
        } else if (desktop.getOrigSrcId() == 16) {
            iconView.setImageResource(R.drawable.icon_cloud_program_desktop);
        } else {
            Glide.with(itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).into(iconView);
        }
        // Property 1 to 4 shows a badge and a type label; 0 and any unknown value set both to
        // GONE, so a recycled row does not keep the previous item's badge.
        switch (desktop.getProperty()) {
            case 1://办公
                subIconView.setVisibility(View.VISIBLE);
                subIconView.setImageResource(R.drawable.icon_cloud_desktop_office);
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(Cxt.getStr(R.string.desktop_type_office));
                break;
            case 2://购买
                subIconView.setVisibility(View.VISIBLE);
                subIconView.setImageResource(R.drawable.icon_cloud_desktop_buyer);
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(Cxt.getStr(R.string.desktop_type_buyer));
                break;
            case 3://私有
                subIconView.setVisibility(View.VISIBLE);
                subIconView.setImageResource(R.drawable.icon_cloud_desktop_private);
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(Cxt.getStr(R.string.desktop_type_private));
                break;
            case 4: // 本地
                subIconView.setVisibility(View.VISIBLE);
                subIconView.setImageResource(R.drawable.icon_cloud_desktop_local);
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(Cxt.getStr(R.string.desktop_type_local));
                break;
            case 0:
            default:
                subIconView.setVisibility(View.GONE);
                typeView.setVisibility(View.GONE);
                break;
        }
        // Type 2 falls back to the user name, type 4 to the serial number, and every other type to
        // user@ip. A shared item, or for every type except 4 one with srcId 5, shows the sharer or
        // an expiry instead.
        if (desktop.getType() == 2) {
            if (desktop.isShared() || desktop.getSrcId() == 5) {
                //共享给你的
                Long validUntil = desktop.getValidUntil();
                // validUntil 0 means no expiry, so the sharer's nickname is shown; any other value
                // goes to new Date as epoch milliseconds and is formatted. The Long is unboxed
                // here, so a null value would throw.
                if (validUntil == 0) {
                    infoView.setText(ctx.getString(R.string.from_xxshare, desktop.getFromNickName()));
                } else {
                    infoView.setText(ctx.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                }
            } else {
                infoView.setText(desktop.getUserName());
            }
        } else if (desktop.getType() == 4) {
            if (desktop.isShared()) {
                //共享给你的
                Long validUntil = desktop.getValidUntil();
                if (validUntil == 0) {
                    infoView.setText(ctx.getString(R.string.from_xxshare, desktop.getFromNickName()));
                } else {
                    infoView.setText(ctx.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                }
            } else {
                // The serial id fills the placeholder in desktop_serial_number2.
                infoView.setText(ctx.getString(R.string.desktop_serial_number2, desktop.getSerial_id()));
            }
        } else {
            if (desktop.isShared() || desktop.getSrcId() == 5) {
                //共享给你的
                Long validUntil = desktop.getValidUntil();
                if (validUntil == 0) {
                    infoView.setText(ctx.getString(R.string.from_xxshare, desktop.getFromNickName()));
                } else {
                    infoView.setText(ctx.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                }
            } else {
                infoView.setText(desktop.getUserName() + "@" + desktop.getIp());
            }
        }
        textView.setText(desktop.getName());
        // The listener is replaced on every bind and captures this call's ctx and desktop, so a
        // recycled row opens the item it currently shows.
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openShowDesktopDetail(ctx, desktop);
            }
        });
        // Linear scan of unSelectList: a matching id disables the checkbox for this row.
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
        // A row shows its stored selection only when it is enabled and the Boolean is non-null.
        // Disabled rows and unset rows show as unchecked, but their stored select flag is left
        // unchanged.
        if (desktop.getSelect() != null && cbSelect.isEnabled()) {
            cbSelect.setChecked(desktop.getSelect());
        } else {
            cbSelect.setChecked(false);
        }
        cbSelect.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // On tap, the new checked state is written back to the Desktop, then the whole list is
        // rescanned so the listener gets a fresh count rather than an increment.
        cbSelect.setOnClickListener((v) -> {
            Boolean aBoolean = cbSelect.isChecked();
            desktop.setSelect(aBoolean);
            int selectCount = 0;
            // The total leaves out excluded ids: 10 items with 2 ids in unSelectList gives size 8.
            // This assumes each excluded id appears once in list.
            int size = list.size() - (unSelectList == null ? 0 : unSelectList.size());
            for (Desktop item : list) {
                // Counts items whose select is TRUE and whose id is not excluded; e.g. 3 checked
                // items, one of them excluded, give selectCount 2.
                if (item.getSelect() != null && item.getSelect()
                        && (unSelectList == null || !unSelectList.contains(item.getId()))) {
                    selectCount++;
                }
            }
            if (manageSelectListener != null) {
                manageSelectListener.selectCountChange(selectCount, size);
            }
        });
        // Both share badges are set on every bind, so a recycled row never keeps stale ones.
        shareReceiveView.setVisibility(desktop.isShared() ? View.VISIBLE : View.GONE);
        shareSendView.setVisibility(desktop.isSharing() ? View.VISIBLE : View.GONE);
    }

    private void openShowDesktopDetail(Context ctx, Desktop desktop) {
        ShowDesktopActivity.start(ctx, desktop);
    }

    /**
     * isShow takes effect only on the next setData, while the listener is read each time the
     * checkbox is tapped.
     */
    public void initShowManage(boolean isShow, CloudManageSelectListener manageSelectListener) {
        this.isShow = isShow;
        this.manageSelectListener = manageSelectListener;
    }

    /**
     * Both lists are stored by reference, so later changes to them are seen by taps on rows that
     * are already bound.
     */
    public void setUnSelectList(List<String> unSelectList, List<Desktop> list) {
        this.unSelectList = unSelectList;
        this.list = list;
    }

}
