package zenmeto.cn.xiaohui.im;

/**
 * The "@" prompt of a group chat's input: AitManager tells the chat screen when to open the member
 * picker (an "@" was typed) and when to close it (a mention was inserted).
 */
public final class ATWhoAtManager {

    public interface TextChangeListener {
        void onOpenAtPrompt();

        void onHideAtPrompt();
    }

    private ATWhoAtManager() {
    }
}
