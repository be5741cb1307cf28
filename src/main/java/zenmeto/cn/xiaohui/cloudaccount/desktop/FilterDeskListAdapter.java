/*
 * Shows desktops of several kinds in a RecyclerView, each row with an icon, the desktop's name and
 * one info line chosen by its concrete type, and passes a tapped desktop to the registered
 * DeskClickListener. setList only stores the reference and does not refresh the view, so the
 * caller must call notifyDataSetChanged afterwards, as FilterDeskShareFileActivity does.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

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
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class FilterDeskListAdapter extends RecyclerAdapterSafe<FilterDeskListAdapter.ViewHolder> {
    public interface DeskClickListener {
        void itemClick(AbstractDesktop desktop);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cloud_account_listitem_icon)
        ImageView iconView;
        @BindView(R.id.my_cloud_account_listitem_txt)
        TextView textView;
        @BindView(R.id.my_cloud_account_listitem_info)
        TextView infoView;

        /**
         * ButterKnife.bind fills the three annotated fields through
         * FilterDeskListAdapter$ViewHolder_ViewBinding.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    private List<AbstractDesktop> list;
    private DeskClickListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_filterdesk, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(ViewHolder holder, final int position) {
        // list is non-null here, because getItemCount reports 0 rows while it is unset.
        final AbstractDesktop aDesktop = list.get(position);
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(aDesktop);
        Glide.with(holder.itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).into(holder.iconView);
        String strInfo = "";
        if (aDesktop instanceof Desktop) {
            // This check sits inside the Desktop branch, so a group-info desktop shows the group
            // title before the type, share or address cases are tried.
            if (aDesktop instanceof DesktopWithGroupInfo) {
                strInfo = holder.infoView.getContext().getString(R.string.cloudfile_groupdesktitle, ((DesktopWithGroupInfo) aDesktop).getGroupName());
            } else {
                Desktop desktop = (Desktop) aDesktop;
                if (desktop.getType() == 2) {
                    strInfo = desktop.getUserName();
                } else if (desktop.isShared() || desktop.getSrcId() == 5) {
                    Long validUntil = desktop.getValidUntil();
                    // A value of 0 shows who shared the desktop; any other value is read as
                    // milliseconds for Date and shown as the end of sharing.
                    if (validUntil == 0) {
                        strInfo = holder.infoView.getContext().getString(R.string.from_xxshare, desktop.getFromNickName());
                    } else {
                        strInfo = holder.infoView.getContext().getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false));
                    }
                } else {
                    strInfo = desktop.getUserName() + "@" + desktop.getIp() + ":" + desktop.getPort();
                }
            }
        } else if (aDesktop instanceof SshDesktop) {
            SshDesktop ssh = (SshDesktop) aDesktop;
            strInfo = ssh.getUsername() + "@" + ssh.getIp() + ":" + ssh.getPort();
        } else if (aDesktop instanceof VncDesktop) {
            VncDesktop vnc = (VncDesktop) aDesktop;
            strInfo = vnc.getIp() + ":" + vnc.getPort();
        }
        holder.infoView.setText(strInfo);
        holder.textView.setText(aDesktop.getName());
        // A new listener is set on every bind, and it reads the listener field only at click time,
        // so a listener registered after binding still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.itemClick(aDesktop);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public void setList(List<AbstractDesktop> list) {
        this.list = list;
    }


    public void setDeskClickListener(DeskClickListener listener) {
        this.listener = listener;
    }
}
