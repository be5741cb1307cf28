/*
 * Lists conversation search results from a plain List, showing group conversations and other chats
 * with different holders, with an optional footer view after the last result. getItemCount,
 * getItemViewType and onBindViewHolderSafe share the same footer rule: the footer takes position
 * list.size() and exists only when the list is non-empty. A row click posts the conversation's
 * matched message records as a sticky EventBus event and starts the record-detail activity for a
 * result, passing the current keyword.
 */
package zenmeto.cn.xiaohui.business.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ConversationSearchBean;
import zenmeto.cn.xiaohui.im.SearchMsgRecordDetailActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.greenrobot.eventbus.EventBus;

public class ConversationSearchAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    /**
     * View-type ids: 0 for chats, 1 for groups and 2 for the footer; the three must stay distinct.
     */
    private final int type_chat = 0;
    private final int type_group = 1;
    private List<ConversationSearchBean> list;
    /**
     * Read when a row is clicked rather than when it is bound, so a new keyword set through
     * updateKeyWord applies to rows already on screen.
     */
    public String keyWord = "";
    private View footView;
    private static final int TYPE_FOOTER = 2;
    private String themeColor = SkinService.getSkinEntity().getTitleBarColor ();

    public void setFootView(View footView) {
        this.footView = footView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // If footView is null, a footer type falls through and a chat row is inflated instead.
        if(viewType == TYPE_FOOTER && footView != null){
            return new ViewHolder(footView);
        }
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view ;
        if(viewType == type_group){
            view = inflater.inflate(R.layout.item_conversationsearch_group,parent,false);
            return new GroupViewHolder(view,this);
        }
        view = inflater.inflate(R.layout.item_conversationsearch_chat,parent,false);
        return new ChatViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 results and a footer, getItemCount returns 4, and position 3 maps to the footer
        // here.
        if(footView != null && position == list.size()){
            return TYPE_FOOTER;
        }
        ConversationSearchBean conversationSearchBean = list.get(position);
        if(conversationSearchBean.getChatType() == ChatType.group){
            return type_group;
        }
        return type_chat;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Returns before list.get, which would be out of range at the footer position list.size().
        if(footView !=null && holder.getItemViewType() == TYPE_FOOTER) {
            return;
        }

        final Context context = holder.itemView.getContext();
        final ConversationSearchBean conversationSearchBean = list.get(position);

        // Every non-chat holder reaching this point is a group, because the footer case has
        // already returned.
        if(holder.getItemViewType() == type_chat){
            ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
            chatViewHolder.setData(context,conversationSearchBean);
        }else {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.setData(context,conversationSearchBean);
        }

        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                Intent intent = new Intent(context, SearchMsgRecordDetailActivity.class);
                intent.putExtra("conversationName", conversationSearchBean.getConversationName());
                intent.putExtra("searchKey",keyWord);
                intent.putExtra("targetDomain",conversationSearchBean.getTargetDomain());
                // Posted as sticky before the activity starts, so the detail screen can still
                // receive the record list after it subscribes. Sticky events are kept by EventBus
                // until they are replaced or removed.
                EventBus.getDefault().postSticky(conversationSearchBean.getMsgRecordList());
                // Chats pass their icon URL; groups pass their subject id instead.
                if (holder.getItemViewType() == type_chat) {
                    intent.putExtra("conIcon", conversationSearchBean.getIconUrl());
                } else {
                    intent.putExtra("subjectId", conversationSearchBean.getSubjectId());
                }
                // Only an Activity context starts the detail screen, with request code 265; any
                // other context launches nothing, but the sticky event has already been posted.
                if(context instanceof Activity){
                    ((Activity) context).startActivityForResult(intent, 265);
                }
            }
        });
    }

    /**
     * Stores the caller's list reference as-is and does not refresh the view itself.
     */
    public void setList(List<ConversationSearchBean> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows and no footer, even when footView is set.
        int size = list == null ? 0 : list.size();
        if(size > 0 && footView != null){
            size ++;
        }
        return size;
    }

    /**
     * A bare holder that wraps the footer view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void updateKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
