// Stand-in for MVPArt (me.jessyan.art): the message a view hands its presenter, which the
// presenter fills in (what, obj, str ...) and hands back to the view (its target).
package me.jessyan.art.mvp;

import androidx.annotation.NonNull;

public final class Message {
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;
    public Object[] objs;
    public String str;
    public String mailMsg;
    private IView target;

    private Message() {
    }

    public static Message obtain(@NonNull IView target) {
        Message message = new Message();
        message.target = target;
        return message;
    }

    public static Message obtain(@NonNull IView target, Object[] objs) {
        Message message = obtain(target);
        message.objs = objs;
        return message;
    }

    @NonNull
    public IView getTarget() {
        return target;
    }

    /** Hands this message to its view's handleMessage. */
    public void handleMessageToTarget() {
        target.handleMessage(this);
    }
}
