/*
 * Wraps a burn-after-reading image message: it stores the image and thumbnail URLs, the local
 * copies, the size and fireTime, supplies texts marked with the fire-image string, and downloads
 * the full image. downloadFireImage reuses an existing local file or else calls the private
 * download, which fetches through ChatServerRequest into the image folder. On success the new path
 * is saved to this object and to the ChatHistory row on the request's thread, and only then is the
 * completion callback posted to the main thread. getOuterExtendData adds fireTime to the shared
 * image extras.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractDownloadableContent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMDownloadCompletionCallback;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMImageFireContent extends AbstractDownloadableContent {
    /**
     * Reported only when the image URL is empty; request failures pass the server response's own
     * code instead.
     */
    private final int FIRE_IMAGE_EXPIRE_ERROR_CODE = 999;

    private final String imageURL;
    private final String thumbnailUrl;
    private String localThumbnailPath;
    private String localPath;
    private long imageSize; // 文件的大小
    private String fireTime; // 阅后即焚部分的时间

    public IMImageFireContent(String imageUrl, String thumbnailUrl, long imageSize, String fireTime, String localPath,
                              String localThumbnailPath, Long chatHistoryId, JSONObject dataJson) {
        super(dataJson, chatHistoryId);
        this.localThumbnailPath = localThumbnailPath;
        this.localPath = localPath;
        this.imageURL = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.imageSize = imageSize;
        this.fireTime = fireTime;
    }

    public String getFireTime() {
        return fireTime;
    }

    /**
     * Always reports the normal message type; getMsgType separates this content from plain images.
     */
    public MessageType getMessageType() {
        return MessageType.normal;
    }

    public String getImageUrl() {
        return imageURL;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public long getImageSize() {
        return imageSize;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setFireTime(String fireTime) {
        this.fireTime = fireTime;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Fetches through ChatServerRequest into XiaohuiFolder.IMAGE. Unlike the plain image content,
     * it registers no progress listener and returns nothing that could cancel the request.
     */
    private void download(String imageUrl, @Nullable IMDownloadCompletionCallback downloadCompletionCallback, FilePathListener filePathListener) {
        if (TextUtils.isEmpty(imageUrl)) {
            String originImageError = XiaohuiApp.getApp().getString(R.string.user_im_orgin_image_expire);
            if (downloadCompletionCallback != null) {
                downloadCompletionCallback.onComplete(FIRE_IMAGE_EXPIRE_ERROR_CODE, originImageError, null);
            }
            return;
        }
        ChatServerRequest.fileReqBuild()
                .url(imageUrl)
                .to(XiaohuiFolder.IMAGE)
                .successOnMainThread(false)
                .success(response -> {
                    // A success response with a non-zero code triggers neither the listener nor
                    // the callback.
                    if (response.code() == 0) {
                        File orginFile = response.getDownloadedFile();
                        // Not null-checked, so callers must pass a listener; the saver runs on the
                        // request's thread because successOnMainThread is false.
                        filePathListener.callback(orginFile.getAbsolutePath());
                        if (downloadCompletionCallback != null) {
                            // Posted to the main looper so UI callers get the result on the main
                            // thread, after the path has been stored.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                downloadCompletionCallback.onComplete(0, "", orginFile);
                            });
                        }
                    }
                })
                .fail(response -> {
                    if (downloadCompletionCallback != null) {
                        // Failures are passed on with the response's code and message and a null
                        // file, without reposting to the main looper.
                        downloadCompletionCallback.onComplete(response.code(), response.message(), null);
                    }
                })
                .download();
    }

    @Override
    public String getMsgType() {
        return "f_image";
    }

    @Override
    @NonNull
    public String getConsulterConversationText(Conversation con) {
        String text = CommonUtils.getString(R.string.user_im_media_type_image_fire);
        if (con.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, text);
        }
        return text;
    }

    @Override
    @NonNull
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        if (TextUtils.isEmpty(nickName)) {
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_image_fire);
        }
        return nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + XiaohuiApp.getApp().getString(R.string.user_im_media_type_image_fire);
    }

    @Override
    @NonNull
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        return counter + targetUserTrueName + ": " + XiaohuiApp.getApp().getString(R.string.user_im_media_type_image_fire);
    }

    @Override
    @NonNull
    public String getCoupleConversationText(Conversation con) {
        // Received messages put the target's nickname before the label, as in "Name: label"; with
        // no nickname, or for sent messages, only the label is shown.
        String text = CommonUtils.getString(R.string.user_im_media_type_image_fire);
        if (con.isReceive()) {
            if (TextUtils.isEmpty(con.getTargetNickName())) {
                return text;
            }
            return con.getTargetNickName() + ": " + text;
        }
        return text;
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        String text = XiaohuiApp.getApp().getString(R.string.user_im_media_type_image_fire);
        if (con.isReceive()) {
            if (TextUtils.isEmpty(targetUserNickName)) {
                return text;
            }
            return targetUserNickName + ": " + text;
        }
        return text;
    }

    @Override
    public boolean hasCommonUrl() {
        return StringUtils.isUrl(imageURL);
    }

    @Override
    @Nullable
    public String getData() {
        // Returns null, unlike plain image content, so no file descriptor JSON is produced for
        // fire images.
        return null;
    }

    public void downloadFireImage(IMDownloadCompletionCallback downloadCompletionCallback) {
        // Reuses the stored full-image file when it still exists and starts a download only when
        // it is absent or missing.
        if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
            download(imageURL, downloadCompletionCallback, filePath -> {
                this.localPath = filePath;
                // A null or zero chatHistoryId skips the database, leaving only this object's
                // localPath updated.
                if (this.chatHistoryId != null && !this.chatHistoryId.equals(0L)) {
                    IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
                    ChatHistory chatHistory = imChatDataDao.getById(this.chatHistoryId);
                    if (chatHistory != null) {
                        chatHistory.setLocalImagePath(filePath);
                        imChatDataDao.updateChatHistory(chatHistory);
                    }
                }
            });
        } else {
            if (downloadCompletionCallback != null) {
                // The cached path reports code 0 synchronously on the caller's thread.
                downloadCompletionCallback.onComplete(0, "", new File(localPath));
            }
        }
    }

    public interface FilePathListener {
        void callback(String filePath);
    }

    /**
     * 获取消息额外数据
     */
    public String getOuterExtendData(Long createTime) {
        // Starts from the plain image extras and then, if fireTime is not blank, puts
        // {"fire_time": fireTime} under the "data" key. For example, fireTime "10" adds
        // "data":{"fire_time":"10"}; a blank fireTime returns the extras unchanged.
        String imageMessageData = ImageMsgExtendDataParser.getInstance().getMessageExtras(createTime, this);

        if (StringUtils.isNotBlank(getFireTime())) {
            JSONObject data = JSONConstructor.builder()
                    .put("fire_time", getFireTime())
                    .build();

            imageMessageData = JSONConstructor
                    .builder(imageMessageData)
                    .put("data", data)
                    .build()
                    .toString();
        }
        return imageMessageData;
    }

    @Override
    public String toString() {
        return "IMImageFireContent{" +
                "imageURL='" + imageURL + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", localThumbnailPath='" + localThumbnailPath + '\'' +
                ", localPath='" + localPath + '\'' +
                ", imageSize=" + imageSize +
                ", fireTime='" + fireTime + '\'' +
                '}';
    }
}
