package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvalor.xhcommonlib.utils.Cxt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.siv.SImageView;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.GlideRequest;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * One row of the conversation list: icon, name, time, the latest message (or the draft), the
 * unread count and a failed-send mark. A tap opens the conversation, a long press hands it to the
 * long-click listener. Subclasses change single steps of setCommonData.
 */
public class BaseCoupleViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.conversation_icon)
    SImageView conIcon;
    @BindView(R.id.conversation_name)
    TextView conName;
    @BindView(R.id.conversation_content)
    TextView conContent;
    @BindView(R.id.conversation_time)
    TextView conTime;
    @BindView(R.id.unread_tip)
    TextView unreadTip;
    @BindView(R.id.send_failed_tag)
    ImageView sendFailedTag;
    @BindView(R.id.tv_reader)
    TextView tvReader;

    protected Conversation mConversation;
    /**
     * The messages quoted in the conversation's draft, from its "quote_list".
     */
    protected List<Object> quoteMessage = new ArrayList<>();
    @Nullable
    private final ConversationLongClickListener conversationLongClickListener;

    public BaseCoupleViewHolder(View itemView, @Nullable ConversationLongClickListener conversationLongClickListener) {
        super(itemView);
        this.conversationLongClickListener = conversationLongClickListener;
        ButterKnife.bind(this, itemView);
    }

    public void setCommonData(Conversation con) {
        mConversation = con;
        quoteMessage = readQuotes(con.getDraft());
        updateName();
        conTime.setText(con.getTimeString());
        updateContent();
        updateUnreadTip();
        dateSendStatusTag();
        updateBackground();
        loadConversationIcon(R.drawable.default_avatar);
        setItemClickListener();
        if (conversationLongClickListener != null) {
            itemView.setOnLongClickListener(v -> {
                conversationLongClickListener.onLongClick(v.getContext(), itemView, this, mConversation);
                return true;
            });
        }
    }

    private static List<Object> readQuotes(String draft) {
        List<Object> quotes = new ArrayList<>();
        if (TextUtils.isEmpty(draft)) {
            return quotes;
        }
        try {
            JSONArray array = new JSONObject(draft).optJSONArray("quote_list");
            for (int i = 0; array != null && i < array.length(); i++) {
                quotes.add(array.get(i));
            }
        } catch (JSONException e) {
            // A draft that is not JSON has no quotes.
        }
        return quotes;
    }

    protected void updateName() {
        conName.setText(mConversation.getTitle());
    }

    /**
     * A draft takes the preview line, marked by a red "[草稿]"; otherwise the latest message (or its
     * withdraw tip) shows.
     */
    protected void updateContent() {
        conContent.setVisibility(View.VISIBLE);
        String draft = mConversation.getDraftContent();
        if (!TextUtils.isEmpty(draft) || !quoteMessage.isEmpty()) {
            String draftText = Cxt.getStr(R.string.draft_title, draft);
            SpannableString spannable = new SpannableString(draftText);
            spannable.setSpan(new ForegroundColorSpan(Cxt.getColor(R.color.red)), 0, draftText.indexOf(']') + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            conContent.setText(spannable);
            return;
        }
        // A withdrawn latest message shows its tip, as the home page's latest message does
        // (CommonMessageService): one's own the fixed tip, another's the tip it came with.
        AbstractIMMessage message = mConversation.getImMessage();
        if (message != null && IMMessageStatus.withdrawed.equals(message.getStatus())) {
            conContent.setText(message.isSentFromSelf() ? Cxt.getStr(R.string.user_im_withdraw_msg_tip) : message.getWithdrawTip());
            return;
        }
        updateContentText();
    }

    protected void updateContentText() {
        AbstractIMMessageContent content = mConversation.getContent();
        if (content != null) {
            conContent.setText(content.getCoupleConversationText(mConversation));
        } else if (IMMessageDirect.send.equals(mConversation.getDirect()) || mConversation.isReceive()) {
            conContent.setText(Cxt.getStr(R.string.user_im_unknown_message_type));
        } else {
            conContent.setText("");
        }
    }

    /**
     * The unread count, capped at "99+". A muted conversation shows only a dot.
     */
    protected void updateUnreadTip() {
        long unread = mConversation.getUnReadNum();
        if (!mConversation.isHasUnread() && unread <= 0) {
            unreadTip.setVisibility(View.GONE);
            return;
        }
        unreadTip.setVisibility(View.VISIBLE);
        unreadTip.setText(mConversation.isNoDisturb() || unread <= 0 ? "" : unread > 99 ? "99+" : String.valueOf(unread));
    }

    protected void dateSendStatusTag() {
        AbstractIMMessage imMessage = mConversation.getImMessage();
        boolean failed = imMessage != null && IMMessageStatus.send_fail.equals(imMessage.getStatus());
        sendFailedTag.setVisibility(failed ? View.VISIBLE : View.GONE);
    }

    /**
     * Pinned conversations get a grey background.
     */
    protected void updateBackground() {
        itemView.setBackgroundColor(Cxt.getColor(mConversation.isTop() ? R.color.conversation_top_background : android.R.color.white));
    }

    protected void loadConversationIcon(int defIconResId) {
        GlideRequest<Bitmap> request = GlideApp.with(itemView.getContext()).asBitmap()
                .placeholder(defIconResId).error(defIconResId);
        configOptions(request).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                updateConversationIcon(resource);
            }

            @Override
            public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
                conIcon.setDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
                conIcon.setDrawable(errorDrawable);
            }
        });
    }

    /**
     * What is loaded: the conversation's icon url, else its icon resource.
     */
    protected GlideRequest<Bitmap> configOptions(GlideRequest<Bitmap> glideRequest) {
        if (!TextUtils.isEmpty(mConversation.getIconUrl())) {
            return glideRequest.load(mConversation.getIconUrl());
        }
        return glideRequest.load(mConversation.getIconResId() != 0 ? mConversation.getIconResId() : R.drawable.default_avatar);
    }

    protected void updateConversationIcon(Bitmap bitmap) {
        conIcon.showBitmap(bitmap);
    }

    protected void setItemClickListener() {
        itemView.setOnClickListener(v -> {
            onPrepareGoDetail();
            mConversation.startChatActivity(v.getContext());
        });
    }

    /**
     * Runs before a tap opens the conversation.
     */
    protected void onPrepareGoDetail() {
    }
}
