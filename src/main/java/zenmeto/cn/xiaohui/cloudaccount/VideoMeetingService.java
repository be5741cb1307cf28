/*
 * Wraps the chat server's meeting endpoints behind a process-wide singleton. Each request method
 * builds a request with the current user's token, posts it, and turns the JSON reply into calls on
 * the caller's success or failure listener. Most calls that change meetings, and getVideoMeeting
 * too, clear the whole local store on success, so the list that videoMeetingList cached is
 * dropped. When the device is offline, the list call answers from that cache, or from the meeting
 * list kept by AllCloudAccountService. Only getMeetingWebUrl goes through RxJava and returns a
 * Disposable, and only checkSpaceFileIsOwnerFile talks to the space server instead of the chat
 * server.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.bean.CheckSpaceFileReq;
import zenmeto.cn.xiaohui.bean.MeetingPlayInfo;
import zenmeto.cn.xiaohui.bean.UpdateVideoMeetInviterUserInfo;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest.RequestWrapper;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.SpaceServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.entity.BaseResp;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach it through getInstance. It holds no per-meeting state, only the user service
 * handle and the cache store, so one instance is shared by all callers.
 */
public class VideoMeetingService {
    private static final String TAG = "VideoMeetingService";

    /**
     * Single key under which the last non-empty meeting list from the server is stored as a JSON
     * string.
     */
    private static final String CACHE_KEY = "OFFLINE_VIDEOMEETING_DATA_LIST";
    /**
     * Queried for the current token each time a request is built, not once when the singleton is
     * constructed.
     */
    private UserService userService = UserService.getInstance();
    /**
     * Marked volatile so that the double-checked lock in getInstance never hands out a reference
     * to a partly built instance.
     */
    private static volatile VideoMeetingService instance;
    /**
     * Key-value store for the meeting list; clearCache calls clear on this whole store rather than
     * removing CACHE_KEY alone.
     */
    private KeyValueDao dao = KeyValueDao.getDao("videoMeetingList");

    /**
     * Lazy double-checked singleton: the unsynchronized check keeps the common path lock-free, and
     * the second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static VideoMeetingService getInstance() {
        if (instance == null) {
            synchronized (VideoMeetingService.class) {
                if (instance == null) {
                    instance = new VideoMeetingService();
                }

            }
        }
        return instance;

    }

    /**
     * Creates a meeting with the given subject, open type, times and remark. On success the
     * reply's uuid and meeting_id strings go to createMeetingSuc, in that order, and then the
     * cache is cleared.
     */
    public void addVideoMeeting(String subject, long bindGroupChat, String im_user_names, String groupsChatId, int openType, long startTime, long pre_end_at, String remark, CreateMeetingSuc createMeetingSuc, BizFailListener bizFailListener) {
        RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/meeting/add")
                .logTag(TAG)
                .param("token", userService.getCurrentUserToken())
                .param("subject", subject)
                .param("open_type",openType)
                .param("pre_start_at", startTime)
                .param("pre_end_at", pre_end_at)
                .param("remark",remark)
               ;
        // Optional invitee fields are left out of the request entirely when null or empty, instead
        // of being sent as empty values.
        if(!TextUtils.isEmpty(im_user_names)){
            requestWrapper.param("im_user_names",im_user_names);
        }
        if(!TextUtils.isEmpty(groupsChatId)){
            requestWrapper.param("im_room_ids",groupsChatId);
        }
        // -1 is the sentinel for no bound room; any other value, including 0, is sent as
        // im_room_id.
        if(bindGroupChat != -1){
            requestWrapper.param("im_room_id",bindGroupChat);
        }
        requestWrapper
                .success(jsonRestResponse -> {
                    // optString yields an empty string, not null, when a key is missing, so
                    // createMeetingSuc always receives non-null strings.
                    String meeting_id = jsonRestResponse.optString("meeting_id");
                    String uuid = jsonRestResponse.optString("uuid");
                    createMeetingSuc.callback(uuid,meeting_id);
                    // Clearing after the callback means a later offline list read falls back to
                    // AllCloudAccountService's copy instead of the pre-change list.
                    clearCache();
                })
                .fail(jsonRestResponse -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();
    }

    /**
     * Renames a meeting through updateVideoMeeting: zero times and null fields are omitted, so
     * only subject and meeting_id are sent. A blank subject is dropped too, which leaves just
     * token and meeting_id.
     */
    public void updateSubject(String subject,String meeting_id, BizIgnoreResultListener resultListener, BizFailListener bizFailListener) {
        updateVideoMeeting(subject,meeting_id,0,0,null,null,null)
                .success(jsonRestResponse -> {
                    resultListener.callback();
                    clearCache();
                })
                .fail(jsonRestResponse -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message())).post();
    }

    /**
     * Reschedules a meeting. A 0 for either time omits that field, so startTime 0 with a non-zero
     * pre_end_at changes only the end.
     */
    public void updateTime(String meeting_id,  long startTime, long pre_end_at, BizIgnoreResultListener resultListener, BizFailListener bizFailListener) {
        updateVideoMeeting(null,meeting_id,startTime,pre_end_at,null,null,null)
                .success(jsonRestResponse -> {
                    resultListener.callback();
                    clearCache();
                }).fail(jsonRestResponse -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message())).post();
    }

    /**
     * Sets the remark. updateVideoMeeting tests remark only for null, so an empty string is still
     * sent as remark="".
     */
    public void updateRemark(String meeting_id, String remark, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        updateVideoMeeting(null,meeting_id,0,0,null,null,remark)
                .success(jsonRestResponse -> {
                    bizIgnoreResultListener.callback();
                    clearCache();
                })
                .fail(jsonRestResponse -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();
    }

    /**
     * Changes the invited users or rooms and passes on the uuid parsed from the reply. A reply
     * that parses to null is reported as code -1 with an unknown-error message, and the cache is
     * kept.
     */
    public void updateInviterUserOrGroup(String meeting_id, String im_user_names, String im_room_ids, CallBack<String> loadFinishedListener, BizFailListener loadMeetingFailedListener) {
        updateVideoMeeting(null,meeting_id,0,0,im_user_names,im_room_ids,null)
                .success(new AbstractReqCallBackWithBean<UpdateVideoMeetInviterUserInfo>(new TypeToken<UpdateVideoMeetInviterUserInfo>() {
                }) {
                    @Override
                    public void callBack(UpdateVideoMeetInviterUserInfo inviterUserInfo) {
                        if(inviterUserInfo == null){
                            loadMeetingFailedListener.callback(-1,"未知错误！");
                            return;
                        }
                        loadFinishedListener.onCallBack(inviterUserInfo.uuid);
                        clearCache();
                    }
                })
                .fail(jsonRestResponse -> loadMeetingFailedListener.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();
    }

    /**
     * Builds the shared update request without posting it; callers attach their own handlers and
     * call post. A field is sent only when it counts as set: subject when not blank, times when
     * non-zero, invitee lists when non-empty, remark when not null. Example: (null, "7", 0, 5000,
     * null, null, "") sends token, pre_end_at=5000, remark="" and meeting_id=7.
     */
    public RequestWrapper updateVideoMeeting(String subject, String meeting_id, long pre_start_at, long pre_end_at, String im_user_names, String im_room_ids, String remark){
        RequestWrapper requestWrapper = ChatServerRequest.build();
        requestWrapper
                .url("/business/user/meeting/update")
                .param("token", userService.getCurrentUserToken());
        if(StringUtils.isNotBlank(subject))
            requestWrapper.param("subject", subject);
        if(pre_start_at != 0)
            requestWrapper.param("pre_start_at",pre_start_at);
        if(pre_end_at != 0)
            requestWrapper.param("pre_end_at",pre_end_at);
        if(!TextUtils.isEmpty(im_user_names)){
            requestWrapper.param("im_user_names", im_user_names);
        }
        if(!TextUtils.isEmpty(im_room_ids)){
            requestWrapper.param("im_room_ids",im_room_ids);
        }
        if(remark != null){
            requestWrapper.param("remark",remark);
        }
        // meeting_id is added unconditionally, after all optional fields.
        requestWrapper.param("meeting_id", meeting_id);
        return requestWrapper;
    }

    /**
     * Changes only open_type. Unlike the other edits, success here does not clear the cache.
     */
    public void updateMeetingOpenStatus(String meeting_id, int openType, BizIgnoreResultListener success, BizFailListener bizFailListener) {
        ChatServerRequest.build()
                .url("business/user/meeting/setopentype")
                .param("token",userService.getCurrentUserToken())
                .param("meeting_id", meeting_id)
                .param("open_type", openType)
                .success(jsonRestResponse -> success.callback())
                .fail(jsonRestResponse -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();
    }

    /**
     * Deletes one meeting; deleteVideoMeetingDesktops sends several ids in a single batch request.
     */
    public void deleteVideoMeeting(String meeting_id, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        ChatServerRequest.build().url("/business/user/meeting/delete")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id", meeting_id)
                .success(jsonRestResponse -> {
                    bizIgnoreResultListener.callback();
                    clearCache();
                })
                .fail(jsonRestResponse -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();

    }

    /**
     * Cancels a meeting. A transport-level success is not enough here: the body is parsed into
     * BaseResp, and only code 0 counts as success and clears the cache. A non-zero code is
     * forwarded with the server's message, and a null parse becomes code -1.
     */
    public void cancelVideoMeeting(String meeting_id, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        ChatServerRequest.build().url("/business/user/meeting/cancel")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id", meeting_id)
                .success(new AbstractReqCallBackWithBean<BaseResp>(new TypeToken<BaseResp>() {
                }) {
                    @Override
                    public void callBack(BaseResp resp) {
                        if(resp != null){
                            if(resp.code == 0){
                                bizIgnoreResultListener.callback();
                                clearCache();
                            }else{
                                bizFailListener.callback(resp.code,resp.message);
                            }
                        }else{
                            bizFailListener.callback(-1, "未知错误");
                        }
                    }
                }).fail(jsonRestResponse -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();

    }

    /**
     * Fetches the meeting list, optionally filtered by states. When offline, no request is made
     * and the cached list is passed to listListener at once on the caller's thread;
     * bizFailListener is never called on that path.
     */
    public void videoMeetingList(ListListener listListener, BizFailListener bizFailListener,String states) {
        if(!XiaohuiApp.getApp().isConnected()){
            listListener.callback(getCachedList());
            return;
        }
        RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/meeting/list")
                .param("token", userService.getCurrentUserToken())
                ;
        // A null or empty states means no filter parameter is sent, so the server applies no state
        // filter.
        if(!TextUtils.isEmpty(states)){
            requestWrapper = requestWrapper.param("states",states);
        }

        requestWrapper.success(new AbstractReqCallBackWithCommonBean<List<VideoMeetingBean>>(new TypeToken<List<VideoMeetingBean>>() {
        }) {
            @Override
            public void callBack(int i, String message, List<VideoMeetingBean> videoMeetingBeans) {
                // An empty or null result is reported as an immutable empty list and is not saved,
                // so whatever list was cached before stays in the store.
                if(CommonUtils.isListEmpty(videoMeetingBeans)) {
                    listListener.callback(Collections.emptyList());
                }else{
                    // Only a non-empty server list overwrites the cache, serialised to JSON under
                    // CACHE_KEY for getCachedList to read back.
                    dao.save(CACHE_KEY, GsonUtil.objToJsonStr(videoMeetingBeans));
                    listListener.callback(videoMeetingBeans);
                }
            }
        }).fail(jsonRestResponse -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();
    }

    /**
     * Loads one meeting, sending the uuid argument as meeting_id, and delivers success on the main
     * thread. If the reply has no data object the listener is not called, yet the cache is still
     * cleared.
     */
    public void getVideoMeeting(String uuid, GetVideoMeetingListListener getVideoMeetingListListener, BizFailListener bizFailListener) {
        ChatServerRequest.build().url("/business/user/meeting/get")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id", uuid)
                .successOnMainThread(true)
                .success(jsonRestResponse -> {
                    JSONObject data = jsonRestResponse.optJSONObject("data");
                    if(data != null){
                        VideoMeetingBean videoMeetingBean = GsonUtil.gsonToBean(data.toString(), VideoMeetingBean.class);
                        getVideoMeetingListListener.callback(videoMeetingBean);
                    }
                    clearCache();
                })
                .fail(jsonRestResponse -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();

    }

    /**
     * Joins a shared meeting by uuid and reports the new invite meeting id as a string.
     */
    public void addShareVideoMeeting(String uuid, GetUUIdCall getUUIdCall, BizFailListener bizFailListener) {
        ChatServerRequest.build().url("/business/user/meeting/invite/addfrom")
                .param("token", userService.getCurrentUserToken())
                .param("uuid", uuid)
                .success(jsonRestResponse -> {
                    long invite_meeting_id = jsonRestResponse.optLong("invite_meeting_id");
                    // The ternary mixes long and String, so it boxes to Object and String.valueOf
                    // prints it. An id of 42 yields "42", while 0 or a missing key (optLong gives
                    // 0) yields "", so the callback never receives "0".
                    getUUIdCall.callback(String.valueOf(invite_meeting_id > 0 ? invite_meeting_id : ""));
                    clearCache();
                })
                .fail(jsonRestResponse -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();


    }
    /**
     * Same endpoint with user, room and room-name lists added. Here the reply's uuid, not
     * invite_meeting_id, is passed back, as an empty string when the key is missing.
     */
    public void addShareVideoMeeting(String uuid, String im_user_names, String im_room_ids,String im_room_names, GetUUIdCall getUUIdCall, BizFailListener bizFailListener) {
        ChatServerRequest.build().url("/business/user/meeting/invite/addfrom")
                .param("token", userService.getCurrentUserToken())
                .param("uuid", uuid)
                .param("im_user_names",im_user_names)
                .param("im_room_ids",im_room_ids)
                .param("im_room_names",im_room_names)
                .success(jsonRestResponse -> {
                    String new_uuid = jsonRestResponse.optString("uuid");
                    getUUIdCall.callback(new_uuid);
                    clearCache();
                })
                .fail(jsonRestResponse -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();
    }

    /**
     * Requests the invite uuid used for a meeting's QR code. A blank or missing uuid calls neither
     * listener, so the caller gets no answer in that case.
     */
    public void refreshQRCode(String meetingId, GetUuidResultListener successCallListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/meeting/invite/getfrom")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id",meetingId)
                .success(response->{
                    String uuid = response.optString("uuid");
                    if(StringUtils.isNotBlank(uuid)){
                        successCallListener.callback(uuid);
                    }
                }).fail(response -> failListener.callback(response.code(),response.message()))
                .post();
    }

    /**
     * Same request with imUserNames added; a blank uuid again produces no callback.
     */
    public void refreshQRCode(String meetingId,String imUserNames, GetUuidResultListener successCallListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/meeting/invite/getfrom")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id",meetingId)
                .param("im_user_names",imUserNames)
                .success(response->{
                    String uuid = response.optString("uuid");
                    if(StringUtils.isNotBlank(uuid)){
                        successCallListener.callback(uuid);
                    }
                }).fail(response -> failListener.callback(response.code(),response.message()))
                .post();
    }

    /**
     * Resolves an invite uuid to its invite_meeting_id and passes that back as a string. As with
     * refreshQRCode, a blank value calls neither listener.
     */
    public void showVideoMeetingData(String uuid, SuccessResult successCallListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/meeting/invite/showfrom")
                .param("token",userService.getCurrentUserToken())
                .param("uuid",uuid)
                .success(response->{
                    String uuid1 = response.optString("invite_meeting_id");
                    if(StringUtils.isNotBlank(uuid1))
                        successCallListener.callback(uuid1);
                }).fail(response -> failListener.callback(response.code(),response.message()))
                .post();
    }

    /**
     * Fetches play info for joining a meeting. The callback-style request is wrapped in an
     * Observable so it is issued on an io thread. Its handlers run off the main thread (both flags
     * false) and emit into the observer, and observeOn moves the result to the main thread.
     * Disposing the returned Disposable stops delivery to the listeners.
     */
    public Disposable getMeetingWebUrl(String meetingId, final boolean sitter, final boolean microphone, final boolean camera, MeetingWebUrlResult meetingWebUrlResult, BizFailListener loadMeetingFailedListener) {
        return Observable.unsafeCreate(new ObservableSource<MeetingPlayInfo>() {
            @Override
            public void subscribe(Observer<? super MeetingPlayInfo> observer) {
                ChatServerRequest.build().url("/business/user/meeting/play")
                        .param("token", userService.getCurrentUserToken())
                        .param("meeting_id", meetingId)
                        .param("sitter", sitter)
                        .param("microphone", microphone)
                        .param("camera", camera)
                        .success(new AbstractReqCallBackWithBean<MeetingPlayInfo>(new TypeToken<MeetingPlayInfo>() {
                        }) {
                            @Override
                            public void callBack(MeetingPlayInfo meetingPlayInfo) {
                                // A null bean is raised as an error with code -100 rather than
                                // emitted, since RxJava 2 rejects null onNext values.
                                if (meetingPlayInfo == null) {
                                    observer.onError(new XiaohuiException(-100, "数据为空"));
                                    return;
                                }
                                observer.onNext(meetingPlayInfo);
                                observer.onComplete();
                            }
                        })
                        .fail(jsonRestResponse -> observer.onError(new XiaohuiException(jsonRestResponse.code(), jsonRestResponse.message())))
                        .failOnMainThread(false)
                        .successOnMainThread(false)
                        .post();
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(meetingPlayInfo -> {
            if (meetingPlayInfo != null) {
                meetingWebUrlResult.callback(meetingPlayInfo);
            } else {
                loadMeetingFailedListener.callback(-100, "数据为空");
            }
        }, throwable -> {
            // Only XiaohuiException errors reach loadMeetingFailedListener; any other throwable
            // ends the stream without calling either listener.
            if (throwable instanceof XiaohuiException) {
                loadMeetingFailedListener.callback(((XiaohuiException) throwable).getCode(), throwable.getMessage());
            }
        });
    }

    /**
     * Returns the cached server list when the key exists and parses. If the key is absent or
     * parsing throws, list is still the empty ArrayList, so it is replaced by the meetings field
     * of AllCloudAccountService's cached data. The result can therefore come from either source.
     */
    public List<VideoMeetingBean> getCachedList(){
        List<VideoMeetingBean> list = new ArrayList<>();
        if(dao.has(CACHE_KEY)){
            try{
                String json = dao.get(CACHE_KEY);
                // A parsed list is returned as is, skipping the fallback below even when it is
                // empty.
                return GsonUtil.jsonToList(json,new TypeToken<List<VideoMeetingBean>>(){}.getType());
            }catch (Exception e){
            }
        }
        if(CommonUtils.isListEmpty(list)){
            list = AllCloudAccountService.getInstance().getCachedList().meetings;
        }
        return list;
    }

    /**
     * Called after successful changes. It empties the whole store so that an offline read cannot
     * return a list from before the change.
     */
    public void clearCache(){
        dao.clear();
    }

    public interface ListListener{
        void callback(List<VideoMeetingBean> videoMeetingBeans);
    }

    /**
     * Receives uuid first and meeting_id second, matching the order in which addVideoMeeting
     * passes them.
     */
    public interface CreateMeetingSuc{
        void callback(String uuid,String meeting_id);
    }

    public interface GetVideoMeetingListListener{
        void callback(VideoMeetingBean videoMeetingBean);
    }

    /**
     * Shared by both addShareVideoMeeting overloads: the first passes an invite meeting id, the
     * second a uuid.
     */
    public interface GetUUIdCall{
        void callback(String uuid);
    }


    public interface GetUuidResultListener {
        void callback(String uuid);
    }

    public interface MeetingWebUrlResult {
        void callback(MeetingPlayInfo meetingPlayInfo);
    }

    public interface SuccessResult{
        void callback(String result);
    }

    /**
     * Asks whether a material can be shared into a meeting. Any reply other than a parsed BaseResp
     * with code 0 becomes code -1 with a fixed message, so the server's own code and message are
     * not forwarded; transport failures keep theirs.
     */
    public void checkShare2VideoMeetingEnable(int resourceType,String resourceId,BizIgnoreResultListener resultListener, BizFailListener bizFailListener){
        ChatServerRequest.build().url("/business/user/meeting/material/check")
                .param("token",userService.getCurrentUserToken())
                .param("material_type",resourceType)
                .param("material_rid",resourceId)
                .success(new AbstractReqCallBackWithBean<BaseResp>(new TypeToken<BaseResp>() {
                }) {
                    @Override
                    public void callBack(BaseResp data) {
                        if(data != null && data.code == 0){
                            resultListener.callback();
                        }else{
                            bizFailListener.callback(-1,"抱歉该版本暂时不支持共享素材");
                        }
                    }
                })
                .fail(jsonRestResponse -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();
    }

    /**
     * Attaches a material to a meeting. The four string fields are optional and left out when null
     * or empty. The reply is judged the same way as in checkShare2VideoMeetingEnable, and the
     * cache is not cleared.
     */
    public void addShareInfo2VideoMeeting(long meeting_id, int material_type,String material_rid,String material_id,@Nullable String material_rtype,@Nullable String material_rauthor,BizIgnoreResultListener resultListener, BizFailListener bizFailListener){
        RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/meeting/material/add")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id",meeting_id)
                .param("material_type",material_type)
                ;
        if(!TextUtils.isEmpty(material_rid))
        requestWrapper.param("material_rid",material_rid);
        if(!TextUtils.isEmpty(material_id))
            requestWrapper.param("material_id",material_id);
        if(!TextUtils.isEmpty(material_rtype))
            requestWrapper.param("material_rtype",material_rtype);
        if(!TextUtils.isEmpty(material_rauthor))
            requestWrapper.param("material_rauthor",material_rauthor);
        requestWrapper.success(new AbstractReqCallBackWithBean<BaseResp>(new TypeToken<BaseResp>() {
        }) {
            @Override
            public void callBack(BaseResp data) {
                if(data != null && data.code == 0){
                    resultListener.callback();
                }else{
                    bizFailListener.callback(-1,"抱歉该版本暂时不支持共享素材");
                }
            }
        }).fail(jsonRestResponse -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();
    }

    /**
     * Deletes several meetings in one request. A null or empty list returns at once without
     * calling either listener.
     */
    public void deleteVideoMeetingDesktops(List<String> shortcutDesktops, BizIgnoreResultListener resultListener, BizFailListener bizFailListener) {
        if(shortcutDesktops == null || shortcutDesktops.isEmpty()) return;
        // Joins ids with commas, adding a separator only once str is non-empty: ["3","5","9"]
        // gives "3,5,9". An empty id at the front adds nothing, so ["","5"] gives "5".
        String str = "";
        for(String id : shortcutDesktops){
            if(!TextUtils.isEmpty(str)){
                str += ",";
            }
            str += id;
        }
        LogUtils.v("desktop",str);
        String token = userService.getCurrentUserToken();
        // Sent with the URLENCODED_JSON content type, while every other request here keeps the
        // builder's default.
        ChatServerRequest.build().url("/business/user/meeting/batchDel").contentType(JsonRestRequest.URLENCODED_JSON)
                .param("token",token)
                .param("meeting_ids",str)
                .success(response -> {
                    resultListener.callback();
                    clearCache();
                }).fail(response -> bizFailListener.callback(response.code(),response.message()))
                .post();
    }

    /**
     * Asks the space server whether the file belongs to the current user. The data parameter is a
     * Gson-serialised CheckSpaceFileReq built from the user's IM name, the chat server's company
     * name, the file id and spaceToken. Both handlers run on the main thread because they may show
     * a toast.
     */
    public void checkSpaceFileIsOwnerFile(String filedId,String spaceToken, CallBack<Boolean> onBiziListener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("xhCode", UserService.getInstance().getCurrentUser().getImUser());
            jsonObject.put("domain", ChatServerService.getInstance().getCurrentChatServer().getCompanyName());
            jsonObject.put("fileId",filedId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpaceServerRequest.build().url("/port/api/isOwnerFile")
                .param("data", GsonUtil.gsonString(new CheckSpaceFileReq(UserService.getInstance().getCurrentUser().getImUser(), ChatServerService.getInstance().getCurrentChatServer().getCompanyName(),filedId,spaceToken)))
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(response->{
                    // Success and failure are treated alike. When the success flag is false, the
                    // user is told to save the file first, and the flag is passed on either way.
                    boolean isSuc = response.optBoolean("success");
                    if(!isSuc){
                        ToastUtil.getInstance().showToast("请先转存该智慧空间文件！");
                    }
                    onBiziListener.onCallBack(isSuc);
                })
                .fail(response -> {
                    boolean isSuc = response.optBoolean("success");
                    if(!isSuc){
                        ToastUtil.getInstance().showToast("请先转存该智慧空间文件！");
                    }
                    onBiziListener.onCallBack(isSuc);
                }).post();
    }

    //++++外部账号

    /**
     * level 0：验证通过；其他 level 以 hint 作为失败信息返回
     */
    public void checkTemporaryAccount(String mobile, String nickName, SuccessResult successCallback, BizFailListener failCallback) {
        // The reply has two layers. A non-zero code is a request error, forwarded with the
        // server's message. With code 0, the level field decides, and every level other than 0
        // takes the same path. For example, level 2 with hint h calls failCallback(2, h), so the
        // level takes the place of an error code.
        ChatServerRequest.build().url("/business/user/meeting/invite/detail/checkuser")
                .param("token", userService.getCurrentUserToken())
                .param("mobile", mobile)
                .param("nickname", nickName)
                .success(jsonRestResponse -> {
                    int code = jsonRestResponse.optInt("code");
                    if(code == 0) {//返回原始code
                        int level = jsonRestResponse.optInt("level");
                        if(level == 0) {//返回自定义level ,成功或失败
                            successCallback.callback(jsonRestResponse.message());
                        } else if(level == 1) {
                            failCallback.callback(level, jsonRestResponse.optString("hint"));
                        } else {
                            failCallback.callback(level, jsonRestResponse.optString("hint"));
                        }
                    } else{
                        failCallback.callback(jsonRestResponse.code(), jsonRestResponse.message());
                    }
                })
                .fail(jsonRestResponse -> failCallback.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();
    }

    /**
     * Adds an outside participant to a meeting. On success the caller gets back the meetingId it
     * passed in, not data from the reply.
     */
    public void addTemporaryAccount(String meetingId, String mobile, String nickName, boolean nicknameChange, SuccessResult successCallback, BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/user/meeting/invite/detail/adduser")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id",meetingId)
                .param("mobile", mobile)
                .param("nickname", nickName)
                .param("nickname_change", nicknameChange)
                .success(jsonRestResponse -> successCallback.callback(meetingId))
                .fail(jsonRestResponse -> failCallback.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();
    }

    /**
     * Removes an outside participant by im_name, with type fixed at 1. On success it also echoes
     * meetingId back to the caller.
     */
    public void deleteTemporaryAccount(String meetingId, String imName, SuccessResult successCallback, BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/user/meeting/invite/detail/delete")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id",meetingId)
                .param("type",1)
                .param("im_name",imName)
                .success(jsonRestResponse -> successCallback.callback(meetingId))
                .fail(jsonRestResponse -> failCallback.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                .post();
    }
}
