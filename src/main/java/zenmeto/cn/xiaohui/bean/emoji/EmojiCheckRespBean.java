package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;
import java.util.List;

/**
 * The packet check: the packets the user has (list) and those changed since (updateList).
 */
public class EmojiCheckRespBean implements Serializable {
    private List<EmojiPacketBean> list;
    private List<EmojiPacketBean> updateList;

    public List<EmojiPacketBean> getList() {
        return list;
    }

    public void setList(List<EmojiPacketBean> list) {
        this.list = list;
    }

    public List<EmojiPacketBean> getUpdateList() {
        return updateList;
    }

    public void setUpdateList(List<EmojiPacketBean> updateList) {
        this.updateList = updateList;
    }
}
