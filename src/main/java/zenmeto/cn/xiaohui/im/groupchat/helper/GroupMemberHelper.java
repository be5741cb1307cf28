/*
 * Splits a chat room's owners and members into online and offline lists, collects the members
 * flagged admin, and builds the member items and IM names that a member picker can filter against.
 * setChatRoom rebuilds every list from scratch, so each getter reflects only the room passed last.
 * The getters hand out the helper's own lists, and the next setChatRoom clears them. iAmManager
 * and hasGroupControl read the state that setChatRoom leaves behind.
 */
package zenmeto.cn.xiaohui.im.groupchat.helper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;

public class GroupMemberHelper {

    /**
     * Set from the room's type: true only when getRoomType() is 1.
     */
    private boolean isServantGroup = false;
    /**
     * First owner of the last room, or null when that room had no owners.
     */
    private ChatRoom.OwnersBean adminBean = null;
    private final List<Object>onlineMemberList = new ArrayList<>();
    private final List<Object>offlineMemberList = new ArrayList<>();
    /**
     * Holds only MembersBean entries flagged admin; owners never land here, so hasGroupControl
     * ignores them.
     */
    private final List<ChatRoom.MembersBean>adminList = new ArrayList<>();

    private final List<ComMemberListItem> comMemberListItems = new ArrayList<>();
    private final List<String> checkedImNames = new ArrayList<>();

    public void setChatRoom(@NonNull ChatRoom chatRoom){
        onlineMemberList.clear();
        offlineMemberList.clear();
        adminList.clear();
        comMemberListItems.clear();
        // Clearing first keeps a repeated call from piling the old room's entries onto the new
        // one.
        checkedImNames.clear();
        isServantGroup = chatRoom.getRoomType() == 1;
        adminBean = null;

        List<ChatRoom.OwnersBean> ownersBeans = chatRoom.getOwners();
        if (ownersBeans!=null&&ownersBeans.size()>0){
            adminBean  = ownersBeans.get(0);
            // Owners are added before any member, so they lead both the online/offline lists and
            // the item lists.
            for (ChatRoom.OwnersBean owner : chatRoom.getOwners()) {
                if (owner.isOnline()){
                    onlineMemberList.add(owner);
                }else {
                    offlineMemberList.add(owner);
                }
                ComMemberListItem comMemberListitem = new ComMemberListItem();
                String userName = owner.getTrueName();
                comMemberListitem.setHead(owner.getAvatar());
                comMemberListitem.setImNameStr(owner.getIm_user_name());
                comMemberListitem.setNickName(userName);
                String firstCase = OcPinYinUtil.getOnePinyinFirstCase(userName);
                comMemberListitem.setFirstLetter(firstCase);
                checkedImNames.add(comMemberListitem.getImNameStr());
                comMemberListItems.add(comMemberListitem);
            }
        }

        // Example: owners [A online] and members [B admin offline, C online] give online [A, C],
        // offline [B], admins [B] and names [A, B, C, robot].
        for (ChatRoom.MembersBean member : chatRoom.getMembers()) {
            ComMemberListItem comMemberListitem = new ComMemberListItem();
            String nickName = member.getTrueName();
            comMemberListitem.setHead(member.getAvatar());
            comMemberListitem.setImNameStr(member.getIm_user_name());
            comMemberListitem.setNickName(nickName);
            String firstCase = OcPinYinUtil.getOnePinyinFirstCase(nickName);
            comMemberListitem.setFirstLetter(firstCase);
            checkedImNames.add(comMemberListitem.getImNameStr());
            comMemberListItems.add(comMemberListitem);
            if (member.isAdmin()){
                adminList.add(member);
            }
            if (member.isOnline()){
                onlineMemberList.add(member);
            }else {
                offlineMemberList.add(member);
            }
        }

        // A bare item holding only the current user's robot IM name ends the lists, so the robot's
        // name is in checkedImNames too.
        ComMemberListItem comMemberListitem = new ComMemberListItem();
        comMemberListitem.setImNameStr(UserService.getInstance().getCurrentUser().getImRobotName());
        comMemberListItems.add(comMemberListitem);
        checkedImNames.add(comMemberListitem.getImNameStr());

    }


    public List<ComMemberListItem> getComMemberListItems() {
        return comMemberListItems;
    }

    public List<String> getCheckedImNames() {
        return checkedImNames;
    }

    public List<Object> getOnlineMemberList() {
        return onlineMemberList;
    }

    public List<Object> getOfflineMemberList() {
        return offlineMemberList;
    }

    public boolean isServantGroup() {
        return isServantGroup;
    }

    /**
     * Compares only with the first owner. False when the room set last has no owners.
     */
    public boolean iAmManager(String curUserName){
        return adminBean != null && Objects.equals(adminBean.getIm_user_name(),curUserName);
    }

    /**
     * True only if curUserName matches a member marked admin in the last room; a match against an
     * owner alone returns false.
     */
    public boolean hasGroupControl(String curUserName){
        for (ChatRoom.MembersBean membersBean : adminList) {
            if (Objects.equals(membersBean.getIm_user_name(),curUserName)){
                return true;
            }
        }
        return false;
    }
}
