/*
 * Shows chat-room search results from a SortedList and colors every literal occurrence of
 * searchKeyWord in each room name with the skin's title-bar color. Each row's avatar is a merged
 * image keyed by the room's full address. Its member avatars come from a supplier that queries the
 * first nine members. A click on a consultation room (roomType 2) looks up the conversation and
 * only then opens the consultation chat. Any other room opens the group chat directly. Either way
 * the optional listener is then notified.
 */
package zenmeto.cn.xiaohui.business.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.ConsulterChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.SearchMsgRecordDetailAdapter;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.siv.SImageView;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.UserService;

public class GroupSearchAdapter extends RecyclerAdapterSafe<GroupSearchAdapter.ViewHolder> {

    /**
     * Set by setList as a reference; the adapter reads positions from it directly at bind time.
     */
    private SortedList<ChatRoom> list;
    /**
     * Read on every bind; null turns highlighting off for the rows bound next.
     */
    public String searchKeyWord = "";
    /**
     * Typed with the listener interface from SearchMsgRecordDetailAdapter, not the nested one
     * declared here.
     */
    private SearchMsgRecordDetailAdapter.ItemClickListener itemClickListener;
    private final String themeColor = SkinService.getSkinEntity().getTitleBarColor();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_groupsearch,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final ChatRoom chatRoom = list.get(position);

        setSearchMsgKeyWordHighLight(chatRoom.getNatural_name(),holder.tvChatName);
        String userJid = UserService.getInstance().getCurrentUser().getUserAtDomain();
        // The room's full address: room name "r1" with muc name "m" gives "r1@m". It serves as the
        // image key and as the chat target.
        String cJId = chatRoom.getIm_room_name()+"@"+chatRoom.getMuc_name();
        // Error and loading drawables are set before loading starts; the supplier passed to
        // loadMergedImage runs the nine-member avatar query for this room and current user.
        holder.conversationIcon
                .setErrPicResID(R.drawable.default_normal_avator)
                .setLoadingResID(R.drawable.default_avatar)
                .setDisplayShape(0)
                .setLayoutManager(new WeChatLayoutManager(holder.itemView.getContext()))
                .loadMergedImage(cJId, () -> IMChatDataDao.getInstance().getFirst9MembersAvatars(userJid,cJId));

        holder.itemView.setOnClickListener(v -> {
            // Consultation rooms need the looked-up conversation's icon URL, so the intent is
            // filled and started only inside the callback. A null conversation starts nothing, and
            // lookup failures are passed to Nil::doNothing.
            if(chatRoom.getRoomType() == 2){
                final Intent intent = new Intent(context,ConsulterChatActivity.class);
                ConversationService.getInstance().getConversation("",cJId,conversation -> {
                    if (conversation != null) {
                        intent.putExtra("username", cJId);
                        intent.putExtra("conTitle", chatRoom.getNatural_name());
                        intent.putExtra("subjectId", chatRoom.getSubject_id());
                        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
                        intent.putExtra("isConsulter", true);
                        intent.putExtra("roomAvatar", conversation.getIconUrl());
                        // A live Activity starts the chat itself. Otherwise the chat is started
                        // from Cxt.get() with FLAG_ACTIVITY_NEW_TASK, which Android requires when
                        // starting an activity from a non-Activity context.
                        if (context instanceof Activity && !((Activity) context).isDestroyed()) {
                            context.startActivity(intent);
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Cxt.get().startActivity(intent);
                        }
                    }
                },Nil::doNothing);
            }else {
                ChatGroupActivity.goActivity(context, cJId, chatRoom.getNatural_name(), Long.valueOf(chatRoom.getSubject_id())
                        , UserService.getInstance().getCurrentUser().getChatServerId(), null, null);
            }

            // Sits outside the lookup callback, so the listener is notified whether or not a
            // conversation was found.
            if(itemClickListener != null){
                itemClickListener.callBack();
            }
        });

    }

    public void setItemClickListener(SearchMsgRecordDetailAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void callBack();
    }

    public void setList(SortedList<ChatRoom> list) {
        this.list = list;
    }

    /**
     * A null keyword returns before setText, leaving tv's current text unchanged.
     */
    private void setSearchMsgKeyWordHighLight(CharSequence charSequence, TextView tv) {
        if(searchKeyWord == null){
            return;
        }

        // the keyword is matched literally, not as a regular expression
        String str = Pattern.quote(searchKeyWord);

        // Pattern.quote makes characters such as "." or "*" in the keyword match themselves.
        Pattern pattern = Pattern.compile(str);
        Matcher matcher = pattern.matcher(charSequence);
        Spannable word = Spannable.Factory.getInstance().newSpannable(charSequence);
        // Each non-overlapping match gets its own span: keyword "ab" in "abcab" colors [0,2) and
        // [3,5).
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at a span's edges is not colored.
            word.setSpan(new ForegroundColorSpan(CommonUtils.parseColor(themeColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(word);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. The fields are
     * filled by ButterKnife from the item view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.conversation_icon)
        SImageView conversationIcon;
        @BindView(R.id.tv_chatName)
        TextView tvChatName;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this,convertView);
        }
    }

    /**
     * The ignoring failure listener of the conversation lookup (as Nil::doNothing).
     */
    static void ignoreConversationLookupFailure(int code, String msg) {
    }
}
