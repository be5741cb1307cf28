/*
 * Renders the list of quoted messages above the chat input, one row per message with a short
 * summary line and a delete icon. The list passed in is kept as is, not copied, so whoever changes
 * it must also call the adapter's notify methods. Binding picks the summary text from the content
 * type and the sender name. Two file content types, SIMFileContent and AcrossFileContent, share a
 * path that truncates in the middle and measures the text. Tapping delete only hands the message
 * to OnQuoteMsgDeleteListener, which decides what to remove.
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
import zenmeto.cn.xiaohui.im.AcrossFileContent;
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
public class QuoteMsgInputAdapter extends RecyclerAdapterSafe<QuoteMsgInputAdapter.QuoteMsgInputViewHolder> {
    /**
     * Needed only for getQuoteMsgName; a null activity leaves names empty for every type except
     * essence quotes.
     */
    private final AbstractChatActivity chatActivity;
    private final ArrayList<AbstractIMMessage> quoteMessageList;
    /**
     * Looked up at tap time, so setting it after binding still takes effect.
     */
    private OnQuoteMsgDeleteListener deleteListener;
    public QuoteMsgInputAdapter(AbstractChatActivity chatActivity, ArrayList<AbstractIMMessage> quoteMessageList) {
        this.chatActivity = chatActivity;
        // Null input is replaced with an empty list, giving an item count of 0.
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
         * Text is name + " : " + summary, for example sender N with a video gives "N : " followed
         * by the video string resource. Text content is the one type that omits the prefix when
         * the name is empty; other types keep the bare " : ". Content of an unlisted type shows an
         * empty line.
         */
        public void setData(AbstractIMMessage imMessage) {
            if(imMessage==null){
                return;
            }
            AbstractIMMessageContent messageContent = imMessage.getContent();
            String quoteUserName = "";
            boolean isEssenceQuote = messageContent instanceof EssenceQuoteMsgContent;
            // Essence quotes take their nickname from their own content, so no activity lookup is
            // made for them.
            if(chatActivity!=null && ! isEssenceQuote){
                quoteUserName = chatActivity.getQuoteMsgName(imMessage);
            }
            if(isEssenceQuote){
                quoteUserName = ((EssenceQuoteMsgContent) messageContent).getSenderNickName();
            }
            // Every bind starts from end truncation, since a recycled holder may still carry the
            // middle truncation set for a file row.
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
                // Middle truncation keeps the end of the file name in view along with the start of
                // the line.
                tvQuoteContent.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }else if(messageContent instanceof AcrossFileContent){
                quoteMsgContent = quoteUserName + " : "+ Cxt.getStr(R.string.user_im_quote_file) + ((AcrossFileContent) messageContent).getFileName();
                // AcrossFileContent gets the same file label and middle truncation as
                // SIMFileContent.
                tvQuoteContent.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }


            // Both file types are passed to EllipsizeUtils with a 265dp width in pixels instead of
            // being set directly.
            if((messageContent instanceof SIMFileContent)||(messageContent instanceof AcrossFileContent)){
                EllipsizeUtils.setMeasureTxt(quoteMsgContent,tvQuoteContent, DisplayUtil.dp2px(265));
            }else {
                tvQuoteContent.setText(quoteMsgContent);
            }

            // Set again on each bind so the closure refers to the message currently in this row.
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
