/*
 * Feeds a RecyclerView of chat-room members. setChatRoom flattens a ChatRoom into allMembers as an
 * ordered mix of MemberOperation buttons, the owner and member beans, and onBindViewHolderSafe
 * renders each entry by its runtime type and wires its click. Clicks on the add entry start a
 * member picker, the remove entry opens the delete screen, and a person opens a profile screen
 * chosen by the company-version flag and friend-limit rules. handleFilterList separately builds,
 * from the full owner and member lists, the items and names handed to pickers as already present.
 * chatRoom is shared state set by setChatRoom and read by every click and filter path, so
 * setChatRoom must run first.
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

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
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
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.jetbrains.annotations.NotNull;

public class BaseMemberAdapter extends RecyclerAdapterSafe<BaseMemberAdapter.MyViewHolder> implements IMemberAdapter {
    private static final String TAG = "GroupMemberAdapter";
    /**
     * Display list in row order. It holds MemberOperation values, ChatRoom.OwnersBean and
     * ChatRoom.MembersBean together, so binding and clicks branch on instanceof.
     */
    private final List<Object> allMembers=new ArrayList<>();
    private final UserService service= UserService.getInstance();
    private final BaseChatInfoActivity context;
    /**
     * Both lists are rebuilt in place by handleFilterList, and the getters hand out these same
     * list objects. A later call therefore clears and refills lists a caller may already hold.
     */
    private final List<ComMemberListItem> comMemberListItems=new ArrayList<>();
    private final List<String> checkedImNames=new ArrayList<>();
    private  ChatRoom chatRoom;
    /**
     * Names longer than this many characters are cut to this prefix and passed into the ellipsis
     * string resource.
     */
    private static final int NICK_NAME_LENGTH= 3;//昵称长度
    /**
     * When true, setChatRoom keeps only the first seven or eight members instead of all of them.
     */
    private boolean isToggle=true;//是否简洁模式
    /**
     * Set through setGroupRickName and only forwarded as the groupNickname extra of the invite
     * picker.
     */
    private String groupNickName;//群昵称
    public BaseMemberAdapter(BaseChatInfoActivity context) {
        this.context = context;
    }

    @Override
    public boolean isToggle() {
        return isToggle;
    }

    @Override
    public void setToggle(boolean toggle) {
        this.isToggle = toggle;
    }
    /**
     * Its three views are filled by the generated binding class when ButterKnife.bind runs in the
     * constructor.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivHead)
        ImageView ivHead;
        @BindView(R.id.tvNikeName)
        TextView tvNikeName;
        @BindView(R.id.headTv)
        TextView headTv;
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seemoremember_list, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolderSafe(MyViewHolder holder, int position) {
        // position indexes allMembers directly, so getItemCount must report that list's size.
        Object member = allMembers.get(position);
        // Rows are recycled, so the tag and any dimmed avatar left by an earlier binding are reset
        // before a branch decides to show them again.
        holder.headTv.setVisibility(View.GONE);
        holder.ivHead.setAlpha(1.0f);
        if (member instanceof MemberOperation){
            if (member== MemberOperation.ADD){
                holder.tvNikeName.setText("添加");
            }else if (member== MemberOperation.MIN){
                holder.tvNikeName.setText("移除");
            }
            MemberOperation memberOperation = (MemberOperation) member;
            GlideApp.with(context).load(memberOperation.getOperationResId()).into(holder.ivHead);
        }else if (member instanceof ChatRoom.OwnersBean) {
            ChatRoom.OwnersBean ownersBean = (ChatRoom.OwnersBean)member;
            // A remark name saved for this user takes precedence over the true name. With the
            // limit of 3, a five-character name such as "Alexa" is cut to "Ale" before formatting.
            // A name of three or fewer characters, or a blank one, is set unchanged.
            String remarkName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(ownersBean.getIm_user_name());
            String trueName = !TextUtils.isEmpty(remarkName)?remarkName:ownersBean.getTrueName();
            if (StringUtils.isNotBlank(trueName)&&trueName.length()>NICK_NAME_LENGTH){
                holder.tvNikeName.setText(context.getString(R.string.ellipsis,trueName.substring(0,NICK_NAME_LENGTH)));
            }else {
                holder.tvNikeName.setText(trueName);
            }
            // With the head-shape flag on, the avatar is drawn as loaded; otherwise it is
            // circle-cropped. The default avatar covers both loading and failure.
            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                GlideApp.with(context).load(ownersBean.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(holder.ivHead);
            } else {
                GlideApp.with(context).load(ownersBean.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .circleCrop().into(holder.ivHead);
            }
            // In the company version the owner row always shows the group-manager tag.
            if (UserService.getInstance().getCurrentUser().isPublic()){//公司版
                holder.headTv.setText(Cxt.getStr(R.string.groupmanager));
                holder.headTv.setVisibility(View.VISIBLE);
                holder.headTv.setBackgroundResource(R.drawable.bg_ffb400_radius_5);
            }
        }else if (member instanceof ChatRoom.MembersBean){
            ChatRoom.MembersBean membersBean = (ChatRoom.MembersBean) member;
            String remarkName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(membersBean.getIm_user_name());
            String trueName = !TextUtils.isEmpty(remarkName)?remarkName:membersBean.getTrueName();
            if (StringUtils.isNotBlank(trueName)&&trueName.length()>NICK_NAME_LENGTH){
                holder.tvNikeName.setText(context.getString(R.string.ellipsis,trueName.substring(0,NICK_NAME_LENGTH)));
            }else {
                holder.tvNikeName.setText(trueName);
            }
            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                GlideApp.with(context).load(membersBean.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(holder.ivHead);
            } else {
                GlideApp.with(context).load(membersBean.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .circleCrop().into(holder.ivHead);
            }
            // The admin tag wins over the muted tag. A member who is both admin and muted shows
            // only the admin tag at full opacity; only non-admin muted members are dimmed to 0.3.
            if (UserService.getInstance().getCurrentUser().isPublic()){//公司版
                holder.ivHead.setAlpha(1.0f);
                if (membersBean.isAdmin()) {//是管理员
                    holder.headTv.setText(Cxt.getStr(R.string.group_control_admin_manger));
                    holder.headTv.setVisibility(View.VISIBLE);
                    holder.headTv.setBackgroundResource(R.drawable.bg_3bda72_radius_5);
                }else if (membersBean.isSilence()) {//被禁言
                    holder.headTv.setText(Cxt.getStr(R.string.group_control_admin_manger_speak_adapter_tx));
                    holder.headTv.setVisibility(View.VISIBLE);
                    holder.headTv.setBackgroundResource(R.drawable.bg_ff4800_radius_5);
                    holder.ivHead.setAlpha(0.3f);
                }
            }
        }
        // The listener captures this row's member at bind time, so after recycling the click acts
        // on the member most recently bound to the row.
        holder.itemView.setOnClickListener(v -> {
            //添加成员
            if (MemberOperation.ADD.equals(member)){
                onAppendButtonClicked();
            }else if (MemberOperation.MIN.equals(member)){
                onDeleteButtonClicked();//移除成员 公司版
            }else {
                String imUserName=null;
                String trueName=null;
                if (member instanceof ChatRoom.MembersBean){
                    ChatRoom.MembersBean memberBean=(ChatRoom.MembersBean)member;
                    memberBean.getName();
                    imUserName = memberBean.getIm_user_name();
                    trueName = memberBean.getTrueName();
                }else if(member instanceof ChatRoom.OwnersBean){
                    ChatRoom.OwnersBean memberBean=(ChatRoom.OwnersBean)member;
                    memberBean.getName();
                    imUserName = memberBean.getIm_user_name();
                    trueName = memberBean.getTrueName();
                }
                // The room JID is the room name, "@", then the MUC service name. It keys both the
                // cached room entity and my cached membership.
                String jid = chatRoom.getIm_room_name()+"@"+chatRoom.getMuc_name();
                ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getchatRoomEntityFromCache(jid);
                //公司版
                if (UserService.getInstance().getCurrentUser().isPublic()){
                    RoomMember myRoomMember  = IMChatDataDao.getInstance().getRoomMemberForCache(jid, service.getCurrentUser().getImUser());
                    if (chatRoomEntity!= null&&chatRoomEntity.getEnableFriendLimit()){//开启朋友限制
                        if (myRoomMember!=null&&!myRoomMember.getIsAdmin()){//我不是管理员
                            ToastUtils.showShort(R.string.group_control_admin_manger_friend_litmit_tip);
                            return;
                        }
                        if (myRoomMember==null){//可能在加载中为空，也有可能被移除了需要里面判断
                            for (RoomMember roomMember1 : chatRoomEntity.getMembers()) {//遍历找到我
                                if (Objects.equals(roomMember1.getImUserName(), UserService.getInstance().getCurrentImUserName())&&!roomMember1.getIsAdmin()){//我不是管理员
                                    ToastUtils.showShort(R.string.group_control_admin_manger_friend_litmit_tip);
                                    return;
                                }
                            }
                        }
                    }
                    // Tapping my own entry opens my personal card rather than the contact-info
                    // screen.
                    if (service.getCurrentUser().getImUser().equals(imUserName)){
                        MyPersonalCardActivity.goActivity(context);
                    }else {
                        ImContactInfoActivity.goActivity(context,holder.itemView.getContext().getString(R.string.groupmember_info), imUserName, false,true,false,false);
                    }
                }else {
                    EnterpriseContactDetailActivity.goActivity(context,true,true, chatRoom.getIm_room_name()+"@conference.chat.example",trueName,imUserName, chatRoomEntity,chatRoom!=null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return allMembers.size();
    }

    @Override
    public void setChatRoom(ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
        List<ChatRoom.OwnersBean> ownersBeanList = chatRoom.getOwners();
        allMembers.clear();
        boolean iAmManager=false;
        boolean isGroupControlManger=false;//是否为群管理
        ChatRoom.OwnersBean owner=null;
        String currentImUserName = service.getCurrentUser().getImUser();
        if (ownersBeanList!=null&&ownersBeanList.size()>0){
            owner= ownersBeanList.get(0);
            String imUsername=owner.getIm_user_name();
            iAmManager=imUsername.equals(currentImUserName);
        }
        List<ChatRoom.MembersBean> membersBeanList=chatRoom.getMembers();
        /*判断群管理*/
        List<ChatRoom.MembersBean> adminMemers=new ArrayList<>();
        for (ChatRoom.MembersBean membersBean:membersBeanList){
            if (membersBean.isAdmin()){
                adminMemers.add(membersBean);
            }
            if (membersBean.getIm_user_name().equals(currentImUserName)){
                if (membersBean.isAdmin()){
                    isGroupControlManger=true;
                }
            }
        }
        // For room type 1, members flagged current move to the front. Collections.sort is stable,
        // so all others keep their order.
        if (isServantGroup(chatRoom)&&!ListUtils.isEmpty(membersBeanList)){
            Collections.sort(membersBeanList, (o1, o2) -> {
                if (!o1.isCurrent()&&o2.isCurrent()){
                    return 1;
                }
                if (o1.isCurrent()&&!o2.isCurrent()){
                    return -1;
                }
                return 0;
            });
        }
        if (isToggle){
            for (int i = 0; i < membersBeanList.size(); i++) {
                if (iAmManager){
                    if (i<7) {
                        allMembers.add(membersBeanList.get(i));
                    }
                }else {
                    if (i<8) {
                        allMembers.add(membersBeanList.get(i));
                    }
                }
            }
        }else {
            allMembers.addAll(membersBeanList);
        }

        if (UserService.getInstance().getCurrentUser().isPublic()){//公司版 置顶管理员
            // Sorts by ascending adminOrderId; equal ids keep their previous relative order.
            Collections.sort(adminMemers, (o1, o2) -> {
                if (o1.getAdminOrderId()<o2.getAdminOrderId()){
                    return -1;
                }else {
                    return o1.getAdminOrderId()>o2.getAdminOrderId() ? 1 : 0;
                }
            });
            // Each admin is removed wherever it sits, then all admins are reinserted at the top.
            // In compact mode, admins past the cut-off are therefore shown in addition to the 7 or
            // 8 kept members.
            for (ChatRoom.MembersBean membersBean:adminMemers){
                allMembers.remove(membersBean);
            }
            allMembers.addAll(0,adminMemers);
        }

        // Inserts at index 0 stack in reverse, so the owner, then MIN, then ADD each land above
        // what came before.
        if (owner!=null){
            allMembers.add(0,owner);
        }
        if (iAmManager||isGroupControlManger){//移除成员
            allMembers.add(0, MemberOperation.MIN);
        }
        allMembers.add(0, MemberOperation.ADD);
    }
    /**
     * True only for a non-null room whose type is 1.
     */
    private boolean isServantGroup(ChatRoom chatRoom){
        return  chatRoom!=null&&chatRoom.getRoomType()==1;
    }
    /**
     * Builds picker data from the complete owner and member lists, ignoring compact mode; the
     * local list shadows the field and leaves the display untouched. Each entry adds a head, IM
     * name, true name and pinyin first letter, and its IM name also goes to checkedImNames, so
     * both lists share indexes. Requires setChatRoom first.
     */
    public void handleFilterList() {
        List<Object> allMembers=new ArrayList<>();
        List<ChatRoom.OwnersBean> owners=chatRoom.getOwners();
        List<ChatRoom.MembersBean> members=chatRoom.getMembers();
        if (owners!=null){
            allMembers.addAll(owners);
        }
        allMembers.addAll(members);
        comMemberListItems.clear();
        checkedImNames.clear();
        for (int i = 0; i < allMembers.size(); i++) {
            ComMemberListItem comMemberListitem = new ComMemberListItem();
            Object member = allMembers.get(i);
            if (member instanceof ChatRoom.OwnersBean){
                ChatRoom.OwnersBean ownersBean = (ChatRoom.OwnersBean)member;
                String trueName=ownersBean.getTrueName();
                comMemberListitem.setHead(ownersBean.getAvatar());
                comMemberListitem.setImNameStr(ownersBean.getIm_user_name());
                comMemberListitem.setNickName(trueName);
                String onePinyinFirstCase = OcPinYinUtil.getOnePinyinFirstCase(trueName);
                comMemberListitem.setFirstLetter(onePinyinFirstCase);
            }else if (member instanceof ChatRoom.MembersBean){
                ChatRoom.MembersBean membersBean=(ChatRoom.MembersBean)member;
                String trueName=membersBean.getTrueName();
                comMemberListitem.setHead(membersBean.getAvatar());
                comMemberListitem.setImNameStr(membersBean.getIm_user_name());
                comMemberListitem.setNickName(trueName);
                String onePinyinFirstCase = OcPinYinUtil.getOnePinyinFirstCase(trueName);
                comMemberListitem.setFirstLetter(onePinyinFirstCase);
            }
            checkedImNames.add(comMemberListitem.getImNameStr());
            comMemberListItems.add(comMemberListitem);
        }
        /*加入机器人*/
        ComMemberListItem comMemberListitem = new ComMemberListItem();
        // The current user's robot account is appended last with only its IM name set, so it
        // appears in both lists.
        comMemberListitem.setImNameStr(UserService.getInstance().getCurrentUser().getImRobotName());
        comMemberListItems.add(comMemberListitem);
        checkedImNames.add(comMemberListitem.getImNameStr());
    }

    @Override
    public void appendAddButton() {
        // Appends the add entry after whatever is already listed. Like clearAllData, it does not
        // notify RecyclerView.
        allMembers.add(MemberOperation.ADD);
    }

    @Override
    public void clearAllData() {
        allMembers.clear();
    }

    @Override
    public void onAppendButtonClicked() {
        // Reads the activity's apply-check and manager flags, not the ones computed in
        // setChatRoom. With verification on and me not a manager, the activity's static helper
        // takes over with both filter lists; otherwise the picker is started here.
        boolean isFriendRequestOpen=context.isGroupApplyCheck;
        boolean isManager=context.iAmManager;
        int count=chatRoom.getTotalCount();
        LogUtils.i(TAG,"count="+count);
        if (isFriendRequestOpen&&!isManager){//是开启了 需要朋友验证 并且我不是群管理
            BaseChatInfoActivity.gotoParticipantSelectionActivityIfFriendRequestOpen(context,chatRoom.getIm_room_name(),getComMemberListItems(),getCheckedImNames());
        }else {
            String im_room_name=chatRoom.getIm_room_name();
            String muc_name=chatRoom.getMuc_name();
            // Refreshes both filter lists before one is attached. The company version passes full
            // items; otherwise only IM names are passed, plus the invite and enterprise flags.
            handleFilterList();
            Intent intent;
            if (UserService.getInstance().getCurrentUser().isPublic()){
                intent = new Intent(context, SelectComChatMemberActivity.class);
                intent.putExtra("filterList", (Serializable) comMemberListItems);
            }else {
                intent = new Intent(context, SelectOriginContactPeopleActivity.class);
                intent.putExtra("filterList", (Serializable) checkedImNames);//过滤邀请选择成员界面：我是管理员，开启朋友验证
                intent.putExtra("isFromInViteMember", true);
                intent.putExtra("isEnterpriseMode", true);
            }
            // These extras go to either picker alike, carrying room identity, member count,
            // subject, topic and my group nickname.
            intent.putExtra("im_room_name", im_room_name);
            intent.putExtra("room_member_count", count);
            intent.putExtra("muc_name", muc_name);
            intent.putExtra("subjectId", chatRoom.getSubject_id());
            intent.putExtra("topicName", chatRoom.getNatural_name());
            intent.putExtra("groupNickname", groupNickName);
            context.startActivity(intent);
        }
    }

    private void onDeleteButtonClicked() {//删除成员
        // The delete screen receives the whole ChatRoom as an extra.
        Intent intent = new Intent(context, GroupDeleteMemberActivity.class);
        intent.putExtra("chatRoom",chatRoom);
        context.startActivity(intent);
    }

    @NotNull
    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        // Returns itself, so the activity can attach this adapter through IMemberAdapter.
        return this;
    }

    @Override
    public List<ComMemberListItem> getComMemberListItems() {
        // Each getter reruns handleFilterList, which rebuilds both lists, before returning the
        // shared field.
        handleFilterList();
        return comMemberListItems;
    }

    @Override
    public void setGroupRickName(String groupNickName) {
        this.groupNickName=groupNickName;
    }

    @NotNull
    @Override
    public List<String> getCheckedImNames() {
        handleFilterList();
        return checkedImNames;
    }
}
