/*
 * Binds a chat row that advertises a sticker package. It reads image and icon URLs, texts and a
 * package id from the message content, and loads the two images with Glide. Tapping the row opens
 * the emoji package manager on page 1, but only when the content carried a package id.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.emoji.EmojiPacketMangerActivity;

public class EmojiStickerShopViewHolder extends AbstractMsgViewHolder {

    private View itemView;
    private ImageView stickerShopIcon;
    private ImageView stickerShopEmojiIcon;
    private TextView stickerShopTitle;
    private TextView stickerShopDsc;
    private TextView stickerDsc;

    private AbstractChatMsgAdapter chatMsgAdapter;

    public EmojiStickerShopViewHolder(@NonNull View itemView, AbstractChatMsgAdapter chatMsgAdapter) {
        super(itemView, chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        this.itemView = itemView;
        stickerShopIcon = itemView.findViewById(R.id.receive_sticker_shop_icon);
        stickerShopEmojiIcon = itemView.findViewById(R.id.receive_sticker_shop_emoji_icon);
        stickerShopTitle = itemView.findViewById(R.id.receive_sticker_shop_title);
        stickerShopDsc = itemView.findViewById(R.id.receive_sticker_shop_dsc);
        stickerDsc = itemView.findViewById(R.id.receive_dsc);
    }

    /**
     * The content must not be null: it is read right away without a check.
     */
    public void setData(AbstractIMMessage msg, int position) {
        AbstractIMMessageContent content = msg.getContent();
        String imageUrl = content.optString("image_url");
        String iconUrl = content.optString("icon_url");
        String iconTitle = content.optString("icon_title");
        String title = content.optString("title");
        String description = content.optString("description");
        // Defaults to -1 when the key is absent. The click handler treats -1 as "no package".
        int stickerPkgId = content.optInt("sticker_pkg_id", -1);
        Glide.with(stickerShopIcon).load(imageUrl).into(stickerShopIcon);
        Glide.with(stickerShopEmojiIcon).load(iconUrl).into(stickerShopEmojiIcon);
        // Empty texts are skipped, so those views keep the text from the layout or from the
        // message this holder showed before.
        if(!TextUtils.isEmpty(title)) {
            stickerShopTitle.setText(title);
        }
        if(!TextUtils.isEmpty(description)) {
            stickerShopDsc.setText(description);
        }
        if(!TextUtils.isEmpty(iconTitle)) {
            stickerDsc.setText(iconTitle);
        }
        // Only received messages get the target's avatar.
        if(msg.isLeftMsg()){
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
        }
        // The listener is replaced on each bind, so a reused row acts on the current message's id.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerPkgId == -1){
                    return;
                }
                // The package id decides whether to open the screen, but it is not passed to it.
                // Only page 1 is sent.
                Intent intent = new Intent(chatMsgAdapter.chatActivity, EmojiPacketMangerActivity.class);
                intent.putExtra("page", 1);
                chatMsgAdapter.chatActivity.startActivity(intent);
            }
        });
    }
}
