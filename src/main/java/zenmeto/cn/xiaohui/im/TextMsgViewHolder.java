/*
 * Renders one text chat message as a list row, in either a left or a right bubble, and wires up
 * text selection, taps, URL clicks and a long-press action menu for it. On each bind, setData
 * picks the side, sets highlighted or emoji-replaced text, then selectText builds a fresh
 * SelectTextHelper around that text view. The helper's callbacks route into the double-tap
 * counter, the URL processors and the menu built by showMsgPop. showMsgPop replaces the adapter's
 * shared long-press pop helper each time it opens. currentmsg and selectedText are holder state
 * that those callbacks read later. The holder joins an app-wide select-text bus only while its row
 * is attached, so dismiss events sent from any row reset this row's selection.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.commonview.demo.SelectTextEvent;
import zenmeto.cn.xiaohui.im.commonview.demo.SelectTextEventBus;
import zenmeto.cn.xiaohui.im.commonview.selecttext.SelectTextHelper;
import zenmeto.cn.xiaohui.im.processor.UrlClickProcessorFactory;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.utils.EmojiItemManager;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文本消息
 */
public class TextMsgViewHolder extends AbstractMsgViewHolder {

    //显示自定义弹出窗口的延迟时长
    private static final int SHOW_DELAY = 100;

    //延迟重置选择器的时长
    private static final int RESET_DELAY = 120;

    //显示自定义的弹出窗口使用
    private final Runnable mShowCustomPopRunnable = this::showCustomPop;

    //重置选择器使用
    private final Runnable mShowSelectViewRunnable = () -> this.mSelectableTextHelper.reset();

    /**
     * Shared with every row; besides the chat activity and mode flags it owns the single
     * long-press pop helper that showMsgPop replaces and removeShowSelectView hides.
     */
    protected final AbstractChatMsgAdapter chatMsgAdapter;

    protected View leftItem;
    protected View rightItem;
    protected TextView leftMsg;
    protected TextView rightMsg;
    /**
     * Set in setData before the content check, so the click, menu and pop callbacks always see the
     * message of the latest bind.
     */
    protected AbstractIMMessage currentmsg;
    /**
     * Per-view tap counter behind the double-tap gesture in realOnClick; an entry is created at 0
     * on the first tap and put back to 0 by a delayed reset.
     */
    Map<View, Integer> clickCounts = new HashMap<>();

    /**
     * Replaced by selectText on each bind that is not skipped; stays null until the first such
     * bind, which also keeps the bus handlers and the attach listener inert.
     */
    protected SelectTextHelper mSelectableTextHelper;

    /**
     * Last selection reported by the helper; the copy action copies this rather than the full
     * message, and it is null until some selection has been reported.
     */
    protected String selectedText;

    private boolean canSupportLongPress = true;

    private int showCurrentNoteStatus = -1;

    /**
     * Read only when selectText builds the helper, so a change takes effect at the next bind.
     */
    public void setCanSupportLongPress(boolean canSupportLongPress) {
        this.canSupportLongPress = canSupportLongPress;
    }

    public void setShowCurrentNoteStatus(int showCurrentNoteStatus) {
        this.showCurrentNoteStatus = showCurrentNoteStatus;
    }

    protected TextMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        leftItem = itemView.findViewById(R.id.left_item);
        rightItem = itemView.findViewById(R.id.right_item);
        leftMsg = (TextView) itemView.findViewById(R.id.left_msg);
        rightMsg = (TextView) itemView.findViewById(R.id.right_msg);
        // The skin's link color is applied only to the right bubble; the left text keeps its
        // default link color.
        String chatLinkColor = SkinService.getSkinEntity().getChatLinkColor();
        if (!TextUtils.isEmpty(chatLinkColor)) {
            int linkColor = CommonUtils.parseColor(chatLinkColor);
            rightMsg.setLinkTextColor(linkColor);
        }
        // The app-wide bus holds the holder only while its row is on the window: a row scrolled
        // away or left with the chat leaves it, and a row shown again rejoins it once bound.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mSelectableTextHelper != null) {
                    SelectTextEventBus.getDefault().register(TextMsgViewHolder.this, SelectTextEvent.class);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                SelectTextEventBus.getDefault().unregister(TextMsgViewHolder.this);
            }
        });
    }

    /**
     * Tap handling: in multi-select mode a forwardable message is toggled instead. Otherwise the
     * first tap sets the count to 1 and schedules a reset; a second tap within 400 ms makes it 2
     * and opens the full-text screen. A third tap before the reset gives 3 and opens it again.
     */
    private void realOnClick(AbstractChatMsgAdapter chatMsgAdapter, View itemView, View view) {
        if (chatMsgAdapter.isMultiSelectMode() && currentmsg.canForward()) {
            chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg, itemView);
            return;
        }
        if (!clickCounts.containsKey(view)) {
            clickCounts.put(view, 0);
        }
        Integer count = clickCounts.get(view);
        // Always non-null after the put above; the check only guards the unboxing.
        if (count != null) {
            int clickCount = count + 1;
            clickCounts.put(view, clickCount);
            if (clickCount == 1) {
                // This reset runs on the main thread, 400 ms after the first tap.
                itemView.postDelayed(() -> {
                    clickCounts.put(view, 0);
                }, 400);
            } else {
                Intent intent = new Intent(chatMsgAdapter.chatActivity, ChatMessageTextActivity.class);
                // Passes the view's displayed CharSequence, so emoji and highlight spans go with
                // it, not the raw content text.
                intent.putExtra("CHAT_MESSAGE",((TextView) view).getText());
                if (currentmsg != null && currentmsg.getMessageId() != null) {
                    intent.putExtra("CHAT_MESSAGE_ID", currentmsg.getMessageId());
                }
                chatMsgAdapter.chatActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        currentmsg = msg;
        // The cast assumes this holder is only bound to text messages; a null content returns
        // before any view is touched.
        IMTextContent content = (IMTextContent) msg.getContent();
        if (content == null) {
            return;
        }
        // A message goes left only if it is a left message and the adapter does not treat it as a
        // right one in a mixed chat; the same rule is repeated in showCustomPop and popAddTodo.
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            rightItem.setVisibility(View.GONE);
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            // Precedence is search-keyword highlight, then quote highlight, then plain emoji
            // replacement; only one of them sets the text.
            if (chatMsgAdapter.isMarkSearchKey) {
                chatMsgAdapter.setSearchMsgKeyWordHighLight(msg, content.getText(), leftMsg);
            } else if (chatMsgAdapter.isMarkQuoteMsg) {
                chatMsgAdapter.setMsgHighLight(msg, content.getText(), leftMsg);
            } else {
                leftMsg.setText(EmojiItemManager.INSTANCE.replace(content.getText(), leftMsg));
            }
            // Must run after the text is set, because it reads the view's current text.
            setUrlClickListener(leftMsg, currentmsg);
            leftItem.setVisibility(View.VISIBLE);
            // Built last so the helper wraps the final text of this bind.
            selectText(leftMsg);
        } else {
            leftItem.setVisibility(View.GONE);
            showSendMessageStatus(msg);
            if (chatMsgAdapter.isMarkSearchKey) {
                chatMsgAdapter.setSearchMsgKeyWordHighLight(msg, content.getText(), rightMsg);
            } else if (chatMsgAdapter.isMarkQuoteMsg) {
                chatMsgAdapter.setMsgHighLight(msg, content.getText(), rightMsg);
            } else {
                rightMsg.setText(EmojiItemManager.INSTANCE.replace(content.getText(), rightMsg));
            }
            // The right bubble background is reset on every bind, so a recycled row does not keep
            // a multi-chat bubble from an earlier message.
            Drawable drawable = chatMsgAdapter.getNinePatchDrawable(chatMsgAdapter.chatActivity.getResources());
            rightMsg.setBackground(drawable);

            // Only a group message of multi-chat type 1 with a loaded room gets the special
            // bubble, drawn over the default set just above.
            if ((msg instanceof GroupChatMessage) && msg.getMultiChatType() == 1 && chatMsgAdapter.chatActivity.m2oChatRoom != null) {
                setMultiBackgroundBubble(msg, chatMsgAdapter.chatActivity.m2oChatRoom, rightMsg);
            }
            setUrlClickListener(rightMsg, currentmsg);
            rightItem.setVisibility(View.VISIBLE);
            selectText(rightMsg);
        }
        //设置用户头像点击事件
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);

    }


    private void selectText(TextView textView) {
        // When the user has left the group no new helper is built, so the previous helper, if any,
        // stays in place.
        if (chatMsgAdapter.isQuitGroup()) return;

        int color = chatMsgAdapter.chatActivity.getResources().getColor(R.color.colorPrimary);

        mSelectableTextHelper = new SelectTextHelper.Builder(textView)
                .setCursorHandleColor(color)
                .setCursorHandleSizeInDp(15f)
                .setSelectedColor(getColorWithAlpha(.2f, color))
                .setSelectAll(true)
                .setScrollShow(true)
                .setSelectedAllNoPop(true)
                .setCanSupportLongPress(canSupportLongPress)
                .setMagnifierShow(true)
                .setPopSpanCount(5)
                .setPopStyle(0, 0)
                .build();

        mSelectableTextHelper.setSelectListener(new SelectTextHelper.OnSelectListener() {
            @Override
            public void onClick(View v) {
                realOnClick(chatMsgAdapter, itemView, v);
            }

            @Override
            public void onLongClick(View v) {
                // Uses a literal 100 ms, equal to SHOW_DELAY; repeated long presses within that
                // window collapse into one pop.
                postShowCustomPop(100);
            }

            @Override
            public void onTextSelected(CharSequence content) {
                selectedText = content.toString();
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onClickUrl(String url) {
                if (chatMsgAdapter.isMultiSelectMode()) {
                    return;
                }
                // Any returned subscription is added to the adapter's composite so it is disposed
                // with it; a null result is simply not tracked.
                Disposable disposable = UrlClickProcessorFactory.handleClickEvent(chatMsgAdapter.chatActivity, url);
                if (chatMsgAdapter.compositeDisposable != null && disposable != null) {
                    chatMsgAdapter.compositeDisposable.add(disposable);
                }
            }

            @Override
            public void onSelectAllShowCustomPop() {
                postShowCustomPop(SHOW_DELAY);
            }

            @Override
            public void onReset() {
                // Broadcast to every registered row; handleSelector in this class has no case for
                // this type, so other subscribers act on it.
                SelectTextEventBus.getDefault().dispatch(new SelectTextEvent("dismissOperatePop"));
            }

            @Override
            public void onDismissCustomPop() {
                // Hides whichever pop the adapter currently holds and cancels a pending delayed
                // reset before the broadcast.
                removeShowSelectView();
                SelectTextEventBus.getDefault().dispatch(new SelectTextEvent("dismissOperatePop"));
            }

            @Override
            public void onScrolling() {
                removeShowSelectView();
            }
        });

        // setData rebuilds the helper on every bind, but the holder is registered on the bus only
        // once, and only while its row is on the window: a row bound ahead joins when it shows.
        if (!SelectTextEventBus.getDefault().isRegistered(this) && itemView.isAttachedToWindow()) {
            SelectTextEventBus.getDefault().register(this, SelectTextEvent.class);
        }
    }

    /**
     * 外部处理聊天的引用状态变化通知
     */
    public void updateQuoteHighLight(AbstractIMMessage imMessage) {
        boolean isLeft = imMessage.isLeftMsg();
        TextView textView;
        if (isLeft) {
            textView = leftMsg;
        } else {
            textView = rightMsg;
        }
        // Re-applies quote highlighting to the text already on screen rather than to the message
        // content; the side is chosen from isLeftMsg alone.
        chatMsgAdapter.setMsgHighLight(imMessage, textView.getText(), textView, false);
        LogUtils.v("IMMsgQuoteHelper", "更新当前Item的状态:" + imMessage + "\n" + "isLeft:" + isLeft);
    }

    private void setUrlClickListener(final TextView mTv, AbstractIMMessage currentmsg) {
        CharSequence text = mTv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            if (urls == null || urls.length == 0) {
                return;
            }

            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
            }
            mTv.setText(style);

        }

    }

    /**
     * Returning false in multi-select mode leaves the long press unconsumed. Otherwise the
     * adapter's URL long-click lock is set, the event is consumed and the menu opens for the side
     * given by the caller.
     */
    protected View.OnLongClickListener getOnLongClickListener(boolean isLeftMsg) {
        return view -> {
            if (chatMsgAdapter.isMultiSelectMode()) {
                return false;
            }
            boolean canForwardToSingleMsg = false;
            if (currentmsg instanceof GroupChatMessage) {
                // Switching to single chat is offered only for a group message of multi-chat type
                // 1, with single-chat permission, no blacklist status and a loaded room.
                if (chatMsgAdapter.hasSingleChatPermission && !chatMsgAdapter.userBlackListStatus && currentmsg.getMultiChatType() == 1 && chatMsgAdapter.chatActivity.m2oChatRoom != null) {
                    canForwardToSingleMsg = true;
                }
            }
            chatMsgAdapter.urlLongClickLock = true;
            TextView textView;
            if (isLeftMsg) {
                textView = leftMsg;
            } else {
                textView = rightMsg;
            }
            boolean isQuoteEnable = IMMsgQuoteHelper.isQuoteFunctionEnable(currentmsg, chatMsgAdapter.chatActivity);
            showMsgPop(view, textView.getText().toString(), canForwardToSingleMsg, isQuoteEnable);
            return true;
        };
    }

    /**
     * Acts only when the tapped menu item is the add-to-do entry.
     */
    protected void popAddTodo(View v, View item, AbstractIMMessage currentmsg) {
        int id = item.getId();
        if (id == R.id.tv_addTodo) {
            popAddTodo(v, currentmsg);
        }
    }

    /**
     * Only text messages create a to-do. A left message gets its sender's nickname prefixed, e.g.
     * "nick" and "hi" become "nick:hi"; any other content type does nothing.
     */
    protected void popAddTodo(View v, AbstractIMMessage currentmsg) {
        if (currentmsg.getContent() instanceof IMTextContent) {
            String msg = ((IMTextContent) currentmsg.getContent()).getText();
            if (currentmsg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(currentmsg)) {
                String nickname = currentmsg.getTargetUserNickName();
                msg = nickname + ":" + msg;
            }
            UpcomingPops.getInstance().showAddPop(v.getContext(), v, msg,
                    null, null, false, null, addTodoDataBean -> {
                    }, null);
        }
    }

    /**
     * Builds a new pop helper each time and stores it on the adapter, so later hides reach only
     * the newest one. Items are added in this fixed order, which is the order the menu shows; copy
     * and multi-select are always present, the rest depend on the message and on the flags passed
     * in.
     */
    protected void showMsgPop(View v, String text, boolean canForwardToSingleMsg, boolean isQuoteEnable) {
        chatMsgAdapter.chatMsgLongClickPopHelper = new ChatMsgLongClickPopHelper(chatMsgAdapter.chatActivity, chatMsgAdapter, v, currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        if (currentmsg.canAddToEmoji()) {
            functions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
        }
        if (isQuoteEnable) {
            functions.add(MsgPopExtraFunction.FUNCTION_QUOTE);
        }
        functions.add(MsgPopExtraFunction.FUNCTION_COPY);
        // isGroupManager comes from the base holder; a group manager is offered withdraw even when
        // the message itself cannot be withdrawn.
        if (currentmsg.canWithdraw() || isGroupManager) {
            functions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if (currentmsg.canResend()) {
            functions.add(MsgPopExtraFunction.FUNCTION_RE_SEND);
        }
        if (currentmsg.canForward()) {
            functions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        if (currentmsg.canAddTodo()) {
            functions.add(MsgPopExtraFunction.FUNCTION_BACKLOG);
        }
        if (currentmsg.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        if (canForwardToSingleMsg) {
            functions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        functions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        chatMsgAdapter.chatMsgLongClickPopHelper.preInitFunction(functions);

        chatMsgAdapter.chatMsgLongClickPopHelper.setMItemClickListener(data -> {
            switch (data) {
                case FUNCTION_ADD_EMOJI_IMAGE:
                    //添加到表情
                    chatMsgAdapter.addImageToEmoji(currentmsg);
                    break;
                case FUNCTION_QUOTE:
                    quoteMessage(currentmsg);
                    break;
                case FUNCTION_COPY:
                    // Copies the selected text, not the argument text, so the result depends on
                    // what the helper last reported.
                    tryCopy(selectedText);
                    break;
                case FUNCTION_WITHDRAW:
                    chatMsgAdapter.tryWithdraw(currentmsg);
                    break;
                case FUNCTION_FORWARD:
                    chatMsgAdapter.forwardMsg(currentmsg);
                    break;
                case FUNCTION_RE_SEND:
                    chatMsgAdapter.resendMsg(currentmsg);
                    break;
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                case FUNCTION_BACKLOG:
                    popAddTodo(v, currentmsg);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    chatMsgAdapter.tryForwardToSingleChat(currentmsg);
                    break;
                case FUNCTION_MULTI_SELECT:
                    tryChangeToMultiSelectMode(currentmsg);
                    break;
                default:
                    break;
            }
            // Whatever item was chosen, the selection is cleared afterwards so handles and
            // highlight do not linger.
            if (mSelectableTextHelper != null) {
                mSelectableTextHelper.reset();
            }
        });
        chatMsgAdapter.chatMsgLongClickPopHelper.show(v);
    }

    private void toast(int strId) {
        toast(chatMsgAdapter.chatActivity.getString(strId));
    }

    private void toast(String str) {
        Toast.makeText(chatMsgAdapter.chatActivity.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removing before posting coalesces requests: two calls 50 ms apart with a 100 ms delay show
     * the pop once, 100 ms after the second call.
     */
    private void postShowCustomPop(int duration) {
        itemView.removeCallbacks(mShowCustomPopRunnable);
        itemView.postDelayed(mShowCustomPopRunnable, duration);
    }

    /**
     * Runs delayed on the main thread and reads currentmsg at that moment, so it uses the same
     * side rule as setData for the message bound then.
     */
    private void showCustomPop() {
        TextView currentSelectView;
        if (currentmsg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(currentmsg)) {
            currentSelectView = leftMsg;
        } else {
            currentSelectView = rightMsg;
        }

        // Same single-chat condition as the long-click listener, so both entry points offer the
        // same menu.
        boolean canForwardToSingleMsg = false;
        if (currentmsg instanceof GroupChatMessage) {
            if (chatMsgAdapter.hasSingleChatPermission && !chatMsgAdapter.userBlackListStatus && currentmsg.getMultiChatType() == 1 && chatMsgAdapter.chatActivity.m2oChatRoom != null) {
                canForwardToSingleMsg = true;
            }
        }
        boolean isQuoteEnable = IMMsgQuoteHelper.isQuoteFunctionEnable(currentmsg, chatMsgAdapter.chatActivity);
        showMsgPop(currentSelectView, currentSelectView.getText().toString(), canForwardToSingleMsg, isQuoteEnable);
    }

    private void removeShowSelectView() {
        if (chatMsgAdapter.chatMsgLongClickPopHelper != null) {
            chatMsgAdapter.chatMsgLongClickPopHelper.hide();
        }
        itemView.removeCallbacks(mShowSelectViewRunnable);
    }

    /**
     * Same coalescing as postShowCustomPop: only the last requested reset runs, `duration` ms
     * after the last call.
     */
    private void postReset(int duration) {
        itemView.removeCallbacks(mShowSelectViewRunnable);
        itemView.postDelayed(mShowSelectViewRunnable, duration);
    }

    /**
     * Replaces the alpha byte of a color. Alpha .2 gives (int)(51.0)=51, shifted to 0x33000000; a
     * base of 0xFF3F51B5 keeps 0x3F51B5, giving 0x333F51B5. Values below 0 or above 1 are clamped
     * to alpha 0 or 255. Adding works like OR because the two parts share no bits.
     */
    public int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    /**
     * Runs on the main thread. "dismissAllPop" resets the selection at once, and
     * "dismissAllPopDelayed" resets it after RESET_DELAY ms. Any other or empty type, or a holder
     * with no helper yet, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelector(SelectTextEvent envent) {
        if (mSelectableTextHelper == null) {
            return;
        }
        String type = envent.getType();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "dismissAllPop":
                mSelectableTextHelper.reset();
                break;
            case "dismissAllPopDelayed":
                postReset(RESET_DELAY);
                break;
            default:
                break;
        }
    }

}
