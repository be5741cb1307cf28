// Stand-in for Baidu's speech SDK (com.baidu.speech): see EventListener.
package com.baidu.speech;

/** The engine: commands go in by send (SpeechConstant's ASR_*, JSON params), events come out to the listeners. */
public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
