/*
 * Binds a list of Message beans into the platform's two-line row layout, text above a formatted
 * time. The list is held by reference, and setMessages swaps it without refreshing, so the caller
 * has to notify the adapter afterwards. A tap sends the read flag through SystemMessageService,
 * and only once that calls back are the bean and all rows redrawn; the detail screen opens right
 * away either way.
 */
package zenmeto.cn.xiaohui.user.message;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the system message list: the text (bold while unread) over its time. Tapping a row
 * marks the message read on the server and opens it in MessageInfoActivity.
 */
public class MessageListItemAdapter extends RecyclerView.Adapter<MessageListItemAdapter.MessageViewHolder> {
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<Message> messages;
    private final SystemMessageService service = new SystemMessageService();

    public MessageListItemAdapter(List<Message> messages) {
        this.messages = messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The built-in simple_list_item_2 layout supplies the text1 and text2 views that the
        // holder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        Message message = messages.get(position);
        // A null time becomes an empty string; otherwise hours run 0 to 23 and seconds are
        // dropped.
        String time = message.getTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(message.getTime());
        holder.content.setText(message.getContent());
        // Set in both branches because a recycled holder can still carry bold from an earlier
        // unread row.
        holder.content.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.time.setText(time);
        holder.itemView.setOnClickListener(v -> {
            // Read messages skip the server call entirely.
            if (!message.isRead()) {
                service.setRead(response -> {
                    message.setRead(true);
                    // Redraws every row so the bold clears.
                    notifyDataSetChanged();
                }, message.getMsgId());
            }
            Intent intent = new Intent(v.getContext(), MessageInfoActivity.class);
            // The formatted string is passed, not the Date, so the detail screen shows the same
            // text as the row.
            intent.putExtra("msg_time", time);
            intent.putExtra("msg_content", message.getContent());
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView time;

        MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(android.R.id.text1);
            time = itemView.findViewById(android.R.id.text2);
        }
    }
}
