/*
 * Runs a contact picker where the user chooses people from either a flat list of all contacts or
 * an organization tree. The picker then either returns the choice to the caller or uses it to
 * create a group or invite members. onCreate reads intent extras into an operation code and three
 * name lists: locked, removable and default-checked. It then loads organization data twice, once
 * from the local cache and once from the network. Each load goes through updateData, which marks
 * check states on the tree and posts a message whose handler swaps in the fragment for the current
 * mode. The public static fields (allBranUserList, initAllBranUserList, currentBranchOrganization,
 * rootBranchOrganization, fragmentManager) are shared state that this activity rewrites on load,
 * search, mode switch and back navigation. On finish, getImNameStr gathers the checked users and
 * finishCondition validates them. responseOperation or the admin-transfer dialog then decides what
 * happens with the result.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.cloudaccount.OnPlayDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.discuss.CreateTopicActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.AppManager;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.UpcomingBean;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Single-screen picker activity. Its selection state lives on the BranchUser and
 * BranchOrganization objects themselves (checked, notAbleCheck and per-node counters), not in a
 * separate selection set.
 */
public class SelectOriginContactPeopleSingleActivity extends BaseNeedLoginBizActivity{
    /**
     * Operation codes stored in operation. Only CREATE_GROUP (5) and INVITE_MEMBER (6) get their
     * own handling in responseOperation. Every other value, including 0, returns the chosen people
     * as a conversation list.
     */
    public  static final int OPERATION_SHARE_DESKTOP_LIVE=1;
    public static final int OPERATION_SHARE_CLOUD_ACCOUNT=2;
    public static final int OPERATION_FORWARD_MESSAGE=3;
    public static final int OPERATION_SHARE_FILE_FROM_OUTER=4;
    public static final int OPERATION_CREATE_GROUP=5;
    public static final int OPERATION_INVITE_MEMBER=6;
    public static final int OPERATION_SHARE_VIDEOMEETING=7;
    private static final int OPERATION_FORWARD_URLMESSAGE = 8;
    private static final int OPERATION_FORWARD_BACKLOG = 9;
    /**
     * Intent key for an explicit operation code. A missing key reads as 0, and getIntentData then
     * infers the operation from other extras.
     */
    public static final String DATA_OPERATION_CODE="extra_operation_code";
    public static final String DATA_SHARE_FILEPATH="share_filepath";
    private int operation;
    /**
     * Flat list the all-contacts view works on. search replaces it with a filtered subset of
     * initAllBranUserList, the non-search reset points it back at the full list, and onDestroy
     * sets it to null.
     */
    public static List<BranchUser> allBranUserList;
    /**
     * Message code posted by updateData. The handler builds the first fragment only when it
     * receives this code.
     */
    private final int SHOWALLCONTACTFRAGMENT=4181;
    public static final String ALLCONTACTFRAGMENTTAG="allcontactfragment";
    public static final String DEPARTFRAGMENTTAG="departfragment";
    private final String KEY_DATA="data";
    /**
     * Node whose children the department view lists. Back press moves it to its parent, and a
     * department search replaces it with a synthetic node that has no parent.
     */
    public static BranchOrganization currentBranchOrganization;
    /**
     * Root of the most recently loaded tree. It stays null until a load finishes, and
     * finishSelect, getCheckList and the non-search resets do nothing while it is null.
     */
    public static BranchOrganization rootBranchOrganization;
    /**
     * Support fragment manager, stored statically by initView before any transaction uses it.
     */
    public static FragmentManager fragmentManager;
    @BindView(R.id.rl_selectChatGroup)
    protected RelativeLayout rlSelectChatGroup;
    /**
     * Request code for OriginSeeSelectedActivity. Its result carries the remaining selection count
     * under "deleteAfterNum".
     */
    private final int RQ_GETDELETEAFTERNUM=1;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.ivrightrow)
    ImageView ivrightrow;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.rl1)
    RelativeLayout rl1;
    @BindView(R.id.iv_switch_contact)
    ImageView tvAllContact;
    @BindView(R.id.li_fragment)
    LinearLayout liFragment;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tvSubAction)
    protected TextView tvFinish;
    @BindView(R.id.tvTitle)
    TextView tvSelected;
    /**
     * IM user names captured by finishSelect. createChatGroup and inViteMemberJoinGroup read this
     * same snapshot.
     */
    protected List<String> imNameStr;
    /**
     * Evaluated when the activity object is constructed, so a current user must already exist at
     * that point.
     */
    String imUserId = UserService.getInstance().getCurrentUser().getImUser();
    private String TAG = SelectOriginContactPeopleSingleActivity.class.getName();
    /**
     * Count shown in the title. Only the caculate methods and the OriginSeeSelectedActivity result
     * set it.
     */
    private int totalSelect;
    /**
     * Full, unfiltered contact list. search filters from it, and getImNameStr reads the checked
     * flags from it in all-contacts mode, so picks hidden by a filter still count.
     */
    public static List<BranchUser> initAllBranUserList = new ArrayList<>();
    /**
     * True while the flat contact list is shown, false for the department tree. The finish, switch
     * and search paths all branch on it.
     */
    private boolean isAllContact = true;
    /**
     * When true, finishCondition lets an empty selection through instead of showing a toast.
     */
    public static boolean noLimit= false;
    private final int RQ_SELECT_GROUP_CHAT =2;
    private LoadingDialog dialog;
    private GroupChatService groupChatService = GroupChatService.getInstance();
    private UserService userService = UserService.getInstance();
    private List<Conversation> selectedConList;
    private String im_room_name;
    private String mucName;
    private String topicName;
    private long subjectId;
    public static boolean isShowNoLimit=false;
    /**
     * Names from the "selectedImList" extra: people shown as preselected who may still be
     * unchecked.
     */
    private List<String> unClickCheckboxList;
    private List<String> defaultCheckedImNameList;
    /**
     * Names from the "filterList" extra. These people are marked so they cannot be checked.
     */
    private List<String> checkedImNameList;
    public static boolean isAdminTransfer=false;
    /**
     * Reused buffer returned by getImNameStr. Anyone holding the returned list sees it cleared and
     * refilled on the next call.
     */
    private List<String> checkStrs = new ArrayList<>();
    /**
     * Users checked at the last getImNameStr call, in the same order as checkStrs. The
     * admin-transfer result and the nickname list both read it.
     */
    private List<BranchUser> branchUsers = new ArrayList<>();
    private boolean isEnterpriseMode;
    public static BranchUser currentLoginUser;
    /**
     * Every user flattened out of the root tree. It is refreshed on each load and on each mode
     * switch, and caculateAllSelectedUser counts over it.
     */
    public List<BranchUser> originAllContactBranchUser;

    /**
     * Tree from the network organization call. For public accounts it is a synthetic root whose
     * direct children are all the users.
     */
    private BranchOrganization branchOrganization=null;
    /**
     * For every shown user whose bare IM name equals a locked name, this marks the user
     * uncheckable with a count of 1 and adds one to each ancestor's uncheckable count. A name
     * listed twice adds twice.
     */
    private void handleCheckList(){
        if (null!=SelectOriginContactPeopleSingleActivity.allBranUserList && SelectOriginContactPeopleSingleActivity.allBranUserList.size()>0) {
            for (BranchUser branchUser : SelectOriginContactPeopleSingleActivity.allBranUserList) {
                String imUserName=branchUser.getImUserName();
                for (String checkedImName : checkedImNameList) {
                    if (imUserName.equals(checkedImName)) {
                        branchUser.setNotAbleCheck(true);
                        branchUser.setNotAbleCheckNum(1);
                        handleParentNotAbleCheckNum(branchUser);
                    }
                }
            }
        }
    }
    /**
     * Marks every shown user named in unClickCheckboxList as checked and raises the checked count
     * of each ancestor. The title reports the list's size, not the number matched: 3 names with 2
     * matches still shows 3.
     */
    private void handleCheckListAgainSelected(){
        if (null!=SelectOriginContactPeopleSingleActivity.allBranUserList && SelectOriginContactPeopleSingleActivity.allBranUserList.size()>0) {
            for (BranchUser branchUser : SelectOriginContactPeopleSingleActivity.allBranUserList) {
                String imUserName=branchUser.getImUserName();
                for (String unClick : unClickCheckboxList) {
                    if (imUserName.equals(unClick)) {
                        branchUser.setChecked(true);
                        handleAgainSelectedParentCheckNum(branchUser);
                    }
                }
            }
        }
        tvSelected.setText(getString(R.string.comselectmember_selected, unClickCheckboxList == null ? 0 : unClickCheckboxList.size()));
    }

    /**
     * Climbs one parent per call, adding 1 to its checkedNum. For a user under team, department
     * and root, those three nodes each gain 1. The climb stops at the first node with no parent.
     */
    private void handleAgainSelectedParentCheckNum(BranchOrganization branchUser) {
        if (null!=branchUser.getParent()){
            int checkedNum=branchUser.getParent().getCheckedNum();
            checkedNum++;
            branchUser.getParent().setCheckedNum(checkedNum);
            handleAgainSelectedParentCheckNum(branchUser.getParent());
        }
    }

    /**
     * 处理上级不可选中的数量
     */
    private void handleParentNotAbleCheckNum(BranchOrganization branchUser) {
        // Same upward walk as the checked counter, but it raises notAbleCheckNum on each ancestor
        // up to the parent-less top node.
        if (null!=branchUser.getParent()){
            int checkedNum=branchUser.getParent().getNotAbleCheckNum();
            checkedNum++;
            branchUser.getParent().setNotAbleCheckNum(checkedNum);
            handleParentNotAbleCheckNum(branchUser.getParent());
        }
    }

    /**
     * Set from the "isFromCreateGroup" extra. finishCondition then requires at least two selected
     * people.
     */
    private boolean isFromCreateTopic=false;
    /**
     * Created with the constructing thread's looper, which for an activity is the main thread, so
     * the fragment swap below runs there after updateData returns.
     */
    private final Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what=msg.what;
            switch (what){
                // Locked names are applied first, then removable preselections, and only after
                // that is a fragment built to display the marked lists.
                case SHOWALLCONTACTFRAGMENT:
                    if (null!=checkedImNameList && checkedImNameList.size()>0) {
                        handleCheckList();
                    }
                    if (null != unClickCheckboxList && unClickCheckboxList.size() > 0) {
                        handleCheckListAgainSelected();
                    }
                    // Enterprise mode opens on the department tree. The switch icon always shows
                    // the mode the user can change to.
                    isAllContact = !isEnterpriseMode;
                    tvAllContact.setImageResource( isEnterpriseMode?R.drawable.icon_search_contact:R.drawable.icon_search_organization);
                    Fragment f=isEnterpriseMode?new OriginDepartSingleFragment():   OriginAllContactSingleFragment.newInstance().
                                                    setUnCheckAbleImNameList(unClickCheckboxList)//添加不可点击人
                                                    .setDefaultCheckedImNameList(defaultCheckedImNameList);
                    // commitAllowingStateLoss lets the swap go through even if the message arrives
                    // after the activity has saved its state, where a plain commit would throw.
                    fragmentManager.beginTransaction().replace(R.id.li_fragment, f,isEnterpriseMode?DEPARTFRAGMENTTAG:ALLCONTACTFRAGMENTTAG).commitAllowingStateLoss();
                    return true;
            }
            // Any other message code is left for default handling.
            return false;
        }
    });
    /**
     * Returns true to abort the finish. An empty selection aborts with a toast unless noLimit is
     * set. From topic creation, a single selected person also aborts. Each abort re-enables the
     * finish button, which finishSelect disabled.
     */
    protected boolean finishCondition(){
        if (null == imNameStr || imNameStr.size() == 0) {
            if (noLimit){
                return false;
            }else {
                displayToast(getString(R.string.cloud_account_desktop_live_no_contact_selected));
                tvFinish.setEnabled(true);
                return true;
            }
        }
        if (isFromCreateTopic && imNameStr.size()<=1) {
            displayToast(getString(R.string.groupchat_checkmemberless));
            tvFinish.setEnabled(true);
            return true;
        } else {
            return false;
        }
    }

    @OnClick({R.id.iv_switch_contact,R.id.llBack,R.id.rl_selectChatGroup,R.id.tvSubAction,R.id.tvTitle})
    public void onClicks(View view){
        switch(view.getId()){
            case R.id.llBack:
                finish();
                break;
            // Opens the selected-people screen. Its result replaces totalSelect via
            // RQ_GETDELETEAFTERNUM.
            case R.id.tvTitle:
                Intent intent = new Intent(this, OriginSeeSelectedActivity.class);
                intent.putExtra("isAllContact", isAllContact);
                intent.putExtra(OriginSeeSelectedActivity.Companion.getISFROMSELECTSINGLE(),true);
                startActivityForResult(intent, RQ_GETDELETEAFTERNUM);
                break;
            case R.id.iv_switch_contact://切换联系人与企业组织
                // Runs while isAllContact still names the mode being left, so the current picks
                // are saved as default names before the reset below unchecks everything.
                setDefaultCheck(isAllContact);
                if (isAllContact) {
                    resetDepartFragmentState();
                }else{
                    resetAllcontactFragmentState();
                }
                break;
            // Choosing an existing chat group returns through onActivityResult with a conversation
            // list instead of people.
            case R.id.rl_selectChatGroup://选择聊天群组
                intent = new Intent(this, OriginSelectChatGroupActivity.class);
                startActivityForResult(intent, RQ_SELECT_GROUP_CHAT);
                break;
            case R.id.tvSubAction:
                finishSelect();
                break;
        }
    }


    /**
     * Disables the finish button first so a double tap cannot start two operations. Every
     * early-return path re-enables it.
     */
    protected void finishSelect() {
        if (null == rootBranchOrganization) {
            return;
        }
        tvFinish.setEnabled(false);
        // The list of names is rebuilt here, and getImNameStr also refills branchUsers, which the
        // admin-transfer and conversation paths read next.
        imNameStr=getImNameStr();
        if (finishCondition()) {
            return;
        }
        // Admin transfer returns one user object to the caller, with no conversation list and no
        // group action.
        if (SelectOriginContactPeopleSingleActivity.isAdminTransfer){
            onSingleContactSelected();
        }else{
            selectedConList=getSelectedList();
            responseOperation();
        }
    }
    /**
     * Shows a non-cancel-on-outside confirmation. On OK, it puts the first user in branchUsers on
     * the launching intent under "KEY_ADMIN_TRANSFER_RESULT" and finishes with RESULT_OK. Cancel
     * or dismissal re-enables finishing.
     */
    private void onSingleContactSelected() {
        if(CommonUtils.isListEmpty(branchUsers)){
            tvFinish.setEnabled(true);
            displayToast(getString(R.string.cloud_account_desktop_live_no_contact_selected));
            return;
        }
        CommonConfirmDialog confirmDialog=new CommonConfirmDialog();
        confirmDialog.setTitle("绑定续费");confirmDialog.setContent("确认绑定所选帐号作为续费帐号？绑定后将关联之前的订单");
        confirmDialog.setPositiveStr("确定");confirmDialog.setNegativeStr("取消");
        confirmDialog.canceledOnTouchOutside(false);
        confirmDialog.setClickCallBack(isOK -> {
            if(isOK){
                // Only the first selected user is used, in the order getImNameStr collected them.
                BranchUser user=branchUsers.get(0);
                Intent intent = getIntent();
                intent.putExtra("KEY_ADMIN_TRANSFER_RESULT", user);
                setResult(RESULT_OK, intent);
                finish();
            }else{
                tvFinish.setEnabled(true);
            }
            return null;
        });
        // A dialog fragment has no Dialog until it creates one, so the dismiss listener is
        // attached only when getDialog already returns one.
        Dialog dialog = confirmDialog.getDialog();
        if(null != dialog){
            dialog.setOnDismissListener(dialog1 -> tvFinish.setEnabled(true));
        }
        confirmDialog.show(getSupportFragmentManager(),"singleContact");
    }

    private void setDefaultCheck(boolean isAllContact) {
        List<String> temps= getImNameStr();//当前选择
        if (!CommonUtils.isListEmpty(defaultCheckedImNameList)){
            defaultCheckedImNameList.clear();
        }
        if (CommonUtils.isListEmpty(temps)){
            return;
        }
        for (String temp : temps) {
            String tempStr=appendLastPrefix(temp,"chat.example");
            // When leaving the all-contacts view, names are added without a duplicate check. When
            // leaving the tree view, a name already present is skipped.
            if (isAllContact){
                defaultCheckedImNameList.add(tempStr);
            }else{
                boolean isAdd=true;
                for (String s : defaultCheckedImNameList) {
                    if (s.equals(tempStr)){
                        isAdd=false;
                        break;
                    }
                }
                if (isAdd){
                    defaultCheckedImNameList.add(tempStr);
                }
            }
        }
    }

    @NotNull
    private String appendLastPrefix(String temp,String xmppDomain) {
        return temp + "@" + xmppDomain;
    }

    /**
     * Shows the flat list. resetChecked runs first so both views start from cleared flags, and the
     * fragment is given the removable and default names.
     */
    private void resetAllcontactFragmentState() {
        resetChecked();
        tvAllContact.setImageResource( R.drawable.icon_search_organization);
        isAllContact = true;
        fragmentManager.beginTransaction().replace(R.id.li_fragment,
                OriginAllContactSingleFragment.newInstance().
                        setUnCheckAbleImNameList(unClickCheckboxList)//添加不可点击人
                        .setDefaultCheckedImNameList(defaultCheckedImNameList),ALLCONTACTFRAGMENTTAG).commit();
    }

    /**
     * Shows the department tree from the root. resetChecked has already moved
     * currentBranchOrganization back to the root.
     */
    private void resetDepartFragmentState() {
        resetChecked();
        isAllContact = false;
        tvAllContact.setImageResource( R.drawable.icon_search_contact);
        fragmentManager.beginTransaction().replace(R.id.li_fragment, OriginDepartSingleFragment.newInstance(), DEPARTFRAGMENTTAG).commit();
    }

    /**
     * Called when the search is cleared in tree mode. It replaces the synthetic search node with
     * the real root.
     */
    private void resetDepartFragmentNotSearchState() {
        if (null == rootBranchOrganization) {
            return;
        }
        currentBranchOrganization=rootBranchOrganization;
        fragmentManager.beginTransaction().replace(R.id.li_fragment, new OriginDepartSingleFragment(), DEPARTFRAGMENTTAG).commit();
    }

    /**
     * Before the full list is restored, checks made on the filtered list are copied back so they
     * survive leaving the search.
     */
    private void resetAllContactFragmentNotSearchState() {
        if (null == rootBranchOrganization) {
            return;
        }
        setAlreadySelectedList();
        allBranUserList = initAllBranUserList;
        fragmentManager.beginTransaction().replace(R.id.li_fragment, new OriginAllContactSingleFragment().
                setUnCheckAbleImNameList(unClickCheckboxList).setDefaultCheckedImNameList(defaultCheckedImNameList),ALLCONTACTFRAGMENTTAG).
                commit();//新增不可选中成员
    }

    /**
     * 搜索时 保存已有选择操作
     */
    private void setAlreadySelectedList() {
        // Nested name match between the full list and the filtered list. For each filtered user
        // that is checked, it sets checked on the full-list user with the same IM name.
        for (BranchUser initUser : initAllBranUserList) {
            String initUserImUserName = initUser.getImUserName();
            for (BranchUser branchUser : allBranUserList) {
                String imUserName = branchUser.getImUserName();
                if (branchUser.isChecked()) {
                    if (initUserImUserName.equals(imUserName)) {
                        initUser.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Shows the last computed count, returns to the root and unchecks the flat list. It then
     * re-flattens the users and walks the tree, clearing flags and re-checking any default names.
     */
    private void resetChecked() {
        tvSelected.setText(getString(R.string.comselectmember_selected, totalSelect));
        currentBranchOrganization=rootBranchOrganization;
        if (null == currentBranchOrganization) {
            return;
        }
        resetAllContactSelectedNum();
        originAllContactBranchUser = EnterpriseContactService.getInstance().getAllBranchUser(rootBranchOrganization);
        List<BranchOrganization> list = currentBranchOrganization.getChildren();
        if (list != null && list.size() > 0) {
            setChecked(list, false);
        }
    }

    /**
     * 将全员信息，已选项设为未选中状态
     */
    private void resetAllContactSelectedNum() {
        // Affects only allBranUserList, which is the filtered subset if a search is active.
        if (null != allBranUserList && allBranUserList.size() != 0) {
            for (BranchUser branchUser : allBranUserList) {
                if (branchUser.isChecked()) {
                    branchUser.setChecked(false);
                }
            }
        }
    }

    /**
     * Recursive walk. Each user whose suffixed name is in the default list is checked, and each
     * non-user node takes isSelected. The checkedNum that a match sets to 1 is then overwritten
     * below: 0 when isSelected is false, the node's num when it is true.
     */
    private void setChecked(List<BranchOrganization> list, boolean isSelected) {
        for (BranchOrganization organization : list) {
            if (organization instanceof BranchUser) {//末端
                for (String initMyself : defaultCheckedImNameList) {
                    if (initMyself.equals(appendLastPrefix(((BranchUser)organization).getImUserName(),"chat.example"))) {
                        organization.setCheckedNum(1);
                        organization.setChecked(true);
                    }
                }
            } else {
                organization.setChecked(isSelected);
            }
            if (isSelected) {
                organization.setCheckedNum(organization.getNum());
            } else {
                organization.setCheckedNum(0);
            }
            List<BranchOrganization> items = organization.getChildren();
            if (items != null && items.size() > 0) {
                setChecked(items, isSelected);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before initView, because initView reads operation. Both data
        // loads call updateData, so whichever finishes last sets the tree that is shown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_origin_contact_people_single);
        getIntentData();
        initView();
        initListener();
        initCacheData();
        initData();
    }

    private void initCacheData() {
        // Reads the stored contact JSON on an io thread, builds the root on the main thread and
        // passes it to updateData. The disposable is added to compositeDisposable.
        Disposable disposable=buildEnterpriseContactObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(jsonData -> {
                    LogUtils.v(TAG,"updateData!!!from initCacheData");
                    updateData(EnterpriseContactService.getInstance().getRootBranch(jsonData));
                },throwable -> LogUtils.v(TAG,"[buildEnterpriseContactObservable] onError: "+throwable.getLocalizedMessage()));
        compositeDisposable.add(disposable);
    }
    private Observable<JSONObject> buildEnterpriseContactObservable() {
        // Emits one value and completes only when stored data exists. A null string emits nothing,
        // and a read or parse exception becomes onError, which initCacheData only logs.
        return Observable.unsafeCreate(e -> {
            try {
                String dataStr = EnterpriseContactService.getInstance().getEnterpriseContactDataFromDao();
                if (dataStr != null) {
                    JSONObject data=new JSONObject(dataStr);
                    e.onNext(data);
                    e.onComplete();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                e.onError(new Throwable("EnterpriseContactService.getInstance().getEnterpriseContactDataFromDao()" + " 获取没有数据异常"));
            }
        });
    }
    private void initData() {
        // Public accounts skip the organization request and build their tree from the user list
        // alone.
        User currentUser=userService.getCurrentUser();
        boolean isPublic=currentUser.isPublic();
        if(isPublic){//公共帐号
            listAllBranch();
            return;
        }
        Disposable disposable= rxListOrganization().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bo -> {
                    branchOrganization=bo;
                    return rxlistAllBranch();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BranchUser>>() {
                @Override
                public void accept(List<BranchUser> branchUsers) throws Exception {
                    // Finds the current user by IM name and makes them checkable. For admin
                    // transfer, that user is removed so they cannot be picked.
                    BranchUser curUser=null;
                    for (BranchUser user : branchUsers) {
                        if (imUserId.equals(user.getImUserName())){
                            curUser=user;
                            user.setNotAbleCheck(false);
                            break;
                        }
                    }
                    if (null!=curUser && isAdminTransfer){
                        branchUsers.remove(curUser);
                    }
                    // Both static lists point to the same list object until a search swaps
                    // allBranUserList.
                    initAllBranUserList = branchUsers;
                    allBranUserList =  branchUsers;
                    LogUtils.v(TAG,"updateData!!!+ size: "+ (branchUsers==null?"null":branchUsers.size()));
                    updateData(branchOrganization);
                }
        },throwable -> Log.e(TAG,"[initData] onError: "+throwable.getLocalizedMessage()));
        compositeDisposable.add(disposable);
    }

    /**
     * Loads only the flat user list. If no tree exists yet, it builds a synthetic root whose
     * children are a copy of the users and whose num is their count, e.g. 12 users give num 12.
     */
    private void listAllBranch() {
        Disposable disposable=rxlistAllBranch().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BranchUser>>() {
            @Override
            public void accept(List<BranchUser> branchUsers) throws Exception {
                BranchUser curUser=null;
                for (BranchUser user : branchUsers) {
                    if (imUserId.equals(user.getImUserName())){
                        curUser=user;
                        user.setNotAbleCheck(false);
                        break;
                    }
                }
                if (null!=curUser && isAdminTransfer){
                    branchUsers.remove(curUser);
                }
                initAllBranUserList = branchUsers;
                allBranUserList =  branchUsers;
                LogUtils.v(TAG,"updateData!!!+ size: "+ (branchUsers==null?"null":branchUsers.size()));
                if (null == branchOrganization) {
                    branchOrganization = new BranchOrganization();
                    branchOrganization.setChildren(new ArrayList<>(branchUsers));
                    branchOrganization.setNum(branchUsers.size());
                }
                updateData(branchOrganization);
            }
        }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(TAG,"[initData] onError: "+throwable.getLocalizedMessage());
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Wraps the callback-based organization request. Success emits the tree and completes, and
     * failure becomes an error carrying the message.
     */
    private Observable<BranchOrganization> rxListOrganization(){
        EnterpriseContactService service=EnterpriseContactService.getInstance();
        return Observable.unsafeCreate(e -> service.listOrganization((branchOrganization, json) -> {
            e.onNext(branchOrganization);
            e.onComplete();
        },(code, msg) -> {
            e.onError(new Throwable("[rxListOrganization] onError , msg:"+msg));
        }));
    }
    /**
     * Wraps the callback-based user-list request. Each success callback emits the list, and a
     * failure callback becomes onError with the message.
     */
    private Observable<List<BranchUser>> rxlistAllBranch(){
        EnterpriseContactService service=EnterpriseContactService.getInstance();
        return Observable.unsafeCreate(new ObservableSource<List<BranchUser>>() {
            @Override
            public void subscribe(Observer<? super List<BranchUser>> observer) {
                service.listAllBranch(new EnterpriseContactService.GetAllUserList() {
                    @Override
                    public void callback(List<BranchUser> branchUsers) {
                        observer.onNext(branchUsers);
                    }
                }, new BizFailListener() {
                    @Override
                    public void callback(int code, String msg) {
                        observer.onError(new Throwable("[rxlistAllBranch] onError, msg:"+msg));
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK, and unknown request codes, are passed to the base class.
        if(RESULT_OK==resultCode){
            switch (requestCode){
                case RQ_SELECT_GROUP_CHAT:
                    // The group picker returns conversations, which go through the same operation
                    // dispatch as a people selection.
                    selectedConList = (List<Conversation>)data.getSerializableExtra("list");
                    responseOperation();
                    break;
                case RQ_GETDELETEAFTERNUM:
                    totalSelect = data.getIntExtra("deleteAfterNum", 0);
                    tvSelected.setText(getString(R.string.comselectmember_selected, totalSelect));
                    break;
                default:super.onActivityResult(requestCode, resultCode, data);
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // At the root, or at a search node that has no parent, back calls the onBack hook and
        // leaves. Inside a department it moves up one level and redraws the tree instead.
        if(null==SelectOriginContactPeopleSingleActivity.currentBranchOrganization ||null==SelectOriginContactPeopleSingleActivity.currentBranchOrganization.getParent()){
            onBack();
            super.onBackPressed();
        } else {
            SelectOriginContactPeopleSingleActivity.currentBranchOrganization =SelectOriginContactPeopleSingleActivity.currentBranchOrganization.getParent();
            SelectOriginContactPeopleSingleActivity.fragmentManager.beginTransaction().replace(R.id.li_fragment,new OriginDepartSingleFragment(), SelectOriginContactPeopleSingleActivity.DEPARTFRAGMENTTAG).commit();
        }
    }
    /**
     * Hook run just before leaving on back. It is empty here.
     */
    protected void onBack(){}
    private void getIntentData() {
        Intent intent=this.getIntent();
        // The two flags below are static, so they keep their values after this activity ends until
        // another launch sets them again.
        isShowNoLimit=intent.getBooleanExtra("KEY_SHOW_NO_LIMIT",false);
        isAdminTransfer=intent.getBooleanExtra("KEY_ADMIN_TRANSFER",false);
        checkedImNameList =(List<String>)intent.getSerializableExtra("filterList");//过滤不可以选中人，以选中人，选中人不可以移除
        unClickCheckboxList =(List<String>)intent.getSerializableExtra("selectedImList");//过滤不可以选中人，以选中人，选中人可以移除
        // A missing extra becomes an empty list, because setDefaultCheck and the search listener
        // clear and add to it without null checks.
        defaultCheckedImNameList = intent.getStringArrayListExtra("default_select");
        if (null==defaultCheckedImNameList){
            defaultCheckedImNameList = new ArrayList<>();
        }
        String playId = intent.getStringExtra("playId");
        String playDesktopName = intent.getStringExtra(OnPlayDetailActivity.PLAY_DESKTOP_NAME);
        String playTopic = intent.getStringExtra(OnPlayDetailActivity.PLAY_TOPIC);
        boolean isShareCloudAccount = intent.getBooleanExtra("isShareCloudAccount", false);
        String cloudAccountId = intent.getStringExtra("cloudAccountId");
        intent.getSerializableExtra("cloudAccounType");
        String displayName = intent.getStringExtra("displayName");
        long reservedCloudAccountSeconds = intent.getLongExtra("seconds", 0);
        String remark = intent.getStringExtra("remark");
        boolean allowShare = intent.getBooleanExtra("allowShare", false);
        String permissonStr = intent.getStringExtra("permissonStr");
        boolean isFromForwarding = intent.getBooleanExtra("isFromForwarding", false);
        intent.getSerializableExtra("chatHistory");
        isEnterpriseMode=intent.getBooleanExtra("isEnterpriseMode", false);
        isFromCreateTopic=intent.getBooleanExtra("isFromCreateGroup",false);
        boolean isFromInViteMember=intent.getBooleanExtra("isFromInViteMember", false);
        boolean isFromAddTask=intent.getBooleanExtra("isFromAddTask",false);
        mucName=intent.getStringExtra("muc_name");
        im_room_name=intent.getStringExtra("im_room_name");
        topicName=intent.getStringExtra("topicName");
        subjectId = intent.getLongExtra("subjectId",0L);
        String meetingid=intent.getStringExtra("meetingId");
        String topic=intent.getStringExtra("topic");
        operation = intent.getIntExtra(DATA_OPERATION_CODE,0);
        String share_filepath=intent.getStringExtra(DATA_SHARE_FILEPATH);
        String second_verify=intent.getStringExtra(ShareCloudAccountActivity.ISOPENSECONDVIRIFY);
        boolean isforwardurl = intent.getBooleanExtra("isforwardurl", false);
        String forwardUrlTitle=intent.getStringExtra("forwardurl_title");
        String forwardUrlDesc=intent.getStringExtra("forwardurl_desc");
        String forwardUrl=intent.getStringExtra("forwardurl_url");
        String forwardImagePath=intent.getStringExtra("forwardurl_imagepath");
        UpcomingBean backlog= (UpcomingBean)intent.getSerializableExtra("backlog");
        // With no explicit code, the first true condition in this order wins. For example,
        // isFromForwarding and isFromCreateGroup both true gives FORWARD_MESSAGE (3). If nothing
        // matches, operation stays 0 and the result is a conversation list.
        if(operation==0){
            if(playId!=null){
                operation=OPERATION_SHARE_DESKTOP_LIVE;
            }else if(isShareCloudAccount){
                operation=OPERATION_SHARE_CLOUD_ACCOUNT;
            }else if(isFromForwarding){
                operation=OPERATION_FORWARD_MESSAGE;
            }else if(isFromCreateTopic){
                operation=OPERATION_CREATE_GROUP;
            }else if(isFromInViteMember){
                operation=OPERATION_INVITE_MEMBER;
            }else if(meetingid!=null){
                operation=OPERATION_SHARE_VIDEOMEETING;
            }else if(isforwardurl){
                operation=OPERATION_FORWARD_URLMESSAGE;
            } else if (backlog != null) {
                operation = OPERATION_FORWARD_BACKLOG;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this static list is cleared. The other static fields keep their values.
        allBranUserList = null;
    }



    private void initView() {
        // Stored before any fragment transaction, because the handler, resets and search all use
        // this static reference.
        fragmentManager = getSupportFragmentManager();
        tvSelected.setText(getString(R.string.comselectmember_selected, totalSelect));
        dialog = new LoadingDialog(this);
        // Creating or inviting to a group takes people, not a chat group.
        if (operation == OPERATION_CREATE_GROUP || operation == OPERATION_INVITE_MEMBER) {
            rlSelectChatGroup.setVisibility(View.GONE);
        }
        // The sub-action button is the finish button, and the click handler routes it to
        // finishSelect.
        tvFinish.setVisibility(View.VISIBLE);
        tvFinish.setText("完成");
    }

    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every text change. Blank text clears the default names and restores the
                // unfiltered view for the current mode, and any other text filters immediately.
                String keyWord = s.toString();
                if (StringUtils.isBlank(keyWord)) {
                    ivClear.setVisibility(View.GONE);
                    defaultCheckedImNameList.clear();//置空默认已选
                    if (isAllContact) {
                        resetAllContactFragmentNotSearchState();
                    } else {
                        resetDepartFragmentNotSearchState();
                    }
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    search(keyWord);
                }
            }
        });
        // Setting empty text already fires afterTextChanged, which restores the view. The reset
        // below then runs a second time.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                ivClear.setVisibility(View.GONE);
                if (isAllContact) {
                    resetAllContactFragmentNotSearchState();
                } else {
                    resetDepartFragmentNotSearchState();
                }
            }
        });
    }
    private void updateData(BranchOrganization rootBranch) {
        // Every load path ends here. It sets both the root and the current node, marks check
        // states, refreshes the flattened user list, and posts the message so the fragment is
        // built after this call returns.
        rootBranchOrganization =rootBranch;
        currentBranchOrganization =rootBranchOrganization;
        initCheck(currentBranchOrganization);
        originAllContactBranchUser = EnterpriseContactService.getInstance().getAllBranchUser(rootBranchOrganization);
        handler.sendEmptyMessage(SHOWALLCONTACTFRAGMENT);//（不可点击，已选中）
    }
    /**
     * Depth-first over the tree. For each direct user, three rules run in order: removable names
     * become unchecked and checkable, default names become checked, and locked names become
     * unchecked and uncheckable. A name in both the default and locked lists ends unchecked.
     */
    public void initCheck(BranchOrganization organization){
        if(organization==null){
            return;
        }
        List<BranchUser> items=organization.getChildUser();
        if(!CommonUtils.isListEmpty(items)){
            for (BranchUser bu: items) {
                if(!CommonUtils.isListEmpty(unClickCheckboxList)){
                    for (String s : unClickCheckboxList) {//已选中但是可以移除，重置为未选中
                            // A name matches in either bare form or with the "@chat.example"
                            // suffix.
                            if (bu.getImUserName().equals(s)||(bu.getImUserName()+"@chat.example").equals(s)){
                                bu.setNotAbleCheck(false);
                                bu.setChecked(false);//未选中
                                break;
                            }
                        }
                    }
                if(!CommonUtils.isListEmpty(defaultCheckedImNameList)){
                    for (String s : defaultCheckedImNameList) {//选中但是可以移除
                            if((bu.getImUserName()+"@chat.example").equals(s)||bu.getImUserName().equals(s)){
                                bu.setChecked(true);
                                break;
                            }
                        }
                   }
                if(!CommonUtils.isListEmpty(checkedImNameList)){
                    for (String s : checkedImNameList) {//不可以选中不可以移除
                            if((bu.getImUserName()+"@chat.example").equals(s)||bu.getImUserName().equals(s)){
                                bu.setNotAbleCheck(true);//不可以选中
                                bu.setChecked(false);//未选中
                                break;
                            }
                        }
                    }

                }
            }
        List<BranchOrganization> organizations=organization.getChildren();
        if(!CommonUtils.isListEmpty(organizations)){
            for (BranchOrganization item: organizations) {
                initCheck(item);
            }
        }
    }
    /**
     * Recounts checked users across the whole flattened tree and writes the total into the title.
     */
    public void caculateAllSelectedUser() {
        totalSelect = 0;
        getAllCheckedNum(originAllContactBranchUser);
        tvSelected.setText(getString(R.string.comselectmember_selected, totalSelect));
    }
    private void getAllCheckedNum(List<BranchUser> list) {
        if(null!=list &&list.size()>0){
            // Counts over originAllContactBranchUser whenever the given list is non-empty.
            for (BranchUser bu : originAllContactBranchUser) {
                if (bu.isChecked()) {
                    totalSelect++;
                }
            }
        }
    }
    /**
     * Copies checked and uncheckable flags from the shown list to the full list by IM name, then
     * counts checks in the full list. If the search shows 3 users, one is checked there and 2 were
     * checked earlier, the title shows 3.
     */
    public void caculateAllContactSelectedUser() {
        totalSelect = 0;
        getAllContactSelectList(allBranUserList);
        tvSelected.setText(getString(R.string.comselectmember_selected, totalSelect));
    }
    private void getAllContactSelectList(List<BranchUser> list) {
        if(null!= list && list.size()>0){
            for (BranchUser initBranch : initAllBranUserList) {
                String initBranchImUserName = initBranch.getImUserName();
                for (BranchUser bu : list) {
                    String imUserName = bu.getImUserName();
                    if (initBranchImUserName.equals(imUserName)) {
                        initBranch.setChecked(bu.isChecked());
                        initBranch.setNotAbleCheck(bu.isNotAbleCheck());
                    }
                }
            }
        }
        for (BranchUser bu : initAllBranUserList) {
            if (bu.isChecked()) {
                totalSelect++;
            }
        }
    }
    /**
     * The match is case-insensitive, so "Li" becomes "li" and matches names containing "lin" or
     * "oli". Tree mode collects matching nodes from any depth under a parent-less synthetic node.
     * Flat mode filters the full list by name.
     */
    private void search(String keyWord) {
        if (StringUtils.isBlank(keyWord)) {
            displayToast(R.string.search_contact_keyword_notnull);
            return;
        }
        keyWord = keyWord.toLowerCase();
        if (!isAllContact) {//search in depart
            BranchOrganization newBranch = new BranchOrganization();
            List<BranchOrganization> organizationList2 = new ArrayList<>();
            recurSearch(organizationList2, rootBranchOrganization.getChildren(), keyWord);
            newBranch.setChildren(organizationList2);
            // The synthetic node's num is the sum of the matched nodes' nums, so nodes with nums 5
            // and 3 give 8.
            int childUserNum = getChildUserNum(organizationList2);
            newBranch.setNum(childUserNum);
            SelectOriginContactPeopleSingleActivity.currentBranchOrganization = newBranch;
            fragmentManager.beginTransaction().replace(R.id.li_fragment, new OriginDepartSingleFragment(),DEPARTFRAGMENTTAG).commit();

        } else {
            List<BranchUser> list = new ArrayList<>();
            for (BranchUser bu : initAllBranUserList) {
                if (bu.getName().toLowerCase().contains(keyWord)) {
                    list.add(bu);
                }
            }
            allBranUserList = list;
            fragmentManager.beginTransaction().replace(R.id.li_fragment,
                    OriginAllContactSingleFragment.newInstance().setUnCheckAbleImNameList(unClickCheckboxList)//添加不可点击人
                            .setDefaultCheckedImNameList(defaultCheckedImNameList),ALLCONTACTFRAGMENTTAG).commit();
        }
    }

    /**
     * Sums num over the given nodes and returns 0 for null or empty input.
     */
    private int getChildUserNum(List<BranchOrganization> organizationList2) {
        int sum = 0;
        if(null==organizationList2 || organizationList2.size()==0){
            return 0;
        }
        for (BranchOrganization bu : organizationList2) {
            int num = bu.getNum();
            sum += num;
        }
        return sum;
    }

    /**
     * Adds every node whose lowercased name contains the keyword. It keeps descending into matched
     * branches too, so a matched department and its matching members both appear.
     */
    private void recurSearch(List<BranchOrganization> organizationList2, List<BranchOrganization> list, String keyWord) {
        if (list != null && list.size() > 0) {
            for (BranchOrganization bo : list) {
                if (bo.getName().toLowerCase().contains(keyWord)) {
                    organizationList2.add(bo);
                }
                if (!bo.isBranch() || bo.getChildren() == null) {
                    continue;
                } else {
                    recurSearch(organizationList2, bo.getChildren(), keyWord);
                }
            }
        }
    }

    /**
     * Compares each user's getUserId with the given name, depth-first. At the first branch that
     * has children, it returns whatever that subtree search yields, so later siblings are not
     * examined.
     */
    private BranchUser recurSearchByImUser(List<BranchOrganization> list, String imUserName) {
        if (list != null && list.size() > 0) {
            for (BranchOrganization bo : list) {
                if (bo instanceof BranchUser && ((BranchUser) bo).getUserId().equals(imUserName)) {
                    return (BranchUser) bo;
                }else if(!bo.isBranch()|| bo.getChildren() == null) {
                    continue;
                } else {
                    return recurSearchByImUser(bo.getChildren(), imUserName);
                }
            }
        }
        return null;
    }


    /**
     * Joins the selected users' names with "、": [A, B, C] gives "A、B、C", and no selection gives an
     * empty string.
     */
    private String getSelectedAllNickNames(){
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<branchUsers.size();i++){
            String nickName=branchUsers.get(i).getName();
            if(i!=0){
                sb.append("、");
            }
            sb.append(nickName);
        }
        return sb.toString();
    }
 private   List<String> getImNameStr(){
     // Both buffers are cleared first, so the two lists always describe the same call and the same
     // order.
     checkStrs.clear();
     branchUsers.clear();
     // Flat mode reads the full list, so checks hidden by an active search still count. Tree mode
     // walks down from the root.
     if (isAllContact) {
            for (int i=0;i<initAllBranUserList.size();i++) {
                BranchUser branchUser = initAllBranUserList.get(i);
                if (branchUser.isChecked()) {
                    String imNameStr=branchUser.getImUserName();
                    checkStrs.add(imNameStr);
                    branchUsers.add(branchUser);
                }
            }
        } else {
          getCheckList(rootBranchOrganization, branchUsers);
            for(int i=0;i<branchUsers.size();i++){
                String imNameStr = branchUsers.get(i).getImUserName();
                checkStrs.add(imNameStr);
            }
        }
        return checkStrs;
    }


    /**
     * Recursively adds checked users. Non-user nodes are only descended into, and whether they are
     * checked themselves is ignored.
     */
    private void getCheckList(BranchOrganization branchOrganization, List<BranchUser> branchUserList) {
        if (null == rootBranchOrganization) {
            return;
        }
        List<BranchOrganization> children = branchOrganization.getChildren();
        if (children != null && children.size() > 0) {
            for (BranchOrganization bu : children) {
                if (bu instanceof BranchUser) {
                    if (bu.isChecked()) {
                        branchUserList.add((BranchUser) bu);
                    }
                } else {
                    getCheckList(bu, branchUserList);
                }
            }
        }
    }
    private List<Conversation> getSelectedList(){
        List<Conversation> list=new ArrayList<>();
        if(branchUsers!=null){
            for(BranchUser bu:branchUsers){
                String imUser=bu.getImUserName();
                Conversation con=new Conversation();
                con.setChatType(ChatType.user);
                con.setTargetAtDomain(appendLastPrefix(imUser,"chat.example"));
                con.setTargetNickName(bu.getName());
                list.add(con);
            }
        }
        return list;
    }
    private void responseOperation(){
        switch(operation){
            case OPERATION_CREATE_GROUP:
                createChatGroup();
                break;
            case OPERATION_INVITE_MEMBER:
                inViteMemberJoinGroup();
                break;
            default:
                // Every code other than create and invite, including 0 and the sharing and
                // forwarding codes, just returns the list.
                selectNewEnterpriseConversation();return;
        }
    }

    /**
     * Puts the list on the intent that launched this activity and returns that intent as the OK
     * result.
     */
    private void selectNewEnterpriseConversation(){
        Intent intent=getIntent();
        intent.putExtra("list", (Serializable) selectedConList);
        setResult(RESULT_OK,intent);
        finish();
    }
    private void createChatGroup() {
        topicName = getIntent().getStringExtra("topicName");
        // Caps the invite at 200 names. For example, 201 selected shows the limit toast and
        // re-enables finishing without a request.
        if (imNameStr.size() > 200) {
            displayToast(getString(R.string.user_im_group_invite_member_limit, 200));
            tvFinish.setEnabled(true);
            return;
        }
        dialog.setMessage(getString(R.string.load_creating));
        dialog.show();
        SelectOriginContactPeopleSingleActivity activity=this;
        // The room is created with the topic name as its name. Success gives a room name and MUC
        // domain, which are joined into the room address used for the tip message and for
        // navigation.
        groupChatService.addChatRoom(topicName, "", topicName, "", null, imNameStr, "", (roomName, subject_id, muc_name) -> {
            MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopChatCreateRoom");
            String targetRoomAtDomain = appendLastPrefix(roomName,muc_name);
            activity.groupChatService.getChatRoomFromNet(roomName, chatRoomMap ->{
                        // Joins the IM names with an empty separator for the invite tip.
                        String imNames = StringUtils.join("", imNameStr);
                        //创建邀请成员的系统消息
                        String selectedAllNickNames = getSelectedAllNickNames();
                        String myNickName = userService.getCurrentUser().getTrueName();
                        String inviteMembersTip = getString(R.string.user_im_group_invite_members_when_create, myNickName, selectedAllNickNames);
                        GroupMessageService messageService = new GroupMessageService(targetRoomAtDomain,subject_id,activity.topicName);
                        messageService.createInvitedTip(targetRoomAtDomain, inviteMembersTip, imNames, selectedAllNickNames);
                        // Dialog closing, toast and navigation are posted to the main thread with
                        // runOnUiThread.
                        activity.runOnUiThread(()->{
                            activity.dialog.close();
                            displayToast(getString(R.string.create_succseful));
                            AppManager.getInstance().finishActivity(CreateTopicActivity.class);
                            toGroupChat(activity.topicName, targetRoomAtDomain, subject_id);
                        });
                    },false,
                    (code, msg) -> {//创建群拉取Chatroom失败 -> 仍按建群成功处理
                        // Same steps as the success path, except that no invite tip message is
                        // written.
                        activity.dialog.close();
                        displayToast(getString(R.string.create_succseful));
                        AppManager.getInstance().finishActivity(CreateTopicActivity.class);
                        toGroupChat(activity.topicName,targetRoomAtDomain, subject_id);
                    });
        }, (code, msg) -> {
            // Creation failure leaves the picker open, with finishing enabled again and the error
            // passed to handleBizError.
            activity.dialog.close();
            activity.tvFinish.setEnabled(true);
            activity.handleBizError(code, msg);
        });
    }
    private void inViteMemberJoinGroup() {
        // Same 200-name cap as group creation.
        if (imNameStr.size() > 200) {
            displayToast(getString(R.string.user_im_group_invite_member_limit, 200));
            tvFinish.setEnabled(true);
            return;
        }
        dialog.setMessage(getString(R.string.load_iviting));
        dialog.show();
        SelectOriginContactPeopleSingleActivity activity=this;
        // Invites into the room named by the "im_room_name" and "muc_name" extras. Success writes
        // an invite tip at roomName@mucName and then closes the picker without setting a result.
        groupChatService.inviteToRoom(this.im_room_name, this.mucName, this.imNameStr,"",() -> {
            activity.dialog.close();
            String myNickName = activity.userService.getCurrentUser().getTrueName();
            String selectedAllNickNames =activity.getSelectedAllNickNames();
            String tip = activity.getString(R.string.user_im_group_invite_members_after_create, myNickName, selectedAllNickNames);
            GroupMessageService messageService = new GroupMessageService(activity.appendLastPrefix(activity.im_room_name,mucName),activity.subjectId,activity.topicName);
            messageService.addInvitedTip(tip);
            activity.finish();
        },(code, msg) -> {
            activity.dialog.close();
            activity.tvFinish.setEnabled(true);
            activity. handleBizError(code, msg);
        });
    }
    /**
     * Opens the new group chat and closes this picker, so back from the chat does not return here.
     */
    private void toGroupChat(String topicName,String targetRoomAtDomain,Long subjectId) {
        ChatGroupActivity.goActivity(this, targetRoomAtDomain, topicName, subjectId,UserService.getInstance().getCurrentUser().getChatServerId(),null,null);
        finish();
    }

}
