/*
 * Feeds a RecyclerView with a chat room's member grid for a chat info screen. setChatRoom rebuilds
 * allMembers as optional add and remove tiles, then the first owner, then the room's members, and
 * onBindViewHolderSafe draws each entry according to its type. Taps on the tiles open the invite
 * or delete flow; taps on people open a profile screen. handleFilterList turns every owner and
 * member into ComMemberListItems and IM names, which the invite screens receive under the
 * filterList key.
 */
package zenmeto.cn.xiaohui.im.groupchat.multi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.im.groupchat.discuss.GroupDeleteMemberActivity;
import zenmeto.cn.xiaohui.im.groupchat.discuss.MemberOperation;
import zenmeto.cn.xiaohui.im.groupchat.discuss.SelectComChatMemberActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AllInOneMemberAdapter extends RecyclerAdapterSafe<AllInOneMemberAdapter.MyViewHolder> implements IMemberAdapter {
    private static final String TAG = "AllForOneGroupMemberAdapter";
    /**
     * Member caps that apply while isToggle is true: 7 when the add and remove tiles are shown, 8
     * otherwise.
     */
    private static final int THRESHOLD_SEVEN = 7;
    private static final int THRESHOLD_EIGHT = 8;
    /**
     * Names longer than this many characters are cut to this length and passed to the ellipsis
     * string.
     */
    private static final int NICK_NAME_LENGTH = 3;
    private ChatRoom chatRoom;
    /**
     * Entries in display order, mixing MemberOperation values with OwnersBean and MembersBean
     * objects.
     */
    private final List<Object> allMembers = new ArrayList<>();
    private final UserService service = UserService.getInstance();
    private final List<ComMemberListItem> comMemberListItems = new ArrayList<>();
    private final List<String> checkedImNames = new ArrayList<>();
    /**
     * True by default, which caps the number of members shown; a change only shows after the next
     * setChatRoom rebuilds allMembers.
     */
    private boolean isToggle = true;
    private final BaseChatInfoActivity context;

    public AllInOneMemberAdapter(BaseChatInfoActivity baseChatInfoActivity) {
        this.context = baseChatInfoActivity;
    }

    @Override
    public boolean isToggle() {
        return isToggle;
    }

    @Override
    public void setToggle(boolean toggle) {
        isToggle = toggle;
    }

    @Nullable
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_seemoremember_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(MyViewHolder holder, int position) {
        // The entry's type decides how the row is drawn.
        Object member = allMembers.get(position);
        if (member instanceof MemberOperation) {
            // ADD and MIN are compared by reference; the tile shows the add or remove label and
            // loads the operation's own icon resource.
            if (member == MemberOperation.ADD) {
                holder.tvNikeName.setText("添加");
            } else if (member == MemberOperation.MIN) {
                holder.tvNikeName.setText("移除");
            }
            MemberOperation memberOperation = (MemberOperation) member;
            GlideApp.with(context)
                    .load(memberOperation.getOperationResId())
                    .into(holder.ivHead);
        } else if (member instanceof ChatRoom.OwnersBean) {
            ChatRoom.OwnersBean ownersBean = (ChatRoom.OwnersBean) member;

            // A remark name from IMRemarkService wins over the true name whenever it is non-empty.
            String targetUserDomainName = IMRemarkService.Companion.getInstance().
                    getTargetUserDomainName(ownersBean.getIm_user_name());

            String nickName;
            if (!TextUtils.isEmpty(targetUserDomainName)){
                nickName = targetUserDomainName;
            }else {
                nickName = ownersBean.getTrueName();
            }

            // Example: a 5-character name keeps its first 3 characters inside the ellipsis format,
            // while names of 3 or fewer characters, and blank ones, are shown unchanged.
            if (StringUtils.isNotBlank(nickName)&& nickName.length() > NICK_NAME_LENGTH) {
                holder.tvNikeName.setText(context.getString(R.string.ellipsis,nickName.substring(0, NICK_NAME_LENGTH)));
            } else {
                holder.tvNikeName.setText(nickName);
            }

            // circleCrop is applied only when the user's isUserHeadShape flag is false; otherwise
            // the avatar is drawn uncropped.
            if(UserService.getInstance().getCurrentUser().isUserHeadShape()){
                GlideApp.with(context)
                        .load(ownersBean.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(holder.ivHead);
            }else {
                GlideApp.with(context)
                        .load(ownersBean.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .circleCrop()
                        .into(holder.ivHead);
            }
        } else if (member instanceof ChatRoom.MembersBean) {
            // Members are drawn exactly like owners: remark name first, cut to three characters,
            // avatar shaped by the same flag.
            ChatRoom.MembersBean membersBean = (ChatRoom.MembersBean) member;
            String targetUserDomainName = IMRemarkService.Companion.getInstance().
                    getTargetUserDomainName(membersBean.getIm_user_name());

            String nickName;
            if (!TextUtils.isEmpty(targetUserDomainName)){
                nickName = targetUserDomainName;
            }else {
                nickName = membersBean.getTrueName();
            }
            if (StringUtils.isNotBlank(nickName)&&nickName.length() > NICK_NAME_LENGTH) {
                holder.tvNikeName.setText(context.getString(R.string.ellipsis,nickName.substring(0, NICK_NAME_LENGTH)));
            } else {
                holder.tvNikeName.setText(nickName);
            }

            if (UserService.getInstance().getCurrentUser().isUserHeadShape()){
                GlideApp.with(context)
                        .load(membersBean.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(holder.ivHead);
            }else {
                GlideApp.with(context)
                        .load(membersBean.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .circleCrop()
                        .into(holder.ivHead);
            }
        }
        // The lambda keeps the entry that was read when this row was bound.
        holder.itemView.setOnClickListener(v -> {
            if (MemberOperation.ADD.equals(member)) {
                onAppendButtonClicked();
            } else if (MemberOperation.MIN.equals(member)) {
                onDeleteButtonClicked();
            } else {
                String imUserName = null;
                String trueName = null;
                if (member instanceof ChatRoom.MembersBean) {
                    ChatRoom.MembersBean memberBean = (ChatRoom.MembersBean) member;
                    memberBean.getName();
                    imUserName = memberBean.getIm_user_name();
                    trueName = memberBean.getTrueName();
                } else if (member instanceof ChatRoom.OwnersBean) {
                    ChatRoom.OwnersBean memberBean = (ChatRoom.OwnersBean) member;
                    memberBean.getName();
                    imUserName = memberBean.getIm_user_name();
                    trueName = memberBean.getTrueName();
                }
                // Public users go to their own card when they tap themselves and to the contact
                // info screen otherwise; other users go to the enterprise contact detail, which
                // gets the room's conference address only when a room is set.
                if (UserService.getInstance().getCurrentUser().isPublic()) {
                    if (service.getCurrentUser().getImUser().equals(imUserName)) {
                        MyPersonalCardActivity.goActivity(context);
                    } else {
                        ImContactInfoActivity.goActivity(context, holder.itemView.getContext().getString(R.string.groupmember_info), imUserName,
                                false, true, false, false);
                    }
                } else {
                    EnterpriseContactDetailActivity.goActivity(context, true, true
                            , chatRoom != null ? chatRoom.getIm_room_name() + "@conference.chat.example" : null, trueName, imUserName, null, chatRoom != null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return allMembers.size();
    }

    @Override
    public void setGroupRickName(@NotNull String name) {
    }

    @Override
    public void setChatRoom(ChatRoom chatRoom) {
        // The first owner is treated as manager; if the current user's IM name equals theirs, the
        // add and remove tiles lead the list.
        this.chatRoom = chatRoom;
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        allMembers.clear();
        boolean iAmManager = false;
        ChatRoom.OwnersBean ownersBean = null;
        if (owners != null && owners.size() > 0) {
            ownersBean = owners.get(0);
            String managerImName = ownersBean.getIm_user_name();
            String currentUserImName = service.getCurrentUser().getImUser();
            iAmManager = managerImName.equals(currentUserImName);
        }
        if (iAmManager) {
            allMembers.add(MemberOperation.ADD);
            allMembers.add(MemberOperation.MIN);
        }
        if (ownersBean != null) {
            allMembers.add(ownersBean);
        }
        List<ChatRoom.MembersBean> members = chatRoom.getMembers();
        // For room type 1, members flagged current move ahead of the rest; Collections.sort is
        // stable, so each group keeps its relative order.
        if (isServantGroup(chatRoom) && !ListUtils.isEmpty(members)) {
            Collections.sort(members, (o1, o2) -> {
                if (!o1.isCurrent() && o2.isCurrent()) {
                    return 1;
                } else if (o1.isCurrent() && !o2.isCurrent()) {
                    return -1;
                } else {
                    return 0;
                }
            });
        }
        // Example: a manager of a room with 20 members sees ADD, MIN, the owner and 7 members, 10
        // tiles; anyone else sees the owner and 8 members, 9 tiles. With isToggle false all 20
        // members are listed.
        if (isToggle){
            for (int i = 0;i<members.size() &&i <(iAmManager?THRESHOLD_SEVEN:THRESHOLD_EIGHT);i ++){
                allMembers.add(members.get(i));
            }
        }else {
            allMembers.addAll(members);
        }
    }

    private boolean isServantGroup(ChatRoom chatRoom) {
        return chatRoom != null && chatRoom.getRoomType() == 1;
    }

    /**
     * Rebuilds comMemberListItems and checkedImNames from every owner and member of chatRoom,
     * owners first, ignoring the grid's cap; chatRoom must already be set.
     */
    public void handleFilterList() {
        List<Object> allMembers = new ArrayList<>();
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        List<ChatRoom.MembersBean> members = chatRoom.getMembers();
        if (owners != null) {
            allMembers.addAll(owners);
        }
        allMembers.addAll(members);

        comMemberListItems.clear();
        checkedImNames.clear();

        for (int i = 0; i < allMembers.size(); i++) {
            ComMemberListItem comMemberListitem = new ComMemberListItem();
            Object member = allMembers.get(i);
            if (member instanceof ChatRoom.OwnersBean) {
                ChatRoom.OwnersBean ownersBean = (ChatRoom.OwnersBean) member;
                String userName = ownersBean.getTrueName();
                comMemberListitem.setHead(ownersBean.getAvatar());
                comMemberListitem.setImNameStr(ownersBean.getIm_user_name());
                comMemberListitem.setNickName(userName);
                String firstCase = OcPinYinUtil.getOnePinyinFirstCase(userName);
                comMemberListitem.setFirstLetter(firstCase);
            } else if (member instanceof ChatRoom.MembersBean) {
                ChatRoom.MembersBean membersBean = (ChatRoom.MembersBean) member;
                String nickName = membersBean.getTrueName();
                comMemberListitem.setHead(membersBean.getAvatar());
                comMemberListitem.setImNameStr(membersBean.getIm_user_name());
                comMemberListitem.setNickName(nickName);
                String firstCase = OcPinYinUtil.getOnePinyinFirstCase(nickName);
                comMemberListitem.setFirstLetter(firstCase);
            }
            checkedImNames.add(comMemberListitem.getImNameStr());
            comMemberListItems.add(comMemberListitem);
        }

        // Only when the room has a ref user name are that name and the current user's robot name
        // appended, each as an item holding just the IM name.
        String targetName = this.chatRoom.getRef_im_user_name();
        if (!TextUtils.isEmpty(targetName)) {
            ComMemberListItem comMemberListitem = new ComMemberListItem();
            comMemberListitem.setImNameStr(targetName);
            comMemberListItems.add(comMemberListitem);
            checkedImNames.add(targetName);
            ComMemberListItem comMemberListItem = new ComMemberListItem();
            comMemberListItem.setImNameStr(UserService.getInstance().getCurrentUser().getImRobotName());
            comMemberListItems.add(comMemberListItem);
            checkedImNames.add(comMemberListItem.getImNameStr());
        }
    }


    @Override
    public void appendAddButton() {
        allMembers.add(MemberOperation.ADD);
        appendOwner();
    }

    /**
     * Fills the IM name, avatar, true name and name from the current user; the name field reuses
     * the IM user name.
     */
    private void appendOwner() {
        ChatRoom.OwnersBean owner = new ChatRoom.OwnersBean();
        User currentUser = service.getCurrentUser();
        owner.setIm_user_name(currentUser.getImUser());
        owner.setAvatar(currentUser.getAvatarURL());
        owner.setTrueName(currentUser.getTrueName());
        owner.setName(currentUser.getImUser());
        allMembers.add(owner);
    }

    @Override
    public void clearAllData() {
        this.allMembers.clear();
    }

    @Override
    public void onAppendButtonClicked() {
        // With a named room, the filter lists are rebuilt and the invite screen opens; without
        // one, an AllInOneChatInfoActivity host handles selection itself, and any other host does
        // nothing.
        if (chatRoom != null && !TextUtils.isEmpty(chatRoom.getIm_room_name())) {
            int count = chatRoom.getTotalCount();
            LogUtils.i(TAG, "count=" + count);
            String im_room_name = chatRoom.getIm_room_name();
            String muc_name = chatRoom.getMuc_name();
            Intent i;
            handleFilterList();
            // Public users get SelectComChatMemberActivity with the full items, and other users
            // get SelectOriginContactPeopleActivity with only the IM names; the Serializable casts
            // hold because both lists are ArrayLists.
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                i = new Intent(context, SelectComChatMemberActivity.class);
                i.putExtra("filterList", (Serializable) this.comMemberListItems);
                i.putExtra("isAllForOneEnv", true);
            } else {
                i = new Intent(context, SelectOriginContactPeopleActivity.class);
                i.putExtra("filterList", (Serializable) this.checkedImNames);
                i.putExtra("isFromInViteMember", true);
                i.putExtra("isAllForOneEnv", true);
                i.putExtra("isEnterpriseMode", true);
            }
            i.putExtra("im_room_name", im_room_name);
            i.putExtra("room_member_count", count);
            i.putExtra("muc_name", muc_name);
            i.putExtra("subjectId", chatRoom.getSubject_id());
            i.putExtra("topicName", chatRoom.getNatural_name());
            i.putExtra("fromType", 3);
            context.startActivity(i);
        } else if (context instanceof AllInOneChatInfoActivity) {
            ((AllInOneChatInfoActivity) context).gotoParticipantSelectionActivity();
        }
    }


    /**
     * Passes the whole room to GroupDeleteMemberActivity under the chatRoom key.
     */
    private void onDeleteButtonClicked() {
        Intent i = new Intent(context, GroupDeleteMemberActivity.class);
        i.putExtra("chatRoom", chatRoom);
        context.startActivity(i);
    }

    @NotNull
    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        return this;
    }

    @NotNull
    @Override
    public List<ComMemberListItem> getComMemberListItems() {
        // Both getters rebuild the lists on every call, so they reflect the current chatRoom and
        // need it to be set.
        handleFilterList();
        return this.comMemberListItems;
    }

    @NotNull
    @Override
    public List<String> getCheckedImNames() {
        handleFilterList();
        return this.checkedImNames;
    }

    /**
     * Its fields are filled by ButterKnife.bind through the matching view binding class.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivHead)
        ImageView ivHead;
        @BindView(R.id.tvNikeName)
        TextView tvNikeName;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
