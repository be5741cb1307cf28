/*
 * Wraps three chat-server calls about requests to join a group room: sending a request, deciding
 * on one, and fetching the pending list, which it parses into InGroupApplyBean objects. Each call
 * sends the current user's token, posts through ChatServerRequest and reports through
 * caller-supplied listeners. A failure passes on the response code and message. The lazily created
 * single instance keeps no fields of its own, so calls do not depend on each other.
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

public class IMGroupsAdapterRy {
    private static IMGroupsAdapterRy instance;

    /**
     * Double-checked creation: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static IMGroupsAdapterRy getInstance() {
        if (instance == null) {
            synchronized (IMGroupsAdapterRy.class) {
                if (instance == null) {
                    instance = new IMGroupsAdapterRy();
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

        // Token, room name and server id are always sent; the chain yields a wrapper that the
        // optional parameter below is added to before posting.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/apply")
                .param("token",UserService.getInstance().getCurrentUserToken())
                .param("im_room_name", imRoomName)
                .param("chatserver_id", chatserverId);
        // A reason that StringUtils.isNotBlank rejects is left out of the request rather than sent
        // as an empty value.
        if(StringUtils.isNotBlank(applyReason)){
            requestWrapper.param("apply_reason", applyReason);
        }
        // Of the three calls, only this one asks for its success callback on the main thread; the
        // failure listener gets no such setting.
        requestWrapper.success(response->{
            successListener.callback();
        }).fail(response->failListener.callback(response.code(),response.message()))
                .successOnMainThread(true)
                .post();
    }

    /**
     * 处理加入群聊申请
     */
    public void dealInGroupApply(String applyid, String reason, int action, BizIgnoreResultListener successListener, BizFailListener failListener){
        // The int action goes out as deal_action unchanged; no range check is made here.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/dealApply")
                .param("token",UserService.getInstance().getCurrentUserToken())
                .param("apply_id", applyid)
                .param("deal_action", action);
        if(StringUtils.isNotBlank(reason)){
            requestWrapper.param("deal_reason", reason);
        }
        // No successOnMainThread is set, so the callback thread follows whatever the request
        // defaults to.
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
                    // A missing or non-array "data" value gives null, which the parser turns into
                    // an empty list.
                    JSONArray jsonArray = response.optJSONArray("data");
                    List<InGroupApplyBean> list = getGroupApplyList(jsonArray);
                    successListener.callback(list);
                })
                .fail(response -> failListener.callback(response.code(),response.message()))
                .post();
    }

    /**
     * Builds one bean per array element by copying values by key; optString gives an empty string
     * and optLong gives 0 for absent keys, so an entry without apply_time gets time 0.
     */
    private List<InGroupApplyBean> getGroupApplyList(JSONArray jsonArray){
        // The empty result is immutable, so listeners receiving it must not add to it.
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
            // The bean's id is taken from apply_id, the value dealInGroupApply later sends back.
            inGroupApplyBean.setId(jsonObject.optString("apply_id"));
            list.add(inGroupApplyBean);
        }
        return list;
    }

    /**
     * Receives the parsed list, which is never null but may be empty.
     */
    public interface GetInGroupApplyListListener{
        void callback(List<InGroupApplyBean> list);
    }
}
