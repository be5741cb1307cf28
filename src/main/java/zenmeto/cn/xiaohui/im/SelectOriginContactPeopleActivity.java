/*
 * Lets the user pick people from either a flat, sorted list of every colleague or the enterprise
 * department tree, search both, and then either return the picks to the caller or use them to
 * create a group chat or invite people into one. onCreate reads the intent extras, and
 * getIntentData settles the operation code. initData then loads the directory twice, once from
 * locally stored JSON and once from the network, and both paths end in updateData. updateData
 * marks preselected, filtered and blacklisted users and places a fragment in the container.
 * Selection state lives on the BranchUser and BranchOrganization objects held in public static
 * fields, which onDestroy clears. finishSelect collects the checked users through getImNameStr,
 * turns them into conversations in getSelectedList, and hands them to responseOperation.
 */
package zenmeto.cn.xiaohui.im;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.OnPlayDetailActivity;
import zenmeto.cn.xiaohui.cof.ben.Optional;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.bean.UserBlackListBean;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.discuss.CreateTopicActivity;
import zenmeto.cn.xiaohui.license.LicenseManager;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.AppManager;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.UpcomingBean;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * @Description 其他地方弹出的选择联系人组件，能够查询，能搜索，
 **/
public class SelectOriginContactPeopleActivity extends BaseNeedLoginBizActivity {
    private String TAG = SelectOriginContactPeopleActivity.class.getSimpleName();

    /**
     * True while the flat all-colleagues list is shown and false for the department tree.
     * getImNameStr uses it to pick which structure to read, and search, tab switching and refresh
     * use it to pick which fragment to rebuild.
     */
    protected boolean isAllContact = true;
    /**
     * Count shown in the title by setSelectTypeAndInfo. getIntentData resets it to 0,
     * showContactFragment seeds it from the preselected list, the two recount methods recompute
     * it, and the selected-list screen overwrites it with the count left after removals.
     */
    private int totalSelect = 1;

    public static final String ALLCONTACTFRAGMENTTAG = "allcontactfragment";
    public static final String DEPARTFRAGMENTTAG = "departfragment";
    public static final String DATA_SHARE_FILEPATH = "share_filepath";
    public static final String IS_SELECT_NOTICEBOARD_AT = "is_select_noticeboard_at";
    public static final String KEY_IF_ONLY_RETURN_IM_USER_NAME = "KEY_IF_ONLY_RETURN_IM_USER_NAME";
    private final int SHOWALLCONTACTFRAGMENT = 4181;
    private GroupChatService groupChatService = GroupChatService.getInstance();
    private UserService userService = UserService.getInstance();
    /**
     * Buffer reused by getImNameStr, which clears and refills it on every call. Any list obtained
     * from an earlier call, such as imNameStr, is this same object and changes with it.
     */
    private List<String> checkStrs = new ArrayList<>();
    public static final String DATA_OPERATION_CODE = "extra_operation_code"; //操作码
    /**
     * Users found checked by the last getImNameStr call, in the same order as checkStrs.
     * getSelectedList and the nickname and tip builders read it, so they must run after
     * getImNameStr.
     */
    private List<BranchUser> branchUsers = new ArrayList<>();
    private int curRoomMemberCount = 0;//聊天室成员总数
    private final String KEY_DATA = "data";
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them: the first is
     * the selected-list screen, the second is the group-chat picker.
     */
    private final int RQ_GETDELETEAFTERNUM = 1;
    private final int RQ_SELECT_GROUP_CHAT = 2;
    /**
     * Root tree received from rxListOrganization. createRequest stores it here inside the chain so
     * that the later map step, and the subscriber in getBranchData, can reach it after the user
     * list has arrived.
     */
    protected BranchOrganization branchOrganization = null;

    /**
     * Operation codes come from the DATA_OPERATION_CODE extra or are derived in getIntentData.
     * responseOperation treats only OPERATION_CREATE_GROUP and OPERATION_INVITE_MEMBER specially;
     * every other value, including 0, returns the selection to the caller.
     */
    public static final int OPERATION_SHARE_DESKTOP_LIVE = 1;//分享桌面直播
    public static final int OPERATION_SHARE_CLOUD_ACCOUNT = 2;//分享网盘
    public static final int OPERATION_FORWARD_MESSAGE = 3;
    public static final int OPERATION_SHARE_FILE_FROM_OUTER = 4;//文件分享
    public static final int OPERATION_CREATE_GROUP = 5;//创建讨论组
    public static final int OPERATION_INVITE_MEMBER = 6;//邀请讨论组成员
    public static final int OPERATION_SHARE_VIDEOMEETING = 7;//分享视频会议
    private static final int OPERATION_FORWARD_URLMESSAGE = 8;//转发url消息
    private static final int OPERATION_FORWARD_BACKLOG = 9;//转发待办
    public static final String KEY_IS_HIDE_SELETE_GROUP = "key_isHideSeleteGroup";
    public static final String KEY_IS_HIDE_SELECT_ALL = "KEY_IS_HIDE_SELECT_ALL";
    private static final int OPERATION_ONLY_RETURN_IM_USER_NAME = 11;

    protected boolean isCreateVideoMeeting = false;//创建视频会议

    /**
     * IM names from the "selectedImList" extra. initCheck shows these users checked and locked,
     * handleCheckListAgainSelected checks them and raises their ancestors' counts, and its size is
     * the starting value of totalSelect.
     */
    private List<String> unClickCheckboxList;
    protected List<String> defaultCheckedImNameList;//默认选中的checkbox列表
    private String playId;
    private String desktopLiveName;
    private String desktopLiveTopic;
    private String cloudAccountId;
    private CloudAccountType cloudAccounType;
    private String displayName;
    private long seconds;
    private String remark;
    private boolean allowShare;
    private String permissonStr;
    private boolean isFromForwarding;
    private boolean isShareCloudAccount;//是否是分享网盘
    private ChatHistory chatHistory;
    private boolean isEnterpriseMode;//企业模式直接打开企业联系人
    /**
     * "filterList" extra plus the blacklist's IM names, appended in getIntentData. Users in it are
     * marked not checkable, and in initCheck also unchecked. It is never null after getIntentData.
     */
    private List<String> checkedImNameList;
    private boolean isFromCreateTopic = false;//是否创建讨论组
    private boolean isHideSelectGroup;
    private boolean isHideSelectAll;//隐藏所有同事选项
    private boolean isFromInViteMember = false;//从聊天组详情邀请成员跳转
    private boolean isFromAddTask;//是否添加任务通知
    private boolean isAllForOneChatEnv;//是否All For One 环境

    private String mucName, im_room_name;
    private String groupNickName, topicName;
    private long subjectId;
    private String videoMeetingId;
    /**
     * Extra count from "key_video_meeting_default_select_group". It is added to totalSelect in
     * both video-meeting labels of setSelectTypeAndInfo.
     */
    private int currentDefaultSelectGroup;

    /**
     * Read only in selectNewEnterpriseConversation. It is ANDed with
     * isTransferOrDetailInviteMeeting to fill the "key_boolean_send_video_meeting" result extra.
     */
    protected boolean isNeedQuickSend;

    /**
     * Set by finishSelect from getImNameStr, so it is the same list object as checkStrs.
     * createChatGroup and inViteMemberJoinGroup read its size for the 200-member limit and join it
     * with commas for the service calls.
     */
    protected List<String> imNameStr;
    private int operation;//入口
    private UpcomingBean backlog;//待办实体
    private boolean isOnlyReturnImUserName;

    /**
     * Users the all-colleagues view currently works on. After a search it is a filtered subset
     * holding the same objects as initAllBranUserList; resetAllContactFragmentNotSearchState
     * points it back at the full list.
     */
    public static List<BranchUser> allBranUserList;
    /**
     * Full user list of the directory, including the robot entry, sorted by name. createRequest
     * makes allBranUserList point at this same list, so the robot added by addRobot appears in
     * both.
     */
    public static List<BranchUser> initAllBranUserList = new ArrayList<>();//初始化企业通信录的所有人

    private LoadingDialog dialog;

    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvSubAction)protected TextView tvFinish;
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;

    @BindView(R.id.iv_switch_contact)protected ImageView ivSwitchContact;
    @BindView(R.id.rl1)
    RelativeLayout rl1;
    @BindView(R.id.li_fragment)
    FrameLayout liFragment;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.ivrightrow)
    ImageView ivrightrow;
    @BindView(R.id.rl_selectChatGroup)
    protected RelativeLayout rlSelectChatGroup;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;

    /**
     * Static so helpers can reach it without the activity instance. initView sets it, onDestroy
     * nulls it, and every fragment swap in this class goes through it.
     */
    public static FragmentManager fragmentManager;
    protected boolean isTransferOrDetailInviteMeeting;//会议直播转发或者会议详情邀请成员新增参会人
    /**
     * Node the department view is on. Back navigation climbs to its parent, and a department-tab
     * search replaces it with a synthetic node whose children are the flat matches.
     */
    public static BranchOrganization currentBranchOrganization;//当前子级
    public static BranchOrganization rootBranchOrganization;//根
    /**
     * Every user under rootBranchOrganization as returned by EnterpriseContactService. It is
     * recomputed on load and on resetChecked, and calculateAllSelectedUser counts its checked
     * entries.
     */
    public List<BranchUser> originAllContactBranchUser;
    private int checkedNotAbleNum;//不能选的个数

    /**
     * Created on the first search that passes isNeedSearch. It holds the pending debounced
     * searchRunnable, so a new keystroke or onDestroy can cancel it.
     */
    private Handler searchHandler;

    /**
     * For each user in allBranUserList whose IM name is in checkedImNameList, marks the user not
     * checkable with a count of 1 and adds 1 to the not-checkable count of every ancestor. Users
     * with a null IM name are skipped.
     */
    private void handleCheckList() {
        // Copying into a HashSet makes each membership test constant time instead of a scan of the
        // filter list per user. Duplicate names in the filter collapse into one entry.
        HashSet<String> set = new HashSet<String>(checkedImNameList);
        if (allBranUserList != null && allBranUserList.size() > 0) {
            for (BranchUser branchUser : allBranUserList) {
                String imUserName = branchUser.getImUserName();
                if (imUserName != null) {
                    if (set.contains(imUserName)) {
                        branchUser.setNotAbleCheck(true);
                        branchUser.setNotAbleCheckNum(1);
                        handleParentNotAbleCheckNum(branchUser);
                    }
                }
            }
        }
    }

    private void handleCheckListAgainSelected() {
        if (allBranUserList != null && allBranUserList.size() > 0) {
            for (BranchUser branchUser : allBranUserList) {
                String imUserName = branchUser.getImUserName();
                for (String imName : unClickCheckboxList) {
                    if (imUserName != null && imName != null) {
                        if (imUserName.equals(imName)) {
                            branchUser.setChecked(true);
                            handleAgainSelectedParentCheckNum(branchUser);
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理已经选中的成员的的上一级
     *
     * @param organization
     */
    private void handleAgainSelectedParentCheckNum(BranchOrganization organization) {
        // Walks the parent chain up to the root, adding 1 at each level. For a user under team,
        // then department, then root, three nodes each gain 1. The recursion stops at the node
        // whose parent is null.
        if (organization.getParent() != null) {
            int num = organization.getParent().getCheckedNum();
            num++;
            organization.getParent().setCheckedNum(num);
            handleAgainSelectedParentCheckNum(organization.getParent());
        }
    }

    /**
     * Same upward walk as above, but for the not-checkable count. For a user under department A
     * under root, both A and root gain 1.
     */
    private void handleParentNotAbleCheckNum(BranchOrganization organization) {
        if (organization.getParent() != null) {
            int existNum = organization.getParent().getNotAbleCheckNum();
            existNum++;
            organization.getParent().setNotAbleCheckNum(existNum);
            handleParentNotAbleCheckNum(organization.getParent());
        }
    }

    /**
     * Single click handler for the tab switch icon, the title, the group-chat row, the back area
     * and the finish button. Each case either changes the shown fragment, opens another screen, or
     * ends the selection.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.iv_switch_contact, me.jessyan.art.R.id.tvTitle, R.id.rl_selectChatGroup, me.jessyan.art.R.id.llBack, zenmeto.cn.xiaohui.rc.R.id.tvSubAction})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.iv_switch_contact:
                // Runs before the tab flips, while isAllContact still names the tab being left.
                // This way getImNameStr reads that tab's checks into defaultCheckedImNameList, and
                // the new tab can show them as defaults after controlFragmentState resets every
                // check.
                setDefaultCheck(isAllContact);
                //切换tab
                controlFragmentState();

                //如果搜索框不为空，则进行搜索
                String keyWorkDepartChange = etSearch.getText().toString();
                // After the switch, non-blank search text is applied again to the new tab. A blank
                // box instead restores that tab's unfiltered view.
                if (StringUtils.isBlank(keyWorkDepartChange)) {
                    ivClear.setVisibility(View.GONE);
                    controlSearchFragmentState();
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    search(keyWorkDepartChange);
                }
                break;

            case me.jessyan.art.R.id.llBack:

                // The header back area behaves like onBackPressed: inside the department tree it
                // climbs one level and stays open, and it closes the screen only at the root or
                // when no tree is loaded.
                if (currentBranchOrganization != null && currentBranchOrganization.getParent() != null) {
                    currentBranchOrganization = currentBranchOrganization.getParent();
                    switchEnterpriseFragment();
                    return;
                }
                finish();
                break;
            case R.id.rl_selectChatGroup:
                openChatGroupActivity();
                break;

            case zenmeto.cn.xiaohui.rc.R.id.tvSubAction:
                finishSelect();
                break;

            // Opens the list of people picked so far. That screen returns "deleteAfterNum", which
            // onActivityResult writes into totalSelect.
            case me.jessyan.art.R.id.tvTitle:
                //跳转到已选列表界面
                Intent intent = new Intent(this, OriginSeeSelectedActivity.class);
                intent.putExtra("isAllContact",isAllContact);
                intent.putExtra("isFromCreateGroup",isFromCreateTopic);
                startActivityForResult(intent,RQ_GETDELETEAFTERNUM);
                break;
        }
    }

    /**
     * Opens the group-chat picker. The imRoomId of every GroupConversation already chosen is
     * passed under "default_select"; other conversation types are skipped, and nothing is passed
     * when no groups are pending.
     */
    private void openChatGroupActivity() {
        Intent intent = new Intent(this, OriginSelectChatGroupActivity.class);

        if (selectedGroupList != null && selectedGroupList.size() > 0) {
            ArrayList<Integer> imRoomIds = new ArrayList<>();

            for (Conversation conversation : selectedGroupList) {
                if (conversation instanceof GroupConversation) {
                    GroupConversation groupConversation = (GroupConversation) conversation;
                    imRoomIds.add(groupConversation.imRoomId);
                }
            }
            intent.putIntegerArrayListExtra("default_select", imRoomIds);
        }
        startActivityForResult(intent, RQ_SELECT_GROUP_CHAT);
    }

    /**
     * Final conversations handed to responseOperation. It is built from checked users, plus
     * pending groups, or taken whole from the group picker's result.
     */
    protected List<Conversation> selectedConList;
    /**
     * Groups chosen in the group picker when it returned result code 1. onActivityResult sets it
     * to null at the start of every result, so it survives only until the next screen returns.
     */
    protected List<Conversation> selectedGroupList;

    /**
     * 完成
     */
    protected void finishSelect() {
        // Does nothing until a directory tree has loaded. The button is disabled to block a second
        // tap while the operation runs; isInvalidCondition enables it again before it checks
        // anything, which is why the second branch disables it once more.
        if (rootBranchOrganization == null) return;
        tvFinish.setEnabled(false);
        imNameStr = getImNameStr();
        // With pending groups, validation is skipped, so a selection of groups only, with no
        // users, still goes through.
        if (selectedGroupList != null && selectedGroupList.size() > 0) {
            // getSelectedList reads branchUsers, which the getImNameStr call above has just
            // refilled, so these two calls must stay in this order.
            selectedConList = getSelectedList();
            selectedConList.addAll(selectedGroupList);
            responseOperation();
        } else {
            if (isInvalidCondition()) {
                return;
            }
            tvFinish.setEnabled(false);
            selectedConList = getSelectedList();
            responseOperation();
        }
    }

    /**
     * 判断是是否是非法数据
     *
     * @return true 非法数据，拦截
     */
    protected boolean isInvalidCondition() {
        // Enables the finish button first, so a blocked attempt can be retried. Notice-board @
        // selection accepts an empty pick; otherwise no users is rejected, and creating a group
        // needs at least two, so one pick is rejected.
        tvFinish.setEnabled(true);
        if (isNoticeBoardAt) {
            return false;
        }
        if (imNameStr == null || imNameStr.size() == 0) {
            displayToast(getString(R.string.groupchat_checkmembernull));
            return true;
        }

        if (isFromCreateTopic && imNameStr.size() <= 1) {
            displayToast(getString(R.string.groupchat_checkmemberless));
            return true;
        }
        return false;
    }

    private void setDefaultCheck(boolean isAllContact) {
        List<String> temps = getImNameStr();
        if (isAllContact) {//满足两个条件才给defaultCheckedImNameList赋值：1 切换tab,2: 点击了全部员工tab
            if (!CommonUtils.isListEmpty(defaultCheckedImNameList)) {
                defaultCheckedImNameList.clear();
            }
        }
        if (!CommonUtils.isListEmpty(temps))
            for (String temp : temps) {
                String tempStr = appendLastPrefix(temp, "chat.example");
                if (isAllContact) {
                    defaultCheckedImNameList.add(tempStr);
                } else {
                    boolean isAdd = true;
                    for (String s : defaultCheckedImNameList) {
                        if (s.equals(tempStr)) {
                            isAdd = false;
                            break;
                        }
                    }
                    if (isAdd) {
                        defaultCheckedImNameList.add(tempStr);
                    }
                }
            }
    }

    @NotNull
    private String appendLastPrefix(String temp, String xmppDomain) {
        return temp + "@" + xmppDomain;
    }

    /**
     * 切换联系人tab的时候进行对碎片的切换
     */
    protected void controlFragmentState() {
        // Flips the tab: from all colleagues to the department tree, or back. Both paths clear
        // checks through resetChecked before the new fragment is built.
        if (isAllContact) {
             resetDepartFragmentState();//全部员工跳转企业通讯录
        } else {
            resetAllcontactFragmentState();//点击企业联系人后 则返回全部员工列表
        }
    }

    /**
     * 搜索框无信息，切换tab时的处理
     */
    protected void controlSearchFragmentState() {
        // Called right after controlFragmentState has flipped isAllContact, so it restores the
        // unfiltered view of the tab that is now shown.
        if (isAllContact) {
            resetAllContactFragmentNotSearchState();
        } else {
            resetDepartFragmentNotSearchState();
        }
    }

    /**
     * 重置所有员工fragment状态
     */
    protected void resetAllcontactFragmentState() {
        // resetChecked runs first, so the all-colleagues fragment is built after checks are
        // cleared and defaults are applied again.
        resetChecked();
        showAllContactFragment();
    }

    /**
     * 显示全部同事界面
     */
    protected void showAllContactFragment() {
        // The flag is set before the fragment is built, because getImNameStr and the search path
        // read it to decide which list to use.
        ivSwitchContact.setImageResource(R.drawable.icon_search_organization);
        isAllContact = true;

        OriginAllContactFragment fragment = OriginAllContactFragment.newInstance(isHideSelectAll)
                .setUnCheckAbleImNameList(unClickCheckboxList)
                .setDefaultCheckedImNameList(defaultCheckedImNameList);
        fragmentManager.beginTransaction()
                .replace(R.id.li_fragment, fragment, ALLCONTACTFRAGMENTTAG)
                .commit();
    }

    /**
     * 重置企业通信录界面
     */
    protected void resetDepartFragmentState() {
        // Clears checks and re-applies defaults, then shows the department tree starting at the
        // root.
        resetChecked();
        showEnterpriseFragment();
    }

    /**
     * 显示企业联系人界面
     */
    protected void showEnterpriseFragment() {
        // Flag and icon are set first; switchEnterpriseFragment then builds the fragment for the
        // current node.
        isAllContact = false;
        ivSwitchContact.setImageResource(R.drawable.icon_search_contact);
        switchEnterpriseFragment();
    }

    /**
     * The node to show is not passed in here. Back navigation and search set
     * currentBranchOrganization before calling this, and the fragment is handed only the search
     * text and checkedImNameList as not checkable.
     */
    protected void switchEnterpriseFragment() {
        //企业联系人
        OriginDepartFragment fragment = OriginDepartFragment.newInstance(isHideSelectAll)
                .setSearchKeyWord(etSearch.getText().toString())
                .setUnCheckAbleImNameList(checkedImNameList);
        fragmentManager.beginTransaction().replace(R.id.li_fragment, fragment, DEPARTFRAGMENTTAG)
                .commit();
    }

    /**
     * 企业通讯录界面，切换tab时的处理
     */
    protected void resetDepartFragmentNotSearchState() {
        // Goes back to the root of the tree and rebuilds the view. It does nothing before any tree
        // has loaded.
        if (rootBranchOrganization == null) {
            return;
        }
        currentBranchOrganization = rootBranchOrganization;
        switchEnterpriseFragment();

    }

    /**
     * 所有同事界面，切换tab时的处理
     */
    protected void resetAllContactFragmentNotSearchState() {
        // Copies checks made in search results back onto the full list before allBranUserList is
        // pointed at the full list again, so picks made while filtering are kept when the search
        // box is cleared.
        if (rootBranchOrganization == null) return;

        setAlreadySelectedList();
        allBranUserList = initAllBranUserList;
        fragmentManager.beginTransaction().replace(R.id.li_fragment,
                OriginAllContactFragment.newInstance(isHideSelectAll)
                        .setUnCheckAbleImNameList(unClickCheckboxList)
                        .setDefaultCheckedImNameList(defaultCheckedImNameList),
                ALLCONTACTFRAGMENTTAG).commit();
    }

    /**
     * For each full-list user, sets checked when a checked user with the same IM name exists in
     * allBranUserList. It only ever sets checked to true, so this path never clears a check. It
     * does nothing if either list is empty.
     */
    private void setAlreadySelectedList() {
        if (CommonUtils.isListEmpty(initAllBranUserList) || CommonUtils.isListEmpty(allBranUserList)) {
            return;
        }
        for (BranchUser initBranch : initAllBranUserList) {
            String initBranchImUserName = initBranch.getImUserName();
            for (BranchUser branchUser : allBranUserList) {
                String imUserName = branchUser.getImUserName();
                if (initBranchImUserName != null && imUserName != null) {
                    if (branchUser.isChecked()) {
                        if (initBranchImUserName.equals(imUserName)) {
                            initBranch.setChecked(true);
                        }

                    }

                }
            }
        }
    }

    /**
     * 取消已经选中的成员
     */
    private void resetChecked() {
        // Refreshes the title even when no tree is loaded. Then it resets the current node to the
        // root, unchecks every user in allBranUserList, reloads originAllContactBranchUser, and
        // walks the tree to reapply the defaults.
        setSelectTypeAndInfo();
        if (rootBranchOrganization == null) return;
        currentBranchOrganization = rootBranchOrganization;
        resetAllContactSelectedNum();
        originAllContactBranchUser = EnterpriseContactService.getInstance()
                .getAllBranchUser(rootBranchOrganization);
        List<BranchOrganization> children = currentBranchOrganization.getChildren();
        if (children != null && children.size() > 0) {
            setChecked(children, false);
        }
    }

    //循环取消当前已经选择的用户
    private void resetAllContactSelectedNum() {
        // Unchecks every user in the shown list. After a search this is only the filtered subset,
        // but those are the same objects as in the full list.
        if (allBranUserList == null || allBranUserList.size() == 0) return;
        for (BranchUser branchUser : allBranUserList) {
            if (branchUser.isChecked()) {
                branchUser.setChecked(false);
            }
        }
    }

    /**
     * 设置选中的默认的成员 如果在前会议直播选中就是默认选中的成员进行默认显示
     *
     * @param children
     * @param isChecked
     */
    private void setChecked(List<BranchOrganization> children, boolean isChecked) {
        // Depth-first walk over the tree. A user is marked checked with count 1 when its IM name
        // plus "@chat.example" is in defaultCheckedImNameList; a branch is marked checked or
        // unchecked per isChecked. The checked count is then set to the node's num when isChecked
        // is true and to 0 otherwise, and the walk continues into children.
        for (BranchOrganization child : children) {
            if (child instanceof BranchUser) {
                for (String s : defaultCheckedImNameList) {
                    if (s.equals(appendLastPrefix(((BranchUser) child).getImUserName(), "chat.example"))) {
                        child.setCheckedNum(1);
                        child.setChecked(true);
                    }
                }

            } else {
                child.setChecked(isChecked);
            }
            if (isChecked) {
                child.setCheckedNum(child.getNum());
            } else {
                child.setCheckedNum(0);
            }

            List<BranchOrganization> children1 = child.getChildren();
            if (children1 != null && children1.size() > 0) {
                setChecked(children1, isChecked);
            }
        }
    }

    /**
     * Order matters: intent data comes first because initView reads the flags it sets, and
     * initData comes last because its callbacks swap fragments through fragmentManager, which
     * initView sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_origin_contact_people);
        getIntentData();
        initView();
        initListener();
        initData();
    }

    /**
     * Shows the locally stored directory quickly while the network request runs. The JSON is read
     * on an io thread, parsed into a root branch on the main thread, and passed to updateData.
     * Errors are only logged. Whichever of this and getBranchData finishes later rebuilds the
     * fragment again.
     */
    private void initCacheData() {
        Disposable subscribe = buildEnterpriseContactObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(data -> {
                    LogUtils.v(TAG, "updateData!!!from initCacheData");
                    BranchOrganization branch = EnterpriseContactService.getInstance().getRootBranch(data);
                    SelectOriginContactPeopleActivity.this.updateData(branch);
                }, throwable -> {
                    LogUtils.v(TAG, "[buildEnterpriseContactObservable] onError: " + throwable.getLocalizedMessage());
                });

        compositeDisposable.add(subscribe);
    }

    /**
     * Reads stored directory JSON and emits it once. When the store returns null nothing is
     * emitted, and neither completion nor an error follows. Unparseable text becomes an error with
     * a fixed message.
     */
    @SuppressLint("CheckResult")
    private Observable<JSONObject> buildEnterpriseContactObservable() {
        return Observable.unsafeCreate(observer -> {
            try {
                String dataStr = EnterpriseContactService.getInstance().getEnterpriseContactDataFromDao();
                if (dataStr != null) {
                    JSONObject data = new JSONObject(dataStr);
                    observer.onNext(data);
                    observer.onComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                observer.onError(new Throwable("EnterpriseContactService.getInstance().getEnterpriseContactDataFromDao() 获取没有数据异常"));
            }
        });
    }

    /**
     * isLoaidng is true only during the first load and isRefreshing only during pull-to-refresh.
     * getBranchData's callbacks use them to decide between updateData with dialog dismissal and
     * onRefreshData with finishRefresh.
     */
    private boolean isLoaidng = false;
    private boolean isRefreshing = false;

    /**
     * 通信录模块初始化数据
     */
    private void initData() {
        // The dialog is shown before both loads start; only getBranchData's callbacks dismiss it.
        // The cache path leaves it open.
        showLoadingDialog();
        isLoaidng = true;
        initCacheData();

        getBranchData();
    }

    /**
     * Fetches the tree, then all users. concatMap starts the user request only after the tree has
     * arrived. The map step runs on the main thread and installs everything: the full user list
     * plus robot, the shown list (the same object), root and current node, the flat user list
     * under root, and initial checks. It emits the root, which is null if the tree fetch gave
     * null.
     */
    protected Observable<Optional<BranchOrganization>> createRequest() {
        LogUtils.i(TAG, "getBranchData---not across file scene");
        return rxListOrganization()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(bo -> {
                    branchOrganization = bo;
                    return rxListAllBranch();
                })
                .map(branchUsers -> {
                    if (branchOrganization != null) {
                        initAllBranUserList = branchUsers;

                        addRobot();

                        allBranUserList = branchUsers;

                        rootBranchOrganization = branchOrganization;
                        currentBranchOrganization = rootBranchOrganization;
                        originAllContactBranchUser = EnterpriseContactService
                                .getInstance().getAllBranchUser(rootBranchOrganization);
                        initCheck(rootBranchOrganization);

                        LogUtils.v(TAG, "updateData!!!+ size: " + (branchUsers == null ? "null" : branchUsers.size()));
                    }
                    return new Optional<>(rootBranchOrganization);
                });
    }


    /**
     * Shared by the first load and pull-to-refresh. The subscriber ignores the emitted value and
     * passes the field branchOrganization, which the map step in createRequest has already stored.
     * On error it only closes the dialog or the refresh indicator and logs.
     */
    private void getBranchData() {
        Observable<Optional<BranchOrganization>> observable = createRequest();
        if (observable == null) {
            LogUtils.e(TAG, "contact request is null!!");
            return;
        }
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(organization -> {
                    if (isLoaidng) {
                        updateData(branchOrganization);
                        dismissLoadingDialog();
                        isLoaidng = false;
                    }
                    if (isRefreshing) {
                        onRefreshData(branchOrganization);
                        smartRefresh.finishRefresh();
                        isRefreshing = false;
                    }
                    LogUtils.e(TAG, "[initData] onSuccess");
                }, throwable -> {
                    if (isLoaidng) {
                        dismissLoadingDialog();
                        isLoaidng = false;
                    }
                    if (isRefreshing) {
                        smartRefresh.finishRefresh();
                        isRefreshing = false;
                    }
                    LogUtils.e(TAG, "[initData] onError: " + throwable.getLocalizedMessage());
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Uses the robot IM name of the logged-in user.
     */
    private void addRobot() {
        addRobot(UserService.getInstance().getCurrentUser().getImRobotName());
    }

    /**
     * Appends a robot entry with a fixed display name, pinyin and first letter. A null or empty
     * argument falls back to the current user's robot name. The whole list is then sorted by
     * OcPinYinUtil on name, so the robot lands in name order among the others.
     */
    protected void addRobot(String imRotBotName) {
        BranchUser robot = new BranchUser();
        robot.setImUserName(TextUtils.isEmpty(imRotBotName) ? UserService.getInstance().getCurrentUser().getImRobotName() : imRotBotName);
        robot.setNickname((getResources().getString(R.string.user_im_robot_title)));//昵称
        robot.setNickNamePy("xiaohuizhushou");//拼音
        robot.setName((getResources().getString(R.string.user_im_robot_title)));
        robot.setFirstLetter("X");//首字母
        initAllBranUserList.add(robot);
        Collections.sort(initAllBranUserList, (f1, f2) ->
                OcPinYinUtil.ocPinYinCompare(f1.getName(), f2.getName()));
    }

    /**
     * Turns the callback-based organization call into an Observable that emits the tree once and
     * completes. A failure callback becomes an error carrying the returned message.
     */
    protected Observable<BranchOrganization> rxListOrganization() {
        EnterpriseContactService service = EnterpriseContactService.getInstance();
        return Observable.unsafeCreate(observer -> service.listOrganization((bo, json) -> {
            observer.onNext(bo);
            observer.onComplete();
        }, (code, msg) -> observer.onError(new Throwable("[rxListOrganization] onError , msg:" + msg))));
    }

    /**
     * Same wrapping for the full user list: one emission and completion on success, an error with
     * the message on failure.
     */
    protected Observable<List<BranchUser>> rxListAllBranch() {
        EnterpriseContactService service = EnterpriseContactService.getInstance();
        return Observable.unsafeCreate(observer -> service.listAllBranch(list -> {
            observer.onNext(list);
            observer.onComplete();
        }, (code, msg) -> {
            observer.onError(new Throwable("[rxlistAllBranch] onError, msg:" + msg));
        }));
    }

    /**
     * Every result first drops pending groups. RESULT_OK from the selected-list screen updates the
     * count and title. RESULT_OK from the group picker takes its list as the final selection and
     * runs the operation at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        selectedGroupList = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_GETDELETEAFTERNUM:
                    if (isFromCreateTopic) {
                        // Both branches read the same extra; 0 is used when the screen does not
                        // return it.
                        totalSelect = data.getIntExtra("deleteAfterNum", 0);
                    } else {
                        totalSelect = data.getIntExtra("deleteAfterNum", 0);
                    }
                    setSelectTypeAndInfo();
                    break;
                case RQ_SELECT_GROUP_CHAT:
                    selectedConList = (List<Conversation>) data.getSerializableExtra("list");
                    responseOperation();
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }

        } else {
            // Result code 1 from the group picker keeps its list as pending groups to merge in
            // finishSelect and labels the row with the chosen and total counts, for example 2 of
            // 5. Any other non-OK result resets the label. data is read only in the code-1 case.
            if (resultCode == 1 && requestCode == RQ_SELECT_GROUP_CHAT) {
                selectedGroupList = (List<Conversation>) data.getSerializableExtra("list");
                int totalSize = data.getIntExtra("totalSize", 0);
                tv2.setText(String.format(getString(R.string.select_chat_group_with_num),
                        selectedGroupList.size(), totalSize));
            } else {
                tv2.setText(getString(R.string.select_chat_group));
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentBranchOrganization != null && currentBranchOrganization.getParent() != null) {
            currentBranchOrganization = currentBranchOrganization.getParent();
            switchEnterpriseFragment();
            return;
        }
        onBack();
        super.onBackPressed();
    }

    /**
     * Empty hook run before the screen closes through the back key. Subclasses may override it.
     */
    protected void onBack() {

    }

    private boolean isNoticeBoardAt;//是否是从@公告传入的进入

    /**
     * Reads every extra into fields, derives the operation when none was passed, and picks the
     * finish button text.
     */
    protected void getIntentData() {
        Intent intent = getIntent();
        checkedImNameList = (List<String>) intent.getSerializableExtra("filterList");
        // A missing filter list becomes an empty one, so later code can call size() and addAll
        // without a null check.
        if (checkedImNameList == null) {
            checkedImNameList = new ArrayList<String>();
        }

        // Blacklisted IM names are appended to the filter list, so those users are shown as not
        // checkable like any filtered user.
        UserBlackListBean blackList = UserBlackListService.getInstance().getUserBlackList();
        if (blackList != null) {
            List<String> imUserNames = blackList.getImUserNames();
            if (imUserNames != null && imUserNames.size() > 0) {
                checkedImNameList.addAll(blackList.getImUserNames());
            }
        }

        unClickCheckboxList = (List<String>) intent.getSerializableExtra("selectedImList");
        // A missing default list becomes an empty one, because setDefaultCheck and setChecked
        // iterate and add to it without null checks.
        defaultCheckedImNameList = intent.getStringArrayListExtra("default_select");
        if (defaultCheckedImNameList == null) {
            defaultCheckedImNameList = new ArrayList<>();
        }

        currentDefaultSelectGroup = intent.getIntExtra("key_video_meeting_default_select_group", 0);

        playId = intent.getStringExtra("playId");
        desktopLiveName = intent.getStringExtra(OnPlayDetailActivity.PLAY_DESKTOP_NAME);// 从前一个页面获取直播名称
        desktopLiveTopic = intent.getStringExtra(OnPlayDetailActivity.PLAY_TOPIC);// 从前一个页面获取直播主题

        isShareCloudAccount = intent.getBooleanExtra("isShareCloudAccount", false);
        isNoticeBoardAt = intent.getBooleanExtra(IS_SELECT_NOTICEBOARD_AT, false);
        cloudAccountId = intent.getStringExtra("cloudAccountId");
        cloudAccounType = (CloudAccountType) intent.getSerializableExtra("cloudAccounType");
        displayName = intent.getStringExtra("displayName");
        seconds = intent.getLongExtra("seconds", 0);
        remark = intent.getStringExtra("remark");
        allowShare = intent.getBooleanExtra("allowShare", false);
        permissonStr = intent.getStringExtra("permissonStr");
        isFromForwarding = intent.getBooleanExtra("isFromForwarding", false);
        chatHistory = (ChatHistory) intent.getSerializableExtra("chatHistory");
        isEnterpriseMode = intent.getBooleanExtra("isEnterpriseMode", false);
        isFromCreateTopic = intent.getBooleanExtra("isFromCreateGroup", false);
        isHideSelectGroup = intent.getBooleanExtra(KEY_IS_HIDE_SELETE_GROUP, false);
        isHideSelectAll = intent.getBooleanExtra(KEY_IS_HIDE_SELECT_ALL, false);
        isFromInViteMember = intent.getBooleanExtra("isFromInViteMember", false);
        isFromAddTask = intent.getBooleanExtra("isFromAddTask", false);

        mucName = intent.getStringExtra("muc_name");
        im_room_name = intent.getStringExtra("im_room_name");
        curRoomMemberCount = intent.getIntExtra("room_member_count", 0);
        groupNickName = intent.getStringExtra("groupNickname");//昵称
        topicName = intent.getStringExtra("topicName");//群组名
        subjectId = intent.getLongExtra("subjectId", 0);
        videoMeetingId = intent.getStringExtra("meetingId");//会议直播转发或者会议详情邀请成员新增参会人
        operation = intent.getIntExtra(DATA_OPERATION_CODE, 0);//如果通过入口传递不能具体判断是哪一个入口进入，就手动传递入口进行判断
        boolean isForwardUrl = intent.getBooleanExtra("isforwardurl", false);
        backlog = (UpcomingBean) intent.getSerializableExtra("backlog");//转发待办
        isOnlyReturnImUserName = intent.getBooleanExtra(KEY_IF_ONLY_RETURN_IM_USER_NAME, false);
        isAllForOneChatEnv = intent.getBooleanExtra("isAllForOneEnv", false);//是否All for One环境

        // The count starts at 0; showContactFragment later sets it to the size of the preselected
        // list.
        totalSelect = 0;
        if (isFromCreateTopic || isFromInViteMember) {
            LicenseManager.getInstance().requestLicense();
        }

        // Runs only when no operation code was passed. The flags are tested in a fixed order and
        // the first match wins: a playId together with isFromForwarding gives
        // OPERATION_SHARE_DESKTOP_LIVE. When nothing matches, operation stays 0 and the selection
        // is returned to the caller.
        if (operation == 0) {
            if (playId != null) {   //分享桌面直播
                operation = OPERATION_SHARE_DESKTOP_LIVE;
            } else if (isShareCloudAccount) {
                operation = OPERATION_SHARE_CLOUD_ACCOUNT;
            } else if (isFromForwarding) {
                operation = OPERATION_FORWARD_MESSAGE;
            } else if (isFromCreateTopic) {
                operation = OPERATION_CREATE_GROUP;
            } else if (isFromInViteMember) {
                operation = OPERATION_INVITE_MEMBER;
            } else if (videoMeetingId != null) {
                operation = OPERATION_SHARE_VIDEOMEETING;
            } else if (isForwardUrl) {
                operation = OPERATION_FORWARD_URLMESSAGE;//转发url消息
            } else if (backlog != null) {
                operation = OPERATION_FORWARD_BACKLOG;//转发待办
            } else if (isOnlyReturnImUserName) {
                operation = OPERATION_ONLY_RETURN_IM_USER_NAME;//仅仅返回一个ImUserName
            }
        }


        // Finish button text: meeting creation first, then meeting forwarding or invite, then the
        // notice extra, otherwise the plain "complete" text. Forwarding keeps the layout's own
        // text.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            isCreateVideoMeeting = bundle.getBoolean("key_boolean_create_video_meeting", false);
            isTransferOrDetailInviteMeeting = bundle.getBoolean("key_boolean_send_video_meeting", false);//转发或者点击加号
            if (bundle.containsKey("key_boolean_create_video_meeting") && bundle.getBoolean("key_boolean_create_video_meeting", false)) {
                //会议直播
                if (isCreateVideoMeeting) {
                    tvFinish.setText(getString(R.string.string_meeting_complete_select));
                }
            } else if (bundle.containsKey("key_boolean_send_video_meeting") && bundle.getBoolean("key_boolean_send_video_meeting", false)) {
                //主动打开选择联系人模块
                if (isTransferOrDetailInviteMeeting) {
                    tvFinish.setText(getString(R.string.ip_complete));
                }
            } else if (getIntent().getExtras().containsKey("from_notice")) {
                //协同通告
                tvFinish.setText(R.string.finish);
            } else if (!isFromForwarding) {
                tvFinish.setText(getString(R.string.complete));
            }
        } else if (!isFromForwarding) {
            tvFinish.setText(getString(R.string.complete));
        }
    }


    private void initView() {

        fragmentManager = getSupportFragmentManager();
        dialog = new LoadingDialog(this);

        // The group-chat row appears only when the screen is not creating a group, inviting
        // members, adding a task, or told to hide it.
        if (!isFromCreateTopic && !isFromInViteMember && !isFromAddTask && !isHideSelectGroup) {
            rlSelectChatGroup.setVisibility(View.VISIBLE);
        } else {
            rlSelectChatGroup.setVisibility(View.GONE);
        }
        tvFinish.setVisibility(View.VISIBLE);
        // Pull-to-refresh reloads the directory; load-more is off.
        smartRefresh.setEnableRefresh(true);
        smartRefresh.setEnableLoadMore(false);
    }

    /**
     * 根据选择类型更新标题和完成按钮
     */
    private void setSelectTypeAndInfo() {

        // For meetings, the label is chosen on a sum that includes the defaults, but the number
        // shown leaves them out. With 2 defaults, totalSelect 3 and 1 group, the sum is 6, so the
        // counted label shows 4; only when all three are 0 is the plain label used. Other cases
        // show totalSelect in the title.
        if (isCreateVideoMeeting) {
            //会议直播
            int sureNum = defaultCheckedImNameList.size() + totalSelect + currentDefaultSelectGroup;
            if (sureNum > 0) {
                tvFinish.setText(getString(R.string.video_meeting_create_select, totalSelect + currentDefaultSelectGroup));
            } else {
                tvFinish.setText(getString(R.string.string_meeting_complete_select));
            }
            tvTitle.setText(getString(R.string.video_meeting_selected));
        } else if (isTransferOrDetailInviteMeeting) {
            //主动打开选择联系人模块
            int sureNum = defaultCheckedImNameList.size() + totalSelect + currentDefaultSelectGroup;
            if (sureNum > 0) {
                tvFinish.setText(getString(R.string.video_meeting_transfer_select, totalSelect + currentDefaultSelectGroup));
            } else {
                tvFinish.setText(getString(R.string.ip_complete));
            }
            tvTitle.setText(getString(R.string.video_meeting_selected));
        } else {
            tvTitle.setText(getString(R.string.comselectmember_selected, totalSelect));
        }

    }

    /**
     * Wires the search box, the keyboard search action, the clear icon and pull-to-refresh.
     */
    private void initListener() {

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = s.toString();
                // A blank box restores the unfiltered view of the current tab; any other text goes
                // through search, which debounces it.
                if (StringUtils.isBlank(keyWord)) {
                    ivClear.setVisibility(View.GONE);
                    if (isAllContact) {
                        resetAllContactFragmentNotSearchState();
                    } else {
                        resetDepartFragmentNotSearchState();
                    }
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    search(keyWord);
                }
                // Refresh is allowed only while the box is blank, so a refresh cannot rebuild the
                // view over search results.
                smartRefresh.setEnableRefresh(StringUtils.isBlank(keyWord));

            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {

            // The keyboard search key, or Enter from a hardware key event, runs the same
            // blank-or-search logic; the event is consumed only in that case.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            ) {
                String keyWord = etSearch.getText().toString();
                if (StringUtils.isBlank(keyWord)) {
                    ivClear.setVisibility(View.GONE);
                    if (isAllContact) {
                        resetAllContactFragmentNotSearchState();
                    } else {
                        resetDepartFragmentNotSearchState();
                    }
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    search(keyWord);
                }
                return true;
            } else {
                return false;
            }

        });
        ivClear.setOnClickListener(v -> {
            // setText("") also fires afterTextChanged, so the watcher restores the unfiltered view
            // as well as the lines below.
            etSearch.setText("");
            ivClear.setVisibility(View.GONE);
            if (isAllContact) {
                resetAllContactFragmentNotSearchState();
            } else {
                resetDepartFragmentNotSearchState();
            }
        });

        smartRefresh.setOnRefreshListener(refreshLayout -> {
            //刷新的时候处理ui
            setDefaultCheck(isAllContact);
            isRefreshing = true;
            getBranchData();
        });

    }


    /**
     * 初始化数据刷新页面
     *
     * @param branchOrganization 根组织
     */
    protected void updateData(BranchOrganization branchOrganization) {
        // A null root is ignored. Otherwise root and current node are set, and showContactFragment
        // marks checks and places the fragment.
        if (branchOrganization == null) return;
        rootBranchOrganization = branchOrganization;
        currentBranchOrganization = rootBranchOrganization;
        showContactFragment();
    }

    /**
     * 下拉刷新后刷新页面
     *
     * @param branchOrganization 根组织
     */
    protected void onRefreshData(BranchOrganization branchOrganization) {
        // Re-shows the tab that was open. The department path does not reset the current node
        // itself; createRequest's map step has already set it to the new root.
        if (branchOrganization == null)
            return;
        if (!isAllContact) {
            showEnterpriseFragment();
        } else {
            showAllContactFragment();
        }
    }

    /**
     * Marking runs on an io thread: filter and blacklist users become not checkable, and
     * preselected users are checked with their ancestors' counts raised. Then, on the main thread,
     * the count and title are set, the tab is chosen from isEnterpriseMode, and the fragment is
     * placed. commitAllowingStateLoss avoids an exception if the result arrives after the
     * activity's state was saved.
     */
    @SuppressLint("CheckResult")
    protected void showContactFragment() {
        Disposable subscribe = Observable.unsafeCreate(observer -> {
            if (checkedImNameList != null && checkedImNameList.size() > 0) {
                // Number of filter and blacklist names, recorded before those users are marked.
                checkedNotAbleNum = checkedImNameList.size();
                handleCheckList();
            }
            if (unClickCheckboxList != null && unClickCheckboxList.size() > 0) {
                handleCheckListAgainSelected();
            }
            observer.onNext(true);
            observer.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    totalSelect = 0;

                    // The preselected list's size becomes the starting count; three preselected
                    // names show 3 before the user picks anyone.
                    totalSelect = unClickCheckboxList == null ? 0 : unClickCheckboxList.size();
                    setSelectTypeAndInfo();

                    boolean isChecked = isEnterpriseMode;
                    isAllContact = !isChecked;
                    ivSwitchContact.setImageResource(isChecked
                            ? R.drawable.icon_search_contact : R.drawable.icon_search_organization);
                    Fragment fragment;
                    if (isEnterpriseMode) {
                        fragment = OriginDepartFragment.newInstance(isHideSelectAll)
                                .setUnCheckAbleImNameList(checkedImNameList);
                    } else {
                        fragment = OriginAllContactFragment.newInstance(isHideSelectAll)
                                .setUnCheckAbleImNameList(unClickCheckboxList)
                                .setDefaultCheckedImNameList(defaultCheckedImNameList);
                    }
                    //配置全部员工和企业通信录的显示逻辑。
                    fragmentManager.beginTransaction()
                            .replace(R.id.li_fragment,
                                    fragment,
                                    isEnterpriseMode ? DEPARTFRAGMENTTAG : ALLCONTACTFRAGMENTTAG)
                            .commitAllowingStateLoss();
                });

        compositeDisposable.add(subscribe);
    }


    public void initCheck(BranchOrganization branchOrganization) {
        if (branchOrganization == null) return;

        List<BranchUser> branchUsers = branchOrganization.getChildUser();

        if (!CommonUtils.isListEmpty(branchUsers)) {
            int num = 0;
            int numAll = branchUsers.size();
            boolean isChecked = false;
            for (BranchUser bu : branchUsers) {
                if (!CommonUtils.isListEmpty(unClickCheckboxList)) {
                    for (String s : unClickCheckboxList) {
                        if (bu.getImUserName().equals(s) || (bu.getImUserName() + "@chat.example").equals(s)) {
                            num++;
                            isChecked = true;
                            bu.setNotAbleCheck(true);
                            bu.setChecked(true);
                            break;
                        }
                    }
                }

                if (!CommonUtils.isListEmpty(defaultCheckedImNameList)) {
                    for (String s : defaultCheckedImNameList) {
                        if ((bu.getImUserName() + "@chat.example").equals(s) || bu.getImUserName().equals(s)) {
                            num++;
                            bu.setChecked(true);
                            break;
                        }
                    }
                }

                if (!CommonUtils.isListEmpty(checkedImNameList)) {
                    for (String s : checkedImNameList) {
                        if ((bu.getImUserName() + "@chat.example").equals(s) || bu.getImUserName().equals(s)) {
                            bu.setNotAbleCheck(true);
                            bu.setChecked(false);
                            break;
                        }
                    }
                }
            }
            // A node counts as checked only when every one of its direct users matched. With 4
            // users and 4 matches it is checked with checkedNum 4; with 3 matches it is unchecked
            // and checkedNum is left as it was. A node without direct users is not touched here.
            isChecked = (num != 0 && num == numAll);
            branchOrganization.setChecked(isChecked);
            if (isChecked) {
                branchOrganization.setCheckedNum(numAll);
            }
        }

        List<BranchOrganization> res = branchOrganization.getChildren();
        if (!CommonUtils.isListEmpty(res)) {
            for (BranchOrganization organization : res) {
                initCheck(organization);
            }
        }
    }

    /**
     * 计算企业联系人选中的数量
     */
    public void calculateAllSelectedUser() {
        // Department tab recount: counts checked users in the flat list under the root, then
        // updates the title.
        if (isFromCreateTopic)
            totalSelect = 0;
        else
            totalSelect = 0;

        getAllCheckedNum(originAllContactBranchUser);
        setSelectTypeAndInfo();
    }

    /**
     * Adds to totalSelect without resetting it; both callers set it to 0 first.
     */
    private void getAllCheckedNum(List<BranchUser> originAllContactBranchUser) {
        if (originAllContactBranchUser != null && originAllContactBranchUser.size() > 0) {
            for (BranchUser branchUser : originAllContactBranchUser) {
                if (branchUser.isChecked()) {
                    totalSelect++;
                }
            }
        }
    }

    /**
     * 获取所有同事选中的数目
     */
    public void caculateAllContactSelectedUser() {
        // All-colleagues recount: syncs the shown list back into the full list, counts checked
        // users there, then updates the title.
        if (isFromCreateTopic)
            totalSelect = 0;
        else
            totalSelect = 0;

        getAllContactSelectList(allBranUserList);
        setSelectTypeAndInfo();
    }

    /**
     * Copies both the checked and locked flags from the shown list onto full-list users with the
     * same non-empty IM name; unlike setAlreadySelectedList, unchecks are copied too. Then every
     * checked user in the full list is counted, so picks hidden by a search are still included,
     * for example 2 earlier picks plus 1 in the results gives 3.
     */
    private void getAllContactSelectList(List<BranchUser> allBranUserList) {

        if (allBranUserList != null && allBranUserList.size() > 0) {
            for (BranchUser initBranch : initAllBranUserList) {
                String initBranchImUserName = initBranch.getImUserName();
                for (BranchUser branchUser : allBranUserList) {
                    String imUserName = branchUser.getImUserName();
                    if (imUserName != null && initBranchImUserName != null) {
                        if (TextUtils.isEmpty(initBranchImUserName) || TextUtils.isEmpty(imUserName)) {
                            continue;
                        } else {
                            if (initBranchImUserName.equals(imUserName)) {
                                initBranch.setChecked(branchUser.isChecked());
                                initBranch.setNotAbleCheck(branchUser.isNotAbleCheck());

                            }
                        }
                    }

                }
            }

        }
        for (BranchUser branchUser : initAllBranUserList) {
            if (branchUser.isChecked()) {
                totalSelect++;
            }
        }
    }

    /**
     * Filters the current tab by keyword after a 300 ms pause. The lowercased keyword is used only
     * for the isNeedSearch gate; matching uses the text as typed, with case-sensitive contains.
     */
    @SuppressLint("CheckResult")
    private void search(String keyWord) {
        if (StringUtils.isBlank(keyWord)) {
            displayToast(R.string.search_contact_keyword_notnull);
            return;
        }
        String keyWorkLc = keyWord.toLowerCase();

        if (!isNeedSearch(keyWorkLc)) {
            return;
        }
        if (searchHandler == null) {
            searchHandler = new Handler();
        }
        // A new keystroke removes the pending run before posting its own, so fast typing searches
        // only the last text.
        searchHandler.removeCallbacks(searchRunnable);
        searchRunnable = () -> {
            // Department tab: searches the whole tree on an io thread, wraps the flat matches in a
            // new node whose num is the sum of the matches' nums, makes it the current node, and
            // rebuilds the department fragment.
            if (!isAllContact) {
                Log.d("contactsearch", "..run...start...");
                BranchOrganization branchOrganization = new BranchOrganization();

                if (rootBranchOrganization == null) return;
                recurSearch(rootBranchOrganization.getChildren(), keyWord)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(branchOrganizations -> {
                            branchOrganization.setChildren(branchOrganizations);
                            int childUserNum = getChildUserNum(branchOrganizations);
                            branchOrganization.setNum(childUserNum);
                            currentBranchOrganization = branchOrganization;
                            Log.d("contactsearch", "..run...replac...");
                            switchEnterpriseFragment();
                            dismissLoadingDialog();
                        });

            } else {
                // All-colleagues tab: filters the full list on name, phone, nickname, remark,
                // pinyin and position. The results are the same objects as in the full list, so a
                // check made in the results marks that user everywhere.
                List<BranchUser> list = new ArrayList<>();
                if (initAllBranUserList != null) {
                    for (BranchUser bu : initAllBranUserList) {
                        String phoneNum = bu.getMobilephone();
                        String nickName = bu.getNickname();
                        String remark = bu.getRemark();
                        String nickNamePy = bu.getNickNamePy();
                        String position = bu.getPosition();

                        boolean isMatch = false;
                        // && binds tighter than ||, so each field is tested on its own; a null or
                        // empty field simply fails its test.
                        if (bu.getName() != null && bu.getName().contains(keyWord)
                                || (!TextUtils.isEmpty(phoneNum) && phoneNum.contains(keyWord))
                                || (!TextUtils.isEmpty(nickName) && nickName.contains(keyWord))
                                || !TextUtils.isEmpty(remark) && remark.contains(keyWord)
                                || !TextUtils.isEmpty(nickNamePy) && nickNamePy.contains(keyWord)
                                || !TextUtils.isEmpty(position) && position.contains(keyWord)
                        ) {
                            isMatch = true;
                        }
                        if (isMatch) {
                            // A user already in the results with the same userId is not added
                            // again, so someone listed in several departments appears once.
                            // Entries with a null userId are never treated as duplicates.
                            boolean isAlreadyHaveSameUser = false;
                            for (BranchUser branchUser : list) {
                                String userId = bu.getUserId();
                                String branchUserId = branchUser.getUserId();
                                if (userId != null && branchUserId != null) {
                                    if (Objects.equals(userId, branchUserId)) {
                                        isAlreadyHaveSameUser = true;
                                        break;
                                    }
                                }
                            }
                            if (!isAlreadyHaveSameUser) {
                                list.add(bu);
                            }
                        }
                    }
                }
                // The shown list becomes the filtered subset;
                // resetAllContactFragmentNotSearchState points it back at the full list.
                allBranUserList = list;
                dismissLoadingDialog();
                //全部同事时的操作
                fragmentManager.beginTransaction().replace(R.id.li_fragment,
                        OriginAllContactFragment.newInstance(isHideSelectAll)
                                .setUnCheckAbleImNameList(unClickCheckboxList)
                                .setSearchKeyWord(keyWord)
                                .setDefaultCheckedImNameList(defaultCheckedImNameList),
                        ALLCONTACTFRAGMENTTAG).commitAllowingStateLoss();
            }
        };

        searchHandler.postDelayed(searchRunnable, 300);

    }

    /**
     * Latest pending search, kept so the next keystroke or onDestroy can remove it from
     * searchHandler before it runs.
     */
    private Runnable searchRunnable = null;

    /**
     * Sums getNum() over the search matches; an empty or null list gives 0.
     */
    private int getChildUserNum(List<BranchOrganization> constuctOrganization) {
        if (constuctOrganization == null || constuctOrganization.size() == 0) return 0;
        int sum = 0;
        for (BranchOrganization branchOrganization : constuctOrganization) {
            int num = branchOrganization.getNum();
            sum += num;
        }
        return sum;
    }

    /**
     * Wraps the tree walk in just().map so the walk runs on the scheduler the caller subscribes
     * on, the io thread in search.
     */
    @SuppressLint("CheckResult")
    private Observable<List<BranchOrganization>> recurSearch(List<BranchOrganization> children, String keyWord) {

        return Observable.just(keyWord)
                .map(key -> {
                    List<BranchOrganization> constructOrganization = new ArrayList<>();
                    recurSearch(constructOrganization, children, key);
                    return constructOrganization;
                });
    }

    /**
     * Depth-first walk that appends matching users to one flat list in tree order. Branches are
     * searched through isBranch, and the same userId is kept only at its first position. The
     * result holds users only, not departments.
     */
    private List<BranchOrganization> recurSearch(List<BranchOrganization> constructOrganization,
                                                 List<BranchOrganization> children, String keyWord) {
        if (children != null && children.size() > 0) {
            for (BranchOrganization child : children) {
                if (child instanceof BranchUser) {
                    String phoneNum = ((BranchUser) child).getMobilephone();
                    String nickName = ((BranchUser) child).getNickname();
                    String remark = ((BranchUser) child).getRemark();
                    String nickNamePy = ((BranchUser) child).getNickNamePy();
                    String position = ((BranchUser) child).getPosition();

                    boolean isMatch = false;
                    if (child.getName() != null && child.getName().contains(keyWord)
                            || (!TextUtils.isEmpty(phoneNum) && phoneNum.contains(keyWord))
                            || (!TextUtils.isEmpty(nickName) && nickName.contains(keyWord))
                            || !TextUtils.isEmpty(remark) && remark.contains(keyWord)
                            || !TextUtils.isEmpty(nickNamePy) && nickNamePy.contains(keyWord)
                            || !TextUtils.isEmpty(position) && position.contains(keyWord)
                    ) {
                        isMatch = true;
                    }
                    if (isMatch) {
                        boolean isAlreadyExistSameUser = false;
                        for (BranchOrganization organization : constructOrganization) {
                            if (organization instanceof BranchUser)
                                if (((BranchUser) organization).getUserId() != null
                                        && ((BranchUser) organization).getUserId().equals(((BranchUser) child).getUserId())) {
                                    isAlreadyExistSameUser = true;
                                    break;
                                }
                        }
                        if (!isAlreadyExistSameUser) {
                            constructOrganization.add(child);
                        }
                    }
                }
                if (child.isBranch()) {
                    if (child.getChildren() != null) {
                        recurSearch(constructOrganization, child.getChildren(), keyWord);
                    }
                }
            }
        }
        return constructOrganization;
    }


    /**
     * Joins the checked users' names with "、"; A and B give "A、B", and no users give "".
     */
    private String getSelectedAllNickNames() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < branchUsers.size(); i++) {
            String nickName = branchUsers.get(i).getName();
            if (i != 0) {
                sb.append("、");
            }
            sb.append(nickName);
        }
        return sb.toString();
    }

    /**
     * 获取被邀请的成员的昵称（使用、分割，两端加引号）
     *
     * @return
     */
    private String getSelectedNickNamesNew() {
        // Same join wrapped in double quotes, so A and B give "\"A、B\"". It returns "" with no
        // users.
        if (branchUsers == null || branchUsers.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("\"");
        for (int i = 0; i < branchUsers.size(); i++) {
            String nickName = branchUsers.get(i).getName();
            if (i != 0) {
                sb.append("、");
            }
            sb.append(nickName);
        }
        sb.append("\"");
        return sb.toString();
    }


    /**
     * One user: the single-name template with that name. Several: the other template with the
     * first name and the count as text, so three users give the first name and "3". No users gives
     * "".
     */
    private String getSelectedTip() {
        if (branchUsers == null || branchUsers.size() == 0) {
            return "";
        }
        String content;
        int size = branchUsers.size();
        if (size == 1) {
            content = String.format(getString(R.string.dialog_cancel_content), branchUsers.get(0).getName());
        } else {
            content = String.format(getString(R.string.dialog_cancel_content_more), branchUsers.get(0).getName(), size + "");
        }
        return content;
    }


    /**
     * 获取所有已经被选择的成员的IM账号的list //所有同事和通讯录页面获取显示的选择的人的列表
     *
     * @return
     */
    protected List<String> getImNameStr() {
        // All-colleagues tab reads checks from the full list; the department tab collects checked
        // users from the tree starting at the root. Both buffers are cleared first. An empty full
        // list returns a new empty list instead of checkStrs.
        checkStrs.clear();
        branchUsers.clear();
        if (isAllContact) {
            if (CommonUtils.isListEmpty(initAllBranUserList))
                return new ArrayList<>();
            for (int i = 0; i < initAllBranUserList.size(); i++) {
                BranchUser branchUser = initAllBranUserList.get(i);
                if (branchUser.isChecked()) {
                        String imNameStr = branchUser.getImUserName();
                        checkStrs.add(imNameStr);
                        branchUsers.add(branchUser);
                }
            }
        } else {
            if (rootBranchOrganization != null) {
                getCheckList(rootBranchOrganization, branchUsers);
            }
            for (int i = 0; i < branchUsers.size(); i++) {
                    String imNameStr = branchUsers.get(i).getImUserName();
                    checkStrs.add(imNameStr);
            }
        }
        return checkStrs;
    }

    /**
     * Depth-first walk that appends checked users; branch nodes are descended, whatever their own
     * checked flag.
     */
    private void getCheckList(BranchOrganization branchOrganization, List<BranchUser> branchUsers) {
        List<BranchOrganization> children = branchOrganization.getChildren();
        if (children != null && children.size() > 0) {
            for (BranchOrganization child : children) {
                if (child instanceof BranchUser) {
                    if (child.isChecked()) {
                        branchUsers.add((BranchUser) child);
                    }
                } else {
                    getCheckList(child, branchUsers);
                }
            }
        }

    }

    protected List<Conversation> getSelectedList() {
        List<Conversation> list = new ArrayList<>();
        if (branchUsers != null) {
            String myImUserName = UserService.getInstance().getCurrentUser().getImUser();
            for (BranchUser user : branchUsers) {
                String imUser = user.getImUserName();
                if (imUser.equals(myImUserName)) continue;
                IMContact imContact = IMChatDataDao.getInstance().getContact(UserService.getInstance().getCurrentUser().getUserAtDomain(),
                        appendLastPrefix(imUser, "chat.example"));
                if (imContact != null && imContact.getImRoomId() != null && imContact.getImRoomId() > 0
                        && !TextUtils.isEmpty(imContact.getImRoomName())) {
                    ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().getCurrentUser().getUserAtDomain(),
                            appendLastPrefix(imContact.getImRoomName(), "conference.chat.example"));
                    if (chatRoomEntity!=null){
                        GroupConversation con = new GroupConversation();
                        con.setChatType(ChatType.group);
                        con.setSubjectId(chatRoomEntity.getSubjectId());
                        con.setRefImUserName(chatRoomEntity.getRefImUserName());
                        con.setTargetAtDomain(appendLastPrefix(imContact.getImRoomName(), "conference.chat.example"));
                        con.setIconUrl(user.getAvatarUrl());
                        con.setImRoomId((int) chatRoomEntity.getImRoomId());
                        con.setTitle(imContact.getNickName());
                        list.add(con);
                    }
                } else {
                    CoupleConversation con = new CoupleConversation();
                    con.setChatType(ChatType.user);
                    con.setTargetAtDomain(appendLastPrefix(imUser, "chat.example"));
                    con.setTargetNickName(user.getName());
                    con.setMobile(user.getMobilephone());
                    con.setIconUrl(user.getAvatarUrl());
                    list.add(con);
                }
            }
        }
        return list;
    }

    /**
     * Creating and inviting call the group chat service; every other code, including the
     * IM-name-only code and 0, returns the selection to the caller.
     */
    protected void responseOperation() {
        switch (operation) {
            case OPERATION_CREATE_GROUP://创建聊天组回调
                createChatGroup();
                break;
            case OPERATION_INVITE_MEMBER: {//邀请成员到讨论组
                tvFinish.setEnabled(false);
                inViteMemberJoinGroup();
                break;
            }
            case OPERATION_ONLY_RETURN_IM_USER_NAME:
            default:
                selectNewEnterpriseConversation();
                break;

        }

    }

    /**
     * 直接返回企业通讯录新格式数据
     */
    protected void selectNewEnterpriseConversation() {
        // The result reuses the launching intent, so the caller gets its own extras back along
        // with the selection.
        Intent intent = getIntent();
        intent.putExtra("list", (Serializable) selectedConList);

        List<String> imUserNameArray = new ArrayList<>();
        for (Conversation conversation : selectedConList) {
            String imUserName;
            String targetAtDomain = conversation.getTargetAtDomain();
            imUserName = targetAtDomain.substring(0, targetAtDomain.lastIndexOf("@"));

            imUserNameArray.add(imUserName);
        }
        intent.putExtra("KEY_OF_IM_USER_NAMES", (Serializable) imUserNameArray);
        intent.putExtra("key_boolean_send_video_meeting",
                isNeedQuickSend && isTransferOrDetailInviteMeeting);

        // The same list is also stored as JSON under "key_contact" in the "transfer_data" store
        // before the screen closes.
        KeyValueDao.getDao("transfer_data").save("key_contact", GsonUtil.objToJsonStr(selectedConList));
        setResult(RESULT_OK, intent);
        finish();
    }


    private void createChatGroup() {
        topicName = getIntent().getStringExtra("topicName");
        // More than 200 picked users blocks creation with a toast and enables the button again.
        if (imNameStr.size() > 200) {
            displayToast(getString(R.string.user_im_group_invite_member_limit,
                    200));
            tvFinish.setEnabled(true);
        } else {
            isTitleAnimating = true;
            HandlerThreadUtils.runOnUIThread(creatingGroupRunnable);

            // Creates the room with the topic as name, then fetches it from the network to post
            // the invite tip before opening the chat. The tip uses the current user's real name
            // and the joined names, with an alternate text in the All-for-One environment.
            groupChatService.addChatRoom(topicName, "", topicName, "", null,
                    imNameStr, "",
                    (roomName, subject_id, muc_name) -> {
                        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(),"L2TopChatCreateRoom");
                        final String targetRoomAtDomain = appendLastPrefix(roomName, muc_name);

                        groupChatService.getChatRoomFromNet(roomName,
                                chatRoomMap -> {
                                    final String imNames = StringUtils.join(",", SelectOriginContactPeopleActivity.this.imNameStr);

                                    final String selectedAllNickNames = getSelectedAllNickNames();
                                    final String myNickName = SelectOriginContactPeopleActivity.this.userService.getCurrentUser().getTrueName();
                                    String inviteMembersTip;
                                    if (isAllForOneChatEnv) {
                                        inviteMembersTip = getString(R.string.user_im_group_invite_members_when_create_afo, myNickName, selectedAllNickNames);

                                    } else {
                                        inviteMembersTip = getString(R.string.user_im_group_invite_members_when_create, myNickName, selectedAllNickNames);

                                    }
                                    final GroupMessageService groupMessageService = new GroupMessageService(targetRoomAtDomain, subject_id, topicName);
                                    groupMessageService.createInvitedTip(targetRoomAtDomain, inviteMembersTip, imNames, selectedAllNickNames);
                                    runOnUiThread(() -> {
                                        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1509");
                                        HandlerThreadUtils.removeOnGlobalWorkThread(creatingGroupRunnable);
                                        isTitleAnimating = false;
                                        displayToast(SelectOriginContactPeopleActivity.this.getString(R.string.create_succseful));
                                        AppManager.getInstance().finishActivity(CreateTopicActivity.class);
                                        SelectOriginContactPeopleActivity.this.toGroupChat(topicName, targetRoomAtDomain, subject_id);
                                    });
                                }, false,
                                (code, msg) -> {
                                    // When fetching the new room fails, the room was still
                                    // created, so the same success steps run without posting the
                                    // tip.
                                    IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1509");
                                    HandlerThreadUtils.removeOnGlobalWorkThread(creatingGroupRunnable);
                                    isTitleAnimating = false;
                                    displayToast(SelectOriginContactPeopleActivity.this.getString(R.string.create_succseful));
                                    AppManager.getInstance().finishActivity(CreateTopicActivity.class);
                                    SelectOriginContactPeopleActivity.this.toGroupChat(topicName, targetRoomAtDomain, subject_id);
                                });

                    },
                    (errorCode, msg) -> {
                        // Creation failed: the title animation stops, the button is enabled on the
                        // main thread, and the error goes to handleBizError.
                        HandlerThreadUtils.removeOnGlobalWorkThread(creatingGroupRunnable);
                        isTitleAnimating = false;
                        runOnUiThread(() -> tvFinish.setEnabled(true));
                        handleBizError(errorCode, msg);
                    });
        }
    }


    /**
     * Same 200-member limit as creation. It invites the joined IM names into the existing room,
     * posts the invite tip, and closes. The tip names groupNickName when set, otherwise the
     * current user; in the All-for-One environment it always names the current user.
     */
    private void inViteMemberJoinGroup() {

        if (imNameStr.size() > 200) {
            displayToast(getString(R.string.user_im_group_invite_member_limit,
                    200));
            tvFinish.setEnabled(true);
        } else {
            isTitleAnimating = true;
            HandlerThreadUtils.runOnUIThread(invitingGroupRunnable);
            final String imNames = StringUtils.join(",", imNameStr);
            groupChatService.inviteToRoom(im_room_name, mucName, imNames, "", () -> {
                HandlerThreadUtils.removeOnGlobalWorkThread(invitingGroupRunnable);
                isTitleAnimating = false;
                final String myNickName = SelectOriginContactPeopleActivity.this.userService.getCurrentUser().getTrueName();
                final String content = getSelectedTip();
                String selectedNickNames = getSelectedNickNamesNew();
                String inviteMembersTip;
                if (isAllForOneChatEnv) {
                    inviteMembersTip = getString(R.string.user_im_group_invite_members_after_create_afo, myNickName, selectedNickNames);
                } else {
                    if (!TextUtils.isEmpty(groupNickName))
                        inviteMembersTip = getString(R.string.user_im_group_invite_members_after_create, groupNickName, selectedNickNames);
                    else {
                        inviteMembersTip = getString(R.string.user_im_group_invite_members_after_create, myNickName, selectedNickNames);
                    }
                }

                final GroupMessageService groupMessageService = new GroupMessageService(appendLastPrefix(im_room_name, mucName), subjectId, topicName);
                groupMessageService.addInvitedTip(inviteMembersTip, imNames, selectedNickNames, content);
                finish();
            }, (errorCode, msg) -> {
                HandlerThreadUtils.removeOnGlobalWorkThread(invitingGroupRunnable);
                isTitleAnimating = false;
                runOnUiThread(() -> tvFinish.setEnabled(true));
                handleBizError(errorCode, msg);
            });
        }

    }


    /**
     * Dot counter shared by both title animations; only one of them runs at a time.
     */
    private int switchDotCount = 0;
    /**
     * Set and cleared inside the service callbacks, which may run off the main thread, and read by
     * the runnables on the main thread; volatile makes each write visible across threads.
     */
    private volatile boolean isTitleAnimating = false;
    /**
     * Every 200 ms shows the "creating" text followed by a cycle of dots: 1, 2, 3, then none. Once
     * the flag is cleared, the next run restores the normal title and stops scheduling itself.
     */
    private Runnable creatingGroupRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTitleAnimating) {
                setSelectTypeAndInfo();
                return;
            }
            StringBuilder switchingTitle = new StringBuilder(Cxt.getStr(R.string.load_creating));
            switchDotCount++;
            if (switchDotCount > 3) {
                switchDotCount = 0;
            }
            for (int i = 0; i < switchDotCount; i++) {
                switchingTitle.append(".");
            }
            tvTitle.setText(switchingTitle.toString());
            HandlerThreadUtils.runOnUIThreadDelay(creatingGroupRunnable, 200);
        }
    };

    /**
     * Same animation with the "inviting" text, stopped in the same way.
     */
    private Runnable invitingGroupRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTitleAnimating) {
                setSelectTypeAndInfo();
                return;
            }
            StringBuilder switchingTitle = new StringBuilder(Cxt.getStr(R.string.load_iviting));
            switchDotCount++;
            if (switchDotCount > 3) {
                switchDotCount = 0;
            }
            for (int i = 0; i < switchDotCount; i++) {
                switchingTitle.append(".");
            }
            tvTitle.setText(switchingTitle.toString());
            HandlerThreadUtils.runOnUIThreadDelay(invitingGroupRunnable, 200);
        }
    };


    /**
     * Opens the new group's chat and closes this picker.
     */
    private void toGroupChat(String topicName, String groupId, Long subjectId) {

        ChatGroupActivity.goActivity(this, groupId, topicName, subjectId, UserService.getInstance().getCurrentUser().getChatServerId(), null, null);
        finish();
    }

    /**
     * Clears the static lists and tree so the next screen starts from a fresh load. clear()
     * empties the list objects themselves, so any other holder of those lists sees them empty. The
     * pending search is removed so it cannot run against the nulled fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (allBranUserList != null) {
            allBranUserList.clear();
            allBranUserList = null;
        }
        if (searchHandler != null) {
            searchHandler.removeCallbacks(searchRunnable);
        }
        if (rootBranchOrganization != null) {
            currentBranchOrganization = rootBranchOrganization;
        }
        currentBranchOrganization = null;
        rootBranchOrganization = null;

        fragmentManager = null;
        if (initAllBranUserList != null) {
            initAllBranUserList.clear();
            initAllBranUserList = null;
        }
    }


    /**
     * Keywords without digits always search. Keywords with a digit need at least 3 characters:
     * "ab" searches, "13" does not, "138" does, and "a1b" does because its length is 3.
     */
    private boolean isNeedSearch(String content) {
        if (StringUtils.isBlank(content)) return false;
        // 创建 Pattern 对象
        Pattern pattern = Pattern.compile("\\d+");

        // 创建 Matcher 对象
        Matcher matcher = pattern.matcher(content);

        if (matcher.find()) {
            // 如果包含数字，并且文本长度大于等于 3 个字符，则启动工作线程查询
            if (content.length() >= 3) {
                return true;
            }
        } else {
            // 如果不包含数字，则启动工作线程查询
            return true;
        }
        return false;
    }
}
