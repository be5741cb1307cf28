/*
 * Subclass of the video-meeting people picker that loads its contacts from another chat server's
 * domain, which arrives as a serialized intent extra. createRequest first fetches a token for that
 * domain and stores it. It then either loads only the flat member list (YesPMP version) or loads
 * the enterprise organization followed by the member list. rxListOrganization and rxListAllBranch
 * reuse the stored token. The fragment-state hooks read the same stored response: while it is
 * absent or marks the YesPMP version they pick the all-contacts view, otherwise they follow
 * isAllContact.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingSelectPeopleActivity;
import zenmeto.cn.xiaohui.cof.ben.Optional;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.AcrossDomainTokenResponse;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.AcrossChatServerInfo;

public class AcrossSelectOriginContactPeopleActivity extends VideoMeetingSelectPeopleActivity {
    private static final String TAG = "AcrossSelectOriginContactPeopleActivity";
    private AcrossChatServerInfo acrossChatServerInfo;

    private AcrossDomainTokenResponse acrossDomainTokenResponse;

    private boolean isAcrossDomain = false;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The extra is null when the screen is not opened for another domain, and isAcrossDomain
        // records exactly that null check.
        acrossChatServerInfo = (AcrossChatServerInfo) getIntent().getSerializableExtra("key_serializable_across_domain");
        isAcrossDomain = null != acrossChatServerInfo;
    }
    @Override
    protected void updateData(BranchOrganization branchOrganization) {
        // Replaces the parent's handling: the given organization becomes both the root and the
        // current level before the contact fragment is shown.
        rootBranchOrganization = branchOrganization;
        currentBranchOrganization = rootBranchOrganization;
        showContactFragment();
    }
    /**
     * Before createRequest has stored a token, and for YesPMP domains, the all-contacts fragment
     * is always shown, since such domains supply no organization tree.
     */
    @Override
    protected void onRefreshData(BranchOrganization branchOrganization) {
        // 从别的域进来，只有yespmp的，就默认全部加载条目是通讯录。
        if (null == acrossDomainTokenResponse || acrossDomainTokenResponse.isYesPMPVersion()) {
            showAllContactFragment();
        } else {
            // For other domains, isAllContact false shows the enterprise (department) fragment and
            // true shows all contacts.
            if (!isAllContact) {
                showEnterpriseFragment();
            } else {
                showAllContactFragment();
            }
        }
    }

    /**
     * Outside the YesPMP case, an active all-contact list resets the department fragment's state,
     * and otherwise the all-contact fragment's state is reset.
     */
    @Override
    protected void controlFragmentState() {
        // 从别的域进来，只有yespmp的，就默认全部加载条目是通讯录。
        if (null == acrossDomainTokenResponse || acrossDomainTokenResponse.isYesPMPVersion()) {
            resetAllcontactFragmentState();
        } else {
            if (isAllContact) {
                resetDepartFragmentState();
            } else {
                resetAllcontactFragmentState();
            }
        }
    }

    /**
     * Same three-way choice as controlFragmentState, but it resets the not-searching state, and
     * the isAllContact mapping here is the direct one.
     */
    @Override
    protected void controlSearchFragmentState() {
        // 从别的域进来，只有yespmp的，就默认全部加载条目是通讯录。
        if (null == acrossDomainTokenResponse || acrossDomainTokenResponse.isYesPMPVersion()) {
            resetAllContactFragmentNotSearchState();
        } else {
            if (isAllContact) {
                resetAllContactFragmentNotSearchState();
            } else {
                resetDepartFragmentNotSearchState();
            }
        }
    }

    /**
     * The chain is: token by domain id, then a boolean version flag, then one of two loads; both
     * end by emitting an Optional of the root organization, which is empty for YesPMP.
     */
    @Override
    protected Observable<Optional<BranchOrganization>> createRequest() {
        LogUtils.i(TAG, "getBranchData--- across file scene:" + acrossChatServerInfo);
        return EnterpriseContactService.getInstance().getUserTokenByDomain(acrossChatServerInfo.getChatServerId())
                .map(acrossDomainTokenResponse -> {
                    // The token must be stored before the flatMap runs, because rxListOrganization
                    // and rxListAllBranch read acrossDomainTokenResponse.getToken() when they are
                    // called.
                    this.acrossDomainTokenResponse = acrossDomainTokenResponse;
                    LogUtils.v(TAG, "get across domain token:" + acrossDomainTokenResponse);
                    return acrossDomainTokenResponse.isYesPMPVersion();
                })
                .flatMap(isYesPMP -> {
                    // 如果是yespmp则直接获取全部成员，否则先获取企业通讯录
                    if (isYesPMP) {
                        LogUtils.i(TAG, "load yespmp branch data");
                        // The load is subscribed on the io scheduler and observed on the main
                        // thread, because the following map touches ivSwitchContact, a view.
                        return rxListAllBranch()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(branchUsers -> {
                                    initAllBranUserList = branchUsers;
                                    // Adds a robot entry whose id is "_" plus the domain's IM user
                                    // name plus a fixed domain suffix.
                                    addRobot("_" + acrossChatServerInfo.getImUserName() + "@chat.example");
                                    allBranUserList = branchUsers;
                                    originAllContactBranchUser = allBranUserList;
                                    // The switch button is hidden because this branch has no
                                    // organization tree to switch to.
                                    ivSwitchContact.setVisibility(View.GONE);
                                    LogUtils.i(TAG, "get yespmp domain contact info:" + branchUsers);
                                    return new Optional<>(null);
                                });
                    } else {
                        LogUtils.i(TAG, "load public version branch data");
                        return rxListOrganization()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .concatMap(organization -> {
                                    // The organization is cached in the field first; concatMap
                                    // then requests the member list only after the organization
                                    // has arrived.
                                    branchOrganization = organization;
                                    LogUtils.i(TAG, "get enterprise data success, try get branch list..");
                                    return rxListAllBranch();
                                }).map(branchUsers -> {
                                    // If the organization came back null, no list is assigned, and
                                    // the Optional wraps whatever rootBranchOrganization already
                                    // held.
                                    if (null != this.branchOrganization) {
                                        initAllBranUserList = branchUsers;
                                        addRobot("_" + acrossChatServerInfo.getImUserName() + "@chat.example");
                                        allBranUserList = branchUsers;
                                        ivSwitchContact.setVisibility(View.VISIBLE);
                                        rootBranchOrganization = this.branchOrganization;
                                        currentBranchOrganization = rootBranchOrganization;
                                        // Unlike the YesPMP branch, the original all-contact list
                                        // here is rebuilt from the organization tree rather than
                                        // taken from the flat member list.
                                        originAllContactBranchUser = EnterpriseContactService.getInstance().getAllBranchUser(rootBranchOrganization);
                                        initCheck(rootBranchOrganization);
                                        LogUtils.i(TAG, "updateData!!!+ size: " + (branchUsers == null ? "null" : String.valueOf(branchUsers.size())));
                                    }
                                    return new Optional<>(rootBranchOrganization);
                                });
                    }
                });

    }

    /**
     * This is only valid after createRequest has stored the token; called earlier,
     * acrossDomainTokenResponse is null.
     */
    @Override
    protected Observable<BranchOrganization> rxListOrganization() {
        EnterpriseContactService service = EnterpriseContactService.getInstance();
        return service.listOrganizationByDomain(acrossChatServerInfo.getChatServerApi(), acrossChatServerInfo.getChatServerId(), acrossDomainTokenResponse.getToken());
    }

    /**
     * This has the same precondition as rxListOrganization: it is called only from inside
     * createRequest, after the token map has run.
     */
    @Override
    protected Observable<List<BranchUser>> rxListAllBranch() {
        EnterpriseContactService service = EnterpriseContactService.getInstance();
        return service.listAllBranchByDomain(acrossChatServerInfo.getChatServerApi(), acrossChatServerInfo.getChatServerId(), acrossDomainTokenResponse.getToken());
    }

    @Override
    protected void finishSelect() {
        // The finish button is disabled first so that repeated taps cannot trigger a second
        // response.
        tvFinish.setEnabled(false);
        imNameStr = getImNameStr();
        if (isInvalidCondition()) return;
        // Selected groups, when there are any, are appended after the selected contacts; both
        // paths end in responseOperation.
        if (null != selectedGroupList && selectedGroupList.size() > 0) {
            selectedConList = getSelectedList();
            selectedConList.addAll(selectedGroupList);
            responseOperation();
        } else {
            selectedConList = getSelectedList();
            responseOperation();
        }
    }
}
