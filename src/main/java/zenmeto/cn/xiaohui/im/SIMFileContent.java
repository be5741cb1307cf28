/*
 * Holds a file message: remote URL, file name, local path, size and an official-cloud flag, on top
 * of the extData and chat-history id passed to AbstractDownloadableContent. getData turns it into
 * the JSON body sent with the message. The get...Text methods give the file label for conversation
 * lists, notifications and previews. updateIntoDb writes a downloaded file's path into both this
 * object and its ChatHistory row.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.smack.FileMsgExtendDataParser;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

/**
 * 文件消息内容
 */
public class SIMFileContent extends AbstractDownloadableContent implements java.io.Serializable{
    private static String TAG= SIMFileContent.class.getSimpleName();
    /**
     * 本地文件路径
     */
    private String localPath;
    /**
     * 文件名
     */
    private String fileName;
    /**
     * 文件地址
     */
    private String fileUrl;
    /**
     * 文件大小
     */
    private Long size;
    private boolean offical = false;
    private String tailNum;

    /**
     * fromOfficalCloud is unboxed into a boolean, so passing null throws NullPointerException.
     */
    public SIMFileContent(String fileName, String localPath, Long size, String fileUrl, Long chatHistoryId, Boolean fromOfficalCloud, JSONObject extData) {
       super(extData,chatHistoryId);
        this.localPath = localPath;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.size = size;
        this.offical = fromOfficalCloud;
    }


    @Override
    public String getMsgType() {
        return "file";
    }

    /**
     * 获取本地文件路径
     *
     * @return 本地文件路径
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * 获取文件名
     *
     * @return 文件名
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 获取文件地址
     *
     * @return 文件地址
     */
    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * 获取文件大小
     *
     * @return 文件大小
     */
    public Long getSize() {
        return size;
    }

    public boolean isFromOfficalCloud() {
        return offical;
    }

    public String getTailNum() {
        return tailNum;
    }

    public void setTailNum(String tailNum) {
        this.tailNum = tailNum;
    }

    /**
     * Does nothing unless chatHistoryId is set and non-zero. Then localPath changes in memory
     * first, and the row from IMChatDataDao gets the same path only if getById finds it. For
     * example, id 0 leaves both untouched, while id 42 with no stored row updates just this
     * object.
     */
    public void updateIntoDb(String localDownloadPath){
        if (chatHistoryId!=null && !chatHistoryId.equals(0L)) {
            this.localPath = localDownloadPath;
            IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
            ChatHistory chatHistory = imChatDataDao.getById(chatHistoryId);

            if (chatHistory != null) {
                chatHistory.setLocalFilePath(localDownloadPath);

                imChatDataDao.updateChatHistory(chatHistory);
            }
        }
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        String text= XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
        // Received messages wrap the file label in the consulter template; sent ones show the bare
        // label.
        if(IMMessageDirect.receive.equals(con.getDirect())){
            return   XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content,text);
        }else{
            return text;
        }
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        if(TextUtils.isEmpty(nickName)){
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
        }else{
            // With a nickname the text is the nickname, then the says string, then the file label,
            // joined with no spaces added here.
            return nickName+ XiaohuiApp.getApp().getString(R.string.user_im_says)+XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
        }

    }

    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        // counter and the true name are joined directly, then a colon and a space come before the
        // file label.
        return counter+targetUserTrueName+": "+XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        return XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con,String targetUserNickName) {
        // Received group messages use the template that includes the sender's nickname; own
        // messages show the bare label.
        if(con.isReceive()){
            return  XiaohuiApp.getApp().getString(R.string.user_im_media_type_file_with_nickname,targetUserNickName);
        }else{
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
        }
    }

    @Override
    public boolean hasCommonUrl() {
        return StringUtils.isUrl(fileUrl);
    }

    @Override
    public String getData() {
        // A blank file name falls back to a name guessed from the URL, so a URL whose path ends in
        // report.pdf yields report.pdf. The fallback goes only into the JSON; the fileName field
        // keeps its blank value.
        String resultFileName  = StringUtils.isNotBlank(fileName) ? fileName : URLUtil.guessFileName(fileUrl, null,null);

        // 创建新的JSONObject对象
        return JSONConstructor.builder()
                .put("fileUrl", fileUrl)
                .put("fileName", resultFileName) //这里需要使用resultFileName。
                .put("fileSource","0009")
                .build().toString();

    }

    public String getOuterExtendData(Long createTime, Map<String, Serializable> baseData) {
        return FileMsgExtendDataParser.getInstance().getMessageExtras(createTime,this,baseData);
    }
}
