/*
 * Shows and edits the settings of one group chat: the member grids, manager-only rows,
 * configuration switches, and leaving or dismissing the group. initData reads the intent extras
 * and loads a cached ChatRoom, then initDataInternal wires the views and switches from that cache
 * and asks the presenter for fresh room detail. When onGettingRoomDetailSuccess runs, it replaces
 * chatRoom with an admin-first member list and re-runs the rendering methods. Shared flags such as
 * isGroupManager and iAmManager are only set inside setData, so the visibility methods that run
 * before the detail arrives see their earlier values. Each switch sends its setting key through
 * groupChatService.setRoomCfg and, on success, writes the new value into the room's setting map
 * and cache. Quoted messages from the essence screen are passed back to the caller as this
 * activity's result.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.ListsExtKt;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.dialog.FriendRequestDialog;
import zenmeto.cn.xiaohui.dialog.FriendRequestDialogListener;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.GropBindDeskDetailActivity;
import zenmeto.cn.xiaohui.im.GroupBindDeskService;
import zenmeto.cn.xiaohui.im.GroupBindShareDeskActivity;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService;
import zenmeto.cn.xiaohui.im.bean.ClearHistorys;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.GroupControlMangerShowActivity;
import zenmeto.cn.xiaohui.im.groupchat.InGroupApplyService;
import zenmeto.cn.xiaohui.im.groupchat.essence.GroupEssenceActivity;
import zenmeto.cn.xiaohui.im.groupchat.helper.GroupMemberHelper;
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog;
import zenmeto.cn.xiaohui.im.groupseach.SearchGroupRecordActivity;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.license.LicenseManager;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.presenter.GroupChatInfoPresenter;
import zenmeto.cn.xiaohui.presenter.GroupChatInfoProtocol;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.ResultCode;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Acts as the presenter's view and as the checked-change listener for exactly two switches,
 * allSpeakLimitCheck and friendLitmitCheck; initView2 registers both, and onCheckedChanged tells
 * them apart by view id.
 */
public class GroupChatInfoActivity extends BaseXiaoHuiMvpActivity<GroupChatInfoProtocol.Presenter> implements GroupChatInfoProtocol.View, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "GroupChatInfoActivity";
    /**
     * Caps how many members each grid shows. For example, with 13 online members only the first 10
     * are bound to the adapter and the "see more" link becomes visible; with exactly 10 the link
     * stays hidden.
     */
    private static final int MAX_LIST_ITEM = 10; // 限制展示在线列表和离线列表的最大数量
    /**
     * Any pending-apply count above this is shown as a fixed resource string instead of the
     * number. A count of 120 shows that string, while a count of 99 shows "99".
     */
    private static final int MAX_LIST_APPLY_NUMBER_AMOUNT = 99;//群申请最大数量99
    /**
     * Request code for the apply-list screen opened by toGroupInApplyActivity. A RESULT_OK coming
     * back under this code reloads the pending-apply count.
     */
    public static final int REQUEST_CODE_OF_GOTO_FRIEND_REQUEST_DETAIL = 799;
    /**
     * Request code for the participant picker that
     * gotoParticipantSelectionActivityIfFriendRequestOpen starts. A RESULT_OK coming back under
     * this code leads to the friend request confirm dialog.
     */
    private static final int REQUEST_CODE_OF_SELECTION_PARTICIPANT_IF_FRIEND_REQUEST_OPEN = 788;


    /**
     * Null when neither the DAO cache nor the room detail produced a room. Most handlers return
     * early in that case, so the screen stays inert.
     */
    @Nullable
    protected ChatRoom chatRoom;

    /**
     * Taken from the "imRoomName" extra. It is sent to the presenter for the room-detail request
     * and to the friend request call.
     */
    protected String imRoomName;
    /**
     * Taken from the "chattingUserNameAtDomain" extra. It is the key for every IMChatDataDao
     * lookup here (cached room, entity, member) and is forwarded to the admin, essence and rename
     * screens.
     */
    protected String roomAtDomain;

    @BindView(R.id.btn_dismiss_group)
    TextView btnDismissGroup;
    @BindView(R.id.btn_clear_group_history)
    protected TextView clearGroupHistory;
    @BindView(R.id.online_members)
    RecyclerView onlineMembers;

    @BindView(R.id.offline_members)
    RecyclerView offlineMembers;
    private GroupMemberAdapter offlineAdapter;
    private GroupMemberAdapter onlineAdapter;
    @BindView(R.id.tv_topic_name)
    TextView topicName;
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvMemberNum;
    protected LoadingDialog dialog;
    /**
     * Looked up with findViewById in initView rather than bound, so it is null until initView has
     * run. setNoDisturbData depends on initView having run first.
     */
    protected SwitchCompat noDisturbSwitch;
    protected SwitchCompat secretMsgSwitch;

    @BindView(R.id.switch_in_group_check)
    SwitchCompat switchInGroupCheck;
    /**
     * Mirrors room setting "2". It is flipped only after the server confirms, and both the row
     * click and the switch state are driven from this value.
     */
    protected boolean isSecretMsgChecked;

    /**
     * Holds the IM user name of the first owner, or "" when the room has no owners;
     * initDissGroupTxt sets it. onbtnDismissGroupClicked compares it with the current user to
     * choose between dismissing and quitting.
     */
    protected String managerUserName;
    /**
     * Set to true when the current user is the first owner or a cached admin member. It gates the
     * duty-servant row, the secret-message row, the group-apply rows, anonymity and member
     * deletion.
     */
    protected boolean isGroupManager;

    private GroupCreateHelpDialog mHelpDialog;
    protected ImageView ivShowTopicHelp;


    @BindView(R.id.hsv_topic_name)
    HorizontalScrollView hsvTopicName;
    protected boolean isUpdateList;

    private CommonConfirmDialog clearHistoryDialog;

    @BindView(R.id.ll_message_no_disturb)
    LinearLayout liMessageNoDisturb;

    @BindView(R.id.ll_group_msg_search)
    LinearLayout liGroupMsgSearch;

    @BindView(R.id.divider_group_msg_search)
    View dividerGroupMsgSearch;

    @BindView(R.id.divider_no_disturb)
    View dividerNoDisturb;

    @BindView(R.id.group_members_layout)
    View groupMembersLayout;
    @BindView(R.id.group_members_total)
    TextView tvTotalMembers;
    @BindView(R.id.group_members_online)
    TextView tvOnlineMembers;
    @BindView(R.id.group_members_offline)
    TextView tvOfflineMembers;
    @BindView(R.id.see_more_online_members)
    TextView seeMoreOnlineMembers;
    @BindView(R.id.see_more_offline_members)
    TextView seeMoreOfflineMembers;
    @BindView(R.id.group_members_del)
    ImageView tvDelMembers;
    @BindView(R.id.divider_anonymity)
    View dividerAnonymity;
    @BindView(R.id.divider_group_apply)
    View dividerGroupApply;
    @BindView(R.id.divider_in_group_check)
    View dividerInGroupCheck;
    @BindView(R.id.divider_group_name)
    View dividerGroupName;
    @BindView(R.id.divider_group_qrcode)
    View dividerGroupQrCode;
    @BindView(R.id.divider_group_report)
    View dividerGroupReport;
    @BindView(R.id.divider_group_file)
    View dividerGroupFile;
    @BindView(R.id.divider_group_super_admin)
    View dividerGroupSuperAdminChange;
    /**
     * Computed by groupMemberHelper in setData, and only when the room has at least one owner. It
     * controls the invite path, desk editing and the apply count.
     */
    protected boolean iAmManager;
    /**
     * Mirrors room setting "4". When it is true and the user is not a manager, adding members goes
     * through a friend request instead of a direct invite.
     */
    protected boolean isGroupApplyCheck;
    @BindView(R.id.ll_group_desk)
    LinearLayout llGroupDesk;
    @BindView(R.id.divider_group_desk)
    View dividerGroupDesk;
    @BindView(R.id.ll_answer_board)
    LinearLayout llAnswerBoard;
    @BindView(R.id.divider_answer_board)
    View dividerAnswerBoard;
    @BindView(R.id.ll_duty_servant)
    LinearLayout llDutyServant;
    @BindView(R.id.divider_duty_servant)
    View dividerDutyServant;
    @BindView(R.id.tv_duty_servant)
    TextView tvDutyServant;
    @BindView(R.id.rl_group_apply)
    RelativeLayout rlGroupApply;
    @BindView(R.id.rl_in_group_check)
    RelativeLayout rlInGroupCheck;
    @BindView(R.id.tv_apply_num)
    TextView tvApplyNum;
    @BindView(R.id.iv_apply_num_arrow)
    ImageView ivApplyNumArrow;
    @BindView(R.id.divider_group_control_admin_manger)
    View dividerGroupControlAdminManger;
    @BindView(R.id.divider_in_admin_control)
    View dividerInAdminControlCheck;
    @BindView(R.id.group_control_allspeak_litmit_sw)
    SwitchCompat allSpeakLimitCheck;
    @BindView(R.id.group_control_friend_litmit_sw)
    SwitchCompat friendLitmitCheck;
    @BindView(R.id.admin_control_ll)
    LinearLayout adminControlLl;
    @BindView(R.id.ll_admin_manger)
    LinearLayout llAdminManger;
    @BindView(R.id.group_control_admin_manger_dsc)
    TextView adminMangerDsc;
    @BindView(R.id.group_control_speak_dsc)
    TextView speakDsc;
    @BindView(R.id.cl_group_name)
    ConstraintLayout clGroupName;
    @BindView(R.id.tv_group_name_title)
    TextView tvGroupNameTitle;
    @BindView(R.id.iv_group_name_arrow)
    ImageView groupNameArrow;
    @BindView(R.id.ll_anonymity)
    LinearLayout llAnonymity;
    @BindView(R.id.sw_anonymity_enable)
    SwitchCompat swAnonymityEnable;
    @BindView(R.id.ll_group_report)
    LinearLayout llGroupReport;
    @BindView(R.id.ll_group_file)
    LinearLayout llGroupFile;
    @BindView(R.id.ll_group_super_admin)
    LinearLayout llGroupSuperAdminChange;
    @BindView(R.id.ll_group_qrcode)
    LinearLayout llGroupQrCode;
    @BindView(R.id.ll_group_nick_name)
    LinearLayout llGroupNickName;
    @BindView(R.id.tv_group_nick_name)
    TextView tvGroupRickName;
    @BindView(R.id.ll_single_chat_power)
    LinearLayout llSingleChatPower;
    @BindView(R.id.function_list)
    View vFunctionList;
    /**
     * Read once from the "im" key-value store in initData. When it is true, the member layout is
     * hidden from users who are neither manager nor admin.
     */
    private boolean isGroupInfoDisable;
    /**
     * Stays null until onSuccessRickName delivers the user's nickname in this group. It is
     * forwarded as an extra to the member, essence, search and invite screens.
     */
    private String groupNickName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Receives the current room in setData and then supplies the online and offline lists, the
     * invite filter lists and the manager check.
     */
    private GroupMemberHelper groupMemberHelper = new GroupMemberHelper();
    protected GroupChatService groupChatService = GroupChatService.getInstance();
    protected UserService userService = UserService.getInstance();
    /**
     * Starts with the "QUOTE_MSG_LIST" extra, is sent on to the essence screen, is replaced by
     * what that screen returns, and is finally handed back to the caller through
     * responseQuoteData.
     */
    private ArrayList<AbstractIMMessage> essenceQuoteList = new ArrayList<>();//从精华回传的关于聊天的消息集合

    @Override
    @NotNull
    public GroupChatInfoPresenter initPresenter() {
        // Hands this view to the presenter, whose callbacks arrive at the onGettingRoomDetail*,
        // onQuitRoom*, onSendingFriendRequest* and *RickName methods below.
        return new GroupChatInfoPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_groupchat_info;
    }


    @Override
    public void initData() {
        // The extras must be read before the DAO lookup below, because that lookup and every later
        // cache access are keyed by roomAtDomain.
        imRoomName = getIntent().getStringExtra("imRoomName");
        roomAtDomain = getIntent().getStringExtra("chattingUserNameAtDomain");
        //查询群组专属标识
        isGroupInfoDisable = KeyValueDao.getDao("im").getBoolean("query.group.info.disable", false);
        LogUtils.i("queryGroupInfoDisable","isGroupInfoDisable="+isGroupInfoDisable);

        if (getIntent().getSerializableExtra("QUOTE_MSG_LIST") != null) {
            ArrayList<AbstractIMMessage> intentQuoteMsgList = (ArrayList<AbstractIMMessage>) getIntent().getSerializableExtra("QUOTE_MSG_LIST");
            essenceQuoteList.addAll(intentQuoteMsgList);
        }

        // Returns null when the room is not cached. In that case only the views are set up, and
        // the settings switches get no listeners until this method runs again.
        chatRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(roomAtDomain);
        initDataInternal();
    }

    /**
     * Runs from initData and again from onRestart, so every view setup and listener is reinstalled
     * and room detail is fetched anew each time the screen returns to the front. initView must
     * come first because it creates the adapters and finds the switches that the next methods use.
     */
    public void initDataInternal() {
        initView();
        setNoDisturbData();
        setAnonymityEvent();
        setSecretMsgEnable();
        setGroupCheckState();
        initView2();
        initllAnonymityView();
        // This call is asynchronous; the result arrives in onGettingRoomDetailSuccess or
        // onGettingRoomDetailFailed.
        presenter.getRoomDetail(imRoomName);
        if (null != chatRoom) {
            presenter.getNickName(chatRoom.getImRoomId());
            // Rooms of type 4, 5 or 1 have no per-group nickname row, so that row is hidden for
            // them.
            if (chatRoom.getRoomType() == 4 || chatRoom.getRoomType() == 5 || chatRoom.getRoomType() == 1) {

                llGroupNickName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds comma-joined display names of admins and of silenced members for the two description
     * rows, and enables renaming for an admin. It applies only to public users and to rooms with
     * at least one member.
     */
    private void updateGroupControlData() {
        if (!UserService.getInstance().getCurrentUser().isPublic()) {
            return;
        }
        if (this.chatRoom == null) {
            return;
        }
        List<ChatRoom.MembersBean> members = chatRoom.getMembers();
        if (members == null || members.size() < 1) {
            return;
        }
        ChatRoom.MembersBean currentBean = null;
        StringBuffer adminsNameBuffer = new StringBuffer();
        StringBuffer speakLimitsNameBuffer = new StringBuffer();
        for (ChatRoom.MembersBean member : members) {
            if (member.getIm_user_name().equals(UserService.getInstance().getCurrentImUserName())) {
                currentBean = member;
            }
            // Because this is an else-if, an admin who is also silenced appears only in the admin
            // list. For example, members A(admin), B(silenced) and C(admin, silenced) produce
            // "A,C" and "B".
            if (member.isAdmin()) {
                adminsNameBuffer.append(member.getTrueName()).append(",");
            } else if (member.isSilence()) {
                speakLimitsNameBuffer.append(member.getTrueName()).append(",");
            }
        }
        if (adminsNameBuffer.length() > 0) {
            // Drops the trailing comma: "A,C," becomes "A,C". An empty buffer skips this step and
            // clears the text instead.
            String adminsName = adminsNameBuffer.substring(0, adminsNameBuffer.length() - 1);
            this.adminMangerDsc.setText(adminsName);
        } else {
            this.adminMangerDsc.setText("");
        }

        if (speakLimitsNameBuffer.length() > 0) {
            String speakLimitsName = speakLimitsNameBuffer.substring(0, speakLimitsNameBuffer.length() - 1);
            this.speakDsc.setText(speakLimitsName);
        } else {
            this.speakDsc.setText("");
        }
        // Gives an admin the same rename entry points that initView2 gives the owner: the arrow
        // plus three click targets.
        if (UserService.getInstance().getCurrentUser().isPublic() && currentBean != null && currentBean.isAdmin()) {
            groupNameArrow.setVisibility(View.VISIBLE);
            clGroupName.setOnClickListener(v -> gotoChangeGroupNameActivity());
            hsvTopicName.setOnClickListener(v -> gotoChangeGroupNameActivity());
            topicName.setOnClickListener(v -> gotoChangeGroupNameActivity());
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the whole screen after the user comes back from a screen that may have changed
        // the room, such as rename, invite or delete.
        initDataInternal();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the license again on every resume, not only on the first start.
        LicenseManager.getInstance().requestLicense();
    }

    @OnClick(R.id.group_members_add)
    public void onAppendButtonClicked() {
        // When join approval is on and the user is not a manager, the selection becomes a friend
        // request handled through onActivityResult. Otherwise the members are invited directly by
        // the selection screen.
        boolean isFriendRequestOpen = this.isGroupApplyCheck;
        boolean isManager = this.iAmManager;
        int totalCount = chatRoom.getTotalCount();
        LogUtils.i(TAG, "count=" + totalCount);
        // Both lists come from groupMemberHelper, which only holds data after setData has passed
        // it the room. They are used as filters so that current members cannot be picked again.
        List<ComMemberListItem> comMemberListItems = groupMemberHelper.getComMemberListItems();
        List<String> checkedImNames = groupMemberHelper.getCheckedImNames();
        if (isFriendRequestOpen && !isManager) {
            gotoParticipantSelectionActivityIfFriendRequestOpen(this, chatRoom.getIm_room_name(), comMemberListItems, checkedImNames);
        } else {
            String imRoomName = chatRoom.getIm_room_name();
            String mucName = chatRoom.getMuc_name();
            Intent intent;
            // Public users pick from the ComMemberListItem-based screen; other users pick from the
            // contact screen, which is filtered by IM names and flagged as an enterprise invite.
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                intent = new Intent(this, SelectComChatMemberActivity.class);
                intent.putExtra("filterList", (Serializable) comMemberListItems);
            } else {
                intent = new Intent(this, SelectOriginContactPeopleActivity.class);
                intent.putExtra("filterList", (Serializable) checkedImNames);
                intent.putExtra("isFromInViteMember", true);
                intent.putExtra("isEnterpriseMode", true);
            }
            intent.putExtra("im_room_name", imRoomName);
            // The current total is passed along, presumably so the selection screen can compare it
            // with a size limit; the check itself happens outside this class.
            intent.putExtra("room_member_count", totalCount);
            intent.putExtra("muc_name", mucName);
            intent.putExtra("subjectId", chatRoom.getSubject_id());
            intent.putExtra("topicName", chatRoom.getNatural_name());
            intent.putExtra("groupNickname", groupNickName);
            startActivity(intent);
        }
    }

    @OnClick(R.id.group_members_del)
    public void onDelMemberClick() {
        Intent intent = new Intent(this, GroupDeleteMemberActivity.class);
        // Passes the whole current room, including the admin-first member order set in
        // onGettingRoomDetailSuccess, to the delete screen.
        intent.putExtra("chatRoom", chatRoom);
        startActivity(intent);
    }

    public void toReallyQuitRoom() {

    }

    /**
     * A single click handler serves views from three resource classes, and the switch below
     * dispatches on the view id. Ids that are not listed here never reach this method.
     */
    @OnClick({R.id.func_cancel, R.id.func_disassociate, R.id.function_list,
            R.id.ll_group_report, R.id.ll_group_msg_search, R.id.ll_group_file, R.id.ll_group_desk, R.id.ll_admin_manger, R.id.group_control_admin_manger_dsc,
            R.id.group_control_admin_manger_right_iv,
            R.id.ll_group_super_admin,
            R.id.ll_group_qrcode, R.id.ll_group_nick_name, R.id.see_all_members, me.jessyan.art.R.id.llBack, R.id.see_more_online_members,
            R.id.see_more_offline_members,R.id.ll_answer_board,R.id.btn_clear_group_history,R.id.ll_duty_servant,R.id.rl_group_apply,zenmeto.cn.xiaohui.rc.R.id.iv_showTopicHelp,
            R.id.group_control_speak_ll, R.id.group_control_speak_dsc, R.id.group_control_speak_dsc_right_iv, R.id.btn_dismiss_group
    })
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.see_more_online_members://查看所有在线群成员
                gotoSeeMoreMembersActivity(true);
                break;
            case R.id.see_more_offline_members://查看所有离线群成员
                gotoSeeMoreMembersActivity(false);
                break;
                case R.id.function_list:
                    // Tapping the function list overlay hides it.
                    vFunctionList.setVisibility(View.GONE);
                    break;
            case R.id.func_cancel:
                toDisplayFunctions(false);
                break;
            case R.id.func_disassociate:
                // The overlay is closed before the quit hook runs.
                toDisplayFunctions(false);
                toReallyQuitRoom();
                break;
            case R.id.ll_group_desk:
                gotoGroupDesk();
                break;
            case R.id.ll_group_msg_search:
                onGroupMsgSearchClicked();
                break;
            case R.id.ll_group_file:
                onGroupFileClicked();
                break;
            case R.id.ll_group_report:
                onGroupReport();
                break;
            case R.id.ll_group_nick_name:
                if (chatRoom != null)
                    SelectUserGroupNicknameActivity.toSelectUserGroupNicknameActivity(this, chatRoom.getImRoomId());
                break;
            case R.id.ll_group_qrcode://群二维码
                toGroupQrCodeActivity();
                break;
            case R.id.ll_admin_manger:
            // The row, its description and its arrow all open the same admin list; "type_admin"
            // set to true selects the admin view, while the block below passes false for the
            // speech-limited view.
            case R.id.group_control_admin_manger_dsc:
            case R.id.group_control_admin_manger_right_iv:
                Intent intentAdmin = new Intent(this, GroupControlMangerShowActivity.class);
                intentAdmin.putExtra("roomAtDomain", roomAtDomain);
                intentAdmin.putExtra("type_admin", true);
                startActivity(intentAdmin);
                break;
            case R.id.group_control_speak_ll:
            case R.id.group_control_speak_dsc:
            case R.id.group_control_speak_dsc_right_iv:
                Intent intentSpeak = new Intent(this, GroupControlMangerShowActivity.class);
                intentSpeak.putExtra("roomAtDomain", roomAtDomain);
                intentSpeak.putExtra("type_admin", false);
                startActivity(intentSpeak);
                break;
            case R.id.see_all_members: {
                // When the room has friend limit enabled, members who are not admins may not see
                // the full list. The cached member record is checked first, and if it is missing
                // the entity's own member list is scanned instead. A user found in neither place
                // falls through and the list opens.
                ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getchatRoomEntityFromCache(roomAtDomain);
                RoomMember roomMemberForCache = IMChatDataDao.getInstance().getRoomMemberForCache(roomAtDomain, UserService.getInstance().getCurrentUser().getImUser());
                if (chatRoomEntity != null && chatRoomEntity.getEnableFriendLimit()) {
                    if (roomMemberForCache != null && !roomMemberForCache.getIsAdmin()) {
                        ToastUtils.showShort(R.string.group_control_admin_manger_friend_litmit_tip);
                        return;
                    }
                    if (roomMemberForCache == null) {
                        for (RoomMember roomMember : chatRoomEntity.getMembers()) {
                            if (Objects.equals(roomMember.getImUserName(), UserService.getInstance().getCurrentImUserName()) && !roomMember.getIsAdmin()) {
                                ToastUtils.showShort(R.string.group_control_admin_manger_friend_litmit_tip);
                                return;
                            }
                        }
                    }
                }
                SeeMoreMemberActivity.start(this, this.chatRoom, SeeMoreMemberActivity.MemberType.ALL, groupNickName, imRoomName, isGroupApplyCheck);
                break;
            }
            case me.jessyan.art.R.id.llBack:
                // The back arrow always sets the quote result, even when the list is empty.
                // onBackPressed, by contrast, only does this when the list is non-empty.
                responseQuoteData();
                finish();
                break;
            case R.id.ll_group_super_admin:// 手动切换群主
                if (chatRoom != null) {
                    // Builds the target as "room@muc", the same format used for roomAtDomain
                    // elsewhere in the class.
                    String target = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
                    ARouter.getInstance().build("/im/SetNewGroupAdminActivity")
                            .withString("roomAtDomain", target)
                            .navigation();
                }
                break;
            case R.id.ll_answer_board://操作面板
                gotoEssence();
                break;
            case R.id.ll_duty_servant: //值班客服
                if (chatRoom!=null) {
                    // Only a manager (owner or admin) may choose the duty servant; everyone else
                    // gets the toast.
                    if (isGroupManager){
                        String target = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
                        ARouter.getInstance().build("/im/SetServantOnDutyActivity")
                                .withString("roomAtDomain", target)
                                .navigation();
                    }else {
                        displayToast("只有主管才能设置当值客服");
                    }
                }
                break;
            case R.id.btn_clear_group_history:
                clearHistory();
                break;
            case R.id.rl_group_apply: // 设置群申请
                toGroupInApplyActivity();
                break;
            case zenmeto.cn.xiaohui.rc.R.id.iv_showTopicHelp:
                // The help dialog is created once and reused, but its title and content are set
                // again before each show.
                if (mHelpDialog == null) {
                    mHelpDialog = new GroupCreateHelpDialog();
                }
                mHelpDialog.setTitle(Cxt.getStr(R.string.hint_title));
                mHelpDialog.setContent(Cxt.getStr(R.string.secretmsg_hint_new));
                mHelpDialog.show(getSupportFragmentManager(), "HelpDialog");
                break;
            case R.id.btn_dismiss_group:
                onbtnDismissGroupClicked();
                break;
            default:
                break;
        }
    }

    public void clearHistory() {
        // The confirm dialog is built lazily and kept for later taps. Its callback reads the
        // chatRoom field when the user confirms, so it uses the newest room, not the one present
        // when the dialog was built.
        if (clearHistoryDialog == null) {
            clearHistoryDialog = new CommonConfirmDialog();
            clearHistoryDialog.setTitle(Cxt.getStr(R.string.app_tip));
            clearHistoryDialog.setContent(Cxt.getStr(R.string.alert_clear_history_confirm_title));
            clearHistoryDialog.setNegativeStr(Cxt.getStr(R.string.falseShare));
            clearHistoryDialog.setPositiveStr(Cxt.getStr(R.string.trueshare));
            clearHistoryDialog.setClickCallBack(isPositive -> {
                if (isPositive && chatRoom != null) {
                    showLoading("");
                    String targetAtDomain = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
                    // The conversation is cleared and ClearHistorys is posted only after the
                    // history deletion reports completion. runOnUiThread makes sure the loading
                    // dialog is dismissed on the main thread.
                    IMChatDataDao.getInstance().deleteHistory(userService.getCurrentImUserName(), targetAtDomain, () -> {
                        IMChatDataDao.getInstance().clearChatConvertion(userService.getCurrentImUserName(), ChatServerService.getInstance().getCurrentChatServerId(), targetAtDomain);
                        EventBus.getDefault().post(new ClearHistorys());
                        runOnUiThread(() -> dismissLoading());
                    });
                }
                // The callback's return type requires a value, and null is returned because
                // nothing is used.
                return null;
            });
        }
        clearHistoryDialog.show(getSupportFragmentManager(), "clearHistoryDialog");
    }

    private void gotoSeeMoreMembersActivity(boolean online) {
        SeeMoreMemberActivity.MemberType type;
        if (online) {
            type = SeeMoreMemberActivity.MemberType.ONLINE;
        } else {
            type = SeeMoreMemberActivity.MemberType.OFFLINE;
        }
        // Opens the member list filtered to online or offline members, carrying the nickname and
        // the join-approval state.
        SeeMoreMemberActivity.start(this, chatRoom, type, groupNickName, imRoomName, isGroupApplyCheck);
    }

    private void gotoEssence() {
        // Without a room there is no subject to show, so the essence screen is not opened.
        if (chatRoom == null) {
            return;
        }
        Intent intent = new Intent(this, GroupEssenceActivity.class);
        intent.putExtra("subjectId", chatRoom.getSubject_id());
        intent.putExtra("subjectName", chatRoom.getSubject_name());
        intent.putExtra("roomAtDomain", roomAtDomain);
        intent.putExtra("groupNickName", groupNickName);
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        if (ListUtils.size(owners) > 0) {
            // The first owner counts as manager; a room without owners sends "".
            intent.putExtra("managerImName", owners.get(0).getIm_user_name());
        } else
            intent.putExtra("managerImName", "");
        intent.putExtra("QUOTE_MSG_LIST", essenceQuoteList);
        // Started for a result so that quoted messages come back through handleQuoteEssenceData.
        startActivityForResult(intent, GroupEssenceActivity.ESSENCE_QUOTE_REQUEST_CODE);
    }

    public void toDisplayFunctions(boolean flag) {

    }

    private void onGroupFileClicked() {

        // Opens the same search screen as onGroupMsgSearchClicked and differs only by the
        // TYPE_INDEX extra of 1. With no room, the screen opens without any extras.
        Intent intent = new Intent(this, SearchGroupRecordActivity.class);
        if (chatRoom != null) {
            String target = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
            intent.putExtra("target", target);
            intent.putExtra("subjectId", chatRoom.getSubject_id());
            intent.putExtra("conversationName", chatRoom.getSubject_name());

            intent.putExtra("TYPE_INDEX", 1);
            intent.putExtra("groupRickName", groupNickName);
        }
        startActivity(intent);
    }

    private void onGroupMsgSearchClicked() {
        // The search target uses the "room@muc" format, with the subject used as the conversation
        // name.
        Intent intent = new Intent(this, SearchGroupRecordActivity.class);
        if (chatRoom != null) {
            String target = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
            intent.putExtra("target", target);
            intent.putExtra("subjectId", chatRoom.getSubject_id());
            intent.putExtra("conversationName", chatRoom.getSubject_name());
            intent.putExtra("groupRickName", groupNickName);
        }
        startActivity(intent);
    }

    //群举报
    private void onGroupReport() {
        // Reports the room by id and subject through the router, marked as coming from a group.
        if (chatRoom == null) return;
        ARouter.getInstance().build("/me/report")
                .withLong("report_room_id", chatRoom.getImRoomId())
                .withString("report_target_name", chatRoom.getSubject_name())
                .withBoolean("is_from_group", true)
                .navigation();
    }


    private void gotoGroupDesk() {
        if (chatRoom == null) {
            return;
        }
        GroupChatInfoActivity activity = this;
        // Asks whether the room has a bound desk. On success it opens the desk detail, editable
        // only when iAmManager is true. On the failure callback it opens the bind screen, and only
        // managers also get the room name.
        GroupBindDeskService.getInstance().getGroupBindedDeskDetail(chatRoom.getIm_room_name(), (desktop, privilege) -> {
            Intent intent = new Intent(activity, GropBindDeskDetailActivity.class);
            intent.putExtra("dektop", desktop);
            intent.putExtra("prilege", privilege);
            intent.putExtra("roomName", activity.chatRoom.getIm_room_name());
            if (activity.iAmManager) {
                intent.putExtra("allowEdit", true);
            } else {
                intent.putExtra("allowEdit", false);
            }
            activity.startActivity(intent);
        }, (code, msg) -> {
            Intent intent = new Intent(activity, GroupBindShareDeskActivity.class);
            if (activity.iAmManager) {
                intent.putExtra("isManager", true);
                intent.putExtra("roomName", activity.chatRoom.getIm_room_name());
            } else {
                intent.putExtra("isManager", false);
            }
            activity.startActivity(intent);

        });
    }

    @Override
    public void onQuitRoomFailed() {
        // Closes the loading dialog that onbtnDismissGroupClicked showed before asking the
        // presenter to quit.
        Log.e(TAG, "send locally quit tip failed");
        dialog.close();
        displayToast(getString(R.string.quitgroup_failed));
    }

    @Override
    public void onQuitRoomSuccess() {
        dialog.close();
        displayToast(getString(R.string.quitgroup_suc));
        Intent intent = new Intent();
        // QUIT_GROUP tells the caller the user has left, and the screen then closes.
        setResult(ResultCode.QUIT_GROUP, intent);
        finish();
    }

    private void toGroupInApplyActivity() {
        if (chatRoom == null) {
            return;
        }
        // Started for a result so that coming back with RESULT_OK refreshes the apply count.
        ARouter.getInstance().build("/im/groupchat/InGroupApplyListActivity")
                .withString("imRoomName", chatRoom.getIm_room_name())
                .navigation(this, REQUEST_CODE_OF_GOTO_FRIEND_REQUEST_DETAIL);
    }

    private void toGroupQrCodeActivity() {
        if (chatRoom == null) {
            return;
        }
        String target = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
        ARouter.getInstance().build("/im/groupchat/GroupQrCodeActivity")
                .withString("targetAtDomain", target)
                .withString("groupName",chatRoom.getNatural_name())
                .withString("imRoomName",chatRoom.getIm_room_name())
                .withBoolean("isNeedCheck", switchInGroupCheck.isChecked()).navigation();
    }

    private void updateGroupControl() {
        // The cached room, when present, is preferred over chatRoom for the two limit switches,
        // since friendLitmit and allSpeakLitmit write their changes into that cache.
        RoomMember roomMember = IMChatDataDao.getInstance().getRoomMember(this.roomAtDomain, UserService.getInstance().getCurrentImUserName());
        ChatRoom chatRoomFromCache = IMChatDataDao.getInstance().getChatRoomFromCache(roomAtDomain);
        if (null != chatRoomFromCache) {
            allSpeakLimitCheck.setChecked(chatRoomFromCache.isEnableAllSpeakLimit());
            friendLitmitCheck.setChecked(chatRoomFromCache.isEnableFriendLimit());
        } else {
            allSpeakLimitCheck.setChecked(chatRoom.isEnableAllSpeakLimit());
            friendLitmitCheck.setChecked(chatRoom.isEnableFriendLimit());
        }
        // Only public users who are cached admins see the admin control rows. For non-public users
        // the visibility set in the layout is left alone.
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            if (roomMember != null && roomMember.getIsAdmin()) {
                adminControlLl.setVisibility(View.VISIBLE);
                llAdminManger.setVisibility(View.VISIBLE);
                dividerGroupControlAdminManger.setVisibility(View.VISIBLE);
                dividerInAdminControlCheck.setVisibility(View.VISIBLE);
            } else {
                adminControlLl.setVisibility(View.GONE);
                llAdminManger.setVisibility(View.GONE);
                dividerGroupControlAdminManger.setVisibility(View.GONE);
                dividerInAdminControlCheck.setVisibility(View.GONE);
            }
        }

    }

    private void initView() {
        tvMemberNum.setText(getString(R.string.user_im_group_chat_info));
        clearGroupHistory.setVisibility(View.VISIBLE);
        // Both grids use five columns, so the cap of 10 fills two rows. New adapters are made on
        // every call, including calls made from onRestart.
        GridLayoutManager onlineLayoutManager = new GridLayoutManager(this, 5);
        onlineMembers.setLayoutManager(onlineLayoutManager);
        onlineAdapter = new GroupMemberAdapter(this);
        onlineMembers.setAdapter(onlineAdapter);

        GridLayoutManager offlineLayoutManager = new GridLayoutManager(this, 5);
        offlineMembers.setLayoutManager(offlineLayoutManager);
        offlineAdapter = new GroupMemberAdapter(this);
        offlineMembers.setAdapter(offlineAdapter);
        // This loading dialog belongs to the quit and dismiss flow and is closed by onQuitRoom*
        // and by the dismiss callbacks.
        dialog = new LoadingDialog(this);

        noDisturbSwitch = findViewById(R.id.switch_NoDisturbEnable);
        secretMsgSwitch = findViewById(zenmeto.cn.xiaohui.rc.R.id.switch_showSecretMsg);
        ivShowTopicHelp = findViewById(zenmeto.cn.xiaohui.rc.R.id.iv_showTopicHelp);
        RelativeLayout rlSecret = findViewById(R.id.rl_secret);
        GroupChatInfoActivity activity = this;
        // The whole row, not the switch, toggles setting "2". Non-managers only get a toast. For
        // managers, the opposite of isSecretMsgChecked is sent, and the switch, the flag, the
        // setting map and the cache all change only after the server confirms.
        rlSecret.setOnClickListener(v -> {
            if (!activity.isGroupManager) {
                activity.displayToast(R.string.nomanager_notset_secretmsg);
            } else {
                ChatRoom chatRoom = activity.chatRoom;
                if (chatRoom != null) {
                    activity.groupChatService.setRoomCfg(chatRoom.getImRoomId(), 2, !isSecretMsgChecked, () -> {
                        //更新界面
                        activity.secretMsgSwitch.setChecked(!isSecretMsgChecked);
                        isSecretMsgChecked = !isSecretMsgChecked;
                        Map<String, Object> roomSetting = activity.chatRoom.getSetting();
                        roomSetting.put("2", isSecretMsgChecked);
                        activity.chatRoom.setSetting(roomSetting);
                        activity.groupChatService.updateRoomCacheWithoutUpdateMembers(activity.chatRoom);
                        activity.displayToast(activity.getString(R.string.update_secretmsg_state));
                    }, (c, s) -> {
                        activity.displayToast(s);
                    });
                }
            }
        });
    }

    private void initGroupCodeView() {
        if (this.chatRoom == null) {
            return;
        }
        int roomType = this.chatRoom.getRoomType();
        // The approval rows are shown only to managers and never in type 1 rooms. This method runs
        // from setData after initDissGroupTxt has set isGroupManager.
        if (!this.isGroupManager || 1 == roomType) {
            dividerGroupApply.setVisibility(View.GONE);
            rlGroupApply.setVisibility(View.GONE);
            rlInGroupCheck.setVisibility(View.GONE);
        } else {
            dividerGroupApply.setVisibility(View.VISIBLE);
            rlGroupApply.setVisibility(View.VISIBLE);
            rlInGroupCheck.setVisibility(View.VISIBLE);

            GroupChatInfoActivity activity = this;
            rlInGroupCheck.setOnClickListener(v -> {
                // Works like the secret-message row, but for setting "4": it sends the opposite
                // value, then updates the switch, the flag, the map and the cache when the call
                // succeeds.
                groupChatService.setRoomCfg(chatRoom.getImRoomId(), 4, !isGroupApplyCheck, () -> {
                    //更新界面
                    activity.switchInGroupCheck.setChecked(!isGroupApplyCheck);
                    isGroupApplyCheck = !isGroupApplyCheck;
                    Map<String, Object> roomSetting = activity.chatRoom.getSetting();
                    roomSetting.put("4", isGroupApplyCheck);
                    activity.chatRoom.setSetting(roomSetting);
                    activity.groupChatService.updateRoomCacheWithoutUpdateMembers(chatRoom);
                    activity.displayToast(activity.getString(R.string.update_ingroupcheck_state));

                }, (c, s) -> {
                    activity.displayToast(s);
                });
            });
        }
    }

    protected void initView2() {
        ChatRoom chatRoom = this.chatRoom;
        if (chatRoom == null) {
            return;
        }
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        String managerImName = "";
        // The first owner is the manager; with no owners the name stays "" and cannot match the
        // current user.
        if (ListUtils.size(owners) > 0) {
            managerImName = owners.get(0).getIm_user_name();
        }
        int roomType = chatRoom.getRoomType();
        // Only the owner can rename, and never in type 1 rooms. The super-admin handover row
        // additionally requires a room type other than 4 or 5.
        if (Objects.equals(userService.getCurrentUser().getImUser(), managerImName) && 1 != roomType) {
            clGroupName.setOnClickListener(v -> gotoChangeGroupNameActivity());
            hsvTopicName.setOnClickListener(v -> gotoChangeGroupNameActivity());
            topicName.setOnClickListener(v -> gotoChangeGroupNameActivity());
            groupNameArrow.setVisibility(View.VISIBLE);
            if (4 != roomType && 5 != roomType) {
                llGroupSuperAdminChange.setVisibility(View.VISIBLE);
                dividerGroupSuperAdminChange.setVisibility(View.VISIBLE);
            }
        } else {
            groupNameArrow.setVisibility(View.GONE);
            llGroupSuperAdminChange.setVisibility(View.GONE);
            dividerGroupSuperAdminChange.setVisibility(View.GONE);
        }
        // updateGroupControl runs before the listeners below are attached. On the first pass,
        // restoring the cached limit states therefore does not reach onCheckedChanged and sends no
        // request.
        updateGroupControl();
        allSpeakLimitCheck.setOnCheckedChangeListener(this);
        friendLitmitCheck.setOnCheckedChangeListener(this);
    }


    protected void gotoChangeGroupNameActivity() {
        // Without an argument the target is treated as a group chat.
        gotoChangeGroupNameActivity(true);
    }

    protected void gotoChangeGroupNameActivity(boolean isGroupChat) {
        if (chatRoom == null) {
            return;
        }
        Intent intent = new Intent(this, UpdateGroupNameActivity.class);
        // The name currently shown is passed along so the rename screen can start from it.
        intent.putExtra("origin_group_name", topicName.getText());
        intent.putExtra("room_id", chatRoom.getImRoomId());
        intent.putExtra("room_name", chatRoom.getIm_room_name());
        intent.putExtra("is_group_chat", isGroupChat);
        if (chatRoom != null) {
            intent.putExtra("chat_domain", roomAtDomain);
            User currentUser = userService.getCurrentUser();
            String userAtDomain = currentUser.getUserAtDomain();
            intent.putExtra("user_at_domain", userAtDomain);
        }
        startActivity(intent);
    }

    protected void initllAnonymityView() {
        if (chatRoom == null) {
            return;
        }
        User currentUser = userService.getCurrentUser();
        int roomType = chatRoom.getRoomType();
        // Anonymity is hidden for non-managers, for type 1 rooms and when the user's
        // salable-version flag is on. This method runs once before room detail arrives and again
        // afterwards, when isGroupManager is known.
        if (!this.isGroupManager || 1 == roomType || currentUser.isSalableVersionEnable()) {
            llAnonymity.setVisibility(View.GONE);
            dividerAnonymity.setVisibility(View.GONE);
        } else {
            llAnonymity.setVisibility(View.VISIBLE);
            dividerAnonymity.setVisibility(View.VISIBLE);
        }
    }

    protected void setGroupCheckState() {
        if (this.chatRoom != null) {
            // A cached value for setting "4" is used directly. When none is available it is
            // fetched from the server and written into the setting map and cache, so that the next
            // opening can use the cache.
            Boolean groupApplyCheck = StringUtils.getBoolean(this.chatRoom.getSetting(), "4");
            if (groupApplyCheck == null) {
                GroupChatInfoActivity activity = this;
                groupChatService.getChatRoomSetting(this.chatRoom.getImRoomId(), null, 4, isEnable -> {
                    activity.isGroupApplyCheck = isEnable;
                    // Boolean.TRUE.equals leaves the switch unchecked for a false or null result.
                    activity.switchInGroupCheck.setChecked(Boolean.TRUE.equals(isEnable));
                    Map<String, Object> roomSetting = activity.chatRoom.getSetting();
                    roomSetting.put("4", activity.isGroupApplyCheck);
                    activity.chatRoom.setSetting(roomSetting);
                    activity.groupChatService.updateRoomCacheWithoutUpdateMembers(activity.chatRoom);
                }, this::handleBizError);
            } else {
                this.isGroupApplyCheck = groupApplyCheck;
                switchInGroupCheck.setChecked(groupApplyCheck);
            }
        }


    }


    /**
     * Marks that the next no-disturb change comes from reverting the switch after a failed
     * request. For example, the user turns it on, the request fails, this flag becomes true, and
     * setChecked(false) fires the listener, which only clears the flag.
     */
    private boolean apiFailedCheckedChanged = false;

    protected void setNoDisturbData() {
        if (chatRoom != null) {
            Boolean noDisturbEnabled = StringUtils.getBoolean(chatRoom.getSetting(), "1");
            LogUtils.v(TAG, "chatRoom:" + chatRoom + " noDisturbEnabled:" + noDisturbEnabled);
            // The state is restored before the listener is attached, so opening the screen sends
            // no request.
            noDisturbSwitch.setChecked(Boolean.TRUE.equals(noDisturbEnabled));
            GroupChatInfoActivity activity = this;
            noDisturbSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                //判断是否是接口调取失败引起按钮的状态变化
                if (apiFailedCheckedChanged) {
                    apiFailedCheckedChanged = false;
                    return;
                }
                activity.showLoadingDialog(false);
                activity.groupChatService.setRoomCfg(activity.chatRoom.getImRoomId(),
                        1, isChecked, () -> {
                            activity.dismissLoading();
                            // On success setting "1" is stored in the room's map and in the cache;
                            // the switch already shows the new state.
                            Map<String, Object> roomSetting = activity.chatRoom.getSetting();
                            roomSetting.put("1", isChecked);
                            activity.chatRoom.setSetting(roomSetting);
                            activity.groupChatService.updateRoomCacheWithoutUpdateMembers(activity.chatRoom);
                            LogUtils.v(TAG, "set no disturb successful!");
                        }, (c, s) -> {
                            activity.dismissLoading();
                            activity.apiFailedCheckedChanged = true;
                            activity.noDisturbSwitch.setChecked(!isChecked);
                            activity.handleBizError(c, s);
                        });
            });
        } else
            Log.e("GroupChatInfoActivity", "no chatRoom cache found.");
    }

    protected void setAnonymityEvent() {
        if (chatRoom != null) {
            // Setting "3" starts from the cache; a missing value shows the switch as off.
            Boolean anonymityEnable = StringUtils.getBoolean(chatRoom.getSetting(), "3");
            swAnonymityEnable.setChecked(Boolean.TRUE.equals(anonymityEnable));
            GroupChatInfoActivity activity = this;
            swAnonymityEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Each user toggle sends the new state of setting "3" at once. On success the map
                // and cache are updated and a tip message is sent into the group.
                groupChatService.setRoomCfg(activity.chatRoom.getImRoomId(), 3, isChecked, () -> {
                    Map<String, Object> roomSetting = activity.chatRoom.getSetting();
                    roomSetting.put("3", isChecked);
                    activity.chatRoom.setSetting(roomSetting);
                    activity.groupChatService.updateRoomCacheWithoutUpdateMembers(activity.chatRoom);
                    // This local roomAtDomain hides the field and is rebuilt as "room@muc" for the
                    // message service.
                    String roomAtDomain = activity.chatRoom.getIm_room_name() + "@" + activity.chatRoom.getMuc_name();
                    GroupMessageService imMessageService = new GroupMessageService(roomAtDomain, Long.valueOf(activity.chatRoom.getSubject_id()), activity.chatRoom.getNatural_name());
                    if (isChecked) {
                        // 显示匿名提示
                        imMessageService.enableAnonymityTip(activity.getString(R.string.user_im_anonymity_enable), (resultCode, msg) -> Nil.doNothing(resultCode, msg));
                    } else {
                        // 禁用匿名
                        AnonymityService.getInstance().disableAnonymity(activity.chatRoom.getImRoomId());
                        imMessageService.disableAnonymityTip(activity.getString(R.string.user_im_anonymity_disable), (resultCode, msg) -> Nil.doNothing(resultCode, msg));
                    }
                    LogUtils.v(TAG, "set anonymity successful!");
                }, (c, s) -> {
                    activity.handleBizError(c, s);
                });
            });
        }
    }

    /**
     * Renders the room once detail has arrived: rows that depend on room type, the subject, member
     * counts and grids, and then the manager-dependent rows. initDissGroupTxt must run before the
     * manager checks below because it sets isGroupManager.
     */
    protected void setData() {
        if (this.chatRoom != null) {
            int roomType = chatRoom.getRoomType();
            // Type 1 rooms show the duty-servant row with the current servant's name and hide
            // no-disturb and QR code; every other type does the reverse.
            if (1 == roomType) {
                tvGroupNameTitle.setText("客服组名称");
                llDutyServant.setVisibility(View.VISIBLE);
                dividerDutyServant.setVisibility(View.VISIBLE);
                liMessageNoDisturb.setVisibility(View.GONE);
                dividerNoDisturb.setVisibility(View.GONE);
                llGroupQrCode.setVisibility(View.GONE);
                dividerGroupQrCode.setVisibility(View.GONE);
                String currDutyServantTrueName = IMChatDataDao.getInstance().findCurrDutyServantTrueName(this.chatRoom);
                tvDutyServant.setText(currDutyServantTrueName);
            }else {
                liMessageNoDisturb.setVisibility(View.VISIBLE);
                dividerNoDisturb.setVisibility(View.VISIBLE);
                llGroupQrCode.setVisibility(View.VISIBLE);
                dividerGroupQrCode.setVisibility(View.VISIBLE);
                llDutyServant.setVisibility(View.GONE);
                dividerDutyServant.setVisibility(View.GONE);
            }
            topicName.setText(this.chatRoom.getSubject_name());
            topicName.invalidate();
            topicName.requestLayout();
            List<ChatRoom.OwnersBean> owners = this.chatRoom.getOwners();
            // The total counts members plus owners. For example, 8 members and 1 owner show 9.
            String totalNum = String.valueOf(ListUtils.size(this.chatRoom.getMembers()) + ListUtils.size(owners));
            tvTotalMembers.setText(getString(R.string.user_im_group_total_members, totalNum));

            // ---------- 显示在线成员列表 and 离线成员列表 ------------
            groupMemberHelper.setChatRoom(this.chatRoom);
            List<Object> onlineList = groupMemberHelper.getOnlineMemberList();
            List<Object> offlineList = groupMemberHelper.getOfflineMemberList();
            int onlineSize = onlineList.size();
            int offlineSize = offlineList.size();
            tvOnlineMembers.setText(getString(R.string.user_im_group_online_members, String.valueOf(onlineSize)));
            tvOfflineMembers.setText(getString(R.string.user_im_group_offline_members, String.valueOf(offlineSize)));

            seeMoreOnlineMembers.setVisibility(onlineSize > MAX_LIST_ITEM ? View.VISIBLE : View.GONE);
            seeMoreOfflineMembers.setVisibility(offlineSize > MAX_LIST_ITEM ? View.VISIBLE : View.GONE);

            // Lists over the cap are cut to their first 10 entries with subList, which is a view
            // of the helper's list rather than a copy.
            onlineAdapter.setChatRoom(this.chatRoom, onlineSize > MAX_LIST_ITEM ? onlineList.subList(0, MAX_LIST_ITEM) : onlineList);
            onlineAdapter.notifyDataSetChanged();

            offlineAdapter.setChatRoom(this.chatRoom, offlineSize > MAX_LIST_ITEM ? offlineList.subList(0, MAX_LIST_ITEM) : offlineList);
            offlineAdapter.notifyDataSetChanged();
            initDissGroupTxt();
            // With no owners the method stops here, so the apply count, the approval rows and the
            // delete button are left as they were.
            if (ListUtils.size(owners) == 0) {
                return;
            }
            String currentUserImName = UserService.getInstance().getCurrentImUserName();
            this.iAmManager = groupMemberHelper.iAmManager(currentUserImName);
            // Either flag is enough to load the pending-apply count.
            setGroupApplyNum(this.iAmManager || this.isGroupManager);
            initGroupCodeView();
            groupMembersLayout.setVisibility(View.VISIBLE);
            boolean showDelButton = this.iAmManager || this.isGroupManager;
            tvDelMembers.setVisibility(showDelButton ? View.VISIBLE : View.GONE);
            boolean groupInfoDisable = getGroupInfoDisable();
            boolean hideMemberLayout = (groupInfoDisable && !(iAmManager || isGroupManager));
            // This overrides the VISIBLE set above. The layout is hidden only when the disable
            // flag is on and the user is neither manager nor admin.
            groupMembersLayout.setVisibility(hideMemberLayout ? View.GONE : View.VISIBLE);
        }
    }

    private boolean getGroupInfoDisable() {
        return isGroupInfoDisable;
    }

    private void setGroupApplyNum(boolean isManager) {
        if (isManager) {
            if (chatRoom == null) {
                return;
            }
            GroupChatInfoActivity activity = this;
            // Fetches the pending applications. An empty list shows the arrow; otherwise the count
            // replaces the arrow, capped by MAX_LIST_APPLY_NUMBER_AMOUNT. Users who are not
            // managers get no request.
            InGroupApplyService.getInstance().getGroupApplyList(chatRoom.getIm_room_name(), list -> {
                if (list.size() == 0) {
                    activity.tvApplyNum.setVisibility(View.GONE);
                    activity.ivApplyNumArrow.setVisibility(View.VISIBLE);
                } else {
                    activity.tvApplyNum.setVisibility(View.VISIBLE);
                    activity.ivApplyNumArrow.setVisibility(View.GONE);

                    if (list.size() > MAX_LIST_APPLY_NUMBER_AMOUNT) {
                        activity.tvApplyNum.setText(R.string.one_hundred_num_str);
                    } else {
                        activity.tvApplyNum.setText(String.valueOf(list.size()));
                    }
                }
            }, activity::handleBizError);
        }
    }

    protected void setSecretMsgEnable() {
        if (this.chatRoom != null) {
            // Works like setGroupCheckState, but for setting "2": it prefers the cached value and
            // otherwise fetches it and caches the result.
            Boolean secretMsgEnable = StringUtils.getBoolean(this.chatRoom.getSetting(), "2");
            if (secretMsgEnable == null) {
                GroupChatInfoActivity activity = this;
                groupChatService.getChatRoomSetting(this.chatRoom.getImRoomId(), null, 2, isEnable -> {
                    activity.isSecretMsgChecked = isEnable;
                    activity.secretMsgSwitch.setChecked(Boolean.TRUE.equals(isEnable));
                    Map<String, Object> roomSetting = activity.chatRoom.getSetting();
                    roomSetting.put("2", isSecretMsgChecked);
                    activity.chatRoom.setSetting(roomSetting);
                    activity.groupChatService.updateRoomCacheWithoutUpdateMembers(activity.chatRoom);
                }, this::handleBizError);
            } else {
                this.isSecretMsgChecked = secretMsgEnable;
                secretMsgSwitch.setChecked(secretMsgEnable);
            }
        }
    }

    //判断当前的用户是否管理员，初始化群主和管理员的显示文本
    private void initDissGroupTxt() {
        if (this.chatRoom == null) {
            return;
        }
        List<ChatRoom.OwnersBean> owners = this.chatRoom.getOwners();
        if (owners != null && owners.size() > 0) {
            managerUserName = owners.get(0).getIm_user_name();
            String imUser = userService.getCurrentUser().getImUser();
            // Admin status comes from the cached member record; with no record the user counts as
            // a non-admin.
            RoomMember currentRoomMember = IMChatDataDao.getInstance().getRoomMemberForCache(this.roomAtDomain, imUser);
            boolean isAdmin = false;
            if (null != currentRoomMember)
                isAdmin = currentRoomMember.getIsAdmin();
            if (Objects.equals(managerUserName, imUser) || isAdmin) {
                isGroupManager = true;
                if (!Objects.equals(managerUserName, imUser)) {
                    btnDismissGroup.setText(R.string.quitgroup_delete);
                } else {
                    btnDismissGroup.setText(R.string.user_im_group_dismiss);
                }
                if (this.chatRoom.getRoomType() == 5) {
                    btnDismissGroup.setText(getResources().getString(R.string.im_mixchat_exit_and_delete));
                }
            } else {
                isGroupManager = false;
                btnDismissGroup.setText(R.string.quitgroup_delete);
                if (this.chatRoom.getRoomType() == 5) {
                    btnDismissGroup.setText(getResources().getString(R.string.im_mixchat_exit_and_delete));
                }
            }
        } else {
            // With no owners nobody counts as manager, and the button offers quitting.
            managerUserName = "";
            isGroupManager = false;
            btnDismissGroup.setText(R.string.quitgroup_delete);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGettingRoomDetailSuccess(ChatRoomEntity chatRoomEntity) {

        // A null result means the room cannot be built from the entity; the screen then reports
        // the group as dissolved and closes.
        ChatRoom chatRoomWithAllMembers = IMChatDataDao.getInstance().getChatRoomWithAllMembers(chatRoomEntity);
        if (chatRoomWithAllMembers != null) {
            ConstraintLayout clEmptyPanel = findViewById(zenmeto.cn.xiaohui.rc.R.id.clEmptyPanel);
            LinearLayout llOptionPanel = findViewById(zenmeto.cn.xiaohui.rc.R.id.llOptionPanel);
            // The option panel replaces the empty panel only once real detail is available.
            clEmptyPanel.setVisibility(View.GONE);
            llOptionPanel.setVisibility(View.VISIBLE);
            List<ChatRoom.MembersBean> members = chatRoomWithAllMembers.getMembers();
            List<ChatRoom.MembersBean> adminBeans = new ArrayList<>();
            // Moves admins to the front, sorted by ascending adminOrderId, and keeps the original
            // order of the other members. For example, [X, A(2), Y, B(1)] becomes [B, A, X, Y].
            // Equal order ids keep their relative order because Collections.sort is stable.
            for (ChatRoom.MembersBean member : members) {
                if (member.isAdmin()) {
                    adminBeans.add(member);
                }
            }
            for (ChatRoom.MembersBean member : adminBeans) {
                members.remove(member);
            }
            Collections.sort(adminBeans, (adminOne, adminTow) -> {
                if (adminOne.getAdminOrderId() < adminTow.getAdminOrderId()) {
                    return -1;
                }
                return adminOne.getAdminOrderId() > adminTow.getAdminOrderId() ? 1 : 0;
            });
            members.addAll(0, adminBeans);
            chatRoomWithAllMembers.setMembers(members);
            chatRoom = chatRoomWithAllMembers;
            if (chatRoom != null) {
                // The presenter keeps this room, and later calls such as quitting use it.
                presenter.setCurrentChatRoom(chatRoom);
            }
            // updateGroupControlData and setData run first so that isGroupManager is set before
            // initllAnonymityView and initView2 read it.
            updateGroupControlData();
            setData();
            initllAnonymityView();
            initView2();
        } else {
            displayToast(getString(R.string.group_alread_diss));
            finish();
        }
    }

    @Override
    public void onGettingRoomDetailFailed(int code, @NotNull String errorMsg) {
        // Failures go to the shared business-error handler; the cached view stays on screen.
        handleBizError(code, errorMsg);
    }

    //群解散 或 群退出
    public void onbtnDismissGroupClicked() {
        //如果对话框正在加载，就不重复多次弹出对话框
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (this.chatRoom == null) {
            return;
        }
        String imUser = userService.getCurrentUser().getImUser();
        // Until initDissGroupTxt has run, managerUserName is null, so the user takes the quit
        // path.
        if (Objects.equals(managerUserName, imUser)) {
            GroupChatInfoActivity activity = this;
            DialogAlertUtil.confirm(this, R.string.dialog_dissmissgrouptitle, getString(R.string.dialog_isdissmissgroup), (dial, which) -> {
                        activity.dialog.setMessage(activity.getString(R.string.load_dissmissingroup));
                        activity.dialog.show();
                        // Dismissing succeeds only after the server confirms. The room is then
                        // removed from cache, its conversation and history are deleted, a
                        // conversation update is posted, and DISMISS_GROUP is returned.
                        GroupChatService.getInstance().dismissRoom(activity.chatRoom.getIm_room_name(), "", () -> {
                            activity.dialog.close();
                            String roomAtDomain = activity.chatRoom.getIm_room_name() + "@" + activity.chatRoom.getMuc_name();
                            activity.groupChatService.removeCacheRoom(roomAtDomain);
                            CommonMessageService commonMessageService = CommonMessageService.getInstance();
                            commonMessageService.deleteSingleConversation(roomAtDomain);
                            commonMessageService.deleteHistory(roomAtDomain);
                            activity.displayToast(activity.getString(R.string.dissimissgroup_suc));
                            ConversationService.getInstance().postUpdateConversationEvent(roomAtDomain);
                            Intent intent = new Intent();
                            activity.setResult(ResultCode.DISMISS_GROUP, intent);
                            activity.finish();

                        }, (c, s) -> {
                            activity.dialog.close();
                            activity.handleBizError(c, s);
                        });
                    }
            );
        } else {
            GroupChatInfoActivity activity = this;
            DialogAlertUtil.confirm(this, R.string.dialog_quitgrouptitle, getString(R.string.dialog_isquitgroup), (dial, which) -> {
                activity.dialog.setMessage(activity.getString(R.string.load_quitgroup));
                activity.dialog.show();
                LogUtils.v(TAG, "begin to quit");
                // The outcome arrives in onQuitRoomSuccess or onQuitRoomFailed, which close the
                // dialog shown just above.
                activity.presenter.quitRoomInNormalMode(activity.chatRoom);
            });
        }
    }


    /**
     * Public users get the member screen with fromType 4; others get the contact screen set to
     * return only IM user names. The result is delivered to whichever activity is passed in, under
     * this class's request code.
     */
    public static void gotoParticipantSelectionActivityIfFriendRequestOpen(Activity activity, String imRoomName, List<ComMemberListItem> comMemberListItems, List<String> checkedImNames) {
        Intent intent;
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            intent = new Intent(activity, SelectComChatMemberActivity.class);
            intent.putExtra("fromType", 4);// 从群邀请选择成员
            intent.putExtra("filterList", (Serializable) comMemberListItems);
        } else {
            intent = new Intent(activity, SelectOriginContactPeopleActivity.class);
            intent.putExtra("key_isHideSeleteGroup", true);
            intent.putExtra("KEY_IF_ONLY_RETURN_IM_USER_NAME", true);
            intent.putExtra("filterList", (Serializable) checkedImNames);
            intent.putExtra("im_room_name", imRoomName);
        }
        activity.startActivityForResult(intent, REQUEST_CODE_OF_SELECTION_PARTICIPANT_IF_FRIEND_REQUEST_OPEN);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_OF_SELECTION_PARTICIPANT_IF_FRIEND_REQUEST_OPEN:
                handleParticipantSelectionIfFriendRequestOpen(data);
                break;
            case REQUEST_CODE_OF_GOTO_FRIEND_REQUEST_DETAIL:
                // Refreshes the pending-apply count after the user returns from the apply list.
                setGroupApplyNum(this.iAmManager || this.isGroupManager);
                break;
            case GroupEssenceActivity.ESSENCE_QUOTE_REQUEST_CODE://返回数据--精华综合操作面板
                handleQuoteEssenceData(data);
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The caller receives the quote result only when messages are waiting; otherwise the
        // default result is left as it is.
        if (CommonUtils.isListNotEmpty(essenceQuoteList)) {
            responseQuoteData();
        }
        super.onBackPressed();
    }

    private void handleParticipantSelectionIfFriendRequestOpen(Intent intent) {
        if (intent == null) {
            return;
        }
        // A null or empty name list opens no dialog.
        List<String> imUserNameArray = (List<String>) intent.getSerializableExtra("KEY_OF_IM_USER_NAMES");
        if (!ListsExtKt.isNullOrEmpty(imUserNameArray)) {
            openFriendRequestConfirmDialog(imUserNameArray);
        }
    }

    private void openFriendRequestConfirmDialog(List<String> imUserNameArray) {
        FriendRequestDialog friendRequestDialog = FriendRequestDialog.build(this, imUserNameArray,
                new FriendRequestDialogListener() {
                    @Override
                    public void onConfirmButtonClicked(@NotNull String applyReason, @NotNull String imUserNameStr, int numberOfInvitee) {
                        long chatServerId = UserService.getInstance().getCurrentUser().getChatServerId();
                        // Names are joined with commas, so ["u1","u2"] becomes "u1,u2". The
                        // request uses the room name from the intent and the current user's chat
                        // server id.
                        String applicantsStr = ListsExtKt.joinToStringWithSeparator(imUserNameArray, ",");
                        presenter.sendFriendRequest(chatServerId, imRoomName, applyReason, numberOfInvitee, applicantsStr);
                    }

                    @Override
                    public void onCancelButtonClicked() {

                    }
                });
        friendRequestDialog.show();
    }

    private void handleQuoteEssenceData(Intent data) {
        if (data == null) return;
        // The returned list replaces the current one instead of being merged with it. A missing
        // extra leaves the list empty.
        essenceQuoteList.clear();
        ArrayList<AbstractIMMessage> quoteMessage = (ArrayList<AbstractIMMessage>) data.getSerializableExtra("ESSENCE_QUOTE_DATA");
        if (quoteMessage != null) {
            essenceQuoteList.addAll(quoteMessage);
        }
        responseQuoteData();
        // Picking a quote in the essence screen closes this screen too, so the messages reach the
        // caller right away.
        finish();
    }

    private void responseQuoteData() {
        Intent intent = new Intent();
        intent.putExtra("ESSENCE_QUOTE_DATA", essenceQuoteList);
        // RESULT_OK is set even when the list is empty.
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onSendingFriendRequestSuccess(long applyId) {
        // A sent friend request closes this screen.
        finish();
    }

    @Override
    public void onSendingFriendRequestFailed(@NotNull String errMsg) {
        ToastUtils.showLong(errMsg);
    }

    @Override
    public void onSuccessRickName(@NotNull String name) {
        // The display is shortened to 10 characters, while the full nickname is kept for the
        // extras passed to other screens.
        tvGroupRickName.setText(StringUtils.getEllipsisUserName(name, 10));
        groupNickName = name;
    }

    @Override
    public void onFailRickName(@NotNull String msg) {
        User user = UserService.getInstance().getCurrentUser();
        // On failure the display falls back to the user's real name, and groupNickName keeps its
        // previous value.
        tvGroupRickName.setText(StringUtils.getEllipsisUserName(user.getTrueName(), 10));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewID = buttonView.getId();
        // Both limit switches share this listener; any other id is ignored.
        if (viewID == R.id.group_control_allspeak_litmit_sw) {
            allSpeakLitmit(buttonView);
        } else if (viewID == R.id.group_control_friend_litmit_sw) {
            friendLitmit(buttonView);
        }
    }

    private void allSpeakLitmit(CompoundButton buttonView) {
        showLoading("");
        GroupChatInfoActivity activity = this;
        // Sends setting "9" as the string "true" or "false" and shows loading. Callbacks arriving
        // after the screen is finishing or destroyed do nothing.
        groupChatService.setRoomCfg(chatRoom.getImRoomId(), Integer.valueOf("9"), String.valueOf(buttonView.isChecked()), () -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // On success the entity flag, the "9" entry in its serialized setting map and the
            // cache are all updated; updateGroupControl reads that cache.
            ChatRoomEntity roomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
            roomEntity.setEnableAllSpeakLimit(buttonView.isChecked());
            Map<String, Object> setting = StringUtils.getMap(roomEntity.getSetting());
            setting.put("9", buttonView.isChecked());
            roomEntity.setSetting(StringUtils.getString(setting));
            IMChatDataDao.getInstance().updateChatRoomCache(UserService.getInstance().getCurrentUser().getUserAtDomain(), roomEntity);
            HandlerThreadUtils.runOnUIThread(() -> dismissLoading());
        }, (code, msg) -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShort(msg);
            }
            // The revert happens with the listener detached, so it sends no second request. For
            // example, the user turns the switch on, the request fails, and the switch goes back
            // off quietly before the listener is reattached.
            HandlerThreadUtils.runOnUIThread(() -> {
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!buttonView.isChecked());
                buttonView.setOnCheckedChangeListener(activity);
                activity.dismissLoading();
            });
        });
    }

    private void friendLitmit(CompoundButton buttonView) {
        showLoading("");
        GroupChatInfoActivity activity = this;
        // Works like allSpeakLitmit but for setting "11". The cached enableFriendLimit flag it
        // writes is the one the see_all_members click checks.
        groupChatService.setRoomCfg(chatRoom.getImRoomId(), Integer.valueOf("11"), String.valueOf(buttonView.isChecked()), () -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            ChatRoomEntity roomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
            roomEntity.setEnableFriendLimit(buttonView.isChecked());
            Map<String, Object> setting = StringUtils.getMap(roomEntity.getSetting());
            setting.put("11", buttonView.isChecked());
            roomEntity.setSetting(StringUtils.getString(setting));
            IMChatDataDao.getInstance().updateChatRoomCache(UserService.getInstance().getCurrentUser().getUserAtDomain(), roomEntity);
            HandlerThreadUtils.runOnUIThread(() -> dismissLoading());
        }, (code, msg) -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShort(msg);
            }
            // The failed state is reverted with the listener detached so the revert does not loop,
            // and loading is then dismissed on the UI thread.
            HandlerThreadUtils.runOnUIThread(() -> {
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!buttonView.isChecked());
                buttonView.setOnCheckedChangeListener(activity);
                activity.dismissLoading();
            });
        });
    }

    /** A send result nobody waits for: only logged. */
    static void logEnableAnonymityTipResult(int resultCode, AbstractIMMessage message) {
        LogUtils.v(TAG, "send finished:" + resultCode);
    }

    static void logDisableAnonymityTipResult(int resultCode, AbstractIMMessage message) {
        LogUtils.v(TAG, "send finished:" + resultCode);
    }
}
