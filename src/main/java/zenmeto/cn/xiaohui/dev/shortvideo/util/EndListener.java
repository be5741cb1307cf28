package zenmeto.cn.xiaohui.dev.shortvideo.util;

/**
 * The end of a short video recording: finish with the text typed for it, the video file and its
 * first-frame photo, or cancel.
 */
public interface EndListener {
    void finish(String content, String video_uri, String photo_uri);

    void cancel();
}
