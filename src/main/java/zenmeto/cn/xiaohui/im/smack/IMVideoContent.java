/*
 * Holds the content of a short-video chat message. It keeps a poster image and a video file, each
 * with a name, size, local path and remote URL, plus the pixel size and an optional message id.
 * downloadPhoto and downloadVideo fetch a file into an app folder, record its local path on this
 * object and in the stored chat history row, and then call the listener on the main thread. The
 * text methods build the localized video label used in conversation lists, info lines and
 * notifications. getData serializes the video URL and file name to JSON, and the duration is read
 * from the inherited JSON data.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.cof.util.NoticeBoardVideoCatchUtil;
import zenmeto.cn.xiaohui.im.AbstractDownloadableContent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.DateUtil;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 小视频
 */

public class IMVideoContent extends AbstractDownloadableContent {
    /**
     * Receives this content object after a download succeeds; both download methods post the call
     * through the main looper.
     */
    public interface SuccessListener{
        void call(IMVideoContent content);
    }
    private int width;
    private int height;
    private String photoName;
    private long photoSize;
    private String photoFilepath;
    private String photoUrl;
    private String msgID;

    private String videoName;
    private long videoSize;
    private String videoFilepath;
    private String videoUrl;
    /**
     * Set by the first constructor and by subclasses; the second constructor leaves it null.
     */
    protected Date createDate;//消息创建时间


    /**
     * Makes downloadPhoto retry a failed poster download only once per instance. It is never
     * reset, so once it is set, a later failure on the same object goes straight to the fail
     * listener.
     */
    private boolean retryDownloadPhoto;//下载文件动效是否已经重试一次


    public Date getCreateDate() {
        return createDate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPhotoName() {
        return photoName;
    }

    public long getPhotoSize() {
        return photoSize;
    }

    public String getPhotoFilepath() {
        return photoFilepath;
    }

    public void setPhotoFilepath(String photoFilepath) {
        this.photoFilepath = photoFilepath;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public String getVideoFilepath() {
        return videoFilepath;
    }

    public void setVideoFilepath(String videoFilepath) {
        this.videoFilepath = videoFilepath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Full constructor with the creation time; the JSON data and chat history id go to the parent,
     * which uses them for lookups such as getInt and for chatHistoryId.
     */
    public IMVideoContent(Date createDate,int width, int height, String photoName, long photoSize,
                          String photoFilepath, String photoUrl, String videoName, long videoSize, String videoFilepath, String videoUrl,Long chatHistoryId,
                          JSONObject dataJson) {
        super(dataJson,chatHistoryId);
        this.width = width;
        this.height = height;
        this.photoName = photoName;
        this.photoSize = photoSize;
        this.photoFilepath = photoFilepath;
        this.photoUrl = photoUrl;
        this.videoName = videoName;
        this.videoSize = videoSize;
        this.videoFilepath = videoFilepath;
        this.videoUrl = videoUrl;
        this.createDate = createDate;
    }

    /**
     * Same as the constructor above, but createDate stays null.
     */
    public IMVideoContent(int width, int height, String photoName, long photoSize,
                          String photoFilepath, String photoUrl, String videoName, long videoSize, String videoFilepath, String videoUrl,Long chatHistoryId,
                          JSONObject dataJson) {
        super(dataJson,chatHistoryId);
        this.width = width;
        this.height = height;
        this.photoName = photoName;
        this.photoSize = photoSize;
        this.photoFilepath = photoFilepath;
        this.photoUrl = photoUrl;
        this.videoName = videoName;
        this.videoSize = videoSize;
        this.videoFilepath = videoFilepath;
        this.videoUrl = videoUrl;
    }
    /**
     * Reads the duration in seconds from the "video_time" key of the inherited data; zero or a
     * JSONException gives an empty string.
     */
    public String getVideoTime(){
        try {
            int vt = getInt("video_time");
            if(vt == 0){
                return "";
            }
            // Seconds are scaled to milliseconds before formatting with the mm:ss pattern, so a
            // value of 75 is passed as 75000.
            return DateUtil.getInstance().timestampToDateStr(vt * 1000,"mm:ss");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public String getMsgType() {
        return "video";
    }

    /**
     * Returns without calling either listener when photoUrl is empty. The success handler runs off
     * the main thread (successOnMainThread is false), so the database update runs there and only
     * the listener is posted to the main looper.
     */
    public void downloadPhoto(SuccessListener success, BizFailListener fail){
        if(TextUtils.isEmpty(photoUrl)){
            return;
        }
        final IMVideoContent content = this;
        ChatServerRequest.fileReqBuild().url(photoUrl).to(XiaohuiFolder.IMAGE).successOnMainThread(false)
        .success((rsp)->{
                    content.photoFilepath = rsp.getDownloadedFile().getAbsolutePath();
                    // Prefers the stored row id, treating 0 as absent; otherwise it looks the row
                    // up by message id for the current IM user. If neither finds a row, only the
                    // in-memory path changes.
                    if(content.chatHistoryId != null&&!content.chatHistoryId.equals(0L)) {
                        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
                        ChatHistory chatHistory = imChatDataDao.getById(content.chatHistoryId);
                        if(chatHistory != null){
                            chatHistory.setLocalImagePath(content.photoFilepath);
                            imChatDataDao.updateChatHistory(chatHistory);
                        }
                    }else if(content.msgID != null){
                        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
                        ChatHistory chatHistory = imChatDataDao.getChatHistoryByMessageId(UserService.getInstance().getCurrentImUserName(), content.msgID);
                        if (chatHistory != null) {
                            chatHistory.setLocalImagePath(content.photoFilepath);
                            imChatDataDao.updateChatHistory(chatHistory);
                        }
                    }
                    if(success!=null){
                        new Handler(Looper.getMainLooper()).post(()->{
                            success.call(content);
                        });
                    }
        }).fail((rsp)->{
            // The first failure reissues the whole request with the same listeners; the second
            // failure reports the response code and message.
            if(!content.retryDownloadPhoto) {
                content.retryDownloadPhoto = true;
                this.downloadPhoto(success, fail);
            }else{
                if(fail!=null){
                    fail.callback(rsp.code(),rsp.message());
                }
            }
        }).download();
    }
    /**
     * Works like downloadPhoto, with three differences: it saves into the video folder, it does
     * not retry on failure, and it updates the history row only by row id.
     */
    public void downloadVideo(SuccessListener success, BizFailListener fail){
        if(TextUtils.isEmpty(videoUrl)){
            return;
        }
        final IMVideoContent content = this;
        ChatServerRequest.fileReqBuild().url(videoUrl).to(XiaohuiFolder.VIDEO).filterSameRequest(true)
                .successOnMainThread(false)
                .success((rsp)->{
                    content.videoFilepath = rsp.getDownloadedFile().getAbsolutePath();
                    // Records the downloaded file against its URL through
                    // NoticeBoardVideoCatchUtil before the chat row is touched.
                    NoticeBoardVideoCatchUtil.saveCatchSuccessFile(content.videoUrl,content.videoFilepath);
                    if(content.chatHistoryId != null&&!content.chatHistoryId.equals(0L)){
                        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
                        ChatHistory chatHistory = imChatDataDao.getById(content.chatHistoryId);
                        if(chatHistory != null){
                            chatHistory.setLocalFilePath(content.videoFilepath);
                            imChatDataDao.updateChatHistory(chatHistory);
                        }
                    }
                    if(success!=null){
                        new Handler(Looper.getMainLooper()).post(()->{
                            success.call(content);
                        });
                    }
                })
                .fail(rsp->{
                    if(fail != null){
                        fail.callback(rsp.code(),rsp.message());
                    }
                })
                .download();
    }
    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        // For received conversations the video label is wrapped in the consulter template; for
        // sent ones the bare label is returned.
        String base = XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);
        if(con.isReceive()){
           return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content,base);
        }
        return base;
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        // An empty nickname gives the bare label; otherwise the result is the nickname, the "says"
        // string and the label, joined without separators.
        if(TextUtils.isEmpty(nickName)){
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);
        }
        return nickName+XiaohuiApp.getApp().getString(R.string.user_im_says)+XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);
    }

    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName,AbstractIMMessage imMessage) {
        // The counter text is joined directly in front of the name, with no separator added.
        return counter+targetUserTrueName+": "+XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        return XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        // Received group messages name the sender through a format string; sent ones show only the
        // label.
        if(con.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_video_with_nickname,targetUserNickName);
        }
        return XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);
    }

    @Override
    public boolean hasCommonUrl() {
        // True only when videoUrl passes StringUtils.isUrl; the poster URL is not considered.
        return StringUtils.isUrl(videoUrl);
    }

    @Override
    public String getData() {
        // When videoName is blank, the name is guessed from the URL by URLUtil.guessFileName, so a
        // URL ending in /clip.mp4 gives clip.mp4. fileSource is a fixed constant.
        String videoName0;
        if(StringUtils.isNotBlank(videoName)){
            videoName0 = videoName;
        }else{
           videoName0 = URLUtil.guessFileName(videoUrl,null,null);
        }
        return JSONConstructor.builder()
                .put("fileUrl", videoUrl)
                .put("fileName", videoName0)
                .put("fileSource","0009")
                .build().toString();
    }

    /**
     * Delegates to VideoMsgExtendDataParser, passing the caller's creation time and this content.
     */
    public String getOuterExtendData(Long createTime) {
        return VideoMsgExtendDataParser.getInstance().getMessageExtras(createTime,this);
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    /**
     * Includes every media field and msgID, but not createDate or the retry flag.
     */
    @Override
    public String toString() {
        return "IMVideoContent{" +
                "width=" + width +
                ", height=" + height +
                ", photoName='" + photoName + '\'' +
                ", photoSize=" + photoSize +
                ", photoFilepath='" + photoFilepath + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", msgID='" + msgID + '\'' +
                ", videoName='" + videoName + '\'' +
                ", videoSize=" + videoSize +
                ", videoFilepath='" + videoFilepath + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }
}
