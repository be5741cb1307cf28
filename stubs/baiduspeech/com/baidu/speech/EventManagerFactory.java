// Stand-in for Baidu's speech SDK (com.baidu.speech): see EventListener.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    /** The engine of the given kind ("asr", recognition, the only one here). */
    public static EventManager create(Context context, String name) {
        return new AsrEventManager();
    }
}
