/*
 * Sends the chat-server requests behind the join-request screens. It can submit a request to join
 * a room, post an approve or reject decision, and load the pending list as InGroupApplyBean
 * objects. Every call includes the current user's token, posts through ChatServerRequest and
 * reports back through the given success and failure listeners. A failure passes on the response
 * code and message. The shared instance has no fields besides itself, so the calls are
 * independent.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class InGroupApplyService {
    private static InGroupApplyService instance;

    /**
     * The outer null check avoids locking after creation, and the inner check inside the lock
     * keeps two racing threads from creating two instances.
     */
    public static InGroupApplyService getInstance() {
        if (instance == null) {
            synchronized (InGroupApplyService.class) {
                if (instance == null) {
                    instance = new InGroupApplyService();
                }
            }
        }
        return instance;
    }

    /**
     * 申请加入群
     */
    public void inGroupApply(String imRoomName, String chatserverId, String applyReason,
                             BizIgnoreResultListener successListener, BizFailListener failListener){

        // Room name, server id and token are required parameters; the resulting wrapper is
        // extended with the optional reason before posting.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/apply")
                .param("token",UserService.getInstance().getCurrentUserToken())
                .param("im_room_name", imRoomName)
                .param("chatserver_id", chatserverId);
        // Only a reason that passes StringUtils.isNotBlank is added; otherwise the apply_reason
        // key is absent.
        if(StringUtils.isNotBlank(applyReason)){
            requestWrapper.param("apply_reason", applyReason);
        }
        // This call alone requests success delivery on the main thread; failure delivery is left
        // at the request's default.
        requestWrapper.success(response->{
            successListener.callback();
        }).fail(response->failListener.callback(response.code(),response.message()))
                .successOnMainThread(true)
                .post();
    }

    /**
     * 处理加入群聊申请
     */
    public void dealInGroupApply(String applyid,String reason, int action, BizIgnoreResultListener successListener, BizFailListener failListener){
        // apply_id is the id parsed from the list, and action is forwarded as deal_action without
        // validation; InGroupApplyListActivity treats 1 as agreement.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/dealApply")
                .param("token",UserService.getInstance().getCurrentUserToken())
                .param("apply_id", applyid)
                .param("deal_action", action);
        // deal_reason is omitted when the reason is blank; the list screen always passes an empty
        // string, so it never sends one.
        if(StringUtils.isNotBlank(reason)){
            requestWrapper.param("deal_reason", reason);
        }
        // The success callback thread is not set here, unlike inGroupApply.
        requestWrapper.success(response->{
            successListener.callback();
        }).fail(response->failListener.callback(response.code(),response.message()))
                .post();
    }

    public void getGroupApplyList(String imRoomName, GetInGroupApplyListListener successListener, BizFailListener failListener){
        ChatServerRequest.build().url("/business/user/chat/room/applyList")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("im_room_name", imRoomName)
                .success(response->{
                    // optJSONArray returns null when "data" is absent or not an array, and the
                    // parser maps that to an empty list.
                    JSONArray jsonArray = response.optJSONArray("data");
                    List<InGroupApplyBean> list = getGroupApplyList(jsonArray);
                    successListener.callback(list);
                })
                .fail(response -> failListener.callback(response.code(),response.message()))
                .post();
    }

    /**
     * Copies each element's values into a new bean by key; missing strings become empty and a
     * missing apply_time becomes 0, so {"name":"a"} yields a bean with name "a", time 0 and an
     * empty id.
     */
    private List<InGroupApplyBean> getGroupApplyList(JSONArray jsonArray){
        // Collections.emptyList is immutable, so callers must not modify an empty result.
        List<InGroupApplyBean> list = Collections.emptyList();
        if(jsonArray == null || jsonArray.length() == 0){
            return list;
        }
        list = new ArrayList<>();
        JSONObject jsonObject;
        for(int i = 0; i < jsonArray.length(); i++){
            InGroupApplyBean inGroupApplyBean = new InGroupApplyBean();
            jsonObject = jsonArray.optJSONObject(i);
            inGroupApplyBean.setName(jsonObject.optString("name"));
            inGroupApplyBean.setApplyReason(jsonObject.optString("apply_reason"));
            inGroupApplyBean.setImUserName(jsonObject.optString("im_user_name"));
            inGroupApplyBean.setApplyTime(jsonObject.optLong("apply_time"));
            inGroupApplyBean.setAvatar(jsonObject.optString("avatar"));
            // The apply_id key becomes the bean id that later decision requests send back.
            inGroupApplyBean.setId(jsonObject.optString("apply_id"));
            list.add(inGroupApplyBean);
        }
        return list;
    }

    /**
     * Called with the parsed list, which is never null but may be empty.
     */
    public interface GetInGroupApplyListListener{
        void callback(List<InGroupApplyBean> list);
    }
}
