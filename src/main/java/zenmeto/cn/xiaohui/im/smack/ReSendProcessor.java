/*
 * Resends chat messages that are still in the sending state, either all of an account's pending
 * messages or one at a time. Each message is first checked against an age limit of 30 seconds by
 * default, measured from its create time. Plain contents go straight to doSendMessage. Image,
 * file, fire-image and video contents are uploaded again only when their stored URLs are empty,
 * and are sent from the upload success callback after the history's extend data has been
 * rewritten. doSendMessage chooses the one-to-one or the group send path from the chat type. Send
 * outcomes reach the caller's message listener; timeouts, missing or busy files, upload errors and
 * left groups reach the BizFailListener instead.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractDownloadableContent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityInfo;
import zenmeto.cn.xiaohui.im.fileprogress.ProcessSubject;
import zenmeto.cn.xiaohui.im.fileprogress.SubjectManager;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance is created eagerly and shared. It keeps no per-message state, so each resend
 * carries its data through parameters and callbacks.
 */
public class ReSendProcessor {
    private static final String TAG = "ReSendProcessor";
    public static int SEND_TIMEOUT = 3;
    /**
     * This is the maximum age in milliseconds a message may reach before a resend is refused. The
     * field is not final, so a changed value applies to later checks. Example: a message created
     * at 100000 with app time 131000 is 31000 old, which is more than 30000, so the fail listener
     * gets -11.
     */
    public static long RESEND_MESSAGE_TIMEOUT = 30 * 1000;
    public static final long MESSAGE_TOTAL_TIMEOUT = 60 * 1000L;
    private final static ReSendProcessor RESENDPROCESSOR = new ReSendProcessor();
    private final FileUploaderService fileUploaderService = FileUploaderService.getInstance();
    private final IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();

    public static ReSendProcessor getInstance() {
        return RESENDPROCESSOR;
    }


    /**
     * Loads every history still marked as sending for the client's account and passes each one to
     * reSendMessage. The resumed flag is used only in the log line. The per-message listener only
     * logs the send outcome; any failure reported through the fail lambda saves and broadcasts
     * that stanza as failed.
     */
    public void reSendGoingMessages(SmackClient smackClient, boolean resumed) {
        LogUtils.v(TAG, "begin to resend messages, resumed:" + resumed);
        List<ChatHistory> sendingChatHistories = imChatDataDao.getSendingChatHistories(smackClient.xmppAccount);
        for (ChatHistory sendingChatHistory : sendingChatHistories) {
            // The parsed message supplies the content type and create time that reSendMessage
            // checks, while the raw history is what actually gets sent.
            AbstractIMMessage imMessage = XMPPMessageParser.transform(sendingChatHistory);
            LogUtils.i(TAG, "begin to resend message:" + imMessage);
            reSendMessage(smackClient, sendingChatHistory, imMessage, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int code, String packetId, int resCode, Message sendMessage) {
                    if (code == 0) {
                        LogUtils.i(TAG, "re-send chat message success:" + sendMessage);
                    } else {
                        LogUtils.e(TAG, "re-send chat message failed again:" + sendMessage);
                    }
                }
            }, (code, msg) -> CommonMessageService.getInstance().saveAndBroadcastFailed(sendingChatHistory.getStanzaId(), smackClient.xmppAccount));
        }
    }

    /**
     * Age is measured with the app's system time service, not the device clock. Upload-backed
     * contents are uploaded again only when their URL fields are empty; otherwise the stored
     * extend data is reused as it is. failListener must be non-null, because the timeout branch
     * calls it without a check.
     */
    public void reSendMessage(SmackClient smackClient, ChatHistory oldChatHistory, AbstractIMMessage imMessage, AbstractNormalXMPPMessageListener normalXMPPMessageListener, BizFailListener failListener) {
        //重新发送时消息内容为老的
        AbstractIMMessageContent messageContent = imMessage.getContent();
        long createTime = imMessage.getCreateTime();
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        // The comparison is strictly greater, so a message exactly RESEND_MESSAGE_TIMEOUT old is
        // still resent.
        if (now - createTime > RESEND_MESSAGE_TIMEOUT) {
            failListener.callback(-11, "resend message timeout and failed");
        } else if (messageContent instanceof AbstractDownloadableContent) {
            //可下载和上传消息需要检查是否上传成功
            if (messageContent instanceof IMImageContent) {
                IMImageContent imageContent = (IMImageContent) messageContent;
                String originUrl = imageContent.optString("original_url");
                String thumbUrl = imageContent.optString("thumb_url");
                //七牛链接不为空时为七牛上传
                String sevenRateImgUrl = imageContent.getSevenRateImgUrl();
                // actionType is only passed through to the uploader: 1 when getSevenRateImgUrl is
                // non-blank, otherwise 0. Fire images pass 2 and plain files pass 0.
                int actionType=0;
                if(StringUtils.isNotBlank(sevenRateImgUrl)){
                    actionType=1;
                }
                // If either URL is empty, the image is uploaded again from its local path through
                // uploadResend.
                if (TextUtils.isEmpty(originUrl) || TextUtils.isEmpty(thumbUrl)) {
                    String localPath = imageContent.getLocalPath();
                    uploadResend(smackClient,oldChatHistory,localPath,true, actionType,null,normalXMPPMessageListener,failListener);
                } else {
                    //对于已经上传过的图片文件重新上传关联上文件信息即可
                    doSendMessage(smackClient, oldChatHistory, normalXMPPMessageListener, failListener);
                }
            } else if (messageContent instanceof SIMFileContent) {
                SIMFileContent fileContent = (SIMFileContent) messageContent;
                String fileUrl = fileContent.optString("file_url");
                if (TextUtils.isEmpty(fileUrl)) {
                    String localPath = fileContent.getLocalPath();
                    uploadResend(smackClient,oldChatHistory,localPath,false, 0,null,normalXMPPMessageListener,failListener);
                } else {
                    doSendMessage(smackClient, oldChatHistory, normalXMPPMessageListener, failListener);
                }
            }else if (messageContent instanceof IMImageFireContent) {
                IMImageFireContent imageContent = (IMImageFireContent) messageContent;
                String originUrl = imageContent.optString("original_url");
                String thumbUrl = imageContent.optString("thumb_url");
                // fireTime only matters on the upload path, where uploadResend writes it into the
                // rebuilt extend data. When both URLs exist, the old extend data is sent
                // unchanged.
                String fireTime=imageContent.getFireTime();
                if (TextUtils.isEmpty(originUrl) || TextUtils.isEmpty(thumbUrl)) {
                    String localPath = imageContent.getLocalPath();
                    uploadResend(smackClient,oldChatHistory,localPath,true,2,fireTime,normalXMPPMessageListener,failListener);
                } else {
                    //对于已经上传过的图片文件重新上传关联上文件信息即可
                    doSendMessage(smackClient, oldChatHistory, normalXMPPMessageListener, failListener);
                }
            }else if(messageContent instanceof IMVideoContent){
                IMVideoContent imageContent = (IMVideoContent) messageContent;
                String videoUrl = imageContent.optString("video_url");
                // Only video_url is checked. When it is empty, the cover photo and the video are
                // uploaded together in one call.
                if (TextUtils.isEmpty(videoUrl)) {
                    String localPath = imageContent.getVideoFilepath();
                    String videoCacheImage=imageContent.getPhotoFilepath();
                    File photo=new File(videoCacheImage);
                    File video=new File(localPath);
                    // Only the video file's existence is checked here; the photo path goes into
                    // the upload map without a check.
                    if(!video.exists()){
                        //视频文件不存在无法重新发送
                        failListener.callback(R.string.user_im_re_send_local_file_not_found, "local file not found");
                        return;
                    }
                    // decodeFile returns null when the photo can't be decoded. In that case the
                    // upload callback falls back to the content's stored width and height.
                    Bitmap bitmap= BitmapFactory.decodeFile(photo.getAbsolutePath());
                    Map<String, File> map = new HashMap<String, File>();
                    map.put("photo",photo);
                    map.put("video",video);
                    // The file uploader receives the message id, not the history's stanza id. The
                    // progress callbacks look up their subject by stanza id.
                    uploadVideoResend(imMessage.getMessageId(),smackClient,oldChatHistory,imageContent,map,bitmap,normalXMPPMessageListener,failListener);
                }else{
                    doSendMessage(smackClient, oldChatHistory, normalXMPPMessageListener, failListener);
                }
            }
            else {
                // Any other downloadable content only logs here; neither listener is called.
                Log.e(TAG, "unknown downloadable type error");
            }
        } else {
            // Non-downloadable content already carries everything it needs in the history, so it
            // is sent directly.
            doSendMessage(smackClient, oldChatHistory, normalXMPPMessageListener, failListener);
        }
    }

    /**
     * @param smackClient
     * @param sendingChatHistory
     * @param imageContent
     * @param map photo and video files
     */
    private void uploadVideoResend(String stanzaId,SmackClient smackClient, ChatHistory sendingChatHistory, IMVideoContent imageContent, Map<String, File> map, Bitmap bitmap, AbstractNormalXMPPMessageListener normalXMPPMessageListener, BizFailListener failListener) {
        // The success callback rebuilds the data object inside the history's extend data and then
        // sends. The failure callback reports the upload failure. The progress callback forwards
        // percentages to the subject registered for the history's stanza id.
        fileUploaderService.uploadFiles(stanzaId,
                false,
                null, map,
                fileInfoMap -> {
                    String beforeExtendData = sendingChatHistory.getExtendData();
                    try {
                        JSONObject jsonObject = new JSONObject(beforeExtendData);
                        JSONObject oldData = jsonObject.optJSONObject("data");
                        // video_time is the only field kept from the old data object; every other
                        // field of data is replaced with the new upload results.
                        long videoDuration = 0L;
                        if (oldData != null) {
                            videoDuration = oldData.optLong("video_time");
                        }
                        JSONObject data = new JSONObject();
                        if (bitmap != null) {
                            data.put("width", bitmap.getWidth());
                            data.put("height", bitmap.getHeight());
                            // The bitmap is recycled right after its size is read, so nothing may
                            // use it afterwards.
                            bitmap.recycle();
                        } else {
                            data.put("width", imageContent.getWidth());
                            data.put("height", imageContent.getHeight());
                        }
                        // The results are read back with the same photo and video keys that were
                        // used to build the upload map.
                        FileInfo fileInfo = fileInfoMap.get("photo");
                        data.put("photo_name", fileInfo.getName());
                        data.put("photo_size", fileInfo.getSize());
                        data.put("photo_url", fileInfo.getUrl());
                        fileInfo = fileInfoMap.get("video");
                        data.put("video_name", fileInfo.getName());
                        data.put("video_size", fileInfo.getSize());
                        data.put("video_url", fileInfo.getUrl());
                        data.put("video_time", videoDuration);
                        jsonObject.put("data", data);
                        //更新自己所持有视频文件信息
                        sendingChatHistory.setLocalImagePath(map.get("photo").getAbsolutePath());
                        sendingChatHistory.setLocalFilePath(map.get("video").getAbsolutePath());
                        String extendData = jsonObject.toString();
                        // The rewritten JSON is handed to the DAO together with the history before
                        // the send.
                        imChatDataDao.updateExtendData(sendingChatHistory,extendData);
                    } catch (JSONException e) {
                        LogUtils.e(TAG, e.getMessage(),e);
                    }
                    // This call sits outside the try. On a JSON error the error is logged, and the
                    // message is still sent with the history's extend data left as it was.
                    doSendMessage(smackClient, sendingChatHistory, normalXMPPMessageListener, failListener);
                }, (code, msg) -> {
                    // Only code 1 shows the message to the user as a toast; the fail listener is
                    // then called.
                    Log.e(TAG, "upload file failed: " + code + " " + msg);
                    if (code == 1) {
                        ToastUtils.showShort(msg);
                    }
                    failListener.callback(R.string.user_im_re_send_file_upload_failed, "upload file failed");
                }
                ,(total, current) -> {
                    ProcessSubject processSubject = SubjectManager.getInstance().getSubject(sendingChatHistory.getStanzaId());
                    if (processSubject != null) {
                        // Multiplying by 100L keeps the product in long arithmetic, and a zero
                        // total posts 0 instead of dividing by zero. For example, current 512 of
                        // total 2048 posts 25.
                        processSubject.postProgresss(total == 0 ? 0 : (int) (current * 100L / total));
                    }
                });
    }


    /**
     * Uploads one image or file again from its local path. On success it rebuilds the whole extend
     * data from the upload result and then sends. A null path and a missing file both fail with
     * the not-found string resource.
     */
    private void uploadResend(SmackClient smackClient, ChatHistory sendingChatHistory, String localPath,boolean isImage,int actionType,String fireTime,AbstractNormalXMPPMessageListener normalXMPPMessageListener, BizFailListener failListener){
        if (localPath != null) {
            File file = new File(localPath);
            if (file.exists()) {
                // Renaming the file onto itself is used as a probe. If the rename fails, the
                // file-in-use string resource is reported and nothing is uploaded.
                if(!file.renameTo(file)){
                    failListener.callback(R.string.user_im_re_send_local_file_in_use, "local file not found");
                    return;
                }
                fileUploaderService.uploadFile(file, isImage,actionType,
                        fileInfo -> {
                            String beforeExtendData=sendingChatHistory.getExtendData();
                            // baseData stays null when the old extend data can't be parsed, and
                            // the new extend data is then built without the anonymity fields.
                            Map<String, Serializable> baseData=null;
                            try {
                                JSONObject jsonObject = new JSONObject(beforeExtendData);
                                baseData =AnonymityInfo.getAnonymityMap(jsonObject);
                            }catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // The new extend data uses the history's original creation time, not
                            // the current time. fireTime is null for every content except fire
                            // images.
                            String extendData = AbstractFileExtendDataParser.getFileMessageExtras(sendingChatHistory.getCreateTime().getTime(), fileInfo,fireTime, baseData);
                            imChatDataDao.updateExtendData(sendingChatHistory,extendData);
                            doSendMessage(smackClient, sendingChatHistory, normalXMPPMessageListener, failListener);
                        }, (code, msg) -> {
                            Log.e(TAG, "upload "+(isImage?"image":"file")+" failed in resend file:" + sendingChatHistory);
                            failListener.callback(R.string.user_im_re_send_file_upload_failed, "upload file failed");
                        }
                        ,(total, current) -> {
                            ProcessSubject processSubject = SubjectManager.getInstance().getSubject(sendingChatHistory.getStanzaId());
                            if (processSubject != null) {
                                processSubject.postProgresss(total == 0 ? 0 : (int) (current * 100L / total));
                            }
                        });
            } else {
                Log.e(TAG, "local "+(isImage?"image":"file")+" not found:" + sendingChatHistory);
                failListener.callback(R.string.user_im_re_send_local_file_not_found, "local file not found");
            }
        } else {
            Log.e(TAG, "local "+(isImage?"image":"file")+" not found:" + sendingChatHistory);
            failListener.callback(R.string.user_im_re_send_local_file_not_found, "local file not found");
        }
    }

    /**
     * The resend reuses the history's stored stanza id, body and extend data. A chat type other
     * than user or group sends nothing and calls neither listener.
     */
    private void doSendMessage(SmackClient smackClient, ChatHistory sendingChatHistory, AbstractNormalXMPPMessageListener normalXMPPMessageListener, BizFailListener failListener) {
        XMPPAccount xmppAccount = smackClient.xmppAccount;
        String targetAtDomain = sendingChatHistory.getTarget();
        if (ChatType.user.equals(sendingChatHistory.getChatType())) {
            LogUtils.v(TAG, "re-send couple chat message :" + sendingChatHistory);
            smackClient.sendCoupleMessage(sendingChatHistory.getStanzaId(), sendingChatHistory.getBody(), sendingChatHistory.getExtendData(),  targetAtDomain, normalXMPPMessageListener);
        } else if (ChatType.group.equals(sendingChatHistory.getChatType())) {
            LogUtils.v(TAG, "re-send group chat message :" + sendingChatHistory);
            //检查是否已经不在该群了，不在直接提示
            if (GroupChatService.getInstance().isQuited(targetAtDomain)) {
                // The fail code here is whatever string id GroupChatService reports for the
                // group's state, not a fixed resource.
                failListener.callback(GroupChatService.getInstance().getStateStrId(targetAtDomain), "you are not in the group again.");
            } else {
                smackClient.sendGroupMessage(sendingChatHistory.getStanzaId(), sendingChatHistory.getBody(), sendingChatHistory.getExtendData(), targetAtDomain, sendingChatHistory.getFromGroupName(), sendingChatHistory.getSubjectId(), normalXMPPMessageListener);
            }
        }
    }
}
