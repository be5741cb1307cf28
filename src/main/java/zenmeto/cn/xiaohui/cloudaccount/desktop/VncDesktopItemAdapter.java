/*
 * Shows a list of VNC desktops as RecyclerView rows with an icon, a name and either an address or
 * share details, and switches rows between a browse mode, where a tap opens the desktop's detail
 * screen, and a manage mode with checkboxes. Selection state is kept on the VncDesktop objects
 * themselves, so the adapter and every ViewHolder work on the same list. Each bind first hands the
 * holder the current manage flag, listener and list, and only then binds the row. A checkbox
 * change recounts the selected items and reports the count to the listener.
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

public class VncDesktopItemAdapter extends BaseCloudAdapter<VncDesktop,VncDesktopItemAdapter.ViewHolder> {
    private final Context context;
    /**
     * Null until toggleAllSelectManage sets it. It is handed to every holder on bind, and holders
     * check it for null before use.
     */
    private CloudManageSelectListener manageSelectListener;

    public VncDesktopItemAdapter(List<VncDesktop> vncDesktopList) {
        this.context = XiaohuiApp.getApp().getApplicationContext();
        this.list = vncDesktopList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        VncDesktop vncDesktop = list.get(position);
        // This must run before setData, because setData reads isShow and builds a checkbox
        // listener that uses this list and listener.
        holder.initShowManage(isShow,manageSelectListener,list);
        holder.setData(vncDesktop);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Leaves manage mode but does not notify the adapter, so rows refresh only when something else
     * notifies it.
     */
    public void setList(List<VncDesktop> list) {
        isShow = false;
        this.list = list;
    }

    /**
     * Rebinds every row so the checkboxes appear or disappear, then returns the new state.
     */
    public Boolean toggleShowManage() {
        isShow = !isShow;
        notifyItemRangeChanged(0,getItemCount());
        return isShow;
    }

    public void toggleAllSelectManage(boolean showState,boolean selectState, CloudManageSelectListener manageSelectListener) {
       this.isShow = showState;
       this.manageSelectListener = manageSelectListener;
       boolean isSelectChange = false;
       for (VncDesktop desktop : list){
           // The !selectState term means that when deselecting, every item is rewritten, so any
           // non-empty list marks a change. When selecting, only items that are null or false
           // change. For example, selecting [true, null, false] rewrites two items, and
           // deselecting [false, false] still rewrites both.
           if (desktop.getSelect() == null || selectState != desktop.getSelect() || !selectState){
                desktop.setSelect(selectState);
                isSelectChange = true;
           }
       }
       // The count reported is list.size() when selecting; otherwise it is 0. The listener is
       // called without a null check, so it must be non-null.
       manageSelectListener.selectCountChange(selectState?list.size():0,list.size());
       // Rows are rebound when manage mode is on or any selection changed. When neither holds, the
       // redraw is skipped.
       if (showState || isSelectChange){
           notifyItemRangeChanged(0,getItemCount());
       }
    }

    /**
     * Returns the ids of items whose select is true, in list order. A null select counts as
     * unselected.
     */
    public List<String> getSelectList(){
        List<String> selectList = new ArrayList<>();
        for (VncDesktop desktop : list){
            if (desktop.getSelect() != null && desktop.getSelect()){
                selectList.add(desktop.getId());
            }
        }
        return selectList;
    }

    /**
     * Holds its own copy of the manage flag, listener and list, which initShowManage refreshes on
     * every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        ImageView shareSendView;
        ImageView shareReceiveView;
        TextView textView;
        TextView infoView;
        public VncDesktop vncDesktop;
        CheckBox cbSelect;
        ImageView ivDraw;

        private boolean isShow;
        private List<VncDesktop> list;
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

        public void setData(VncDesktop vncDesktop) {
            this.vncDesktop = vncDesktop;
            VncDesktop currentDesktop = vncDesktop;
            Context context = itemView.getContext();
            CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(currentDesktop);
            Glide.with(itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).into(iconView);
            // Shared items, and items whose src id equals 5, show share details instead of an
            // address.
            if (currentDesktop.isShared() || currentDesktop.getSrcId() == 5) {
                Long validUntil = currentDesktop.getValidUntil();
                // A validUntil of 0 shows who the desktop came from. Any other value is read as
                // epoch milliseconds and shown as an expiry time.
                if (validUntil == 0) {
                    infoView.setText(context.getString(R.string.from_xxshare, currentDesktop.getFromNickName()));
                } else {
                    infoView.setText(context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                }
            } else {
                String info = currentDesktop.getIp() +':' + currentDesktop.getPort();
                infoView.setText(info);
            }
            textView.setText(currentDesktop.getName());
            // The click listener is set in both modes, so tapping a row opens the detail screen
            // even while checkboxes are shown.
            itemView.setOnClickListener(view -> openShowDesktopDetail(view.getContext(), currentDesktop));

            // Detach the listener of a recycled binding so it does not change the previous item.
            cbSelect.setOnCheckedChangeListener(null);
            // A null select is shown unchecked.
            if (currentDesktop.getSelect() != null){
                cbSelect.setChecked(currentDesktop.getSelect());
            }else {
                cbSelect.setChecked(false);
            }

            // The checkbox and the arrow image are never visible together: the flag shows exactly
            // one of them.
            cbSelect.setVisibility(isShow?View.VISIBLE:View.GONE);
            ivDraw.setVisibility(isShow?View.GONE:View.VISIBLE);

            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The new state is written back to the shared desktop object, so a later
                    // rebind and getSelectList both see it.
                    currentDesktop.setSelect(isChecked);
                    int selectCount = 0;
                    // The whole list is recounted rather than adjusted by one, so the reported
                    // count is right even after a bulk select.
                    int totalCount = list.size();
                    for (VncDesktop desktop : list){
                        if (desktop.getSelect()!=null && desktop.getSelect()){
                            selectCount++;
                        }
                    }
                    if (manageSelectListener != null){
                        manageSelectListener.selectCountChange(selectCount,totalCount);
                    }
                }
            });

            shareReceiveView.setVisibility(currentDesktop.isShared() ? View.VISIBLE:View.GONE);
            shareSendView.setVisibility(currentDesktop.isSharing() ? View.VISIBLE:View.GONE);

        }

        private void openShowDesktopDetail(Context context, VncDesktop desktop) {
            Intent intent = new Intent(context, ShowVncDesktopActivity.class);
            // The full desktop object travels under the "vnc" extra to ShowVncDesktopActivity.
            intent.putExtra("vnc", desktop);
            context.startActivity(intent);
        }

        public void initShowManage(boolean isShow, CloudManageSelectListener manageSelectListener, List<VncDesktop> list) {
            this.isShow = isShow;
            this.manageSelectListener = manageSelectListener;
            this.list = list;
        }
    }

}
