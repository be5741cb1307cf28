/*
 * Looks up users and sends friend invitations through the chat server, attaching the current
 * user's token to each request. getSearchList posts a search and sends the account only when it is
 * non-empty. A reply with code 0 and a "data" array is turned into a UserInfo list by
 * getUserInfoList and handed to the ListListener; any other non-null reply hands over null
 * instead. The two addFriend overloads post an invite, and the shorter one sends an empty remark
 * name. One lazily created instance is shared through getInstance.
 */
package zenmeto.cn.xiaohui.im.contacts.search;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendService {
    private static final String TAG = SearchFriendService.class.getName();
    /**
     * Volatile so that the double-checked locking in getInstance never exposes a half-built
     * instance to another thread.
     */
    private static volatile SearchFriendService instance;
    /**
     * Captured once per instance; the token itself is read again on every request.
     */
    private UserService userService = UserService.getInstance();

    public static SearchFriendService getInstance(){
        if(instance==null){
            synchronized (SearchFriendService.class){
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if(instance==null){
                    instance = new SearchFriendService();
                }
            }
        }
        return instance;
    }
    public void getSearchList(String account,final ListListener successCallback, final BizFailListener failListener){
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/friend/search");
        requestWrapper.param("token", userService.getCurrentUserToken());
        // A null or empty account leaves the parameter out of the request entirely.
        if(!TextUtils.isEmpty(account)){
            requestWrapper.param("account",account);
        }
        requestWrapper.success(response -> {
            // A null response calls neither successCallback nor failListener.
            if (response != null) {
                if (response.code() == 0) {
                    JSONArray usersData = response.optJSONArray("data");
                    if(usersData!=null){
                        List<UserInfo> userInfoList = getUserInfoList(usersData);
                        successCallback.callback(userInfoList);
                    }else{
                        // Callers must handle null as well as an empty list, because a code-0
                        // reply with no "data" array also gives null.
                        successCallback.callback(null);
                    }
                } else {
                    // A non-zero code is logged and reported to successCallback as null, not
                    // through failListener.
                    Log.e(TAG,response.toString());
                    successCallback.callback(null);
                }
            }
        }).fail(response -> {
            // failListener is called without a null check here, so this method needs a non-null
            // failListener.
            failListener.callback(response.code(),response.message());
        }).post();
    }

    /**
     * Missing fields become "" or 0 through the opt getters. A JSONException stops the loop but
     * keeps the users parsed so far: if the third element is not an object, a list of two is
     * returned.
     */
    private List<UserInfo> getUserInfoList(JSONArray usersData) {
        List<UserInfo> userInfos = new ArrayList();
        if (usersData != null) {
            try {
                for (int i = 0; i < usersData.length(); i++) {
                    UserInfo userInfo = new UserInfo();
                    JSONObject jsonObject = usersData.getJSONObject(i);
                    userInfo.setName(jsonObject.optString("name"));
                    userInfo.setAvatar(jsonObject.optString("avatar"));
                    userInfo.setStatus(jsonObject.optInt("status"));
                    userInfo.setNickName(jsonObject.optString("nick_name"));
                    userInfo.setJgImUname(jsonObject.optString("jg_im_uname"));
                    userInfos.add(userInfo);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return userInfos;
    }


    public void addFriend(String name, String myIntroduction, BizIgnoreResultListener successListener, BizFailListener failListener) {
        // Delegates with "" as the remark name.
        addFriend(name,myIntroduction,"",successListener,failListener);
    }
    public void addFriend(String name, String myIntroduction,  String remark,
                          BizIgnoreResultListener successListener, BizFailListener failListener) {
        // The "remark" parameter carries myIntroduction, while "remarkName" carries the remark
        // argument. Both listeners are optional.
        ChatServerRequest.build().url("/business/user/friend/invite").
                param("token",userService.getCurrentUserToken()).param("name",name).
                param("remark",myIntroduction).param("remarkName",remark).
                success(response -> {
                    if(successListener!=null){
                        successListener.callback();
                    }
                }).fail(response -> {
                    if(failListener!=null){
                        failListener.callback(response.code(),response.message());
                    }
        }).post();
    }

    /**
     * Receives a parsed list, which may be empty, or null when the reply code was non-zero or had
     * no data array.
     */
    public interface ListListener {
       void callback(List<UserInfo> userInfoList);
    }
}
