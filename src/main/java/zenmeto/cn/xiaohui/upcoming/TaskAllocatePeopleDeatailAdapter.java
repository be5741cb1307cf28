/*
 * RecyclerView adapter that lists the people assigned to a task, showing avatar, name, finish
 * status, finish time and two action buttons. onBindViewHolderSafe passes each TaskPeopleBean to
 * the holder's setData, which chooses text, colour and button visibility based on the person's
 * state and on whether the row is the current user. setList, sendNotifyVisible and
 * setOnItemClickListener only store values and call no notify method, so the caller must refresh
 * the list after changing them. Taps on the buttons are forwarded to OnItemClickListener with that
 * row's bean.
 */
package zenmeto.cn.xiaohui.upcoming;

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
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;

public class TaskAllocatePeopleDeatailAdapter  extends RecyclerAdapterSafe<TaskAllocatePeopleDeatailAdapter.AllocatePeopleViewHolder> {

    /**
     * The list is held by reference rather than copied; while it is null the adapter reports zero
     * items.
     */
    private List<UpcomingTaskBean.TaskPeopleBean> list;

    private OnItemClickListener onItemClickListener;

    /**
     * Read each time a row is bound, so a change affects only rows bound after it.
     */
    private boolean sendNotifyVisible;//任务管家展示请求进展通知按钮


    @Override
    public TaskAllocatePeopleDeatailAdapter.AllocatePeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against the parent without attaching lets the root take its layout params from
        // the RecyclerView, which attaches the view itself.
        View itemView = inflater.inflate(R.layout.item_task_progress, parent, false);
        return new TaskAllocatePeopleDeatailAdapter.AllocatePeopleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolderSafe(TaskAllocatePeopleDeatailAdapter.AllocatePeopleViewHolder holder, int position) {
        // position indexes the list directly, so the list must not shrink without the adapter
        // being notified.
        UpcomingTaskBean.TaskPeopleBean data = list.get(position);
        holder.setData(data);
    }

    class AllocatePeopleViewHolder extends RecyclerView.ViewHolder{
        @BindView(zenmeto.cn.xiaohui.rc.R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_state)
        TextView tvState;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_finish_time)
        TextView tvFinishTime;
        @BindView(R.id.tv_send_notify)
        TextView  tvSendNotify;
        @BindView(R.id.tv_set_finish)
        TextView tvSetFinish;

        public AllocatePeopleViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching _ViewBinding class, which throws if
            // any of the six views is missing.
            ButterKnife.bind(this,itemView);
        }

        private void setData(UpcomingTaskBean.TaskPeopleBean data){
            // Circle-cropped avatar with the default image used both while loading and on error.
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.default_avatar)
                    .circleCrop()
                    .error(R.drawable.default_avatar);
            Glide.with(itemView.getContext()).load(data.getHeadUrl()).apply(options).into(ivHead);
            String nickName;
            // The current user's own row shows a fixed "me" string instead of their nickname.
            if (data.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())) {
                nickName = itemView.getContext().getString(R.string.task_me_only_nickname);
            } else {
                nickName = data.getNickName();
            }
            // The finish time is always formatted here, but it is only shown in the finished
            // branch.
            tvFinishTime.setText(DateFormatUtils.long2Str(data.getFinishTime(),true));
            // A state of 1 means unfinished; any other value is treated as finished, so a state of
            // 2 gets the finished label, the blue colour and no buttons.
            if(data.getState() == 1){
                tvStatus.setText(itemView.getContext().getString(R.string.task_state_unfinish));
                tvStatus.setTextColor(itemView.getResources().getColor(R.color.color_999999));
                tvState.setText(nickName);
                tvFinishTime.setVisibility(View.GONE);
                // Only the current user's own unfinished row offers the set-finish button.
                if(data.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())){
                    tvSetFinish.setVisibility(View.VISIBLE);
                }else{
                    tvSetFinish.setVisibility(View.GONE);
                }
                // Both visibility states are set explicitly because recycled holders would
                // otherwise keep what the previous row set.
                if(sendNotifyVisible){
                    tvSendNotify.setVisibility(View.VISIBLE);
                }else {
                    tvSendNotify.setVisibility(View.GONE);
                }
            }else{
                tvStatus.setText(itemView.getContext().getString(R.string.task_state_finish));
                tvStatus.setTextColor(itemView.getResources().getColor(R.color.color_4178FF));
                tvSetFinish.setVisibility(View.GONE);
                tvSendNotify.setVisibility(View.GONE);
                tvState.setText(nickName);
                tvFinishTime.setVisibility(View.VISIBLE);
            }
            // The listeners are reassigned on every bind so the captured data matches the row now
            // shown; if no listener is set, taps do nothing.
            tvSetFinish.setOnClickListener(v -> {
                if(onItemClickListener!=null){
                    onItemClickListener.setFinish(data);
                }
            });
            tvSendNotify.setOnClickListener(v -> {
                if(onItemClickListener!=null){
                    onItemClickListener.sendNotify(data);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the flag; rows already on screen keep their old button state until they are
     * bound again.
     */
    public void sendNotifyVisible(boolean isvisible){
        sendNotifyVisible = isvisible;
    }

    public void setList(List<UpcomingTaskBean.TaskPeopleBean> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    public interface OnItemClickListener{
        //设为完成
        void setFinish(UpcomingTaskBean.TaskPeopleBean taskPeopleBean);

        //请求进展通知
        void sendNotify(UpcomingTaskBean.TaskPeopleBean taskPeopleBean);
    }
}
