/*
 * A sticker the way a packet's detail lists it: its id, its name and its image URL. It has getters
 * and setters only.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;

/**
 * One sticker of a sticker packet.
 */
public class EmojiPacketDetailBean implements Serializable {
    /**
     * Kept as an int here, while EmojiSendMsgBean keeps sticker_id as a String.
     */
    private int stickerId;
    private String stickerName;
    private String stickerUrl;

    public int getStickerId() {
        return stickerId;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public String getStickerUrl() {
        return stickerUrl;
    }

    public void setStickerUrl(String stickerUrl) {
        this.stickerUrl = stickerUrl;
    }
}
