/*
 * Sends chat-server requests that create, update, delete and fetch the desktop bound to a group
 * chat room. Each request carries the current user's token and the room name, is sent by POST, and
 * reports through the caller's success or failure listener. A failure passes the response code and
 * message. The fetch turns the response fields into a Desktop and returns it along with the
 * privilege string.
 */
package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

public class GroupBindDeskService {
    /**
     * Created lazily on first getInstance; the class lock keeps concurrent first calls from each
     * building one.
     */
    private static GroupBindDeskService instance;
    /**
     * Captured once at construction, while the token itself is read again for every request.
     */
    private UserService userService = UserService.getInstance();
    public static GroupBindDeskService getInstance(){
        if(instance==null){
            synchronized (GroupBindDeskService.class){
                if(instance==null){
                    instance = new GroupBindDeskService();
                }
            }
        }
        return instance;
    }
    /**
     * Argument order is desktop id then room name, which differs from updateGroupBindedDesk.
     * Swapping the two arguments compiles but sends the wrong values.
     */
    public void createGroupBindedDesk(String desktopId,String roomName,String privilege,BizIgnoreResultListener successCallback,BizFailListener failCallback){
        ChatServerRequest.build()
                .url("/business/user/chat/room/desktop/add")
                .param("token", userService.getCurrentUserToken())
                .param("desktop_id",desktopId)
                .param("room_name",roomName)
                .param("privilege",privilege)
                .success(resourceResponse -> successCallback.callback())
                .fail(response -> failCallback.callback(response.code(),response.message()))
                .post();
    }

    /**
     * Takes room name first, then desktop id and privilege. The success callback receives no
     * result data.
     */
    public void updateGroupBindedDesk(String roomName, String desktopId, String privilege,BizIgnoreResultListener successCallback,BizFailListener failCallback){
        ChatServerRequest.build()
                .url("/business/user/chat/room/desktop/update")
                .param("token", userService.getCurrentUserToken())
                .param("room_name",roomName)
                .param("desktop_id",desktopId)
                .param("privilege",privilege)
                .success(resourceResponse -> successCallback.callback())
                .fail(response -> failCallback.callback(response.code(),response.message()))
                .post();
    }


    /**
     * The binding is identified by the room name alone; no desktop id is sent.
     */
    public void deleteGroupBindedDesk(String roomName, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build()
                .url("/business/user/chat/room/desktop/delete")
                .param("token", userService.getCurrentUserToken())
                .param("room_name", roomName)
                .success(resourceResponse -> successCallback.callback())
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .post();
    }
    /**
     * Copies each response field onto a new Desktop. The field names differ in places: "username"
     * goes to the user name and "serial_code" to the serial id. The privilege is not stored on the
     * Desktop but passed to the callback next to it.
     */
    public void getGroupBindedDeskDetail(String roomName,GetGroupBindDeskListener successCallback,BizFailListener failCallback){
        ChatServerRequest.build().url("/business/user/chat/room/desktop/get")
                .param("token", userService.getCurrentUserToken())
                .param("room_name",roomName)
                .success(resourceResponse -> {
                    String desktopName = resourceResponse.optString("name");
                    Desktop desktop = new Desktop();
                    desktop.setId(resourceResponse.optString("id"));
                    desktop.setDomain(resourceResponse.optString("domain"));
                    desktop.setUserName(resourceResponse.optString("username"));
                    desktop.setPassword(resourceResponse.optString("password"));
                    desktop.setIp(resourceResponse.optString("ip"));
                    desktop.setPort(resourceResponse.optInt("port"));
                    desktop.setP2p_id(resourceResponse.optString("p2p_id"));
                    desktop.setName(desktopName);
                    desktop.setType(resourceResponse.optInt("type"));
                    desktop.setSerial_id(resourceResponse.optString("serial_code"));
                    String privilege = resourceResponse.optString("privilege");
                    successCallback.callBack(desktop, privilege);
                }).fail(response -> failCallback.callback(response.code(), response.message())).post();

    }

    /**
     * Receives the parsed desktop and its comma-separated privilege codes from
     * getGroupBindedDeskDetail.
     */
    public interface GetGroupBindDeskListener{

        void callBack(Desktop desktop, String privilege);
    }

}
