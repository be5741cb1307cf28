package zenmeto.cn.xiaohui.im;

/**
 * The "@" prompt of a chat's input: AitManager tells the chat screen when to open it (an "@" was
 * typed where no listener of the input picks the member) and when to close it (a mention was
 * inserted).
 */
public final class ATWhoAtManager {

    public interface TextChangeListener {
        void onOpenAtPrompt();

        void onHideAtPrompt();
    }

    private ATWhoAtManager() {
    }
}
