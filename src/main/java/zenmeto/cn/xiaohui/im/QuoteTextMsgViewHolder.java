/*
 * Extends the plain text bubble with a stack of quoted messages shown above the text on the left
 * or right side. On each bind, the quote wrappers are reset to WRAP_CONTENT, the text is bound,
 * and a wrapper is widened to fit the main text and each quote line. updateWithdrawSubContent lets
 * callers mark a quoted message as withdrawn and rebuild the stack in place. Clicking a live quote
 * either opens an essence popup in a group chat or asks the chat activity to jump to the quoted
 * message.
 */
package zenmeto.cn.xiaohui.im;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EllipsizeUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.im.bean.IMQuoteSubMsgContent;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class QuoteTextMsgViewHolder extends TextMsgViewHolder{
    private LinearLayout llLeftQuote;
    private LinearLayout llLeftQuoteContainer;
    private LinearLayout llRightQuote;
    private LinearLayout llRightQuoteContainer;

    private AbstractChatMsgAdapter adapter;
    protected QuoteTextMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.llLeftQuote = itemView.findViewById(R.id.llLeftQuote);
        this.llLeftQuoteContainer = itemView.findViewById(R.id.llLeftQuoteContainer);

        this.llRightQuote = itemView.findViewById(R.id.llRightQuote);
        this.llRightQuoteContainer = itemView.findViewById(R.id.llRightQuoteContainer);

        this.adapter = adapter;
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        // Returns before resetting widths, so a null message or content leaves the previous bind
        // untouched.
        if (msg == null || msg.getContent() == null) {
            return;
        }
        // The reset must precede every setQuoteLayoutParams call because that method only grows
        // widths. Without it, a wide earlier message would keep a recycled bubble wide.
        resetLayoutParams();
        super.setData(msg);
        // Color 0 is fully transparent, so the text shows on the quote wrapper's background
        // instead of its own.
        leftMsg.setBackgroundColor(0);
        rightMsg.setBackgroundColor(0);
        boolean isLeftMsg = msg.isLeftMsg() && !adapter.isRightMsgInMixChat(msg);
        setQuoteLayoutParams(isLeftMsg ? llLeftQuote : llRightQuote
                , isLeftMsg ? leftMsg : rightMsg);

        // Both sides get long-click listeners on every bind. The boolean passed to
        // getOnLongClickListener marks the left side.
        llLeftQuoteContainer.setOnLongClickListener(getOnLongClickListener(true));
        llRightQuoteContainer.setOnLongClickListener(getOnLongClickListener(false));

        llLeftQuote.setOnLongClickListener(getOnLongClickListener(true));
        llRightQuote.setOnLongClickListener(getOnLongClickListener(false));

        if (msg.getContent() instanceof IMQuoteTextContent) {
            createQuoteMsgListView(msg);
        }
    }

    /**
     * Copies the withdraw flag to each quoted entry whose quote message id matches the update, so
     * duplicate quotes of the same message all change. The whole stack is then rebuilt. Content of
     * another type is ignored.
     */
    public void updateWithdrawSubContent(AbstractIMMessage imMessage,IMQuoteSubMsgContent imQuoteSubMsgContent){
        if (imMessage == null || imQuoteSubMsgContent == null) {
            return;
        }
        if (imMessage.getContent() instanceof IMQuoteTextContent) {
            IMQuoteTextContent quoteTextContent = (IMQuoteTextContent) imMessage.getContent();
            for (IMQuoteSubMsgContent quoteSubMsgContent : quoteTextContent.getQuoteSubMsgContents()) {
                if(quoteSubMsgContent.getQuoteMessageId().equals(imQuoteSubMsgContent.getQuoteMessageId())){
                    quoteSubMsgContent.setWithdraw(imQuoteSubMsgContent.isWithdraw());
                }
            }
            createQuoteMsgListView(imMessage);
        }
    }

    private void createQuoteMsgListView(AbstractIMMessage msg) {
        IMQuoteTextContent quoteTextContent = (IMQuoteTextContent) msg.getContent();
        boolean isLeftMsg = msg.isLeftMsg() && !adapter.isRightMsgInMixChat(msg);
        LinearLayout parentView = isLeftMsg ? llLeftQuoteContainer : llRightQuoteContainer;

        int childLayoutId = isLeftMsg ? R.layout.include_chat_msg_quote_left
                : R.layout.include_chat_msg_quote_right;
        // Clears the old quote rows first, so rebinding a recycled holder never duplicates them.
        parentView.removeAllViews();
        if (CommonUtils.isListNotEmpty(quoteTextContent.getQuoteSubMsgContents())) {
            // Walks the list backwards and inserts each row at index 0, which keeps list order.
            // For example, [A,B,C] gives C, then B,C, then A,B,C.
            for (int i = quoteTextContent.getQuoteSubMsgContents().size() - 1; i >= 0; i--) {
                IMQuoteSubMsgContent subMsgContent = quoteTextContent.getQuoteSubMsgContents().get(i);
                parentView.addView(createSubQuoteContentView(childLayoutId, parentView, subMsgContent
                        , isLeftMsg),0);
            }
        }
    }

    private View createSubQuoteContentView(int childLayoutId, ViewGroup parentView
            , IMQuoteSubMsgContent subMsgContent, boolean isLeftMsg) {
        boolean isWithDraw = subMsgContent.isWithdraw();
        // Inflates with attachToRoot false, so the caller decides the insertion index.
        View subQuoteView = LayoutInflater.from(itemView.getContext()).inflate(childLayoutId, parentView, false);
        TextView tvQuoteMsg = subQuoteView.findViewById(R.id.tvQuoteMsg);
        if (!isWithDraw) {
            // Builds "nickname : text". The separator is added only when the nickname is
            // non-empty, so an empty nickname leaves just the quoted text.
            StringBuilder contentBuilder = new StringBuilder(subMsgContent.getQuoteNickName());
            if (!TextUtils.isEmpty(subMsgContent.getQuoteNickName())) {
                contentBuilder.append(" : ");
            }
            String quoteType = subMsgContent.getQuoteType();
            contentBuilder.append(subMsgContent.getQuoteText());
            // File quotes are shortened in the middle within 245dp, keeping both ends of the name.
            // Other quotes are cut at the end.
            if (StringUtils.isNotBlank(quoteType) && quoteType.contains("file")) {
                tvQuoteMsg.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                EllipsizeUtils.setMeasureTxt(contentBuilder.toString(), tvQuoteMsg, DisplayUtil.dp2px(245));
            } else {
                tvQuoteMsg.setEllipsize(TextUtils.TruncateAt.END);
                tvQuoteMsg.setText(contentBuilder.toString());
            }
            // Only non-withdrawn quotes become clickable. A quote with an essence id, inside a
            // ChatGroupActivity, opens the essence popup anchored to the quote container. Any
            // other quote jumps to the quoted message by id.
            subQuoteView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    if (adapter.chatActivity != null) {
                        boolean isEssenceQuote = !TextUtils.isEmpty(subMsgContent.getEssenceId());
                        if(isEssenceQuote && adapter.chatActivity instanceof ChatGroupActivity){
                            ChatGroupActivity chatGroupActivity  = (ChatGroupActivity) adapter.chatActivity;
                            chatGroupActivity.showEssenceDetailPopupWindow(parentView,subMsgContent.getEssenceId());
                        }else{
                            adapter.chatActivity.onQuoteClick(subMsgContent.getQuoteMessageId());
                        }
                    }
                }
            });
        } else {
            tvQuoteMsg.setText(Cxt.getStr(R.string.user_im_quote_msg_withdrawed));
        }
        // The deleted text is checked last, so it replaces both the normal and the withdrawn text.
        if (subMsgContent.getHasDelete()) {
            tvQuoteMsg.setText("该消息已删除");
        }
        setQuoteLayoutParams(isLeftMsg ? llLeftQuote : llRightQuote, tvQuoteMsg);
        return subQuoteView;
    }

    /**
     * Grows the wrapper to the text's measured width plus 40dp of padding, capped at 275dp, and
     * never shrinks it. After a reset the width is WRAP_CONTENT (-2), so at 1px per dp a 100px
     * text gives 140. A later 80px line needs 120 and leaves it at 140, and a 300px line sets it
     * to 275.
     */
    private void setQuoteLayoutParams(ViewGroup v, TextView textView) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        Paint paint = textView.getPaint();
        String content = textView.getText().toString();
        int measureWidth = (int) paint.measureText(content);
        int max = DisplayUtil.dp2px(275);
        if (DisplayUtil.dp2px(40) + measureWidth > params.width && measureWidth < max) {
            params.width = Math.min(DisplayUtil.dp2px(40) + measureWidth, max);
        }
        if (measureWidth > max) {
            params.width = max;
        }
        v.setLayoutParams(params);
    }

    /**
     * Returns both quote wrappers to WRAP_CONTENT, so the grow-only sizing in setQuoteLayoutParams
     * restarts from the smallest width on each bind.
     */
    private void resetLayoutParams() {
        ViewGroup.LayoutParams params = llLeftQuote.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        llLeftQuote.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = llRightQuote.getLayoutParams();
        params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        llRightQuote.setLayoutParams(params2);
    }
}
