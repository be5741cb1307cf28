/*
 * Shows a list of AnswerItem rows in a RecyclerView. A tap on a row returns that answer's increId
 * as the result of a ReferenceEssenceActivity. Rows are inflated from item_reference_answer, bound
 * through MyViewHolder's annotated fields, and filled from the list handed in by setAnswerList.
 */
package zenmeto.cn.xiaohui.im.groupchat.essence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.quote.activity.ReferenceEssenceActivity;
import zenmeto.cn.xiaohui.model.AnswerItem;

public class ReferenceAnswerListAdapter extends RecyclerAdapterSafe<ReferenceAnswerListAdapter.MyViewHolder>{

    /**
     * Null until setAnswerList runs; getItemCount reports zero rows then, so no row is bound
     * against a null list.
     */
    private List<AnswerItem> list;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Inflating against parent without attaching lets RecyclerView add the view itself while
        // still applying the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_reference_answer, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull MyViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        AnswerItem item = list.get(position);
        holder.tvName.setText(item.getName());
        holder.tvTime.setText(item.getAnswerTime());
        holder.tvContent.setText(item.getAnswerContent());
        // The idtitle string is used as a format pattern with increId as its single argument.
        holder.tvId.setText(String.format(holder.itemView.getContext().getString(R.string.idtitle), item.getIncreId()));
        Glide.with(holder.ivHead.getContext())
                .load(item.getHeadUrl())
                .into(holder.ivHead);
        // The listener captures this row's item, so a recycled holder gets a new listener on each
        // bind and reports the item it now shows.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("increId", item.getIncreId());
            // A tap sets RESULT_OK with the increId extra and closes the screen only when the
            // row's context is a ReferenceEssenceActivity; in any other context the tap does
            // nothing.
            if(context instanceof ReferenceEssenceActivity){
                ((ReferenceEssenceActivity)context).setResult(Activity.RESULT_OK, intent);
                ((ReferenceEssenceActivity)context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.ivHead)
        ImageView ivHead;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvName)
        TextView tvName;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvTime)
        TextView tvTime;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvContent)
        TextView tvContent;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvId)
        TextView tvId;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching binding class; this must happen
            // before onBindViewHolderSafe reads them.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Keeps the caller's list by reference; nothing here notifies RecyclerView, so rows redraw
     * only when the adapter is refreshed elsewhere.
     */
    public void setAnswerList(List<AnswerItem> list){
        this.list = list;
    }
}
