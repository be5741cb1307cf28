/*
 * Holds a cross-chat file message: the file's id, name, type and size, the creation time of its
 * chat history row and, once downloaded, a local path. isOverDue counts from that creation time,
 * and updateIntoDb writes the downloaded path into the matching chat history row. The text methods
 * build the same file label for conversation lists, info lines and notifications. getData
 * serialises id, name and size as JSON, and getOuterExtendData hands this object to the file
 * extend-data parser.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.smack.FileMsgExtendDataParser;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class AcrossFileContent extends AbstractDownloadableContent implements Serializable {
  private static String TAG = AcrossFileContent.class.getSimpleName();
  private long fileId = -1;
  private String fileName;
  private String fileType;
  private String localPath;
  private long fileSize;
  private boolean isOverDue;
  /**
   * 7 × 24 × 3600 × 1000 = 604,800,000 ms, which is seven days.
   */
  private static final long MAX_OVERDUE_TIME = 7 * 24 * 3600L * 1000;
  private long msgCreateTime;

  /**
   * localPath starts null; only setLocalPath or updateIntoDb fill it.
   */
  public AcrossFileContent(long fileId, String fileName, String fileType, long fileSize, long chatHistoryCreateTime, Long chatHistoryId, JSONObject extData) {
    super(extData, chatHistoryId);
    this.fileId = fileId;
    this.fileName = fileName;
    this.fileType = fileType;
    this.fileSize = fileSize;
    this.msgCreateTime = chatHistoryCreateTime;
  }

  @Override
  public String getMsgType() {
    return "crossFile";
  }

  public long getFileId() {
    return fileId;
  }

  public String getFileName() {
    return fileName;
  }

  public String getFileType() {
    return fileType;
  }

  public Long getFileSize() {
    return fileSize;
  }

  public String getLocalPath() {
    return localPath;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public boolean isOverDue() {
    // Uses the app's system time service rather than the device clock. For a file created at time
    // T, this becomes true at exactly T plus seven days.
    return SystemTimeService.getInstance().getAppccSystemTime() - msgCreateTime >= MAX_OVERDUE_TIME;
  }

  /**
   * @param uri :下载文件保存位置
   * @description: 下载成功时更新数据库
   */
  public void updateIntoDb(String uri) {
    // Only a saved history row (id non-null and not 0) is updated; otherwise localPath stays as it
    // was. If the dao has no such row, the path is still kept in memory.
    if (chatHistoryId != null && !chatHistoryId.equals(0L)) {
      localPath = uri;
      IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
      ChatHistory chatHistory = imChatDataDao.getById(chatHistoryId);
      if (chatHistory != null) {
        chatHistory.setLocalFilePath(uri);
        imChatDataDao.updateChatHistory(chatHistory);
      }
    }

  }

  @Override
  @NonNull
  public String getConsulterConversationText(Conversation con) {
    String fileString = XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
    // Received messages wrap the file label in the consulter format string; sent ones show the
    // bare label.
    if (IMMessageDirect.receive.equals(con.getDirect())) {
      return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, fileString);
    } else {
      return fileString;
    }
  }

  @Override
  @NonNull
  public String getInfoText(String nickName, ChatHistory latestChatHistory) {
    // A null or empty nickname gives just the label; otherwise the nickname, the "says" string and
    // the label are joined.
    if (TextUtils.isEmpty(nickName)) {
      return XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
    } else {
      return nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) +
              XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
    }
  }

  @Override
  @NonNull
  public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
    // Joins counter, target name, ": " and the file label, with no other separators added.
    return counter + targetUserTrueName + ": " +
            XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
  }

  @Override
  @NonNull
  public String getCoupleConversationText(Conversation con) {
    return XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);

  }

  @Override
  @NonNull
  public String getGroupConversationText(Conversation con, String targetUserNickName) {
    String fileString = XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
    // Received group messages name the sender through a format string; sent ones show the bare
    // label.
    if (con.isReceive()) {
      return XiaohuiApp.getApp().getString(R.string.user_im_media_type_file_with_nickname, targetUserNickName);
    } else {
      return fileString;
    }
  }

  @Override
  public boolean hasCommonUrl() {
    return false;
  }

  @Override
  public String getData() {
    // File type and local path are left out of this JSON.
    return JSONConstructor.builder()
            .put("fileId", fileId)
            .put("fileName", fileName)
            .put("fileSize", fileSize)
            .build()
            .toString();
  }

  public String getOuterExtendData(Long createTime, Map<String, Serializable> baseData) {
    return FileMsgExtendDataParser.getInstance().getMessageExtras(createTime, this, baseData);
  }
}
