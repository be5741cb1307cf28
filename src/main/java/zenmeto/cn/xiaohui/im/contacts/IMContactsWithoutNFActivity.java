/*
 * Shows the signed-in user's contacts, sorted by pinyin and indexed by a letter bar, next to entry
 * rows for group chats, customer service and user tags. onCreate draws the cached contacts at
 * once, then fetches the list from the network and redraws. The list is fetched again on restart
 * and when a returning screen reports a deleted friend. Every list goes through handleData, which
 * stamps first letters, appends built-in assistant rows and sorts before handing the list to the
 * adapter. For public-version users with no company, a pull-to-refresh guide replaces the contact
 * area, and reloading user info re-runs that check.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.activity.UserTagSummaryListActivity;
import zenmeto.cn.xiaohui.common.FinishActivityReceiver;
import zenmeto.cn.xiaohui.gongfu.activity.CompanyManagerActivity;
import zenmeto.cn.xiaohui.im.AddIMContactActivity;
import zenmeto.cn.xiaohui.im.customerservice.ServantListActivity;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.activity.GroupListActivityNew;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.ViewUtils;

public class IMContactsWithoutNFActivity extends BaseNeedLoginBizActivity {

    /**
     * Values for the "type" intent extra. If the extra is absent it defaults to FROM_IM_CONTACT,
     * and the value is passed to the adapter after each network load.
     */
    public static final int FROM_IM_CONTACT = 0;
    public static final int FROM_IM_CHAT = 1;

    private static final String TAG = IMContactsWithoutNFActivity.class.getName();

    private FinishActivityReceiver finishActivityReceiver;
    private LinearLayoutManager linearLayoutManager;

    private IMContactsService imContactsService;

    @BindView(zenmeto.cn.xiaohui.R.id.rv_memberList)
    RecyclerView rvMemberList;

    @BindView(zenmeto.cn.xiaohui.R.id.letter_index_view)
    LetterIndexBubbleView letterIndexView;
    @BindView(R.id.flContainer)
    FrameLayout flListContainer;

    @BindView(zenmeto.cn.xiaohui.R.id.iv_add_friend_icon)
    ImageView ivAddFriend;
    @BindView(zenmeto.cn.xiaohui.R.id.iv_group_chat_icon)
    ImageView ivGroupChat;
    @BindView(zenmeto.cn.xiaohui.R.id.iv_tag_icon)
    ImageView ivTag;
    @BindView(zenmeto.cn.xiaohui.R.id.iv_service_icon)
    ImageView ivService;
    @BindView(zenmeto.cn.xiaohui.R.id.rlContactContainer)
    RelativeLayout rlContactContainer;
    @BindView(R.id.clPublicVersionGuide)
    SmartRefreshLayout clPublicVersionGuide;

    private View noContact;
    private IMContactsAdapter contactsAdapter;

    private int type;

    /**
     * Boolean result extra. When it is true, onActivityResult reloads the contact list from the
     * network.
     */
    public static final String DATA_IS_DELETE_FRIEND = "is_delete_friend";

    /**
     * The service singleton is taken at construction so it is ready before onCreate reads the
     * cached list from it.
     */
    public IMContactsWithoutNFActivity() {
        imContactsService = IMContactsService.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_contacts);

        finishActivityReceiver = new FinishActivityReceiver(this);
        // Registered for a local broadcast action. onDestroy unregisters this same instance, so
        // the two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishActivityReceiver, new IntentFilter("zenmeto.xiaohui.cancelchat"));

        // Hidden by default. The subclass that supports new friends shows it again after calling
        // this onCreate.
        findViewById(zenmeto.cn.xiaohui.R.id.new_friend_row).setVisibility(View.GONE);

        GlideApp.with(this).load(zenmeto.cn.xiaohui.R.drawable.add_friend).circleCrop().into(ivAddFriend);
        GlideApp.with(this).load(zenmeto.cn.xiaohui.R.drawable.group_list).circleCrop().into(ivGroupChat);
        GlideApp.with(this).load(zenmeto.cn.xiaohui.R.drawable.icon_user_tag_entrance).circleCrop().into(ivTag);
        GlideApp.with(this).load(zenmeto.cn.xiaohui.R.drawable.kefu).circleCrop().into(ivService);
        setOnClickListener();

        noContact = findViewById(zenmeto.cn.xiaohui.R.id.no_contacts);


        contactsAdapter = new IMContactsAdapter();
        rvMemberList.setAdapter(contactsAdapter);

        linearLayoutManager = new LinearLayoutManager(this);
        rvMemberList.setLayoutManager(linearLayoutManager);
        letterIndexView.bindRecyclerView(rvMemberList);

        // The adapter and layout manager must be attached before this first draw. The cached draw
        // gives an immediate screen, which the network result from loadContactsList then replaces.
        initCachedContactList();
        initListener();
        loadContactsList();
        //缓存群组
        GroupChatService.getInstance().cachedAllChatRooms();

        ClipViewCornerUtil.clipViewCornerByDp(rlContactContainer, DensityUtil.dp2px(12));
        ViewUtils.Companion.showCommonWatermark(this, flListContainer);

        getUserPublicStatusCheck();

        clPublicVersionGuide.setEnableLoadMore(false);
        clPublicVersionGuide.setEnableNestedScroll(true);
        // On success the user info is reloaded and the public-version check runs again.
        // finishRefresh is called on both success and failure so the spinner always stops.
        clPublicVersionGuide.setOnRefreshListener((refreshLayout -> {
            UserApiService.getInstance().loadUserInfo(() -> {
                LogUtils.v(TAG,"reload user info success");
                clPublicVersionGuide.finishRefresh();
                getUserPublicStatusCheck();
            }, (code, msg) -> {
                LogUtils.v(TAG,"reload user info failed, code:"+code+" msg:"+msg);
                clPublicVersionGuide.finishRefresh();
            });
        }));

        findViewById(R.id.tvJoinCompany).setOnClickListener((v -> {
            startActivity(new Intent(this, CompanyManagerActivity.class));
        }));
    }

    /**
     * Keeps exactly one of the guide and the contact container visible, based on the current
     * user's public-version and company state.
     */
    private void getUserPublicStatusCheck() {
        if (UserService.getInstance().getCurrentUser().isPublicVersionAndHaveNoCompany()) {
            clPublicVersionGuide.setVisibility(View.VISIBLE);
            rlContactContainer.setVisibility(View.GONE);
        } else {
            clPublicVersionGuide.setVisibility(View.GONE);
            rlContactContainer.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({zenmeto.cn.xiaohui.R.id.group_row, zenmeto.cn.xiaohui.R.id.customer_service_row, zenmeto.cn.xiaohui.R.id.ll_user_tags_row})
    public void onClick(View v) {
        // Switches on resource ids. Any id not listed reaches default and does nothing.
        switch (v.getId()) {
            case zenmeto.cn.xiaohui.R.id.group_row:
                //跳转群聊列表
                startActivity(new Intent(this, GroupListActivityNew.class));
                break;
            case zenmeto.cn.xiaohui.R.id.customer_service_row:
                startActivity(new Intent(this, ServantListActivity.class));
                break;
            case zenmeto.cn.xiaohui.R.id.ll_user_tags_row:
                UserTagSummaryListActivity.goActivity(this);
                break;
            default:
                break;
        }
    }

    private void initListener() {
    }

    /**
     * Works in place on the list it receives: that same list gains the assistant rows and is the
     * one handed to the adapter. For each contact the first letter comes from the pinyin of its
     * nickname, which lets the letter bar group the rows.
     */
    private void handleData(List<ContactImInfo> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            ContactImInfo contactInfo = dataList.get(i);
            String userName = contactInfo.getNickName();
            String firstCase = OcPinYinUtil.getOnePinyinFirstCase(userName);
            contactInfo.setFirstLetter(firstCase);
        }
        User self = UserService.getInstance().getCurrentUser();

        //手动添加智能助手到联系人列表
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

        // A second built-in row, with friend id "-2", is added only when the current chat server's
        // company name equals this exact string.
        if (Objects.equals(ChatServerService.getInstance().getCurrentChatServer().getCompanyName(), "YesPMP")) {
            //手动添加YesPMP助手到联系人列表
            ContactImInfo YesPMPcontactInfo = new ContactImInfo();
            YesPMPcontactInfo.setFriendId("-2");
            YesPMPcontactInfo.setAvatar("");
            YesPMPcontactInfo.setNickName(Cxt.getStr(zenmeto.cn.xiaohui.R.string.string_yespmp_assistant));
            YesPMPcontactInfo.setImUserName("YesPMPAssistantIdentity");
            YesPMPcontactInfo.setFirstLetter("Y");
            YesPMPcontactInfo.setNickNamePy("yzhushou");
            dataList.add(YesPMPcontactInfo);
        }
        // Selects the legacy merge sort on runtimes whose Arrays class reads this property; that
        // sort does not throw when a comparator is inconsistent. The property is set on every
        // call, just before sorting.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Sorts by nickname with the pinyin comparison. The built-in rows therefore land among the
        // contacts by their nicknames, not at the end where they were appended.
        Collections.sort(dataList, (o1, o2) -> OcPinYinUtil.ocPinYinCompare(o1.getNickName(), o2.getNickName()));

        contactsAdapter.setDatas(dataList);

        //让列表滚动到最上方
        rvMemberList.scrollToPosition(0);
    }

    private void initCachedContactList() {
        // Read here, before any network load, because loadContactsList passes it to the adapter.
        // The cached draw below does not set it on the adapter.
        type = getIntent().getIntExtra("type", FROM_IM_CONTACT);
        List<ContactImInfo> cachedList = imContactsService.getContactInfoList();
        LogUtils.v(TAG, "cachedList size : " + cachedList.size());
        // Even an empty cache, with size 0, still shows the assistant rows, since handleData adds
        // them regardless.
        handleData(cachedList);
        contactsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from the network each time the activity comes back from being stopped.
        loadContactsList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishActivityReceiver);
    }

    private void setOnClickListener() {
        findViewById(R.id.toolbar_back).setOnClickListener((view) -> finish());
        View addNewFriend = findViewById(zenmeto.cn.xiaohui.R.id.toolbar_add_friend);
        User currentUser = UserService.getInstance().getCurrentUser();
        // Without the friend feature the add button gets no click listener and becomes INVISIBLE,
        // which keeps its space in the toolbar.
        if (currentUser.isFriendEnable()) {
            addNewFriend.setOnClickListener((view) -> startActivity(new Intent(view.getContext(), AddIMContactActivity.class)));
        } else {
            addNewFriend.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result with no intent, or without the delete flag set to true, leaves the list as it
        // is.
        if (intent == null) {
            return;
        }
        boolean isDeleteFriend = intent.getBooleanExtra(DATA_IS_DELETE_FRIEND, false);
        if (!isDeleteFriend) {
            return;
        }
        //重新加载联系人列表
        loadContactsList();
    }

    private void loadContactsList() {
        imContactsService.loadContactsListFromNet((contacts -> {
            // Checked before handleData, so the no-contacts view reflects only the server's list.
            // An empty response still gets the assistant rows drawn beneath it.
            setNoContact(contacts);
            handleData(contacts);
            contactsAdapter.setType(type);
            contactsAdapter.notifyDataSetChanged();
        }), this::handleBizError);
    }

    private void setNoContact(List list) {
        // When there are contacts the view becomes INVISIBLE rather than GONE, so it keeps its
        // layout space.
        if (list == null || list.isEmpty()) {
            noContact.setVisibility(View.VISIBLE);
        } else {
            noContact.setVisibility(View.INVISIBLE);
        }
    }
}
