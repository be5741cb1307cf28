/*
 * Converts chat records between the stored ChatHistory form and the in-memory message objects, in
 * both directions. Reading runs transform → getMessageContent → constructContent. That parses the
 * record's extend-data JSON, picks one content class from its "type" and "data-type" fields, and
 * hands complex chatlets to getComplexChatletMsgContent; the content is then wrapped in a
 * GroupChatMessage or CoupleChatMessage with the record's times, status and read data. Writing
 * runs the other way: transform(AbstractIMMessage) branches on the content's class and fills a new
 * ChatHistory with the current user's identity and the content's serialized extend data. The
 * string constants are the JSON keys and type values both directions share, and every method is
 * static, writing no field.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.JSONUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.AcrossFileContent;
import zenmeto.cn.xiaohui.im.IMAudioContent;
import zenmeto.cn.xiaohui.im.IMBacklogContent;
import zenmeto.cn.xiaohui.im.IMCloudPwdExpireContent;
import zenmeto.cn.xiaohui.im.IMComplexChatletContent;
import zenmeto.cn.xiaohui.im.IMComplexChatletSticker;
import zenmeto.cn.xiaohui.im.IMComplexChatletTipContent;
import zenmeto.cn.xiaohui.im.IMComplexChatletVoiceContent;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.IMPWDCloudContent;
import zenmeto.cn.xiaohui.im.IMPayStatusContent;
import zenmeto.cn.xiaohui.im.IMPersonalCardTextContent;
import zenmeto.cn.xiaohui.im.IMQuoteTextContent;
import zenmeto.cn.xiaohui.im.IMRichTextContent;
import zenmeto.cn.xiaohui.im.IMScanLoginErrorContent;
import zenmeto.cn.xiaohui.im.IMSimpleChatletContent;
import zenmeto.cn.xiaohui.im.IMSimpleChatletTipContent;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.IMUpcomingTaskContent;
import zenmeto.cn.xiaohui.im.IMWelfareContent;
import zenmeto.cn.xiaohui.im.ImFriendRequestContent;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityInfo;
import zenmeto.cn.xiaohui.im.message.bo.CloudFileExportContent;
import zenmeto.cn.xiaohui.im.message.bo.ProjectConsultContent;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.json.JSONException;
import org.json.JSONObject;

public class XMPPMessageParser {

    /**
     * Top-level keys of the extend-data JSON for chatlet messages: chatlet-data carries the
     * chatlet's id and name, request-data is flattened into a map, and response-data holds the
     * payload of complex chatlets.
     */
    public static final String CHATLET_DATA = "chatlet-data";
    public static final String REQUEST_DATA = "request-data";
    public static final String RESPONSE_DATA = "response-data";
    public static final String CHATLET_ID = "chatlet-id";
    public static final String CHATLET_NAME = "chatlet-name";
    /**
     * Log tag used by every error log in this class; it holds the fully qualified class name.
     */
    private static String TAG = XMPPMessageParser.class.getName();
    /**
     * Values found in the "type" or "data-type" field of the extend data. constructContent
     * compares most of them with equals, but image, video, file, crossFile and f_image with
     * startsWith, so any value beginning with one of those prefixes takes that branch.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_COMMON_TEMPLATE = "template";
    public static final String TYPE_CLOUDACCOUNT = "chatlet/cloudaccount";
    public static final String TYPE_CLOUDACCOUNT_FOR_GROUP = "chatlet/cloudaccount_g";
    public static final String TYPE_TIP = "tip";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_ACROSS_FILE = "crossFile";
    public static final String TYPE_ACROSS_FILE_RELAY_TIP = "relay";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_EMBEDMENT = "html";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_RICH_TEXT = "richText";
    public static final String TYPE_REMOVE_FRIENDS = "remove_friends";
    public static final String TYPE_CHATLET_THIRDPART = "chatlet/third-party";
    public static final String TYPE_BACKLOG = "backlog";
    public static final String TYPE_SCAN_LOGIN_ERROR = "xhzh/notify";
    public static final String TYPE_UPCOMING_TASK = "pending-task";
    public static final String TYPE_PWD_CLOUD = "pwd_cloud";
    public static final String TYPE_CALLING = "calling";
    public static final String TYPE_NEW_CALLING = "new_calling";
    public static final String TYPE_WELFARE = "welfare";
    public static final String TYPE_XHPAY = "xhpay";
    public static final String TYPE_CLOUD_PWD_EXPIRE = "cloud/pwd_expire";
    /**
     * Holds the same string as TYPE_COMMON_TEMPLATE; constructContent tests dataType against this
     * constant near the end of its chain.
     */
    public static final String TYPE_COMMON_CARD = "template";
    /**
     * Matching is case-sensitive, so only the exact value "Chatlet" reaches
     * getComplexChatletMsgContent; a lower-case "chatlet/..." value does not.
     */
    public static final String TYPE_COMPLEX_CHATLET = "Chatlet";
    /**
     * Same key as TYPE, but used to read the subtype nested inside data (third-party chatlets) or
     * inside display (complex chatlets) rather than the top-level type.
     */
    public static final String SUBTYPE = "type";
    /**
     * Subtypes of third-party chatlet messages: a bubble becomes IMSimpleChatletContent and a tip
     * IMSimpleChatletTipContent, while any other subtype ends with a null result.
     */
    public static final String SIMPLE_CHATLET_MSG_TYPE_BUBBLE = "chatlet-bubble";
    public static final String SIMPLE_CHATLET_MSG_TYPE_TIP = "chatlet-tip";
    public static final String TYPE = "type";
    public static final String DATA = "data";
    /**
     * Secondary discriminator of the extend data; many branches of constructContent accept a match
     * on either type or data-type, and several test data-type only.
     */
    public static final String DATA_TYPE = "data-type";
    public static final String DATAX = "datax";
    public static final String STATUS = "status";
    public static final String CONTENT = "content";
    public static final String TITLE = "title";
    public static final String DESC = "desc";
    public static final String URL = "url";
    public static final String IMAGEURL = "imageUrl";
    public static final String MSGWIDTH = "msgWidth";
    public static final String MSGHEIGHT = "msgHeight";
    /**
     * Keys inside data for video messages: the preview image's width, height, name, size and URL,
     * then the video file's name, size and duration and URL.
     */
    public static final String PHOTO_WIDTH = "width";
    public static final String PHOTO_HEIGHT = "height";
    public static final String PHOTO_NAME = "photo_name";
    public static final String PHOTO_SIZE = "photo_size";
    public static final String PHOTO_URL = "photo_url";
    public static final String VIDEO_NAME = "video_name";
    public static final String VIDEO_SIZE = "video_size";
    public static final String VIDEO_TIME = "video_time";
    public static final String VIDEO_URL = "video_url";
    public static final String TYPE_AJAX_DISPLAY = "ajax";
    public static final String TYPE_POPUP_DISPLAY = "popup";
    /**
     * Same key as CONTENT; read from data in the html embedment branch.
     */
    public static final String WEBCONTENT = "content";
    public static final String TYPE_NEW_CODE_DIGGER = "codigger";
    public static final String TYPE_CODE_DIGGER = "code_digger";
    public static final String TYPE_STICKER_SHOP = "sticker_shop";
    public static final String TYPE_STICKER = "sticker";
    public static final String TYPE_CLOUD_FILE_APPROVE = "cloudfile_export_approve";
    public static final String TYPE_QUOTE_TEXT = "quote_text";
    public static final String TYPE_YESPMP_PROJECT_CONSULT = "yespmp_project_consult";
    public static final String UNSUPPORTED_TYPE = "unsupported_type";

    /**
     * Keys of the data object of media and file messages; images read thumb, original and
     * appropriate URLs plus original size, and files read file_name, file_size, file_url and
     * tail_num.
     */
    public static final String MESSAGE_ID = "message_id";
    public static final String CREATE_TIME = "create_time";
    public static final String MOBILE_CREATE_TIME = "mobile_create_time";
    public static final String FIRE_TIME = "fire_time";
    public static final String THUMB_URL = "thumb_url";
    public static final String ORIGINAL_SIZE = "original_size";
    public static final String ORIGINAL_URL = "original_url";
    public static final String APPROPRIATE_URL = "appropriate_url";
    public static final String FILE_NAME = "file_name";
    public static final String FILE_SIZE = "file_size";
    public static final String FILE_URL = "file_url";
    public static final String TAIL_NUM = "tail_num";
    public static final String ACROSS_FILE = "crossFile";
    public static final String IS_NICKNAME = "isNickName";
    public static final String IS_IN_LINE = "is_inline";
    public static final String ENABLE_HEADLINE = "enable_headline";
    public static final String IS_HEADLINE = "is_headline";
    public static final String DESTORY_TIME = "destroy_time";
    public static final String CHAT_SERVER_ID = "chatserverId";
    public static final String GROUP_CHAT_ROOM_ID = "room_id";
    public static final String GROUP_CHAT_ROOM_NAME = "room_name";
    public static final String LAST_MSG_ID = "lastMsgid";
    public static final String LAST_MSG_TIME = "lastMsgtime";
    public static final String CHATLET_VOICE_MSG_VOICE_URL = "voiceUrl";
    public static final String CHATLET_VOICE_MSG_DURATION = "sizeInSeconds";
    public static final String DRAFT = "draft";
    public static final String LOCAL_FILE_PATH = "localFilePath";
    public static final String LOCAL_IMAGE_PATH = "localImagePath";
    public static final String LOCAL_IMAGE_THUMBNAIL_PATH = "localImageThumbnailPath";
    public static final String DOWNLOADED_FILE_TIP = "downloaded_tip";
    public static final String CLIENT_CREATE_TIME = "client_create_time";

    /**
     * Subtypes read from response-data.display.type of complex chatlet messages. Each maps to one
     * content class in getComplexChatletMsgContent, except cloud_file_export, which yields null.
     */
    public static final String COMPLEX_CHATLET_MSG_TYPE_BUBBLE = "message";
    public static final String COMPLEX_CHATLET_MSG_TYPE_TIP = "tip";
    public static final String COMPLEX_CHATLET_MSG_TYPE_VOICE = "voice";
    public static final String COMPLEX_CHATLET_MSG_TYPE_STICKER = "sticker";
    public static final String COMPLEX_CHATLET_MSG_TYPE_CLOUD_FILE_EXPORT = "cloud_file_export";
    public static final String AUDIO_DURATION = "audioDuration";
    public static final String AUDIO_URL = "audioUrl";

    public static final String DESTORY_TEXT = "destory_text";
    public static final String FRIEND_REQUEST = "request";
    /**
     * Keys of quote metadata; this class reads only quote_list, where a non-empty array turns a
     * text message into a quote message.
     */
    public static final String QUOTE_MESSAGE_ID = "quote_message_id";
    public static final String QUOTE_TYPE = "quote_type";
    public static final String QUOTE_TEXT = "quote_text";
    public static final String QUOTE_NICK_NAME = "quote_nick_name";
    public static final String QUOTE_LIST = "quote_list";
    public static final String REF_LIST = "ref_list";
    public static final String QUOTE_ESSENCE_DATE = "quote_essence_name";
    public static final String QUOTE_ESSENCE_IMAGE_URL = "quote_essence_image_url";
    public static final String QUOTE_ESSENCE_USER_NAME = "quote_essence_user_name";
    public static final String QUOTE_ESSENCE_USER_AVATAR = "quote_essence_avatar";
    public static final String QUOTE_CHAT_LET_ID = "quote_chatlet_id";
    public static final String QUOTE_ESSENCE_BOARD_ID = "quote_topic_board_id";
    public static final String QUOTE_IS_WITHDRAW = "is_withdraw";

    public static final String GROUP_MEMBER_GRADE = "grade";
    /**
     * Flag in the extend data marking content from the official cloud. Images accept it as a
     * boolean or as the integer OFFICE_TYPE, while files accept only the boolean form.
     */
    public static final String OFFICAL = "offical";
    public static final String IS_MULTICHAT = "isMultiChat";
    public static final String CARD = "card";
    /**
     * Integer form of the OFFICAL flag. optInt returns 0 when the key is missing or holds a
     * boolean, so only a stored 1 passes this test.
     */
    public static final int OFFICE_TYPE = 1;
    public static final String ROUTE = "route";
    public static final String DISPLAY = "display";
    public static final String SYNC_DELETE_LIST = "sync_delete_list";
    public static final String AT_ALL = "at_all";
    public static final String AT_LIST = "at_list";
    public static final String USER_IM_USERNAME = "user_name";
    public static final String DIALOGUE_ID = "dialogueId";
    /**
     * Further message kinds. Of these, constructContent itself matches background_push,
     * scan_update, print_approval_status, print_notice, chat_cof_at, f_image, public_company and
     * network_error; the rest are not read in this class.
     */
    public static final String TYPE_BACKGROUND_PUSH = "background_push";
    public static final String TYPE_SERVER_RECEIPT = "server_receipt";
    public static final String TYPE_DIALOGUE_READ_ACK = "dialogue_read_ack";
    public static final String TYPE_DIALOGUE_READ_ACK_READER = "dialogue_read_ack_reader";
    public static final String TYPE_SCAN_UPDATE = "scan_update";
    public static final String TYPE_PRINT_APPROVAL_STATUS = "print_approval_status";
    public static final String TYPE_PRINT_NOTICE = "print_notice";
    public static final String TYPE_COMPLEX_BLACK_LIST = "black_change";
    public static final String TYPE_NOTICE_BOARD = "chat_cof_at";
    public static final String TYPE_GROUP_GRADE_UPDATE = "grade_update";
    public static final String TYPE_COF_REDBADGE = "cof_redbadge";
    public static final String TYPE_IMG_FIRE = "f_image";
    public static final String TYPE_DUTY_SERVANT_CHANGE_TIP = "duty_servant_change";
    public static final String PUBLIC_COMPANY = "public_company";
    public static final String TYPE_SYNC_DELETE = "sync_delete";
    public static final String TYPE_UPDATE_REMARK = "update_remark";
    public static final String TYPE_COBOT_MESSAGE = "cobot_message";
    public static final String TYPE_WITHDRAW = "withdraw";
    public static final String TYPE_OPERATION = "operation";
    public static final String TYPE_CLEAR_CHAT_MSG = "clear_chat_msg";
    public static final String ACROSS_DOMAIN_CALL_CALLER = "cross";
    public static final String TYPE_YESPMP_ASSISTANT = "yespmp_assistant";
    public static final String TYPE_YESPMP_ASSISTANT_DELETE = "yespmp_assistant_delete";
    public static final String TYPE_AUDIO_VIDEO_CANCEL = "audio_video_cancel";
    public static final String TYPE_NETWORK_ERROR = "network_error";
    /**
     * Keys of the anonymous-posting properties; the map that AnonymityInfo builds from them is
     * attached to group messages.
     */
    public static final String PROP_ANONYMITY_AVATAR = "anonymity_avatar";
    public static final String PROP_ANONYMITY_ENABLE = "anonymity";
    public static final String PROP_ANONYMITY_NAME = "anonymity_name";


    /**
     * Same as the two-argument form with a null consulter.
     */
    @NonNull
    public static AbstractIMMessage transform(@NonNull ChatHistory chatHistory) {

        return transform(chatHistory, null);
    }

    /**
     * Builds the in-memory message for one stored record. The content is parsed first and can be
     * null when the extend data is unrecognised; the message is still built around it. Group
     * records become GroupChatMessage and every other chat type becomes CoupleChatMessage. The
     * shared fields (history id, withdraw data, read counts, message type, destroy time,
     * multi-chat type) are then copied the same way for both. createDate is dereferenced without a
     * check, so the record needs a create time.
     */
    @NonNull
    public static AbstractIMMessage transform(@NonNull ChatHistory chatHistory, @Nullable RoomMember consulter) {
        AbstractIMMessageContent messageContent = getMessageContent(chatHistory);
        Date createDate = chatHistory.getCreateTime();

        // Falls back to the current app time when the record was never stamped locally, so every
        // message gets a local time.
        Date localDate = chatHistory.getLocalTime();
        Long localTime = localDate != null ?
                localDate.getTime() : SystemTimeService.getInstance().getAppccSystemTime();

        String fromCompanyId = chatHistory.getFromCompanyId();
        IMMessageStatus imMessageStatus = chatHistory.getImMessageStatus();
        ChatType chatType = chatHistory.getChatType();
        // Direction comes only from the sent-from-me flag; the chat type plays no part in it.
        IMMessageDirect messageDirect = chatHistory.isSendFromMe()
                ? IMMessageDirect.send
                : IMMessageDirect.receive;
        AbstractIMMessage imMessage;
        if (ChatType.group.equals(chatType)) {
            // For messages the current user sent, the sender is passed as an empty string;
            // received ones keep the record's from address.
            String imUser = chatHistory.isSendFromMe() ? "" : chatHistory.getFrom();

            // Anonymity data is parsed a second time from the same extend data through
            // getAnonymityData; the argument after it is always null on this path.
            imMessage = new GroupChatMessage(messageContent, fromCompanyId,
                    chatHistory.getFromGroupName(), chatHistory.getSubjectId(), chatHistory.getStanzaId(),
                    chatHistory.getUserAtDomain(), chatHistory.getTarget(),
                    chatHistory.getTargetNickName(),
                    createDate.getTime(), localTime,
                    imMessageStatus, messageDirect, chatHistory.getFromAvatar(),
                    chatHistory.getFromXhId(), imUser,
                    getAnonymityData(chatHistory), null, consulter);
        } else {
            // One-to-one records also pass the send-success callback URL, which the group
            // constructor does not take.
            imMessage = new CoupleChatMessage(messageContent, fromCompanyId, chatHistory.getStanzaId(),
                    chatHistory.getUserAtDomain(), chatHistory.getTarget(),
                    chatHistory.getTargetNickName(),
                    createDate.getTime(), localTime,
                    imMessageStatus, messageDirect, chatHistory.getFromAvatar(),
                    chatHistory.getFromXhId(), chatHistory.getSendSuccCallbackUrl());
        }
        // These setters run after construction for both message kinds, so a field copied here
        // applies to group and one-to-one messages alike.
        imMessage.setHistoryId(chatHistory.getId());
        imMessage.setWithdrawTip(chatHistory.getWithdrawTip());
        imMessage.setWithdrawTime(chatHistory.getWithdrawTime());
        // Boolean.TRUE.equals maps both a null and a false flag to false, so a missing value never
        // has to be unboxed.
        imMessage.setSendFromXiaohui(Boolean.TRUE.equals(chatHistory.getSendFromXiaohui()));
        imMessage.setReaderNum(chatHistory.getReadUserNum());
        // A message counts as read as soon as one reader is recorded: a reader count of 3 gives
        // true, 0 gives false.
        imMessage.setRead(chatHistory.getReadUserNum() != 0);
        imMessage.setReaderArr(chatHistory.getReadUserDatas());
        imMessage.setMessageType(chatHistory.getMessageType());
        imMessage.setChatType(chatType);
        // When the record has no destroy time, the message keeps whatever default its class gives
        // it.
        Date destoryTime = chatHistory.getDestoryTime();
        if (destoryTime != null) {
            imMessage.setDestoryTime(destoryTime.getTime());
        }
        // -1 marks a missing or unparsable multi-chat type. "2" parses to 2, while null or "abc"
        // throws inside the try and leaves -1.
        int multiChatType = -1;
        try {
            multiChatType = Integer.parseInt(chatHistory.getMultiChatType());
        } catch (Exception e) {
            //do nothing
        }
        imMessage.setMultiChatType(multiChatType);
        return imMessage;
    }

    /**
     * Returns null for a null record; otherwise it delegates to constructContent, which can itself
     * return null.
     */
    @Nullable
    public static AbstractIMMessageContent getMessageContent(@Nullable ChatHistory chatHistory) {
        if (chatHistory == null) {
            return null;
        }
        return constructContent(chatHistory);
    }

    /**
     * Reads the anonymity map from the record's extend data and adds the isMultiChat flag to it as
     * a string, which is "" when absent. Returns null when the record is null, when AnonymityInfo
     * finds no anonymity data, or when the extend data is not valid JSON, which is logged.
     */
    @Nullable
    private static Map<String, Serializable> getAnonymityData(@Nullable ChatHistory chatHistory) {
        if (chatHistory == null) {
            return null;
        }
        String extendDataStr = chatHistory.getExtendData();
        try {
            JSONObject extendData = new JSONObject(extendDataStr);
            Map<String, Serializable> result = AnonymityInfo.getAnonymityMap(extendData);
            if (result != null) {
                result.put(IS_MULTICHAT, extendData.optString(IS_MULTICHAT));
                return result;
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Chooses the content class for a stored record from the type and data-type fields of its
     * extend data. The branches are tested in order and the first match wins: text-like values are
     * checked before media prefixes, so a record with type "text" and data-type "image" becomes
     * text. Returns null, after logging the body and record, when nothing matches, when a matched
     * branch lacks its required data object, or when the extend data is not valid JSON.
     */
    @Nullable
    public static AbstractIMMessageContent constructContent(ChatHistory chatHistory) {
        String body = chatHistory.getBody();
        String extendData = chatHistory.getExtendData();

        try {

            // optString returns "" for missing keys, so type and dataType are never null below; an
            // empty value simply fails every comparison.
            JSONObject extendData0 = new JSONObject(extendData);
            String type = extendData0.optString(TYPE);
            String dataType = extendData0.optString(DATA_TYPE);
            // The two lists differ: cloudaccount_g is accepted only in type, not in data-type.
            final boolean isTypeText = type.equals(TYPE_TEXT) ||
                    type.equals(TYPE_CLOUDACCOUNT) ||
                    type.equals(TYPE_CLOUDACCOUNT_FOR_GROUP) ||
                    type.equals(TYPE_TIP) ||
                    type.equals(PUBLIC_COMPANY) ||
                    type.equals(TYPE_ACROSS_FILE_RELAY_TIP);
            final boolean isDataTypeText = dataType.equals(TYPE_TEXT) ||
                    dataType.equals(TYPE_CLOUDACCOUNT) ||
                    dataType.equals(TYPE_TIP) ||
                    dataType.equals(PUBLIC_COMPANY) ||
                    dataType.equals(TYPE_ACROSS_FILE_RELAY_TIP);

            // Either field alone can select the text family; for example, an empty type with
            // data-type "tip" still takes this branch.
            if ((!TextUtils.isEmpty(type) && isTypeText) || (!TextUtils.isEmpty(dataType) && isDataTypeText)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                if (data != null) {
                    // The call-result kind is read from the type field inside data, not from the
                    // top-level type.
                    String tipType = data.optString(TYPE);
                    // rejected, cancelled and busy call tips are shown as call messages
                    if (Objects.equals("reject_call", tipType) || Objects.equals("cross_reject_call", tipType)
                            || Objects.equals("cancel_call", tipType)
                            || Objects.equals("cross_cancel_call", tipType) || Objects.equals("busy_call", tipType)) {
                        // These call results return before the quote check, so a call tip never
                        // becomes a quote message.
                        IMAudioContent audioContent = new IMAudioContent(body, data);
                        return audioContent;
                    }
                }
                // Only a present, non-empty quote_list array makes a quote message; an empty array
                // or a missing key falls through to plain text.
                if (data != null && data.has(QUOTE_LIST) && data.optJSONArray(QUOTE_LIST) != null && data.optJSONArray(QUOTE_LIST).length() > 0) {
                    // The label passed on prefers data-type and falls back to type when data-type
                    // is blank.
                    IMQuoteTextContent textContent = new IMQuoteTextContent(body, chatHistory.getMessageType(), data,
                            StringUtils.isNotBlank(dataType) ? dataType : type);
                    return textContent;
                } else {
                    // data is null here when the extend data has no data object; the text content
                    // is built anyway.
                    IMTextContent textContent = new IMTextContent(body, chatHistory.getMessageType(), data, StringUtils.isNotBlank(dataType) ? dataType : type);
                    return textContent;
                }

            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_XHPAY)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                IMPayStatusContent payStatusContent = new IMPayStatusContent(body, chatHistory.getMessageType(), data);
                return payStatusContent;
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_WELFARE)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                IMWelfareContent payStatusContent = new IMWelfareContent(body, chatHistory.getMessageType(), data);
                return payStatusContent;
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_CLOUD_PWD_EXPIRE)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                IMCloudPwdExpireContent content = new IMCloudPwdExpireContent(body, chatHistory.getMessageType(), data);
                return content;
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_PWD_CLOUD)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                IMPWDCloudContent content = new IMPWDCloudContent(body, chatHistory.getMessageType(), data);
                return content;
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_SCAN_LOGIN_ERROR)) {
                // The data can arrive either as a nested object or as a JSON string. When
                // optJSONObject finds no object, the raw value is parsed instead, so
                // "data":"{\"k\":1}" yields an object with k=1.
                JSONObject data = extendData0.optJSONObject(DATA);
                if (data == null) {
                    try {
                        // If this parse fails, the error is logged and data stays null, but the
                        // scan-login content is still built with null data.
                        data = new JSONObject(extendData0.getString(DATA));
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }
                }
                IMScanLoginErrorContent scanLoginErrorContent = new IMScanLoginErrorContent(body, chatHistory.getMessageType(), data);
                return scanLoginErrorContent;
            } else if ((!TextUtils.isEmpty(type) && type.equals(TYPE_CALLING)) || (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_CALLING)) || type.equals(TYPE_NEW_CALLING) || (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_NEW_CALLING))) {
                JSONObject data = extendData0.optJSONObject(DATA);
                IMAudioContent audioContent = new IMAudioContent(body, data);
                return audioContent;
            } else if ((!TextUtils.isEmpty(type) && type.equals(TYPE_RICH_TEXT)) ||
                    (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_RICH_TEXT))) {//富文本
                // Rich text receives the data object as it is, even when it is null.
                JSONObject data = extendData0.optJSONObject(DATA);
                IMRichTextContent richTextContent = new IMRichTextContent(body, chatHistory.getMessageType(), data);
                return richTextContent;
            } else if (!TextUtils.isEmpty(type) && type.equals(FRIEND_REQUEST) ||
                    (!TextUtils.isEmpty(dataType) && dataType.equals(FRIEND_REQUEST))) {
                // && binds tighter than ||, so this reads as "type is request" or "data-type is
                // request".
                JSONObject data = extendData0.optJSONObject(DATA);
                ImFriendRequestContent friendRequestContent = new ImFriendRequestContent(body, data);
                return friendRequestContent;
            } else if ((!TextUtils.isEmpty(type) && type.startsWith(TYPE_IMAGE)) ||
                    (!TextUtils.isEmpty(dataType) && dataType.startsWith(TYPE_IMAGE))) {
                JSONObject data = extendData0.optJSONObject(DATA);
                if (data != null) {
                    // The official-cloud test accepts either a JSON boolean true (or the string
                    // "true") or the integer 1. For example, "offical":1 fails optBoolean but
                    // passes the optInt comparison.
                    final boolean fromOfficalCloud =
                            extendData0.optBoolean(OFFICAL) ||
                                    extendData0.optInt(OFFICAL) == OFFICE_TYPE;
                    String thumbNailRul = data.optString(THUMB_URL);
                    String imageUrl = data.optString(ORIGINAL_URL);
                    // Three remote URLs are kept: thumbnail, original and an appropriately sized
                    // version. The original size defaults to 0 when absent.
                    String sevenRateImgUrl = data.optString(APPROPRIATE_URL);
                    long fileSize = data.optLong(ORIGINAL_SIZE);

                    // Local paths come from columns of the record rather than from the JSON.
                    String localPath = chatHistory.getLocalImagePath();
                    String localThumbnailPath = chatHistory.getLocalThumbImagePath();
                    IMImageContent imageContent = new IMImageContent(chatHistory.getCreateTime(),
                            imageUrl, thumbNailRul, sevenRateImgUrl, fileSize,
                            localPath, localThumbnailPath, chatHistory.getId(),
                            fromOfficalCloud, data);
                    return imageContent;
                } else {
                    // A missing data object is only logged; control leaves the chain and the
                    // method ends with the common null return.
                    Log.e(TAG, "no data found in image type");
                }

            } else if ((!TextUtils.isEmpty(type) && type.startsWith(TYPE_VIDEO)) ||
                    (!TextUtils.isEmpty(dataType) && dataType.startsWith(TYPE_VIDEO))) {
                JSONObject data = extendData0.optJSONObject(DATA);
                if (data != null) {
                    // Width and height default to 0 when absent, and optLong defaults both sizes
                    // to 0 likewise.
                    int width = data.optInt(PHOTO_WIDTH);
                    int height = data.optInt(PHOTO_HEIGHT);
                    String photoName = data.optString(PHOTO_NAME);
                    long photoSize = data.optLong(PHOTO_SIZE);
                    // The preview image's local path is taken from the record's image-path column
                    // and the video's from its file-path column.
                    String photoFilepath = chatHistory.getLocalImagePath();
                    String photoUrl = data.optString(PHOTO_URL);
                    String videoName = data.optString(VIDEO_NAME);
                    long videoSize = data.optLong(VIDEO_SIZE);
                    String videoFilepath = chatHistory.getLocalFilePath();
                    String videoUrl = data.optString(VIDEO_URL);
                    IMVideoContent videoContent = new IMVideoContent(chatHistory.getCreateTime(), width, height, photoName, photoSize,
                            photoFilepath, photoUrl, videoName, videoSize, videoFilepath, videoUrl, chatHistory.getId(), data);
                    return videoContent;
                } else {
                    Log.e(TAG, "no data found in video type");
                }

            } else if ((!TextUtils.isEmpty(type) && type.startsWith(TYPE_FILE)) ||
                    (!TextUtils.isEmpty(dataType) && dataType.startsWith(TYPE_FILE))) {
                JSONObject data = extendData0.optJSONObject(DATA);
                if (data != null) {
                    // Unlike images, files count as official only when the flag is a boolean true.
                    final boolean fromOfficalCloudFile =
                            extendData0.optBoolean(OFFICAL);
                    String fileName = data.optString(FILE_NAME);//文件名
                    String localFilePath = chatHistory.getLocalFilePath();
                    String localFileName = chatHistory.getLocalFileName();
                    Long localFileSize = chatHistory.getLocalFileSize();
                    // A non-empty local file name overrides the name in the JSON, and a stored
                    // local size overrides file_size. With a null local size and file_size 2048
                    // the result is 2048; with a local size of 1000 it is 1000.
                    if (!TextUtils.isEmpty(localFileName)) {
                        fileName = localFileName;
                    }
                    long dataFileSize = data.optLong(FILE_SIZE);
                    long fileSize = localFileSize == null ? dataFileSize : localFileSize;
                    String fileUrl = data.optString(FILE_URL);
                    // tail_num defaults to an empty string rather than null and is set on the
                    // content after construction.
                    String tailNum = data.optString(TAIL_NUM, "");

                    SIMFileContent fileContent = new SIMFileContent(fileName, localFilePath, fileSize,
                            fileUrl, chatHistory.getId(), fromOfficalCloudFile, data);
                    fileContent.setTailNum(tailNum);
                    return fileContent;
                } else {
                    Log.e(TAG, "no data found in file type");
                }
            } else if ((!TextUtils.isEmpty(type) && type.startsWith(TYPE_ACROSS_FILE)) ||
                    (!TextUtils.isEmpty(dataType) && dataType.startsWith(TYPE_ACROSS_FILE))) {
                // Cross-file messages are matched after plain files; because "crossFile" does not
                // start with "file", the file prefix test never catches them.
                JSONObject data = extendData0.optJSONObject(DATA);
                if (data != null) {
                    // Missing fields fall back to -1 for the id and the size and to "" for the
                    // name.
                    final int fileId = data.optInt("fileId", -1);
                    String fileName = data.optString("fileName", "");
                    long fileSize = data.optLong("fileSize", -1L);
                    String fileType = "";
                    // The extension is whatever follows the last dot: "a.b.pdf" gives "pdf". A
                    // name with no dot gives lastIndexOf -1, so substring(0) returns the whole
                    // name.
                    if (!TextUtils.isEmpty(fileName)) {
                        fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
                    }
                    String localFilePath = chatHistory.getLocalFilePath();
                    // The record's create time is dereferenced here, so this branch needs a record
                    // that has one.
                    AcrossFileContent fileContent = new AcrossFileContent(fileId, fileName, fileType, fileSize,
                            chatHistory.getCreateTime().getTime(), chatHistory.getId(), data);
                    fileContent.setLocalPath(localFilePath);
                    return fileContent;
                } else {
                    Log.e(TAG, "no data found in file type");
                }

            } else if ((!TextUtils.isEmpty(type) && type.equals(TYPE_CHATLET_THIRDPART)) ||
                    (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_CHATLET_THIRDPART))) {
                // Third-party chatlets read three objects: data supplies the subtype, chatlet-data
                // the id and name, and request-data becomes a map. A missing data or chatlet-data
                // object, or an unknown subtype, is only logged and ends with null.
                JSONObject data = extendData0.optJSONObject(DATA);
                JSONObject chatletData = extendData0.optJSONObject(CHATLET_DATA);
                JSONObject requestData = extendData0.optJSONObject(REQUEST_DATA);
                if (data != null) {
                    String subType = data.optString(SUBTYPE);
                    HashMap<String, Serializable> reqMap = JSONUtil.getExtras(requestData);
                    if (chatletData != null) {
                        String id = chatletData.optString(CHATLET_ID);
                        String name = chatletData.optString(CHATLET_NAME);
                        if (SIMPLE_CHATLET_MSG_TYPE_BUBBLE.equals(subType)) {
                            return new IMSimpleChatletContent(body, data, reqMap, id, name);
                        } else if (SIMPLE_CHATLET_MSG_TYPE_TIP.equals(subType)) {
                            return new IMSimpleChatletTipContent(body, data, reqMap, id, name);
                        } else {
                            Log.e(TAG, "unknown subtype in chatlet/third-party");

                        }
                    } else {
                        Log.e(TAG, "chatlet-data missing in chatlet/third-party");
                    }
                } else {
                    Log.e(TAG, "chatlet missing data in chatlet/third-party");
                }
            } else if (!TextUtils.isEmpty(type) && type.equals(TYPE_COMPLEX_CHATLET) ||
                    !TextUtils.isEmpty(dataType) && dataType.equals(TYPE_COMPLEX_CHATLET)) {
                // Complex chatlets go to a separate method because their payload sits under
                // response-data rather than data.
                return getComplexChatletMsgContent(chatHistory, body, extendData0);
            } else if (StringUtils.isNotBlank(dataType) && dataType.equals(TYPE_EMBEDMENT)) {
                // The html embedment branch needs data, which supplies the content text, height
                // and width; optDouble gives NaN for a missing dimension.
                JSONObject data = extendData0.optJSONObject(DATA);
                if (data != null) {
                    String webcontent = data.optString(WEBCONTENT);
                    double msgHeight = data.optDouble(MSGHEIGHT);
                    double msgWidth = data.optDouble(MSGWIDTH);
                    return new ImEmbedmentContent(body, data, webcontent, msgHeight, msgWidth);
                } else {
                    Log.e(TAG, "no data found in html type");
                }

            } else if (StringUtils.isNotBlank(dataType) && dataType.equals(TYPE_LINK)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                String title = "";
                String desc = "";
                String url = "";
                String imageUrl = "";
                if (data != null) {
                    title = data.optString(TITLE);
                    desc = data.optString(DESC);
                    url = data.optString(URL);
                    try {
                        // Links flagged need_token=true get the company name (raw and URL-encoded)
                        // and the chat server id appended as extra query parameters. With company
                        // "A B" and server 7, "...?need_token=true" becomes
                        // "...?need_token=true&companyName=A
                        // B&encodedCompanyName=A+B&chatServerId=7". A null or empty company name
                        // is replaced by "".
                        if (url.contains("need_token=true")) {

                            StringBuilder needTokenUrl = new StringBuilder(url);
                            String companyName = TextUtils.isEmpty(ChatServerService.getInstance().getCompanyName()) ? "" : ChatServerService.getInstance().getCompanyName();
                            long chatServerId = ChatServerService.getInstance().getCurrentChatServerId();
                            needTokenUrl.append("&companyName=").append(companyName);
                            // UTF-8 is always available to URLEncoder, yet its checked exception
                            // forces the catch. Should it throw, url keeps its original value,
                            // because it is reassigned only after the builder is complete.
                            needTokenUrl.append("&encodedCompanyName=").append(URLEncoder.encode(companyName, "UTF-8"));
                            needTokenUrl.append("&chatServerId=").append(chatServerId);
                            url = needTokenUrl.toString();

                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    imageUrl = data.optString(IMAGEURL);
                }
                // Unlike the media branches, a link is returned even without data, with all four
                // strings empty.
                return new ImForwardUrlContent(body, data, url, title, desc, imageUrl);
            } else if (StringUtils.isNotBlank(dataType) && dataType.equals(TYPE_BACKLOG)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                IMBacklogContent msgContent = new IMBacklogContent(body, chatHistory.getMessageType(), data);
                return msgContent;
            } else if (StringUtils.isNotBlank(dataType) && dataType.equals(TYPE_UPCOMING_TASK)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                IMUpcomingTaskContent msgContent = new IMUpcomingTaskContent(body, chatHistory.getMessageType(), data);
                return msgContent;
            } else if ((!TextUtils.isEmpty(type) && type.startsWith(TYPE_IMG_FIRE)) ||
                    (!TextUtils.isEmpty(dataType) && dataType.startsWith(TYPE_IMG_FIRE))) {
                // f_image values are checked after the image prefix test, which they do not reach
                // because "f_image" does not start with "image".
                JSONObject data = extendData0.optJSONObject(DATA);
                if (data != null) {
                    // The fire time is kept as the raw string from data.
                    String fireTime = data.optString(FIRE_TIME);
                    String thumbNailRul = data.optString(THUMB_URL);
                    String imageUrl = data.optString(ORIGINAL_URL);
                    long fileSize = data.optLong(ORIGINAL_SIZE);
                    String localPath = chatHistory.getLocalImagePath();
                    String localThumbnailPath = chatHistory.getLocalThumbImagePath();
                    IMImageFireContent imageContent = new IMImageFireContent(imageUrl, thumbNailRul, fileSize, fireTime,
                            localPath, localThumbnailPath, chatHistory.getId(), data);
                    return imageContent;
                } else {
                    Log.e(TAG, "no data found in f_image type");
                }

            } else if (Objects.equals(dataType, "card")) {
                // Personal cards are matched with the literal "card", which equals the CARD
                // constant.
                JSONObject data = extendData0.optJSONObject(DATA);
                IMPersonalCardTextContent textContent = new IMPersonalCardTextContent(body, data);
                return textContent;
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_NOTICE_BOARD)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                NoticeBoardMessageContent messageContent = new NoticeBoardMessageContent(body, chatHistory.getMessageType(), data);
                return messageContent;
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_NETWORK_ERROR)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                // Network-error content also receives the record id and the record's stored
                // network read status.
                NetWorkMessageContent messageContent = new NetWorkMessageContent(body, chatHistory.getId(), chatHistory.getNetWorkReadStatus(), chatHistory.getMessageType(), data);
                return messageContent;
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_BACKGROUND_PUSH)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                BackgroundPushMessageContent messageContent = new BackgroundPushMessageContent(body, chatHistory.getId(), chatHistory.getMessageType(), data);
                return messageContent;
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_SCAN_UPDATE)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                ScanUpdateAppContent messageContent = new ScanUpdateAppContent(body, chatHistory.getMessageType(), data);
                return messageContent;
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_PRINT_APPROVAL_STATUS)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                CloudPrintMessageContent messageContent = new CloudPrintMessageContent(body, chatHistory.getMessageType(), data);
                return messageContent;
            }  else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_PRINT_NOTICE)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                CloudPrintNoticeContent messageContent = new CloudPrintNoticeContent(body, chatHistory.getMessageType(), data);
                return messageContent;
            }else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_CLOUD_FILE_APPROVE)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                CloudFileExportContent messageContent = new CloudFileExportContent(body, chatHistory.getMessageType(), data);
                return messageContent;
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_YESPMP_PROJECT_CONSULT)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                ProjectConsultContent messageContent = new ProjectConsultContent(body, chatHistory.getMessageType(), data);
                return messageContent;
            } else if (!TextUtils.isEmpty(dataType) &&
                    (dataType.equals(TYPE_CODE_DIGGER) || dataType.equals(TYPE_NEW_CODE_DIGGER))) {
                // Both digger types are matched together: the newer codigger value is shown as
                // UnsupportedTypeContent, and the older code_digger as CodeDiggerContent.
                JSONObject data = extendData0.optJSONObject(DATA);

                if (dataType.equals(TYPE_NEW_CODE_DIGGER)) {
                    UnsupportedTypeContent messageContent = new UnsupportedTypeContent(body, chatHistory.getMessageType(), data);
                    return messageContent;
                }

                CodeDiggerContent messageContent = new CodeDiggerContent(body, chatHistory.getMessageType(), data);
                return messageContent;
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(TYPE_STICKER_SHOP)) {
                JSONObject data = extendData0.optJSONObject(DATA);
                // The sticker-shop create time comes from the top level of the extend data, as a
                // string.
                String create_time = extendData0.optString(CREATE_TIME);
                EmojiStickerShopContent messageContent = new EmojiStickerShopContent(body, create_time, data);
                return messageContent;
            } else if ((!TextUtils.isEmpty(dataType)) && (!TextUtils.isEmpty(type)) && type.equals(TYPE_STICKER) && dataType.equals(TYPE_STICKER)) {
                String localImagePath = chatHistory.getLocalImagePath();
                EmojiStickerContent sticker = new EmojiStickerContent(localImagePath, chatHistory.getId(), body, extendData0);
                return sticker;
            } else if ((!TextUtils.isEmpty(dataType)) && dataType.equals(TYPE_COMMON_CARD)) {
                // Template cards also receive the whole extend data object rather than data.
                CommonCarForFriendAndAssistantContent carForFriendAndAssistantContent = new CommonCarForFriendAndAssistantContent(body, chatHistory.getMessageType(), extendData0);
                return carForFriendAndAssistantContent;
            }

        } catch (JSONException e) {
            // Invalid extend-data JSON is logged, and control then falls through to the common
            // null return below.
            Log.e(TAG, e.getMessage(), e);
        }

        // Reached by every record that matched no branch, or matched one but could not build
        // content; the log carries the body and the whole record.
        String s = String.valueOf(chatHistory);
        Log.e(TAG, "content:" + body + " chatHistory:" + s);

        return null;
    }

    /**
     * Builds the content of a complex chatlet from response-data. The subtype comes from its
     * display object, and the id and name from chatlet-data. response-data, display and
     * chatlet-data must all be present; otherwise, and for the cloud_file_export subtype or any
     * unknown subtype, the method logs and returns null. The caller passes the already parsed
     * extend data, so it is not parsed a second time.
     */
    @Nullable
    public static AbstractIMMessageContent getComplexChatletMsgContent(ChatHistory chatHistory, String body, JSONObject extendData0) {
        JSONObject data = extendData0.optJSONObject(RESPONSE_DATA);
        JSONObject chatletData = extendData0.optJSONObject(CHATLET_DATA);
        JSONObject requestData = extendData0.optJSONObject(REQUEST_DATA);
        if (data != null) {
            JSONObject display = data.optJSONObject(DISPLAY);
            // The request map is built before the presence check, so it is computed even when the
            // method ends up returning null.
            HashMap<String, Serializable> reqMap = JSONUtil.getExtras(requestData);
            if (display == null || chatletData == null) {
                Log.e(TAG, "chatlet-data missing in Chatlet or display not found");
            } else {
                String id = chatletData.optString(CHATLET_ID);
                String name = chatletData.optString(CHATLET_NAME);
                String subType = display.optString(SUBTYPE);
                if (COMPLEX_CHATLET_MSG_TYPE_BUBBLE.equals(subType)) {
                    return new IMComplexChatletContent(body, data, reqMap, id, name);
                } else if (COMPLEX_CHATLET_MSG_TYPE_TIP.equals(subType)) {
                    return new IMComplexChatletTipContent(body, data, reqMap, id, name);
                } else if (COMPLEX_CHATLET_MSG_TYPE_VOICE.equals(subType)) {
                    LogUtils.v("AutoAudioMsgPlayHelper", "ChatLet 语音消息从ChatHistory转换为Message:" + extendData0.toString());
                    return new IMComplexChatletVoiceContent(body, data, reqMap, id, name);
                } else if (COMPLEX_CHATLET_MSG_TYPE_STICKER.equals(subType)) {
                    String localImagePath = chatHistory.getLocalImagePath();
                    // Chatlet stickers use the record's local image path and id in the same way
                    // plain stickers do.
                    return new IMComplexChatletSticker(localImagePath, chatHistory.getId(), body, data, reqMap, id, name);
                } else if (COMPLEX_CHATLET_MSG_TYPE_CLOUD_FILE_EXPORT.equals(subType)) {
                    // After this handler the method continues to the log below and returns null,
                    // so this subtype never produces content.
                    handleCloudFileExportChatLet();
                } else {
                    Log.e(TAG, "unknown subtype in Chatlet");

                }
            }
        } else {
            Log.e(TAG, "no response data in Chatlet");
        }
        // Reached by every path that did not return; it logs the raw body and extend data.
        Log.e(TAG, "content:" + body + " extendData:" + chatHistory.getExtendData() + " chatHistory:" + chatHistory);

        return null;
    }

    private static void handleCloudFileExportChatLet() {
        // cloud_file_export chatlet messages are not turned into content
    }

    /**
     * Tells whether the current user's IM name appears in a comma-separated mention list. Matching
     * is exact per entry, with no trimming: "u1,u2" matches u2, but "u1, u2" does not, because
     * that entry is " u2". A null or empty string returns false, and so does ",", since split
     * drops trailing empty strings and gives a length-0 array.
     */
    public static boolean isSomeOneAtMe(String atUserNames) {
        if (!TextUtils.isEmpty(atUserNames)) {
            String[] userNameArray = atUserNames.split(",");
            if (userNameArray.length > 0) {
                List<String> atUserNameList = Arrays.asList(userNameArray);
                User user = UserService.getInstance().getCurrentUser();
                return atUserNameList.contains(user.getImUser());
            }
        }
        return false;
    }

    /**
     * Builds a storable ChatHistory from an outgoing message and always attributes it to the
     * current user's IM name, avatar, id and domain. The branch is chosen by the content's class,
     * and each branch serializes the content's extend data with the message's create time. A
     * content class not listed here, or a null content, is logged and the method returns null.
     */
    @Nullable
    public static ChatHistory transform(AbstractIMMessage imMessage) {
        User user = UserService.getInstance().getCurrentUser();
        String from = user.getImUser();
        String fromAvatar = user.getAvatarURL();
        String fromXhId = user.getXiaohuiHao();
        String fromCompanyId = user.getImDomain();
        AbstractIMMessageContent content = imMessage.getContent();
        long createTime = imMessage.getCreateTime();
        long localTime = imMessage.getLocalTime();
        long destoryTime = imMessage.getDestoryTime();
        Long historyId = imMessage.getHistoryId();
        IMMessageStatus status = imMessage.getStatus();
        String xmppMessageId = imMessage.getMessageId();
        String sucCallbackUrl = null;
        // Only one-to-one messages carry a success callback URL; group records store null.
        if (imMessage instanceof CoupleChatMessage) {
            sucCallbackUrl = ((CoupleChatMessage) imMessage).getSucCallbackUrl();
        }
        ChatType chatType;
        String groupName = null;
        Long subjectId = null;
        // Group name and subject id stay null for one-to-one messages, whose chat type is user.
        if (imMessage instanceof GroupChatMessage) {
            groupName = ((GroupChatMessage) imMessage).getGroupName();
            subjectId = ((GroupChatMessage) imMessage).getSubjectId();
            chatType = ChatType.group;
        } else {
            chatType = ChatType.user;
        }
        // The text branch keeps the content's own text as the body and its own message type; most
        // media branches below store a localized label and MessageType.normal instead.
        if (content instanceof IMTextContent) {
            IMTextContent textContent = (IMTextContent) content;
            String body = textContent.getText();
            MessageType messageType = textContent.getMessageType();
            Map<String, Serializable> anonymityBaseData = null;
            // Text messages pass the group base data whatever the anonymity setting, whereas the
            // image and file branches pass it only when anonymity is enabled.
            if (imMessage instanceof GroupChatMessage) {
                anonymityBaseData = ((GroupChatMessage) imMessage).getBaseData();
            }
            String outerExtendData = ((IMTextContent) content).getOuterExtendData(createTime, anonymityBaseData);
            // The quote ids are read back out of the serialized extend data, and the three array
            // entries fill the last three constructor arguments.
            String[] quoteMsgId = IMMsgQuoteHelper.getQuoteMsgIdList(outerExtendData);
            // The user and target addresses are passed twice, the second time in swapped order;
            // name, size and local path arguments are null where the content has none.
            return new ChatHistory(historyId, from, fromCompanyId,
                    imMessage.getUserAtDomain(), imMessage.getTargetAtDomain(),
                    imMessage.getTargetUserNickName(),
                    imMessage.getTargetAtDomain(), imMessage.getUserAtDomain(),
                    body, new Date(createTime), new Date(destoryTime),new Date(localTime), outerExtendData,
                    chatType,
                    status, xmppMessageId, null, null,
                    null, null, fromAvatar,
                    imMessage.getCompanyId(), fromXhId, groupName, subjectId,
                    messageType, null, null, null, null, null, true, sucCallbackUrl, textContent.getMsgType(), null, String.valueOf(imMessage.getMultiChatType()), imMessage.getReadStatus(), 0, quoteMsgId[0], quoteMsgId[1], quoteMsgId[2]);
        } else if (content instanceof IMImageContent) {
            String localPath = ((IMImageContent) content).getLocalPath();
            String localThumbnailPath = ((IMImageContent) content).getLocalThumbnailPath();
            // The stored body is a localized label from string resources rather than message text.
            String body = XiaohuiApp.getApp().getString(R.string.user_im_media_type_image);
            Map<String, Serializable> anonymityBaseData = null;
            if ((imMessage instanceof GroupChatMessage) && ((GroupChatMessage) imMessage).isAnomymityEnable()) {
                anonymityBaseData = ((GroupChatMessage) imMessage).getBaseData();
            }
            String outerExtendData = ((IMImageContent) content).getOuterExtendData(createTime, anonymityBaseData);
            String[] quoteMsgId = IMMsgQuoteHelper.getQuoteMsgIdList(outerExtendData);
            return new ChatHistory(historyId, from, fromCompanyId,
                    imMessage.getUserAtDomain(), imMessage.getTargetAtDomain(),
                    imMessage.getTargetUserNickName(),
                    imMessage.getTargetAtDomain(), imMessage.getUserAtDomain(),
                    body, new Date(createTime), new Date(destoryTime),new Date(localTime), outerExtendData,
                    chatType,
                    status, xmppMessageId, null, localPath,
                    localThumbnailPath, null, fromAvatar,
                    imMessage.getCompanyId(), fromXhId, groupName, subjectId,
                    MessageType.normal, null, null, null, null, null, true, sucCallbackUrl, content.getMsgType(), null, String.valueOf(imMessage.getMultiChatType()), imMessage.getReadStatus(), 0, quoteMsgId[0], quoteMsgId[1], quoteMsgId[2]);
        } else if (content instanceof IMVideoContent) {
            // Video content is serialized without anonymity data. Its preview path is passed in
            // both image-path positions and the video path in the file-path position, with the
            // video name and size stored as the file name and size.
            IMVideoContent videoContent = (IMVideoContent) content;
            String filepath = videoContent.getPhotoFilepath();
            String body = XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);
            String outerExtendData = videoContent.getOuterExtendData(createTime);
            String videoPath = videoContent.getVideoFilepath();
            String videoName = videoContent.getVideoName();
            long videoSize = videoContent.getVideoSize();
            String[] quoteMsgId = IMMsgQuoteHelper.getQuoteMsgIdList(outerExtendData);
            return new ChatHistory(historyId, from, fromCompanyId,
                    imMessage.getUserAtDomain(), imMessage.getTargetAtDomain(),
                    imMessage.getTargetUserNickName(),
                    imMessage.getTargetAtDomain(), imMessage.getUserAtDomain(),
                    body, new Date(createTime), new Date(destoryTime), new Date(localTime),outerExtendData,
                    chatType,
                    status, xmppMessageId, null, filepath,
                    filepath, videoPath, fromAvatar,
                    imMessage.getCompanyId(), fromXhId, groupName, subjectId,
                    MessageType.normal, videoName, videoSize, null, null, null, true, sucCallbackUrl, content.getMsgType(), null, String.valueOf(imMessage.getMultiChatType()), imMessage.getReadStatus(), 0, quoteMsgId[0], quoteMsgId[1], quoteMsgId[2]);
        } else if (content instanceof SIMFileContent) {
            // Plain and cross-domain files store the file name and size next to the local path, in
            // the same argument positions as video.
            String fileName = ((SIMFileContent) content).getFileName();
            String localFilePath = ((SIMFileContent) content).getLocalPath();
            Long size = ((SIMFileContent) content).getSize();
            String body = XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
            Map<String, Serializable> anonymityBaseData = null;
            if ((imMessage instanceof GroupChatMessage) && ((GroupChatMessage) imMessage).isAnomymityEnable()) {
                anonymityBaseData = ((GroupChatMessage) imMessage).getBaseData();
            }
            String outerExtendData = ((SIMFileContent) content).getOuterExtendData(createTime, anonymityBaseData);
            String[] quoteMsgId = IMMsgQuoteHelper.getQuoteMsgIdList(outerExtendData);
            return new ChatHistory(historyId, from, fromCompanyId,
                    imMessage.getUserAtDomain(), imMessage.getTargetAtDomain(),
                    imMessage.getTargetUserNickName(),
                    imMessage.getTargetAtDomain(), imMessage.getUserAtDomain(),
                    body, new Date(createTime), new Date(destoryTime), new Date(localTime),outerExtendData,
                    chatType,
                    status, xmppMessageId, null, null,
                    null, localFilePath, fromAvatar,
                    imMessage.getCompanyId(), fromXhId, groupName, subjectId,
                    MessageType.normal, fileName, size, null, null, null, true, sucCallbackUrl, content.getMsgType(), null, String.valueOf(imMessage.getMultiChatType()), imMessage.getReadStatus(), 0, quoteMsgId[0], quoteMsgId[1], quoteMsgId[2]);
        } else if (content instanceof AcrossFileContent) {
            String fileName = ((AcrossFileContent) content).getFileName();
            String localFilePath = ((AcrossFileContent) content).getLocalPath();
            Long size = ((AcrossFileContent) content).getFileSize();
            String body = XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);
            Map<String, Serializable> anonymityBaseData = null;
            if ((imMessage instanceof GroupChatMessage) && ((GroupChatMessage) imMessage).isAnomymityEnable()) {
                anonymityBaseData = ((GroupChatMessage) imMessage).getBaseData();
            }
            String outerExtendData = ((AcrossFileContent) content).getOuterExtendData(createTime, anonymityBaseData);
            String[] quoteMsgId = IMMsgQuoteHelper.getQuoteMsgIdList(outerExtendData);
            return new ChatHistory(historyId, from, fromCompanyId,
                    imMessage.getUserAtDomain(), imMessage.getTargetAtDomain(),
                    imMessage.getTargetUserNickName(),
                    imMessage.getTargetAtDomain(), imMessage.getUserAtDomain(),
                    body, new Date(createTime), new Date(destoryTime), new Date(localTime),outerExtendData,
                    chatType,
                    status, xmppMessageId, null, null,
                    null, localFilePath, fromAvatar,
                    imMessage.getCompanyId(), fromXhId, groupName, subjectId,
                    MessageType.normal, fileName, size, null, null, null, true, sucCallbackUrl, content.getMsgType(), null, String.valueOf(imMessage.getMultiChatType()), imMessage.getReadStatus(), 0, quoteMsgId[0], quoteMsgId[1], quoteMsgId[2]);
        } else if (content instanceof IMSimpleChatletContent) {
            // Simple chatlet bubbles keep their own text and message type, and no anonymity data
            // is added.
            String body = ((IMSimpleChatletContent) content).getText();
            MessageType messageType = ((IMSimpleChatletContent) content).getMessageType();
            String outerExtendData = ((IMSimpleChatletContent) content).getOuterExtendData(createTime);
            String[] quoteMsgId = IMMsgQuoteHelper.getQuoteMsgIdList(outerExtendData);
            return new ChatHistory(historyId, from, fromCompanyId,
                    imMessage.getUserAtDomain(), imMessage.getTargetAtDomain(),
                    imMessage.getTargetUserNickName(),
                    imMessage.getTargetAtDomain(), imMessage.getUserAtDomain(),
                    body, new Date(createTime), new Date(destoryTime),new Date(localTime), outerExtendData,
                    chatType,
                    status, xmppMessageId, null, null,
                    null, null, fromAvatar,
                    imMessage.getCompanyId(), fromXhId, groupName, subjectId,
                    messageType, null, null, null, null, null, true, sucCallbackUrl, content.getMsgType(), null, String.valueOf(imMessage.getMultiChatType()), imMessage.getReadStatus(), 0, quoteMsgId[0], quoteMsgId[1], quoteMsgId[2]);
        } else if (content instanceof ImForwardUrlContent) {
            // Link messages store their display text as the body and, like text, pass the group
            // base data regardless of the anonymity setting.
            String body = ((ImForwardUrlContent) content).getText();
            Map<String, Serializable> anonymityBaseData = null;
            if (imMessage instanceof GroupChatMessage) {
                anonymityBaseData = ((GroupChatMessage) imMessage).getBaseData();
            }
            String outerExtendData = ((ImForwardUrlContent) content).getOuterExtendData(createTime, anonymityBaseData);
            String[] quoteMsgId = IMMsgQuoteHelper.getQuoteMsgIdList(outerExtendData);
            return new ChatHistory(historyId, from, fromCompanyId,
                    imMessage.getUserAtDomain(), imMessage.getTargetAtDomain(),
                    imMessage.getTargetUserNickName(),
                    imMessage.getTargetAtDomain(), imMessage.getUserAtDomain(),
                    body, new Date(createTime), new Date(destoryTime),new Date(localTime),
                    outerExtendData,
                    chatType,
                    status, xmppMessageId, null, null,
                    null, null, fromAvatar,
                    imMessage.getCompanyId(), fromXhId, groupName, subjectId,
                    MessageType.normal, null, null, null, null, null, true, sucCallbackUrl, content.getMsgType(), null, String.valueOf(imMessage.getMultiChatType()), imMessage.getReadStatus(), 0, quoteMsgId[0], quoteMsgId[1], quoteMsgId[2]);
        } else if (content instanceof IMImageFireContent) {
            // Fire images use the same path positions as the image branch but a separate localized
            // label and no anonymity data.
            String localPath = ((IMImageFireContent) content).getLocalPath();
            String localThumbnailPath = ((IMImageFireContent) content).getLocalThumbnailPath();
            String body = XiaohuiApp.getApp().getString(R.string.user_im_media_type_image_fire);
            String outerExtendData = ((IMImageFireContent) content).getOuterExtendData(createTime);
            String[] quoteMsgId = IMMsgQuoteHelper.getQuoteMsgIdList(outerExtendData);
            return new ChatHistory(historyId, from, fromCompanyId,
                    imMessage.getUserAtDomain(), imMessage.getTargetAtDomain(),
                    imMessage.getTargetUserNickName(),
                    imMessage.getTargetAtDomain(), imMessage.getUserAtDomain(),
                    body, new Date(createTime), new Date(destoryTime), new Date(localTime),outerExtendData,
                    chatType,
                    status, xmppMessageId, null, localPath,
                    localThumbnailPath, null, fromAvatar,
                    imMessage.getCompanyId(), fromXhId, groupName, subjectId,
                    MessageType.normal, null, null, null, null, null, true, sucCallbackUrl, content.getMsgType(), null, String.valueOf(imMessage.getMultiChatType()), imMessage.getReadStatus(), 0, quoteMsgId[0], quoteMsgId[1], quoteMsgId[2]);
        } else if (content instanceof IMPersonalCardTextContent) {
            // Personal cards store a localized label as the body; the card details travel only in
            // the extend data.
            IMPersonalCardTextContent cardTextContent = (IMPersonalCardTextContent) content;
            String body = XiaohuiApp.getApp().getString(R.string.user_im_media_type_personal_card);
            String outerExtendData = cardTextContent.getOuterExtendData(createTime);
            String[] quoteMsgId = IMMsgQuoteHelper.getQuoteMsgIdList(outerExtendData);

            return new ChatHistory(historyId, from, fromCompanyId,
                    imMessage.getUserAtDomain(), imMessage.getTargetAtDomain(),
                    imMessage.getTargetUserNickName(),
                    imMessage.getTargetAtDomain(), imMessage.getUserAtDomain(),
                    body, new Date(createTime), new Date(destoryTime), new Date(localTime),outerExtendData,
                    chatType,
                    status, xmppMessageId, null, null,
                    null, null, fromAvatar,
                    imMessage.getCompanyId(), fromXhId, groupName, subjectId,
                    MessageType.normal, null, null, null, null, null, true, sucCallbackUrl, content.getMsgType(), null, String.valueOf(imMessage.getMultiChatType()), imMessage.getReadStatus(), 0, quoteMsgId[0], quoteMsgId[1], quoteMsgId[2]);
        } else if (content instanceof IMAudioContent) {
            // Audio messages store the content's text as the body and use the content's own msg
            // type.
            IMAudioContent audioContent = (IMAudioContent) content;
            String body = audioContent.getText();
            String outerExtendData = audioContent.getOuterExtendData(createTime);
            String[] quoteMsgId = IMMsgQuoteHelper.getQuoteMsgIdList(outerExtendData);
            return new ChatHistory(historyId, from, fromCompanyId,
                    imMessage.getUserAtDomain(), imMessage.getTargetAtDomain(),
                    imMessage.getTargetUserNickName(),
                    imMessage.getTargetAtDomain(), imMessage.getUserAtDomain(),
                    body, new Date(createTime), new Date(destoryTime), new Date(localTime),outerExtendData,
                    chatType,
                    status, xmppMessageId, null, null,
                    null, null, fromAvatar,
                    imMessage.getCompanyId(), fromXhId, groupName, subjectId,
                    MessageType.normal, null, null, null, null, null, true, sucCallbackUrl, audioContent.getMsgType(), null, String.valueOf(imMessage.getMultiChatType()), imMessage.getReadStatus(), 0, quoteMsgId[0], quoteMsgId[1], quoteMsgId[2]);
        } else if (content instanceof IMComplexChatletVoiceContent) {
            // Chatlet voice and sticker messages skip the quote lookup and store "-1" in all three
            // quote id fields.
            IMComplexChatletVoiceContent audioContent = (IMComplexChatletVoiceContent) content;
            String body = audioContent.getText();
            String outerExtendData = audioContent.getOuterExtendData(createTime);
            return new ChatHistory(historyId, from, fromCompanyId,
                    imMessage.getUserAtDomain(), imMessage.getTargetAtDomain(),
                    imMessage.getTargetUserNickName(),
                    imMessage.getTargetAtDomain(), imMessage.getUserAtDomain(),
                    body, new Date(createTime), new Date(destoryTime),new Date(localTime), outerExtendData,
                    chatType,
                    status, xmppMessageId, null, null,
                    null, null, fromAvatar,
                    imMessage.getCompanyId(), fromXhId, groupName, subjectId,
                    MessageType.normal, null, null, null, null, null, true, sucCallbackUrl, audioContent.getMsgType(), null, String.valueOf(imMessage.getMultiChatType()), imMessage.getReadStatus(), 0, "-1", "-1", "-1");

        } else if (content instanceof IMComplexChatletSticker) {
            String body = ((IMComplexChatletSticker) content).getText();
            MessageType messageType = ((IMComplexChatletSticker) content).getMessageType();
            String outerExtendData = ((IMComplexChatletSticker) content).getOuterExtendData(createTime);
            return new ChatHistory(historyId, from, fromCompanyId,
                    imMessage.getUserAtDomain(), imMessage.getTargetAtDomain(),
                    imMessage.getTargetUserNickName(),
                    imMessage.getTargetAtDomain(), imMessage.getUserAtDomain(),
                    body, new Date(createTime), new Date(destoryTime), new Date(localTime),outerExtendData,
                    chatType,
                    status, xmppMessageId, null, null,
                    null, null, fromAvatar,
                    imMessage.getCompanyId(), fromXhId, groupName, subjectId,
                    messageType, null, null, null, null, null, true, sucCallbackUrl, content.getMsgType(), null, String.valueOf(imMessage.getMultiChatType()), imMessage.getReadStatus(), 0, "-1", "-1", "-1");
        } else {
            // Reached for content of any class not listed above and for null content; the method
            // then returns null.
            Log.e(TAG, "unknown message type");
        }

        return null;
    }
}
