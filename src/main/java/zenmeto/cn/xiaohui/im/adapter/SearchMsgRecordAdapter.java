/*
 * Lists the messages that a keyword search found in one chat. append adds result batches and clear
 * empties them, and both redraw the whole list. setKeyword supplies the word that markKeyword
 * colours in each row's text, and getMessageText builds that text as a conversation preview. A
 * footer view, when set, takes one extra position after the messages. Row taps go through
 * onItemClicked, which subclasses can override, to the item click listener.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * The messages found by a keyword inside one chat: sender, time and the message text with the
 * keyword marked. A footer view, when set, is the last row. Tapping a row hands its message to the
 * item click listener.
 */
public class SearchMsgRecordAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    private static final String TAG = "SearchMsgRecordAdapter";
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Owned by the adapter; callers change it only through append and clear, which both notify the
     * list.
     */
    protected final List<AbstractIMMessage> list = new ArrayList<>();
    protected String searchKey;
    protected String conversationName;
    protected String conIcon;
    protected Long subjectId;
    protected boolean fromBottomSearch;
    private View footView;
    private ItemClickListener itemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Checking footView again means a footer view type never wraps a null view.
        if (viewType == TYPE_FOOTER && footView != null) {
            return new RecyclerView.ViewHolder(footView) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_msg_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 messages and a footer, positions 0 to 4 are rows and position 5 is the footer.
        return footView != null && position == list.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer's holder is not a ViewHolder and needs no binding.
        if (holder instanceof ViewHolder) {
            handleBindData(list.get(position), (ViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size() + (footView != null ? 1 : 0);
    }

    /**
     * Fills one row. The sender of a received message is named from the contact cache, else from
     * the message; when the cache misses, the contacts are fetched again and the row redrawn.
     */
    protected void handleBindData(AbstractIMMessage msg, ViewHolder holder, int position) {
        User currentUser = UserService.getInstance().getCurrentUser();
        String name;
        String avatar;
        if (msg.isSentFromSelf()) {
            name = currentUser.getTrueName();
            avatar = currentUser.getAvatarURL();
        } else {
            // The message's own user is the searcher's; its sender is the chat's target, or a group's member.
            String sender = msg instanceof GroupChatMessage ? ((GroupChatMessage) msg).getTargetUserAtDomain() : msg.getTargetAtDomain();
            // Contacts are looked up under the current user's account, keyed by the sender's
            // address.
            ContactImInfo contact = IMContactsService.getInstance().getContactInfo(currentUser.getUserAtDomain(), sender);
            if (contact != null) {
                name = contact.getNickName();
                avatar = contact.getAvatar();
            } else {
                name = msg.getTargetUserNickName();
                avatar = msg.getTargetUserAvatarUrl();
                // A network refresh is requested only when the message carries no nickname either.
                // On success it redraws just this row, by the position the row had when it was
                // bound.
                if (TextUtils.isEmpty(name)) {
                    IMContactsService.getInstance().getContactInfosFromNet(TAG, map -> notifyItemChanged(position),
                            ContactsRefreshFailListener.INSTANCE, true);
                }
            }
        }
        holder.tvName.setText(name);
        holder.tvTime.setText(TimeFormatUtil.formatTimeHumanly(new Date(msg.getCreateTime()), true));
        // With no keyword the plain text is shown unchanged.
        holder.tvContent.setText(markKeyword(getMessageText(msg), searchKey));
        // The placeholder shows while loading, and a different drawable shows when the load fails,
        // including when avatar is null.
        Glide.with(holder.ivAvatar.getContext()).load(avatar).placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_normal_avator).into(holder.ivAvatar);
        // The tap goes through onItemClicked so a subclass can act on it with the row's context.
        holder.itemView.setOnClickListener(v -> onItemClicked(v.getContext(), msg));
    }

    protected void onItemClicked(Context context, AbstractIMMessage msg) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(msg);
        }
    }

    /**
     * The text a conversation preview would show for this message.
     */
    static String getMessageText(AbstractIMMessage msg) {
        AbstractIMMessageContent content = msg.getContent();
        if (content == null) {
            return "";
        }
        // A throwaway conversation holding only this message and its direction is enough for the
        // content to build its preview text.
        Conversation conversation = new Conversation();
        conversation.setImMessage(msg);
        conversation.setDirect(msg.getDirect());
        return content.getCoupleConversationText(conversation);
    }

    /**
     * Colours each occurrence of the keyword, ignoring case.
     */
    static CharSequence markKeyword(String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        String lowerText = text.toLowerCase();
        String lowerKey = keyword.toLowerCase();
        int color = Cxt.getColor(R.color.color_4178FF);
        // Each search starts after the end of the last match, so matches never overlap. For
        // example, text "Hello hello" with key "HELLO" marks 0 to 5, then searches from 5 and
        // marks 6 to 11.
        for (int i = lowerText.indexOf(lowerKey); i >= 0; i = lowerText.indexOf(lowerKey, i + lowerKey.length())) {
            // Each match needs its own span object, because setting the same span again would only
            // move it.
            spannable.setSpan(new ForegroundColorSpan(color), i, i + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Called by ContactsRefreshFailListener when the refresh started in handleBindData fails; it
     * only logs.
     */
    static void logContactsRefreshFailed(int code, String msg) {
        LogUtils.w(TAG, "contacts refresh failed, code:" + code + " msg:" + msg);
    }

    /**
     * Called by SenderLookupFailListener; it only logs.
     */
    static void logSenderLookupFailed(int code, String msg) {
        LogUtils.w(TAG, "sender lookup failed, code:" + code + " msg:" + msg);
    }

    /**
     * Called by AvatarLookupFailListener; it only logs.
     */
    static void logAvatarLookupFailed(int code, String msg) {
        LogUtils.w(TAG, "avatar lookup failed, code:" + code + " msg:" + msg);
    }

    public void clear() {
        list.clear();
        // Refreshes the whole list, because every position changes, and so does the footer's.
        notifyDataSetChanged();
    }

    public void append(List<AbstractIMMessage> messages) {
        list.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Takes effect for rows bound afterwards; rows already shown are re-marked only after the
     * caller refreshes them.
     */
    public void setKeyword(String keyword) {
        this.searchKey = keyword;
    }

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * Does not notify. Set it before the list is shown or refresh afterwards, since the item count
     * and the view types depend on it.
     */
    public void setFootView(View footView) {
        this.footView = footView;
    }

    public void setFromBottomSearch(boolean fromBottomSearch) {
        this.fromBottomSearch = fromBottomSearch;
    }

    public void setJumpParams(String conversationName, String conIcon, Long subjectId) {
        this.conversationName = conversationName;
        this.conIcon = conIcon;
        this.subjectId = subjectId;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(AbstractIMMessage imMessage);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(zenmeto.cn.xiaohui.rc.R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvName)
        TextView tvName;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvTime)
        TextView tvTime;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvContent)
        TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the four annotated fields through the generated
            // SearchMsgRecordAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
