/*
 * Fetches the latest friend invitations from the chat server and turns the JSON data array into
 * NewFriend objects. getRecentBeInvitedFriends is the only network call. updateRecentFriendCache
 * and getUnHandledNewFriends go through it: the first only logs the outcome, and the second keeps
 * just the entries still waiting for this user's answer. getCachedList gives an empty list, so
 * screens depend on the network call for content. A lazily created singleton shares the service
 * between callers.
 */
package zenmeto.cn.xiaohui.im.contacts.newfriend;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendService {

	private static NewFriendService instance;
	private List<NewFriend> list;
	private static UserService userService = UserService.getInstance();
	private String TAG = NewFriendService.class.getName();

	public List<NewFriend> getCachedList() {
		// Collections.emptyList() is immutable, so callers must not add to the returned list.
		return Collections.emptyList();
	}

	public static NewFriendService getInstance() {

		if(instance == null) {
			synchronized(NewFriendService.class) {
				if(instance == null) {
					instance = new NewFriendService();
				}
			}
		}
		return instance;
	}


    /**
     * friend_id and expire are sent only when they are non-null. A reply with code 0 gives the
     * parsed list, or an empty list when data is missing or empty. Any other code is logged and
     * passed to failListener.
     */
    public void getRecentBeInvitedFriends(Long friend_id, Long expire,  NewFriendListListener successListener, BizFailListener failListener) {

        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/friend/getlatest")
            .param("token", token);

        if (friend_id != null) {
            requestWrapper.param("friend_id", friend_id);
        }

        if (expire != null) {
            requestWrapper.param("expire", expire);
        }
        requestWrapper
            .success((response) -> {
                if (response.code().intValue() == 0) {
                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        List<NewFriend> recentFriendList = getNewFriendList(data);

                        successListener.callback(recentFriendList);
                    } else {
                        successListener.callback(Collections.emptyList());
                    }

                } else {
                    Log.e(TAG, response.toString());
                    failListener.callback(response.code(), response.message());
                }
            })
            .fail((response) -> {
                failListener.callback(response.code(), response.message());
            })
            .get();
    }

	public void updateRecentFriendCache() {
		// The fetched list is only logged; nothing is kept.
		getRecentBeInvitedFriends(null, null, (list)-> {

			LogUtils.v(TAG, "update recent cache successful");

		}, (code, msg) -> {
			Log.e(TAG, "code:"+ code + " msg:" + msg);
		});
	}

	public void getUnHandledNewFriends(NewFriendListListener successListener, BizFailListener failListener) {
		getRecentBeInvitedFriends( null, null, (list)-> {
			//获取待处理的新朋友
			List<NewFriend> ret = new ArrayList<>();
			for (NewFriend newFriend : list) {
				Long status = newFriend.getStatus();
				if (status != null) {
					// Long.equals compares values, so a status parsed as 3 matches BE_INVITED. For
					// example, statuses 3, 7, null and 3 produce a two-item list.
					boolean isUnHandled = status.equals(NewFriend.BE_INVITED);
					if (isUnHandled) {
						ret.add(newFriend);
					}
				}
			}

			successListener.callback(ret);

		}, failListener);
	}

	private List<NewFriend> getNewFriendList(JSONArray data) {

		List<NewFriend> list = new ArrayList<>();
		{

			if (data != null && data.length() > 0) {
				try {
					for(int i = 0; i< data.length(); i++) {

						NewFriend newFriend = new NewFriend();

						JSONObject jsonObject = data.getJSONObject(i);
						// Missing string fields become empty strings. nick_name uses optString
						// without a default, which org.json also turns into an empty string.
						newFriend.setId( jsonObject.optString("id", ""));
						newFriend.setName( jsonObject.optString("name", ""));
						newFriend.setNickName(jsonObject.optString("nick_name"));
						newFriend.setAvatar( jsonObject.optString("avatar", ""));
						newFriend.setJgImUname( jsonObject.optString("jg_im_uname", ""));
						// A missing status becomes 0, which matches none of the NewFriend
						// constants.
						newFriend.setStatus( jsonObject.optLong("status", 0));

						newFriend.setApp_new(jsonObject.optBoolean("app_new", false));
						newFriend.setApp_version(jsonObject.optString("app_version",""));
						newFriend.setHost(jsonObject.optBoolean("host", false));

						list.add(newFriend);
					}

				} catch (JSONException e) {
					// A JSONException, for example from an element that is not an object, stops
					// the loop and returns the items read before it. Elements [valid, invalid,
					// valid] give one item.
					Log.e(TAG, e.getMessage(), e);
				}
			}

		}
		return list;
	}


	public interface NewFriendListListener {
		void callback(List<NewFriend> list);
	}

}
