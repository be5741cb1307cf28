package zenmeto.cn.xiaohui.im.emoji.callback;

/**
 * The stages of an emoji request: started, finished with its result, or failed (ignored unless
 * overridden).
 */
public abstract class EmojiCallBack<T> {
    public abstract void onStart();

    public abstract void onComplete(T t);

    public void onError(String code) {
    }
}
