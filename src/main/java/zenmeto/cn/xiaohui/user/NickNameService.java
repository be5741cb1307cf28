/*
 * Sends the current user's nickname tag requests to the chat server: create, list, delete, and
 * reading or setting a group nickname. Each request takes token and user fields from UserService's
 * current user and reports through the caller's listeners. getNickNameList saves the returned
 * array under a per-IM-user key in the "nickname" KeyValueDao, and getCache and the offline path
 * read that same entry back as NickNameBean objects. Group nickname calls always send room id 0
 * and are not cached.
 */
package zenmeto.cn.xiaohui.user;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.UpcomingService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhbizlib.model.GroupNickNamePojo;

import org.json.JSONArray;
import org.json.JSONObject;

public class NickNameService{
    /**
     * getInstance builds and stores a new object on every call, so callers never share one; the
     * dao is the only state.
     */
    private static NickNameService instance;
    private static String TAG = "NickNameService";
    /**
     * Entries in this store are keyed per IM user by getKey.
     */
    private KeyValueDao dao = KeyValueDao.getDao("nickname");

    public static final NickNameService getInstance() {
        instance = new NickNameService();
        return instance;
    }

    /**
     * @param nickName
     * @param successListener
     * @param failListener
     * 服务器中增添数据
     */
    public void createNickname(String nickName, AddNickNameListener successListener, BizFailListener failListener){
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        // A blank name sends nothing and calls neither listener.
        if(StringUtils.isNotBlank(nickName)) {
            nickName = nickName.trim();
            // The trimmed name is sent and is also captured for the success callback.
            final String finalNickName = nickName;
            ChatServerRequest.build().url("/business/user/tag/add").param("token", currentUser.getToken())
                    .param("type", 2)
                    .param("name", nickName)
                    .param("todo_chatserver_id", currentUser.getChatServerId())
                    .param("user_name",userService.getCurrentImUserName())
                    .param("chatserver_id",currentUser.getChatServerId())
                    .param("domain",currentUser.getCompanyName())
                    .param("nick_name",currentUser.getTrueName())
                    .param("mobile", currentUser.getMobile()).success(r ->{
                // optInt gives 0 when the response has no "id".
                int id = r.optInt("id");
                NickNameBean nickNameBean = new NickNameBean();
                nickNameBean.setNickName(finalNickName);
                nickNameBean.setId(id);
                successListener.callback(nickNameBean);
            }).fail((r) -> {
                // failListener is called without a null check, so callers must pass one.
                failListener.callback(r.code(), r.message());
            }).post();
        }
    }

    /**
     * @param tagId
     * @param listener
     * @param failListener
     * id 为要设置的tagId
     */
    public void setGroupNickname(long tagId, BizIgnoreResultListener listener, BizFailListener failListener){
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        ChatServerRequest.build().url("/business/user/chat/room/setting/setnickname")
                .param("token", currentUser.getToken())
                .param("im_room_id", 0)   //目前此时暂时传0
                .param("tag_id", tagId).success(r -> {
                    // listener may be null; the success toast is shown either way.
                    if (listener!=null){
                        listener.callback();
                    }
                    ToastUtil.getInstance().showToast("设置成功");
        }).fail((r) -> {
            failListener.callback(r.code(), r.message());
        }).post();
    }

    /**
     * 在服务器中删除指定的昵称
     * @param nickNameId
     * @param successListener
     * @param bizFailListener
     */
    public void deleteNickName(String nickNameId, BizIgnoreResultListener successListener, BizFailListener bizFailListener){
        // Deletion goes through UpcomingService.deleteTab with the same id and listeners.
        UpcomingService.getInstance().deleteTab(nickNameId,successListener,bizFailListener);
    }

    /**
     * Receives the new tag with its trimmed name and server id.
     */
    public interface AddNickNameListener {
        void callback(NickNameBean n);
    }

    public interface ListNickNameListener {
        void callback(ArrayList<NickNameBean> list);
    }

    public interface ListGroupNickListener{
        void callbackGroupNicK(ArrayList<GroupNickNamePojo> list);
    }

    /**
     * Reads the cached array on the calling thread, using the same "id" and "name" fields as the
     * network path.
     */
    public ArrayList<NickNameBean> getCache() {
        //从缓存中读取
        User currentUser = UserService.getInstance().getCurrentUser();
        String json = dao.get(getKey(currentUser));
        JSONArray jsonArray = JSONConstructor.arrayBuilder(json).build();
        ArrayList<NickNameBean> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            final NickNameBean nickNameBean = new NickNameBean();
            JSONObject item = jsonArray.optJSONObject(i);
            int id = item.optInt("id");
            nickNameBean.setId(id);
            String name = item.optString("name");
            nickNameBean.setNickName(name);
            list.add(nickNameBean);
        }
        return list;
    }

    //从服务器中获取请求数据, 无网络时读取缓存
    public void getNickNameList(ListNickNameListener successListener, BizFailListener failListener){
        // When disconnected the cache is delivered at once on the caller's thread and failListener
        // is never called.
        if(!XiaohuiApp.getApp().isConnected()){
            ArrayList<NickNameBean> cache = getCache();
            successListener.callback(cache);
            return;
        }
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        // Both callbacks are requested off the main thread, so listeners that touch views must
        // post to it themselves.
        ChatServerRequest.build().url("/business/user/tag/list").param("token", currentUser.getToken())
                .param("type", 2)
                .param("todo_chatserver_id", currentUser.getChatServerId())
                .param("user_name",userService.getCurrentImUserName()).successOnMainThread(false).failOnMainThread(false).success(r -> {
            JSONArray data = r.optJSONArray("data");
            LogUtils.v(TAG, "nicknames:" + data);
            ArrayList<NickNameBean> list = new ArrayList<>();
            if(data != null) {
                // The cache is replaced only on success; a failed request leaves the old entry in
                // place.
                dao.save(getKey(currentUser), data.toString());
                for (int i = 0; i < data.length(); i++) {
                    final NickNameBean nickNameBean = new NickNameBean();
                    JSONObject item = data.optJSONObject(i);
                    int id = item.optInt("id");
                    nickNameBean.setId(id);
                    String name = item.optString("name");
                    nickNameBean.setNickName(name);
                    list.add(nickNameBean);
                }
            } else {
                // A response with no "data" array clears the cache and reports an empty list.
                dao.remove(getKey(currentUser));
            }
            successListener.callback(list);
        }).fail((r) -> {
            failListener.callback(r.code(), r.message());
        }).get();
    }

    /**
     * @param successListener
     * @param failListener
     * 根据当前 群聊的ID 获取群聊成员的昵称
     */

    public void getGroupNickNameList(ListGroupNickListener successListener, BizFailListener failListener){
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        // Unlike getNickNameList, callbacks run on the main thread and there is no cache or
        // offline fallback.
        ChatServerRequest.build().url("/business/user/chat/room/setting/getnickname")
                .param("token", currentUser.getToken())
                .param("im_room_id",0)    //当前群聊ID  此时暂且先传0处理
                .successOnMainThread(true).failOnMainThread(true).success(r -> {
            JSONArray data = r.optJSONArray("data");
            LogUtils.v(TAG, "nicknames:" + data);
            ArrayList<GroupNickNamePojo> list = new ArrayList<>();
            if(data != null) {
                for (int i = 0; i < data.length(); i++) {
                    final GroupNickNamePojo nickNameBean = new GroupNickNamePojo();
                    JSONObject item = data.optJSONObject(i);
                    int id = item.optInt("tag_id");
                    nickNameBean.setTagId(id);
                    String name = item.optString("tag_name");
                    nickNameBean.setTagName(name);
                    // optBoolean yields false when "current" is absent.
                    Boolean current = item.optBoolean("current");
                    nickNameBean.setCurrent(current);
                    list.add(nickNameBean);
                }
            }
            successListener.callbackGroupNicK(list);
        }).fail((r) -> {
            failListener.callback(r.code(), r.message());
        }).get();
    }

    private String getKey(User currentUser) {
        // e.g. an IM user "abc" gives the key "nickname_abc".
        return "nickname_" + currentUser.getImUser();
    }

}
