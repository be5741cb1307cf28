/*
 * Shared singleton that derives a file message's MIME type from its content JSON, falling back to
 * "file".
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.MimeType;

public class FileMsgExtendDataParser extends AbstractFileExtendDataParser{

    private static FileMsgExtendDataParser fileMsgExtendDataParser = new FileMsgExtendDataParser();

    public static FileMsgExtendDataParser getInstance(){
        return  fileMsgExtendDataParser;
    }

    @Override
    public String getMimeType(AbstractIMMessageContent messageContent) {

        String localPath = messageContent.optString("localFilePath");
        String mimeType =null;
        String path = messageContent.optString("original_url");
        if (!TextUtils.isEmpty(localPath)) {
            mimeType = MimeType.getMimeType(localPath);
        }
        // original_url wins over localFilePath whenever it is non-empty, even if its lookup comes
        // back empty, which then gives "file".
        if (!TextUtils.isEmpty(path)) {
            mimeType = MimeType.getMimeType(path);
        }
        return TextUtils.isEmpty(mimeType)?"file":mimeType;
    }
}
