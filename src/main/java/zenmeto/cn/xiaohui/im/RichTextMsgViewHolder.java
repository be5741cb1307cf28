/*
 * Renders rich-text chat messages into a left (received) or right (sent) TextView using the
 * RichText library. Link colour, image size, URL routing and post-render highlighting are all set
 * there. setData picks the side and calls setRichText, which writes the result into that side's
 * TextView. The right message also supports a quick double tap that opens its text in
 * ChatMessageTextActivity. Long-click builds a popup of withdraw, delete and add-to-emoji actions.
 * The popup helper is stored on the adapter rather than in this holder.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.com.xhbizlib.route.RouteProxy;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class RichTextMsgViewHolder extends AbstractMsgViewHolder {

    /**
     * Set by setData; the popup and its item handler act on this value.
     */
    private AbstractIMMessage currentmsg;

    private View leftItem, rightItem;

    private TextView leftMsg, rightMsg;

    protected RichTextMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
        super(itemView, adapter);
        leftItem = itemView.findViewById(R.id.left_item);
        rightItem = itemView.findViewById(R.id.right_item);
        // Tap counter for each view, used to detect a double tap. The first tap sets the count to
        // 1 and schedules a reset to 0 after 400 ms. A later tap before the reset opens the full
        // text. Example: taps at 0 ms and 250 ms give counts 1 and 2, so the activity opens; a tap
        // at 500 ms starts again at 1. Access is synchronized because the reset runs on the
        // computation scheduler's thread, not the UI thread.
        Map<View, Integer> clickCounts = new HashMap<>();
        View.OnClickListener onClickListener = view -> {
            int clickCount;
            synchronized (clickCounts) {
                if (!clickCounts.containsKey(view)) {
                    clickCounts.put(view, 0);
                }
                clickCount = clickCounts.get(view);
                clickCount++;
                clickCounts.put(view, clickCount);
            }

            if (clickCount == 1) {
                Scheduler computationScheduler = ThreadExecutorUtil.getInstance().getComputationScheduler();
                computationScheduler.scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (clickCounts) {
                            clickCounts.put(view, 0);
                        }
                    }
                },400, TimeUnit.MILLISECONDS);
            } else {
                // The text is passed as the TextView's current CharSequence, after rich-text
                // rendering, not as the raw markup.
                Intent intent = new Intent(chatMsgAdapter.chatActivity, ChatMessageTextActivity.class);
                intent.putExtra("CHAT_MESSAGE", ((TextView) view).getText());
                chatMsgAdapter.chatActivity.startActivity(intent);
            }
        };
        leftMsg = (TextView) itemView.findViewById(R.id.left_msg);
        leftMsg.setOnLongClickListener(getOnLongClickListener(false));
        rightMsg = (TextView) itemView.findViewById(R.id.right_msg);
        // Only the right message gets select-all-on-focus, the skin link colour and the double-tap
        // listener; the left one has just the long-click.
        rightMsg.setSelectAllOnFocus(true);
        // The skin's link colour is applied only when it is non-empty. Links styled by setRichText
        // are recoloured later in linkFix.
        String chatLinkColor = SkinService.getSkinEntity().getChatLinkColor();
        if (!TextUtils.isEmpty(chatLinkColor)) {
            int linkColor = CommonUtils.parseColor(chatLinkColor);
            rightMsg.setLinkTextColor(linkColor);
        }
        rightMsg.setOnLongClickListener(getOnLongClickListener(true));
        rightMsg.setOnClickListener(onClickListener);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        currentmsg = msg;
        // The raw markup is read from the "content" extra; a null content leaves the row as it
        // was.
        IMRichTextContent content = (IMRichTextContent) msg.getContent();
        if (content == null) {
            return;
        }
        String richTextContent = content.getStringExtra("content");
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            rightItem.setVisibility(View.GONE);
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            setRichText(richTextContent, R.color.blueLink,msg,true);
            leftItem.setVisibility(View.VISIBLE);
        } else {
            leftItem.setVisibility(View.GONE);
            showSendMessageStatus(msg);
            setRichText(richTextContent, R.color.blueLink,msg,false);
            // The sent bubble background comes from the adapter's nine-patch drawable and is
            // reapplied on each bind.
            Drawable drawable = chatMsgAdapter.getNinePatchDrawable(chatMsgAdapter.chatActivity.getResources());
            rightMsg.setBackground(drawable);
            rightItem.setVisibility(View.VISIBLE);
        }
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
    }


    /**
     * Inline images are forced to 18×18 dp with fit-center scaling and a fixed placeholder. Links
     * lose their underline and take colorRes. URL taps go to RouteProxy and return true to mark
     * them handled. After rendering, the done callback highlights the search keyword if that mode
     * is on. Otherwise it highlights the quoted message, using the text just written into the
     * target view.
     */
    private void setRichText(String richTextContent, int colorRes, AbstractIMMessage currentmsg, boolean isLeftMsg) {
        RichText.from(richTextContent)
                .scaleType(ImageHolder.ScaleType.fit_center)
                .size(ArtUtils.dip2px(chatMsgAdapter.chatActivity.getApplicationContext(), 18), ArtUtils.dip2px(chatMsgAdapter.chatActivity.getApplicationContext(), 18))
                .resetSize(true)
                .placeHolder((holder, config, textView) -> chatMsgAdapter.chatActivity.getApplicationContext().getDrawable(R.drawable.icon_login_domains_recommand))//初始化占位图
                .autoFix(false)
                .clickable(true)
                .linkFix(holder -> {
                    holder.setUnderLine(false);
                    holder.setColor(chatMsgAdapter.chatActivity.getResources().getColor(colorRes));
                })
                .urlClick((url) -> {
                    RouteProxy.navigate(url, chatMsgAdapter.chatActivity);
                    return true;
                })
                .done(imageLoadDone -> {
                    if (chatMsgAdapter.isMarkSearchKey) {//搜索结果 高亮
                        chatMsgAdapter.setSearchMsgKeyWordHighLight(currentmsg, isLeftMsg ? leftMsg.getText() : rightMsg.getText(), isLeftMsg ? leftMsg : rightMsg);
                    } else if (chatMsgAdapter.isMarkQuoteMsg) {//引用消息 高亮
                        chatMsgAdapter.setMsgHighLight(currentmsg, isLeftMsg ? leftMsg.getText() : rightMsg.getText(), isLeftMsg ? leftMsg : rightMsg);
                    }

                })
                .sync(true)
                .into(isLeftMsg ? leftMsg : rightMsg);
    }

    protected View.OnLongClickListener getOnLongClickListener(boolean isRight) {
        return (view) -> {
            if (chatMsgAdapter.isLimitLongClick()) return true;
            if (chatMsgAdapter.isMultiSelectMode()) return true;
            // The adapter flag is set before the popup opens; nothing in this file clears it.
            chatMsgAdapter.urlLongClickLock = true;
            showMsgPop(view, isRight);
            return true;
        };
    }

    private void showMsgPop(View view, boolean isRight) {
        // Storing the helper on the adapter means the adapter always holds the most recently
        // opened popup of any rich-text row.
        chatMsgAdapter.chatMsgLongClickPopHelper = new ChatMsgLongClickPopHelper(chatMsgAdapter.chatActivity, chatMsgAdapter, view, currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        if(currentmsg.canAddToEmoji()){
            functions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
        }
        // Withdraw also appears for group managers even when the message itself cannot be
        // withdrawn.
        if (currentmsg.canWithdraw() || isGroupManager) {
            functions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if (currentmsg.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgAdapter.chatMsgLongClickPopHelper.preInitFunction(functions);
        chatMsgAdapter.chatMsgLongClickPopHelper.setMItemClickListener((function) -> {
            switch (function) {
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                case FUNCTION_WITHDRAW:
                    chatMsgAdapter.tryWithdraw(currentmsg);
                    break;
                case FUNCTION_ADD_EMOJI_IMAGE:
                    chatMsgAdapter.addImageToEmoji(currentmsg);
                    break;
            }
        });
        chatMsgAdapter.chatMsgLongClickPopHelper.show(view,isRight);

    }

}
