package zenmeto.cn.xiaohui.im.emoji.callback;

/**
 * Progress of a sticker packet's download: one call per sticker with the total and the
 * sticker's position; onError when the download fails.
 */
public interface EmojiDownLoadCallBack {
    void onProcess(int total, int process);

    void onError();
}
