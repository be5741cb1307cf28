package zenmeto.cn.xiaohui.im.emoji.callback;

/**
 * Progress of a sticker packet's download: one call per sticker with the total and the
 * sticker's position.
 */
public interface EmojiDownLoadCallBack {
    void onProcess(int total, int process);
}
