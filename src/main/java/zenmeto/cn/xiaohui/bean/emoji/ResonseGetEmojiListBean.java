/*
 * The user's emojis sit two levels down, at getData().getList(), and each step is null until it is
 * set, so callers check both before reading.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;
import java.util.List;

/**
 * The answer with the user's own emojis.
 */
public class ResonseGetEmojiListBean extends EmojiBaseResonse {
    private EmojiList data;

    public EmojiList getData() {
        return data;
    }

    public void setData(EmojiList data) {
        this.data = data;
    }

    /**
     * The list the answer carries.
     */
    public static class EmojiList implements Serializable {
        /**
         * It holds EmojiBean items, not EmojiItemInfo cells.
         */
        private List<EmojiBean> list;

        public List<EmojiBean> getList() {
            return list;
        }

        public void setList(List<EmojiBean> list) {
            this.list = list;
        }
    }
}
