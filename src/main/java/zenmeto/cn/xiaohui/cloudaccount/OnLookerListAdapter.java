/*
 * Lists session items in a RecyclerView, each row showing a title, a desktop name, a status text
 * and a theme image, with a checkbox for a multi-select management mode. The adapter holds the
 * list, the show-checkbox flag and the selection listener, and on every bind passes all three to
 * the row holder so each row renders and recounts against the same list. Selection is kept on the
 * items through setSelect, so it survives row recycling. Both bulk toggling and single checkbox
 * changes report a selected-and-total count through the listener. Tapping a row opens the host or
 * the viewer detail screen depending on the item.
 */
package zenmeto.cn.xiaohui.cloudaccount;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;

public class OnLookerListAdapter extends BaseCloudAdapter<OnLookListBean, OnLookerListAdapter.ViewHolder>{
    /**
     * Stays null until toggleAllSelectManage is called; until then, row checkbox changes still
     * update the items but report no count.
     */
    private CloudManageSelectListener manageSelectListener;
    public OnLookerListAdapter(List<OnLookListBean> list) {
        this.list = list;
    }

    @Override
    public OnLookerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_onlooklist, parent, false);
        return new OnLookerListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(OnLookerListAdapter.ViewHolder holder, int position) {
        OnLookListBean onLookItem = list.get(position);
        // Must run before setData, which reads the holder's show flag and whose checkbox callback
        // counts over the holder's list.
        holder.initShowManage(isShow, manageSelectListener, list);
        holder.setData(onLookItem);
    }
    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Replacing the list also leaves management mode; this method does not notify the RecyclerView
     * itself.
     */
    public void setList(List<OnLookListBean> list){
        this.isShow = false;
        this.list = list;
    }

    public Boolean toggleShowManage(){
        this.isShow = !this.isShow;
        // Rebinds every row so each holder picks up the new flag and shows or hides its checkbox.
        notifyItemRangeChanged(0, getItemCount());
        return this.isShow;
    }

    /**
     * The listener argument must be non-null, since it is called unconditionally below, and it
     * replaces the adapter's stored listener for later row callbacks.
     */
    public void toggleAllSelectManage(boolean showManage,boolean isChecked, CloudManageSelectListener manageSelectListener) {
        this.isShow = showManage;
        this.manageSelectListener = manageSelectListener;
        boolean needUpdateCount = false;
        for (OnLookListBean vncDesktop : this.list) {
            // When checking, only null or unchecked items are written; when unchecking, the
            // trailing !isChecked writes every item, so any non-empty list counts as changed.
            // Three items already true with isChecked true change nothing.
            if (vncDesktop.getSelect() == null || (isChecked != vncDesktop.getSelect()) || !isChecked) {
                vncDesktop.setSelect(isChecked);
                needUpdateCount = true;
            }
        }
        // The count passed is list.size() when checking and 0 when unchecking. The total is
        // always list.size().
        manageSelectListener.selectCountChange(isChecked ? list.size() : 0, list.size());

        // Rows are redrawn when the mode is on, so the checkboxes become visible, or when any item
        // changed; an unchanged list with the mode off skips the redraw.
        if (showManage || needUpdateCount) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }


    /**
     * Collects the ids of items whose flag is true, in list order; null flags count as unselected,
     * and an empty list gives an empty result.
     */
    public List<String> getSelectList(){
        List<String> ids = new ArrayList<>();
        for (OnLookListBean vncDesktop : this.list) {
            if(vncDesktop.getSelect()!=null&& vncDesktop.getSelect()){
                ids.add(vncDesktop.getId());
            }
        }
        return ids;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_looPic)
        ImageView ivLooPic;
        @BindView(com.lanvalor.xhbase.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_domainName)
        TextView tvDomainName;
        @BindView(R.id.tv_state)
        TextView tvState;
        @BindView(R.id.cb_select)
        CheckBox cbSelect;

        /**
         * These three are copied from the adapter on each bind, so a recycled holder always works
         * with the current mode, listener and list.
         */
        private boolean isShow;
        private CloudManageSelectListener manageSelectListener;
        private List<OnLookListBean> list;
        private final SkinEntity skinEntity;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
            this.skinEntity =  SkinService.getSkinEntity();
        }
        public void setData(OnLookListBean item) {
            tvTitle.setText(item.getSubject());
            // Status 1 shows the scheduled start through handleLookTime, while 2 and 3 show fixed
            // playing and ended strings.
            if(item.getHostStatus()==1){
                tvState.setText(handleLookTime(item.getPreStartAt()));
            } else if(item.getHostStatus()==2){
                tvState.setText(R.string.playstate_playing);
            } else if(item.getHostStatus()==3){
                tvState.setText(R.string.playstate_end);
            }
            if(item.isHost()){
                Glide.with(itemView).load(skinEntity.getListCloudAccountTheme().getList_send_samescreen()).into(ivLooPic);
            }else{
                Glide.with(itemView).load(skinEntity.getListCloudAccountTheme().getList_accept_samescreen()).into(ivLooPic);
            }
            itemView.setOnClickListener(v -> toDetailActivity(itemView,item));
            tvDomainName.setText(item.getDesktopName());
            // 复用时先移除旧监听，避免回调到上一条数据
            cbSelect.setOnCheckedChangeListener(null);
            if(item.getSelect()!=null){
                cbSelect.setChecked(item.getSelect());
            }else{
                cbSelect.setChecked(false);
            }
            cbSelect.setVisibility(isShow?View.VISIBLE:View.GONE);
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // Recounts the whole shared list on every change rather than adjusting a counter,
                // so the count stays right even after toggleAllSelectManage rewrote many items.
                // With five items of which two are true, checking a third reports 3 of 5.
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setSelect(isChecked);
                    int size = 0, all = list.size();
                    for(OnLookListBean desktop : list){
                        if(desktop.getSelect()!=null&&desktop.getSelect()){
                            size++;
                        }
                    }
                    if(manageSelectListener!=null){
                        manageSelectListener.selectCountChange(size,all);
                    }
                }
            });
        }

        private void toDetailActivity(View view,OnLookListBean item) {
            if(item.isHost()){
                Intent intent = new Intent(view.getContext(), OnPlayDetailActivity.class);
                intent.putExtra("onLookItem", item);
                view.getContext().startActivity(intent);
            }else{
                Intent intent = new Intent(view.getContext(), OnLookDetailActivity.class);
                intent.putExtra("onLookItem", item);
                view.getContext().startActivity(intent);
            }
        }

        /**
         * Uses the default time zone: a time on today's date gives HH:mm, for example 9:05 gives
         * "09:05", and any other day gives year-MM-dd; parts below 10 are zero-padded by hand.
         */
        private String handleLookTime(long at){
            Calendar mycalendar = Calendar.getInstance();
            mycalendar.setTime(new Date(at));
            int year = mycalendar.get(Calendar.YEAR);//获取年份
            int month =mycalendar.get(Calendar.MONTH) + 1;//获取月份
            int day = mycalendar.get(Calendar.DATE);//获取日
            int hour = mycalendar.get(Calendar.HOUR_OF_DAY);//小时
            int minute = mycalendar.get(Calendar.MINUTE);//分

            Calendar nowCalendar = Calendar.getInstance();
            String monthMark ;
            String dayMark ;
            String hourMark ;
            String minuteMark ;
            if(month<10){
                monthMark = "0"+month;
            }else{
                monthMark = ""+month;
            }
            if(day<10){
                dayMark = "0"+day;
            }else{
                dayMark = ""+day;
            }
            if(hour<10){
                hourMark = "0"+hour;
            }else{
                hourMark = ""+hour;
            }
            if(minute<10){
                minuteMark = "0"+minute;
            }else{
                minuteMark = ""+minute;
            }
            // Calendar.MONTH is zero-based, hence the +1 to match month above; DAY_OF_MONTH is the
            // same field as DATE.
            int nowYear = nowCalendar.get(Calendar.YEAR);
            int nowMonth = nowCalendar.get(Calendar.MONTH)+1;
            int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
            return year == nowYear && month == nowMonth && day == nowDay? (hourMark+":"+minuteMark):(year+"-"+monthMark+"-"+dayMark);
        }

        public void initShowManage(boolean isShow, CloudManageSelectListener manageSelectListener, List<OnLookListBean> list) {
            this.isShow = isShow;
            this.manageSelectListener = manageSelectListener;
            this.list = list;
        }
    }
}
