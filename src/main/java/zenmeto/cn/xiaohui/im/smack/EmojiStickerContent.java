/*
 * Represents a sticker chat message whose display name and download URL live under the data object
 * of its extend JSON. The text methods show sticker_name, falling back to the localized sticker
 * label when it is empty, and add a sender name only for received messages. downloadImage reports
 * the cached file when it still exists. Otherwise download fetches sticker_url, stores the new
 * path on this object and in the matching chat history row, then reports the file on the main
 * thread.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMComplexChatletSticker;
import zenmeto.cn.xiaohui.im.IMDownloadCompletionCallback;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class EmojiStickerContent extends AbstractIMMessageContent {

	/**
	 * 原图过期错误码
	 */
	public static final int ORIGIN_IMAGE_EXPIRE_ERROR_CODE = -888;

	private String TAG = "EmojiStickerContent";

	private String content;
	private String localImagePath;
	/**
	 * Row id of the stored chat history; when it is null or 0, no row is updated after a download.
	 */
	private Long chatHistoryId;

	public EmojiStickerContent(String localImagePath, Long chatHistoryId, String content, JSONObject extendJson) {
		super(extendJson);
		this.content = content;
		this.localImagePath = localImagePath;
		this.chatHistoryId=chatHistoryId;
	}

	public void setChatHistoryId(Long chatHistoryId){
		this.chatHistoryId=chatHistoryId;
	}

	@Override
	public String getMsgType() {
		return "sticker";
	}

	@Override
	@NonNull
	public String getConsulterConversationText(Conversation con){
		String description = getDescription();
		description=!TextUtils.isEmpty(description)?description:CommonUtils.getString(R.string.user_im_media_type_sticker);
		// Received messages are wrapped in the consulter format string with the description as its
		// argument; sent ones show the bare description.
		if (con.isReceive()){
			return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, description);
		} else {
			return description;
		}
	}

	@NonNull
	@Override
	public String getInfoText(String senderName, ChatHistory chatHistory) {

		String description = getDescription();

		String str = !TextUtils.isEmpty(description) ? description : XiaohuiApp.getApp().getString(R.string.user_im_media_type_sticker);

		if (TextUtils.isEmpty(senderName)) {
			return str;
		}

		// E.g. sender "Amy" and sticker name "Hug" give "Amy", then the localized "says" text,
		// then "Hug".
		return senderName + XiaohuiApp.getApp().getString(R.string.user_im_says) + str;
	}

	@NonNull
	@Override
	public String getNotificationContent(String subTitle, String senderName, AbstractIMMessage imMessage) {
		String msgText = getDescription();
		msgText = !TextUtils.isEmpty(msgText) ? msgText : XiaohuiApp.getApp().getString(R.string.user_im_media_type_sticker);

		// Joins subTitle, sender name, ": " and the description with no extra spacing, so any
		// separator after subTitle must already be part of it.
		return subTitle + senderName + ": " + msgText;
	}

	@NonNull
	@Override
	public String getCoupleConversationText(Conversation con) {
		String description = getDescription();
		description=!TextUtils.isEmpty(description)?description:CommonUtils.getString(R.string.user_im_media_type_sticker);
		if (con.isReceive()){
			if (TextUtils.isEmpty(con.getTargetNickName())){
				return description;
			}
			return con.getTargetNickName()+": "+description;
		}else {
			return description;
		}
	}

	@NonNull
	@Override
	public String getGroupConversationText(Conversation con,String targetUserNickName){
		String description = getDescription();
		description=!TextUtils.isEmpty(description)?description:XiaohuiApp.getApp().getString(R.string.user_im_media_type_sticker);
		if (con.isReceive()){
			if (TextUtils.isEmpty(targetUserNickName)){
				return description;
			}
			return targetUserNickName+": "+description;
		}else {
			return description;
		}
	}

	/**
	 * optString returns "" when sticker_name is absent, which is what triggers the label fallback
	 * in the text methods.
	 */
	private String getDescription() {
		JSONObject dataJson = optJSONObject("data");
		return dataJson.optString("sticker_name");
	}

	private String getStickerUrl() {
		JSONObject dataJson = optJSONObject("data");
		return dataJson.optString("sticker_url");
	}

	public String getContent() {
		return content;
	}

	public String getLocalImagePath() {
		return localImagePath;
	}

	/**
	 * When the cached file exists, this completes synchronously on the calling thread with code 0
	 * and an empty message. The callback may be null.
	 */
	public void downloadImage(@Nullable IMDownloadCompletionCallback downloadCompletionCallback) {

		if (!TextUtils.isEmpty(localImagePath) && new File(localImagePath).exists()) {

			if (downloadCompletionCallback != null) {
				downloadCompletionCallback.onComplete(0, "", new File(localImagePath));
			}

			return;
		}

		// Holds this instance so the lambda below writes the downloaded path back to this object's
		// fields.
		EmojiStickerContent content = EmojiStickerContent.this;
		download(getStickerUrl(), downloadCompletionCallback, filePath -> {

			content.localImagePath = filePath;

			// Persisting the path lets a reloaded history row point at the downloaded file;
			// without a valid id only the in-memory path changes.
			if(content.chatHistoryId!=null && !content.chatHistoryId.equals(0L)){
				IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
				ChatHistory chatHistory = imChatDataDao.getById(content.chatHistoryId);

				if (chatHistory != null) {
					chatHistory.setLocalImagePath(content.localImagePath);
					imChatDataDao.updateChatHistory(chatHistory);
				}
			}

		});
	}

	private void download(String imageUrl, @Nullable IMDownloadCompletionCallback downloadCompletionCallback, IMComplexChatletSticker.FilePathListener filePathListener) {
		LogUtils.v(TAG, "imageUrl:" + imageUrl);
		// A missing URL is treated as an expired original: the callback gets -888 and a localized
		// message with no file.
		if (TextUtils.isEmpty(imageUrl)) {
			String errorMessage = XiaohuiApp.getApp().getString(R.string.user_im_orgin_image_expire);
			if (downloadCompletionCallback != null) {
				downloadCompletionCallback.onComplete(ORIGIN_IMAGE_EXPIRE_ERROR_CODE, errorMessage, null);
			}
			return;
		}
		// The success handler is not requested on the main thread, so the path listener and
		// database update run where it runs; only the completion callback is posted to the main
		// looper.
		ChatServerRequest.fileReqBuild().url(imageUrl).to(XiaohuiFolder.IMAGE).successOnMainThread(false).success(response -> {

			File dir = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null);
			File avatarDir = new File(dir, "image");
			if (!avatarDir.exists() || !avatarDir.isDirectory()) {
				boolean isOk = avatarDir.mkdirs();
				Log.d("UserInfo", "make avatar dir: " + isOk);
			}

			if (response.code() == 0) {

				File file = response.getDownloadedFile();

				// The listener stores the path before the completion callback is posted, so a
				// callback reading getLocalImagePath already sees the new file.
				filePathListener.callback(file.getAbsolutePath());

				if (downloadCompletionCallback != null) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(() -> downloadCompletionCallback.onComplete(0, "", file));
				}
			}
		}).fail(response -> {
			if (downloadCompletionCallback != null) {
				downloadCompletionCallback.onComplete(response.code(), response.message(), null);
			}
		}).download();
	}
}
