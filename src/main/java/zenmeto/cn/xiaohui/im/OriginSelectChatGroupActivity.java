/*
 * Shows the user's group chats in a sorted, searchable checklist and returns the checked rooms to
 * the caller as GroupConversation items. onCreate reads preselected, locked and unselectable room
 * ids from the launching intent and builds the adapter. It then loads rooms from the local store
 * or, when a cross-domain server info extra is present, from that server after fetching a token.
 * Two SortedLists share one comparator: groupList holds every room not quit, searchList the rooms
 * matching the keyword, and isSearch picks which one the adapter shows. The adapter's check list
 * is the single record of selection, which select-all, clear, search and the back and finish paths
 * all read or edit.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.SoftInputUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.AcrossDomainTokenResponse;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.AcrossChatServerInfo;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OriginSelectChatGroupActivity extends BaseNeedLoginBizActivity {
    private static final String TAG = "OriginSelectChatGroupActivity";
    @BindView(zenmeto.cn.xiaohui.R.id.li_select_all)
    LinearLayout llSelectAll;
    @BindView(R.id.tvSubAction)
    protected TextView tvFinish;
    @BindView(zenmeto.cn.xiaohui.R.id.rv_chatgroupList)
    RecyclerView rvChatgroupList;
    @BindView(zenmeto.cn.xiaohui.R.id.et_searchchatgroup)
    EditText etSearchchatgroup;
    @BindView(zenmeto.cn.xiaohui.R.id.iv_clear)
    ImageView ivClear;
    /**
     * Every loaded room the user has not quit, kept in comparator order; it is the source for
     * searches and for select-all outside search mode.
     */
    private SortedList<ChatRoomEntity> groupList;
    /**
     * Rebuilt on every search from groupList; shown only while isSearch is true.
     */
    private SortedList<ChatRoomEntity> searchList;
    private OriginSelectChatGroupAdapter selectChatGroupAdapter;
    /**
     * Room ids that start checked and stay checked: the initial load adds them to the check list,
     * and unAllSelect keeps them.
     */
    public List<Integer> selectUnEnableTargetDomains;
    /**
     * Room ids that select-all never adds; it is replaced with an empty list in onCreate, so it is
     * not null after that.
     */
    public List<Integer> unSelectUnEnableTargetDomains;
    @BindView(zenmeto.cn.xiaohui.R.id.no_groups)
    LinearLayout noGroups;
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;
    @BindView(me.jessyan.art.R.id.llBack)
    LinearLayout toolbarBack;
    @BindView(R.id.cb_allSelect)
    CheckBox cbAllSelect;
    private boolean isSearch;//是否处于搜索状态
    /**
     * False while updateCbAllState sets the checkbox from code, so the checked-change listener
     * does not treat that as a user tap and run allSelect or unAllSelect.
     */
    private boolean flag;
    protected boolean isCreateVideoMeeting;
    protected boolean isTransferOrDetailInviteMeeting;
    public List<Integer> defaultSelectTargetDomains;
    /**
     * Count of members already chosen elsewhere; it is added to the group count shown on the
     * finish button in the meeting modes.
     */
    private int currentDefaultSelectUser;
    protected SelectGroupConfig selectGroupConfig = new SelectGroupConfig();
    protected boolean isNeedQuickSend = false;
    private boolean isForward = false;
    private AcrossDomainTokenResponse acrossDomainTokenResponse;
    private AcrossChatServerInfo acrossChatServerInfo;
    private boolean isAcrossDomain=false;
    @OnClick({me.jessyan.art.R.id.llBack, R.id.tvSubAction})
    public void onClicks(View view){
        // Only the back row is handled here, so a back tap takes the same path as the system back
        // key and returns the selection.
        if (view.getId()==me.jessyan.art.R.id.llBack){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 1 and the extras are set only when at least one room is checked; with an
        // empty selection the caller gets no result data.
        List<GroupConversation> list = getSelectedList();
        if (list != null && list.size() > 0) {
            Intent intent = getIntent();
            intent.putExtra("list", (Serializable) list);
            intent.putExtra("totalSize", groupList.size());
            setResult(1, intent);
        }
        super.onBackPressed();
    }

    protected void finishSelect() {
        // In quick-send mode an empty selection is refused and the finish button is re-enabled so
        // the user can try again.
        if (isNeedQuickSend && getSelectedList().size() == 0) {
            showToast("请选择邀请人员！");
            tvFinish.setEnabled(true);
            return;
        }
        Intent intent = getIntent();
        intent.putExtra("list", (Serializable) getSelectedList());
        // -1 is the value of Activity.RESULT_OK, which the caller can tell apart from the code 1
        // set by onBackPressed.
        setResult(-1, intent);
        intent.putExtra("key_boolean_send_video_meeting", isNeedQuickSend && isTransferOrDetailInviteMeeting);
        finish();
    }

    /**
     * Builds new GroupConversation objects from the adapter's checked rooms and returns an empty
     * list, not null, when nothing is checked.
     */
    protected List<GroupConversation> getSelectedList() {
        LogUtils.d(TAG, "getSelectedList ");
        List<GroupConversation> list = new ArrayList<>();
        List<ChatRoomEntity> checkList = selectChatGroupAdapter.getCheckList();
        if (checkList != null) {
            for (ChatRoomEntity group : checkList) {
                GroupConversation gcon = new GroupConversation();
                // The room id is cast to int here; handleAllCheckSortList makes the same cast
                // before it compares ids.
                gcon.imRoomId = (int)group.getImRoomId();
                gcon.setChatType(ChatType.group);
                gcon.setTargetAtDomain(group.getImRoomName()+"@"+group.getMucName());
                gcon.setTitle(group.getNaturalName());
                gcon.setSubjectId(group.getSubjectId());
                list.add(gcon);
            }
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_origin_select_chat_group);
        // The id lists are read before initView because initView passes them to the adapter.
        defaultSelectTargetDomains = getIntent().getIntegerArrayListExtra("default_select");
        selectUnEnableTargetDomains = getIntent().getIntegerArrayListExtra("selectedImList");
        unSelectUnEnableTargetDomains = getIntent().getIntegerArrayListExtra("key_unselect_uncheckbox_group");
        // Defaults to an empty list so the contains checks in select-all never meet null.
        unSelectUnEnableTargetDomains = unSelectUnEnableTargetDomains == null ? new ArrayList<Integer>() : unSelectUnEnableTargetDomains;
        currentDefaultSelectUser = getIntent().getIntExtra("key_video_meeting_default_select_user", 0);
        isForward = getIntent().getBooleanExtra("isFromForwarding", false);
        acrossChatServerInfo = (AcrossChatServerInfo)getIntent().getSerializableExtra("key_serializable_across_domain");
        isAcrossDomain = acrossChatServerInfo != null;
        initView();
        initListener();
        // Must come after initView: initSortedList binds both SortedLists to
        // selectChatGroupAdapter, which initView creates.
        initCacheData();
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        if(getIntent().getExtras()!=null){
            // These flags are set before the load result arrives, because the subscriber is
            // delivered on the main thread only after onCreate returns.
            isCreateVideoMeeting = getIntent().getExtras().getBoolean("key_boolean_create_video_meeting", false);
            isTransferOrDetailInviteMeeting = getIntent().getExtras().getBoolean("key_boolean_send_video_meeting", false);
        }
        setSelectTypeAndInfo(selectChatGroupAdapter.getCheckList().size());

    }

    /**
     * Writes the finish-button and title text from the checked-group count; in both meeting modes
     * the figure includes currentDefaultSelectUser, e.g. 2 default users plus 3 groups shows 5.
     */
    private void setSelectTypeAndInfo(int selectSize) {
        if (isCreateVideoMeeting) {
            int dealSelectSize = currentDefaultSelectUser + selectSize;
            // With 0 default users and 0 groups, the plain completion text is shown instead of a
            // count.
            if (dealSelectSize > 0) {
                tvFinish.setText(getString(zenmeto.cn.xiaohui.R.string.video_meeting_create_select, dealSelectSize));
            } else {
                tvFinish.setText(getString(zenmeto.cn.xiaohui.R.string.string_meeting_complete_select));
            }
            tvTitle.setText(getString(zenmeto.cn.xiaohui.R.string.video_meeting_selected));
        } else if (isTransferOrDetailInviteMeeting) {
            int dealSelectSize = currentDefaultSelectUser + selectSize;
            if (dealSelectSize > 0) {
                tvFinish.setText(getString(zenmeto.cn.xiaohui.R.string.video_meeting_transfer_select, dealSelectSize));
            } else {
                tvFinish.setText(getString(zenmeto.cn.xiaohui.R.string.ip_complete));
            }
            tvTitle.setText(getString(zenmeto.cn.xiaohui.R.string.video_meeting_selected));
        } else {
            tvTitle.setText(getString(zenmeto.cn.xiaohui.R.string.comselectmember_selected, selectSize));
        }
    }

    private void initListener() {
        // The adapter calls this after each tap on a row, so the select-all box and the counts
        // follow single-item changes.
        selectChatGroupAdapter.setCaculateTotalListener(selectedSize -> {
            updateCbAllState();
            setSelectTypeAndInfo(selectedSize);
        });
        cbAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.d(TAG, "flag = " + flag + "   isChecked = " + isChecked);
            // Skips changes made by updateCbAllState, which clears flag while it sets the box.
            if (!flag) {
                return;
            }
            if (isChecked) {
                allSelect();
            } else {
                unAllSelect();
            }
        });
        //搜索
        etSearchchatgroup.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SoftInputUtils.closeSoftInput(mContext, v);
                String keyWord = etSearchchatgroup.getText().toString();
                searchGroup(keyWord);
                return true;
            } else return false;
        });
        etSearchchatgroup.addTextChangedListener(new TextWatcher() {
            // Counts blank results in a row, so only the first blank edit after typing reruns the
            // search to restore the full list.
            int emptySearchCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = s.toString();
                if (StringUtils.isBlank(keyWord)) {
                    ivClear.setVisibility(View.GONE);
                    //搜索框清空后自动搜索
                    if (++emptySearchCount > 1) {
                        return;
                    }
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    emptySearchCount = 0;
                }
                searchGroup(keyWord);
            }
        });
        ivClear.setOnClickListener(v -> {
            LogUtils.d(TAG, "ivClear setOnClickListener  setList notifyDataSetChanged");
            // Clearing the text also fires afterTextChanged, and the lines below then restore the
            // full list directly in any case.
            etSearchchatgroup.setText("");
            ivClear.setVisibility(View.GONE);
            selectChatGroupAdapter.setList(groupList);
            selectChatGroupAdapter.notifyDataSetChanged();
            isSearch = false;
            updateCbAllState();
        });
        flag = true;
    }

    /**
     * Sets the select-all box to checked only when the visible list is non-empty and the number of
     * checked rooms equals its size, e.g. 4 rooms with 4 checked.
     */
    private void updateCbAllState() {
        LogUtils.d(TAG, "updateCbAllState");
        flag = false;
        List<ChatRoomEntity> checkList = selectChatGroupAdapter.getCheckList();
        if (isSearch) {
            if (searchList.size() > 0 && checkList.size() == searchList.size()) {
                cbAllSelect.setChecked(true);
            } else {
                cbAllSelect.setChecked(false);
            }
        } else {
            if (groupList.size() > 0 && checkList.size() == groupList.size()) {
                cbAllSelect.setChecked(true);
            } else {
                cbAllSelect.setChecked(false);
            }
        }
        flag = true;
    }

    /**
     * Matches with String.contains on the display name, so it is case-sensitive and a substring
     * anywhere counts.
     */
    private void searchGroup(String keyWord) {
        LogUtils.d(TAG, "searchGroup");
        if (groupList == null || groupList.size() == 0) {
            return;
        }
        // searchList is refilled before the empty-keyword check, so an empty keyword copies every
        // room into it before the full list is shown.
        searchList.clear();
        for (int i = 0; i < groupList.size(); i++) {
            ChatRoomEntity chatRoom = groupList.get(i);
            String roomName = chatRoom.getNaturalName();
            if (roomName.contains(keyWord)) {
                searchList.add(chatRoom);
            }
        }
        // An empty keyword leaves search mode and shows groupList again.
        if (TextUtils.isEmpty(keyWord)) {
            isSearch = false;
            selectChatGroupAdapter.setList(groupList);
            selectChatGroupAdapter.notifyDataSetChanged();
            updateCbAllState();
            return;
        }
        isSearch = true;
        selectChatGroupAdapter.setList(searchList);
        selectChatGroupAdapter.notifyDataSetChanged();
        updateCbAllState();
    }

    /**
     * Both SortedLists are created before the load so the subscriber can fill groupList.
     */
    private void initCacheData() {
        groupList = initSortedList();
        searchList = initSortedList();
        Observable<List<ChatRoomEntity>> observable;
        if (!isAcrossDomain){
            observable = Observable.create(emitter -> {
                List<ChatRoomEntity> chatRoomEntities = IMChatDataDao.getInstance().listMyNormalRoomAndServantGroupEntitiesOnly();
                emitter.onNext(chatRoomEntities);
                emitter.onComplete();
            });
        }else {
            // Cross-domain mode first gets a token for the target server, keeps the response, and
            // then lists that server's chat rooms with the token.
            observable = EnterpriseContactService.getInstance().getUserTokenByDomain(acrossChatServerInfo.getChatServerId()).flatMap(response->{
                acrossDomainTokenResponse = response;
                return GroupChatService.getInstance().listChatRoomByHost(acrossChatServerInfo.getChatServerApi(),acrossChatServerInfo.getChatServerId(),response.getToken());
            });
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((chatRoomEntities)->{
            // Preselected ids are matched against the fetched rooms; an id with no matching room
            // is ignored, and each id takes the first room with that id.
            if (!CommonUtils.isListEmpty(defaultSelectTargetDomains)) {
                List<ChatRoomEntity> checkChatRoomList = new ArrayList<>();
                for (Integer selectTargetDomain : defaultSelectTargetDomains) {
                    for (ChatRoomEntity group : chatRoomEntities) {
                        if (selectTargetDomain == group.getImRoomId()) {
                            checkChatRoomList.add(group);
                            break;
                        }
                    }
                }
                selectChatGroupAdapter.setCheckItemList(checkChatRoomList);
            }
            // Locked ids are merged into the check list made above, and contains skips rooms
            // already there from the default selection.
            if(!CommonUtils.isListEmpty(selectUnEnableTargetDomains)){
                List<ChatRoomEntity> checkChatRoomList = selectChatGroupAdapter.getCheckList();
                checkChatRoomList = checkChatRoomList==null?new ArrayList<>():checkChatRoomList;
                for (ChatRoomEntity roomEntity : chatRoomEntities) {
                    for (Integer domain:selectUnEnableTargetDomains){
                        if (domain == roomEntity.getImRoomId()){
                            if (!checkChatRoomList.contains(roomEntity)){
                                checkChatRoomList.add(roomEntity);
                            }
                            break;
                        }
                    }
                }
                selectChatGroupAdapter.setCheckItemList(checkChatRoomList);
            }
            // The check list is set before the rooms are added, so the first bind already shows
            // the checks.
            setList(chatRoomEntities);
            updateView();
        }, throwable -> LogUtils.d(TAG, "initCacheData error: " + throwable));
    }

    /**
     * Edits the adapter's check list in place, keeping only locked rooms: checked ids 1, 2 and 3
     * with locked [2] leave [2] and a count of 1.
     */
    private void unAllSelect() {
        List<ChatRoomEntity> roomEntities = selectChatGroupAdapter.getCheckList();
        if (!CommonUtils.isListEmpty(selectUnEnableTargetDomains)){
            List<ChatRoomEntity> removeRooms = new ArrayList<>();
            for (ChatRoomEntity roomEntity:roomEntities){
                // 选中且不可取消的群保留
                boolean unEnable = false;
                for (Integer integer : selectUnEnableTargetDomains) {
                    if (integer == roomEntity.getImRoomId()){
                        unEnable = true;
                        break;
                    }
                }
                if (!unEnable) {
                    removeRooms.add(roomEntity);
                }
            }
            roomEntities.removeAll(removeRooms);
        }
        else {
            // With no locked ids every check is removed, including rooms outside the current
            // search results.
            roomEntities.clear();
        }
        selectChatGroupAdapter.notifyDataSetChanged();
        setSelectTypeAndInfo(roomEntities.size());
    }

    /**
     * The check list is cleared first, so in search mode only the matching rooms end up checked
     * and earlier choices outside the results are dropped.
     */
    private void allSelect() {
        List<ChatRoomEntity> checkList = selectChatGroupAdapter.getCheckList();
        checkList.clear();
        if (isSearch) {
            handleAllCheckSortList(searchList, checkList);
        } else {
            handleAllCheckSortList(groupList, checkList);
        }
        selectChatGroupAdapter.notifyDataSetChanged();
        setSelectTypeAndInfo(selectChatGroupAdapter.getCheckList().size());
    }

    /**
     * The groupList parameter hides the field of that name; callers pass either the full list or
     * searchList.
     */
    private void handleAllCheckSortList(SortedList<ChatRoomEntity> groupList, List<ChatRoomEntity> checkedList) {
        if (groupList != null && groupList.size() > 0) {
            for (int i = 0; i < groupList.size(); i++) {
                ChatRoomEntity chatRoom = groupList.get(i);
                // The id is cast to int so it boxes to an Integer and can equal an element of the
                // List<Integer>.
                if (unSelectUnEnableTargetDomains!=null&&!unSelectUnEnableTargetDomains.contains((int) chatRoom.getImRoomId())){
                    checkedList.add(chatRoom);
                }
            }
        }
    }

    /**
     * Adds to groupList without clearing it, so a second call only adds or updates rooms.
     */
    private void setList(List<ChatRoomEntity> cachedRooms) {
        //对于已经不在这个群中的记录，不显示
        for (ChatRoomEntity chatRoomEntry : cachedRooms) {
            if (!chatRoomEntry.getIsQuit()) {
                // The created-by-me flag is set before add because the comparator ranks by it when
                // the room is placed.
                if (GroupChatService.getInstance().isCreatedByMe(chatRoomEntry)) {
                    chatRoomEntry.setCreatedByMe(true);
                }else{
                    chatRoomEntry.setCreatedByMe(false);
                }
                groupList.add(chatRoomEntry);
            }
        }
    }

    /**
     * Toggles between the empty-state view and the list, then refreshes the counts, which still
     * applies when no rooms loaded.
     */
    private void updateView() {
        if (groupList == null || groupList.size() == 0) {
            noGroups.setVisibility(View.VISIBLE);
            rvChatgroupList.setVisibility(View.GONE);
        } else {
            noGroups.setVisibility(View.GONE);
            rvChatgroupList.setVisibility(View.VISIBLE);
            selectChatGroupAdapter.setList(groupList);
            selectChatGroupAdapter.notifyDataSetChanged();
        }
        setSelectTypeAndInfo(selectChatGroupAdapter.getCheckList().size());
    }

    private void initView() {
        // selectGroupConfig is read only here, so its values must be set before onCreate runs
        // initView.
        llSelectAll.setVisibility(selectGroupConfig.isShowSelectAll ? View.VISIBLE : View.GONE);
        selectChatGroupAdapter = new OriginSelectChatGroupAdapter();
        selectChatGroupAdapter.setForward(isForward);
        selectChatGroupAdapter.setCheckUnEnableList(selectUnEnableTargetDomains);
        selectChatGroupAdapter.setUnCheckUnEnableList(unSelectUnEnableTargetDomains);
        selectChatGroupAdapter.setOnlySelectSigle(selectGroupConfig.isOnlyShelectOne);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvChatgroupList.setLayoutManager(linearLayoutManager);
        rvChatgroupList.setAdapter(selectChatGroupAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));
        rvChatgroupList.addItemDecoration(dividerItemDecoration);
    }

    private SortedList<ChatRoomEntity> initSortedList() {
        // The callback is bound to the adapter, so each add or remove on either list notifies that
        // adapter.
        return new SortedList<>(ChatRoomEntity.class, new SortedListAdapterCallback<ChatRoomEntity>(selectChatGroupAdapter) {
            @Override
            public int compare(ChatRoomEntity o1, ChatRoomEntity o2) {
                // Same room id counts as equal whatever the other fields hold, which lets
                // SortedList see a re-added room as the same entry.
                if (areItemsTheSame(o1, o2)) {
                    return 0;
                }
                //自己创建的群排在前面，其次按最近加入时间倒序
                long meLatestActiveTime1 = o1.getMeLastJoinAt();
                // A last-join time of 0 falls back to the first join time.
                if(meLatestActiveTime1==0) meLatestActiveTime1=o1.getMeJoinAt();
                long meLatestActiveTime2 = o2.getMeLastJoinAt();
                if(meLatestActiveTime2==0) meLatestActiveTime2=o2.getMeJoinAt();
                boolean createByMe1 = o1.isCreatedByMe();
                boolean createByMe2 = o2.isCreatedByMe();
                // Rooms created by the user come first, then newer join times: both not mine at
                // 500 and 100 gives the 500 room first; mine at 100 beats not-mine at 500.
                if(createByMe1==createByMe2&&meLatestActiveTime1==meLatestActiveTime2){
                    return 0;
                }else if(createByMe1==createByMe2&&meLatestActiveTime1>meLatestActiveTime2){
                    return -1;
                }else if(createByMe1==createByMe2&&meLatestActiveTime1<meLatestActiveTime2){
                    return 1;
                }else if(createByMe1&&!createByMe2){
                    return -1;
                }else{
                    return 1;
                }
            }

            @Override
            public boolean areContentsTheSame(ChatRoomEntity oldItem, ChatRoomEntity newItem) {
                // Only join time and created-by-me are compared, so a change to another field such
                // as the name does not rebind the row.
                return oldItem.getMeJoinAt() == newItem.getMeJoinAt()&&oldItem.isCreatedByMe()==newItem.isCreatedByMe();
            }

            @Override
            public boolean areItemsTheSame(ChatRoomEntity item1, ChatRoomEntity item2) {
                return item1.getImRoomId() == item2.getImRoomId();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so events stop reaching this finished screen.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
        // Cancels pending requests made under this screen's tag.
        JsonRestRequest.cancelRequests(TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void kickOrDismissUpdateList(QuitOrDismissGroupEvent currentRoomDismissEvent) {
        String roomAtDomain = currentRoomDismissEvent.getTargetAtDomain();
        if(groupList!=null){
            // Found by the "name@muc" form, so a room whose event target differs in that form is
            // not removed.
            int index = indexOf(groupList, roomAtDomain);
            if(index!=-1){
                groupList.removeItemAt(index);
            }
        }
        // In local mode the list is reloaded from the local store after removal. Re-added rooms
        // update in place by room id.
        if (!isAcrossDomain) {
            listChatRooms();
        }
    }

    /**
     * Linear scan returning the first match or -1; Objects.equals lets a null target simply match
     * nothing.
     */
    private int indexOf(SortedList<ChatRoomEntity> sortedList,String roomAtDomain) {
        if(sortedList!=null){
            for(int i=0;i<sortedList.size();i++){
                ChatRoomEntity item1 = sortedList.get(i);
                if(Objects.equals(roomAtDomain, item1.getImRoomName()+"@"+item1.getMucName())){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Reads local rooms on an IO thread and applies them on the UI thread, because SortedList and
     * the adapter must only change there.
     */
    private void listChatRooms() {
        ThreadPoolUtils.executeOnIo(()->{
            List<ChatRoomEntity> chatRoomEntities = IMChatDataDao.getInstance().listMyNormalRoomAndServantGroupEntitiesOnly();

            runOnUiThread(()->{
                setList(chatRoomEntities);
                updateView();
            });
        });
    }

    /**
     * Fluent setters return the same object so calls can be chained; the defaults show the
     * select-all row and allow many checks.
     */
    public static class SelectGroupConfig {

        public boolean isShowSelectAll = true;
        public boolean isOnlyShelectOne = false;

        public SelectGroupConfig setOnlyShelectOne(boolean onlyShelectOne) {
            isOnlyShelectOne = onlyShelectOne;
            return this;
        }

        public SelectGroupConfig setShowSelectAll(boolean showSelectAll) {
            isShowSelectAll = showSelectAll;
            return this;
        }

    }

}
