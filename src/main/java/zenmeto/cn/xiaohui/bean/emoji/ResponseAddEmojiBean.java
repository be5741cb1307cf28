package zenmeto.cn.xiaohui.bean.emoji;


/**
 * The answer to an emoji upload: the emoji as added.
 */
public class ResponseAddEmojiBean extends EmojiBaseResonse {
    private EmojiBean data;

    public EmojiBean getData() {
        return data;
    }

    public void setData(EmojiBean data) {
        this.data = data;
    }
}
