/*
 * Lets the user pick contacts for a result, either from a flat list of everyone or by browsing the
 * department tree. The tree comes first from a stored copy and then from the contact service, and
 * both paths go through updateData. That method sets the static root and current branch, marks
 * users that are locked or already checked, and puts the first fragment into li_fragment.
 * Switching views, searching and clearing the search each reset some static list or tree pointer
 * before they replace the fragment. finishSelect gathers the checked users, turns them into group
 * or one-to-one conversations and returns them as CommonUser entries through setResult.
 */
package zenmeto.cn.xiaohui.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.common.bean.CommonUser;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.bean.UserBlackListBean;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Contact picker with two views, a flat list of all contacts and a department tree. Much of its
 * state is held in static fields, so every instance of this activity shares it, and onDestroy
 * clears only allBranUserList and, when it is still this instance's, fragmentManager.
 */
public class CommonSelectContactPeopleActivity extends BaseNeedLoginBizActivity implements CalculateSelectContactListener {
    /**
     * Filled by finishSelect with the list object that getImNameStr returns, so it is the
     * checkList field itself and changes whenever getImNameStr runs again.
     */
    protected List<String> imNameStr;
    public static final String ALLCONTACTFRAGMENTTAG = "allcontactfragment";
    public static final String DEPARTFRAGMENTTAG = "departfragment";
    @BindView(R.id.ivrightrow)
    ImageView ivrightrow;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.li_fragment)
    LinearLayout liFragment;
    @BindView(R.id.iv_switch_contact)
    ImageView ivSwitchContact;
    @BindView(R.id.rl1)
    RelativeLayout rl1;
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvSelected;
    @BindView(R.id.rl_selectChatGroup)
    protected RelativeLayout rlSelectChatGroup;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvSubAction)
    protected TextView tvFinish;
    private String TAG = "CommonContactPeopleActivity";
    /**
     * IM names from the "filterList" extra plus any blacklisted names. These users are shown
     * locked and unchecked. It stays null when the extra is absent and the blacklist is empty.
     */
    private List<String> filterList;
    /**
     * From the "isEnterpriseMode" extra. When true, the department view is shown first once data
     * loads.
     */
    private boolean isEnterpriseMode;
    /**
     * Tracks which view is showing. showAllContactFragment sets it to the opposite of
     * isEnterpriseMode, and the switch button flips it.
     */
    private boolean isAllContact = true;
    /**
     * Set in initView to this activity's support fragment manager, so initView must run before any
     * fragment replacement.
     */
    public static FragmentManager fragmentManager;
    /**
     * The flat list currently on screen: the full list after loading, or the subset from a
     * flat-view search.
     */
    public static List<BranchUser> allBranUserList;
    public static BranchOrganization rootBranchOrganization;
    /**
     * The branch the department view shows. Back walks it up through getParent, and a department
     * search replaces it with a parentless synthetic branch.
     */
    public static BranchOrganization currentBranchOrganization;
    /**
     * The count shown in the title. onCalculateChange rebuilds it from zero, and resetChecked
     * shows whatever value it last held.
     */
    private int totalSelect;
    private Handler searchHandler;
    private Runnable searchRunnable;
    /**
     * Every user under the current root, as returned by EnterpriseContactService.getAllBranchUser.
     * It is refreshed by updateData and resetChecked.
     */
    public List<BranchUser> originAllContactBranchUser;
    /**
     * Names from the "selectedList" extra. These users are shown checked but locked and count
     * toward the initial title.
     */
    private List<String> selectedList;
    protected List<String> mutableSelectedList;

    /**
     * The full sorted flat list, robot entry included. A flat search filters this list, and
     * clearing the search restores allBranUserList to it.
     */
    public static List<BranchUser> initAllBranUserList = new ArrayList<>();
    /**
     * Reused buffer that getImNameStr clears and refills on each call.
     */
    private List<String> checkList = new ArrayList<>();
    /**
     * Checked users from the last getImNameStr call; getSelectedList reads it next.
     */
    private List<BranchUser> branchUsers = new ArrayList<>();
    protected List<Conversation> selectedConList;
    /**
     * Holds the tree from listOrganization until listAllBranch returns, because the final
     * subscriber in initData only receives the user list.
     */
    private BranchOrganization branchOrganization = null;


    /**
     * Locks every user in allBranUserList whose IM name is in filterList, using a set so each
     * lookup is constant time. For example, a filtered user in branch B under A sets its own count
     * to 1 and adds one to both B and A.
     */
    private void handleCheckList() {
        Set<String> dataSet = new HashSet<>(filterList);
        if (allBranUserList != null && allBranUserList.size() > 0) {
            for (BranchUser branchUser : allBranUserList) {
                String imUserName = branchUser.getImUserName();
                if (imUserName != null) {
                    if (dataSet.contains(imUserName)) {//过滤列表中的用户不可选
                        branchUser.setNotAbleCheck(true);
                        branchUser.setNotAbleCheckNum(1);
                        //递归找出父节点的notAbleCheckNum
                        handleParentNotAbleCheckNum(branchUser);
                    }
                }
            }
        }
    }

    /**
     * Checks each user whose IM name exactly equals an entry of selectedList, with no host suffix,
     * and adds one to every ancestor's checkedNum. The caller ensures selectedList is not null.
     */
    private void handleCheckListAgainSelected() {
        if (allBranUserList != null && allBranUserList.size() > 0) {
            for (BranchUser branchUser : allBranUserList) {
                String imUserName = branchUser.getImUserName();
                for (String checkedImName : selectedList) {
                    if (imUserName != null && checkedImName != null && imUserName.equals(checkedImName)) {
                        //已选中用户勾选
                        branchUser.setChecked(true);
                        handleAgainSelectedParentCheckNum(branchUser);
                    }
                }
            }
        }
    }

    //递归找出父节点的checkedNum
    private void handleAgainSelectedParentCheckNum(BranchOrganization parent) {
        // Walks parent links up to the node with no parent, adding one to each ancestor's
        // checkedNum. The starting node itself is left unchanged.
        if (parent.getParent() != null) {
            int checkedNum = parent.getParent().getCheckedNum();
            checkedNum++;
            parent.getParent().setCheckedNum(checkedNum);
            handleAgainSelectedParentCheckNum(parent.getParent());
        }
    }

    private void handleParentNotAbleCheckNum(BranchOrganization parent) {
        // Same upward walk as handleAgainSelectedParentCheckNum, but it bumps notAbleCheckNum. A
        // user at depth 3 adds one to each of its 3 ancestors.
        if (parent.getParent() != null) {
            int notAbleCheckNum = parent.getParent().getNotAbleCheckNum();
            notAbleCheckNum++;
            parent.getParent().setNotAbleCheckNum(notAbleCheckNum);
            handleParentNotAbleCheckNum(parent.getParent());
        }
    }

    /**
     * Handles the back arrow, the view switch and the finish action.
     */
    @OnClick({R.id.iv_switch_contact, me.jessyan.art.R.id.llBack, zenmeto.cn.xiaohui.rc.R.id.tvSubAction})
    public void onClicks(View v) {
        switch (v.getId()) {
            case me.jessyan.art.R.id.llBack:
                // In the department view, back climbs one level and rebuilds the fragment. At the
                // top, or before any data has loaded, it closes the activity.
                if (currentBranchOrganization != null && currentBranchOrganization.getParent() != null) {
                    currentBranchOrganization = currentBranchOrganization.getParent();
                    fragmentManager.beginTransaction().replace(R.id.li_fragment, new CommonOriginDepartFragment(), DEPARTFRAGMENTTAG).commit();
                } else {
                    finish();
                }
                break;
            case R.id.iv_switch_contact:
                // Runs with the view being left, so checks made there are folded into
                // mutableSelectedList before resetChecked re-applies them in the new view.
                setDefaultCheck(isAllContact);
                if (isAllContact) {
                    //切到部门
                    resetDepartFragmentState();
                } else {
                    //切到全部
                    resetAllcontactFragmentState();
                }
                // Applies the current search text again so the new view opens already filtered.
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
                break;
            case zenmeto.cn.xiaohui.rc.R.id.tvSubAction:
                finishSelect();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until a tree has loaded. The button is disabled to block repeated taps, and
     * only isInvalidCondition turns it back on, when the selection is empty.
     */
    protected void finishSelect() {
        if (rootBranchOrganization == null) {
            return;
        }
        tvFinish.setEnabled(false);
        // Besides returning the names, this call fills branchUsers, which getSelectedList reads
        // next, so these calls must stay in this order.
        imNameStr = getImNameStr();
        if (isInvalidCondition()) return;
        selectedConList = getSelectedList();
        responseOperation();
    }

    //未选择成员时提示
    protected boolean isInvalidCondition() {
        // With no names picked, this shows a toast, re-enables the finish button and returns true
        // so finishSelect stops.
        if (imNameStr == null || imNameStr.size() == 0) {
            displayToast(getString(R.string.groupchat_checkmembernull));
            tvFinish.setEnabled(true);
            return true;
        }
        return false;
    }

    private void setDefaultCheck(boolean isAllContact) {
        List<String> temps = getImNameStr();
        if (isAllContact) {
            if (!CommonUtils.isListEmpty(mutableSelectedList)) {
                mutableSelectedList.clear();
            }
        } else if (originAllContactBranchUser != null) {
            for (BranchUser user : originAllContactBranchUser) {
                if (!user.isChecked()) {
                    mutableSelectedList.remove(appendLastPrefix(user.getImUserName(), "chat.example"));
                }
            }
        }
        if (!CommonUtils.isListEmpty(temps)) {
            for (String temp : temps) {
                String tempStr = appendLastPrefix(temp, "chat.example");
                if (isAllContact) {
                    mutableSelectedList.add(tempStr);
                } else {
                    boolean isAdd = true;
                    // Linear duplicate check, so a name that is already kept is not added twice.
                    for (String s : mutableSelectedList) {
                        if (s.equals(tempStr)) {
                            isAdd = false;
                            break;
                        }
                    }
                    if (isAdd) {
                        mutableSelectedList.add(tempStr);
                    }
                }

            }
        }
    }

    @NotNull
    private String appendLastPrefix(String temp, String xmppHost) {
        return temp + "@" + xmppHost;
    }

    /**
     * Clears and re-marks checks, then shows a new flat fragment with the locked names and the
     * default-checked names.
     */
    private void resetAllcontactFragmentState() {
        resetChecked();
        ivSwitchContact.setImageResource(R.drawable.icon_search_organization);
        isAllContact = true;
        fragmentManager.beginTransaction().replace(R.id.li_fragment, CommonOriginAllContactFragment.newInstance().setUnCheckableUserList(selectedList).setDefaultCheckUserList(mutableSelectedList), ALLCONTACTFRAGMENTTAG).commit();
    }

    /**
     * Clears and re-marks checks, then shows the department fragment from the root, since
     * resetChecked has just reset currentBranchOrganization.
     */
    private void resetDepartFragmentState() {
        resetChecked();
        isAllContact = false;
        ivSwitchContact.setImageResource(R.drawable.icon_search_contact);
        fragmentManager.beginTransaction().replace(R.id.li_fragment, CommonOriginDepartFragment.newInstance(), DEPARTFRAGMENTTAG).commit();
    }

    /**
     * Leaves search in the department view by returning to the root. It does nothing before a tree
     * has loaded.
     */
    private void resetDepartFragmentNotSearchState() {
        if (rootBranchOrganization == null) {
            return;
        }
        currentBranchOrganization = rootBranchOrganization;
        fragmentManager.beginTransaction().replace(R.id.li_fragment, new CommonOriginDepartFragment(), DEPARTFRAGMENTTAG).commit();
    }

    private void resetAllContactFragmentNotSearchState() {
        if (rootBranchOrganization == null) {
            return;
        }
        // Copies ticks from the list on screen back to the full list before allBranUserList points
        // at it again. It only sets checks and never clears them.
        setAlreadySelectedList();
        allBranUserList = initAllBranUserList;
        fragmentManager.beginTransaction().replace(R.id.li_fragment, new CommonOriginAllContactFragment().setUnCheckableUserList(selectedList).setDefaultCheckUserList(mutableSelectedList), ALLCONTACTFRAGMENTTAG).commit();
    }

    /**
     * Matches by IM name in a nested loop, so the cost is the full list size times the shown list
     * size. Entries with a null name are skipped.
     */
    private void setAlreadySelectedList() {
        for (BranchUser initUser : initAllBranUserList) {
            String initUserImUserName = initUser.getImUserName();
            for (BranchUser branchUser : allBranUserList) {
                String imUserName = branchUser.getImUserName();
                if (initUserImUserName != null && imUserName != null) {
                    if (branchUser.isChecked()) {//只添加组织中已经选中的，搜索添加的不保存
                        if (initUserImUserName.equals(imUserName)) {
                            initUser.setChecked(true);
                        }
                    }
                }
            }
        }
    }

    private void resetChecked() {
        // Shows the last totalSelect and moves back to the root. When no tree exists, it stops
        // after that.
        tvSelected.setText(getString(R.string.comselectmember_selected, totalSelect));
        currentBranchOrganization = rootBranchOrganization;
        if (currentBranchOrganization == null) {
            return;
        }
        //清空选中状态
        resetAllContactSelectedNum();
        originAllContactBranchUser = EnterpriseContactService.getInstance().getAllBranchUser(rootBranchOrganization);
        //设置选中状态
        List<BranchOrganization> children = currentBranchOrganization.getChildren();
        if (children != null && children.size() > 0) {
            // Passes false, so branches end unchecked and every checkedNum becomes 0. Users listed
            // in mutableSelectedList are still marked checked.
            setChecked(children, false);
        }
    }

    /**
     * Unchecks each user in the shown flat list. Branch counts and users outside that list keep
     * their state.
     */
    private void resetAllContactSelectedNum() {
        if (allBranUserList == null || allBranUserList.size() == 0) {
            return;
        }
        for (BranchUser branchUser : allBranUserList) {
            if (branchUser.isChecked()) {

                branchUser.setChecked(false);
            }
        }
    }

    /**
     * Recursive walk over the tree. A user is checked if its suffixed name is in
     * mutableSelectedList and is never unchecked here. A branch takes the isChecked value.
     */
    private void setChecked(List<BranchOrganization> children, boolean isChecked) {
        for (BranchOrganization child : children) {
            if (child instanceof BranchUser) {

                //无论true或false都设置true
                for (String s : mutableSelectedList) {
                    if (s.equals(appendLastPrefix(((BranchUser) child).getImUserName(), "chat.example"))) {
                        child.setCheckedNum(1);
                        child.setChecked(true);
                    }
                }
            } else {
                child.setChecked(isChecked);
            }
            // Runs after the user or branch step for every node, so this value overwrites the 1
            // just set on a matched user.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run first so that the filter and selected lists exist before data
        // arrives. The stored load and the network load both end in updateData, and whichever
        // finishes later is what stays on screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_origin_contact_people);
        getIntentData();
        initView();
        initListener();
        initCacheData();
        initData();
    }


    /**
     * Reads stored contact JSON on the io thread, builds the root branch from it and shows it on
     * the main thread. A failure is only logged.
     */
    private void initCacheData() {
        Disposable disposable = buildEnterpriseContactObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(data -> {
                    //显示
                    BranchOrganization rootBranch = EnterpriseContactService.getInstance().getRootBranch(data);
                    updateData(rootBranch);
                }, throwable -> {
                    LogUtils.v(TAG, throwable.getLocalizedMessage());
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Emits the parsed JSON once and completes. When the stored string is null it emits nothing,
     * and any parse exception becomes onError with a fixed message.
     */
    private Observable<JSONObject> buildEnterpriseContactObservable() {
        return Observable.unsafeCreate(observer -> {
                    try {
                        String mData = EnterpriseContactService.getInstance().getEnterpriseContactDataFromDao();
                        if (mData != null) {
                            JSONObject data = new JSONObject(mData);
                            observer.onNext(data);
                            observer.onComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        observer.onError(new Throwable("EnterpriseContactService.getInstance().getEnterpriseContactDataFromDao() 获取没有数据异常"));
                    }
                }
        );
    }

    private void initData() {
        // The dialog is dismissed on both success and error. The flatMap stores the tree in a
        // field because only the user list reaches subscribe.
        showLoadingDialog();
        Disposable disposable = rxListOrganization().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bo -> {
                    this.branchOrganization = bo;
                    //显示
                    return rxListAllBranch();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(branchList -> {
                    // initAllBranUserList and allBranUserList are the same list object, so the
                    // robot and the sort done by addRobot appear in both.
                    initAllBranUserList = branchList;
                    addRobot();
                    allBranUserList = branchList;
                    updateData(branchOrganization);
                    dismissLoadingDialog();
                }, throwable -> {
                    dismissLoadingDialog();
                    ToastUtils.showLong(throwable.getLocalizedMessage());
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Adds an entry for the current user's IM robot to the flat list only, not the tree. It then
     * sorts the whole list by name with OcPinYinUtil.ocPinYinCompare.
     */
    private void addRobot() {
        BranchUser robot = new BranchUser();
        robot.setImUserName(UserService.getInstance().getCurrentUser().getImRobotName());
        robot.setNickname(getResources().getString(R.string.user_im_robot_title));
        robot.setPinyin("xiaohuizhushou");
        robot.setName(getResources().getString(R.string.user_im_robot_title));
        robot.setInitial("X");
        initAllBranUserList.add(robot);
        Collections.sort(initAllBranUserList, (f1, f2) -> OcPinYinUtil.ocPinYinCompare(f1.getName(), f2.getName()));
    }

    /**
     * Wraps the callback-based listOrganization as an Observable that emits the root branch once.
     * The second callback argument is ignored.
     */
    private Observable<BranchOrganization> rxListOrganization() {
        EnterpriseContactService service = EnterpriseContactService.getInstance();
        return Observable.unsafeCreate(observer -> service.listOrganization((br, datas) -> {
            observer.onNext(br);
            observer.onComplete();
        }, (errorCode, msg) -> observer.onError(new Throwable("[rxListOrganization] onError , msg:" + msg))));
    }

    /**
     * Wraps listAllBranch the same way: it emits the user list once, and an error callback becomes
     * onError with the message.
     */
    private Observable<List<BranchUser>> rxListAllBranch() {
        EnterpriseContactService service = EnterpriseContactService.getInstance();
        return Observable.unsafeCreate(emitter -> service.listAllBranch(users -> {
            emitter.onNext(users);
            emitter.onComplete();
        }, (code, msg) -> emitter.onError(new Throwable("[rxlistAllBranch] onError, msg:" + msg))));
    }

    @Override
    public void onBackPressed() {
        // Same upward step as the back arrow. Only when leaving the activity does onBack run,
        // before super finishes it.
        if (currentBranchOrganization != null && currentBranchOrganization.getParent() != null) {
            currentBranchOrganization = currentBranchOrganization.getParent();
            fragmentManager.beginTransaction().replace(R.id.li_fragment, new CommonOriginDepartFragment(), DEPARTFRAGMENTTAG).commit();
            return;
        } else {
            onBack();
            super.onBackPressed();
        }
    }

    /**
     * Empty hook that runs just before the activity closes on back.
     */
    protected void onBack() {
    }

    private void getIntentData() {
        // Reads the filter and selection extras from the launching intent. Blacklisted names are
        // added to filterList.
        Intent intent = getIntent();
        filterList = intent.getStringArrayListExtra("filterList");
        //黑名单加入过滤
        UserBlackListBean userBlackList = UserBlackListService.getInstance().getUserBlackList();
        if (userBlackList != null && userBlackList.getImUserNames() != null && userBlackList.getImUserNames().size() > 0) {
            if (filterList == null) {
                filterList = new ArrayList<>();
            }
            filterList.addAll(userBlackList.getImUserNames());
        }
        selectedList = intent.getStringArrayListExtra("selectedList");
        mutableSelectedList = intent.getStringArrayListExtra("mutableSelectedList");
        // Guarantees a non-null list, because setDefaultCheck, setChecked and finishing all read
        // and modify it without a null check.
        if (mutableSelectedList == null) {
            mutableSelectedList = new ArrayList<>();
        }
        isEnterpriseMode = intent.getBooleanExtra("isEnterpriseMode", false);
    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
        // totalSelect is still 0 here. showAllContactFragment later replaces this text with the
        // count from selectedList.
        tvSelected.setText(getString(R.string.comselectmember_selected, totalSelect));
        rlSelectChatGroup.setVisibility(View.GONE);
        tvFinish.setVisibility(View.VISIBLE);
        tvFinish.setText(Cxt.getStr(R.string.finish));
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
                // A blank text cancels any pending search, so a delayed search cannot overwrite
                // the reset view. Non-blank text schedules a delayed search.
                String keyWord = s.toString();
                if (StringUtils.isBlank(keyWord)) {
                    if (searchHandler != null) {
                        searchHandler.removeCallbacks(searchRunnable);
                    }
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
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Handles the keyboard search action or an Enter key event. The event can be null for
            // soft keyboard actions. Returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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
            }
            return false;
        });
        ivClear.setOnClickListener(v -> {
            etSearch.setText("");
            ivClear.setVisibility(View.GONE);
            if (isAllContact) {
                resetAllContactFragmentNotSearchState();
            } else {
                resetDepartFragmentNotSearchState();
            }
        });
    }

    private void updateData(BranchOrganization rootBranch) {
        // Shared end point of the stored and network loads. It points root and current at the
        // given tree, collects its users, starts the first fragment and marks checks.
        rootBranchOrganization = rootBranch;
        currentBranchOrganization = rootBranchOrganization;
        originAllContactBranchUser = EnterpriseContactService.getInstance().getAllBranchUser(rootBranchOrganization);
        showAllContactFragment();
        initCheck(rootBranchOrganization);
    }

    /**
     * On the io thread, marks filtered and preselected users in allBranUserList along with
     * ancestor counts. Then, on the main thread, it picks the first view from isEnterpriseMode.
     */
    private void showAllContactFragment() {
        Disposable disposable = Observable.unsafeCreate(observer -> {
            /*黑名单或者外线不能点击*/
            if (filterList != null && filterList.size() > 0) {
                int size = filterList.size();
                handleCheckList();
            }
            if (selectedList != null && selectedList.size() > 0) {
                //已选中用户处理
                handleCheckListAgainSelected();
            }
            observer.onNext(true);
            observer.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                            // The title counts only the locked preselected users at this point,
                            // not totalSelect.
                            tvSelected.setText(getString(R.string.comselectmember_selected, selectedList == null ? 0 : selectedList.size()));

                            isAllContact = !isEnterpriseMode;
                            ivSwitchContact.setImageResource(isEnterpriseMode ? R.drawable.icon_search_contact : R.drawable.icon_search_organization);
                            Fragment fragment;
                            if (isEnterpriseMode) {
                                fragment = new CommonOriginDepartFragment();
                            } else {
                                fragment = CommonOriginAllContactFragment.newInstance().setUnCheckableUserList(selectedList).setDefaultCheckUserList(mutableSelectedList);
                            }
                            // commitAllowingStateLoss avoids the exception a plain commit throws
                            // if this result arrives after the activity has saved its state.
                            fragmentManager.beginTransaction().replace(R.id.li_fragment, fragment, isEnterpriseMode ? DEPARTFRAGMENTTAG : ALLCONTACTFRAGMENTTAG).commitAllowingStateLoss();
                        }
                );
        compositeDisposable.add(disposable);
    }

    public void initCheck(BranchOrganization organization) {
        if (organization == null) {
            return;
        }
        List<BranchUser> branchUsers = organization.getChildUser();
        if (!CommonUtils.isListEmpty(branchUsers)) {
            for (BranchUser bu : branchUsers) {
                if (!CommonUtils.isListEmpty(selectedList)) {
                    for (String s : selectedList) {
                        if (bu.getImUserName().equals(s) || (bu.getImUserName() + "@" + "chat.example").equals(s)) {
                            //不可选
                            bu.setNotAbleCheck(true);
                            bu.setChecked(true);
                            break;
                        }
                    }
                }
                if (!CommonUtils.isListEmpty(mutableSelectedList)) {
                    for (String s : mutableSelectedList) {
                        if ((bu.getImUserName() + "@" + "chat.example").equals(s) || bu.getImUserName().equals(s)) {
                            bu.setChecked(true);
                            break;
                        }
                    }
                }
                if (!CommonUtils.isListEmpty(filterList)) {
                    for (String s : filterList) {
                        if ((bu.getImUserName() + "@" + "chat.example").equals(s) || bu.getImUserName().equals(s)) {
                            bu.setNotAbleCheck(true);
                            bu.setChecked(false);
                            break;
                        }
                    }
                }
            }
        }
        List<BranchOrganization> organizations = organization.getChildren();
        if (!CommonUtils.isListEmpty(organizations)) {
            for (BranchOrganization item : organizations) {
                initCheck(item);
            }
        }
    }

    /**
     * Adds the checked users of originAllContactBranchUser to totalSelect. The argument only
     * decides whether counting happens.
     */
    private void getAllCheckedNum(List<BranchUser> branchUsers) {
        if (branchUsers != null && branchUsers.size() > 0) {
            for (BranchUser branchUser : originAllContactBranchUser) {
                if (branchUser.isChecked()) {
                    totalSelect++;
                }
            }
        }
    }

    /**
     * Copies the checked and locked flags, both true and false, from the given list onto
     * same-named entries of initAllBranUserList. It then adds every checked entry there to
     * totalSelect. For example, 2 ticks copied over plus 1 preselected entry that is already
     * checked give 3.
     */
    private void getAllContactSelectList(List<BranchUser> allBranUserList) {
        if (allBranUserList != null && allBranUserList.size() > 0) {
            //保存初始个人
            for (BranchUser initBranch : initAllBranUserList) {
                String initBranchImUserName = initBranch.getImUserName();
                for (BranchUser branchUser : allBranUserList) {
                    String imUserName = branchUser.getImUserName();
                    if (imUserName != null && initBranchImUserName != null) {
                        if (initBranchImUserName.equals(imUserName)) {
                            initBranch.setChecked(branchUser.isChecked());
                            initBranch.setNotAbleCheck(branchUser.isNotAbleCheck());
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

    @SuppressLint("CheckResult")
    private void search(String keyWord) {
        // A blank keyword shows a toast and schedules nothing.
        if (StringUtils.isBlank(keyWord)) {
            displayToast(R.string.search_contact_keyword_notnull);
            return;
        }
        // The Handler is created on first use from the calling thread's looper, which is the main
        // thread for every caller here.
        if (searchHandler == null) {
            searchHandler = new Handler();
        }
        // Debounce: each call drops the pending runnable, so only the last keyword within 300 ms
        // runs.
        searchHandler.removeCallbacks(searchRunnable);
        searchRunnable = () -> {
            String keyWorkLc = keyWord.toLowerCase();
            // Reads isAllContact when the runnable runs, so a switch during the delay changes
            // which search happens.
            if (!isAllContact) {
                // Department search puts the matches under a new branch with no parent. Its num is
                // the sum of the matches' nums, and it becomes the current branch.
                BranchOrganization branchOrganization = new BranchOrganization();
                Disposable subscribe = recurSearch(rootBranchOrganization.getChildren(), keyWorkLc).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(branchOrganizations -> {
                            branchOrganization.setChildren(branchOrganizations);
                            int childUserNum = getChildUserNum(branchOrganizations);
                            branchOrganization.setNum(childUserNum);
                            currentBranchOrganization = branchOrganization;
                            fragmentManager.beginTransaction().replace(R.id.li_fragment, new CommonOriginDepartFragment(), DEPARTFRAGMENTTAG).commit();
                            dismissLoadingDialog();
                        });
                compositeDisposable.add(subscribe);
            } else {
                // Flat search keeps the same BranchUser objects from the full list, so ticks made
                // in the results land on the full list's entries.
                List<BranchUser> list = new ArrayList<>();
                for (BranchUser bu : initAllBranUserList) {
                    if (bu.getName().toLowerCase().contains(keyWorkLc)) {
                        list.add(bu);
                    }
                }
                allBranUserList = list;
                dismissLoadingDialog();
                fragmentManager.beginTransaction().replace(R.id.li_fragment, CommonOriginAllContactFragment.newInstance().setUnCheckableUserList(selectedList).setDefaultCheckUserList(mutableSelectedList), ALLCONTACTFRAGMENTTAG).commit();
            }
        };
        searchHandler.postDelayed(searchRunnable, 300);
    }

    /**
     * Adds up getNum() of the given nodes without descending. For example, matches with num 5 and
     * 3 give 8. Null or empty input gives 0.
     */
    private int getChildUserNum(List<BranchOrganization> constuctOrganization) {
        int sum = 0;
        if (constuctOrganization == null || constuctOrganization.size() == 0) {
            return 0;
        }
        for (BranchOrganization branchOrganization : constuctOrganization) {
            int num = branchOrganization.getNum();
            sum += num;
        }
        return sum;
    }

    /**
     * Wraps the tree walk in map, so it runs on whichever scheduler the caller subscribes on.
     */
    private Observable<List<BranchOrganization>> recurSearch(List<BranchOrganization> children, String keyWord) {
        return Observable.just(keyWord).map(key -> {
            List<BranchOrganization> constructOrganization = new ArrayList<>();
            return recurSearch(constructOrganization, children, key);
        });
    }

    /**
     * Depth-first walk that adds every node whose lowercased name contains the keyword. It
     * descends into branches whether or not they matched, so a matching department and matching
     * members inside it are both added. The keyword is expected to be lowercase already.
     */
    private List<BranchOrganization> recurSearch(List<BranchOrganization> constructOrganization, List<BranchOrganization> children, String keyWord) {
        if (children != null && children.size() > 0) {
            for (BranchOrganization child : children) {
                if (child.getName().toLowerCase().contains(keyWord)) {
                    constructOrganization.add(child);
                }
                if (child.isBranch() && child.getChildren() != null) {
                    recurSearch(constructOrganization, child.getChildren(), keyWord);
                }
            }
        }
        return constructOrganization;
    }

    //收集已选中用户的IM用户名
    private List<String> getImNameStr() {
        // Clears both buffers, so the returned list and branchUsers are the same objects on every
        // call. The flat view reads initAllBranUserList, and the department view walks the tree
        // from the root.
        checkList.clear();
        branchUsers.clear();
        if (isAllContact) {
            for (int i = 0; i < initAllBranUserList.size(); i++) {
                BranchUser branchUser = initAllBranUserList.get(i);
                if (branchUser.isChecked()) {
                    String imNameStr = branchUser.getImUserName();
                    checkList.add(imNameStr);
                    branchUsers.add(branchUser);
                }
            }
        } else {
            getCheckList(rootBranchOrganization, branchUsers);
            for (int i = 0; i < branchUsers.size(); i++) {
                String imNameStr = branchUsers.get(i).getImUserName();
                checkList.add(imNameStr);
            }
        }

        return checkList;
    }

    /**
     * Collects checked BranchUser nodes depth-first. Any other node is recursed into, whether or
     * not it is checked itself.
     */
    private void getCheckList(BranchOrganization branchOrganization, List<BranchUser> branchUsers) {
        List<BranchOrganization> children = branchOrganization.getChildren();
        if (children != null && children.size() > 0) {
            for (BranchOrganization child : children) {
                if (child instanceof BranchUser) {
                    if (child.isChecked()) {
                        branchUsers.add(((BranchUser) child));
                    }
                } else {
                    getCheckList(child, branchUsers);
                }
            }
        }
    }

    /**
     * For each collected user except the current user, one case is chosen. If the stored contact
     * has a positive room id and a non-empty room name, a group conversation is built from the
     * stored chat room, and nothing is added when that room is missing. Otherwise a one-to-one
     * conversation is built.
     */
    private List<Conversation> getSelectedList() {
        List<Conversation> list = new ArrayList<>();
        if (branchUsers != null) {
            String myImUserName = UserService.getInstance().getCurrentUser().getImUser();
            for (BranchUser user : branchUsers) {
                String imUser = user.getImUserName();
                if (!imUser.equals(myImUserName)) {
                    IMContact imContact = IMChatDataDao.getInstance().getContact(UserService.getInstance().getCurrentUser().getUserAtDomain(), appendLastPrefix(imUser, "chat.example"));
                    if (imContact != null && imContact.getImRoomId() != null && imContact.getImRoomId() > 0 && !TextUtils.isEmpty(imContact.getImRoomName())) {
                        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().getCurrentUser().getUserAtDomain(), appendLastPrefix(imContact.getImRoomName(), "conference.chat.example"));
                        //判断是否有对应的群组DB信息
                        if (chatRoomEntity != null) {
                            GroupConversation con = new GroupConversation();
                            con.setChatType(ChatType.group);
                            con.setSubjectId(chatRoomEntity.getSubjectId());
                            con.setRefImUserName(chatRoomEntity.getRefImUserName());
                            con.setTargetAtDomain(appendLastPrefix(imContact.getImRoomName(), "conference.chat.example"));
                            con.setIconUrl(user.getAvatarUrl());
                            con.setImRoomId(((int) chatRoomEntity.getImRoomId()));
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
        }
        return list;
    }

    private void responseOperation() {
        {
            selectNewEnterpriseConversation();
        }
    }

    protected void selectNewEnterpriseConversation() {
        Intent intent = getIntent();
        ArrayList<CommonUser> imUserNameArray = new ArrayList<>();
        long currentChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
        for (Conversation conversation : selectedConList) {
            String targetAtDomain = conversation.getTargetAtDomain();
            String userId = targetAtDomain.substring(0, targetAtDomain.indexOf("chat.example"));
            imUserNameArray.add(new CommonUser(conversation.getTargetNickName(), userId + currentChatServerId));
        }
        intent.putExtra("KEY_SELECT_USER_LIST", imUserNameArray);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Removes a pending search so it cannot run after destroy. fragmentManager is cleared if it is
     * still this instance's, and the other static fields keep their references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        allBranUserList = null;
        if (fragmentManager == getSupportFragmentManager()) {
            fragmentManager = null;
        }
        if (searchHandler != null) {
            searchHandler.removeCallbacks(searchRunnable);
        }
    }

    /**
     * The size argument is unused, and the isEnterpriseMode parameter hides the field. Enterprise
     * mode counts from the tree's users, and otherwise from the shown flat list, after totalSelect
     * is reset to 0.
     */
    @Override
    public void onCalculateChange(boolean isEnterpriseMode, int size) {
        totalSelect = 0;
        if (isEnterpriseMode) {
            getAllContactSelectList(originAllContactBranchUser);
        } else {
            getAllContactSelectList(allBranUserList);
        }
        tvSelected.setText(getString(R.string.comselectmember_selected, totalSelect));
    }

}
