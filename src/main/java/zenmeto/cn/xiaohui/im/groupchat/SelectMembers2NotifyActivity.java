/*
 * Lets the user pick group members to notify and returns them to the caller as the MEMBER_SELECTED
 * extra. onCreate binds the views, then wires the listeners, then starts initData, which reads the
 * CHAT_ROOM extra. handleData builds the member list on an IO thread, sorts it and hands it back
 * on the UI thread with a synthetic "all" entry at index 0. That list is kept in totalList, which
 * the search box filters through doSearch and the clear button restores. Pressing the send action
 * turns the adapter's selection into the result: either the chosen members, or only the "all"
 * entry when every row is ticked.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.Pinyin4jUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

/**
 * 选择群成员以通知
 */
public class SelectMembers2NotifyActivity extends BaseNeedLoginBizActivity {

    public static final String MEMBER_SELECTED = "member_selected";
    public static final String CHAT_ROOM = "chatRoom";

    @BindView(zenmeto.cn.xiaohui.R.id.rv_memberList)
    RecyclerView rvMemberList;

    @BindView(zenmeto.cn.xiaohui.R.id.letter_index_view)
    LetterIndexBubbleView letterIndexView;

    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSubAction)
    TextView tvFinish;

    @BindView(R.id.etSearchInput)
    EditText etSearchInput;

    @BindView(R.id.ivClear)
    ImageView ivClear;
    /**
     * Full member list with the "all" entry at index 0. It stays empty until handleData's callback
     * fills it, and it is the list that the search and clear paths restore the adapter to.
     */
    private final List<GroupMemberInfo> totalList = new ArrayList<>();

    private LinearLayoutManager linearLayoutManager;

    private SelectOneMemberFromListAdapter memberListAdapter;

    private LoadingDialog loadingDialog;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box restores the full list and hides the clear button; any other text
            // filters totalList.
            if (TextUtils.isEmpty(s.toString())) {
                memberListAdapter.setList(totalList, false);
                memberListAdapter.notifyDataSetChanged();
                ivClear.setVisibility(View.GONE);
            } else {
                ivClear.setVisibility(View.VISIBLE);
                doSearch(s.toString());
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_select_member_to_notify);
        // Binding must run before iniView and initListener, because both dereference the bound
        // views.
        ButterKnife.bind(this);
        iniView();
        // Listeners, including the selection-count consumer, are installed before loading starts,
        // so they are already in place when the list arrives.
        initListener();
        initData();
    }

    private void iniView() {
        tvFinish.setVisibility(View.VISIBLE);
        tvFinish.setText(zenmeto.cn.xiaohui.R.string.send);
        tvTitle.setText(zenmeto.cn.xiaohui.R.string.user_im_select_group_member_to_notify);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvMemberList.setLayoutManager(linearLayoutManager);
        memberListAdapter = new SelectOneMemberFromListAdapter(this);
        rvMemberList.setAdapter(memberListAdapter);
        // The letter index scrolls the same RecyclerView that the adapter fills.
        letterIndexView.bindRecyclerView(rvMemberList);


    }


    private void initListener() {
        tvFinish.setOnClickListener(v -> {
            List<GroupMemberInfo> selectList = memberListAdapter.getSelectInfo();
            // With nothing selected, a toast is shown and the activity stays open without setting
            // a result.
            if (selectList.size() == 0) {
                showToast(zenmeto.cn.xiaohui.R.string.user_im_chatlet_select_group_members_alert);
                return;
            }
            Intent data = new Intent();
            //未全选时去掉“所有人”选项,全选时只传“所有人”
            if (totalList == null || selectList.size() < totalList.size()) {
                for (int i = 0; i < selectList.size(); i++) {
                    if ("all".equals(selectList.get(i).getImName())) {
                        // Only the first "all" entry is removed; the break stops the loop before
                        // the shifted index would be read.
                        selectList.remove(i);
                        break;
                    }
                }
                data.putExtra(MEMBER_SELECTED, (Serializable) selectList);
            } else {
                List<GroupMemberInfo> memberList= new ArrayList<>();
                addSelectAllItem(memberList);
                data.putExtra(MEMBER_SELECTED, (Serializable) memberList);
            }
            setResult(RESULT_OK, data);
            finish();
        });
        memberListAdapter.setConsumer(size -> {
            // The count leaves out the "all" row once the selection reaches the full list size.
            // Example: with a totalList of 5, ticking all 5 shows 4, and ticking 3 shows 3.
            tvTitle.setText(String.format(getString(zenmeto.cn.xiaohui.R.string.group_control_membertotal), ((totalList != null && size >= totalList.size()) ? size - 1 : size) + ""));
        });
        ivClear.setOnClickListener(v -> {
            // Clearing the text also fires afterTextChanged, which restores the list and hides the
            // clear button.
            etSearchInput.setText("");
            memberListAdapter.setList(totalList, false);
            memberListAdapter.notifyDataSetChanged();
        });
        etSearchInput.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(memberListAdapter!=null){
            // Drops the consumer, so the adapter no longer holds a lambda that writes to this
            // activity's title after destruction.
            memberListAdapter.setConsumer(null);
        }
    }



    private void initData() {

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(zenmeto.cn.xiaohui.R.string.loading));
        loadingDialog.setPressBackCancel();
        loadingDialog.show();

        // The caller passes the room as a Serializable extra under CHAT_ROOM; handleData reads its
        // room name and muc name on the IO thread.
        ChatRoomEntity chatRoom=(ChatRoomEntity) this.getIntent().getSerializableExtra(CHAT_ROOM);

        // The callback runs on the UI thread once loading is done. It shows the list, closes the
        // loading dialog and copies the same entries into totalList for searching and for building
        // the result.
        this.handleData(chatRoom, (list) -> {
            memberListAdapter.setList(list, false);
            rvMemberList.scrollToPosition(0);
            loadingDialog.close();
            totalList.addAll(list);
        });
        // Runs right away, before loading finishes, so the title reads 0 until the consumer
        // updates it.
        tvTitle.setText(String.format(getString(zenmeto.cn.xiaohui.R.string.group_control_membertotal), "0"));
    }


    @OnClick({me.jessyan.art.R.id.llBack})
    public void onClicks(View view) {
        if (view.getId() == me.jessyan.art.R.id.llBack) {
            finish();
        }
    }


    private void handleData(ChatRoomEntity chatRoom, GroupMemberListener groupMemberListener) {
        ThreadPoolUtils.executeOnIo(() -> {
            User currentUser = UserService.getInstance().getCurrentUser();
            String myImUserName = currentUser.getImUser();
            List<GroupMemberInfo> list = new LinkedList<>();
            // The room entity is looked up by imRoomName + "@" + mucName. If none is found the
            // list stays empty, and only the "all" entry is shown.
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(chatRoom.getImRoomName() + "@" + (chatRoom.getMucName()));
            if (chatRoomEntity != null) {
                List<RoomMember> roomMembers = chatRoomEntity.getMembers();
                String tempName = "";
                if (roomMembers != null) {
                    for (int i = 0; i < roomMembers.size(); i++) {
                        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                        RoomMember roomMember = roomMembers.get(i);
                        String assumeUserName = roomMember.getImUserName();
                        String assumeName = roomMember.getName();
                        // The current user is left out. So is any member whose name equals the
                        // last kept member's name, which drops only consecutive repeats: names A,
                        // A, B give A, B, while A, B, A keep all three. tempName starts empty, so
                        // a leading member with an empty name is skipped as well.
                        if (assumeUserName.equals(myImUserName) || assumeName.equals(tempName)) {
                            continue;
                        }
                        tempName = assumeName;
                        groupMemberInfo.setHead(roomMember.getAvatar());
                        String domainName=IMRemarkService.Companion.getInstance().getTargetUserDomainName(assumeUserName);
                        String nickName = roomMember.getTrueName();
                        // A non-empty remark domain name from IMRemarkService takes precedence
                        // over the member's true name for display, sorting and search.
                        String userShowName=!TextUtils.isEmpty(domainName)?domainName:roomMember.getTrueName();

                        groupMemberInfo.setImName(assumeUserName);
                        groupMemberInfo.setNickName(nickName);
                        groupMemberInfo.setUserShowName(userShowName);
                        // The display name's first letter and pinyin feed the letter index and the
                        // pinyin match in doSearch.
                        String firstCase = OcPinYinUtil.getOnePinyinFirstCase(userShowName);
                        String pinyin = Pinyin4jUtil.getSpellPinYin(userShowName, true);
                        groupMemberInfo.setPinyin(pinyin);
                        groupMemberInfo.setFirstLetter(firstCase);
                        // 处理微标签
                        String nickNamesStr = roomMember.getNickNames();
                        LinkedList<String> customNickNames = new LinkedList<>();
                        if (StringUtils.isNotBlank(nickNamesStr)) {

                            // Tags arrive as one comma-separated string, so "a,b" becomes [a, b];
                            // a blank string leaves the list empty.
                            String[] split = nickNamesStr.split(",");
                            customNickNames.addAll(Arrays.asList(split));

                        }
                        groupMemberInfo.setCustomNickNames(customNickNames);

                        list.add(groupMemberInfo);
                    }
                }
            }
            // Sorting happens before the "all" entry is added, so that entry stays at index 0
            // wherever its name would sort.
            Collections.sort(list, (f1, f2) -> OcPinYinUtil.ocPinYinCompare(f1.getUserShowName(), f2.getUserShowName()));
            runOnUiThread(() -> {
                addSelectAllItem(list);
                groupMemberListener.callback(list);
            });
        });
    }

    /**
     * The entry is inserted at index 0, the position doSearch skips. The send action finds it by
     * the imName "all".
     */
    private void addSelectAllItem(List<GroupMemberInfo> list) {
        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
        groupMemberInfo.setHead("");
        groupMemberInfo.setNickName("所有人");
        groupMemberInfo.setUserShowName("所有人");
        groupMemberInfo.setImName("all");
        groupMemberInfo.setSelectAll(true);
        list.add(0, groupMemberInfo);
    }

    private void doSearch(String key) {
        filterList.clear();
        // Starts at 1 to leave the "all" entry out of search results.
        for (int i = 1; i < totalList.size(); i++) {
            GroupMemberInfo info = totalList.get(i);
            // Matching is a case-insensitive substring test on the display name, then the nick
            // name, then the pinyin, then each custom tag. The continue and break statements add
            // each member at most once. Example: key "ab" matches display name "Cab" through
            // "CAB".
            if (info.getUserShowName() != null && info.getUserShowName().toUpperCase().contains(key.toUpperCase())) {
                filterList.add(info);
                continue;
            }
            if (info.getNickName() != null && info.getNickName().toUpperCase().contains(key.toUpperCase())) {
                filterList.add(info);
                continue;
            }
            if (info.getPinyin() != null && info.getPinyin().toUpperCase().contains(key.toUpperCase())) {
                filterList.add(info);
                continue;
            }
            if(info.getCustomNickNames()!=null&&info.getCustomNickNames().size()>0){
                LinkedList<String> tags = info.getCustomNickNames();
                for(int j=0;j<tags.size();j++){
                    if(tags.get(j).toUpperCase().contains(key.toUpperCase())){
                        filterList.add(info);
                        break;
                    }
                }

            }
        }
        // filterList is cleared and refilled on each search, so the adapter is handed the same
        // list instance every time.
        memberListAdapter.setList(filterList, true);
        memberListAdapter.notifyDataSetChanged();
    }


    /**
     * Scratch list for search results, rebuilt by every doSearch call.
     */
    private final List<GroupMemberInfo> filterList = new ArrayList<>();


    /**
     * Receives the finished member list; handleData calls it on the UI thread.
     */
    private interface GroupMemberListener {
        void callback(List<GroupMemberInfo> list);
    }
}
