/*
 * Shows and edits one group chat room: the member grid, name, nickname, the no-disturb,
 * timed-message, anonymity, join-verification, all-member mute and friend-admission switches, and
 * entry points to files, search, QR code, desk, essence and report screens. initData loads the
 * room from the local IMChatDataDao, and initDataInternal fills the switches from the room's
 * setting map. presenter.getRoomDetail later replaces chatRoom with a fresh copy whose admins come
 * first, and setData then works out who manages the room and redraws the rows that depend on that
 * role. The switches write through GroupChatService.setRoomCfg and change the cached setting only
 * in the success callback. chatRoom, isGroupManager, iAmManager and essenceQuoteList are shared by
 * these callbacks, and the quote list goes back to the caller as the activity result.
 */
package zenmeto.cn.xiaohui.im.groupchat.multi;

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
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.im.groupchat.discuss.SelectComChatMemberActivity;
import zenmeto.cn.xiaohui.im.groupchat.discuss.SelectUserGroupNicknameActivity;
import zenmeto.cn.xiaohui.im.groupchat.discuss.UpdateGroupNameActivity;
import zenmeto.cn.xiaohui.im.groupchat.essence.GroupEssenceActivity;
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog;
import zenmeto.cn.xiaohui.im.groupseach.SearchGroupRecordActivity;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.license.LicenseManager;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.system.ChatServerService;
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

//聊天详情-所有in one
public class BaseChatInfoActivity extends BaseXiaoHuiMvpActivity<BaseGroupChatInfoProtocol.Presenter>
        implements BaseGroupChatInfoProtocol.View, CompoundButton.OnCheckedChangeListener {


    /**
     * Member avatar grid; initView gives it a five-column GridLayoutManager and the adapter
     * returned by buildGroupMemberAdapter.
     */
    @BindView(R.id.group_members)
    RecyclerView groupMembers;
    @BindView(R.id.tv_group_name_title)
    TextView tvGroupNameTitle;
    @BindView(R.id.cl_group_name)
    ConstraintLayout clGroupName;
    @BindView(R.id.btn_clear_group_history)
    protected TextView clearGroupHistory;
    @BindView(R.id.ll_message_no_disturb)
    LinearLayout liMessageNoDisturb;
    @BindView(R.id.ll_group_file)
    LinearLayout llGroupFile;
    @BindView(R.id.ll_group_qrcode)
    LinearLayout llGroupQrCode;
    @BindView(R.id.btn_dismiss_group)
    TextView btnDismissGroup;
    /**
     * Title view reused as the member counter; setData fills it with owners plus members through
     * the user_im_group_chat_info_all_in_one format string.
     */
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvMemberNum;//显示几人聊天 显示当前群员个数
    /**
     * Only one of the two toggle rows is visible at a time; onToggleShow and onToggleHide swap
     * them and flip the adapter's toggle flag together.
     */
    @BindView(R.id.ll_toggle_show)//显示更多UI的按钮
    LinearLayout llToggleShow;
    @BindView(R.id.ll_toggle_hide)//隐藏UI的按钮
    LinearLayout lToggleHide;
    @BindView(R.id.hsv_topic_name)
    HorizontalScrollView hsvTopicName;
    @BindView(R.id.tv_topic_name)
    TextView topicName;
    @BindView(R.id.iv_group_name_arrow)
    ImageView groupNameArrow;
    @BindView(R.id.ll_single_chat_power)
    LinearLayout llSingleChatPower;
    /**
     * initView2 shows this row only to the first owner of a room whose type is not 1, 4 or 5.
     */
    @BindView(R.id.ll_group_super_admin)
    LinearLayout llGroupSuperAdminChange; //转移超管
    @BindView(R.id.tv_duty_servant)
    TextView tvDutyServant; //当值客服
    /**
     * setData shows this row and its divider only for room type 1 and hides them for every other
     * type.
     */
    @BindView(R.id.ll_duty_servant)
    LinearLayout llDutyServant; //当值客服

    @BindView(R.id.ll_group_desk)
    LinearLayout llGroupDesk; //群桌面

    @BindView(R.id.ll_group_report)
    LinearLayout llGroupReport;//群组投诉

    @BindView(R.id.divider_group_desk)
    View dividerGroupDesk; //群桌面

    @BindView(R.id.divider_group_file)
    View dividerGroupFile;

    @BindView(R.id.divider_group_qrcode)
    View dividerGroupQrCode;

    @BindView(R.id.divider_group_name)
    View dividerGroupName;

    @BindView(R.id.divider_group_super_admin)
    View dividerGroupSuperAdminChange;

    @BindView(R.id.divider_duty_servant)
    View dividerDutyServant;

    @BindView(R.id.divider_no_disturb)
    View dividerNoDisturb;


    @BindView(R.id.divider_group_report)
    View dividerGroupReport;//群组投诉分割线

    /**
     * initGroupCodeView shows this row, its divider and rlInGroupCheck only to managers of rooms
     * other than type 1.
     */
    @BindView(R.id.rl_group_apply)
    RelativeLayout rlGroupApply;//新的群成员

    @BindView(R.id.rl_in_group_check)
    RelativeLayout rlInGroupCheck;//入群验证

    @BindView(R.id.ll_group_msg_search)
    LinearLayout liGroupMsgSearch;//群消息搜索
    @BindView(R.id.divider_group_msg_search)
    View dividerGroupMsgSearch;

    //匿名开关
    @BindView(R.id.sw_anonymity_enable)
    SwitchCompat swAnonymityEnable;

    // 入群验证按钮
    @BindView(R.id.switch_in_group_check)
    SwitchCompat switchInGroupCheck;

    /**
     * setGroupApplyNum shows either this count or ivApplyNumArrow, never both.
     */
    @BindView(R.id.tv_apply_num)
    TextView tvApplyNum;//群成员申请个数

    @BindView(R.id.iv_apply_num_arrow)
    ImageView ivApplyNumArrow;//群成员申请箭头

    @BindView(R.id.ll_group_nick_name)
    LinearLayout llGroupNickName;

    @BindView(R.id.tv_group_nick_name)
    TextView tvGroupRickName;//群昵称

    @BindView(R.id.divider_in_group_check)
    View dividerInGroupCheck;

    @BindView(R.id.divider_group_apply)
    View dividerGroupApply;

    @BindView(R.id.divider_in_admin_control)
    View dividerInAdminControlCheck;

    @BindView(R.id.admin_control_ll)
    LinearLayout adminControlLl;

    @BindView(R.id.ll_answer_board)
    LinearLayout llAnswerBoard;

    @BindView(R.id.divider_answer_board)
    View dividerAnswerBoard;

    @BindView(R.id.divider_anonymity)
    View dividerAnonymity;


    @BindView(R.id.ll_anonymity)
    LinearLayout llAnonymity;
    /**
     * Both group-control switches report to this activity's onCheckedChanged, which tells them
     * apart by view id; the listeners are attached in initView2 after their initial state is set.
     */
    @BindView(R.id.group_control_allspeak_litmit_sw)
    SwitchCompat allSpeakLimitCheck;//全员禁言

    @BindView(R.id.group_control_friend_litmit_sw)
    SwitchCompat friendLitmitCheck;//好友

    @BindView(R.id.ll_admin_manger)
    LinearLayout llAdminManger;//管理员管理

    @BindView(R.id.group_control_admin_manger_dsc)
    TextView adminMangerDsc; //管理员管理说明


    @BindView(R.id.group_control_speak_dsc)
    TextView speakDsc; //禁言说明

    private GroupCreateHelpDialog mHelpDialog;
    /**
     * Assigned by findViewById in initView rather than bound, so it stays null until initView has
     * run; setNoDisturbData depends on that order.
     */
    protected SwitchCompat noDisturbSwitch;// 不再提醒
    protected SwitchCompat secretMsgSwitch;

    private String groupNickName;

    protected ImageView ivShowTopicHelp;

    /**
     * Singletons, held here so the setting callbacks and subclasses share one instance.
     */
    protected GroupChatService groupChatService = GroupChatService.getInstance();
    protected UserService userService = UserService.getInstance();

    //是否是群主或管理员
    protected boolean isGroupManager;

    /**
     * Mirrors setting key "4" of chatRoom; setGroupCheckState loads it and the rlInGroupCheck
     * click flips it only after the server accepts the new value.
     */
    protected boolean isGroupApplyCheck;
    /**
     * Request code for the static launcher below; onActivityResult matches it and reads the
     * selected user names from the result.
     */
    private static final int REQUEST_CODE_OF_SELECTION_PARTICIPANT_IF_FRIEND_REQUEST_OPEN = 788;
    /**
     * Used when opening the join-request list; on return with RESULT_OK the pending count is
     * reloaded with setGroupApplyNum.
     */
    public static final int REQUEST_CODE_OF_GOTO_FRIEND_REQUEST_DETAIL = 799;
    private static final String TAG = "GroupChatInfoActivity";
    /**
     * Thresholds in toggleSeeMoreMembers: a room owner's grid holds eight avatars before the
     * show-more row appears, anyone else's nine.
     */
    private static final int NINE_ITEMS_PER_ROW = 9;
    private static final int EIGHT_ITEMS_PER_ROW = 8;
    /**
     * Request counts above this are shown with the one_hundred_num_str resource instead of the
     * number.
     */
    private static final int MAX_LIST_APPLY_NUMBER_AMOUNT = 99;
    /**
     * Im name of the first owner, set by initDissGroupTxt or empty when the room has no owners;
     * onbtnDismissGroupClicked compares it with the current user to choose between dismissing and
     * quitting.
     */
    protected String managerUserName;
    /**
     * Created in initView from buildGroupMemberAdapter; its toggle flag also decides whether
     * toggleSeeMoreMembers offers the show row.
     */
    protected IMemberAdapter memAdapter;
    /**
     * Mirrors setting key "2" of chatRoom; set by setSecretMsgEnable and flipped by the rlSecret
     * click after the server accepts.
     */
    protected boolean isSecretMsgChecked;
    /**
     * True when the current user is the first owner; computed in setData and read by gotoGroupDesk
     * and by the join-request count refresh.
     */
    protected boolean iAmManager;
    protected boolean isUpdateList;
    /**
     * Room key from the intent, used for every IMChatDataDao lookup and passed to the control,
     * essence and rename screens.
     */
    protected String roomAtDomain;

    /**
     * Built on the first clearHistory call and reused for later ones.
     */
    private CommonConfirmDialog clearHistoryDialog;

    /**
     * Null when the local database has no copy; most setup methods return early in that case until
     * onGettingRoomDetailSuccess supplies a room.
     */
    @Nullable
    protected ChatRoom chatRoom;

    /**
     * Loading dialog created in initView; the dismiss and quit flows open it and the quit
     * callbacks close it.
     */
    protected LoadingDialog dialog;

    @BindView(R.id.function_list)
    View vFunctionList;


    /**
     * Quoted essence messages passed in from the caller, forwarded to GroupEssenceActivity and
     * handed back by responseQuoteData; the same list object is kept and only cleared or refilled.
     */
    private ArrayList<AbstractIMMessage> essenceQuoteList = new ArrayList<>();
    protected String imRoomName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NotNull
    @Override
    public BaseGroupChatInfoPresenter initPresenter() {
        return new BaseGroupChatInfoPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_groupchat_info_all_in_one;
    }

    @Override
    public void initData() {
        // Both ids come from the caller's intent; imRoomName drives the detail request and friend
        // requests, roomAtDomain the local lookups.
        imRoomName = getIntent().getStringExtra("imRoomName");
        roomAtDomain = getIntent().getStringExtra("chattingUserNameAtDomain");
        // The extra is read once to test for null and again to copy its entries, so
        // essenceQuoteList keeps its identity.
        if (getIntent().getSerializableExtra("QUOTE_MSG_LIST") != null) {
            ArrayList<AbstractIMMessage> intentQuoteMsgList = (ArrayList<AbstractIMMessage>) getIntent().getSerializableExtra(
                    "QUOTE_MSG_LIST"
            );
            essenceQuoteList.addAll(intentQuoteMsgList);
        }
        // Local copy only, possibly null; the fresh copy arrives later through the presenter.
        chatRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(roomAtDomain);
        initDataInternal();
    }

    /**
     * Runs on first load and again from onRestart. initView must come first because it creates
     * memAdapter, the loading dialog and the switches the setters below use. Rows that depend on
     * isGroupManager see its last computed value, which on first load is still false until setData
     * runs after the room detail arrives.
     */
    public void initDataInternal() {
        initView();
        setNoDisturbData();//设置不再提醒数据
        setAnonymityEvent();//设置匿名
        setSecretMsgEnable();//设置限时信息数据
        setGroupCheckState();//设置入群验证
        initView2();
        initllAnonymityView();
        // Asynchronous; the presenter answers through onGettingRoomDetailSuccess or
        // onGettingRoomDetailFailed.
        presenter.getRoomDetail(imRoomName);
        if (chatRoom != null) {
            presenter.getNickName(chatRoom.getImRoomId());
            // Room types 1, 4 and 5 hide the group nickname row; the nickname request is still
            // sent for them.
            if (chatRoom.getRoomType() == 4 || chatRoom.getRoomType() == 5 || chatRoom.getRoomType() == 1) {
                llGroupNickName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the admin and muted-member summaries from chatRoom's member list for public users and
     * lets an admin open the rename screen. It returns early when the user is not public, chatRoom
     * is null, or the member list is null or empty.
     */
    private void updateGroupControlData() {

        if (!UserService.getInstance().getCurrentUser().isPublic()) {
            return;
        }
        if (chatRoom == null) {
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

            // Remembers the current user's entry for the admin check below; if several entries
            // match, the last one wins.
            if (member.getIm_user_name().equals(UserService.getInstance().getCurrentImUserName())) {
                currentBean = member;
            }

            // else-if: a member flagged both admin and silenced is listed only among admins.
            if (member.isAdmin()) {
                adminsNameBuffer.append(member.getTrueName());
                adminsNameBuffer.append(",");
            } else if (member.isSilence()) {
                speakLimitsNameBuffer.append(member.getTrueName());
                speakLimitsNameBuffer.append(",");
            }

        }

        // Drops the trailing comma, so "A,B," becomes "A,B"; an empty buffer clears the text
        // instead.
        if (adminsNameBuffer.length() > 0) {
            String adminsName = adminsNameBuffer.substring(0, adminsNameBuffer.length() - 1);
            adminMangerDsc.setText(adminsName);
        } else {
            adminMangerDsc.setText("");
        }

        if (speakLimitsNameBuffer.length() > 0) {
            String speakLimitsName = speakLimitsNameBuffer.substring(0, speakLimitsNameBuffer.length() - 1);
            speakDsc.setText(speakLimitsName);
        } else {
            speakDsc.setText("");
        }

        //如果当前点击的的管理员的话，则群名称可点击
        if (UserService.getInstance().getCurrentUser().isPublic() && currentBean != null
                && currentBean.isAdmin()) {
            // Three views open the same rename screen so the whole name row is tappable for an
            // admin.
            groupNameArrow.setVisibility(View.VISIBLE);

            clGroupName.setOnClickListener(v -> {
                gotoChangeGroupNameActivity();
            });
            hsvTopicName.setOnClickListener(v -> {
                gotoChangeGroupNameActivity();
            });

            topicName.setOnClickListener(v -> {
                gotoChangeGroupNameActivity();
            });
        }
    }

    /**
     * 群主配置好之后 然后普通群成员点击返回 未在onResume中加载 导致界面没有刷新 故添加该方法 建议今后在这个做界面刷新
     */
    @Override
    protected void onRestart() {
        // Re-runs the full setup, which also rebuilds memAdapter and the loading dialog in
        // initView and requests the room detail again.
        super.onRestart();
        initDataInternal();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, not only on first start.
        LicenseManager.getInstance().requestLicense();
    }

    @OnClick({R.id.btn_dismiss_group, R.id.ll_toggle_show, R.id.ll_toggle_hide,
            R.id.btn_clear_group_history,
            R.id.ll_group_msg_search, R.id.ll_group_file,
            R.id.ll_group_qrcode, R.id.ll_group_desk,
            R.id.ll_group_report,
            R.id.ll_group_super_admin, R.id.ll_duty_servant,
            R.id.func_disassociate, R.id.function_list,

            R.id.rl_group_apply,
            R.id.ll_group_nick_name,
            R.id.ll_answer_board,
            R.id.func_cancel,
            me.jessyan.art.R.id.llBack,
            zenmeto.cn.xiaohui.rc.R.id.iv_showTopicHelp,

            //全部模式禁言，好友准入限制
            R.id.group_control_admin_manger_dsc, R.id.group_control_admin_manger_right_iv,
            R.id.group_control_speak_dsc, R.id.group_control_speak_dsc_right_iv,
            R.id.group_control_speak_ll, R.id.ll_admin_manger
    })
    public void onClicks(View view) {
        // Single dispatcher for all ids in @OnClick; listed ids without a case fall to default and
        // do nothing.
        switch (view.getId()) {
            case R.id.func_cancel:
                // func_cancel only hides the function panel through the overridable hook;
                // func_disassociate also runs the quit hook after hiding it.
                toDisplayFunctions(false);
                break;
            case R.id.func_disassociate:
                toDisplayFunctions(false);
                toReallyQuitRoom();
                break;
            case R.id.btn_dismiss_group:
                onbtnDismissGroupClicked();
                break;
            case R.id.ll_toggle_show:
                onToggleShow();
                break;

            case R.id.ll_toggle_hide:
                onToggleHide();
                break;
            case R.id.btn_clear_group_history:
                clearHistory();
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

            case R.id.ll_group_qrcode:
                toGroupQrCodeActivity();
                break;
            case R.id.ll_group_desk:
                gotoGroupDesk();
                break;
            case R.id.rl_group_apply:
                toGroupInApplyActivity();
                break;
            case R.id.function_list:
                // Tapping the panel's own background hides it.
                vFunctionList.setVisibility(View.GONE);
                break;
            case R.id.ll_duty_servant:
                if (chatRoom != null) {
                    // Only managers may set the duty servant; the target is built as room name,
                    // "@", muc name, so room "r1" on muc "m1" gives "r1@m1".
                    if (isGroupManager) {
                        String target = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
                        ARouter.getInstance().build("/im/SetServantOnDutyActivity").withString("roomAtDomain", target).navigation();
                    } else {
                        displayToast("只有主管才能设置当值客服");
                    }
                }
                break;
            case R.id.ll_group_super_admin:
                if (chatRoom != null) {
                    String target = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
                    ARouter.getInstance().build("/im/SetNewGroupAdminActivity").withString("roomAtDomain", target).navigation();
                }
                break;
            case zenmeto.cn.xiaohui.rc.R.id.iv_showTopicHelp:
                // The help dialog is created once and reused; title and text are set again before
                // each show.
                if (mHelpDialog == null) {
                    mHelpDialog = new GroupCreateHelpDialog();
                }
                mHelpDialog.setTitle(Cxt.getStr(R.string.hint_title));
                mHelpDialog.setContent(Cxt.getStr(R.string.secretmsg_hint_new));
                mHelpDialog.show(getSupportFragmentManager(), "HelpDialog");
                break;

            case R.id.ll_group_nick_name:
                if (chatRoom != null) {
                    SelectUserGroupNicknameActivity.toSelectUserGroupNicknameActivity(this, chatRoom.getImRoomId());
                }
                break;
            case me.jessyan.art.R.id.llBack:
                // Sets RESULT_OK with essenceQuoteList before finishing even when the list is
                // empty; the system back key goes through onBackPressed, which sets the result
                // only for a non-empty list.
                responseQuoteData();
                finish();
                break;
            case R.id.ll_answer_board:
                gotoEssence();
                break;

            case R.id.group_control_admin_manger_dsc:
            case R.id.group_control_admin_manger_right_iv:
            case R.id.ll_admin_manger:
                // The three admin views open GroupControlMangerShowActivity with type_admin true;
                // the three muted-member views below open it with false.
                Intent adminIntent = new Intent(this, GroupControlMangerShowActivity.class);
                adminIntent.putExtra("roomAtDomain", roomAtDomain);
                adminIntent.putExtra("type_admin", true);
                startActivity(adminIntent);

                break;
            case R.id.group_control_speak_dsc:
            case R.id.group_control_speak_dsc_right_iv:
            case R.id.group_control_speak_ll:
            Intent speakIntent = new Intent(this, GroupControlMangerShowActivity.class);
            speakIntent.putExtra("roomAtDomain", roomAtDomain);
            speakIntent.putExtra("type_admin", false);
            startActivity(speakIntent);

            break;


            default:
                break;
        }
    }

    public void clearHistory() {
        if (clearHistoryDialog == null) {
            clearHistoryDialog = new CommonConfirmDialog();
            clearHistoryDialog.setTitle(Cxt.getStr(R.string.app_tip));
            clearHistoryDialog.setContent(Cxt.getStr(R.string.alert_clear_history_confirm_title));
            clearHistoryDialog.setNegativeStr(Cxt.getStr(R.string.falseShare));
            clearHistoryDialog.setPositiveStr(Cxt.getStr(R.string.trueshare));
            // Runs on both dialog buttons; only a positive answer with a known room deletes
            // anything.
            clearHistoryDialog.setClickCallBack(isPositive -> {
                if (isPositive && chatRoom != null) {
                    showLoading("");
                    String targetAtDomain = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
                    // When deleteHistory finishes it runs this lambda: the conversation entry for
                    // this chat server is cleared, ClearHistorys is posted on the default
                    // EventBus, and the loading view is dismissed through runOnUiThread.
                    IMChatDataDao.getInstance().deleteHistory(userService.getCurrentImUserName(), targetAtDomain, () -> {
                        IMChatDataDao.getInstance().clearChatConvertion(userService.getCurrentImUserName(), ChatServerService.getInstance().getCurrentChatServerId(), targetAtDomain);
                        EventBus.getDefault().post(new ClearHistorys());
                        runOnUiThread(this::dismissLoading);
                    });
                }
                // The click callback returns a value; null is returned once the work is queued.
                return null;
            });
        }
        clearHistoryDialog.show(getSupportFragmentManager(), "clearHistoryDialog");
    }


    /**
     * Opens the essence screen with the room subject, the current group nickname and the first
     * owner's im name, or an empty name when there is no owner.
     */
    private void gotoEssence() {
        if (chatRoom == null) return;
        Intent intent = new Intent(this, GroupEssenceActivity.class);
        intent.putExtra("subjectId", chatRoom.getSubject_id());
        intent.putExtra("subjectName", chatRoom.getSubject_name());
        intent.putExtra("roomAtDomain", roomAtDomain);
        intent.putExtra("groupNickName", groupNickName);

        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        if (ListUtils.size(owners) > 0) {
            intent.putExtra("managerImName", owners.get(0).getIm_user_name());
        } else {
            intent.putExtra("managerImName", "");
        }

        intent.putExtra("QUOTE_MSG_LIST", essenceQuoteList);
        // The result comes back in onActivityResult under ESSENCE_QUOTE_REQUEST_CODE and is read
        // by handleQuoteEssenceData.
        startActivityForResult(intent, GroupEssenceActivity.ESSENCE_QUOTE_REQUEST_CODE);
    }

    /**
     * No-op here; func_disassociate calls it after closing the function panel.
     */
    public void toReallyQuitRoom() {//子类重写
    }

    /**
     * No-op here; called with false by the func_cancel and func_disassociate clicks.
     */
    public void toDisplayFunctions(boolean flag) {//子类重写
    }

    /**
     * Opens the same search screen as onGroupMsgSearchClicked but adds TYPE_INDEX 1; with a null
     * chatRoom the screen still opens, without extras.
     */
    private void onGroupFileClicked() {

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

    /**
     * Opens the report route with the room id and subject, marked as coming from a group.
     */
    private void onGroupReport() {
        if (chatRoom == null) return;
        ARouter.getInstance()
                .build("/me/report")
                .withLong("report_room_id", chatRoom.getImRoomId())
                .withString("report_target_name", chatRoom.getSubject_name())
                .withBoolean("is_from_group", true).navigation();
    }

    /**
     * Sets the adapter toggle to false, hands it the current room and redraws; onToggleHide does
     * the reverse with true, and toggleSeeMoreMembers offers the show row only while the flag is
     * true.
     */
    private void onToggleShow() {
        llToggleShow.setVisibility(View.GONE);
        lToggleHide.setVisibility(View.VISIBLE);
        memAdapter.setToggle(false);
        if (chatRoom != null) {
            memAdapter.setChatRoom(chatRoom);
        }
        memAdapter.notifyDataSetChanged();
    }

    private void onToggleHide() {
        llToggleShow.setVisibility(View.VISIBLE);
        lToggleHide.setVisibility(View.GONE);
        memAdapter.setToggle(true);
        if (chatRoom != null) {
            memAdapter.setChatRoom(chatRoom);
        }
        memAdapter.notifyDataSetChanged();
    }


    /**
     * Asks GroupBindDeskService for the desk bound to the room. Success opens the detail screen,
     * editable only for the first owner; failure opens the share screen, passing the room name
     * only to the owner.
     */
    private void gotoGroupDesk() {
        if (chatRoom == null) {
            return;
        }
        GroupBindDeskService.getInstance().getGroupBindedDeskDetail(chatRoom.getIm_room_name(), (desktop, privilege) -> {
            Intent intent = new Intent(this, GropBindDeskDetailActivity.class);
            intent.putExtra("dektop", desktop);
            intent.putExtra("prilege", privilege);
            intent.putExtra("roomName", chatRoom.getIm_room_name());
            if (iAmManager) {
                intent.putExtra("allowEdit", true);
            } else {
                intent.putExtra("allowEdit", false);
            }
            startActivity(intent);
        }, (code, msg) -> {
            Intent intent = new Intent(this, GroupBindShareDeskActivity.class);
            if (iAmManager) {
                intent.putExtra("isManager", true);
                intent.putExtra("roomName", chatRoom.getIm_room_name());
            } else {
                intent.putExtra("isManager", false);
            }
            startActivity(intent);
        });
    }


    /**
     * Presenter callback for quitRoomInNormalMode; closes the loading dialog opened in
     * onbtnDismissGroupClicked.
     */
    @Override
    public void onQuitRoomFailed() {
        Log.e(TAG,"send locally quit tip failed");
        dialog.close();
        displayToast(getString(R.string.quitgroup_failed));
    }

    /**
     * Returns ResultCode.QUIT_GROUP to the caller before finishing.
     */
    @Override
    public void onQuitRoomSuccess() {
        dialog.close();
        displayToast(getString(R.string.quitgroup_suc));
        Intent intent = new Intent();
        setResult(ResultCode.QUIT_GROUP, intent);
        finish();
    }

    private void toGroupInApplyActivity() {
        if (chatRoom == null) {
            return;
        }

        // Opened for a result so that returning with RESULT_OK refreshes the pending request
        // count.
        ARouter.getInstance().build("/im/groupchat/InGroupApplyListActivity")
                .withString("imRoomName", chatRoom.getIm_room_name())
                .navigation(this, REQUEST_CODE_OF_GOTO_FRIEND_REQUEST_DETAIL);
    }

    private void toGroupQrCodeActivity() {
        if (chatRoom == null) {
            return;
        }

        String target = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();

        // isNeedCheck carries the current state of the join-verification switch at the moment of
        // the tap.
        ARouter.getInstance().build("/im/groupchat/GroupQrCodeActivity")
                .withString("targetAtDomain", target)
                .withString("groupName", chatRoom.getNatural_name())
                .withString("imRoomName", chatRoom.getIm_room_name())
                .withBoolean("isNeedCheck", switchInGroupCheck.isChecked())
                .navigation();
    }

    //群组控制  全体禁言   好友准入
    //从本地群数据获取管理员 不从接口中获取。
    private void updateGroupControl() {
        // The admin check uses the locally stored member row, and the two switches prefer the
        // cached room, falling back to chatRoom when no cache exists. initView2 attaches their
        // listeners only after this call, so on first load setting them here does not reach
        // onCheckedChanged.
        RoomMember roomMember = IMChatDataDao.getInstance().getRoomMember(roomAtDomain, UserService.getInstance().getCurrentImUserName());
        ChatRoom chatRoomFromCache = IMChatDataDao.getInstance().getChatRoomFromCache(roomAtDomain);
        if (chatRoomFromCache != null) {
            allSpeakLimitCheck.setChecked(chatRoomFromCache.isEnableAllSpeakLimit());
            friendLitmitCheck.setChecked(chatRoomFromCache.isEnableFriendLimit());
        } else {
            allSpeakLimitCheck.setChecked(chatRoom.isEnableAllSpeakLimit());
            friendLitmitCheck.setChecked(chatRoom.isEnableFriendLimit());
        }
        // Only public users have their admin-control rows shown or hidden; for other users the
        // visibility is left as it was.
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

    @BindView(R.id.divider_group_control_admin_manger)
    View dividerGroupControlAdminManger;

    /**
     * Factory hook called by initView; a subclass can return a different IMemberAdapter for the
     * grid.
     */
    protected IMemberAdapter buildGroupMemberAdapter() {
        return new BaseMemberAdapter(this);
    }

    private void initView() {
        clearGroupHistory.setVisibility(View.VISIBLE);
        // Five avatars per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        groupMembers.setLayoutManager(gridLayoutManager);
        memAdapter = buildGroupMemberAdapter();
        groupMembers.setAdapter(memAdapter.getAdapter());
        dialog = new LoadingDialog(this);

        noDisturbSwitch = findViewById(R.id.switch_NoDisturbEnable);
        secretMsgSwitch = findViewById(zenmeto.cn.xiaohui.rc.R.id.switch_showSecretMsg);
        ivShowTopicHelp = findViewById(zenmeto.cn.xiaohui.rc.R.id.iv_showTopicHelp);

        RelativeLayout rlSecret = findViewById(R.id.rl_secret);
        //设置限时信息开关
        rlSecret.setOnClickListener(v -> {
            // The whole row acts as the toggle: managers send the flipped value with config id 2,
            // and only after success are the switch, isSecretMsgChecked and setting key "2"
            // flipped and the room cache updated without rewriting members. Failures show the
            // server message.
            if (isGroupManager) {
                if (chatRoom != null) {
                    groupChatService.setRoomCfg(chatRoom.getImRoomId(), 2, !isSecretMsgChecked, () -> {
                        secretMsgSwitch.setChecked(!isSecretMsgChecked);
                        isSecretMsgChecked = !isSecretMsgChecked;
                        Map<String, Object> setting = chatRoom.getSetting();
                        setting.put("2", isSecretMsgChecked);
                        chatRoom.setSetting(setting);
                        groupChatService.updateRoomCacheWithoutUpdateMembers(chatRoom);
                        displayToast(getString(R.string.update_secretmsg_state));
                    }, (code, msg) -> displayToast(msg));
                }
            } else {
                // Non-managers get a toast and nothing is sent.
                displayToast(R.string.nomanager_notset_secretmsg);
            }
        });
    }

    /**
     * Shows join-request and join-verification rows for managers only; it depends on
     * isGroupManager, so setData calls it after initDissGroupTxt.
     */
    private void initGroupCodeView() {
        if (chatRoom == null) {
            return;
        }
        int roomType = chatRoom.getRoomType();

        // 入群验证
        if (!isGroupManager || 1 == roomType) {
            // Room type 1 and non-managers get neither row; the early return also leaves any
            // earlier click listener in place.
            dividerGroupApply.setVisibility(View.GONE);
            rlGroupApply.setVisibility(View.GONE);
            rlInGroupCheck.setVisibility(View.GONE);
            return;
        }else {

            dividerGroupApply.setVisibility(View.VISIBLE);
            rlGroupApply.setVisibility(View.VISIBLE);
            rlInGroupCheck.setVisibility(View.VISIBLE);
            // 入群验证开关
            rlInGroupCheck.setOnClickListener((view) -> {
                // Same pattern as the timed-message row, with config id 4 and setting key "4"; the
                // listener is replaced each time setData runs.
                groupChatService.setRoomCfg(chatRoom.getImRoomId(), 4, !isGroupApplyCheck, () -> {
                    switchInGroupCheck.setChecked(!isGroupApplyCheck);
                    isGroupApplyCheck = !isGroupApplyCheck;
                    Map<String, Object> setting = chatRoom.getSetting();
                    setting.put("4", isGroupApplyCheck);
                    chatRoom.setSetting(setting);
                    groupChatService.updateRoomCacheWithoutUpdateMembers(chatRoom);
                    displayToast(getString(R.string.update_ingroupcheck_state));
                }, (code, msg) -> {
                    displayToast(msg);
                });
            });
        }
    }

    /**
     * Only the first owner counts here; admins get the rename option from updateGroupControlData
     * instead.
     */
    protected void initView2() {
        if (chatRoom == null) {
            return;
        }
        String managerImName = "";
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        if (ListUtils.size(owners) > 0) {
            managerImName = owners.get(0).getIm_user_name();
        }
        int roomType = chatRoom.getRoomType();

        // Type 1 rooms keep the name fixed even for their owner.
        if (Objects.equals(userService.getCurrentUser().getImUser(), managerImName) && 1 != roomType) {
            clGroupName.setOnClickListener(v -> {
                gotoChangeGroupNameActivity();
            });
            hsvTopicName.setOnClickListener(v -> {
                gotoChangeGroupNameActivity();
            });
            topicName.setOnClickListener(v -> {
                gotoChangeGroupNameActivity();
            });
            groupNameArrow.setVisibility(View.VISIBLE);

            // Types 4 and 5 never offer the super-admin transfer row.
            if (4 != roomType && 5 != roomType) {
                llGroupSuperAdminChange.setVisibility(View.VISIBLE);
                dividerGroupSuperAdminChange.setVisibility(View.VISIBLE);
            }

        } else {
            groupNameArrow.setVisibility(View.GONE);
            llGroupSuperAdminChange.setVisibility(View.GONE);
            dividerGroupSuperAdminChange.setVisibility(View.GONE);
        }

        updateGroupControl();
        // Attached after updateGroupControl has set the initial checked state, so that state is
        // not sent back to the server on first load.
        allSpeakLimitCheck.setOnCheckedChangeListener(this);
        friendLitmitCheck.setOnCheckedChangeListener(this);
    }


    protected void gotoChangeGroupNameActivity() {
        gotoChangeGroupNameActivity(true);
    }

    /**
     * Passes the name currently shown in topicName as the original, plus the room id and name and
     * the current user's address.
     */
    protected void gotoChangeGroupNameActivity(boolean isGroupChat) {
        if (chatRoom == null) {
            return;
        }
        Intent intent = new Intent(this, UpdateGroupNameActivity.class);
        intent.putExtra("origin_group_name", topicName.getText());
        intent.putExtra("room_id", chatRoom.getImRoomId());
        intent.putExtra("room_name", chatRoom.getIm_room_name());
        intent.putExtra("is_group_chat", isGroupChat);
        if (chatRoom != null) {
            intent.putExtra("chat_domain", roomAtDomain);
            User currentUser = UserService.getInstance().getCurrentUser();
            String userAtDomain = currentUser.getUserAtDomain();
            intent.putExtra("user_at_domain", userAtDomain);
        }
        startActivity(intent);
    }

    //匿名
    protected void initllAnonymityView() {
        // Shows the anonymity row only to managers, outside type 1 rooms, and when
        // isSalableVersionEnable is false. It runs again after the room detail arrives because
        // isGroupManager is only recomputed by setData.
        if (chatRoom == null) {
            return;
        }

        User currentUser = userService.getCurrentUser();
        int roomType = chatRoom.getRoomType();
        if (!isGroupManager || 1 == roomType|| currentUser.isSalableVersionEnable()) {
            llAnonymity.setVisibility(View.GONE);
            dividerAnonymity.setVisibility(View.GONE);
        } else {
            llAnonymity.setVisibility(View.VISIBLE);
            dividerAnonymity.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Uses setting key "4" when the room already has it; when StringUtils.getBoolean returns null
     * the value is fetched with getChatRoomSetting, written into the setting map and saved to the
     * room cache without members.
     */
    protected void setGroupCheckState() {
        if (chatRoom != null) {
            Boolean groupApplyCheck = StringUtils.getBoolean(chatRoom.getSetting(), "4");
            if (groupApplyCheck == null) {
                groupChatService.getChatRoomSetting(chatRoom.getImRoomId(), null, 4, enabled -> {
                    isGroupApplyCheck = enabled;
                    switchInGroupCheck.setChecked(Boolean.TRUE.equals(enabled));
                    Map<String, Object> setting = chatRoom.getSetting();
                    setting.put("4", isGroupApplyCheck);
                    chatRoom.setSetting(setting);
                    groupChatService.updateRoomCacheWithoutUpdateMembers(chatRoom);
                }, this::handleBizError);
            } else {
                isGroupApplyCheck = groupApplyCheck;
                switchInGroupCheck.setChecked(groupApplyCheck);
            }
        }
    }

    /**
     * The switch gets its stored value before this call attaches the listener, so that initial
     * value is not sent. Changes then go out with config id 1 behind a non-cancelable loading
     * dialog.
     */
    protected void setNoDisturbData() {
        if (chatRoom != null) {
            Boolean noDisturbEnabled = StringUtils.getBoolean(chatRoom.getSetting(), "1");
            LogUtils.v(TAG, "chatRoom:" + chatRoom + " noDisturbEnabled:" + noDisturbEnabled);
            noDisturbSwitch.setChecked(Boolean.TRUE.equals(noDisturbEnabled));
            noDisturbSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                // Set by the failure branch just before it reverts the switch; the revert fires
                // this listener again, and the flag makes that call reset itself and return
                // without another request.
                if (apiFailedCheckedChanged) {
                    apiFailedCheckedChanged = false;
                    return;
                }
                showLoadingDialog(false);
                groupChatService.setRoomCfg(chatRoom.getImRoomId(), 1, isChecked, () -> {
                    dismissLoadingDialog();
                    Map<String, Object> setting = chatRoom.getSetting();
                    // Key "1" of the setting map is updated only after the server confirmed, then
                    // cached without touching members.
                    setting.put("1", isChecked);
                    chatRoom.setSetting(setting);
                    groupChatService.updateRoomCacheWithoutUpdateMembers(chatRoom);
                    LogUtils.v(TAG, "set no disturb successful!");
                }, (code, msg) -> {
                    dismissLoadingDialog();
                    apiFailedCheckedChanged = true;
                    noDisturbSwitch.setChecked(!isChecked);
                    handleBizError(code, msg);
                });
            });
        } else {
            Log.e(TAG, "no chatRoom cache found.");
        }
    }

    /**
     * One-shot guard for the no-disturb revert described in setNoDisturbData.
     */
    private boolean apiFailedCheckedChanged = false;

    /**
     * Switch changes go out with config id 3; after success the setting is cached and a tip
     * message announcing the new state is sent to the room.
     */
    protected void setAnonymityEvent() {
        if (chatRoom != null) {
            Boolean anonymityEnable = StringUtils.getBoolean(chatRoom.getSetting(), "3");
            swAnonymityEnable.setChecked(Boolean.TRUE.equals(anonymityEnable));
            swAnonymityEnable.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                groupChatService.setRoomCfg(chatRoom.getImRoomId(), 3, isChecked, () -> {
                    Map<String, Object> setting = chatRoom.getSetting();
                    setting.put("3", isChecked);
                    chatRoom.setSetting(setting);
                    groupChatService.updateRoomCacheWithoutUpdateMembers(chatRoom);
                    String roomAtDomain = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
                    // Enabling only sends the enable tip; disabling also calls
                    // AnonymityService.disableAnonymity for the room before sending the disable
                    // tip.
                    GroupMessageService imMessageService = new GroupMessageService(roomAtDomain, Long.valueOf(chatRoom.getSubject_id()), chatRoom.getNatural_name());
                    if (isChecked) {
                        imMessageService.enableAnonymityTip(
                                getString(R.string.user_im_anonymity_enable),
                                BaseChatInfoActivity::ignoreEnableAnonymityTipResult);
                    } else {
                        AnonymityService.getInstance().disableAnonymity(chatRoom.getImRoomId());
                        imMessageService.disableAnonymityTip(
                                getString(R.string.user_im_anonymity_disable),
                                BaseChatInfoActivity::ignoreDisableAnonymityTipResult);
                    }
                    LogUtils.v(TAG, "set anonymity successful!");
                }, (code, msg) -> {
                    handleBizError(code, msg);
                });
            });
        }
    }

    /**
     * Result callbacks for the anonymity tips; both discard their arguments through Nil.doNothing.
     */
    static void ignoreEnableAnonymityTipResult(Object resultCode, Object message) {
        Nil.doNothing(resultCode, message);
    }

    static void ignoreDisableAnonymityTipResult(Object resultCode, Object message) {
        Nil.doNothing(resultCode, message);
    }

    /**
     * Redraws the room after each successful detail load; it returns at once while chatRoom is
     * null.
     */
    protected void setData() {
        if (this.chatRoom == null) {
            return;
        }

        // callOnClick runs the matching toggle row's handler for the adapter's current flag, which
        // sets the same flag again, hands the adapter chatRoom and redraws.
        if (memAdapter.isToggle()) {
            lToggleHide.callOnClick();
        } else {
            llToggleShow.callOnClick();
        }

        int roomType = chatRoom.getRoomType();
        // Type 1 rooms show the customer-service name label and the duty-servant row and hide the
        // no-disturb and QR code rows; other types get the opposite.
        if (1 == roomType) {
            tvGroupNameTitle.setText("客服组名称");
            llDutyServant.setVisibility(View.VISIBLE);
            dividerDutyServant.setVisibility(View.VISIBLE);
            liMessageNoDisturb.setVisibility(View.GONE);
            dividerNoDisturb.setVisibility(View.GONE);
            llGroupQrCode.setVisibility(View.GONE);
            dividerGroupQrCode.setVisibility(View.GONE);

            String currDutyServant = IMChatDataDao.getInstance().findCurrDutyServantTrueName(chatRoom);
            tvDutyServant.setText(currDutyServant);
        } else {
            liMessageNoDisturb.setVisibility(View.VISIBLE);
            dividerNoDisturb.setVisibility(View.VISIBLE);
            llGroupQrCode.setVisibility(View.VISIBLE);
            dividerGroupQrCode.setVisibility(View.VISIBLE);

            llDutyServant.setVisibility(View.GONE);
            dividerDutyServant.setVisibility(View.GONE);
        }

        topicName.setText(chatRoom.getSubject_name());
        topicName.invalidate();
        topicName.requestLayout();
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        // Owners and members are counted together, so 1 owner and 4 members show "5".
        tvMemberNum.setText(getString(R.string.user_im_group_chat_info_all_in_one, String.valueOf(ListUtils.size(chatRoom.getMembers()) + ListUtils.size(owners))));
        memAdapter.setChatRoom(chatRoom);
        memAdapter.notifyDataSetChanged();
        // toggleSeeMoreMembers reads the toggle flag re-applied above, and initDissGroupTxt must
        // run before setGroupApplyNum and initGroupCodeView because it sets isGroupManager.
        toggleSeeMoreMembers();
        initDissGroupTxt();
        // With no owners the method stops here, so iAmManager keeps its previous value and the
        // join rows are not redrawn.
        if (ListUtils.size(owners) == 0) {
            return;
        }
        ChatRoom.OwnersBean ownersBean = owners.get(0);

        String managerImName = ownersBean.getIm_user_name();

        String currentUserImName = UserService.getInstance().getCurrentImUserName();
        // Only the first owner is compared here.
        iAmManager = Objects.equals(managerImName, currentUserImName);
        setGroupApplyNum(iAmManager || isGroupManager);


        initGroupCodeView();
    }

    // 获取群申请个数
    private void setGroupApplyNum(boolean isGroupManager) {
        // The parameter shadows the field; callers pass iAmManager || isGroupManager, and for
        // non-managers nothing is fetched. Example: 0 requests hides the count and shows the
        // arrow, 12 shows "12", and 150, being above 99, shows the one_hundred_num_str text.
        if (isGroupManager) {
            if (chatRoom == null) {
                return;
            }
            InGroupApplyService.getInstance().getGroupApplyList(chatRoom.getIm_room_name(), (InGroupApplyEntityList) -> {
                if (InGroupApplyEntityList.size() == 0) {
                    tvApplyNum.setVisibility(View.GONE);
                    ivApplyNumArrow.setVisibility(View.VISIBLE);
                } else {
                    tvApplyNum.setVisibility(View.VISIBLE);
                    ivApplyNumArrow.setVisibility(View.GONE);
                    if (InGroupApplyEntityList.size() > MAX_LIST_APPLY_NUMBER_AMOUNT) {
                        tvApplyNum.setText(R.string.one_hundred_num_str);
                    } else {
                        tvApplyNum.setText(String.valueOf(InGroupApplyEntityList.size()));
                    }
                }
            }, this::handleBizError);
        }
    }

    /**
     * Same pattern as setGroupCheckState for setting key "2": the cached value is used when
     * present, otherwise it is fetched, stored in the setting map and cached.
     */
    protected void setSecretMsgEnable() {
        if (chatRoom != null) {
            Boolean secretMsgEnable = StringUtils.getBoolean(chatRoom.getSetting(), "2");
            if (secretMsgEnable == null) {
                groupChatService.getChatRoomSetting(chatRoom.getImRoomId(), null, 2, enabled -> {
                    isSecretMsgChecked = enabled;
                    secretMsgSwitch.setChecked(Boolean.TRUE.equals(enabled));
                    Map<String, Object> setting = chatRoom.getSetting();
                    setting.put("2", isSecretMsgChecked);
                    chatRoom.setSetting(setting);
                    groupChatService.updateRoomCacheWithoutUpdateMembers(chatRoom);
                }, this::handleBizError);
            } else {
                isSecretMsgChecked = secretMsgEnable;
                secretMsgSwitch.setChecked(secretMsgEnable);
            }
        }
    }

    /**
     * Example: an owner in a room with 1 owner and 8 members has 9 > 8 and sees the show row while
     * the adapter toggle is true; a plain member needs at least 10.
     */
    private void toggleSeeMoreMembers() {
        if (chatRoom == null) {
            return;
        }
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        List<ChatRoom.MembersBean> members = chatRoom.getMembers();
        int allMemberAmount = ListUtils.size(owners) + ListUtils.size(members);
        // Unlike setData, every owner is checked; this local flag shadows the field and is not
        // stored.
        String currentUserImName = userService.getCurrentUser().getImUser();
        //注意，这里有可能是多个群主
        boolean iAmManager = false;
        for (ChatRoom.OwnersBean ownersBean : owners) {
            if (currentUserImName.equals(ownersBean.getIm_user_name())) {
                iAmManager = true;
            }
        }
        if (allMemberAmount > ((iAmManager) ? EIGHT_ITEMS_PER_ROW : NINE_ITEMS_PER_ROW) && memAdapter.isToggle()) {
            llToggleShow.setVisibility(View.VISIBLE);
        } else {
            llToggleShow.setVisibility(View.GONE);
        }
    }

    /**
     * Decides isGroupManager and the dismiss button text: the first owner or a locally cached
     * admin is a manager. The owner gets the dismiss text, an admin or plain member the quit text,
     * and room type 5 replaces either with the mixed-chat exit text.
     */
    private void initDissGroupTxt() {
        if (chatRoom == null) {
            return;
        }
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        if (owners != null && owners.size() > 0) {
            managerUserName = owners.get(0).getIm_user_name();
            String imUser = userService.getCurrentUser().getImUser();
            RoomMember currentRoomMember = IMChatDataDao.getInstance().getRoomMemberForCache(roomAtDomain, imUser);
            boolean isAdmin = false;
            if (currentRoomMember != null) {
                isAdmin = currentRoomMember.getIsAdmin();
            }
            if (Objects.equals(managerUserName, imUser) || isAdmin) {
                isGroupManager = true;
                if (!Objects.equals(managerUserName, imUser)) {
                    btnDismissGroup.setText(R.string.quitgroup_delete);
                } else {
                    btnDismissGroup.setText(R.string.user_im_group_dismiss);
                }
                if (chatRoom.getRoomType() == 5) {
                    btnDismissGroup.setText(getResources().getString(R.string.im_mixchat_exit_and_delete));
                }
            } else {
                isGroupManager = false;
                btnDismissGroup.setText(R.string.quitgroup_delete);
                if (chatRoom.getRoomType() == 5) {
                    btnDismissGroup.setText(getResources().getString(R.string.im_mixchat_exit_and_delete));
                }
            }
        } else {
            // A room without owners has no manager and shows the quit text.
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
        // A null full room is taken as a dissolved group: the toast is shown and the screen
        // finishes.
        ChatRoom chatRoomWithAllMembers = IMChatDataDao.getInstance().getChatRoomWithAllMembers(chatRoomEntity);
        if (chatRoomWithAllMembers != null) {
            ConstraintLayout clEmptyPanel = findViewById(zenmeto.cn.xiaohui.rc.R.id.clEmptyPanel);
            LinearLayout llOptionPanel = findViewById(zenmeto.cn.xiaohui.rc.R.id.llOptionPanel);
            // The empty placeholder panel gives way to the option panel once real data exists.
            clEmptyPanel.setVisibility(View.GONE);
            llOptionPanel.setVisibility(View.VISIBLE);

            // 调整成员数据顺序（把管理员排在前面）
            List<ChatRoom.MembersBean> members = chatRoomWithAllMembers.getMembers();
            List<ChatRoom.MembersBean> adminBeans = new ArrayList<>(); //管理员列表
            // Moves admins to the front ordered by adminOrderId. Example: [A member, B admin order
            // 2, C admin order 1] becomes [C, B, A], with non-admins keeping their order.
            for (ChatRoom.MembersBean member : members) {
                if (member.isAdmin()) {
                    adminBeans.add(member);
                }
            }
            for(ChatRoom.MembersBean member : adminBeans){
                members.remove(member);
            }
            // Ascending adminOrderId; Collections.sort is stable, so admins with equal ids keep
            // their list order.
            Collections.sort(adminBeans, (adminOne, adminTow) -> {
                if(adminOne.getAdminOrderId() < adminTow.getAdminOrderId()){
                    return  -1;
                }
                else {
                    return adminOne.getAdminOrderId() > adminTow.getAdminOrderId() ? 1 : 0;
                }
            });
            members.addAll(0, adminBeans);
            chatRoomWithAllMembers.setMembers(members);

            // Replaces the local copy and hands it to the presenter for later calls such as the
            // quit request.
            chatRoom = chatRoomWithAllMembers;

            if (chatRoom != null) {
                presenter.setCurrentChatRoom(chatRoom);
            }
            // Member summaries first, then the full redraw, then the anonymity row, which needs
            // the isGroupManager value that setData just recomputed.
            updateGroupControlData();
            setData();
            initllAnonymityView();

        } else {
            displayToast(getString(R.string.group_alread_diss));
            finish();
        }
    }

    @Override
    public void onGettingRoomDetailFailed(int code, @NotNull String errorMsg) {
        handleBizError(code, errorMsg);
    }

    /**
     * 群主解散群，其他成员退出群，均先弹窗确认
     */
    public void onbtnDismissGroupClicked() {
        // Returns while the loading dialog is showing so a second tap cannot start another
        // request.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (chatRoom == null) {
            return;
        }
        String imUser = userService.getCurrentUser().getImUser();
        // managerUserName comes from initDissGroupTxt, so only the first owner gets the dismiss
        // path; everyone else, admins included, quits.
        if (Objects.equals(managerUserName, imUser)) {
            DialogAlertUtil.confirm(this, R.string.dialog_dissmissgrouptitle, getString(R.string.dialog_isdissmissgroup), (dial, which) -> {
                dialog.setMessage(getString(R.string.load_dissmissingroup));
                dialog.show();
                // On success the room cache, the single conversation and the history are removed,
                // a conversation update is posted and ResultCode.DISMISS_GROUP is returned; on
                // failure the dialog closes and the error goes to handleBizError.
                GroupChatService.getInstance().dismissRoom(chatRoom.getIm_room_name(), "", () -> {
                    dialog.close();
                    String roomAtDomain = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
                    groupChatService.removeCacheRoom(roomAtDomain);
                    CommonMessageService commonMessageService = CommonMessageService.getInstance();
                    commonMessageService.deleteSingleConversation(roomAtDomain);
                    commonMessageService.deleteHistory(roomAtDomain);
                    displayToast(getString(R.string.dissimissgroup_suc));
                    ConversationService.getInstance().postUpdateConversationEvent(roomAtDomain);

                    Intent intent = new Intent();
                    setResult(ResultCode.DISMISS_GROUP, intent);
                    finish();
                }, (code, msg) -> {
                    dialog.close();
                    handleBizError(code, msg);
                });
            });
        } else {
            DialogAlertUtil.confirm(this, R.string.dialog_quitgrouptitle, getString(R.string.dialog_isquitgroup), (dial, which) -> {
                dialog.setMessage(getString(R.string.load_quitgroup));
                dialog.show();
                LogUtils.v(TAG, "begin to quit");
                // The presenter reports back through onQuitRoomSuccess or onQuitRoomFailed, which
                // close this dialog.
                presenter.quitRoomInNormalMode(chatRoom);
            });
        }
    }


    public static void gotoParticipantSelectionActivityIfFriendRequestOpen(
            Activity activity,
            String imRoomName,
            List<ComMemberListItem> comMemberListItems, List<String> checkedImNames) {
        Intent intent;
        // Public users pick from SelectComChatMemberActivity with ComMemberListItem filters;
        // others use SelectOriginContactPeopleActivity with plain im names and ask for im names
        // only in return.
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            intent = new Intent(activity, SelectComChatMemberActivity.class);
            intent.putExtra("fromType", 4);
            intent.putExtra("filterList", (Serializable) comMemberListItems);
        } else {
            intent = new Intent(activity, SelectOriginContactPeopleActivity.class);
            intent.putExtra("key_isHideSeleteGroup", true);

            //只返回imUserName
            intent.putExtra("KEY_IF_ONLY_RETURN_IM_USER_NAME", true);
            intent.putExtra("filterList", (Serializable) checkedImNames);
            intent.putExtra("im_room_name", imRoomName);
        }

        // The result goes to the given activity's onActivityResult; this class reads it under the
        // same request code.
        activity.startActivityForResult(intent, REQUEST_CODE_OF_SELECTION_PARTICIPANT_IF_FRIEND_REQUEST_OPEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored for every request code, including the essence
        // screen.
        if (resultCode != Activity.RESULT_OK) { //正常情况下
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_OF_SELECTION_PARTICIPANT_IF_FRIEND_REQUEST_OPEN: {
                handleParticipantSelectionIfFriendRequestOpen(data);
                break;
            }

            case REQUEST_CODE_OF_GOTO_FRIEND_REQUEST_DETAIL: {
                setGroupApplyNum(iAmManager || isGroupManager);
                break;
            }
            case GroupEssenceActivity.ESSENCE_QUOTE_REQUEST_CODE: {
                handleQuoteEssenceData(data);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the quoted messages only when there are any; an empty list leaves the result
        // unset.
        if (CommonUtils.isListNotEmpty(essenceQuoteList)) {
            responseQuoteData();
        }
        super.onBackPressed();
    }

    private void handleParticipantSelectionIfFriendRequestOpen(Intent data) {
        if (data == null) {
            return;
        }

        // KEY_OF_IM_USER_NAMES holds the chosen im names; a null or empty list opens no dialog.
        List<String> imUserNameArray = (List<String>) data.getSerializableExtra("KEY_OF_IM_USER_NAMES");
        if (ListsExtKt.isNullOrEmpty(imUserNameArray)) {
            return;
        }

        openFriendRequestConfirmDialog(imUserNameArray);
    }

    private void openFriendRequestConfirmDialog(List<String> imUserNameArray) {
        FriendRequestDialog friendRequestDialog = FriendRequestDialog.build(this, imUserNameArray,
                new FriendRequestDialogListener() {
                    @Override
                    public void onConfirmButtonClicked(@NotNull String applyReason, @NotNull String imUserNameStr,
                                                       int numberOfInvitee) {
                        long chatServerId = UserService.getInstance().getCurrentUser().getChatServerId();
                        // The selected names are sent joined with commas, so ["a", "b"] becomes
                        // "a,b"; onSendingFriendRequestSuccess then finishes the screen.
                        String applicantsStr = ListsExtKt.joinToStringWithSeparator(imUserNameArray, ",");

                        presenter.sendFriendRequest(chatServerId, imRoomName, applyReason, numberOfInvitee, applicantsStr);
                    }

                    @Override
                    public void onCancelButtonClicked() {
                    }
                });

        friendRequestDialog.show();
    }

    /**
     * Replaces rather than appends: the list is cleared and refilled from ESSENCE_QUOTE_DATA,
     * returned to the caller with RESULT_OK, and this screen finishes as well.
     */
    private void handleQuoteEssenceData(Intent data) {
        if (data == null) {
            return;
        } else {
            essenceQuoteList.clear();
            ArrayList<AbstractIMMessage> quoteMessage = (ArrayList<AbstractIMMessage>) data.getSerializableExtra("ESSENCE_QUOTE_DATA");
            if (quoteMessage != null) {
                essenceQuoteList.addAll(quoteMessage);
            }
            responseQuoteData();
            finish();
        }

    }

    /**
     * The caller receives the current essenceQuoteList under ESSENCE_QUOTE_DATA.
     */
    private void responseQuoteData() {
        Intent intent = new Intent();
        intent.putExtra("ESSENCE_QUOTE_DATA", essenceQuoteList);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onSendingFriendRequestSuccess(long applyId) {
        finish();
    }

    @Override
    public void onSendingFriendRequestFailed(@NotNull String errMsg) {
        ToastUtils.showLong(errMsg);
    }

    @Override
    public void onCreateOneForAllRoomSuccess(@NotNull ChatRoom chatRoom) {
    }

    @Override
    public void onCreateOneForAllRoomFailed(int errCode, @NotNull String errorMsg) {
    }


    @Override
    public void handleEmptySituation() {

    }

    @Override
    public void onGettingSingleChatPermissionUserInTheRoomSuccess(@NotNull String userNickNames) {
    }

    @Override
    public void onGrantSingleChatPermissionFailed(@NotNull String errMsg) {
    }

    @Override
    public void onGrantSingleChatPermissionSuccess(@NotNull String userNickNames) {
    }

    @Override
    public void onGettingSingleChatPermissionUserInTheRoomFailed(@NotNull String errMsg) {
    }

    /**
     * The nickname goes to the member adapter, is shown cut to 10 characters by
     * StringUtils.getEllipsisUserName, and is kept for the search and essence intents.
     */
    @Override
    public void onSuccessRickName(@NotNull String name) {
        memAdapter.setGroupRickName(name);
        tvGroupRickName.setText(StringUtils.getEllipsisUserName(name, 10));
        groupNickName = name;
    }

    @Override
    public void onFailRickName(@NotNull String msg) {
        User user = UserService.getInstance().getCurrentUser();
        // Without a group nickname the user's real name is shown, cut the same way, and
        // groupNickName stays unchanged.
        tvGroupRickName.setText(StringUtils.getEllipsisUserName(user.getTrueName(), 10));
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewID = buttonView.getId();
        if (viewID == R.id.group_control_allspeak_litmit_sw) {
            allSpeakLitmit(buttonView);
        } else if (viewID == R.id.group_control_friend_litmit_sw) {
            friendLitmit(buttonView);
        }
    }

    //设置群组控制-全体禁言
    private void allSpeakLitmit(CompoundButton buttonView) {
        // Sends config id 9 with the new state as a string. On success the stored ChatRoomEntity
        // gets enableAllSpeakLimit and setting key "9" updated and is written back to the cache;
        // callbacks arriving after the activity is finishing or destroyed do nothing.
        showLoading("");
        groupChatService.setRoomCfg(chatRoom.getImRoomId(), Integer.valueOf("9"), String.valueOf(buttonView.isChecked()), () -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
            chatRoomEntity.setEnableAllSpeakLimit(buttonView.isChecked());
            Map<String, Object> setting = StringUtils.getMap(chatRoomEntity.getSetting());
            setting.put("9", buttonView.isChecked());
            chatRoomEntity.setSetting(StringUtils.getString(setting));

            IMChatDataDao.getInstance().updateChatRoomCache(UserService.getInstance().getCurrentUser().getUserAtDomain(), chatRoomEntity);
            HandlerThreadUtils.runOnUIThread(this::dismissLoading);
        }, (code, msg) -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShort(msg);
            }
            // The listener is detached while the switch is reverted so the revert does not send
            // another request, then reattached; this work is posted through
            // HandlerThreadUtils.runOnUIThread.
            HandlerThreadUtils.runOnUIThread(() -> {
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!buttonView.isChecked());
                buttonView.setOnCheckedChangeListener(this);
                dismissLoading();
            });
        });
    }

    //设置群组控制-好友准入
    private void friendLitmit(CompoundButton buttonView) {
        // Same flow as allSpeakLitmit with config id 11, enableFriendLimit and setting key "11".
        showLoading("");
        groupChatService.setRoomCfg(chatRoom.getImRoomId(), Integer.valueOf("11"), String.valueOf(buttonView.isChecked()), () -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
            chatRoomEntity.setEnableFriendLimit(buttonView.isChecked());
            Map<String, Object> setting = StringUtils.getMap(chatRoomEntity.getSetting());
            setting.put("11", buttonView.isChecked());
            chatRoomEntity.setSetting(StringUtils.getString(setting));
            IMChatDataDao.getInstance().updateChatRoomCache(UserService.getInstance().getCurrentUser().getUserAtDomain(), chatRoomEntity);
            HandlerThreadUtils.runOnUIThread(this::dismissLoading);
        }, (code, msg) -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShort(msg);
            }
            HandlerThreadUtils.runOnUIThread(() -> {
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!buttonView.isChecked());
                buttonView.setOnCheckedChangeListener(this);
                dismissLoading();
            });
        });
    }

    /** A send result nobody waits for: only logged. */
    static void logEnableAnonymityTipResult(int resultCode, AbstractIMMessage message) {
        LogUtils.v(TAG, "send finished:" + resultCode);
    }

    /**
     * Counterpart for the disable tip; only the result code is logged.
     */
    static void logDisableAnonymityTipResult(int resultCode, AbstractIMMessage message) {
        LogUtils.v(TAG, "send finished:" + resultCode);
    }
}
