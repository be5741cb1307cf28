// Stand-in for Baidu's speech SDK (com.baidu.speech), an outside cloud recogniser that no registry
// here serves and that is not rebuilt: its event manager records the microphone to the asked file
// and reports the volume of what it records, and a recognition ends with no text.
package com.baidu.speech;

/** Hears the engine's events: a name (SpeechConstant's CALLBACK_EVENT_*) and JSON params. */
public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
