// Stand-in for Baidu's speech SDK (com.baidu.speech): see com.baidu.speech.EventListener.
package com.baidu.speech.asr;

/** The names of the recogniser's commands, events and params. */
public class SpeechConstant {
    public static final String ASR_START = "asr.start";
    public static final String ASR_STOP = "asr.stop";
    public static final String ASR_CANCEL = "asr.cancel";
    /** The input's volume: params {"volume-percent": 0..100, "volume": its level}. */
    public static final String CALLBACK_EVENT_ASR_VOLUME = "asr.volume";
    /** A result: params {"result_type": "final_result" for the last, "results_recognition": [texts]}. */
    public static final String CALLBACK_EVENT_ASR_PARTIAL = "asr.partial";
    /** The end of a recognition: params {"error": 0 or its code, "desc": what went wrong}. */
    public static final String CALLBACK_EVENT_ASR_FINISH = "asr.finish";
    /** The file (a path) that the recording is kept in, as 16 kHz 16-bit mono PCM. */
    public static final String OUT_FILE = "outfile";
}
