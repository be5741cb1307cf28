/*
 * Handles the parameters read from a group chat QR code. Keys used: "r" room name, "csId" chat
 * server id, "t" expiry, "rn" URL-encoded group name, and "rs" approval flag. An unexpired code
 * triggers a network lookup of the room. An empty result opens the join-application screen;
 * otherwise the group chat opens, unless the scan came from the current conversation. An expired
 * code only shows a prompt.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Collection;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * @Description 扫描群聊二维码
 */
public class GroupCodeScaneHandler extends AbstractScanResultHandler{
    public GroupCodeScaneHandler(Activity context) {
        super(context);
    }

    /**
     * An instance field, so a value read from "rs" carries over to later scans by the same
     * handler. It changes only when "rs" is non-blank.
     */
    private boolean checkState = true;
    public static final String IS_IN_CURRENT_CONVERSATION = "isInCurrentConversation";

    @Override
    public void handleResult(Map<String, String> params, ResumeListener resumeListener, FinishListener finishListener) {
        String imRoomName = params.get("r");
        String chatSeverId = params.get("csId");
        String time = params.get("t");
        String groupName = params.get("rn");
        if(StringUtils.isNotBlank(params.get("rs"))){
            // parseBoolean yields false for anything other than "true" in any letter case.
            checkState = Boolean.parseBoolean(params.get("rs"));
        }
        // "t" is an expiry in epoch millis, and a missing or past value counts as out of time. A
        // non-numeric value is treated the same way.
        long expiry = 0;
        try {
            if(time!=null){
                expiry = Long.parseLong(time);
            }
        } catch (NumberFormatException e) {
            expiry = 0;
        }
        // For example, t=0 or a time already passed fails this check and shows the expiry prompt.
        if(time!=null&&expiry>System.currentTimeMillis()){
            // The outer lookup's result is not used; only the inner call's map decides the branch.
            // Each call passes false as its flag and shows the error message as a toast.
            GroupChatService.getInstance().getChatRoomFromNet(imRoomName,(v)->{
                GroupChatService.getInstance().getChatRoomFromNet(imRoomName,(chatRoomMap)->{
                    //未加入群聊则进入申请加群界面，已加入则进入群消息界面
                    if(chatRoomMap==null||chatRoomMap.size()==0){
                        ARouter.getInstance().build("/im/groupchat/ApplyJoinGroupActivity")
                                .withString("imRoomName",imRoomName)
                                .withString("groupName", StringUtils.decodeURLToUTF8(groupName))
                                .withString("chatSeverId",chatSeverId)
                                .withBoolean("checkState",checkState)
                                .navigation();
                        // finishListener closes the scan flow only after navigation has started.
                        finishListener.callback();
                    }else{
                        boolean isInCurrentConversation = Boolean.parseBoolean(params.get(IS_IN_CURRENT_CONVERSATION));
                        // When the scan came from inside this group's own conversation, a prompt
                        // is shown and finishListener is not called, so the scanner stays open.
                        if(isInCurrentConversation){
                            GroupCodeScaneHandler.this.displayToast("您已加入该群");
                            return;
                        }
                        Collection<ChatRoom> values = chatRoomMap.values();
                        // Picks the room whose name matches the scanned "r" value from the
                        // returned map.
                        ChatRoom existChatRoom = getExistChatRoom(imRoomName, values);
                        toGroupChat(existChatRoom, finishListener);
                    }
                },false,(code,msg)-> GroupCodeScaneHandler.this.displayToast(msg));
            },false,(code,msg)-> GroupCodeScaneHandler.this.displayToast(msg));
        }else{
            displayToast(R.string.groupcode_outtime);
        }
    }


    @Override
    public void handleResult(Map<String, String> params, String rawByte, ResumeListener resumeListener, FinishListener finishListener) {
        // rawByte is not used; this overload only delegates to the map-based handler.
        handleResult(params,resumeListener,finishListener);
    }


    private void toGroupChat(ChatRoom existChatRoom, FinishListener finishListener) {
        // The chat target id is the room name and the MUC name joined by "@".
        String targetId = existChatRoom.getIm_room_name()+"@"+existChatRoom.getMuc_name();
        // The subject id is parsed with Long.valueOf, and the chat server id comes from the
        // logged-in user, not from the code's "csId".
        ChatGroupActivity.goActivity(mContext,targetId,existChatRoom.getNatural_name(),Long.valueOf(existChatRoom.getSubject_id()),
                UserService.getInstance().getCurrentUser().getChatServerId(),null,null);
        finishListener.callback();
    }

    /**
     * Linear scan returning the first room whose name equals imRoomName, or null when none
     * matches.
     */
    private ChatRoom getExistChatRoom(String imRoomName, Collection<ChatRoom> values) {
        ChatRoom existChatRoom = null;
        for (ChatRoom e : values) {
            String im_room_name = e.getIm_room_name();
            if (imRoomName.equals(im_room_name)) {
                existChatRoom = e;
                break;
            }
        }
        return existChatRoom;
    }

}
