package zenmeto.cn.xiaohui.bean.emoji;


/**
 * The answer with one sticker packet and its stickers.
 */
public class RespGetEmojPacketiDetailBean extends EmojiBaseResonse {
    private EmojiPacketBean data;

    public EmojiPacketBean getData() {
        return data;
    }

    public void setData(EmojiPacketBean data) {
        this.data = data;
    }
}
