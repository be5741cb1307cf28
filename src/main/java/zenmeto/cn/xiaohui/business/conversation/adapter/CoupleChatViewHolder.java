/*
 * Renders a one-to-one chat row. setData runs the shared setup and then decides the read label.
 * configOptions picks a bundled image for each of three assistant kinds, or else the base request.
 * updateConversationIcon applies the matching shape, or the user's head-shape setting for normal
 * chats. updateReadState first filters out rows that must not show receipts. It may show a read
 * state from the in-memory message, then queries the stored receipt on an IO thread and applies it
 * on the main thread. The owning adapter's currentUser feeds every assistant check and the
 * database lookup.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.im.utils.AssistantUtils;
import zenmeto.cn.xiaohui.im.utils.AutoAudioMsgPlayHelper;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideRequest;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfSenderEntity;

//个人单聊会话项
public class CoupleChatViewHolder extends BaseCoupleViewHolder {

    /**
     * Supplies currentUser to the assistant checks and receipt query; subclasses also use its
     * composite disposable.
     */
    protected ConversationListItemAdapter adapter;

    /**
     * The pending receipt lookup. It is disposed at the start of each updateReadState, so a
     * recycled holder never applies a result meant for an earlier conversation.
     */
    private Disposable readStateDisposable;

    public CoupleChatViewHolder(View itemView, ConversationLongClickListener conversationLongClickListener, ConversationListItemAdapter adapter) {
        super(itemView, conversationLongClickListener);
        this.adapter = adapter;
    }

    void setData(Conversation con) {
        // setCommonData must run first because updateReadState reads mConversation and
        // quoteMessage.
        setCommonData(con);
        updateReadState();
    }

    @Override
    protected GlideRequest<Bitmap> configOptions(GlideRequest<Bitmap> glideRequest) {
        // The checks are ordered and the first match wins, replacing the base model with a local
        // drawable.
        if (AssistantUtils.isXiaohuiAssistant(adapter.currentUser,mConversation)) {
            return glideRequest.load(R.drawable.xiaohui_assistant_round);
        } else if (AssistantUtils.isCobotAssistant(adapter.currentUser, mConversation)) {
            return glideRequest.load(R.drawable.icon_cobot_ass);
        } else if(AssistantUtils.isYesPMPAssistant(adapter.currentUser, mConversation)){
            return glideRequest.load(R.drawable.icon_yespmp_assistant_round);
        }
        return super.configOptions(glideRequest);
    }

    @Override
    protected void updateConversationIcon(Bitmap bitmap) {
        // These repeat the checks in configOptions so the shaping matches the image that was
        // loaded.
        if (AssistantUtils.isXiaohuiAssistant(adapter.currentUser, mConversation)) {
            conIcon.showBitmap(bitmap);
        } else if (AssistantUtils.isCobotAssistant(adapter.currentUser, mConversation)) {
            conIcon.showBitmap(bitmap);
        } else if (AssistantUtils.isYesPMPAssistant(adapter.currentUser, mConversation)) {
            // The bitmap is wrapped without setCircular, so only the default rounded drawable is
            // used.
            RoundedBitmapDrawable roundBitmap = RoundedBitmapDrawableFactory
                    .create(conIcon.getResources(), bitmap);
            conIcon.setDrawable(roundBitmap);
        } else {
            // When the user's head-shape flag is false the avatar is drawn as a circle. When it is
            // true, no radius is set here.
            boolean isUserHeadShape = adapter.currentUser.isUserHeadShape();
            RoundedBitmapDrawable roundBitmap = RoundedBitmapDrawableFactory
                    .create(conIcon.getResources(), bitmap);
            if (!isUserHeadShape) {
                roundBitmap.setCircular(true);
            }
            conIcon.setDrawable(roundBitmap);
        }

    }

    @Override
    protected void updateContent() {
        super.updateContent();
        // This runs after the base text is set. The preview turns red when getVoiceMsgPlayStatus
        // returns false and grey otherwise.
        if (!AutoAudioMsgPlayHelper.getVoiceMsgPlayStatus(mConversation)) {
            conContent.setTextColor(Cxt.getColor(R.color.red));
        } else {
            conContent.setTextColor(Cxt.getColor(R.color.color_999999));
        }
    }

    public void updateReadState() {
        if (readStateDisposable != null) {
            readStateDisposable.dispose();
        }
        // A draft or quoted message takes priority, so the receipt label is hidden.
        if (StringUtils.isNotBlank(mConversation.getDraftContent()) || CommonUtils.isListNotEmpty(quoteMessage)) {
            tvReader.setVisibility(View.GONE);
            return;
        }
        // No receipt is shown for the assistant, a missing message, any message not marked
        // send_success, or a tip.
        if (AssistantUtils.isXiaohuiAssistant(mConversation) ||
                mConversation.getImMessage() == null ||
                mConversation.getImMessage().getStatus() != IMMessageStatus.send_success ||
                mConversation.getImMessage().getMessageType() == MessageType.tip) {
            tvReader.setVisibility(View.GONE);
            return;
        }
        // With the local constant at 4088 the 4021 test is never true, so only the user setting
        // decides. This return leaves the label's visibility unchanged.
        int versionCode = 4088;
        if (!UserService.getInstance().isShowReadStatus() || versionCode < 4021) {
            return;
        }
        // Also hidden for messages without an id, messages received from others, an empty preview,
        // or messages created before the threshold. For example, createTime 1000 against a
        // threshold of 2000 hides the label.
        if (mConversation.getMessageId() == null ||
                !mConversation.isSentFromSelf() ||
                TextUtils.isEmpty(mConversation.getContent().getCoupleConversationText(mConversation)) ||
                mConversation.getImMessage().getCreateTime() < UserService.getInstance().getShowReaderTimeStamp()) {
            tvReader.setVisibility(View.GONE);
            return;
        }
        // Shows "read" at once from the cached message, before the stored receipt arrives; the
        // earlier checks already ensure getImMessage is non-null.
        if (mConversation.getImMessage() != null &&
                mConversation.getImMessage().isRead()) {
            tvReader.setVisibility(View.VISIBLE);
            tvReader.setText(Cxt.getRes().getString(R.string.user_im_isread_tx_conversion));
            tvReader.setTextColor(Cxt.getColor(R.color.color_999999));
        }
        // Emits only when a stored receipt exists; otherwise nothing is emitted and the label
        // keeps its current state.
        readStateDisposable = Observable.create((ObservableOnSubscribe<ReaderOfSenderEntity>) emitter -> {
            ReaderOfSenderEntity entity = IMChatDataDao.getInstance().getReadOfSenderByMsgId(adapter.currentUser,mConversation.getMessageId());
            if (entity != null) {
                emitter.onNext(entity);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(readReceiptEntity -> {
                    if (readReceiptEntity == null) {
                        return;
                    }
                    tvReader.setVisibility(View.VISIBLE);
                    // A stored read flag gives grey "read" text; otherwise it shows the unread
                    // text in blue.
                    if (readReceiptEntity.getIsRead()) {
                        tvReader.setText(Cxt.getRes().getString(R.string.user_im_isread_tx_conversion));
                        tvReader.setTextColor(Cxt.getColor(R.color.color_999999));
                    } else {
                        tvReader.setText(Cxt.getRes().getString(R.string.user_im_unread_tx_conversion));
                        tvReader.setTextColor(Cxt.getColor(R.color.blue));
                    }
                });
    }
}
