/*
 * Base holder for group-chat conversation rows. It adds an @-mention badge and a new-essence
 * badge, each present only if the layout has it. The pinned background is drawn only when
 * topEnable is set. The preview line is built from the last message, with the sender name and a
 * coloured body.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.AutoAudioMsgPlayHelper;

public class  BaseChatGroupViewHolder extends BaseCoupleViewHolder {
    /**
     * Nullable because a row layout may omit these badges; every use checks for null.
     */
    @Nullable
    @BindView(R.id.some_one_at_me)
    TextView someOneAtMe;
    @Nullable
    @BindView(R.id.tv_new_essence_kanban)
    TextView tvNewEssenceKanban;
    /**
     * Fixed per holder; updateBackground skips the base pinned background when this is false.
     */
    protected final boolean topEnable;

    public BaseChatGroupViewHolder(View itemView,boolean  topEnable, ConversationLongClickListener conversationLongClickListener) {
        super(itemView,conversationLongClickListener);
        this.topEnable=topEnable;
    }

    /**
     * Runs the base binding, then refreshes both badges from the group conversation.
     */
    public void setCommonData(AbstractGroupConversation con){
        super.setCommonData(con);
        updateSomeOneAtMe(con);
        updateNewEssence(con);
    }
    private void updateNewEssence(AbstractGroupConversation con){
        if(tvNewEssenceKanban!=null)
            tvNewEssenceKanban.setVisibility(con.isNewEssenceKanban()?View.VISIBLE:View.GONE);
    }
    private void updateSomeOneAtMe(AbstractGroupConversation con){
        // Shown only when the user was mentioned and the conversation still has unread messages; a
        // mention that has been read hides the badge.
        if(someOneAtMe!=null)
            someOneAtMe.setVisibility((con.isSomeOneAtMe()&&con.isHasUnread())?View.VISIBLE:View.GONE);
    }


    @Override
    protected void updateBackground() {
        if(topEnable)
            super.updateBackground();
    }

    @Override
    protected void updateContentText() {
        // Rows that are not group conversations keep whatever preview text they already had.
        if(!(mConversation instanceof AbstractGroupConversation))
            return;
            AbstractIMMessageContent content = mConversation.getContent();
            AbstractIMMessage imMessage = mConversation.getImMessage();
            String targetUserNickName = "";
            // The sender name prefers the remark service's domain name and falls back to the group
            // nickname. That fallback casts imMessage to GroupChatMessage.
            if (imMessage != null) {
                String name = IMRemarkService.Companion.getInstance().getTargetUserDomainName(imMessage.getTargetUserName());
                if (!TextUtils.isEmpty(name)) {
                    targetUserNickName = name;
                } else {
                    targetUserNickName = ((AbstractGroupConversation) mConversation).getTargetUserNickName((GroupChatMessage) imMessage);
                }
            }
            if (content != null) {
                String contentText = content.getGroupConversationText(mConversation, targetUserNickName);
                SpannableString spannableString = new SpannableString(contentText);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Cxt.getColor(R.color.color_999999));
                // Gray is the default; red is used when getVoiceMsgPlayStatus reports false for
                // this conversation.
                if (!AutoAudioMsgPlayHelper.getVoiceMsgPlayStatus(mConversation)) {
                    colorSpan = new ForegroundColorSpan(Cxt.getColor(R.color.red));
                }
                // The colour starts after the first colon, so "Tom: hi" is coloured from index 4
                // to the end. Text without a colon gives indexOf -1 + 1 = 0, which colours all of
                // it.
                spannableString.setSpan(colorSpan, contentText.indexOf(":") + 1, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                conContent.setText(spannableString);
            } else {
                // With no parsed content, received messages show an unknown-type text that
                // includes the sender name. Sent messages show the text without a name, and
                // anything else is blanked.
                if (mConversation.isReceive()) {
                    conContent.setText(Cxt.getStr(R.string.user_im_unknown_message_type_with_nick,targetUserNickName));
                } else if (IMMessageDirect.send.equals(mConversation.getDirect())) {
                    conContent.setText(Cxt.getStr(R.string.user_im_unknown_message_type));
                } else {
                    conContent.setText("");
                }
            }

    }


}
