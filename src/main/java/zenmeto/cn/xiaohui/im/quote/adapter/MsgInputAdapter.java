/*
 * Shows the messages quoted into the chat input box as a RecyclerView list, one row per message,
 * each with a one-line summary and a delete icon. The adapter holds the caller's list by
 * reference, so a caller that adds or removes entries must notify the adapter itself. Each bind
 * builds the summary from the sender name and the message's content type. A delete tap only
 * reports the message to OnQuoteMsgDeleteListener; removing it from the list is up to the
 * listener.
 */
package zenmeto.cn.xiaohui.im.quote.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.EllipsizeUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractIMChatletContent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMComplexChatletContent;
import zenmeto.cn.xiaohui.im.IMSimpleChatletContent;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.smack.EssenceQuoteMsgContent;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.smack.ImForwardUrlContent;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;

/**
 * 聊天界面输入框展示引用消息
 */
public class MsgInputAdapter extends RecyclerAdapterSafe<MsgInputAdapter.QuoteMsgInputViewHolder> {
    /**
     * Used only to look up the quoted sender's display name; when null, names stay empty except
     * for essence quotes, which carry their own.
     */
    private final AbstractChatActivity chatActivity;
    private final ArrayList<AbstractIMMessage> quoteMessageList;
    /**
     * Read when the icon is tapped, not when the row is bound, so a listener set after rows are
     * bound still gets delete taps.
     */
    private OnQuoteMsgDeleteListener deleteListener;
    public MsgInputAdapter(AbstractChatActivity chatActivity, ArrayList<AbstractIMMessage> quoteMessageList) {
        this.chatActivity = chatActivity;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        if (quoteMessageList == null) {
            this.quoteMessageList = new ArrayList<>();
        } else {
            this.quoteMessageList = quoteMessageList;
        }
    }

    @NonNull
    @Override
    public QuoteMsgInputViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View layout = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.chat_input_quote_item, viewGroup, false);
        return new QuoteMsgInputViewHolder(layout);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull QuoteMsgInputViewHolder holder, int position) {
        super.onBindViewHolderSafe(holder, position);
        holder.setData(quoteMessageList.get(position));
    }

    @Override
    public int getItemCount() {
        return quoteMessageList.size();
    }

    public void setOnQuoteMsgDeleteListener(OnQuoteMsgDeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }

    public interface OnQuoteMsgDeleteListener{
        void onQuoteMsgDelete(AbstractIMMessage imMessage);
    }

    public class QuoteMsgInputViewHolder extends RecyclerView.ViewHolder {
        private TextView tvQuoteContent;
        private ImageView ivDelete;

        public QuoteMsgInputViewHolder(@NonNull View itemView) {
            super(itemView);
            tvQuoteContent = itemView.findViewById(R.id.tvQuote);
            ivDelete = itemView.findViewById(R.id.ivQuoteDelete);
        }

        /**
         * The row text is sender name, " : ", then a per-type summary: a text "hi" from sender N
         * shows "N : hi". Only text drops the prefix when the name is empty, so an image with no
         * name shows " : [图片]". A content type matched by no branch leaves the text empty.
         */
        public void setData(AbstractIMMessage imMessage) {
            if(imMessage==null){
                return;
            }
            AbstractIMMessageContent messageContent = imMessage.getContent();
            String quoteUserName = "";
            boolean isEssenceQuote = messageContent instanceof EssenceQuoteMsgContent;
            // Essence quotes skip the activity lookup and take the nickname stored in their
            // content instead.
            if(chatActivity!=null && ! isEssenceQuote){
                quoteUserName = chatActivity.getQuoteMsgName(imMessage);
            }
            if(isEssenceQuote){
                quoteUserName = ((EssenceQuoteMsgContent) messageContent).getSenderNickName();
            }
            // Reset on every bind because holders are recycled and a file row switches to middle
            // truncation; without this, a reused row would keep it.
            tvQuoteContent.setEllipsize(TextUtils.TruncateAt.END);
            String quoteMsgContent = "";
            if(messageContent instanceof IMImageContent){
                quoteMsgContent = quoteUserName + " : [图片]";
            }else if(messageContent instanceof IMTextContent){
                if(TextUtils.isEmpty(quoteUserName)){
                    quoteMsgContent = ((IMTextContent)messageContent).getText();
                }else{
                    quoteMsgContent = quoteUserName +" : "+((IMTextContent)messageContent).getText();
                }
            }else if(messageContent instanceof ImForwardUrlContent){
                quoteMsgContent = quoteUserName +" : [链接]" + ((ImForwardUrlContent)messageContent).getTitle();
            } else if(isEssenceQuote){
                quoteMsgContent = quoteUserName + " : "+ ((EssenceQuoteMsgContent)messageContent).getContent();
            }else if(messageContent instanceof IMSimpleChatletContent){
                quoteMsgContent = quoteUserName + " : "+ Cxt.getStr(R.string.user_im_quote_leave);
            }else if(messageContent instanceof IMComplexChatletContent){
                quoteMsgContent = quoteUserName + " : "+IMMsgQuoteHelper.getChatLetQuoteContent((AbstractIMChatletContent) messageContent);
            }else if(messageContent instanceof IMVideoContent){
                quoteMsgContent = quoteUserName + " : "+ Cxt.getStr(R.string.user_im_quote_video);
            }else if(messageContent instanceof SIMFileContent){
                quoteMsgContent = quoteUserName + " : "+ Cxt.getStr(R.string.user_im_quote_file) + ((SIMFileContent) messageContent).getFileName();
                // Middle truncation keeps both the start and the end of the line, so the tail of
                // the file name stays visible.
                tvQuoteContent.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }

            // File summaries go through EllipsizeUtils with a 265dp width converted to pixels;
            // every other type is set as plain text.
            if(messageContent instanceof SIMFileContent){
                EllipsizeUtils.setMeasureTxt(quoteMsgContent,tvQuoteContent, DisplayUtil.dp2px(265));
            }else {
                tvQuoteContent.setText(quoteMsgContent);
            }

            // Replaced on each bind so the click captures the message now shown in this row, not
            // one from an earlier use of the holder.
            ivDelete.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    if(deleteListener!=null){
                        deleteListener.onQuoteMsgDelete(imMessage);
                    }
                }
            });
        }
    }
}
