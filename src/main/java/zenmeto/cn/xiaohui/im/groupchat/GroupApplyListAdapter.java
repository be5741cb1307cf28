/*
 * RecyclerView adapter for requests to join a group, showing each applicant's avatar, name and
 * reason with agree and disagree buttons. The caller supplies the rows through setList and a
 * HandleGroupApplyListener that receives item clicks and the chosen action with the row position.
 * Binding goes through the payload form of onBindViewHolderSafe: a full bind draws the whole row,
 * while a Boolean payload only swaps the buttons for a result text.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.ListsExtKt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;

public class GroupApplyListAdapter extends RecyclerAdapterSafe<GroupApplyListAdapter.ViewHolder> {

    private List<InGroupApplyBean> list;
    private HandleGroupApplyListener handleGroupApplyListener;

    @Override
    public GroupApplyListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_applygrouplist, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {/** do nothing **/}

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolderSafe(holder, position, payloads);
        // No payload means a full bind; with payloads only the first is looked at, and anything
        // other than a Boolean is ignored.
        if(ListsExtKt.isNullOrEmpty(payloads)){
            initViewHolder(holder, position);
        }else{
            Object payload = payloads.get(0);
            if(payload instanceof Boolean){//是否同意入群
                // true shows "已同意" and false shows "已拒绝"; hiding the button row keeps the request
                // from being answered again.
                holder.tvResult.setVisibility(View.VISIBLE);
                holder.liAction.setVisibility(View.GONE);
                Boolean isAgree = (Boolean) payload;
                holder.tvResult.setText(isAgree ? "已同意" : "已拒绝");
            }
        }
    }

    public void initViewHolder(@NonNull ViewHolder holder, final int position) {

        final InGroupApplyBean item = list.get(position);

        LogUtils.v("alex", "onBindViewHolderSafe: "+ item);
        holder.tvName.setText(item.getName());
        holder.tvRemark.setText(item.getApplyReason());
        // Both visibilities are reset because a recycled holder may still show a previous row's
        // result.
        holder.tvResult.setVisibility(View.GONE);
        holder.liAction.setVisibility(View.VISIBLE);
        Glide.with(holder.itemView.getContext()).load(item.getAvatar()).into(holder.ivHead);
        // position is captured at bind time, so if items move without a rebind the listener gets
        // the old index.
        holder.itemView.setOnClickListener(v -> {
            if(handleGroupApplyListener != null){
                handleGroupApplyListener.onItemClicked(holder.itemView, item, position);
            }
        });
        holder.tvAgree.setOnClickListener(v -> {
            if(handleGroupApplyListener != null){
                // Action 1 means agree and 2 means disagree; the caller can then notify this
                // position with a Boolean payload to show the result.
                handleGroupApplyListener.callback(1, position);
            }
        });
        holder.tvDisagree.setOnClickListener(v -> {
            if(handleGroupApplyListener != null){
                handleGroupApplyListener.callback(2, position);
            }
        });
    }

    public void setHandleGroupApplyListener(HandleGroupApplyListener handleGroupApplyListener) {
        this.handleGroupApplyListener = handleGroupApplyListener;
    }

    public List<InGroupApplyBean> getList() {
        return list;
    }

    /**
     * This only swaps the reference, so the caller must notify the adapter for the rows to redraw.
     */
    public void setList(List<InGroupApplyBean> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(zenmeto.cn.xiaohui.rc.R.id.iv_head)
        ImageView ivHead;
        @BindView(com.lanvalor.xhbase.R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_remark)
        TextView tvRemark;
        @BindView(R.id.tv_agree)
        TextView tvAgree;
        @BindView(R.id.tv_disagree)
        TextView tvDisagree;
        @BindView(R.id.tv_result)
        TextView tvResult;
        @BindView(R.id.li_action)
        LinearLayout liAction;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through GroupApplyListAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface HandleGroupApplyListener {
        void callback(int action, int position);

        void onItemClicked(View itemView, InGroupApplyBean item, int position);
    }
}
