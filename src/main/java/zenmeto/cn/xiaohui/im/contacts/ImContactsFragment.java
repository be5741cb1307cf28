/*
 * Shows the user's IM contacts as an alphabetically indexed list, with entry rows for groups,
 * customer service, tags and new friends. onCreateView binds the views and runs initAll, which
 * fills the list from the service's cached contacts and then requests a fresh list from the
 * network. Both paths go through handleData, which computes pinyin initials, appends an assistant
 * entry, sorts, and hands the list to the adapter. The list is reloaded when the fragment becomes
 * visible again or when a result reports a deleted friend. Public-version users without a company
 * see a pull-to-refresh guide instead.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.activity.UserTagSummaryListActivity;
import zenmeto.cn.xiaohui.gongfu.activity.CompanyManagerActivity;
import zenmeto.cn.xiaohui.im.AddIMContactActivity;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendActivity;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendService;
import zenmeto.cn.xiaohui.im.customerservice.ServantListActivity;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.activity.GroupListActivityNew;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;

public class ImContactsFragment extends AbstractMainActivityFragment {

    /**
     * Boolean extra read in onActivityResult: when it is true in the returned intent, the contact
     * list is reloaded.
     */
    public static final String DATA_IS_DELETE_FRIEND = "is_delete_friend";
    /**
     * Values for the mode that loadContactsList passes to the adapter through setType.
     */
    public static final int FROM_IM_CONTACT = 0;
    public static final int FROM_IM_CHAT = 1;
    private static final String TAG = IMContactsWithoutNFActivity.class.getName();
    @BindView(R.id.toolbar_back)
    View toolBarBack;
    @BindView(me.jessyan.art.R.id.toolbar)
    Toolbar toolbar;
    /**
     * Pull-to-refresh layout that is also the guide shown in place of rlContactContainer;
     * getUserPublicStatusCheck keeps exactly one of the two visible.
     */
    @BindView(R.id.clPublicVersionGuide)
    SmartRefreshLayout clPublicVersionGuide;
    @BindView(zenmeto.cn.xiaohui.R.id.rlContactContainer)
    RelativeLayout rlContactContainer;
    Activity activity;
    private IMContactsService imContactsService = IMContactsService.getInstance();
    private View rootView;
    private IMContactsAdapter contactsAdapter;
    @BindView(zenmeto.cn.xiaohui.R.id.letter_index_view)
    LetterIndexBubbleView letterIndexView;
    private LinearLayoutManager linearLayoutManager;
    @BindView(zenmeto.cn.xiaohui.R.id.rv_memberList)
    RecyclerView rvMemberList;
    private View noContact;
    /**
     * Never assigned in this class, so loadContactsList always passes the default 0, which equals
     * FROM_IM_CONTACT.
     */
    private int type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(zenmeto.cn.xiaohui.R.layout.activity_contacts, container, false);
        // Binding has to come before initAll, which uses the bound toolbar, list and index views.
        ButterKnife.bind(this, rootView);
        activity = getActivity();
        initAll();
        // The toolbar takes the skin's title bar colour, parsed from its stored string form.
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        toolbar.setBackgroundColor(primaryColor);
        return rootView;
    }

    private void initAll() {
        toolBarBack.setVisibility(View.GONE);
        setOnClickListener();
        handleWhenNewFriendRequestArrived();
        noContact = rootView.findViewById(zenmeto.cn.xiaohui.R.id.no_contacts);
        // The adapter is created and attached before initCachedContactList because handleData
        // writes straight into it. The cached list gives an immediate display, and
        // loadContactsList replaces it when the network answer arrives.
        contactsAdapter = new IMContactsAdapter();
        rvMemberList.setAdapter(contactsAdapter);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rvMemberList.setLayoutManager(linearLayoutManager);
        initCachedContactList();
        initListener();
        loadContactsList();
        GroupChatService.getInstance().cachedAllChatRooms();
        getUserPublicStatusCheck();
        clPublicVersionGuide.setEnableLoadMore(false);
        clPublicVersionGuide.setEnableNestedScroll(true);
        ImContactsFragment fragment = this;
        // Pulling the guide reloads the current user's info. On success the public-version check
        // runs again, so a user who has since joined a company switches to the contact list.
        // finishRefresh is called on both outcomes, so the spinner stops either way.
        clPublicVersionGuide.setOnRefreshListener(refreshLayout -> {
            UserApiService.getInstance().loadUserInfo(() -> {
                LogUtils.v(TAG, "reload user info success");
                fragment.clPublicVersionGuide.finishRefresh();
                fragment.getUserPublicStatusCheck();
            }, ((code, msg) -> {
                LogUtils.v(TAG, "reload user info failed, code:" + code + " msg:" + msg);
                fragment.clPublicVersionGuide.finishRefresh();
            }));
        });

        // The join-company button inside the guide opens the company manager.
        rootView.findViewById(R.id.tvJoinCompany).setOnClickListener((v) -> {
            fragment.startActivity(new Intent(fragment.getContext(), CompanyManagerActivity.class));
        });
    }


    private void getUserPublicStatusCheck() {
        // Reads the current user on each call, so the result reflects the latest loadUserInfo
        // result.
        if (UserService.getInstance().getCurrentUser().isPublicVersionAndHaveNoCompany()) {
            clPublicVersionGuide.setVisibility(View.VISIBLE);
            rlContactContainer.setVisibility(View.GONE);
        } else {
            clPublicVersionGuide.setVisibility(View.GONE);
            rlContactContainer.setVisibility(View.VISIBLE);
        }
    }


    @OnClick({
            zenmeto.cn.xiaohui.R.id.group_row,
            zenmeto.cn.xiaohui.R.id.customer_service_row,
            zenmeto.cn.xiaohui.R.id.ll_user_tags_row
    })
    public void onClick(View view) {
        // Routes the three rows bound by @OnClick; the tags row opens only while the fragment
        // still has a context.
        int id = view.getId();
        switch (id) {
            case zenmeto.cn.xiaohui.R.id.group_row:
                startActivity(new Intent(activity, GroupListActivityNew.class));
                break;
            case zenmeto.cn.xiaohui.R.id.customer_service_row://客服
                startActivity(new Intent(activity, ServantListActivity.class));
                break;
            case zenmeto.cn.xiaohui.R.id.ll_user_tags_row://标签
                if (getContext() != null) {
                    UserTagSummaryListActivity.goActivity(getContext());
                }
                break;
        }

    }

    private void initListener() {
        letterIndexView.bindRecyclerView(rvMemberList);
    }


    /**
     * Mutates the list it receives. Every entry gets its first letter from the pinyin of its nick
     * name, one assistant entry is appended, and the whole list is sorted in place. For example,
     * two contacts from the server become three entries in the adapter.
     */
    private void handleData(List<ContactImInfo> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            ContactImInfo contactInfo = dataList.get(i);
            String userName = contactInfo.getNickName();
            String firstCase = OcPinYinUtil.getOnePinyinFirstCase(userName);
            contactInfo.setFirstLetter(firstCase);
        }
        //补上小辉助手作为联系人
        User self = UserService.getInstance().getCurrentUser();
        // The assistant entry is built from the current user's robot fields. Its friendId is set
        // to -1, and its first letter and pinyin are fixed values instead of being derived as in
        // the loop above.
        ContactImInfo contactInfo = new ContactImInfo();
        contactInfo.setFriendId("-1");
        contactInfo.setAvatar(self.getImRobotAvatar());
        contactInfo.setNickName(XiaohuiApp.getApp().getString(zenmeto.cn.xiaohui.R.string.user_im_robot_title));
        contactInfo.setName(self.getImRobotName());
        contactInfo.setImUserNameAtDomain(self.getImRobotNameAtDomain());
        contactInfo.setJgImUsername(self.getImRobotName());
        contactInfo.setFirstLetter("X");
        contactInfo.setNickNamePy("xiaohuizhushou");
        dataList.add(contactInfo);
        // A system property applies to the whole process, not just to the sort below.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Order comes from ocPinYinCompare on nick names alone, so the assistant is placed by its
        // nick name like any contact rather than kept at the end. The scroll afterwards returns
        // the view to the top of the new order.
        Collections.sort(dataList, (o1, o2) -> {
            String o1NickName = o1.getNickName();
            String o2NickName = o2.getNickName();
            return OcPinYinUtil.ocPinYinCompare(o1NickName, o2NickName);
        });
        contactsAdapter.setDatas(dataList);
        rvMemberList.scrollToPosition(0);
    }


    private void initCachedContactList() {
        // Shows whatever the service already holds before any network call, and the service's list
        // itself gains the assistant entry. The empty placeholder is not updated on this path.
        List<ContactImInfo> cachedList = imContactsService.getContactInfoList();
        LogUtils.v(TAG, "cachedList size : " + cachedList.size());
        handleData(cachedList);
        contactsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not recreate its view, so becoming visible is where
        // the list is fetched again. The badge is refreshed only when friends are enabled,
        // matching handleWhenNewFriendRequestArrived, which hides the new-friend row otherwise.
        if (!hidden) {
            loadContactsList();
            User currentUser = UserService.getInstance().getCurrentUser();
            if (currentUser.isFriendEnable()) {
                toggleBadgeVisibility();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        User currentUser = UserService.getInstance().getCurrentUser();
        if (currentUser.isFriendEnable()) {
            toggleBadgeVisibility();
        }
    }

    private void setOnClickListener() {
        View addNewFriend = rootView.findViewById(zenmeto.cn.xiaohui.R.id.toolbar_add_friend);
        User currentUser = UserService.getInstance().getCurrentUser();
        // Without the friend feature, the add button is made INVISIBLE rather than GONE, so it
        // keeps its space in the toolbar, and no listener is set.
        if (currentUser.isFriendEnable()) {
            ImContactsFragment fragment = this;
            addNewFriend.setOnClickListener(view -> {
                fragment.startActivity(new Intent(view.getContext(), AddIMContactActivity.class));
            });
        } else {
            addNewFriend.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a result carrying DATA_IS_DELETE_FRIEND set to true triggers a reload; requestCode
        // and resultCode are not checked.
        if (null != intent && intent.getBooleanExtra(DATA_IS_DELETE_FRIEND, false)) {
            loadContactsList();
        }
    }

    private void loadContactsList() {
        ImContactsFragment fragment = this;
        // setNoContact runs before handleData appends the assistant, so the placeholder reflects
        // the server list only. With zero contacts the placeholder shows while the adapter still
        // holds the single assistant entry.
        imContactsService.loadContactsListFromNet(contacts -> {
            fragment.setNoContact(contacts);
            fragment.handleData(contacts);
            fragment.contactsAdapter.setType(fragment.type);
            fragment.contactsAdapter.notifyDataSetChanged();
        }, this::handleBizError);
    }

    private void setNoContact(List list) {
        // Null or empty shows the placeholder. Otherwise it is made INVISIBLE rather than GONE.
        if (list == null || list.isEmpty()) {
            noContact.setVisibility(View.VISIBLE);
        } else {
            noContact.setVisibility(View.INVISIBLE);
        }
    }

    private void handleWhenNewFriendRequestArrived() {
        User currentUser = UserService.getInstance().getCurrentUser();
        View newFriend = rootView.findViewById(zenmeto.cn.xiaohui.R.id.new_friend_row);
        if (currentUser.isFriendEnable()) {
            newFriend.setVisibility(View.VISIBLE);
            newFriend.setOnClickListener(view -> showNewFriendActivity());
        } else {
            newFriend.setVisibility(View.GONE);
        }
        // Apart from the new-friend row, this also sets the title text to the contacts string.
        TextView title = rootView.findViewById(zenmeto.cn.xiaohui.R.id.title);
        title.setText(zenmeto.cn.xiaohui.R.string.user_contacts);
    }

    public void showNewFriendActivity() {
        startActivity(new Intent(getContext(), NewFriendActivity.class));
    }

    private void toggleBadgeVisibility() {
        View beingInvitedBadge = rootView.findViewById(zenmeto.cn.xiaohui.R.id.being_invited_badge);
        // Asks the service for unhandled friend requests through a callback, shows the badge when
        // at least one exists, and hides it when there are none.
        NewFriendService.getInstance().getUnHandledNewFriends(list -> {
            if (list.size() > 0) {
                beingInvitedBadge.setVisibility(View.VISIBLE);
            } else {
                beingInvitedBadge.setVisibility(View.GONE);
            }
        }, this::handleBizError);
    }
}
