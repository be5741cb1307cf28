package zenmeto.cn.xiaohui.im.groupchat.aitandreference;

/**
 * What an input box does for AitManager: insert or remove mention text, and open the pickers when
 * "@" (a member) or a reference is typed.
 */
public interface AitTextChangeListener {
    void onTextAdd(String content, int start, int length);

    void onTextDelete(int start, int length);

    void onReference();

    void onAit();
}
