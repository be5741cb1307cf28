/*
 * Lists search results as rows with a check box for choosing messages to quote, reusing the parent
 * search adapter's row binding and adding the box. Rows come from this adapter's own list of
 * QuoteGroupChatMessage wrappers, each holding a message and its checked flag, which setList
 * fills. A full bind fills the row through the parent's handleBindData and then sets the box. A
 * payload bind, such as the one updateCheckStatus sends, refreshes the box after the parent's
 * payload handling. The isEnableCheck flag, shared by all rows, decides whether unchecked rows can
 * still be picked; checked rows can always be cleared.
 */
package zenmeto.cn.xiaohui.im.quote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.adapter.SearchMsgRecordAdapter;
import zenmeto.cn.xiaohui.im.quote.OnCheckedChangeListener;
import zenmeto.cn.xiaohui.im.quote.bean.QuoteGroupChatMessage;

public class QuoteSearchMsgRecordAdapter extends SearchMsgRecordAdapter {

    /**
     * setList copies into this list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private ArrayList<QuoteGroupChatMessage> quoteHistoryList = new ArrayList<>();
    /**
     * When false, unchecked rows show a disabled box and ignore taps, while checked rows stay
     * enabled. It defaults to true.
     */
    private boolean isEnableCheck = true;
    private OnCheckedChangeListener<AbstractIMMessage> listener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quote_msg_record, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            QuoteGroupChatMessage quoteGroupChatMessage = quoteHistoryList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // The parent's handleBindData fills the message part of the row; the box state is set
            // after it.
            handleBindData(quoteGroupChatMessage.getMessage(), (SearchMsgRecordAdapter.ViewHolder) holder, position);
            viewHolder.bindData(quoteGroupChatMessage);
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolderSafe(holder, position, payloads);
        if (holder instanceof ViewHolder) {
            QuoteGroupChatMessage quoteGroupChatMessage = quoteHistoryList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.handleCheckStatus(quoteGroupChatMessage);
        }
    }

    @Override
    public int getItemCount() {
        return (quoteHistoryList != null) ? quoteHistoryList.size() : 0;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener<AbstractIMMessage> listener) {
        this.listener = listener;
    }

    public void setEnableCheck(boolean enableCheck) {
        isEnableCheck = enableCheck;
    }

    public boolean isEnableCheck() {
        return isEnableCheck;
    }

    /**
     * A null list is ignored and the old items are kept. No notify call is made here, so the
     * caller must refresh the view.
     */
    public void setList(ArrayList<QuoteGroupChatMessage> list) {
        if (list == null) {
            return;
        }
        quoteHistoryList.clear();
        quoteHistoryList.addAll(list);
    }

    public void updateCheckStatus(boolean isEnable) {
        this.isEnableCheck = isEnable;
        // Rebinds every row with the "UpdateAll" payload, which reaches the payload overload, so
        // each box's enabled state follows the new flag.
        notifyItemRangeChanged(0, quoteHistoryList.size(), "UpdateAll");
    }

    public class ViewHolder extends SearchMsgRecordAdapter.ViewHolder {
        @BindView(zenmeto.cn.xiaohui.rc.R.id.cbCheck)
        CheckBox cbCheck;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(QuoteGroupChatMessage quoteGroupChatMessage) {
            handleCheckStatus(quoteGroupChatMessage);
        }

        /**
         * With isEnableCheck false, a checked row stays enabled so it can be cleared, and an
         * unchecked row is disabled.
         */
        public void handleCheckStatus(QuoteGroupChatMessage quoteMsg) {
            cbCheck.setVisibility(View.VISIBLE);
            boolean isChecked = quoteMsg.isChecked();
            if (isChecked) {
                cbCheck.setEnabled(true);
                cbCheck.setChecked(true);
            } else {
                cbCheck.setEnabled(isEnableCheck);
                cbCheck.setChecked(false);
            }

            // Enabled: each tap toggles. Disabled: a tap on a checked row unchecks it, for example
            // calling the listener with false, and a tap on an unchecked row changes nothing. The
            // listener is called on every tap with the inverse of the prior state.
            itemView.setOnClickListener(v -> {
                boolean wasChecked = quoteMsg.isChecked();
                if (isEnableCheck) {
                    cbCheck.setChecked(!wasChecked);
                    quoteMsg.setChecked(!wasChecked);
                } else if (cbCheck.isChecked()) {
                    cbCheck.setChecked(!wasChecked);
                    quoteMsg.setChecked(!wasChecked);
                }
                if (listener != null) {
                    listener.onCheckChanged(quoteMsg.getMessage(), !wasChecked);
                }
            });
        }
    }
}
