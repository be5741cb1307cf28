/*
 * Builds the JSON extras string attached to image and file messages. The static
 * getFileMessageExtras assembles timestamps, a type and data-type, any caller-supplied keys, and a
 * nested data object whose fields depend on whether the FileInfo is an ImageFileInfo. The instance
 * getMessageExtras overloads ask the subclass for a MIME type through the abstract getMimeType and
 * pass it to BaseExtendDataParser's four-argument getMessageExtras.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.MimeType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractFileExtendDataParser extends BaseExtendDataParser {

    private static String TAG = "AbstractFileExtendDataParser";

    /**
     * The time argument fills both create_time and mobile_create_time, while client_create_time is
     * the device clock at the moment of the call. A JSONException is logged, and the extras built
     * up to that point are still returned as a string.
     */
    public static String getFileMessageExtras(Long time, FileInfo fileInfo, String fireFlag, @Nullable Map<String, Serializable> extendParams) {
        JSONObject extras = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            extras.put("create_time", time);
            extras.put("client_create_time", System.currentTimeMillis());
            extras.put("mobile_create_time", time);
            String fileSufix = fileInfo.getSubType();
            // This URL-derived MIME type is written first, but both branches below overwrite type
            // and data-type, so it never reaches the result.
            String mimeType = getMimeType(fileInfo);
            extras.put("type", mimeType);
            extras.put("data-type", mimeType);
            // Caller keys are copied before the branch writes, so type, data-type and data always
            // end up with the branch's values; any other top-level key, including the time fields,
            // can be set or overridden here.
            if (extendParams != null) {
                Set<String> exKeySet = extendParams.keySet();
                Iterator<String> iterator = exKeySet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Serializable value = extendParams.get(key);
                    extras.put(key, value);
                }
            }
            if (fileInfo instanceof ImageFileInfo) {
                // A non-blank fireFlag switches the prefix to f_image and is stored in data as
                // fire_time; for a subtype of png the type becomes f_image/png instead of
                // image/png.
                if (StringUtils.isNotBlank(fireFlag)) {
                    extras.put("type", "f_image/" + fileSufix);
                    extras.put("data-type", "f_image/" + fileSufix);
                    data.put("fire_time", fireFlag);
                } else {
                    extras.put("type", "image/" + fileSufix);
                    extras.put("data-type", "image/" + fileSufix);
                }
                data.put("file_name", fileInfo.getName());
                data.put("thumb_url", ((ImageFileInfo) fileInfo).getThumbUrl());
                data.put("appropriate_url", ((ImageFileInfo) fileInfo).getThumbSrcUrl());
                data.put("original_url", fileInfo.getUrl());
                data.put("width", ((ImageFileInfo) fileInfo).getWidth());
                data.put("height", ((ImageFileInfo) fileInfo).getHeight());
                data.put("thumb_height", ((ImageFileInfo) fileInfo).getThumbHeight());
                data.put("thumb_width", ((ImageFileInfo) fileInfo).getThumbWidth());
                data.put("file_size", fileInfo.getSize());
                // original_size repeats file_size; both come from getSize.
                data.put("original_size", fileInfo.getSize());
                data.put("thumb_file_name", ((ImageFileInfo) fileInfo).getThumbName());
            } else {//默认视为文件类型.
                // Non-image files combine the FileInfo type and subtype, so type application with
                // subtype pdf gives application/pdf.
                extras.put("type", fileInfo.getType() + "/" + fileSufix);
                extras.put("data-type", fileInfo.getType() + "/" + fileSufix);
                data.put("file_url", fileInfo.getUrl());
                data.put("file_name", fileInfo.getName());
                data.put("file_size", fileInfo.getSize());
                String mobile = UserService.getInstance().getCurrentUser().getMobile();
                // tail_num holds the last four characters of the current user's mobile number and
                // is left out when the number is empty.
                if (!TextUtils.isEmpty(mobile)) data.put("tail_num", mobile.substring(mobile.length() - 4));
            }
            extras.put("data", data);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return extras.toString();
    }

    private static String getMimeType(FileInfo fileInfo) {
        // Resolves the MIME type from the file URL through MimeType, unlike the abstract
        // per-content getMimeType.
        String mimeType = MimeType.getMimeType(fileInfo.getUrl());
        return mimeType;
    }


    public String getMessageExtras(Long time, @NonNull AbstractIMMessageContent content,
                                   Map<String, Serializable> baseData) {
        String mimeType = getMimeType(content);
        LogUtils.v("devtag","getMessageExtras: "+mimeType);
        return super.getMessageExtras(time, content, mimeType, baseData);
    }

    /**
     * Same as the overload above but passes null as the base data.
     */
    public String getMessageExtras(Long time, @NonNull AbstractIMMessageContent content) {
        String mimeType = getMimeType(content);
        LogUtils.v("devtag","getMessageExtras: "+mimeType);
        return super.getMessageExtras(time, content, mimeType, null);
    }

    /**
     * Subclasses supply the MIME type for their content, and both getMessageExtras overloads pass
     * that value up to the base class.
     */
    public abstract String getMimeType(AbstractIMMessageContent messageContent);
}
