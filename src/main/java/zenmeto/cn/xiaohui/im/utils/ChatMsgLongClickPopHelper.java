/*
 * Adapts the shared long-press popup to a single chat message. preInitFunction chooses the menu
 * entries. setMItemClickListener wraps the caller's listener so that report, resend and delete go
 * straight to the adapter. The show overrides hide the popup once the adapter reports that the
 * user has left the group. The message and the adapter are fixed at construction and used by all
 * of these steps.
 */
package zenmeto.cn.xiaohui.im.utils;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.im.AbstractChatMsgAdapter;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.GroupMsgAdapter;
import zenmeto.cn.xiaohui.im.IMComplexChatletSticker;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.smack.EmojiStickerContent;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhbizlib.widget.OnMsgLongClickListener;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

public class ChatMsgLongClickPopHelper extends ChatMsgLongClickPopUtil {
    private final View rootView;
    private final AbstractChatMsgAdapter chatMsgAdapter;
    /**
     * Protected so subclasses can read the message the menu acts on.
     */
    protected final AbstractIMMessage message;

    public ChatMsgLongClickPopHelper(@Nullable Activity context, AbstractChatMsgAdapter chatMsgAdapter, View rootView, AbstractIMMessage message) {
        super(context);
        this.chatMsgAdapter=chatMsgAdapter;
        this.rootView=rootView;
        this.message=message;
    }

    /**
     * The assignment only compiles because GroupMsgAdapter is an AbstractChatMsgAdapter, so both
     * constructors behave the same.
     */
    public ChatMsgLongClickPopHelper(@Nullable Activity context, GroupMsgAdapter chatMsgAdapter, View rootView, AbstractIMMessage message) {
        super(context);
        this.chatMsgAdapter=chatMsgAdapter;
        this.rootView=rootView;
        this.message=message;
    }

    @Override
    public void preInitFunction(@NonNull ArrayList<MsgPopExtraFunction> functions) {
        // For a failed send of a supported type, the incoming entries are discarded and replaced
        // with copy (text only), resend and delete. Otherwise report is appended to whatever the
        // list already holds. The edited list is then passed to the base class.
        if(isSendFailAndResend(message)){
            functions.clear();
            if (message.getContent() != null && message.getContent() instanceof IMTextContent){
                functions.add(MsgPopExtraFunction.FUNCTION_COPY);
            }
            functions.add(MsgPopExtraFunction.FUNCTION_RE_SEND);
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }else {
            functions.add(MsgPopExtraFunction.FUNCTION_REPORT_MSG);
        }
        super.preInitFunction(functions);
    }



    @Override
    public void setMItemClickListener(@Nullable OnMsgLongClickListener mItemClickListener) {
        // The three adapter actions are handled here and never reach the caller's listener. Every
        // other entry, copy included, is forwarded; with a null listener, those entries do
        // nothing. Each adapter call is skipped when the adapter is null.
        OnMsgLongClickListener msgLongClickListener = functionMsgPop -> {
            switch (functionMsgPop){
                case FUNCTION_REPORT_MSG:
                    if(chatMsgAdapter!=null)chatMsgAdapter.reportMsg(message);
                    break;
                case FUNCTION_RE_SEND://！！！重发方法
                    if(chatMsgAdapter!=null)chatMsgAdapter.resendMsg(message);
                    break;
                case FUNCTION_DELETE://！！！删除消息
                    if(chatMsgAdapter!=null)chatMsgAdapter.deleteOneMsg(message);
                    break;
                default:
                    if(mItemClickListener!=null){
                        mItemClickListener.onItemClick(functionMsgPop);
                    }
            }
        };
        super.setMItemClickListener(msgLongClickListener);
    }

    @Override
    public void show(@NonNull View v) {
        // A null adapter counts as not having quit, so the popup still shows. The same rule
        // applies to both other show variants.
        if(chatMsgAdapter==null || !chatMsgAdapter.isQuitGroup()){
            super.show(v);
        }

    }

    @Override
    public void showCenter(@NonNull View parent) {
        if(chatMsgAdapter==null || !chatMsgAdapter.isQuitGroup()){
            super.showCenter(parent);
        }
    }




    @Override
    public void show(@NonNull View v, boolean isRight) {
        if(chatMsgAdapter==null || !chatMsgAdapter.isQuitGroup()){
            super.show(v,isRight);
        }
    }

    /**
     * True only when the content is one of six types (text, image, video, file, emoji sticker,
     * complex chatlet sticker) and the status is send_fail. Example: a failed text gets copy,
     * resend and delete, while a failed image gets only resend and delete. A null message or null
     * content gives false.
     */
    private boolean isSendFailAndResend(AbstractIMMessage msg) {
        if(msg==null)return false;
        if (msg.getContent() == null)return false;
        AbstractIMMessageContent imMessageContent = msg.getContent();
        boolean flag = (imMessageContent instanceof IMTextContent //文本消息
                || imMessageContent instanceof IMImageContent //图片
                || imMessageContent instanceof IMVideoContent //视频消息
                || imMessageContent instanceof SIMFileContent //文件
                || imMessageContent instanceof EmojiStickerContent
                || imMessageContent instanceof IMComplexChatletSticker)
                && msg.getStatus() == IMMessageStatus.send_fail ;
        return flag;
    }
}
