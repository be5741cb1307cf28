/*
 * Binds each essence answer row with its name, time, content, formatted id and a Glide-loaded
 * avatar, and leaves the checkbox to ViewHolder.handleCheckStatus. The adapter holds the row list,
 * one isEnableCheck flag shared by all holders, and one listener. updateCheckStatus changes the
 * flag and rebinds every row with a payload, so only the checkbox state is redrawn. A row click
 * toggles QuoteChatMessage.isChecked in place on the shared row object and then reports the state
 * the click asked for to the listener.
 */
package zenmeto.cn.xiaohui.im.quote.adapter;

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
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.quote.OnCheckedChangeListener;
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage;
import zenmeto.cn.xiaohui.model.AnswerItem;

/**
 * The essence answers of a topic that can be checked for quoting; while checking is disabled (three
 * quoted) a checked row can still be unchecked.
 */
public class QuoteEssenceListAdapter extends RecyclerAdapterSafe<QuoteEssenceListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty so getItemCount is 0 before setData. setData stores the caller's reference, so
     * this list and the caller's list are the same object.
     */
    private List<QuoteChatMessage<AnswerItem>> messageList = new ArrayList<>();
    /**
     * When false, unchecked rows cannot be checked, but checked rows stay enabled so they can
     * still be unchecked.
     */
    private boolean isEnableCheck = true;
    private OnCheckedChangeListener<AnswerItem> listener;

    public QuoteEssenceListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quote_essence, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        QuoteChatMessage<AnswerItem> quoteMsg = messageList.get(position);
        AnswerItem item = quoteMsg.getMessage();
        holder.tvName.setText(item.getName());
        holder.tvTime.setText(item.getAnswerTime());
        holder.tvContent.setText(item.getAnswerContent());
        // Fills the R.string.idtitle format string with the answer's getIncreId value.
        holder.tvId.setText(String.format(holder.itemView.getContext().getString(R.string.idtitle), item.getIncreId()));
        Glide.with(holder.ivHead.getContext()).load(item.getHeadUrl()).into(holder.ivHead);
        holder.handleCheckStatus(quoteMsg);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. Any payload, such as the "UpdateAll" sent by
        // updateCheckStatus, redraws only the checkbox and its click handler.
        if (payloads.isEmpty()) {
            onBindViewHolderSafe(holder, position);
        } else {
            holder.handleCheckStatus(messageList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener<AnswerItem> listener) {
        this.listener = listener;
    }

    /**
     * Unlike updateCheckStatus this sends no notify, so rows already on screen keep their old
     * enabled state until they are bound again.
     */
    public void setEnableCheck(boolean enableCheck) {
        isEnableCheck = enableCheck;
    }

    public boolean isEnableCheck() {
        return isEnableCheck;
    }

    /**
     * Keeps the given list; the caller notifies.
     */
    public void setData(ArrayList<QuoteChatMessage<AnswerItem>> list) {
        this.messageList = list;
    }

    public void updateCheckStatus(boolean isEnable) {
        this.isEnableCheck = isEnable;
        // Sends a payload to every row, so the partial onBindViewHolderSafe path runs for each
        // one.
        notifyItemRangeChanged(0, messageList.size(), "UpdateAll");
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        TextView tvId;
        CheckBox cbCheck;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvId = itemView.findViewById(R.id.tvId);
            cbCheck = itemView.findViewById(R.id.cbCheck);
        }

        /**
         * A checked row is always enabled, while an unchecked row follows isEnableCheck. The click
         * handler is set again on each bind so it uses the row message currently bound to this
         * holder.
         */
        void handleCheckStatus(QuoteChatMessage<AnswerItem> quoteMsg) {
            cbCheck.setVisibility(View.VISIBLE);
            if (quoteMsg.isChecked()) {
                cbCheck.setEnabled(true);
                cbCheck.setChecked(true);
            } else {
                cbCheck.setEnabled(isEnableCheck);
                cbCheck.setChecked(false);
            }
            itemView.setOnClickListener(v -> {
                boolean isChecked = quoteMsg.isChecked();
                // With checking disabled, a row whose box is checked can still toggle off. An
                // unchecked row stays unchanged, yet the listener below still receives true.
                if (isEnableCheck || cbCheck.isChecked()) {
                    cbCheck.setChecked(!isChecked);
                    quoteMsg.setChecked(!isChecked);
                }
                if (listener != null) {
                    listener.onCheckChanged(quoteMsg.getMessage(), !isChecked);
                }
            });
        }
    }
}
