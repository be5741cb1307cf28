/*
 * Adds the packet check's two lists as data next to the shared code and message.
 */
package zenmeto.cn.xiaohui.bean.emoji;


/**
 * The answer to the packet check.
 */
public class EmojiCheckResponse extends EmojiBaseResonse {
    private EmojiCheckRespBean data;

    public EmojiCheckRespBean getData() {
        return data;
    }

    public void setData(EmojiCheckRespBean data) {
        this.data = data;
    }
}
