/*
 * Holds a sticker chatlet's local image path and chat-history row id, and builds list, info and
 * notification summaries from the JSON field display.content.description, falling back to a
 * generic sticker label when it is empty. downloadImage reuses the local file if it still exists.
 * Otherwise download fetches display.content.stickerUrl through ChatServerRequest, and a
 * FilePathListener stores the new path in localImageFile and in the matching ChatHistory row
 * before the caller's callback runs on the main thread. getOuterExtendData builds the outgoing
 * extend JSON from the chatlet extras plus the text and display objects.
 */
package zenmeto.cn.xiaohui.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONException;
import org.json.JSONObject;

public class IMComplexChatletSticker extends AbstractIMChatletContent implements Serializable{
    private String localImageFile;
    private Long chatHistoryId;
    private String TAG = "IMComplexChatletSticker";
    /**
     * Reported to the download callback, with a localized expiry message and a null file, when the
     * sticker has no URL to fetch.
     */
    public static final int ORIGIN_IMAGE_EXPIRE_ERROR_CODE=-888;
    public IMComplexChatletSticker(String localImageFile,Long chatHistoryId, String text, JSONObject jsonData, Map<String, Serializable> reqExtras, String chatletId, String chatletName) {
        super(text, jsonData, reqExtras, chatletId, chatletName);
        this.localImageFile=localImageFile;
        this.chatHistoryId = chatHistoryId;
    }

    public void downloadImage(@Nullable IMDownloadCompletionCallback downloadCompletionCallback){
        try {
            // A download happens only when no path is recorded yet or the recorded file has been
            // deleted; otherwise the cached file is reported at once.
            if(TextUtils.isEmpty(localImageFile)||!new File(localImageFile).exists()){
                download(getStickerUrl(),downloadCompletionCallback,(filePath)->{
                    localImageFile = filePath;
                    // A null or 0 id means there is no stored row to update, so only the in-memory
                    // path changes. The field is read when the listener runs, so an id set later
                    // through setChatHistoryId still counts.
                    if(chatHistoryId==null||chatHistoryId.equals(0L)){
                        return;
                    }
                    IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
                    ChatHistory chatHistory = imChatDataDao.getById(chatHistoryId);
                    if(chatHistory!=null){
                        chatHistory.setLocalImagePath(localImageFile);
                        imChatDataDao.updateChatHistory(chatHistory);
                    }
                });
                // Returns here so the cached-file branch below does not also fire; the callback
                // comes later from download.
                return;
            }
            if(downloadCompletionCallback!=null){
                downloadCompletionCallback.onComplete(0,"",new File(localImageFile));
            }
        }catch (Exception e){
            // Any exception is only logged, and the callback is not called in that case.
            e.printStackTrace();
            Log.e(TAG,e.getMessage(),e);
        }
    }

    private void download(String imageUrl,@Nullable IMDownloadCompletionCallback downloadCompletionCallback,FilePathListener filePathListener){
        LogUtils.v(TAG,"imageUrl:"+imageUrl);
        // getStickerUrl yields null when display or content is missing and "" when stickerUrl is
        // absent, so both cases land here as an expired image.
        if(TextUtils.isEmpty(imageUrl)){
            String orginImageError = XiaohuiApp.getApp().getString(R.string.user_im_orgin_image_expire);
            if(downloadCompletionCallback!=null){
                downloadCompletionCallback.onComplete(ORIGIN_IMAGE_EXPIRE_ERROR_CODE,orginImageError,null);
            }
            return;
        }

        ChatServerRequest.fileReqBuild().url(imageUrl)
                .to(XiaohuiFolder.IMAGE)
                .successOnMainThread(false)
                .success((IResponse) -> {
                    File dir = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null);
                    File avatarDir = new File(dir, "image");
                    // Creates the "image" folder under the app's external files directory if it is
                    // missing; the mkdirs result is only logged.
                    if (!avatarDir.exists() || !avatarDir.isDirectory()) {
                        boolean isOk = avatarDir.mkdirs();
                        Log.d("UserInfo", "make avatar dir: " + isOk);
                    }
                    // Only code 0 counts as success; any other code reaching this handler produces
                    // no callback at all.
                    if (IResponse.code() == 0) {
                        File file = IResponse.getDownloadedFile();
                        // The listener runs first, so localImageFile and the database row already
                        // point at the new file when the caller is told.
                        filePathListener.callback(file.getAbsolutePath());
                        if (downloadCompletionCallback != null) {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(() -> downloadCompletionCallback.onComplete(0, "", file));
                        }
                    }
                })
                .fail(IResponse->{
                    if (downloadCompletionCallback != null) {
                        // Unlike the success path, failures are passed to the callback directly
                        // rather than posted through a main-thread Handler.
                        downloadCompletionCallback.onComplete(IResponse.code(), IResponse.message(),null);
                    }
                })
                .download();
    }

    public String getMsgType() {
        return "Chatlet_sticker";
    }


    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        String text = getDescription();
        if(TextUtils.isEmpty(text)){
            text = CommonUtils.getString(R.string.user_im_media_type_sticker);
        }
        // Received stickers are wrapped in the consulter format string; sent ones show the bare
        // description.
        if(con.isReceive())
        return XiaohuiApp.getApp().getString(
                R.string.user_im_consulter_conversation_content,
                text);
        else return text;
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        String text = getDescription();
        if(TextUtils.isEmpty(text)){
            text = XiaohuiApp.getApp().getString(R.string.user_im_media_type_sticker);
        }
        if(TextUtils.isEmpty(nickName)){
            return text;
        }

        // For example, nickname "Ann" gives "Ann" + the localized "says" string + the description.
        return nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + text;
    }

    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        String txt = getDescription();
        if(TextUtils.isEmpty(txt)){
            txt = XiaohuiApp.getApp().getString(R.string.user_im_media_type_sticker);
        }
        // For example, counter "[2]", name "Li" and description "Hi" give "[2]Li: Hi".
        return counter + targetUserTrueName + ": " + txt;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        String description = getDescription();
        if(TextUtils.isEmpty(description)){
            description = CommonUtils.getString(R.string.user_im_media_type_sticker);
        }
        // Only received messages with a known target nickname get the "nickname: " prefix.
        if (con.isReceive() ) {
            if(TextUtils.isEmpty(con.getTargetNickName())){
                return description;
            }
            //单聊
            return con.getTargetNickName() + ": " + description;
        }
        return description;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        String description = getDescription();
        if(TextUtils.isEmpty(description)){
            description = XiaohuiApp.getApp().getString(R.string.user_im_media_type_sticker);
        }
        // Uses the nickname passed in, not the conversation's own target nickname.
        if (con.isReceive()) {
            if(TextUtils.isEmpty(targetUserNickName)){
                return description;
            }
            return targetUserNickName + ": " + description;
        }
        return description;
    }

    public String getOuterExtendData(long createTime) {
        Map<String, Serializable> reqExtras = getReqExtras();
        JSONObject complexChatLetExtras = ChatLetExtendDataParser.getInstance().getComplexChatLetExtras(createTime, getChatletId(), getChatletName(), reqExtras);
        try {
            JSONObject displayJson = new JSONObject();
            displayJson.put("text",optJSONObject("text"));
            displayJson.put("display",optJSONObject("display"));
            // JSONObject.put with a null value removes the key, so a missing text or display
            // object is simply left out of response-data.
            complexChatLetExtras.put("response-data",displayJson);
        } catch (JSONException e) {
            // On a JSON error the base extras are still returned, without response-data.
            e.printStackTrace();
        }
        return complexChatLetExtras.toString();
    }


    /**
     * Returns null when display or content is missing, and "" when content has no description;
     * callers treat both as empty.
     */
    @Nullable
    public String getDescription(){
        JSONObject displayJson = optJSONObject("display");
        String description = null;
        if(displayJson!=null){
            JSONObject content = displayJson.optJSONObject("content");
            if(content!=null){
                description = content.optString("description");
            }
        }
        return description;
    }

    /**
     * Lets the download listener find the ChatHistory row whose local image path it should update.
     */
    public void setChatHistoryId(Long chatHistoryId) {
        this.chatHistoryId = chatHistoryId;
    }

    @Nullable
    private String getStickerUrl(){
        JSONObject jsonObject = optJSONObject("display");
        if(jsonObject!=null){
            try{
                JSONObject content = jsonObject.optJSONObject("content");
                if(content!=null){
                    return content.optString("stickerUrl");
                }
            }catch (Exception e){
                Log.e(TAG,e.getMessage(),e);
            }
        }
        return null;
    }


    /**
     * Receives the absolute path of a freshly downloaded file before the completion callback is
     * invoked.
     */
    public interface FilePathListener {
        void callback(String path);
    }

    /**
     * May be null or point at a deleted file until downloadImage has run.
     */
    public String getLocalImageFile() {
        return localImageFile;
    }
}
