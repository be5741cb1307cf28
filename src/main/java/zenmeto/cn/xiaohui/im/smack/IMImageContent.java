/*
 * Wraps an image chat message: it holds the remote and local locations of the full image and its
 * thumbnail, builds the texts shown in conversation lists and notifications, and fetches either
 * image on demand. Both downloads go through one private method. It runs a Glide file request on
 * an IO thread and relays byte progress through ProcessInterceptor. On the main thread it hands
 * the file first to the caller's callback and then to a saver, which stores the path in this
 * object and in the matching ChatHistory row. A cached thumbnail is returned without a request,
 * while the original image always goes through download.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.lanvalor.xhcommonlib.utils.glide.ProcessInterceptor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractDownloadableContent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMDownloadCallback;
import zenmeto.cn.xiaohui.im.IMDownloadCompletionCallback;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.cn.xiaohui.utils.DateUtil;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

/**
 * <p>
 * 普通图片消息
 * </p>
 */
public class IMImageContent extends AbstractDownloadableContent {
    private static final String TAG = "IMImageContent";

    /**
     * Codes passed to IMDownloadCompletionCallback.onComplete: the error code always comes with a
     * null file, and the success code comes with the downloaded or cached file.
     */
    public static final int ORIGIN_IMAGE_ERROR_CODE = -888;
    public static final int ORIGIN_IMAGE_SUCCEED_CODE = 0;

    private final String thumbnailURL;
    private final String imageURL;
    /**
     * Not final because the savers overwrite these local paths after a download completes.
     */
    private String localThumbnailPath;
    private String localPath;
    private String sevenRateImgUrl;
    private boolean offical;
    private long imageSize; // 文件的大小

    private Date createTime;

    /**
     * isTitle, isFooter and oriPosition are only stored and returned here; nothing in this class
     * reads them.
     */
    private boolean isTitle;

    private String imgTime;

    private boolean isFooter;
    private int oriPosition;

    /**
     * Leaves createTime null, so getImgTime on an instance built here just returns the imgTime
     * field, which this constructor also leaves unset.
     */
    public IMImageContent(String imageURL, String thumbnailURL, String sevenRateImgUrl,
                          long imageSize, String localPath, String localThumbnailPath, Long chatHistoryId,
                          Boolean fromOfficalCloud, JSONObject dataJson) {
        super(dataJson, chatHistoryId);
        this.localThumbnailPath = localThumbnailPath;
        this.localPath = localPath;
        this.imageURL = imageURL;
        this.thumbnailURL = thumbnailURL;
        this.sevenRateImgUrl = sevenRateImgUrl;
        this.imageSize = imageSize;
        this.offical = fromOfficalCloud;
    }

    /**
     * Only this constructor sets createTime, which getImgTime needs to derive its week, month or
     * date label.
     */
    public IMImageContent(Date createTime, String imageURL, String thumbnailURL, String sevenRateImgUrl,
                          long imageSize, String localPath, String localThumbnailPath, Long chatHistoryId,
                          Boolean fromOfficalCloud, JSONObject dataJson) {
        super(dataJson, chatHistoryId);
        this.createTime = createTime;
        this.localThumbnailPath = localThumbnailPath;
        this.localPath = localPath;
        this.imageURL = imageURL;
        this.thumbnailURL = thumbnailURL;
        this.sevenRateImgUrl = sevenRateImgUrl;
        this.imageSize = imageSize;
        this.offical = fromOfficalCloud;
    }

    /**
     * Carries only the two URLs, the title flag and a ready-made imgTime label. Local paths stay
     * null and imageSize stays 0, so any download starts from scratch and registers a size of 0
     * with the progress interceptor.
     */
    public IMImageContent(JSONObject extData, Long chatHistoryId, String imageURL, String thumbnailURL, boolean isTitle, String imgTime) {
        super(extData, chatHistoryId);
        this.imageURL = imageURL;
        this.thumbnailURL = thumbnailURL;
        this.isTitle = isTitle;
        this.imgTime = imgTime;
    }

    @Override
    public String getMsgType() {
        return "image";
    }


    public boolean isFromOfficalCloud() {
        return offical;
    }

    public String getSevenRateImgUrl() {
        return sevenRateImgUrl;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public long getImageSize() {
        return imageSize;
    }

    public String getImageURL() {
        return imageURL;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setFooter(boolean footer) {

        isFooter = footer;
    }

    public boolean isFooter() {

        return isFooter;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    /**
     * Labels by createTime using strict bounds, checking the current week before the current
     * month. For example, a time inside this week yields "本周" even though it is also in this
     * month. A time earlier in the month but outside the week yields "本月".
     */
    public String getImgTime() {
        if (createTime != null) {
            if (createTime.getTime() > DateUtil.getInstance().getWeekStartTime() && createTime.getTime() < DateUtil.getInstance().getWeekEndTime()) {
                return "本周";
            } else if (createTime.getTime() > DateUtil.getTimesMonthMorning() && createTime.getTime() < DateUtil.getTimesMonthNight()) {
                return "本月";
            } else {
                // Any older time is formatted as a date string, and that string also overwrites
                // the imgTime field.
                imgTime = DateUtil.getInstance().timestampToDateStr(createTime.getTime());
            }
        }
        return imgTime;
    }

    public int getOriPosition() {
        return oriPosition;
    }

    public void setOriPosition(int oriPosition) {
        this.oriPosition = oriPosition;
    }


    /**
     * 下载缩略图
     */
    @Nullable
    public Disposable downloadThumbnailImage(@Nullable IMDownloadCompletionCallback downloadCompletionCallback) {
        // Downloads only when no path is stored or the stored file has been deleted, and the saver
        // then records the new path.
        if (TextUtils.isEmpty(localThumbnailPath) || !new File(localThumbnailPath).exists()) {
            return download(thumbnailURL, downloadCompletionCallback, this::saveThumbnailImage);
        } else {
            if (downloadCompletionCallback != null) {
                // In the cached case the callback runs synchronously on the caller's thread, and
                // null is returned because no subscription exists to dispose.
                downloadCompletionCallback.onComplete(ORIGIN_IMAGE_SUCCEED_CODE, "", new File(localThumbnailPath));
            }
            return null;
        }
    }

    private void saveThumbnailImage(String filePath) {
        this.localThumbnailPath = filePath;
        // A null or zero id means there is no stored row to update, so only the in-memory path
        // changes.
        if (this.chatHistoryId != null && !this.chatHistoryId.equals(0L)) {
            IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
            ChatHistory chatHistory = imChatDataDao.getById(this.chatHistoryId);
            if (chatHistory != null) {
                chatHistory.setLocalThumbImagePath(localThumbnailPath);
                imChatDataDao.updateChatHistory(chatHistory);
            }
        }
    }

    public String getLocalPath() {
        return this.localPath;
    }

    @SuppressLint("CheckResult")
    @Nullable
    private Disposable download(String imageUrl, @Nullable IMDownloadCompletionCallback downloadCompletionCallback, FilePathListener filePathListener) {
        LogUtils.v(TAG, "imageUrl:" + imageUrl);
        // With no URL, the caller gets the error code and the expired-image string at once, and
        // null is returned instead of a Disposable.
        if (TextUtils.isEmpty(imageUrl)) {
            String originImageError = XiaohuiApp.getApp().getString(R.string.user_im_orgin_image_expire);
            if (downloadCompletionCallback != null) {
                downloadCompletionCallback.onComplete(ORIGIN_IMAGE_ERROR_CODE, originImageError, null);
            }
            return null;
        }
        Observable<File> fileObservable = Observable.create(emitter -> {
            // Registers the progress listener under the URL together with imageSize. Progress is
            // forwarded only when the callback is the richer IMDownloadCallback; a plain
            // completion callback receives no progress.
            ProcessInterceptor.addListener(imageUrl, imageSize, progress -> {
                if (downloadCompletionCallback instanceof IMDownloadCallback) {
                    LogUtils.v(TAG, "add progress change listener:" + imageUrl + "\nprogressChanged:" + progress);
                    ((IMDownloadCallback) downloadCompletionCallback).onProgressChange(progress);
                }
            });
            // Disposing the returned subscription removes the listener so it does not stay
            // registered for this URL.
            emitter.setCancellable(() -> ProcessInterceptor.removeListener(imageUrl));
            FutureTarget<File> futureTarget = Glide.with(XiaohuiApp.appContext).asFile().load(imageUrl).submit();
            // Blocks until Glide finishes, which is why the source is subscribed on
            // Schedulers.io().
            File file = futureTarget.get();
            if (file != null && file.exists()) {
                emitter.onNext(file);
            } else {
                emitter.onError(new Exception("图片下载异常~"));
            }
        });
        // Work runs on the IO scheduler, but both handlers run on the main thread, so callbacks
        // may update UI directly.
        return fileObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    LogUtils.v(TAG, "file download success:" + imageUrl + "\nfilePath:" + file.getAbsolutePath());
                    if (downloadCompletionCallback != null) {
                        downloadCompletionCallback.onComplete(ORIGIN_IMAGE_SUCCEED_CODE, "", file);
                    }
                    // The caller's callback runs before the path is saved, so during onComplete
                    // the local path and the database row still hold the old value.
                    if (filePathListener != null) {
                        filePathListener.callback(file.getAbsolutePath());
                    }
                    // Both the success and the error branch unregister the listener, so one URL's
                    // listener does not outlive the request.
                    ProcessInterceptor.removeListener(imageUrl);
                }, error -> {
                    error.printStackTrace();
                    if (downloadCompletionCallback != null) {
                        downloadCompletionCallback.onComplete(ORIGIN_IMAGE_ERROR_CODE, error.getMessage(),
                                null);
                    }
                    ProcessInterceptor.removeListener(imageUrl);
                });
    }

    /**
     * 获取消息额外数据
     */
    public String getOuterExtendData(Long createTime, Map<String, Serializable> baseData) {
        // Delegates to ImageMsgExtendDataParser, which builds the extras string from this content,
        // the send time and the caller's base map.
        return ImageMsgExtendDataParser.getInstance().getMessageExtras(createTime, this, baseData);
    }

    @Override
    @NonNull
    public String getConsulterConversationText(Conversation con) {
        // For received messages, the image label is wrapped in the consulter format string; sent
        // messages show the bare label.
        String text = CommonUtils.getString(R.string.user_im_media_type_image);
        if (con.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, text);
        }
        return text;
    }

    @Override
    @NonNull
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        if (TextUtils.isEmpty(nickName)) {
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_image);
        }
        return nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + XiaohuiApp.getApp().getString(R.string.user_im_media_type_image);
    }

    @Override
    @NonNull
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        return counter + targetUserTrueName + ": " + XiaohuiApp.getApp().getString(R.string.user_im_media_type_image);
    }

    @Override
    @NonNull
    public String getCoupleConversationText(Conversation con) {
        return XiaohuiApp.getApp().getString(R.string.user_im_media_type_image);
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        // Received group messages name the sender through a format string; sent ones show only the
        // image label.
        if (con.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_image_with_nickname, targetUserNickName);
        }
        return XiaohuiApp.getApp().getString(R.string.user_im_media_type_image);
    }

    @Override
    public boolean hasCommonUrl() {
        // Only the original image URL is checked; the thumbnail URL plays no part.
        return StringUtils.isUrl(imageURL);
    }

    @Override
    public String getData() {
        // guessFileName takes the last path segment, so ".../a/b.jpg" gives "b.jpg" as the
        // fileName entry.
        String fileName = URLUtil.guessFileName(imageURL, null, null);
        return JSONConstructor.builder()
                .put("fileUrl", imageURL)
                .put("fileName", fileName)
                .put("fileSource", "0009")
                .build().toString();
    }

    public Disposable downloadOriginImage(IMDownloadCallback downloadCompletionCallback) {
        // Has no local-file check, unlike the thumbnail path, so every call starts a new download
        // of the original image.
        return download(imageURL, downloadCompletionCallback, this::saveImage);
    }

    private void saveImage(String filePath) {
        this.localPath = filePath;
        if (this.chatHistoryId != null && !this.chatHistoryId.equals(0L)) {
            IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
            ChatHistory chatHistory = imChatDataDao.getById(this.chatHistoryId);
            if (chatHistory != null) {
                chatHistory.setLocalImagePath(filePath);
                imChatDataDao.updateChatHistory(chatHistory);
            }
        }
    }

    /**
     * Receives the absolute path of a finished download; the savers passed to download implement
     * it.
     */
    public interface FilePathListener {
        void callback(String filePath);
    }

    @Override
    public String toString() {
        // Leaves out createTime, the title/footer flags and oriPosition.
        return "IMImageContent{" +
                "TAG='" + TAG + '\'' +
                ", imageURL='" + imageURL + '\'' +
                ", thumbnailURL='" + thumbnailURL + '\'' +
                ", localThumbnailPath='" + localThumbnailPath + '\'' +
                ", localPath='" + localPath + '\'' +
                ", sevenRateImgUrl='" + sevenRateImgUrl + '\'' +
                ", imageSize=" + imageSize +
                ", offical=" + offical +
                '}';
    }
}
