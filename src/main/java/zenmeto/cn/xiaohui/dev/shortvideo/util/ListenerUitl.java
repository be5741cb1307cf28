/*
 * Holds one EndListener in a lazily created singleton. startVideoActivity stores the listener and
 * then launches VideoRecordActivity, so code that runs later can read it back through getListener.
 * Each new call replaces the listener stored before it.
 */
package zenmeto.cn.xiaohui.dev.shortvideo.util;

import android.content.Context;
import android.content.Intent;

import zenmeto.cn.xiaohui.dev.shortvideo.activity.VideoRecordActivity;

public class ListenerUitl {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static ListenerUitl instance = null;

    private EndListener listener;

    private ListenerUitl(){

    }

    public static ListenerUitl getInstance(){
        if (instance == null){
            synchronized (ListenerUitl.class){
                if (instance == null){
                    instance = new ListenerUitl();
                }
            }
        }
        return instance;
    }

    public void startVideoActivity(Context context, EndListener listener){
        // The listener is stored before startActivity, so it is already in place when the launched
        // activity starts.
        getInstance().setListener(listener);
        context.startActivity(new Intent(context, VideoRecordActivity.class));
    }

    public void setListener(EndListener listener) {
        this.listener = listener;
    }

    public EndListener getListener() {
        return listener;
    }
}
