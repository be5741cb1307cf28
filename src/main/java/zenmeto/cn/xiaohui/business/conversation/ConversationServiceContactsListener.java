/*
 * Same bridging shape as the batch listener, but for a single conversation. IMContactsService
 * calls callback once its contacts map is ready. The captured service, dialogue id, conversation
 * and both listeners then go with that map to the static ConversationService.onContactsLoaded.
 */
package zenmeto.cn.xiaohui.business.conversation;

import java.util.Map;

import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;

/**
 * Captures the arguments of one conversation lookup. When the contacts map arrives, it passes them
 * with the map to onContactsLoaded. Fields are final and set once.
 */
public final class ConversationServiceContactsListener implements IMContactsService.ContactsMapListener {
    /**
     * Needed as an explicit argument because onContactsLoaded is static.
     */
    private final ConversationService service;

    private final String dialogueId;

    private final ChatConversation conversation;

    private final ConversationService.ConversationListener listener;

    private final BizFailListener failListener;

    public ConversationServiceContactsListener(
            final ConversationService service, final String dialogueId,
            final ChatConversation conversation,
            final ConversationService.ConversationListener listener,
            final BizFailListener failListener) {
        this.service = service;
        this.dialogueId = dialogueId;
        this.conversation = conversation;
        this.listener = listener;
        this.failListener = failListener;
    }

    @Override
    public final void callback(final Map map) {
        // Forwards the raw, untyped map as received, so null fields or a null map pass straight
        // through.
        ConversationService.onContactsLoaded(service, dialogueId, conversation, listener, failListener, map);
    }
}
