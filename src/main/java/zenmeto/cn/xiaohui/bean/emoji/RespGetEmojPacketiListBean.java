package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;
import java.util.List;

/**
 * The answer with a page of sticker packets (the store's, or those the user added).
 */
public class RespGetEmojPacketiListBean extends EmojiBaseResonse {
    private PacketList data;

    public PacketList getData() {
        return data;
    }

    public void setData(PacketList data) {
        this.data = data;
    }

    /**
     * The page the answer carries.
     */
    public static class PacketList implements Serializable {
        private List<EmojiPacketBean> list;

        public List<EmojiPacketBean> getList() {
            return list;
        }

        public void setList(List<EmojiPacketBean> list) {
            this.list = list;
        }
    }
}
