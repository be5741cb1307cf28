/*
 * Renders a list of mixed cloud account items, where each row shows an icon, a name, share markers
 * and an info line, and reports taps to a listener given at construction. onBindViewHolderSafe
 * picks the info text and extra markers by testing the item's concrete type in turn: desktops,
 * desktop groups, site accounts, desk files, on-look entries, SSH and VNC desktops. A video
 * meeting instead swaps the row to a separate meeting layout. The list is replaced through
 * setItemList and read again at click time.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class ChooseCloudAccountAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 until setItemList is called.
     */
    private List<? extends AbstractCloudAccount> itemList;
    private final OnChooseCloudAccountItemClick onChooseCloudAccountItemClick;

    public ChooseCloudAccountAdapter(OnChooseCloudAccountItemClick onChooseCloudAccountItemClickListener){
        this.onChooseCloudAccountItemClick = onChooseCloudAccountItemClickListener;
        this.itemList = Collections.emptyList();

    }
    public List<? extends AbstractCloudAccount> getItemList() {
        return itemList;
    }

    /**
     * Only swaps the reference; rows are not redrawn until the caller notifies the adapter of the
     * change.
     */
    public void setItemList(List<? extends AbstractCloudAccount> itemList) {
        this.itemList = itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, which holds both the normal card and the meeting
        // block toggled in onBindViewHolderSafe.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_account_trasparent, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolderSafe(RecyclerView.ViewHolder holder, int position) {
        ViewHolder cHolder = (ViewHolder) holder;
        // Assumes every holder came from onCreateViewHolder, so the cast to ViewHolder holds.
        AbstractCloudAccount cloudAccount = itemList.get(position);
        cHolder.vText.setText(cloudAccount.getDisplayName());
        CloudAccountIcon icon = CloudAccountIcon.from(cloudAccount);
        // Starts the Glide load for the account's icon; the desktop branch may cancel it below to
        // show a fixed drawable.
        Glide.with(cHolder.itemView).load(icon.getImagePathListener().getImagePath()).into(cHolder.vIcon);
        // For every item type, the receive marker follows isShared and the send marker follows
        // isSharing.
        cHolder.vShareReceive.setVisibility(cloudAccount.isShared() ? View.VISIBLE : View.GONE);
        cHolder.vShareSend.setVisibility(cloudAccount.isSharing() ? View.VISIBLE : View.GONE);

        // Stays empty for any type not matched below and for desk files that aren't shared.
        String info = "";

        Context ctx = cHolder.vText.getContext();
        // Both markers are hidden up front because rows are recycled; only the desktop branch can
        // show them again.
        cHolder.subIconView.setVisibility(View.GONE);
        cHolder.typeView.setVisibility(View.GONE);
        if (cloudAccount instanceof Desktop) {
            Desktop desktop = (Desktop) cloudAccount;
            // Shared desktops, or those with source id 5, show who shared them when validUntil is
            // 0 and an expiry time otherwise. The same rule is repeated for SSH and VNC desktops.
            if (desktop.isShared() || desktop.getSrcId() == 5) {
                Long validUntil = desktop.getValidUntil();
                if (validUntil == 0L) {
                    info = ctx.getString(R.string.from_xxshare, desktop.getFromNickName());
                }
                else{
                    info = ctx.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false));
                }
            }
            else {
                // Non-shared desktops of type 2 show just the user name, unshared type 4 shows the
                // serial id, and anything else shows user@ip:port built from the desktop's fields.
                final int type = desktop.getType();
                if (type == 2) {
                    info = desktop.getUserName();
                } else if (type == 4 && !desktop.isShared()) {
                    info = ctx.getString(R.string.desktop_serial_number2,desktop.getSerial_id());
                }
                else {
                    info = desktop.getUserName()+"@"+desktop.getIp() + ":" + desktop.getPort();
                }
            }
            // icon by original source type
            Glide.with(cHolder.itemView).clear(cHolder.vIcon);
            // The earlier Glide load is cleared first so it cannot finish later and overwrite the
            // drawable set for origin ids 15 or 16; other origins reload the account icon.
            if (desktop.getOrigSrcId() == 15){
                cHolder.vIcon.setImageResource(R.drawable.icon_cloud_office_desktop);
            }else if (desktop.getOrigSrcId() == 16){
                cHolder.vIcon.setImageResource(R.drawable.icon_cloud_program_desktop);
            }else {
                Glide.with(cHolder.itemView).load(icon.getImagePathListener().getImagePath()).into(cHolder.vIcon);
            }

            // Property values 1 to 4 each show a sub-icon and type label of their own; any other
            // value keeps both hidden.
            switch (desktop.getProperty()){
                case 1:
                    cHolder.subIconView.setVisibility(View.VISIBLE);
                    cHolder.subIconView.setImageResource(R.drawable.icon_cloud_desktop_office);
                    cHolder.typeView.setVisibility(View.VISIBLE);
                    cHolder.typeView.setText(Cxt.getStr(R.string.desktop_type_office));
                    break;
                case 2:
                    cHolder.subIconView.setVisibility(View.VISIBLE);
                    cHolder.subIconView.setImageResource(R.drawable.icon_cloud_desktop_buyer);
                    cHolder.typeView.setVisibility(View.VISIBLE);
                    cHolder.typeView.setText(Cxt.getStr(R.string.desktop_type_buyer));
                    break;
                case 3:
                    cHolder.subIconView.setVisibility(View.VISIBLE);
                    cHolder.subIconView.setImageResource(R.drawable.icon_cloud_desktop_private);
                    cHolder.typeView.setVisibility(View.VISIBLE);
                    cHolder.typeView.setText(Cxt.getStr(R.string.desktop_type_private));
                    break;
                case 4:
                    cHolder.subIconView.setVisibility(View.VISIBLE);
                    cHolder.subIconView.setImageResource(R.drawable.icon_cloud_desktop_local);
                    cHolder.typeView.setVisibility(View.VISIBLE);
                    cHolder.typeView.setText(Cxt.getStr(R.string.desktop_type_local));
                    break;
                default:
                    cHolder.subIconView.setVisibility(View.GONE);
                    cHolder.typeView.setVisibility(View.GONE);
                    break;
            }

        }
        else if (cloudAccount instanceof DesktopGroup) {
            // Desktop groups show their desktop count through a format string.
            info = ctx.getString(R.string.desktop_group_desktop_count, ((DesktopGroup) cloudAccount).getDesktopSize());
        }
        else if (cloudAccount instanceof SiteAccount) {
            SiteAccount site = (SiteAccount) cloudAccount;
            // PowerONE site accounts add the poid after an @; the others show only the user name.
            info = site.isPowerONE() ? site.getUserName() + "@" + site.getPoid() : site.getUserName();
        }
        else if (cloudAccount instanceof DeskFile) {
            DeskFile file = (DeskFile) cloudAccount;
            if (file.isShared()) {
                // Desk files show share info only when shared; otherwise info stays empty.
                long validUntil = file.getValid_until();
                if (validUntil == 0) {
                    info = ctx.getString(R.string.from_xxshare, file.getFrom().getNickname());
                }
                else{
                    info = ctx.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false));
                }
            }
        }
        else if (cloudAccount instanceof OnLookListBean) {
            // On-look entries show one fixed string when the user is host and another otherwise.
            info = ctx.getString(((OnLookListBean) cloudAccount).isHost() ? R.string.my_host_screen : R.string.invite_screen);
        }
        else if (cloudAccount instanceof SshDesktop) {
            SshDesktop ssh = (SshDesktop) cloudAccount;
            if (ssh.isShared() || ssh.getSrcId() == 5) {
                Long validUntil = ssh.getValidUntil();
                if (validUntil == 0L) {
                    info = ctx.getString(R.string.from_xxshare, ssh.getFromNickName());
                }
                else{
                    info = ctx.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false));
                }
            }
            else {
                info = ssh.getUsername()+"@"+ssh.getIp() + ":" + ssh.getPort();
            }
        }
        else if (cloudAccount instanceof VncDesktop) {
            VncDesktop vnc = (VncDesktop) cloudAccount;
            if (vnc.isShared() || vnc.getSrcId() == 5) {
                Long validUntil = vnc.getValidUntil();
                if (validUntil == 0L) {
                    info = ctx.getString(R.string.from_xxshare, vnc.getFromNickName());
                }
                else{
                    info = ctx.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false));
                }
            }
            else {
                info = vnc.getIp() + ":" + vnc.getPort();
            }
        }


        // Meeting items hide the normal card and fill the meeting block instead. The else branch
        // restores the normal card, which a recycled row may have hidden.
        if (cloudAccount instanceof VideoMeetingBean) {
            VideoMeetingBean bean = ((VideoMeetingBean) cloudAccount);
            holder.itemView.findViewById(R.id.cvNormal).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.clMeeting).setVisibility(View.VISIBLE);
            TextView tvMeetingInfo = holder.itemView.findViewById(R.id.tvMeetingInfo);
            TextView tvMeetingCreatorName = holder.itemView.findViewById(R.id.tvMeetingCreatorName);
            TextView tvMeetingHostName = holder.itemView.findViewById(R.id.tvMeetingHostName);
            TextView tvMeetingStatus = holder.itemView.findViewById(R.id.tvMeetingStatus);
            TextView tvTimeTip = holder.itemView.findViewById(R.id.tvTimeTip);
            tvMeetingInfo.setText(bean.getSubject());
            tvMeetingCreatorName.setText("创建人："+bean.getCreateNickName());
            tvMeetingHostName.setText("主持人："+(bean.isHost()?"我":bean.getHostNickName()));
            tvMeetingStatus.setText(bean.getStateStringRes());

            // For status 5 the tip shows the minutes until preStartAt, rounded up when seconds
            // remain. For example, 150000 ms gives min 2 and sNum 30, so the tip reads "(3分钟后)";
            // exactly 120000 ms gives 2. Negative minutes are raised to 0 before the round-up.
            if (bean.getStatus()==5){
                long preStartAt = bean.getPreStartAt();
                long mis = preStartAt-System.currentTimeMillis();
                long min = mis / (1000 * 60);
                long second = mis / 1000;
                long sNum = second % 60;
                if (min<0){
                    min=0;
                }
                if (sNum!=0){
                    min=min+1;
                }
                tvTimeTip.setText(String.format("(%s分钟后)",min));
            }else {
                tvTimeTip.setText("");
            }

            tvMeetingStatus.setTextColor(bean.getStateColorRes());
            ImageView ivMeetingIcon = holder.itemView.findViewById(R.id.ivMeetingIcon);
            // The meeting icon uses the same image path as the normal row icon.
            Glide.with(ivMeetingIcon).load(icon.getImagePathListener().getImagePath()).into(ivMeetingIcon);

            holder.itemView.findViewById(R.id.meeting_share_receive).setVisibility(cloudAccount.isShared() ? View.VISIBLE : View.GONE);
            holder.itemView.findViewById(R.id.meeting_share_send).setVisibility(cloudAccount.isSharing() ? View.VISIBLE : View.GONE);
        }else {
            holder.itemView.findViewById(R.id.cvNormal).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.clMeeting).setVisibility(View.GONE);
        }


        // Runs for every item type, meetings included, so a recycled row never keeps a previous
        // item's info text.
        cHolder.vInfo.setText(info);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    /**
     * An inner, not static, class so that the click handler can reach the adapter's current list
     * and listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cloud_account_listitem_icon)
        ImageView vIcon;
        @BindView(R.id.ivCloudSubLogo)
        ImageView subIconView;
        @BindView(R.id.share_send)
        ImageView vShareSend;
        @BindView(R.id.share_receive)
        ImageView vShareReceive;
        @BindView(R.id.my_cloud_account_listitem_txt)
        TextView vText;
        @BindView(R.id.my_cloud_account_listitem_info)
        TextView vInfo;
        @BindView(R.id.tvAccountType)
        TextView typeView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Position is read at click time; NO_POSITION means the row is being removed or the
            // data changed without a new layout yet, so the tap is dropped.
            itemView.setOnClickListener(v -> {
                int position = ViewHolder.this.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The item is fetched from the adapter's list at tap time rather than captured at
                // bind time.
                AbstractCloudAccount cloudAccount = getOuterAdapter().itemList.get(position);
                getOuterAdapter().onChooseCloudAccountItemClick.onClick(cloudAccount);
            });
        }

        private ChooseCloudAccountAdapter getOuterAdapter(){
            return ChooseCloudAccountAdapter.this;
        }
    }

    /**
     * Receives the tapped account; it is supplied to the adapter's constructor.
     */
    public interface OnChooseCloudAccountItemClick {
        void onClick(AbstractCloudAccount cloudAccount);
    }
}
