/*
 * Shows a chat room's members in a five-column grid, filtered to all, online or offline members by
 * MemberType. start() packs the room and options into intent extras. onCreate reads them, loads
 * the room entity on an IO thread, then runs initView, initListener and initData in that order,
 * since the last two need the adapter built by initView. initData rebuilds the shared cell list:
 * the add/delete operation cells (ALL only), then owners, then members. On restart in ALL mode it
 * refetches the room, moves admins to the front and rebuilds.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.helper.GroupMemberHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.model.GroupMemberCell;
import zenmeto.cn.xiaohui.model.MemberCell;
import zenmeto.cn.xiaohui.model.OperationCell;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

public class SeeMoreMemberActivity extends BaseNeedLoginBizActivity {
    private final static String TAG = "#SeeMoreMemberActivity";
    @BindView(R.id.rv_seemoremember)
    RecyclerView rvSeemoremember;
    /**
     * Created in initView; initListener and initData both use it, so they must run after initView.
     */
    private SeeMoreMemberAdapter moreMemAdapter;
    /**
     * Holds cells for the adapter; initData clears and refills it on each rebuild.
     */
    private List<MemberCell> list = new ArrayList<>();
    private ChatRoom chatRoom;//聊天室对象
    private ChatRoomEntity chatRoomEntity;
    private UserService userService = UserService.getInstance();
    @BindView(R.id.tv_memberNum)
    TextView tvMemberNum;
    private final GroupMemberHelper groupMemberHelper = new GroupMemberHelper();
    /**
     * Set in initData from the group helper; onAppendButtonClicked reads it to pick the invite
     * route.
     */
    private boolean iAmManager = false;
    private boolean isGroupApplyCheck = false;
    private MemberType memberType;
    private String groupNickName, imRoomName;//群聊昵称

    /**
     * All arguments travel as intent extras; ChatRoom is read back with getSerializableExtra, so
     * it must be Serializable.
     */
    public static void start(Context context, ChatRoom chatRoom, MemberType memberType, String groupNickName, String imRoomName, boolean isGroupApplyCheck) {
        Intent intent = new Intent(context, SeeMoreMemberActivity.class);
        intent.putExtra("chatRoom", chatRoom);
        intent.putExtra("memberType", memberType);
        intent.putExtra("groupNickName", groupNickName);
        intent.putExtra("imRoomName", imRoomName);
        intent.putExtra("isGroupApplyCheck", isGroupApplyCheck);
        context.startActivity(intent);
    }

    public enum MemberType {
        ALL, ONLINE, OFFLINE
    }

    @BindView(me.jessyan.art.R.id.toolbar)
    Toolbar toolbar;

    @OnClick(R.id.tv_back)
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_more_member);
        // A missing room extra leaves chatRoom null, and initData then adds nothing.
        chatRoom = (ChatRoom) getIntent().getSerializableExtra("chatRoom");
        memberType = (MemberType) getIntent().getSerializableExtra("memberType");
        groupNickName = getIntent().getStringExtra("groupNickName");
        imRoomName = getIntent().getStringExtra("imRoomName");
        isGroupApplyCheck = getIntent().getBooleanExtra("isGroupApplyCheck", false);
        if (chatRoom != null) {
            // The entity is read off the main thread and handed to the adapter on the UI thread.
            // initData may have already passed a null entity, and this callback fills it in later.
            // The null check guards the adapter.
            ThreadPoolUtils.executeOnIo(() -> {
                // The local lookup key is im_room_name and muc_name joined by "@".
                chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name());
                HandlerThreadUtils.runOnUIThread(() -> {
                    if (moreMemAdapter != null) {
                        moreMemAdapter.setChatRoomEntity(chatRoomEntity);
                    }
                });
            });
        }
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the ALL list is refreshed on return; online and offline views keep the room passed
        // in the intent.
        if (memberType == MemberType.ALL) {
            // The full room name is built by appending a fixed conference domain to the imRoomName
            // extra.
            final String imRoomName = this.imRoomName + "@conference.chat.example";
            // On failure the old list stays on screen, with a log entry and a short toast.
            GroupChatService.getInstance().getSingleChatRoomFromNet(imRoomName, true, "getSingleChatRoom", this::onUpdateSuccess, (resultCode, resultMsg) -> {
                LogUtils.i(TAG, "getSingleChatRoomFromNet failed: " + resultCode + "-" + resultMsg);
                ToastUtils.showShort("更新数据失败，请退出页面重试");
            });
        }


    }

    /**
     * Rebuilds the member order from the local DAO: admins are pulled out, sorted by admin order
     * and put at the front. For [m1, a(order 2), m2, b(order 1)] the result is [b, a, m1, m2]. A
     * null room from the DAO means the group is gone, so the page shows a toast and closes.
     */
    private void onUpdateSuccess(ChatRoomEntity chatRoomEntity) {
        ChatRoom chatRoomWithAllMembers = IMChatDataDao.getInstance().getChatRoomWithAllMembers(chatRoomEntity);
        this.chatRoomEntity = chatRoomEntity;
        if (chatRoomWithAllMembers != null) {
            List<ChatRoom.MembersBean> oldLists = chatRoomWithAllMembers.getMembers();
            List<ChatRoom.MembersBean> adminList = new ArrayList<>();
            for (ChatRoom.MembersBean oldList : oldLists) {
                if (oldList.isAdmin()) {
                    adminList.add(oldList);
                }
            }
            for (ChatRoom.MembersBean item : adminList) {
                // remove(Object) drops the first equal element, so each admin entry leaves the
                // member list once.
                oldLists.remove(item);
            }
            //排序管理员
            Collections.sort(adminList, (t0, t1) -> {
                if (t0.getAdminOrderId() < t1.getAdminOrderId()) {
                    return -1;
                }
                return t0.getAdminOrderId() > t1.getAdminOrderId() ? 1 : 0;
            });
            oldLists.addAll(0, adminList);
            chatRoomWithAllMembers.setMembers(oldLists);
            chatRoom = chatRoomWithAllMembers;
            // initData is posted to the main thread because it touches views and the adapter.
            runOnUiThread(this::initData);
        } else {
            displayToast(getString(R.string.group_alread_diss));
            finish();
        }
    }

    /**
     * Needs chatRoom to be set and initData to have run, since the filter lists come from the
     * helper's room. With apply-check on and the user not a manager, the request goes through
     * GroupChatInfoActivity. Otherwise public users get SelectComChatMemberActivity, filtered by
     * member items. Other users get SelectOriginContactPeopleActivity, filtered by checked IM
     * names, with the invite and enterprise flags set.
     */
    public void onAppendButtonClicked() {
        boolean finalIsGroupApplyCheck = isGroupApplyCheck;
        int count = chatRoom.getTotalCount();
        LogUtils.i(TAG, "count=" + count);
        final List<ComMemberListItem> filterList = groupMemberHelper.getComMemberListItems();
        final List<String> checkedImNames = groupMemberHelper.getCheckedImNames();
        if (finalIsGroupApplyCheck && !iAmManager) {
            GroupChatInfoActivity.gotoParticipantSelectionActivityIfFriendRequestOpen(this, chatRoom.getIm_room_name(), filterList, checkedImNames);
        } else {
            final String im_room_name = chatRoom.getIm_room_name();
            final String muc_name = chatRoom.getMuc_name();
            Intent intent;
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                intent = new Intent(this, SelectComChatMemberActivity.class);
                // The cast needs the helper's list to be Serializable, or putExtra will not accept
                // it as one.
                intent.putExtra("filterList", (Serializable) filterList);
            } else {
                intent = new Intent(this, SelectOriginContactPeopleActivity.class);
                intent.putExtra("filterList", (Serializable) checkedImNames);
                intent.putExtra("isFromInViteMember", true);
                intent.putExtra("isEnterpriseMode", true);
            }
            // Both target screens receive the same room name, count, muc name, subject, topic and
            // group nickname.
            intent.putExtra("im_room_name", im_room_name);
            intent.putExtra("room_member_count", count);
            intent.putExtra("muc_name", muc_name);
            intent.putExtra("subjectId", chatRoom.getSubject_id());
            intent.putExtra("topicName", chatRoom.getNatural_name());
            intent.putExtra("groupNickname", groupNickName);
            startActivity(intent);
        }
    }

    private void initListener() {
        // Delete opens GroupDeleteMemberActivity with the current chatRoom; add goes through
        // onAppendButtonClicked.
        moreMemAdapter.setGroupMemberActionListener(new SeeMoreMemberAdapter.GroupMemberActionListener() {
            @Override
            public void onDeleteMemberClick() {
                Intent intent = new Intent(SeeMoreMemberActivity.this, GroupDeleteMemberActivity.class);
                intent.putExtra("chatRoom", chatRoom);
                startActivity(intent);
            }

            @Override
            public void onAddMemberClick() {
                onAppendButtonClicked();
            }
        });
    }

    /**
     * Does nothing when chatRoom is null. Adapter and title are only updated when the room has at
     * least one owner.
     */
    private void initData() {
        if (chatRoom != null) {
            list.clear();
            groupMemberHelper.setChatRoom(chatRoom);
            List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
            if (owners != null && owners.size() > 0) {
                String curUserName = userService.getCurrentUser().getImUser();
                // Computed from the current user's IM name before any cells are built.
                iAmManager = groupMemberHelper.iAmManager(curUserName);

                // Members are read with size() below, so a room with owners must also carry a
                // non-null members list.
                List<ChatRoom.MembersBean> members = chatRoom.getMembers();

                GroupMemberCell ownitem;
                //是否显示所添加删除入口
                boolean showOperation = false;

                //构造添加群主
                List<GroupMemberCell> ownerList = new ArrayList<>();
                for (ChatRoom.OwnersBean ownersBean : owners) {
                    ownitem = new GroupMemberCell();
                    ownitem.setNickName(ownersBean.getTrueName());
                    ownitem.setAvater(ownersBean.getAvatar());
                    ownitem.setImName(ownersBean.getIm_user_name());
                    ownitem.setXiaohuiId(ownersBean.getName());
                    ownitem.setOnline(ownersBean.isOnline());
                    ownitem.setOnlineDevice(ownersBean.getOnlineDevice());
                    //如果本人是群主
                    if (Objects.equals(ownersBean.getIm_user_name(), curUserName)) {
                        showOperation = true;
                    }

                    // ALL keeps everyone, ONLINE keeps only online people, and OFFLINE keeps only
                    // offline people.
                    boolean add = false;
                    if (memberType == MemberType.ALL) {
                        add = true;
                    } else if (memberType == MemberType.ONLINE && ownitem.isOnline()) {
                        add = true;
                    } else if (memberType == MemberType.OFFLINE && !ownitem.isOnline()) {
                        add = true;
                    }
                    if (add) {
                        ownerList.add(ownitem);
                    }
                }
                // Operation cells exist only in ALL mode and sit at the front of the list.
                // specCharNum tells the adapter how many leading cells are not members: 2 with the
                // delete cell, else 1.
                if (memberType == MemberType.ALL) {
                    OperationCell operationCell = new OperationCell();
                    operationCell.setNickName(getString(R.string.plusicon_str));
                    operationCell.setOperation(MemberOperation.ADD);
                    operationCell.setResourceId(R.drawable.icon_add_member);
                    list.add(operationCell);
                    if (showOperation) {
                        OperationCell deleteCell = new OperationCell();
                        deleteCell.setNickName(getString(R.string.subtractionicon_str));
                        deleteCell.setOperation(MemberOperation.MIN);
                        deleteCell.setResourceId(R.drawable.icon_delete_member);
                        list.add(deleteCell);
                        moreMemAdapter.setSpecCharNum(2);
                    } else {
                        moreMemAdapter.setSpecCharNum(1);
                    }
                }

                //添加群主
                list.addAll(ownerList);

                //构造adapter 成员列表
                GroupMemberCell item;
                // Members follow the owners, in the room's order; after onUpdateSuccess that means
                // admins first.
                for (int i = 0; i < members.size(); i++) {
                    item = new GroupMemberCell();
                    ChatRoom.MembersBean membersBean = members.get(i);
                    item.setNickName(membersBean.getTrueName());
                    item.setAvater(membersBean.getAvatar());
                    item.setImName(membersBean.getIm_user_name());
                    item.setXiaohuiId(membersBean.getName());
                    item.setOnline(membersBean.isOnline());
                    item.setOnlineDevice(membersBean.getOnlineDevice());
                    boolean add = false;
                    if (memberType == MemberType.ALL) {
                        add = true;
                    } else if (memberType == MemberType.ONLINE && item.isOnline()) {
                        add = true;
                    } else if (memberType == MemberType.OFFLINE && !item.isOnline()) {
                        add = true;
                    }
                    if (add) {
                        list.add(item);
                    }
                }
                // In ALL mode the count leaves out the operation cells. An owner viewing 1 owner
                // and 8 members has 11 cells, minus 2, which gives 9. The online and offline
                // titles use the plain list size.
                String title;
                if (memberType == MemberType.ALL) {
                    //设置member标题
                    title = "群成员(" + (list.size() - moreMemAdapter.getSpecCharNem()) + "人)";
                } else if (memberType == MemberType.ONLINE) {
                    title = "在线成员(" + list.size() + "人)";
                } else {
                    title = "离线成员(" + list.size() + "人)";
                }
                tvMemberNum.setText(title);
                moreMemAdapter.setSeeMoreMemberList(list);
                // Passes whatever entity is loaded so far, which may still be null until the IO
                // load in onCreate finishes.
                moreMemAdapter.setChatRoomEntity(chatRoomEntity);
                moreMemAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        rvSeemoremember.setLayoutManager(gridLayoutManager);
        // The boolean tells the adapter the grid shows the offline subset.
        moreMemAdapter = new SeeMoreMemberAdapter(memberType == MemberType.OFFLINE);
        rvSeemoremember.setAdapter(moreMemAdapter);
    }
}
