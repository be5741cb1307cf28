/*
 * Shows the user's contacts, loaded from the network, as a selectable list with name search and a
 * select-all box, and returns the picked contacts as user-type Conversation objects. onCreate runs
 * iniView (intent extras, blacklist, adapter), then initListener (select-all, search box, letter
 * index), then initData. The initData callback, handleData, builds the member list and marks
 * default, locked-checked and unselectable entries. The selection lives in checkList, which is
 * handed to the adapter. isSearch decides whether list or searchList is shown and which of them
 * select-all acts on. Confirming puts the result in the intent extra "list", saves it as JSON
 * under "key_contact", and finishes with RESULT_OK.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.SoftInputUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.OnPlayDetailActivity;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.bean.UserBlackListBean;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

public class ShareByXiaohuiContactActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.tvSubAction)
    TextView tvFinish;
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvSelected;
    @BindView(zenmeto.cn.xiaohui.R.id.rv_memberList)
    RecyclerView rvMemberList;
    @BindView(zenmeto.cn.xiaohui.R.id.letter_index_view)
    LetterIndexBubbleView letterBubbleView;
    @BindView(me.jessyan.art.R.id.llBack)
    LinearLayout toolbarBack;
    @BindView(R.id.cb_allSelect)
    CheckBox cbAllSelect;
    @BindView(zenmeto.cn.xiaohui.R.id.et_search)
    EditText etSearch;

    private LinearLayoutManager linearLayoutManager;
    private ComSelectFriendListAdapter adapter;

    /**
     * Current selection; passed to the adapter in iniView and again after each bulk change, and
     * filled with default and locked entries in handleData.
     */
    List<ComMemberListItem> checkList = new ArrayList<>();
    private String TAG  = "ShareByXiaohuiContactActivity";
    private List<ComMemberListItem> list = new ArrayList<>();
    private List<ComMemberListItem> searchList = new ArrayList<>();
    /**
     * Members named in the "selectedImList" extra; unAllSelect puts them back after clearing, so
     * they stay checked.
     */
    private final List<ComMemberListItem> lockedCheckedList = new ArrayList<>();
    /**
     * Members whose isAppNew is false, plus those matching the filter or blacklist names;
     * allSelect never adds them.
     */
    private final List<ComMemberListItem> unselectableList = new ArrayList<>();
    private boolean isSearch;

    private boolean isFromForwarding; // 是否是从转发过来的
    private CloudAccountType cloudAccounType;
    private String cloudAccountId;
    private String displayName;
    private long seconds;
    private String remark;
    private boolean isShareCloudAccount;
    private boolean allowShare;
    private String permissonStr;
    /**
     * False until initListener finishes and while updateCbAllState sets the box in code, so
     * programmatic setChecked calls do not run allSelect or unAllSelect.
     */
    private boolean flag;
    private ChatHistory chatHistory;
    private List<Integer> unclickUnselectGroupList;
    private List<String> unclickUnselectList;
    private List<String> unClickCheckboxList;
    private List<String> defaultCheckedImNameList;
    private IMContactsService imContactsService = IMContactsService.getInstance();
    private String playId;
    private String desktopName;
    private String topic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_select_comchat_member);
        // initData goes last because its callback uses the adapter and views prepared in iniView.
        iniView();
        initListener();
        initData();
    }

    @OnClick({me.jessyan.art.R.id.llBack, R.id.tvSubAction})
    public void onClicks(View view) {
        int id = view.getId();
        if (id == me.jessyan.art.R.id.llBack) {
            finish();
        } else if (id == R.id.tvSubAction) {
            // The result is carried on the launching intent itself, so the extras the caller sent
            // come back along with "list".
            Intent intent = getIntent();
            final List<Conversation> conList = getSelectedList();
            intent.putExtra("list", (Serializable) conList);
            // The same list is also stored as JSON in the "transfer_data" store under
            // "key_contact", so it can be read without the result intent.
            KeyValueDao.getDao("transfer_data").save("key_contact",
                    GsonUtil.objToJsonStr(conList));

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Maps each checked item to a user-type Conversation with its at-domain address and nickname;
     * a null checked list gives an empty result rather than null.
     */
    private List<Conversation> getSelectedList() {
        final List<Conversation> conList = new ArrayList<>();
        final List<ComMemberListItem> contactList = this.adapter.getCheckItemList();
        if (contactList != null) {
            for (ComMemberListItem item : contactList) {
                Conversation con = new Conversation();
                con.setChatType(ChatType.user);
                con.setTargetAtDomain(item.getUserAtDomain());
                con.setTargetNickName(item.getNickName());
                conList.add(con);
            }
        }
        return conList;
    }

    private void iniView() {
        tvFinish.setVisibility(View.VISIBLE);
        playId = getIntent().getStringExtra(OnPlayDetailActivity.PLAY_ID);
        desktopName = getIntent().getStringExtra(OnPlayDetailActivity.PLAY_DESKTOP_NAME);
        topic = getIntent().getStringExtra(OnPlayDetailActivity.PLAY_TOPIC);
        // The "filterList" extra names members that can be neither clicked nor selected;
        // blacklisted IM user names are appended to it, and a new empty list is used when the
        // extra is absent.
        unclickUnselectList = getIntent().getStringArrayListExtra("filterList");
        if (unclickUnselectList == null) {
            unclickUnselectList = new ArrayList<>();
        }
        UserBlackListBean userBlackList = UserBlackListService.getInstance().getUserBlackList();
        if (userBlackList != null && userBlackList.getImUserNames() != null && userBlackList.getImUserNames().size() > 0) {
            unclickUnselectList.addAll(userBlackList.getImUserNames());
        }

        // "selectedImList" names members shown checked and locked, "default_select" names members
        // checked at first but still changeable; either may be null, which handleData tolerates.
        unClickCheckboxList = getIntent().getStringArrayListExtra("selectedImList");
        defaultCheckedImNameList = getIntent().getStringArrayListExtra("default_select");

        tvSelected.setText(zenmeto.cn.xiaohui.R.string.selectcontact_title);
        tvFinish.setText(zenmeto.cn.xiaohui.R.string.sendtofriend);
        linearLayoutManager = new LinearLayoutManager(this);
        rvMemberList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        rvMemberList.addItemDecoration(dividerItemDecoration);
        dividerItemDecoration.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));
        adapter = new ComSelectFriendListAdapter();
        // Each checked-state change reports the new count: the select-all box is re-evaluated and
        // the title shows the count.
        adapter.setOnItemChangeListener((count, isSel) -> {
            updateCbAllState();
            tvSelected.setText(getString(zenmeto.cn.xiaohui.R.string.user_im_chatlet_select_group_members_selected, String.valueOf(count)));
        });
        adapter.setCheckItemList(this.checkList);
        rvMemberList.setAdapter(adapter);
        // Both "from_notice" and the video-meeting key relabel the action button; the
        // video-meeting case also shows the default selection count at once, before contacts
        // arrive.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("from_notice")) {
                tvFinish.setText(zenmeto.cn.xiaohui.R.string.finish);
            }
            if (getIntent().getExtras().containsKey("key_boolean_send_video_meeting")) {
                tvFinish.setText(zenmeto.cn.xiaohui.R.string.finish);
                if (defaultCheckedImNameList != null && defaultCheckedImNameList.size() > 0) {
                    tvSelected.setText(getString(zenmeto.cn.xiaohui.R.string.user_im_chatlet_select_group_members_selected, String.valueOf(defaultCheckedImNameList.size())));
                }
            }
        }
    }

    private void initListener() {
        // Ignored while flag is false, so only user taps change the selection; checking selects
        // every visible selectable member, unchecking clears them.
        cbAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!flag)
                return;
            if (isChecked) {
                allSelect();
            } else {
                unAllSelect();
            }
        });
        letterBubbleView.bindRecyclerView(rvMemberList);
        // The keyboard's search action hides the soft keyboard and filters with the current text.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SoftInputUtils.closeSoftInput(this.mContext, v);
                String keyWord = etSearch.getText().toString();
                searchFriend(keyWord);
                return true;
            }
            return false;
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            // Counts blank results in a row, so a blank box triggers one reset to the full list
            // and later blank events are skipped; e.g. typing "a" resets it to 0 and filters,
            // deleting it makes it 1 and restores the list, another blank event makes it 2 and
            // returns early.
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
                LogUtils.d(TAG, "afterTextChanged keyword = " + keyWord + "  " + emptySearchCount);
                if (StringUtils.isBlank(keyWord)) {
                    emptySearchCount += 1;
                    if (emptySearchCount > 1) {
                        return;
                    }
                } else {
                    emptySearchCount = 0;
                }
                searchFriend(keyWord);
            }
        });
        // Enabled only once all listeners are attached.
        flag = true;
    }

    private void unAllSelect() {
        // In search mode only the shown results are unchecked, so picks outside the current filter
        // survive; otherwise the whole selection is cleared.
        if (isSearch) {
            checkList.removeAll(searchList);
        } else {
            checkList.clear();
        }
        // Locked members are added back after clearing, so they never leave the selection.
        for (ComMemberListItem lockedItem : lockedCheckedList) {
            if (!checkList.contains(lockedItem)) {
                checkList.add(lockedItem);
            }
        }
        adapter.setCheckItemList(checkList);
        adapter.notifyDataSetChanged();
    }

    private void allSelect() {
        // In search mode the visible results are added to the existing selection without
        // duplicates; otherwise every loaded member is added the same way. Locked unselected and
        // non-selectable members are skipped.
        if (isSearch) {
            for (ComMemberListItem searchItem : searchList) {
                if (!checkList.contains(searchItem) && !unselectableList.contains(searchItem)) {
                    checkList.add(searchItem);
                }
            }
        } else {
            for (ComMemberListItem item : list) {
                if (!checkList.contains(item) && !unselectableList.contains(item)) {
                    checkList.add(item);
                }
            }
        }
        adapter.setCheckItemList(checkList);
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        // On success the list is filled and redrawn; on failure handleBizError runs and list stays
        // empty, which also makes searchFriend do nothing.
        imContactsService.loadContactsListFromNet(contactImInfos -> {
            handleData(contactImInfos);
            adapter.notifyDataSetChanged();
        }, this::handleBizError);
    }

    /**
     * Appends one item per contact to list, in the order received; contacts whose isAppNew is
     * false are shown but marked not selectable.
     */
    private void handleData(List<ContactImInfo> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            final ComMemberListItem comMemberListitem = new ComMemberListItem();
            ContactImInfo contactInfo = dataList.get(i);
            String userName = contactInfo.getNickName();
            String head = contactInfo.getAvatar();
            String imUserName = contactInfo.getJgImUsername();
            comMemberListitem.setHead(head);
            comMemberListitem.setImNameStr(imUserName);
            comMemberListitem.setNickName(userName);
            comMemberListitem.setFriendId(contactInfo.getFriendId());
            comMemberListitem.setCanSelected(contactInfo.isAppNew());
            if (!contactInfo.isAppNew()) {
                unselectableList.add(comMemberListitem);
            }
            comMemberListitem.setUserAtDomain(contactInfo.getImAtDomain());
            // The nickname's pinyin first letter feeds the letter index view.
            String firstCase = OcPinYinUtil.getOnePinyinFirstCase(userName);
            comMemberListitem.setFirstLetter(firstCase);
            list.add(comMemberListitem);
        }
        // All three passes use one matching rule: a name matches an item when it equals the full
        // at-domain address or the value CommonUtils.subStringDomain("@", ...) takes from it; null
        // names are skipped.
        if (!CommonUtils.isListEmpty(defaultCheckedImNameList)) {
            for (ComMemberListItem item : list) {
                for (String s : defaultCheckedImNameList) {
                    if (s != null && (item.getUserAtDomain().equals(s) || CommonUtils.subStringDomain("@", item.getUserAtDomain()).equals(s))) {
                        if (!checkList.contains(item)) {
                            checkList.add(item);
                        }
                    }

                }
            }
        }
        // Gathers every member whose checkbox is disabled, both the locked-checked and the
        // unselectable ones, for the adapter.
        List<ComMemberListItem> unClickCheckBox = new ArrayList<>();
        if (!CommonUtils.isListEmpty(unClickCheckboxList)) {
            for (ComMemberListItem item : list) {
                for (String s : unClickCheckboxList) {
                    if (s != null && (item.getUserAtDomain().equals(s) || CommonUtils.subStringDomain("@", item.getUserAtDomain()).equals(s))) {
                        unClickCheckBox.add(item);
                        lockedCheckedList.add(item);
                        if (!checkList.contains(item)) {
                            checkList.add(item);
                        }
                    }
                }
            }
        }
        // Runs after the locked pass, so a member named in both "selectedImList" and the filter
        // stays locked and checked and is not added to unselectableList.
        if (!CommonUtils.isListEmpty(unclickUnselectList)) {
            for (ComMemberListItem item : list) {
                for (String s : unclickUnselectList) {
                    if (s != null && (item.getUserAtDomain().equals(s) || CommonUtils.subStringDomain("@", item.getUserAtDomain()).equals(s))) {
                        if (!unClickCheckBox.contains(item)) {
                            unClickCheckBox.add(item);
                            unselectableList.add(item);
                        }
                    }
                }
            }
        }

        adapter.setUnClickCheckBox(unClickCheckBox);
        adapter.setMemberList(list);
        // Starts the view at the top of the freshly built list.
        rvMemberList.scrollToPosition(0);
    }


    private void getIntentData() {
        Intent intent = getIntent();
        chatHistory = (ChatHistory) intent.getSerializableExtra("chatHistory");
        isFromForwarding = intent.getBooleanExtra("isFromForwarding", false);
        cloudAccountId = intent.getStringExtra("cloudAccountId");
        cloudAccounType = (CloudAccountType) intent.getSerializableExtra("cloudAccounType");
        displayName = intent.getStringExtra("displayName");
        seconds = intent.getLongExtra("seconds", 0);
        remark = intent.getStringExtra("remark");
        isShareCloudAccount = intent.getBooleanExtra("isShareCloudAccount", false);
        allowShare = intent.getBooleanExtra("allowShare", false);
        permissonStr = intent.getStringExtra("permissonStr");
    }

    /**
     * 搜索好友
     *
     * @param keyWord
     */
    private void searchFriend(final String keyWord) {
        LogUtils.d(TAG, "searchFriend");
        // Before contacts arrive list is empty, so searching does nothing.
        if (list == null || list.size() == 0) {
            return;
        } else {
            // An empty keyword leaves search mode and shows the full list again.
            if (TextUtils.isEmpty(keyWord)) {
                isSearch = false;
                adapter.setMemberList(list);
                adapter.notifyDataSetChanged();
                updateCbAllState();
                return;
            }
            // searchList is rebuilt in place and handed to the adapter, so allSelect, unAllSelect
            // and updateCbAllState work on exactly the shown results.
            searchList.clear();
            for (int i = 0; i < list.size(); i++) {
                final ComMemberListItem comMember = list.get(i);
                String userName = comMember.getNickName();
                // String.contains is case-sensitive: "Li" matches "Lily" but not "lily".
                if (userName.contains(keyWord)) {
                    searchList.add(comMember);
                }
            }
            isSearch = true;
            adapter.setMemberList(searchList);
            adapter.notifyDataSetChanged();
            updateCbAllState();
        }
    }

    /**
     * 更新cb_allselect状态
     */
    private void updateCbAllState() {
        // Cleared during the setChecked calls below so they do not reach allSelect or unAllSelect
        // through the listener.
        flag = false;
        // This local hides the field and reads the selection as the adapter reports it.
        List<ComMemberListItem> checkList = adapter.getCheckItemList();
        if (isSearch) {
            if (searchList.size() > 0) {
                // With fewer items checked than shown, not all can be checked, so the scan is
                // skipped; e.g. 3 results with 2 checked goes straight to unchecked.
                if (checkList.size() >= searchList.size()) {
                    boolean isAllCheck = true;
                    for (ComMemberListItem searchItem : searchList) {
                        if (!checkList.contains(searchItem)) {
                            isAllCheck = false;
                            break;
                        }
                    }
                    cbAllSelect.setChecked(isAllCheck);
                } else {
                    cbAllSelect.setChecked(false);
                }
            } else {
                cbAllSelect.setChecked(false);
            }
        } else {
            LogUtils.d(TAG, "updateCbAllState list size " + list.size() + "checkList size " + checkList.size());
            // Outside search the box is decided by count alone: 5 loaded and 5 checked gives
            // checked, and an empty list never does.
            if (list.size() > 0 && checkList.size() == list.size()) {
                cbAllSelect.setChecked(true);
            } else {
                cbAllSelect.setChecked(false);
            }
        }
        flag = true;
    }

}
