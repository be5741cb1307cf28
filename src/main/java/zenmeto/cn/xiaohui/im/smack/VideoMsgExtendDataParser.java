/*
 * Eagerly created singleton that works out the MIME type of a video message from its content
 * fields. The local file path is tried before the remote video URL, and "video" is returned when
 * neither gives a type.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.MimeType;

public class VideoMsgExtendDataParser extends AbstractFileExtendDataParser {

    private static VideoMsgExtendDataParser imageMsgExtendDataParser = new VideoMsgExtendDataParser();

    public static VideoMsgExtendDataParser getInstance() {
        return imageMsgExtendDataParser;
    }

    @Override
    public String getMimeType(AbstractIMMessageContent messageContent) {
        String videoFilepath = messageContent.optString("localFilePath");
        String videoUrl = messageContent.optString("video_url");
        String mimeType = null;
        // A non-empty local path wins even if its lookup gives nothing. The URL is tried only when
        // the path is empty, and an empty or null lookup result falls back to "video".
        if (!TextUtils.isEmpty(videoFilepath)) {
            mimeType = MimeType.getMimeType(videoFilepath);
        } else if (!TextUtils.isEmpty(videoUrl)) {
            mimeType = MimeType.getMimeType(videoUrl);
        }
        return TextUtils.isEmpty(mimeType) ? "video" : mimeType;
    }
}
