/*
 * An Android screen where a logged-in user ticks contacts from a list loaded over the network, can
 * narrow the list by search, and then either hands the choice back to the caller or acts on it,
 * depending on the "fromType" intent extra. onCreate runs iniView, then initListener, then
 * initData; the contacts callback turns each contact into a ComMemberListItem, stores it in the
 * shared list field and gives it to the adapter. The adapter's check list holds the selection. The
 * finish button reads that selection and returns it, invites it into an existing room, or creates
 * a new room and opens its group chat. Several ArrayList fields are cleared and refilled on each
 * use instead of being reallocated.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.AppManager;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class SelectComChatMemberActivity extends BaseNeedLoginBizActivity {


    @BindView(me.jessyan.art.R.id.llBack)
    LinearLayout toolbarBack;

    @BindView(R.id.tvSubAction)
    TextView tvFinish;

    /**
     * 搜索框
     */
    @BindView(zenmeto.cn.xiaohui.R.id.et_search)
    EditText etSearch;

    @BindView(zenmeto.cn.xiaohui.R.id.iv_clear)
    ImageView ivClear;

    @BindView(zenmeto.cn.xiaohui.R.id.li1)
    LinearLayout liCheckAll;

    @BindView(zenmeto.cn.xiaohui.R.id.tv_selectmeeting_hint)
    TextView tvSelectMemberLimit;

    @BindView(R.id.cb_allSelect)
    CheckBox cbAllSelect;
    /**
     * Set to true around the programmatic setChecked calls in updateCheckBoxState, so the checkbox
     * listener in initListener returns early and does not run allSelect or unAllSelect.
     */
    private boolean flag;    //标记当通过adapter回调实现全选时，防止checkbox监听触发点击事件

    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvSelected;

    @BindView(zenmeto.cn.xiaohui.R.id.letter_index_view)
    LetterIndexBubbleView letterIndexView;

    @BindView(zenmeto.cn.xiaohui.R.id.rv_memberList)
    RecyclerView rvMemberList;

    private LinearLayoutManager linearLayoutManager;

    protected ComMemberListAdapter memberListAdapter;

    protected LoadingDialog dialog;
    /**
     * Read from the "fromType" extra, default 0. Value 1 is meeting mode (limit hint shown,
     * select-all hidden, at most 15 members). Values 2 and 4 return IM names, 5 returns the
     * selected items, and 3 invites and then closes with a toast.
     */
    private int fromType;
    /**
     * Members passed in through the "filterList" extra. When non-empty they are pre-checked after
     * loading and change the count in updateCheckBoxState.
     */
    private List<ComMemberListItem> filterList;

    /**
     * Back closes the screen, the sub-action text finishes the selection, and the title (which
     * shows the selected count) opens the list of selected members.
     */
    @OnClick({me.jessyan.art.R.id.llBack, R.id.tvSubAction, me.jessyan.art.R.id.tvTitle})
    public void onClicks(View view) {
        int id = view.getId();
        if (id == me.jessyan.art.R.id.llBack) {
            finish();
        } else if (id == R.id.tvSubAction) {

            // Modes 2 and 4 only need the IM user names of the selection, so they share one result
            // path.
            boolean isAllForOneChatOperation = (fromType == 2);
            boolean isFromFriendRequest = (fromType == 4);
            if (isAllForOneChatOperation || isFromFriendRequest) {
                onFinishButtonClickedOnlyReturnImUserName();
            } else if(fromType==5){
                onFinishButtonClickedOnlyReturnViewModel();
            }else {
                onFinishButtonClickedWhenInCommonEnv();
            }
        } else if (id == me.jessyan.art.R.id.tvTitle) {
            toSelectedMember();
        }
    }

    //从请求好友时选择好友
    private void onFinishButtonClickedOnlyReturnImUserName() {
        // Ignores the tap while the loading dialog is visible. The same guard opens each finish
        // handler, so a second tap cannot start a second request.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        List<ComMemberListItem> selectedMembers = memberListAdapter.getCheckItemList();
        // An empty or null selection shows a toast and leaves the screen open.
        if (selectedMembers == null || selectedMembers.size() == 0) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.groupchat_checkmembernull));
            return;
        }

        // getCheckImNames returns the shared checkStrs instance. It is an ArrayList, which is why
        // the cast to Serializable for putExtra holds.
        List<String> strs = getCheckImNames(selectedMembers);

        Intent intent = new Intent();
        intent.putExtra("KEY_OF_IM_USER_NAMES", (Serializable) strs);
        setResult(RESULT_OK, intent);
        finish();
    }



    private void onFinishButtonClickedOnlyReturnViewModel() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        List<ComMemberListItem> selectedMembers = memberListAdapter.getCheckItemList();
        if (selectedMembers == null || selectedMembers.size() == 0) {
            displayToast("请选择至少一位人员");
            return;
        }

        Intent intent = new Intent();
        // Mode 5 returns the whole selected ComMemberListItem objects instead of just their IM
        // names.
        intent.putExtra("KEY_OF_USER_VIEW_MODEL", (Serializable) selectedMembers);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void onFinishButtonClickedWhenInCommonEnv() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        List<ComMemberListItem> selectedMembers = memberListAdapter.getCheckItemList();
        if (selectedMembers == null || selectedMembers.size() == 0) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.groupchat_checkmembernull));
            return;
        }
        // A new group from the create-topic flow needs at least two members. For example, one
        // checked member gets the "groupchat_checkmemberless" toast.
        if (isFromCreateTopic && selectedMembers.size() <= 1) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.groupchat_checkmemberless));
            return;
        }

        List<String> strs = getCheckImNames(selectedMembers);

        // Meeting mode returns both the items and the IM names, but only up to 15 names. Sixteen
        // selected members are rejected with a toast.
        if (fromType == 1) {
            if (strs.size() > 15) {
                displayToast(getString(zenmeto.cn.xiaohui.R.string.limit_videometting_num));
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("meetingMembers", (Serializable) selectedMembers);
            intent.putExtra("meetingMemberStr", (Serializable) strs);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // A non-null im_room_name extra means an existing room, so members are invited.
            // Otherwise createChatGroup builds a new room.
            if (im_room_name != null) {
                // The invite is capped at 200 names; 201 shows the limit toast with 200 filled in.
                if (strs.size() > 200) {
                    displayToast(getString(zenmeto.cn.xiaohui.R.string.user_im_group_invite_member_limit, 200));
                    return;
                }
                // The dialog shown here is closed in both the success and the error callback of
                // inviteToRoom.
                dialog.setMessage(getString(zenmeto.cn.xiaohui.R.string.load_iviting));
                dialog.show();
                // The tip and the comma-joined names are computed before the asynchronous call,
                // from the selection as it stands at the moment of the tap.
                String selectedTip = getSelectedTip();
                String names = StringUtils.join(",", strs);
                // On success, builds the invitation tip from the current user's true name and the
                // nickname list. It picks the "afo" wording when the isAllForOneEnv extra was
                // true, then records the tip through GroupMessageService.
                groupChatService.inviteToRoom(im_room_name, mucName, strs, "", () -> {
                    dialog.close();
                    String userName = userService.getCurrentUser().getTrueName();
                    String selectedNames = getSelectedAllNickNames();
                    String invitedTip;
                    if(isAllForOneChatEnv){
                        invitedTip = getString(zenmeto.cn.xiaohui.R.string.user_im_group_invite_members_after_create_afo, userName, selectedNames);
                    }else {
                        invitedTip = getString(zenmeto.cn.xiaohui.R.string.user_im_group_invite_members_after_create, userName, selectedNames);
                    }

                    // Room ids passed to the message service and the chat screen take the form
                    // room name, "@", MUC name.
                    String combinedRoomId = this.im_room_name + "@" + mucName;

                    GroupMessageService groupMessageService=new GroupMessageService(combinedRoomId, subjectId, topicName);
                    groupMessageService.addInvitedTip(invitedTip, names, selectedNames,selectedTip);
                    // Mode 3 only added members, so it toasts and closes. Every other mode goes on
                    // into the group chat.
                    if (fromType == 3) {
                        ToastUtils.showLong("添加成员成功");
                        finish();
                    } else {
                        toGroupChat(topicName, combinedRoomId, subjectId);
                    }
                }, (code, resp) -> {
                    dialog.close();
                    handleBizError(code, resp);
                });
            } else {
                createChatGroup();
            }
        }
    }

    /**
     * Clears and refills checkStrs in selection order and returns that same list. A list returned
     * earlier therefore changes on the next call.
     */
    private List<String> getCheckImNames(List<ComMemberListItem> selectedMembers) {
        checkStrs.clear();
        for (int j = 0; j < selectedMembers.size(); j++) {
            ComMemberListItem comMemberListItem = selectedMembers.get(j);
            String imNameStr = comMemberListItem.getImNameStr();
            checkStrs.add(imNameStr);
        }
        return checkStrs;
    }

    /**
     * Builds a short summary of the adapter's current selection. With one member it uses the
     * "dialog_cancel_content" format with that nickname. With three members it uses
     * "dialog_cancel_content_more" with the first nickname and "3". No adapter or no selection
     * gives "".
     */
    private String getSelectedTip() {
        if (memberListAdapter == null) {
            return "";
        }
        List<ComMemberListItem> list1 = memberListAdapter.getCheckItemList();
        if (list1 == null || list1.size() == 0) {
            return "";
        }
        String text;
        int length = list1.size();
        if (length == 1) {
            text = String.format(getString(zenmeto.cn.xiaohui.R.string.dialog_cancel_content), list1.get(0).getNickName());
        } else {
            text = String.format(getString(zenmeto.cn.xiaohui.R.string.dialog_cancel_content_more), list1.get(0).getNickName(), length + "");
        }
        return text;
    }

    /**
     * Passes the adapter's current check list to SeeSelectedListActivity. This screen stays open
     * underneath.
     */
    private void toSelectedMember() {
        Intent intent = new Intent(this, SeeSelectedListActivity.class);
        List<ComMemberListItem> list = memberListAdapter.getCheckItemList();
        intent.putExtra("checkItemList", (Serializable) list);
        startActivity(intent);
    }

    /**
     * Creates a new room named after the "topicName" extra, read again here, with the selected IM
     * names as members. It then fetches the room and opens its chat.
     */
    private void createChatGroup() {

        topicName = getIntent().getStringExtra("topicName");

        // Like getCheckImNames, but it reads the adapter directly and refills the shared strs
        // list.
        List<String> strs = getImNameStr();

        // The same 200-member cap as the invite path is checked before any request is made.
        if (strs.size() > 200) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.user_im_group_invite_member_limit, 200));
            return;
        }

        dialog.setMessage(getString(zenmeto.cn.xiaohui.R.string.load_creating));
        dialog.show();

        // The success callback gets the new room name, subject id and MUC name. An analytics event
        // is logged, then the room is fetched from the network before the creation tip is written.
        groupChatService.addChatRoom(topicName, "", topicName, "", null, strs, "", (roomName, subject_id, muc_name) -> {
            MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopChatCreateRoom");
            String combinedRoomId = roomName + "@" + muc_name;
            groupChatService.getChatRoomFromNet(roomName, roomItem -> {
                String names = StringUtils.join(",", strs);
                String selectedNames = getSelectedAllNickNames();
                String userName = userService.getCurrentUser().getTrueName();

                String inviteMembersTip;
                if(isAllForOneChatEnv){
                    inviteMembersTip = getString(zenmeto.cn.xiaohui.R.string.user_im_group_invite_members_when_create_afo, userName, selectedNames);
                }else {
                    inviteMembersTip = getString(zenmeto.cn.xiaohui.R.string.user_im_group_invite_members_when_create, userName, selectedNames);
                }

                GroupMessageService groupMessageService=new GroupMessageService(combinedRoomId, subject_id, topicName);
                groupMessageService.createInvitedTip(combinedRoomId, inviteMembersTip, names, selectedNames);
                // The success branch of the room fetch switches to the UI thread before touching
                // the dialog and starting the chat screen.
                runOnUiThread(() -> {
                    dialog.close();
                    displayToast(getString(zenmeto.cn.xiaohui.R.string.create_succseful));
                    // Closes CreateTopicActivity through AppManager so it is not left in the back
                    // stack behind the new chat.
                    AppManager.getInstance().finishActivity(CreateTopicActivity.class);
                    toGroupChat(topicName, combinedRoomId, subject_id);
                });
            }, false, (code, resp) -> {
                dialog.close();
                displayToast(getString(zenmeto.cn.xiaohui.R.string.create_succseful));
                AppManager.getInstance().finishActivity(CreateTopicActivity.class);
                toGroupChat(topicName, combinedRoomId, subject_id);
            });
        }, (code, resp) -> {
            dialog.close();
            handleBizError(code, resp);
        });
    }

    /**
     * Opens ChatGroupActivity for the room on the current chat server id, then finishes this
     * screen.
     */
    private void toGroupChat(String topicName, String combinedRoomId, Long subject_id) {
        ChatGroupActivity.goActivity(this, combinedRoomId, topicName, subject_id, ChatServerService.getInstance().getCurrentChatServerId(), null, null);
        finish();
    }

    private List<String> getImNameStr() {
        strs.clear();
        List<ComMemberListItem> list = memberListAdapter.getCheckItemList();
        for (int i = 0; i < list.size(); i++) {
            ComMemberListItem comMemberListItem = list.get(i);
            String imNameStr = comMemberListItem.getImNameStr();
            strs.add(imNameStr);
        }
        return strs;
    }

    /**
     * Joins the selected nicknames in selection order with "、". For example, A, B, C gives
     * "A、B、C", and an empty selection gives "".
     */
    private String getSelectedAllNickNames() {
        StringBuilder sbNames = new StringBuilder();
        List<ComMemberListItem> list = memberListAdapter.getCheckItemList();
        for (int i = 0; i < list.size(); i++) {
            ComMemberListItem comMemberListItem = list.get(i);
            String imNameStr = comMemberListItem.getNickName();
            if (i != 0) {
                sbNames.append("、");
            }
            sbNames.append(imNameStr);
        }
        return sbNames.toString();
    }

    private String TAG = SelectComChatMemberActivity.class.getSimpleName();

    /**
     * The order matters. iniView creates the adapter that initListener registers callbacks on, and
     * initData runs last so its network callback finds both ready. Each step's duration is logged
     * at verbose level.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_select_comchat_member);
        ButterKnife.bind(this);

        long begin = System.currentTimeMillis();
        iniView();
        LogUtils.v(TAG, "iniView last:" + (System.currentTimeMillis() - begin) + "ms");

        begin = System.currentTimeMillis();
        initListener();
        LogUtils.v(TAG, "initListener last:" + (System.currentTimeMillis() - begin) + "ms");

        begin = System.currentTimeMillis();

        initData();
        LogUtils.v(TAG, "initData last:" + (System.currentTimeMillis() - begin) + "ms");
    }

    /**
     * Reads "isFromCreateGroup" and "fromType" before anything else, because the visibility of the
     * limit hint and the select-all row depends on fromType.
     */
    private void iniView() {
        tvFinish.setVisibility(View.VISIBLE);
        isFromCreateTopic = getIntent().getBooleanExtra("isFromCreateGroup", false);
        fromType = getIntent().getIntExtra("fromType", 0);
        if (fromType == 1) {
            tvSelectMemberLimit.setVisibility(View.VISIBLE);
            liCheckAll.setVisibility(View.GONE);

        } else {
            tvSelectMemberLimit.setVisibility(View.GONE);
            liCheckAll.setVisibility(View.VISIBLE);
        }
        linearLayoutManager = new LinearLayoutManager(this);
        rvMemberList.setLayoutManager(linearLayoutManager);

//       用于给 RecyclerView 添加分隔线。
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        rvMemberList.addItemDecoration(dividerItemDecoration);
//       使用 setDrawable 方法设置分隔线的绘制样式，这里设置了一个名为 message_list_divider 的 Drawable 资源作为分隔线的样式
        dividerItemDecoration.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));
        memberListAdapter = new ComMemberListAdapter();
        rvMemberList.setAdapter(memberListAdapter);
        // Starts the title at zero selected. From then on the adapter's total callback keeps it
        // current.
        tvSelected.setText(getString(zenmeto.cn.xiaohui.R.string.comselectmember_selected, 0));

        // The single loading dialog shared by the invite and create paths and checked by every
        // finish guard.
        dialog = new LoadingDialog(this);
    }

    private void initListener() {

        // Ticking checks every loaded member and unticking clears the selection, unless the change
        // came from updateCheckBoxState while flag is set.
        cbAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (flag) {
                return;
            }
            if (isChecked) {//全选
                allSelect();
            } else {
                unAllSelect();
            }
        });
        letterIndexView.bindRecyclerView(rvMemberList);
        // The adapter reports the new checked total after a change. The title shows the total, and
        // the select-all box is synced to it.
        memberListAdapter.setCaculateTotalListener(total -> {
            tvSelected.setText(getString(zenmeto.cn.xiaohui.R.string.comselectmember_selected, total));
            updateCheckBoxState(total);

        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // A blank keyword restores the full list and hides the clear icon. Any other text
            // filters through search after each edit.
            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = s.toString();
                if (StringUtils.isBlank(keyWord)) {
                    ivClear.setVisibility(View.GONE);
                    memberListAdapter.setMemberList(list);
                    memberListAdapter.notifyDataSetChanged();
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    search(keyWord);
                }
            }
        });

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
                    // The keyboard search action, or an Enter key event, reruns the same
                    // blank-or-search logic. Returning true consumes the event.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                        String keyWord = etSearch.getText().toString();

                        if (StringUtils.isBlank(keyWord)) {
                            ivClear.setVisibility(View.GONE);
                            memberListAdapter.setMemberList(list);
                            memberListAdapter.notifyDataSetChanged();
                        } else {
                            ivClear.setVisibility(View.VISIBLE);
                            search(keyWord);
                        }
                        return true;
                    }

                    return false;
                }
        );

        // Setting empty text fires afterTextChanged, which puts the full list back in the adapter.
        ivClear.setOnClickListener(v -> {
            etSearch.setText("");
            ivClear.setVisibility(View.GONE);
        });
    }

    /**
     * Matches each member once, first on nickNameLetter ignoring case, then on nickName with case
     * kept. For example, "ab" matches a nickNameLetter of "XABY" after both are upper-cased. The
     * shared searchFilterList becomes the adapter's list, and selection stays in the adapter's
     * check list.
     */
    private void search(String keyWord) {
        searchFilterList.clear();
        for (int i = 0; i < list.size(); i++) {
            ComMemberListItem comMemberListItem = list.get(i);
            if (comMemberListItem.getNickNameLetter() != null && comMemberListItem.getNickNameLetter().toUpperCase().contains(keyWord.toUpperCase())) {

                searchFilterList.add(comMemberListItem);
            } else if (comMemberListItem.getNickName() != null && comMemberListItem.getNickName().contains(keyWord)) {
                searchFilterList.add(comMemberListItem);
            }
        }
        memberListAdapter.setMemberList(searchFilterList);
        memberListAdapter.notifyDataSetChanged();
    }


    /**
     * Ticks select-all when the checked total equals the expected count. Without a filterList that
     * count is list.size(). With one it is list.size() - filterList.size() + 1; for example 10
     * members and 3 preset gives 8.
     */
    private void updateCheckBoxState(int total) {
        int length = 0;
        if (filterList != null && filterList.size() > 0) {
            length = list.size() - filterList.size() + 1;
        } else {
            length = list.size();
        }
        //当可选人数和选中人数相等，全选按钮自动设为true
        if (length == total) {
            // flag stays true only for the duration of setChecked, so the listener sees and skips
            // this programmatic change.
            flag = true;
            cbAllSelect.setChecked(true);
            flag = false;
        } else {
            flag = true;
            cbAllSelect.setChecked(false);
            flag = false;
        }
    }

    /**
     * Reuses checkList as the adapter's check list after clearing it. The title is reset to zero
     * directly, without waiting for the adapter callback.
     */
    private void unAllSelect() {
        checkList.clear();
        memberListAdapter.setCheckItemList(checkList);
        memberListAdapter.notifyDataSetChanged();
        tvSelected.setText(getString(zenmeto.cn.xiaohui.R.string.comselectmember_selected, 0));
    }

    /**
     * Copies the full loaded list, not the current search result, into checkList. Select-all
     * therefore checks every member even while a filter is showing.
     */
    private void allSelect() {
        checkList.clear();
        checkList.addAll(list);
        memberListAdapter.setCheckItemList(checkList);
        memberListAdapter.notifyDataSetChanged();
        tvSelected.setText(getString(zenmeto.cn.xiaohui.R.string.comselectmember_selected, memberListAdapter.getCheckItemList().size()));
    }

    /**
     * Every member built by handleData. search reads it and a blank keyword restores it.
     */
    private List<ComMemberListItem> list = new ArrayList<>();
    /**
     * Shared check list handed to the adapter by allSelect and unAllSelect.
     */
    List<ComMemberListItem> checkList = new ArrayList<>();
    /**
     * Reused by every search call. The adapter shows this same instance while a filter is active.
     */
    List<ComMemberListItem> searchFilterList = new ArrayList<>();
    private IMContactsService imContactsService = IMContactsService.getInstance();
    private GroupChatService groupChatService = GroupChatService.getInstance();
    /**
     * Refilled by getImNameStr for room creation.
     */
    private List<String> strs = new ArrayList<>();
    /**
     * Refilled by getCheckImNames for result, meeting and invite paths.
     */
    private List<String> checkStrs = new ArrayList<>();

    private UserService userService = UserService.getInstance();
    /**
     * Set from the "im_room_name" extra in initData. Whether it is null decides between inviting
     * and creating.
     */
    private String im_room_name;
    private String mucName;
    private String topicName;
    private boolean isFromCreateTopic;
    /**
     * From the "subjectId" extra, 0 when absent. Passed to GroupMessageService and
     * ChatGroupActivity on the invite path.
     */
    private long subjectId;
    /**
     * From the "isAllForOneEnv" extra. It only chooses between the "afo" and ordinary wording of
     * the invitation tips.
     */
    private boolean isAllForOneChatEnv = false;

    /**
     * Reads room and topic extras synchronously, then loads contacts asynchronously. Errors go to
     * handleBizError, and an empty list stays empty until the callback runs.
     */
    private void initData() {
        filterList = (List<ComMemberListItem>) getIntent().getSerializableExtra("filterList");

        isAllForOneChatEnv = getIntent().getBooleanExtra("isAllForOneEnv", false);

        im_room_name = getIntent().getStringExtra("im_room_name");
        mucName = getIntent().getStringExtra("muc_name");
        subjectId = getIntent().getLongExtra("subjectId", 0l);
        topicName = getIntent().getStringExtra("topicName");

        long begin = System.currentTimeMillis();
        imContactsService.loadContactsListFromNet((List<ContactImInfo> dataList) -> {
            LogUtils.v(TAG, "getList last:" + (System.currentTimeMillis() - begin) + "ms");

            if (filterList != null && filterList.size() > 0) {
                long handleDataBegin = System.currentTimeMillis();
                handleData(dataList);
                LogUtils.v(TAG, "handleData last:" + (System.currentTimeMillis() - handleDataBegin) + "ms");

                // Preset members are applied only after handleData has given the adapter its
                // member list, so they are marked against the loaded items.
                memberListAdapter.setCheckItemListNotOnclic(filterList);
            } else {
                handleData(dataList);
            }

            memberListAdapter.notifyDataSetChanged();
        }, this::handleBizError);
    }

    /**
     * Turns each contact into a list item: avatar, IM user name, nickname, phone and
     * nickNameLetter are copied, and selectability comes from isAppNew. The first letter comes
     * from OcPinYinUtil for the nickname. Items are appended to list, which is not cleared here.
     */
    private void handleData(List<ContactImInfo> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            ComMemberListItem comMemberListitem = new ComMemberListItem();
            ContactImInfo contactImInfo = dataList.get(i);
            String userName = contactImInfo.getNickName();
            comMemberListitem.setHead(contactImInfo.getAvatar());
            comMemberListitem.setImNameStr(contactImInfo.getJgImUsername());
            comMemberListitem.setNickName(userName);
            comMemberListitem.setCanSelected(contactImInfo.isAppNew());
            comMemberListitem.setMobilePhone(contactImInfo.getMobile());
            comMemberListitem.setNickNameLetter(contactImInfo.getNickNameLetter());

            String firstCase = OcPinYinUtil.getOnePinyinFirstCase(userName);

            comMemberListitem.setFirstLetter(firstCase);
            list.add(comMemberListitem);
        }
        memberListAdapter.setMemberList(list);
        // Scrolls back to the first row after the list has been replaced.
        rvMemberList.scrollToPosition(0);
    }

}
