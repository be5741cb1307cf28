/*
 * Picks the MIME type string for an image message from the paths and URLs stored in its extra
 * data, serving as a singleton file extras parser.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.MimeType;

public class ImageMsgExtendDataParser extends AbstractFileExtendDataParser {

    private static ImageMsgExtendDataParser imageMsgExtendDataParser = new ImageMsgExtendDataParser();

    public static ImageMsgExtendDataParser getInstance() {
        return imageMsgExtendDataParser;
    }


    @Override
    public String  getMimeType(AbstractIMMessageContent messageContent) {
        String thumb_path = messageContent.optString("localImageThumbnailPath");
        String imgPath = messageContent.optString("localImagePath");
        String original_url = messageContent.optString("original_url");
        String thumb_url = messageContent.optString("thumb_url");
        String fire_time = messageContent.optString("fire_time");
        String typeT = null;
        // IMImageFireContent instances always report "f_image", whatever paths they hold.
        if (messageContent instanceof IMImageFireContent) {
            typeT = "f_image";
        }else{
            // Each later non-empty source overwrites the earlier result, so the priority is local
            // thumbnail path, then thumbnail URL, then original URL, then local image path.
            if (!TextUtils.isEmpty(imgPath)){
                typeT = MimeType.getMimeType(imgPath);
            }
            if (!TextUtils.isEmpty(original_url)){
                typeT = MimeType.getMimeType(original_url);
            }
            if (!TextUtils.isEmpty(thumb_url)){
                typeT = MimeType.getMimeType(thumb_url);
            }
            if (!TextUtils.isEmpty(thumb_path)){
                typeT = MimeType.getMimeType(thumb_path);
            }
        }
        // An empty or null result falls back to the generic "image" type.
        return TextUtils.isEmpty(typeT)?"image":typeT;
    }
}
