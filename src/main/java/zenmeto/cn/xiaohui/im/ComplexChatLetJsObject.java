/*
 * Bridges a chatlet web page to native features through methods exposed to JavaScript. Form events
 * become chatlet notice requests sent through the chat activity's message service. Audio is
 * recorded in segments, merged and wrapped as WAV, and local or downloaded audio is played. Files
 * are uploaded or downloaded, and user, group or pay settings are handed back. Replies reach the
 * page through the JsCallListener set by setListener, which must be set before any bridge method
 * replies. Recording state (start time, summed duration, status, segment list, current path and
 * cached stop reply) is shared across media calls on one instance, so calls are expected in start,
 * pause or resume, then stop order.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractWebJsObjectPresenter;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebJsObjectInjector;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.dev.shortvideo.util.EndListener;
import zenmeto.cn.xiaohui.dev.shortvideo.util.ListenerUitl;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityInfo;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatLetWebViewActivity;
import zenmeto.cn.xiaohui.im.chatlet.IComplexChatLetHost;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.AbstractComplexChatletDisplayListener;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.ComplexChatLetHostDisplayListener;
import zenmeto.cn.xiaohui.im.smack.FileInfo;
import zenmeto.cn.xiaohui.im.smack.FileUploaderService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.AccessDescriptor;
import zenmeto.cn.xiaohui.model.ContentCallbackBean;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.MediaManager;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.wallet.NdbPayDialog;
import zenmeto.cn.xiaohui.wallet.bean.NdbPayParam;
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Extends the common injector: its presenter field supplies the current activity used for dialogs,
 * type checks and the message service, and its getNativeData(String) handles keys not matched
 * here.
 */
public class ComplexChatLetJsObject extends CommonWebJsObjectInjector {

    /**
     * Internal status values kept in recordStatus. STOP also marks that recordCallbackJson holds
     * the finished reply, so a repeated stop can resend it.
     */
    private static final int RECORD_STATUS_START = 1;
    private static final int RECORD_STATUS_PAUSE = 2;
    private static final int RECORD_STATUS_RESUME = 3;
    private static final int RECORD_STATUS_STOP = 4;

    /**
     * Codes read from the "mode" field of the media() JSON; each selects one case of the switch
     * there, and 7 is the play-resume code.
     */
    public static final int MODE_RECORD_START = 1;
    public static final int MODE_RECORD_PAUSE = 2;
    public static final int MODE_RECORD_RESUME = 3;
    public static final int MODE_RECORD_STOP = 4;
    public static final int MODE_PLAY_START = 5;
    public static final int MODE_PLAY_PAUSE = 6;
    public static final int ODE_PLAY_RESUME = 7;
    public static final int MODE_PLAY_STOP = 8;
    public static final int MODE_PLAY_LOCATE = 9;
    public static final int MODE_TRANSLATE = 10;
    public static final int MODE_PLAY_URL_START = 11;

    /**
     * Values of the "type" field accepted by upload(); translate() sends type 2 itself for each
     * finished segment.
     */
    public static final int TYPE_UPLOAD_MSG_AUDIO = 1;
    public static final int TYPE_UPLOAD_MEETING_AUDIO_PART = 2;//上传会议音频碎片（过程中）
    public static final int TYPE_UPLOAD_MEETING_AUDIO_WHOLE = 3;//上传会议音频（结束）
    /**
     * Used as the method name when a captured short video is uploaded, because that path gets no
     * method name from the page.
     */
    private static final String JS_CALLBACK_NAME = "Chatletx.callbackFromNative";
    /**
     * Keys the access descriptor lookup and is sent as "chatlet-id" in every request map built
     * here.
     */
    private final String chatLetId;
    /**
     * May be null; close() and the message id lookup check it before use.
     */
    private final IComplexChatLetHost chatLetHost;
    protected static final String TAG = "ComplexChatletJsObject";
    /**
     * Receives almost every reply; callback() and the media paths call it without a null check, so
     * it must be set before they run.
     */
    public JsCallListener listener;//js类回调接口

    /**
     * Shared recorder: start(path) begins writing one segment file and stop() ends the current
     * segment.
     */
    private Recorder recorder = Recorder.getInstance();//录音管理器
    /**
     * Stays 0 until the first start; recorderPause only adds elapsed time once this is at least 1.
     */
    private long recordStartTime;//开始录音时间
    private long recordDurationTmp;//录音时长缓存 （因为一次录制过程中，可能会有多次暂停/继续）
    private int recordStatus;//开始录音状态管理
    private String audioFilePath;//生成音频文件路径
    /**
     * Recreated on each record start; translate() indexes into it, so a record start must come
     * first.
     */
    private List<String> audioFilepathList;//因为录音会分段，每次start会生成一个音频文件，这个列表把所有文件都保存起来，在录音结束的时候使用audioMerge()合并
    private boolean isRecordInit; //录音是否经过初始化
    /**
     * Built at the end of recorderStop and resent unchanged when stop is called again.
     */
    private JSONObject recordCallbackJson;//录音回调缓存
    /**
     * Only used to launch short video capture, so setContext must be called before exec can
     * capture.
     */
    private Context context;//JS上下文

    /**
     * The presenter goes to the base injector; its getContext() later gives the top activity for
     * every activity-dependent call.
     */
    public ComplexChatLetJsObject(String chatLetId, IComplexChatLetHost chatLetHost, AbstractWebJsObjectPresenter activity) {
        super(activity);
        this.chatLetId = chatLetId;
        this.chatLetHost = chatLetHost;
    }

    public void setListener(JsCallListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Handles a form event from the page. Non-blank formData must parse as JSON and gets the
     * current user token added, otherwise code 104 is returned. The "packPocket" event needs a
     * network connection and a successful pay dialog before sending, while every other label goes
     * straight to realSendMessageCallback.
     */
    @JavascriptInterface
    @Keep
    public void fireEvent(final String eventLabel, String formData, final String jsMethodName) {
        LogUtils.i(TAG, "eventLabel: " + eventLabel + " formData:" + formData + " thread:" + Thread.currentThread());
        JSONObject jsonObject = null;
        // Blank formData leaves jsonObject null; for labels other than packPocket it is still
        // sent, as a null payload.
        if (StringUtils.isNotBlank(formData)) {
            try {
                jsonObject = new JSONObject(formData);
                jsonObject.put("token", UserService.getInstance().getCurrentUserToken());
            } catch (JSONException e) {
                LogUtils.e(TAG, e.getMessage(), e);
                String msg = XiaohuiApp.getApp().getString(R.string.user_im_chatlet_form_format_invalid);
                callback(jsMethodName, 104, msg, null);
                return;
            }
        }
        // For packPocket, no network, missing form data or unparsable amounts all return without
        // replying to the page.
        if (StringUtils.isNotBlank(eventLabel) && "packPocket".equals(eventLabel)) {
            if (!NetworkStateUtils.isConnected(presenter.getContext())) {
                ToastUtil.getInstance().showToast(Cxt.getStr(R.string.net_error_new));
                LogUtils.i(TAG, Cxt.getStr(R.string.net_error_new));
                return;
            }
            if (jsonObject == null) {
                LogUtils.i(TAG, "json Object is null ");
                return;
            }
            NdbPayParam info = new NdbPayParam();
            try {
                // Both fields are read as strings with "0" as default, so a missing field gives
                // 0.0 while a non-numeric value ends the flow with no reply.
                info.setAmount(Double.parseDouble(jsonObject.optString("applyScore", "0")));
                info.setBalance(Double.parseDouble(jsonObject.optString("scoreNumber", "0")));
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, e.getMessage(), e);
                return;
            }
            // bonusType defaults to -1 when absent; the origin and version values are fixed at 3
            // and 1.
            info.setUserCheckPasswordType(jsonObject.optInt("bonusType", -1));
            info.setFrom(3);
            info.setNdbVersion(1);
            // The lambda needs an effectively final copy because jsonObject is reassigned above.
            JSONObject finalJsonObject = jsonObject;
            LogUtils.i(TAG, "init NdbPayDialog ");
            ComplexChatLetJsObject jsObject = this;
            // Pay result handling: code 0 sends the event, code -1 with message "dismiss" replies
            // 412, and any other result sends nothing back to the page.
            NdbPayDialog payDialog = NdbPayDialog.newInstance(presenter.getContext(), info, (code, msg) -> {
                if (code == 0) {
                    jsObject.realSendMessageCallback(eventLabel, jsMethodName, finalJsonObject);
                }
                if (code == -1 && "dismiss".equals(msg)) {
                    jsObject.callback(jsMethodName, 412, "pay cancel", null);
                }
            });
            LogUtils.i(TAG, "show NdbPayDialog ");
            // The cast requires the presenter's activity to be an AppCompatActivity; TAG is used
            // as the fragment tag.
            payDialog.show(((AppCompatActivity) presenter.getContext()).getSupportFragmentManager(), TAG);
        } else {
            LogUtils.i(TAG, "show NdbPayDialog ");
            realSendMessageCallback(eventLabel, jsMethodName, jsonObject);
        }
    }

    /**
     * Finds the chatlet's access descriptor and the callback registered for eventLabel, builds a
     * notice request, and asks the chat activity's message service to send it; the display
     * listener then replies to the page. Either lookup failing replies code 105. When the top
     * activity is not an AbstractChatActivity nothing is sent and no reply is made.
     */
    private void realSendMessageCallback(final String eventLabel, final String jsMethodName, JSONObject jsonObject) {
        final AccessDescriptorService descriptorService = AccessDescriptorService.getInstance();
        AccessDescriptor accessDescriptor = descriptorService.findById(this.chatLetId);
        if (accessDescriptor == null) {
            callback(jsMethodName, 105, "event callback not found", null);
            LogUtils.e(TAG, "access descriptor not found");
            return;
        }
        final ContentCallbackBean callbackBean = descriptorService.findEvent(accessDescriptor, eventLabel);
        if (callbackBean == null) {
            callback(jsMethodName, 105, "event callback not found", null);
            LogUtils.e(TAG, "event callback not found");
            return;
        }
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("chatlet-id", this.chatLetId);
        reqMap.put("payload", jsonObject);
        reqMap.put("type", "notice");
        reqMap.put("method", "POST");
        // The request path joins the descriptor full name and the callback url with "/", e.g.
        // "a.B" and "submit" give "a.B/submit".
        reqMap.put("path", accessDescriptor.getFullName() + "/" + callbackBean.getUrl());
        // Timestamp is ISO-8601 with the local offset.
        String time = OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        reqMap.put("timestamp", time);
        // Stays empty without a host; otherwise the host supplies the id that its display listener
        // is bound to.
        String messageId = "";
        if (chatLetHost != null) {
            messageId = chatLetHost.newMessageId();
        }
        Activity topActivity = presenter.getContext();
        if (topActivity instanceof AbstractChatActivity) {
            AbstractIMMessageService messageService = ((AbstractChatActivity) topActivity).getMessageService();

            // Extra fields for the message: the anonymity map in a group that has current
            // anonymity info, or an isMultiChat flag in a one-to-one chat meeting the test below;
            // otherwise null.
            Map<String, Serializable> baseData = null;
            if (topActivity instanceof ChatGroupActivity) {
                String chattingRoomAtDomain = ((ChatGroupActivity) topActivity).getChattingTargetAtDomain();
                if (chattingRoomAtDomain != null) {
                    ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(chattingRoomAtDomain);
                    if (chatRoomEntity != null) {
                        AnonymityInfo currentAnonymityInfo = AnonymityService.getInstance().getCurrentAnonymityInfo(chatRoomEntity.getImRoomId());
                        if (currentAnonymityInfo != null) {
                            baseData = currentAnonymityInfo.getAnonymityMap();
                        }
                    }
                }
            }
            if (topActivity instanceof CoupleChatActivity) {
                // Since && binds tighter than ||, this holds when the chat was converted from a
                // group conversation, or when m2oChatRoom exists with room type 4 or 5.
                if (((CoupleChatActivity) topActivity).isGroupConvertCoupleFromConversation
                        || ((CoupleChatActivity) topActivity).m2oChatRoom != null
                        && (((CoupleChatActivity) topActivity).m2oChatRoom.getRoomType() == 4
                        || ((CoupleChatActivity) topActivity).m2oChatRoom.getRoomType() == 5)) {
                    baseData = new HashMap<>();
                    // The flag is sent as 1 or 0 rather than a boolean.
                    baseData.put("isMultiChat", ((CoupleChatActivity) topActivity).getMessageService().isMultiChat() ? 1 : 0);
                }
            }
            // The listener is bound to the host and message id; only doHiddenDisplay is overridden
            // here to reply to the page.
            messageService.getDisplay(messageId, chatLetId, accessDescriptor.getShortName(), reqMap, baseData, new ComplexChatLetHostDisplayListener(chatLetHost, messageId) {
                @Override
                public void doHiddenDisplay(int resId, String stanzaId, JSONObject display) {
                    // resId 0 means success; any other value is a string resource returned to the
                    // page with code 106.
                    if (resId == 0) {
                        // Only an "ajax" display carries a payload back; other successful displays
                        // reply with null data.
                        if (display != null && Objects.equals(display.optString("type"), "ajax")) {
                            // A null label is mapped to "" because a switch on a null String
                            // throws NullPointerException; known labels send a tracking request
                            // before the reply, others send none.
                            switch (eventLabel == null ? "" : eventLabel){
                                case "packPocket":
                                    // 领取红包自定义埋点
                                    IntegralToolRouteServiceImpl.newInstance().doRequest("P1500","T1514");
                                    break;
                                case "saveFeedBack":
                                    // 提交反馈埋点
                                    IntegralToolRouteServiceImpl.newInstance().doRequest("P1500","T1510");
                                    break;
                                default:
                                    break;
                            }
                            ComplexChatLetJsObject.this.callback(jsMethodName, 0, "", display.optJSONObject("payload"));
                        } else {
                            ComplexChatLetJsObject.this.callback(jsMethodName, 0, "", null);
                        }
                    } else {
                        ComplexChatLetJsObject.this.callback(jsMethodName, 106, getString(resId), null);
                    }
                }
            });
        }
    }

    /**
     * Reads resource text from the application, so it does not depend on the presenter's activity.
     */
    private String getString(int resId) {
        return XiaohuiApp.getApp().getString(resId);
    }

    /**
     * Wraps the result as {"code","message","data"} and hands it to the listener under
     * jsMethodName. A null data leaves "data" out, since JSONObject.put with a null value removes
     * the key.
     */
    public void callback(String jsMethodName, int code, String msg, Object data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", msg);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        // data 可能含有token等敏感信息，不写入日志
        LogUtils.i(TAG, "ComplexChatLet callback: " + jsMethodName + "\n" + "code:" + code + "\n" + "Msg:" + msg);
        // Throws NullPointerException if setListener was never called.
        listener.callBack(jsMethodName, jsonObject);
    }

    /**
     * Cancels the host when one exists; without a host this only logs.
     */
    @JavascriptInterface
    @Keep
    @Override
    public void close() {
        LogUtils.i(TAG, "ComplexChatLet-Js-Close");
        if (chatLetHost != null) {
            chatLetHost.cancel();
        }
    }

    /**
     * Returns a fixed label instead of the default class name and hash text.
     */
    @Override
    public String toString() {
        return "$xiaohui";
    }

    /**
     * callBack carries normal replies; shortVideoCallBack carries the short video upload result as
     * a status flag, numeric code and array payload.
     */
    public interface JsCallListener {
        void callBack(String jsMethodName, JSONObject object);

        void shortVideoCallBack(String callbackId, String message, Boolean status , int code, JSONArray array);
    }

    /**
     * Set by a record start and cleared only by a play stop.
     */
    public boolean isRecordInit() {
        return isRecordInit;
    }

    /**
     * Dispatches a media command from JSON {"mode","filepath","offset","isContinue"}. Missing
     * data, unparsable JSON or a zero mode leave mode at 0, so the default branch replies with an
     * empty object. Example: {"mode":9,"offset":30} seeks playback to 30 seconds.
     */
    @JavascriptInterface
    @Keep
    public void media(String data, String jsMethodName) {
        int mode = 0;
        String filepath = null;
        int offset = 0;
        boolean isContinue = true;
        LogUtils.i(TAG, "ComplexChatLet-Js-media:" + data + "\n" + "methodName:" + jsMethodName);
        if (StringUtils.isNotBlank(data)) {
            try {
                JSONObject json = new JSONObject(data);
                mode = json.optInt("mode");
                // The throw is caught just below and only logged, so mode stays 0 and the switch
                // reaches default.
                if (mode == 0) {
                    throw new RuntimeException("mode code can't be null nor zero!");
                }
                // Passing null as default keeps filepath null when absent instead of an empty
                // string.
                filepath = json.optString("filepath", null);
                offset = json.optInt("offset");
                // Defaults to true, so translate keeps recording unless the page sends false.
                isContinue = json.optBoolean("isContinue", true);
                LogUtils.i(TAG, "ComplexChatLet-Js-media method--data:" + data + "\tjsMethodName:" + jsMethodName);
            } catch (Exception e) {
                LogUtils.e(TAG, "ComplexChatLet-Js-media", e);
                e.printStackTrace();
            }
        }

        switch (mode) {
            case MODE_RECORD_START:
                // A new recording resets the summed duration; recorderStart also replaces the
                // segment list.
                this.isRecordInit = true;
                this.recordDurationTmp = 0;
                LogUtils.i(TAG, "Js media record start");
                recorderStart(jsMethodName);
                break;
            case MODE_RECORD_PAUSE:
                // Pausing without an active recording replies with an empty object and changes no
                // state.
                if (!recorder.isRecording()) {
                    LogUtils.e(TAG, "error, there's no recording");
                    listener.callBack(jsMethodName, new JSONObject());
                    break;
                }
                // Throws RuntimeException if the recorder is not recording at this point.
                checkRecorderAuth();
                LogUtils.i(TAG, "Js media record pause");
                recorderPause(jsMethodName);
                break;
            case MODE_RECORD_RESUME:
                LogUtils.i(TAG, "Js media record resume");
                recorderResume(jsMethodName);
                break;
            case MODE_RECORD_STOP:
                LogUtils.i(TAG, "Js media record stop");
                recorderStop(jsMethodName);
                break;
            case MODE_PLAY_START:
                LogUtils.i(TAG, "Js media play start");
                playerStart(filepath, jsMethodName);
                break;
            case MODE_PLAY_PAUSE:
                LogUtils.i(TAG, "Js media play pause");
                playerPause(jsMethodName);
                break;
            case ODE_PLAY_RESUME:
                LogUtils.i(TAG, "Js media play resume");
                playerResume(jsMethodName);
                break;
            case MODE_PLAY_STOP:
                // A play stop also clears isRecordInit.
                this.isRecordInit = false;
                LogUtils.i(TAG, "Js media play stop");
                playerStop(jsMethodName);
                break;
            case MODE_PLAY_LOCATE:
                LogUtils.i(TAG, "Js media play local");
                // offset is in seconds; playerLocate converts it to milliseconds.
                playerLocate(offset, jsMethodName);
                break;
            case MODE_TRANSLATE:
                LogUtils.i(TAG, "Js media translate");
                translate(jsMethodName, isContinue);
                break;
            case MODE_PLAY_URL_START:
                LogUtils.i(TAG, "Js media play url");
                playerUrlStart(filepath, jsMethodName);
                break;
            default:
                listener.callBack(jsMethodName, new JSONObject());
                break;
        }
    }

    /**
     * Throws when the shared recorder is not active, so the caller stops before touching state.
     */
    private void checkRecorderAuth() {
        if (!recorder.isRecording()) {
            throw new RuntimeException("error, there's no recording");
        }
    }

    /**
     * Starts a fresh recording: new segment list, first segment opened, then an empty reply to the
     * page.
     */
    private void recorderStart(String jsMethodName) {
        audioFilepathList = new ArrayList<>();
        recorderStart();
        listener.callBack(jsMethodName, new JSONObject());
        LogUtils.i(TAG, "recording start:" + jsMethodName);
    }

    private void recorderStart() {
        recorderStart(false);
    }

    /**
     * Each start or resume writes a new .pcm file in the app's external "audio" directory, named
     * by the current millis, appends it to the segment list and records the start time used for
     * duration.
     */
    private void recorderStart(boolean isResume) {
        String dirpath = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null).getPath() + "/audio/";
        File dir = new File(dirpath);

        if (!dir.exists()) {
            dir.mkdir();
        }
        this.audioFilePath = dirpath + "audio_" + System.currentTimeMillis() + ".pcm";
        audioFilepathList.add(audioFilePath);
        recorder.start(audioFilePath);
        this.recordStartTime = System.currentTimeMillis();//开始录音要记录当前时间，在结束录音的时候计算时长
        // The status records whether this segment began by start or resume, which decides how
        // recorderStop adds the last run.
        if (isResume) {
            this.recordStatus = RECORD_STATUS_RESUME;
        } else {
            this.recordStatus = RECORD_STATUS_START;
        }
        LogUtils.i(TAG, "recording start--time:" + this.recordStartTime + "\tfilePath:" + this.audioFilePath + "\tisResume:" + isResume);
    }

    /**
     * Adds the running segment's elapsed time to recordDurationTmp and stops the recorder so the
     * segment file is closed, then replies. Example: start at 10000 and pause at 13000 add 3000
     * ms.
     */
    private void recorderPause(String jsMethodName) {
        // Skips adding while no start time has been recorded (still 0).
        if (this.recordStartTime >=1 ) {
            this.recordDurationTmp += (System.currentTimeMillis() - this.recordStartTime);
        }
        recorder.stop();
        listener.callBack(jsMethodName, new JSONObject());
        this.recordStatus = RECORD_STATUS_PAUSE;
        LogUtils.i(TAG, "recording pause:" + jsMethodName + "--duration:" + recordDurationTmp + "--StartTime:" + recordStartTime);
    }


    /**
     * Resume opens a new segment file rather than appending to the old one; the segments are
     * joined at stop.
     */
    private void recorderResume(String jsMethodName) {
        recorderStart(true);
        listener.callBack(jsMethodName, new JSONObject());
        LogUtils.i(TAG, "recording resume:" + jsMethodName + "--duration:" + recordDurationTmp + "--StartTime:" + recordStartTime);
    }

    /**
     * Ends recording, totals the duration, merges segments, converts to WAV and replies
     * {"code":"0","filepath","duration"} with duration in seconds. Example: start at 0, pause at
     * 3000 (3000 ms), resume at 5000 and stop at 7000 (plus 2000) give 5000 ms recorded.
     */
    private void recorderStop(String jsMethodName) {
        // A repeated stop resends the cached reply without touching files, so a double tap gets
        // the same result.
        if (this.recordStatus == RECORD_STATUS_STOP) {
            LogUtils.i(TAG, "multiClick record stop:" + jsMethodName);
            if (this.listener != null) {
                if (this.recordCallbackJson != null) {
                    LogUtils.i(TAG, "multiClick record stop---call back immediately" + recordCallbackJson);
                    this.listener.callBack(jsMethodName, recordCallbackJson);
                }
            }
            return;
        }
        // No segment was ever started on this instance, so there is nothing to stop.
        if (this.audioFilePath == null) {
            callback(jsMethodName, -1, "no recording", null);
            return;
        }
        recorder.stop();
        // From START the whole time since the start is the duration, so it replaces rather than
        // adds.
        if (this.recordStatus == RECORD_STATUS_START) {
            this.recordDurationTmp = (System.currentTimeMillis() - this.recordStartTime);
            this.recordStatus = RECORD_STATUS_STOP;
            LogUtils.i(TAG, "recording stop:" + jsMethodName + "--origin status:start");

        } else if (this.recordStatus == RECORD_STATUS_RESUME || this.recordStatus == RECORD_STATUS_PAUSE) {
            // Time up to a pause was already added by recorderPause, so only a RESUME status adds
            // the final run.
            if (this.recordStatus == RECORD_STATUS_RESUME) {
                this.recordDurationTmp += (System.currentTimeMillis() - this.recordStartTime);
            }
            this.recordStatus = RECORD_STATUS_STOP;
            LogUtils.i(TAG, "recording stop:" + jsMethodName + "--origin status:resume or pause");
        }
        // With two or more segments audioMerge points audioFilePath at a combined file; with one
        // segment that file is converted directly.
        audioMerge();
        // Swaps the extension for .wav, e.g. audio_final_123.pcm becomes audio_final_123.wav.
        String newPath = audioFilePath.substring(0, audioFilePath.lastIndexOf(".")) + ".wav";
        // The PCM file is kept after conversion because deletePcmFile is false.
        pcmToWav(this.audioFilePath, newPath, false);
        this.audioFilePath = newPath;
        this.recordCallbackJson = new JSONObject();
        try {
            this.recordCallbackJson.put("code", "0");
            this.recordCallbackJson.put("filepath", this.audioFilePath);
            // getAudioDuration returns milliseconds and integer division truncates, so 4999 ms
            // reports 4.
            this.recordCallbackJson.put("duration", getAudioDuration(this.audioFilePath) / 1000);
            LogUtils.i(TAG, "recording stop--preparing data callback:" + jsMethodName + "--duration:" + recordDurationTmp + "--StartTime:" + recordStartTime + "\n" + "FilePath:" + audioFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage());
        } finally {
            // Sent from finally, so a JSON error still sends the partly filled object.
            if (this.listener != null) {
                this.listener.callBack(jsMethodName, recordCallbackJson);
            }
        }
    }

    /**
     * Plays the file on the music stream; the empty reply is sent from the callback passed to
     * playSound rather than on return.
     */
    private void playerStart(String filepath, String jsMethodName) {
        ComplexChatLetJsObject jsObject = this;
        MediaManager.getInstance().playSound(filepath, AudioManager.STREAM_MUSIC,player->{
            jsObject.listener.callBack(jsMethodName, new JSONObject());
        } );
        LogUtils.i(TAG, "playing start:" + filepath + "\n" + "jsMethod:" + jsMethodName);
    }

    /**
     * Pauses the shared player and replies at once.
     */
    private void playerPause(String jsMethodName) {
        MediaManager.getInstance().pause();
        listener.callBack(jsMethodName, new JSONObject());
        LogUtils.i(TAG, "playing pause:" + jsMethodName);
    }

    /**
     * Resumes the shared player and replies at once.
     */
    private void playerResume(String jsMethodName) {
        MediaManager.getInstance().resume();
        listener.callBack(jsMethodName, new JSONObject());
        LogUtils.i(TAG, "playing resume:" + jsMethodName);
    }

    /**
     * Stops and then releases the shared player before replying.
     */
    private void playerStop(String jsMethodName) {
        MediaManager.getInstance().stop();
        MediaManager.getInstance().release();
        listener.callBack(jsMethodName, new JSONObject());
        LogUtils.i(TAG, "playing stop:" + jsMethodName);
    }

    /**
     * Seconds are turned into milliseconds, so 30 becomes 30000.
     */
    private void playerLocate(int sec, String jsMethodName) {
        MediaManager.getInstance().locate(sec * 1000);
        listener.callBack(jsMethodName, new JSONObject());
        LogUtils.i(TAG, "playing locate:" + sec + "\n" + "jsMethod:" + jsMethodName);
    }

    /**
     * Hands the latest finished segment to upload() as a meeting audio part. When isContinue is
     * true the running segment is closed, its time added and a new one started, so the finished
     * one is second to last. Example: list [a,b] gains c, size 3, index 1 picks b. When false,
     * recording stays stopped and the last entry is used.
     */
    private void translate(String jsMethodName, boolean isContinue) {
        recorder.stop();
        if (isContinue) {
            // Time is added only when a segment was running; after a pause it was already counted.
            if (this.recordStatus == RECORD_STATUS_START || this.recordStatus == RECORD_STATUS_RESUME) {
                this.recordDurationTmp += (System.currentTimeMillis() - this.recordStartTime);
            }
            recorderStart(true);
        }
        int size = audioFilepathList.size();
        // Continuing needs at least two entries, otherwise one; either way a record start must
        // have created the list.
        String latestAudio = audioFilepathList.get(isContinue ? size - 2 : size - 1);
        JSONObject json = new JSONObject();
        try {
            json.put("type", TYPE_UPLOAD_MEETING_AUDIO_PART);
            json.put("filepath", latestAudio);
            // upload() checks the file lies in the audio directory and posts it for translation;
            // its reply goes to jsMethodName.
            upload(json.toString(), jsMethodName);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage());
        }
        LogUtils.i(TAG, "translate:" + isContinue + "\n" + "jsMethod:" + jsMethodName);
    }

    /**
     * Caches remote audio in the audio directory under the last path segment of url and plays the
     * local copy; a file of that name already present is reused without downloading. Example: a
     * url ending "/v/clip.wav" maps to audio/clip.wav.
     */
    private void playerUrlStart(String url, String jsMethodName) {
        String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
        String dirpath = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null).getPath() + "/audio/";
        String filepath = dirpath + filename;
        File audio = new File(filepath);
        if (!audio.exists()) {
            ComplexChatLetJsObject jsObject = this;
            // Runs on the main thread; the downloaded temporary file is renamed into the cache
            // path before playing.
            ChatServerRequest.fileReqBuild().url(url).successOnMainThread(true).success(response -> {
                File dir = new File(dirpath);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File tmp = response.getDownloadedFile();
                tmp.renameTo(audio);
                jsObject.playerStart(filepath, jsMethodName);
            }).fail((response) -> {
                LogUtils.e(TAG, "");
                jsObject.listener.callBack(jsMethodName, new JSONObject());
            }).download();
        } else {
            playerStart(filepath, jsMethodName);
        }
    }

    /**
     * Parses {"type","filepath","text","note"} and acts only on an existing file whose canonical
     * path lies inside the app's audio directory. Blank data, bad JSON, blank path, missing file
     * or a file outside that directory give no reply. Type 3 stores whole meeting audio in the
     * user's space, 2 posts it for translation, 1 uploads it as message audio, and other types
     * reply with an empty object.
     */
    @JavascriptInterface
    @Keep
    public void upload(String data, final String jsMethodName) {
        if (StringUtils.isNotBlank(data)) {
            int type;
            String filepath;
            String text;
            String note;
            try {
                JSONObject json = new JSONObject(data);
                type = json.optInt("type");
                filepath = json.optString("filepath");
                text = json.optString("text");
                note = json.optString("note");
            } catch (JSONException e) {
                LogUtils.e(TAG, "upload", e);
                e.printStackTrace();
                return;
            }

            if (StringUtils.isNotBlank(filepath)) {
                File file = new File(filepath);
                // The canonical check rejects paths such as audio/../x that resolve outside the
                // directory.
                if (file.exists() && isInAudioDir(file)) {
                    switch (type) {
                        case TYPE_UPLOAD_MEETING_AUDIO_WHOLE:
                            uploadFileToSpace("1", jsMethodName, "", filepath, note, text, file);
                            break;
                        case TYPE_UPLOAD_MEETING_AUDIO_PART:
                            JSONObject json = new JSONObject();
                            ComplexChatLetJsObject jsObject = this;
                            // Replies {code,message} taken from the server response; the file is
                            // posted as application/octet-stream.
                            ChatServerRequest.build().url("chat/audio/translate").param("file", file).success((response) -> {
                                try {
                                    json.put("code", response.code());
                                    json.put("message", response.message());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    try {
                                        json.put("code", -1);
                                        json.put("message", e.getMessage());
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                } finally {
                                    jsObject.listener.callBack(jsMethodName, json);
                                }
                            }).fail((response) -> {
                                try {
                                    json.put("code", -1);
                                    json.put("message", "upload fail");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    jsObject.listener.callBack(jsMethodName, json);
                                }
                            }).postFile("application/octet-stream");
                            break;

                        case TYPE_UPLOAD_MSG_AUDIO:
                            String audioFilepath = filepath;
                            ComplexChatLetJsObject jsObject1 = this;
                            // Replies {url,duration} on success and {code:-1,message} on failure.
                            FileUploaderService.getInstance().uploadFile(file, false, 0, (FileInfo fileInfo) -> {
                                JSONObject json1 = new JSONObject();
                                try {
                                    json1.put("url", fileInfo.getUrl());
                                    // Duration is measured from the local file and truncated to
                                    // whole seconds.
                                    json1.put("duration", jsObject1.getAudioDuration(audioFilepath) / 1000);
                                    LogUtils.e(TAG, "upload file successfully");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    jsObject1.listener.callBack(jsMethodName, json1);
                                }
                            }, (errorCode, message) -> {
                                LogUtils.e(TAG, "upload file fail, " + errorCode + ", " + message);
                                JSONObject failJson = new JSONObject();
                                try {
                                    failJson.put("code", -1);
                                    failJson.put("message", message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    jsObject1.listener.callBack(jsMethodName, failJson);
                                }
                            }, null);
                            break;
                        default:
                            listener.callBack(jsMethodName, new JSONObject());
                            break;
                    }
                }
            }
        }
    }


    /**
     * Compares canonical forms so symbolic links and ".." are resolved before the prefix test;
     * adding the separator keeps a sibling such as "audio2" from matching "audio". An IOException
     * counts as outside.
     */
    private boolean isInAudioDir(File file) {
        try {
            File base = new File(XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null).getPath() + "/audio/").getCanonicalFile();
            return file.getCanonicalPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            LogUtils.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Posts the file with token and catalog to the user space endpoint, adding text as
     * file_content and note as comment when not blank, plus the current time and duration in ms.
     * Catalog "1" replies through callBack with {code,message,url}; catalog "2" replies through
     * shortVideoCallBack with [code,note,url,duration] and true,1 or false,9. Other catalogs give
     * no reply.
     */
    private void uploadFileToSpace(String catalog, String jsMethodName, String callbackId, String filepath, String note, String text, File file) {

            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JsonRestRequest.RequestWrapper build = ChatServerRequest.build();
            build.url("business/user/space/file/deal")
            .param("file", file)
            .param("token", UserService.getInstance().getCurrentUser().getToken())
            .param("catalog", catalog);
            if (StringUtils.isNotBlank(text)) {
                build.param("file_content", text);
            }
            if (StringUtils.isNotBlank(note)) {
                build.param("comment", note);
            }
            // Computed before sending; when metadata gives no duration it falls back on
            // getAudioDuration's estimate or defaults.
            long fileDuration = getAudioDuration(filepath);
            build.param("record_time", "" + System.currentTimeMillis())
            .param("duration", "" + fileDuration);
            ComplexChatLetJsObject jsObject = this;
            build.success((response) -> {
                try {
                    json.put("code", response.code());
                    json.put("message", response.message());
                    String fileUrl = response.optString("file_path");
                    json.put("url", fileUrl);
                    // The array is filled only for catalog "2"; after a failure it is sent empty.
                    if("2".equals(catalog)){
                        jsonArray.put(response.code());
                        jsonArray.put(note);
                        jsonArray.put(fileUrl);
                        jsonArray.put(fileDuration);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        json.put("code", -1);
                        json.put("message", e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    if("1".equals(catalog)){
                        jsObject.listener.callBack(jsMethodName, json);
                    }else if("2".equals(catalog)){
                        jsObject.listener.shortVideoCallBack(jsMethodName,callbackId,true,1,jsonArray);
                    }
                }
            }).fail((response) -> {
                try {
                    json.put("code", -1);
                    json.put("message", "upload fail");
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if("1".equals(catalog)){
                        jsObject.listener.callBack(jsMethodName, json);
                    }else if("2".equals(catalog)){
                        jsObject.listener.shortVideoCallBack(jsMethodName,callbackId,false,9,jsonArray);
                    }
                }
            }).postFile("application/octet-stream");
    }

    /**
     * Concatenates the headerless PCM segments in recording order into a new audio_final file and
     * points audioFilePath at it; raw PCM of one format joins byte for byte. A null list or single
     * segment leaves everything unchanged. A segment that fails to read is logged and skipped, and
     * segment files are kept.
     */
    private void audioMerge() {
        if (this.audioFilepathList != null && this.audioFilepathList.size() > 1) {
            this.audioFilePath = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null).getPath() + "/audio/audio_final_" + System.currentTimeMillis() + ".pcm";
            File newAudioFile = new File(this.audioFilePath);
            // Removes any file of the same name so createNewFile starts from empty.
            if (newAudioFile.exists()) {
                newAudioFile.delete();
            }
            BufferedOutputStream bos = null;
            BufferedInputStream bis = null;
            try {
                newAudioFile.createNewFile();
                bos = new BufferedOutputStream(new FileOutputStream(newAudioFile));
                // One 1 KB buffer is reused for every segment.
                byte[] buffer = new byte[1024];
                for (String path : audioFilepathList) {
                    File file = new File(path);
                    if (file.exists()) {
                        try {
                            bis = new BufferedInputStream(new FileInputStream(file));
                            int len;
                            while ((len = bis.read(buffer)) != -1) {
                                bos.write(buffer, 0, len);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e(TAG, e.getMessage());
                        } finally {
                            if (bis != null) {
                                try {
                                    bis.close();
                                } catch (IOException e) {
                                    LogUtils.e(TAG, e.getMessage());
                                }
                            }
                        }
                    }
                }
                bos.flush();
            } catch (IOException e) {
                LogUtils.e(TAG, e.getMessage());
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.getMessage());
                    }
                }
            }
        }
    }


    /**
     * Returns milliseconds. Uses metadata duration first; if that is unusable but a bitrate was
     * read, estimates size*8*1000/bitrate, else recordDurationTmp, else 1000. Example: 160000
     * bytes at 128000 bps give 160000*8*1000/128000 = 10000 ms.
     */
    private long getAudioDuration(String filepath) {
        File file = new File(filepath);
        long fileSize = file.length();
        MediaMetadataRetriever mmr = null;
        long duration = 0;
        long bitRate = 0;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(filepath);
            String bitRateStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);//获取比特率
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//获取时长
            // A null or non-numeric value throws and is caught; bitrate is parsed after duration,
            // so a bad duration leaves bitRate 0 and skips the estimate.
            duration = Long.valueOf(durationStr);
            bitRate = Long.parseLong(bitRateStr);
            LogUtils.i(TAG, "获取音频文件长度：" + filepath + "\n" + "duration：" + duration + "\n" + "bitRate：" + bitRate + "\n" + "recordDurationTmp:" + recordDurationTmp);
        } catch (Exception e) {
            LogUtils.e(TAG, "getAudioDurationError", e);
        } finally {
            if (duration <= 0) {
                if (bitRate > 0) {
                    duration = fileSize * 8 * 1000 / bitRate;
                    LogUtils.i(TAG, "获取音频长度校正：" + duration);
                }
            }
        }
        if (mmr != null) {
            try {
                mmr.release();
            } catch (Exception e) {
                LogUtils.e(TAG, "getAudioDuration--Error", e);
            }
        }
        if (duration <= 0) {
            if (recordDurationTmp > 0) {
                duration = recordDurationTmp;
                LogUtils.i(TAG, "getAudioDurationFileError-Try-Get-Tmp:" + duration);
            } else {
                // Last resort of one second when neither metadata nor recording time gives a
                // value.
                duration = 1 * 1000;
            }
        }
        LogUtils.i(TAG, "duration:" + duration + "\nrecordDurationTmp:" + recordDurationTmp);
        // A result under one second gives way to the measured recording time when that is at least
        // one second, e.g. 400 from metadata with 2500 recorded returns 2500.
        if (duration < 1 * 1000 && recordDurationTmp >= 1 * 1000) {
            duration = recordDurationTmp;
            LogUtils.i(TAG, "duration is minus than one second(" + duration + ")...try reset the recordDurationTmp:" + recordDurationTmp);
        }
        return duration;
    }

    /**
     * Writes a 44-byte WAV header for 16-bit mono PCM at 8000 Hz followed by the raw bytes.
     * Returns false when the source is missing, the header is not 44 bytes, or I/O fails.
     */
    private boolean pcmToWav(String pcmPath, String destinationPath, boolean deletePcmFile) {
        File file = new File(pcmPath);
        if (!file.exists()) {
            return false;
        }
        // Length is cast to int because the header size fields are 32-bit.
        int TOTAL_SIZE = (int) file.length();
        WaveHeader header = new WaveHeader();
        // The RIFF size excludes the first 8 bytes, so it is data size plus 36; 16000 data bytes
        // give 16036.
        header.fileLength = TOTAL_SIZE + (44 - 8);
        header.FmtHdrLeth = 16;
        header.BitsPerSample = 16;
        header.Channels = 1;
        header.FormatTag = 0x0001;
        header.SamplesPerSec = 8000;
        // BlockAlign is 1*16/8 = 2 bytes and AvgBytesPerSec 2*8000 = 16000, so 16000 data bytes
        // hold one second.
        header.BlockAlign = (short) (header.Channels * header.BitsPerSample / 8); // 每个采样点的Bytes数目
        header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
        header.DataHdrLeth = TOTAL_SIZE;
        byte[] h;
        try {
            h = header.getHeader();
        } catch (IOException e1) {
            LogUtils.e("PcmToWav", e1.getMessage());
            return false;
        }
        if (h.length != 44) // WAV标准 头文件44 Bytes
            return false;
        File destfile = new File(destinationPath);
        // Any earlier file at the destination is removed before writing.
        if (destfile.exists()) {
            destfile.delete();
        }
        try (InputStream inStream = new BufferedInputStream(new FileInputStream(file));
             OutputStream oStream = new BufferedOutputStream(new FileOutputStream(destinationPath))) {
            byte[] buffer = new byte[1024];
            // The header must come first, ahead of the copied sample bytes.
            oStream.write(h, 0, h.length);
            for (int size = inStream.read(buffer); size != -1; size = inStream.read(buffer)) {
                oStream.write(buffer, 0, size);
            }
        } catch (IOException e) {
            LogUtils.e("PcmToWav", e.getMessage());
            return false;
        }
        if (deletePcmFile) {
            file.delete();
        }
        LogUtils.i("PcmToWav", "makePCMFileToWAVFile success!" + new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date()));
        return true;
    }


    /**
     * Answers through callback and returns null for the keys handled here: group_member, token,
     * userInfo and ndbSetting. Any other key is passed to the base injector, whose return value
     * goes back to the page.
     */
    @JavascriptInterface
    @Keep
    public String getNativeData(String key, String jsCallback) {
        if ("group_member".equals(key)) {
            Activity activity = presenter.getContext();
            // In a group chat the member list comes from GroupChatService with the current user as
            // operator; a missing room replies -2.
            if (activity instanceof ChatGroupActivity) {
                String chattingRoomAtDomain = ((ChatGroupActivity) activity).getChattingTargetAtDomain();
                User currentUser = UserService.getInstance().getCurrentUser();
                JSONObject operator = JSONConstructor.builder()
                        .put("im_uname", currentUser.getImUser())
                        .put("avatar_url", currentUser.getAvatarURL())
                        .put("nick_name", currentUser.getTrueName())
                        .build();
                ChatRoomEntity chatRoomEntity = chattingRoomAtDomain != null
                        ? IMChatDataDao.getInstance().getChatRoomEntity(chattingRoomAtDomain) : null;
                if (chatRoomEntity != null) {
                    JSONObject jsonObject = GroupChatService.getInstance().getGroupMembersJson(chatRoomEntity, operator);
                    callback(jsCallback, 0, "success", jsonObject);
                } else {
                    callback(jsCallback, -2, "chat room not found", null);
                }
            } else if (activity instanceof CoupleChatActivity) {
                // In a one-to-one chat the content starts with the current user and adds the peer
                // unless isXiaoHuiAssistant is true or there is no target. For a chat converted
                // from a group, refImUserName is used and a domain is appended when it has no "@".
                Boolean isXiaoHuiAssistant = ((CoupleChatActivity) activity).isXiaoHuiAssistant;
                String chatTargetAtDomain = ((CoupleChatActivity) activity).getChattingTargetAtDomain();
                User currentUser = UserService.getInstance().getCurrentUser();
                JSONObject operator = JSONConstructor.builder()
                        .put("im_uname", currentUser.getImUser())
                        .put("avatar_url", currentUser.getAvatarURL())
                        .put("nick_name", currentUser.getTrueName())
                        .build();
                JSONArray content = new JSONArray();
                content.put(operator);
                if (!isXiaoHuiAssistant && !TextUtils.isEmpty(chatTargetAtDomain)) {
                    if (((CoupleChatActivity) activity).isGroupConvertCoupleFromConversation) {
                        chatTargetAtDomain = ((CoupleChatActivity) activity).refImUserName;
                        if (chatTargetAtDomain != null && !chatTargetAtDomain.contains("@")) {
                            chatTargetAtDomain = chatTargetAtDomain + "@chat.example";
                        }
                    }
                    ContactImInfo info = IMContactsService.getInstance().getContactInfo(currentUser.getUserAtDomain(), chatTargetAtDomain);
                    JSONObject user = JSONConstructor.builder()
                            .put("im_uname", info.getImUserName())
                            .put("avatar_url", info.getAvatar())
                            .put("nick_name", info.getNickName())
                            .build();
                    content.put(user);
                }
                callback(jsCallback, 0, "success", JSONConstructor.builder()
                        .put("operator", operator)
                        .put("content", content)
                        .build());
            } else {
                // Any other activity replies -1.
                callback(jsCallback, -1, "failed", null);
            }
            return null;
        } else if ("token".equals(key)) {
            // The token string is sent as the data value.
            callback(jsCallback, 0, "success", UserService.getInstance().getCurrentUser().getToken());
            return null;
        } else if ("userInfo".equals(key)) {
            User currentUser = UserService.getInstance().getCurrentUser();
            ChatServerInfo currentChatServer = ChatServerService.getInstance().getCurrentChatServer();
            // Combines current user fields with the current chat server's fields; xmpp_domain is a
            // constant.
            JSONObject userInfo = JSONConstructor.builder()
                    .put("im_uname", currentUser.getImUser())
                    .put("avatar_url", currentUser.getAvatarURL())
                    .put("true_name", currentUser.getTrueName())
                    .put("xmpp_domain", "chat.example")
                    .put("email", currentUser.getMail())
                    .put("chat_server_id", currentChatServer.getChatServerId())
                    .put("chat_server_api", currentChatServer.getChatServerApi())
                    .put("company_name", currentChatServer.getCompanyName())
                    .put("domain", currentChatServer.getDomain())
                    .put("company_logo_url", currentChatServer.getCompanyLogoUrl())
                    .put("mobile", currentUser.getMobile())
                    .build();
            callback(jsCallback, 0, "success", userInfo);
            return null;
        } else if ("ndbSetting".equals(key)) {
            ComplexChatLetJsObject jsObject = this;
            // The cast requires a FragmentActivity; the reply is asynchronous, and a null bean
            // sends no reply.
            NdbConfigHelper.getInstance().getPayMode((FragmentActivity) presenter.getContext(), ndbPayModeBean -> {
                if (ndbPayModeBean != null) {
                    JSONObject payModeInfo = JSONConstructor.builder()
                            .put("id",ndbPayModeBean.getId())
                            .put("chatserverId",ndbPayModeBean.getChatserverId())
                            .put("accountMode",ndbPayModeBean.getAccountMode())
                            .put("allowCashOut",ndbPayModeBean.getAllowCashOut())
                            .put("useIntegral",ndbPayModeBean.getUseIntegral())
                            .put("enableStatus",ndbPayModeBean.getEnableStatus())
                            .put("moneyRedPacketEnable",ndbPayModeBean.getMoneyRedPacketEnable())
                            .put("balanceRedPacketEnable",ndbPayModeBean.getBalanceRedPacketEnable())
                            .put("pointRedPacketEnable",ndbPayModeBean.getPointRedPacketEnable())
                            .put("moneyLimit",ndbPayModeBean.getMoneyLimit())
                            .build();
                    jsObject.callback(jsCallback, 0, "success", payModeInfo);
                }
                return null;
            });
            return null;
        } else {
            return super.getNativeData(key);
        }
    }

    /**
     * Acts only for service "InstantVideo" with action "capture", starting short video capture
     * tied to callbackId; any other pair is ignored with no reply.
     */
    @JavascriptInterface
    @Keep
    public void exec(String service, String action, String callbackId, String args, final String options){
        if ("InstantVideo".equals(service) && "capture".equals(action)){
            LogUtils.i(TAG, "exec: "+ args+"options:"+ options + "service:" + service
                    + "action:" + action + "callbackId:"
                    + callbackId
            );
            takeShortVideo(callbackId);
        }
    }

    /**
     * On finish the video is uploaded to space catalog "2" with content as the note, and the
     * result goes through shortVideoCallBack under JS_CALLBACK_NAME; cancel closes the host. Needs
     * setContext first.
     */
    private void takeShortVideo(String callbackId){
        ListenerUitl.getInstance().startVideoActivity(context, new EndListener() {
            @Override
            public void finish(String content,String video_uri, String photo_uri) {
                File file = new File(video_uri);
                LogUtils.i(TAG, "finish: "+ content+"video:"+video_uri+"photouri"+photo_uri);
                uploadFileToSpace("2", JS_CALLBACK_NAME, callbackId, video_uri, content, "", file);
            }

            @Override
            public void cancel() {
                close();
            }
        });
    }

    /**
     * A blank url replies code -1 with a message. Otherwise the file is downloaded and moved into
     * the external "download" directory under the last path segment of url, replying 0 or -1 by
     * the rename result; a failed download replies with the response's code and message.
     */
    @JavascriptInterface
    @Keep
    public void download(String url, final String jsMethodName){
        JSONObject json = new JSONObject();
        if(StringUtils.isBlank(url)){
            try {
                json.put("code",-1);
                json.put("message","下载路径不能为空!");
                listener.callBack(jsMethodName,json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            ComplexChatLetJsObject jsObject = this;
            ChatServerRequest.fileReqBuild().url(url).success((response)->{
                String path = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null).getPath() + "/download/" ;
                File file = response.getDownloadedFile();
                File dir = new File(path);
                if (!dir.exists()) {
                    // mkdirs also creates any missing parent directories.
                    dir.mkdirs();
                }
                boolean moved = file.renameTo(new File(dir, url.substring(url.lastIndexOf("/") + 1)));
                try {
                    json.put("code", moved ? 0 : -1);
                    json.put("message", moved ? "下载完成!" : "下载失败!");
                    jsObject.listener.callBack(jsMethodName, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            })
            .fail((response)-> {
                try {
                    json.put("code",response.code());
                    json.put("message",response.message());
                    jsObject.listener.callBack(jsMethodName,json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).download();
        }
    }

    /**
     * Sends an audit action as a chatlet notice, only when the top activity is the chatlet web
     * view. The payload holds taskId, chatServerId (the current server when not given),
     * auditComment, token and auditStatus, sent to a fixed path under a new stanza id. The display
     * listener is empty, so the page gets no reply.
     */
    @JavascriptInterface
    @Keep
    public void submitAudit(String jsonParamStr) {
        JSONObject jsonObject = JSONConstructor.builder(jsonParamStr).build();
        Activity topActivity = presenter.getContext();
        if (topActivity instanceof ComplexChatLetWebViewActivity) {
            HashMap<String, Object> reqMap = new HashMap<>();

            Map<String, Object> formData = new HashMap<>();
            formData.put("taskId",jsonObject.optString("taskId"));
            String chatServerId = jsonObject.optString("chatServerId");
            if(TextUtils.isEmpty(chatServerId)){
                // 未传入时使用当前企业的chatServerId
                formData.put("chatServerId",ChatServerService.getInstance().getCurrentChatServer().getChatServerId());
            }else{
                formData.put("chatServerId",chatServerId);
            }
            formData.put("auditComment",jsonObject.optString("auditComment"));
            formData.put("token",UserService.getInstance().getCurrentUser().getToken());
            formData.put("auditStatus",jsonObject.optString("auditStatus"));

            reqMap.put("path", "zenmeto.chatlet.auditcopyout.AuditCopyOut/submitAudit");
            reqMap.put("payload", formData);
            reqMap.put("method", "POST");
            reqMap.put("timestamp", OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            reqMap.put("type", "notice");
            reqMap.put("chatlet-id", chatLetId);


            AbstractIMMessageService messageService = ((ComplexChatLetWebViewActivity)topActivity).getMessageService();
            String messageId = StanzaIdUtil.newStanzaId();
            messageService.sendComplexChatLetActionMsg(messageId, chatLetId, "一键上云", reqMap, null, new AbstractComplexChatletDisplayListener() {
                @Override
                public void doHiddenDisplay(int messageResId, String stanzaId, JSONObject display) {
                }

                @Override
                public void doHostDisplay(int resId, String messageId, String chatletId, JSONObject display) {
                }

                @Override
                public void closeHostDisplay(int resId, String messageId, JSONObject display) {
                }
            });
        }
    }

}
