/*
 * Shows one chat message whose content is HTML, in a WebView on either the left or the right side
 * of the row. The constructor finds both sides, attaches the shared listeners and sets up each
 * WebView once. Then setData picks one side for each bound message, hides the other and loads the
 * text into that side's WebView.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

public class ChatletMsgItemViewHolder extends AbstractMsgViewHolder {

    private Context context;

    private View leftItem;
    private View rightItem;
    private WebView leftMsg;
    private WebView rightMsg;


    private AbstractChatMsgAdapter chatMsgAdapter;

    ChatletMsgItemViewHolder(@NonNull AbstractChatMsgAdapter chatMsgAdapter, @NonNull View itemView) {
        super(itemView, chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        context = itemView.getContext();
        leftItem = itemView.findViewById(R.id.left_item);
        rightItem = itemView.findViewById(R.id.right_item);
        leftMsg = itemView.findViewById(R.id.left_msg);
        // The listener fields are set by their initializers before this constructor body runs, so
        // they are not null here.
        leftMsg.setOnLongClickListener(onLongClick);
        leftMsg.setOnClickListener(onClickListener);
        rightMsg = itemView.findViewById(R.id.right_msg);
        rightMsg.setOnLongClickListener(onLongClick);
        rightMsg.setOnClickListener(onClickListener);
        WebViewUtil.initWebView(leftMsg);
        WebViewUtil.initWebView(rightMsg);
    }

    AbstractIMMessage currentmsg ;
    View.OnClickListener onClickListener = v -> {
    };

    /**
     * Returning false leaves the long press unconsumed, so it is passed on to other handlers.
     */
    View.OnLongClickListener onLongClick = v ->{
        return  false;
    };

    @Override
    public void setData(AbstractIMMessage bean) {
        super.setData(bean);
        currentmsg = bean;
        final IMTextContent content = (IMTextContent) bean.getContent();
        // With no content the method returns early, so both sides keep the visibility from the
        // previous message bound to this holder.
        if (content == null) {
            return;
        }

        // A message is drawn on the left only if it is a left message and the adapter does not
        // place it on the right in a mixed chat. Every other message goes to the right.
        if (bean.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(bean)) {
            leftItem.setVisibility(View.VISIBLE);
            rightItem.setVisibility(View.GONE);
            // A null base URL and null history URL load the text as standalone UTF-8 HTML.
            leftMsg.loadDataWithBaseURL(null, content.getText(), "text/html; charset=utf-8", "utf-8", null);
        }else{
            leftItem.setVisibility(View.GONE);
            rightItem.setVisibility(View.VISIBLE);
            rightMsg.loadDataWithBaseURL(null, content.getText(), "text/html; charset=utf-8", "utf-8", null);
        }

        chatMsgAdapter.setSelfAvatarListener(itemView,userAvatar,bean);
    }

}
