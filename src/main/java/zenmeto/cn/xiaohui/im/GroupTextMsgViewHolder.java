/*
 * Binds one text message in a group chat. The bubble background and text color depend on whether
 * the message is on the group's board or is the marked at-me message, and reference matches in the
 * text become tappable links. The bound message is kept in currentMsg, which the long-press
 * listener and the popup menu read later, so both act on whatever message was bound last. A long
 * press is swallowed in limit-speak or multi-select mode. Otherwise showMsgPop builds the menu
 * from the message's capabilities and the group state, and routes each choice to the adapter or to
 * base-class helpers.
 */
package zenmeto.cn.xiaohui.im;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class GroupTextMsgViewHolder extends TextMsgViewHolder {
    /**
     * Holds the constructor's adapter cast to GroupMsgAdapter, so constructing with any other
     * adapter type throws ClassCastException.
     */
    private GroupMsgAdapter adapter;
    private AbstractIMMessage currentMsg;
    
    GroupTextMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter = (GroupMsgAdapter) adapter;
    }
    
    @Override
    public void setData(AbstractIMMessage item) {
        // Set before super.setData, so the flag is already in place when the base binding runs; in
        // limit-speak mode long press is turned off.
        super.setCanSupportLongPress(!adapter.isLimitSpeak());
        super.setData(item);
        currentMsg = item;
        // A message counts as on the board when its message id is a key of the group activity's
        // ansListItemMap; showMsgPop repeats the same check when the menu opens.
        boolean isAddedToBoard = adapter.getGroupActivity().ansListItemMap.containsKey(item.getMessageId());
        Resources resources = adapter.getGroupActivity().getResources();
        if (item.isLeftMsg()) {
            if (isAddedToBoard){
                Drawable drawable = resources.getDrawable(R.drawable.receive_board_n1);
                leftMsg.setBackground(drawable);
            }else {
                Drawable drawable;
                // The marked at-me message gets the board-style background once. Objects.equals
                // also matches when both history ids are null. The adapter flag is cleared on the
                // main thread 800 ms later, so later binds of this item take the normal bubble.
                if ( adapter.isMarkSomeAtMe() && Objects.equals(item.getHistoryId(), adapter.getMarkAtMeHistoryId())) {
                    drawable = resources.getDrawable(R.drawable.receive_board_n1);
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.postDelayed(() -> {
                        adapter.setMarkSomeAtMe(false);
                    }, 800);
                }else {
                    drawable = resources.getDrawable(R.drawable.bg_chat_msg_other);
                }

                leftMsg.setBackground(drawable);
            }
            // Runs after the base binding, so when the message has a ref_list its spanned text
            // replaces the text set there.
            setReferenceLink(itemView,leftMsg,item);
        }else {
            Drawable drawable;
            // Both branches set a text color, so a reused view never keeps the color of the
            // previous message it showed.
            if (isAddedToBoard) {
                drawable = resources.getDrawable(R.drawable.send_board_n1);
                rightMsg.setTextColor(resources.getColor(R.color.colorText));
            } else{
                drawable = adapter.getNinePatchDrawable(resources);
                rightMsg.setTextColor(resources.getColor(R.color.chatTextColor));

            }
            rightMsg.setBackground(drawable);
            setReferenceLink(itemView,rightMsg,item);
        }
    }

    /**
     * Turns each regex match in the text into a link for the longest id in the comma-separated
     * "ref_list" extra that it contains. A tap opens that entry's detail popup. With no content or
     * a blank list it returns early and leaves the text from the base binding.
     */
    private void setReferenceLink(View itemView, TextView textView,AbstractIMMessage msg){
        IMTextContent content = (IMTextContent) msg.getContent();
        if (content == null){
            return;
        }
        String refList = content.optString("ref_list");
        if (StringUtils.isBlank(refList)){
            return;
        }
        // Empty pieces from input such as "12,,34" are kept by the split and skipped by the blank
        // check in the loop below.
        String[] refListStr = refList.split(",");
        String regex = textView.getContext().getString(R.string.isreference_regex);
        Pattern pattern = Pattern.compile(regex);
        String msgContext = content.getText();
        Matcher matcher = pattern.matcher(msgContext);
        // The spannable is built from the content text, not from the TextView's current text, so
        // any styling set by the base binding is replaced.
        Spannable span = Spannable.Factory.getInstance().newSpannable(msgContext);
        while (matcher.find()){
            String group = matcher.group();
            int start = matcher.start();
            int end = matcher.end();

            String best = null;
            // Example: with ref_list "12,123" and the match "ref123", both ids are contained; 123
            // is longer and wins, so the match links to 123.
            for (String s : refListStr) {
                // This is a substring test, so the longest non-blank id the group holds is used
                // and the group gets a single span.
                if (!StringUtils.isBlank(s) && group.contains(s) && (best == null || s.length() > best.length())){
                    best = s;
                }
            }
            if (best != null){
                String s = best;
                    span.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The tap does nothing unless the adapter's activity is a
                            // ChatGroupActivity.
                            if (adapter.chatActivity instanceof ChatGroupActivity){
                                ((ChatGroupActivity)adapter.chatActivity).showEssenceDetailPopupWindow(itemView,s);
                            }
                        }

                    }, start, end-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The text is set even when nothing matched, which leaves the plain content text without
        // spans.
        textView.setText(span);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links do
        // not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Every path returns true, so a long press is always consumed; in limit-speak or multi-select
     * mode it is consumed without opening the popup.
     */
    @Override
    protected View.OnLongClickListener getOnLongClickListener(boolean isLeftMsg) {
        return view -> {
            if (adapter.isLimitSpeak()) {
                return true;
            }
            if (adapter.isMultiSelectMode()){
                return true;
            }
            // Raised just before the popup opens; this listener never clears it.
            adapter.urlLongClickLock = true;
    
            if (currentmsg instanceof GroupChatMessage) {
                int multiChatType = currentmsg.getMultiChatType();
                if (multiChatType == 1 && adapter.chatActivity.m2oChatRoom != null) {
                }
            }
            TextView tv;
            if (isLeftMsg) {
                tv = leftMsg;
            } else {
                tv = rightMsg;
            }
            // Quote is offered only when IMMsgQuoteHelper allows it for this message in the
            // current activity.
            boolean isQuoteEnable = IMMsgQuoteHelper.isQuoteFunctionEnable(currentmsg, adapter.chatActivity);
            // The whole visible text of the bubble is passed as the selected text, and the
            // transparent button is offered only for the right-hand bubble.
            showMsgPop(view, tv.getText().toString(), !isLeftMsg, isQuoteEnable);
            return true;
        };
    }
    
    /**
     * Each call replaces the adapter's helper with a fresh ChatMsgLongClickPopHelper. Entries go
     * into the list in the order written, and copy and multi-select are always present.
     */
    @Override
    protected void showMsgPop(View view, String selectedText, boolean isTransparentBtnEnable, boolean isQuoteEnable) {
        chatMsgAdapter.chatMsgLongClickPopHelper = new ChatMsgLongClickPopHelper(adapter.chatActivity, adapter, view, this.currentMsg);
        ArrayList<MsgPopExtraFunction> functionArrayList = new ArrayList<>();
        boolean normal = adapter.getGroupActivity().isNormal();
        boolean isAddedToBoard = adapter.getGroupActivity().ansListItemMap.containsKey(this.currentMsg.getMessageId());
        if (this.currentMsg.canAddToEmoji()) {
            functionArrayList.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
        }
        if (isQuoteEnable){
            functionArrayList.add(MsgPopExtraFunction.FUNCTION_QUOTE);
        }
        functionArrayList.add(MsgPopExtraFunction.FUNCTION_COPY);
        // Withdraw is offered to group managers even when the message itself cannot be withdrawn.
        if (currentMsg.canWithdraw() || isGroupManager) {
            functionArrayList.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
    
        String managerImName;
        // Only the first manager name is passed to canAddToBoard; with no managers an empty string
        // is passed.
        if (adapter.getGroupActivity().managerImNames.size() > 0) {
            managerImName = adapter.getGroupActivity().managerImNames.get(0);
        } else {
            managerImName = "";
        }

        // Add-to-board and remove-from-board need opposite isAddedToBoard values, so at most one
        // of them appears, and neither appears unless the group is normal.
        if (normal && !isAddedToBoard && this.currentMsg instanceof GroupChatMessage  && ((GroupChatMessage) this.currentMsg).canAddToBoard(managerImName)) {
            functionArrayList.add(MsgPopExtraFunction.FUNCTION_ADD_ESSENCE);
        }

        if (normal && isAddedToBoard) {
            functionArrayList.add(MsgPopExtraFunction.FUNCTION_DELETE_ESSENCE);
        }

        if (currentMsg.canResend()) {
            functionArrayList.add(MsgPopExtraFunction.FUNCTION_RE_SEND);
        }
        if (currentMsg.canForward()) {
            functionArrayList.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        if (currentMsg.canAddTodo()) {
            functionArrayList.add(MsgPopExtraFunction.FUNCTION_BACKLOG);
        }
        if (currentMsg.canDelete()) {
            functionArrayList.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        functionArrayList.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        
        chatMsgAdapter.chatMsgLongClickPopHelper.preInitFunction(functionArrayList);
        // Each choice is dispatched to the adapter or a base-class helper; after any choice, the
        // selectable-text helper is reset if it exists.
        chatMsgAdapter.chatMsgLongClickPopHelper.setMItemClickListener(function -> {
            switch (function) {
                case FUNCTION_COPY:
                    tryCopy(this.selectedText);
                    break;
                case FUNCTION_WITHDRAW:
                    adapter.tryWithdraw(this.currentMsg);
                    break;
                case FUNCTION_FORWARD:
                    adapter.forwardMsg(currentMsg);
                    break;
                case FUNCTION_RE_SEND:
                    adapter.resendMsg(currentMsg);
                    break;
                case FUNCTION_DELETE:
                    adapter.deleteOneMsg(currentMsg);
                    break;
                case FUNCTION_BACKLOG:
                    popAddTodo(view, currentMsg);
                    break;
                case FUNCTION_ADD_EMOJI_IMAGE:
                    adapter.addImageToEmoji(currentmsg);
                    break;
                case FUNCTION_ADD_ESSENCE:
                    //添加到精华板
                    adapter.tryAddAnswerToBoard(currentMsg);
                    break;
                case FUNCTION_DELETE_ESSENCE:
                    adapter.tryRemoveFromBoard(currentMsg);
                    break;
                case FUNCTION_MULTI_SELECT:
                    this.tryChangeToMultiSelectMode(currentMsg);
                    break;
                case FUNCTION_QUOTE:
                    this.quoteMessage(currentmsg);
                    break;
                default:
            }
            if (mSelectableTextHelper != null) {
                mSelectableTextHelper.reset();
            }
        });
        // Shown only after the entry list and the listener have been set on the helper.
        chatMsgAdapter.chatMsgLongClickPopHelper.show(view);
    }
}
