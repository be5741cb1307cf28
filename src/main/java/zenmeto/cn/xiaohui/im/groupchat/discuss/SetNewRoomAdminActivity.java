/*
 * Lets a user hand ownership of a group chat room to another member. onCreate loads the room named
 * by the ROOM_AT_DOMAIN extra from IMChatDataDao. It builds a candidate list, sorted by first
 * letter and without the present owner, and shows it with a letter index. A second list shows
 * search results taken from the same room's members. Ticking a row and pressing finish asks for
 * confirmation; confirming calls GroupChatService.changeRoomOwner, then reloads the room and
 * closes the screen.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.bean.RoomOriginMember;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.im.groupchat.widget.SureAndCancelDialog;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

@Route(path = "/im/SetNewGroupAdminActivity")
public class SetNewRoomAdminActivity extends BaseNeedLoginBizActivity {

    private String TAG = "SetServantOnDutyActivity";

    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    TextView titleTxt;

    @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish)
    TextView tvFinish;

    @BindView(R.id.consulter_list)
    RecyclerView rvConsulterList;

    @BindView(R.id.letter_index_view)
    LetterIndexBubbleView letterBubbleView;

    @BindView(R.id.ll_search)
    LinearLayout llSearch;

    @BindView(R.id.rl_consulter)
    RelativeLayout rlConsulter;

    @BindView(R.id.rv_search_group_admin)
    RecyclerView rvSearchGroup;

    @BindView(R.id.ll_search_real)
    LinearLayout llSearchReal;

    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.iv_clear)
    ImageView ivClear;

    @BindView(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    /**
     * searchHandler, lastSearchTime, searchRunnable and firstSearch together debounce typing. flag
     * starts false, is set true at the end of initListener, and is turned off while
     * resetSearchState runs.
     */
    Handler searchHandler;
    long lastSearchTime = 0L;
    Runnable searchRunnable = null;
    boolean firstSearch = true, flag;
    protected String keyWord;
    private NewGroupAdminAdapter searchAdminAdapter;

    private List<RoomOriginMember> userList = new ArrayList<>();
    private List<RoomMember> roomMemberList = new ArrayList<>();
    private ChatRoomEntity chatRoomEntity;

    private NewGroupAdminOriginAdapter originAdapter;
    /**
     * Index in userList of the ticked row, or -1 when none is ticked; kept so the previous row's
     * tick can be cleared.
     */
    private int currSelectPosition = -1;
    private SureAndCancelDialog adminDialog;
    private RoomOriginMember currSelectRoomMember;
    /**
     * Intent extra key for the room's roomAtDomain string, used both to load the room and to
     * reload it after the transfer.
     */
    public final static String ROOM_AT_DOMAIN = "roomAtDomain";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_group_admin);
        titleTxt.setText(getString(R.string.group_super_admin_select));
        tvFinish.setVisibility(View.VISIBLE);
        // The title bar background follows the current skin's title colour.
        int skinColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(skinColor);

        String roomAtDomain = getIntent().getStringExtra(ROOM_AT_DOMAIN);
        // chatRoomEntity is used without a null check here, in initUserData and in search, so the
        // extra must name a room the DAO knows.
        chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvConsulterList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        rvConsulterList.addItemDecoration(dividerItemDecoration);
        Drawable divider = getResources().getDrawable(R.drawable.message_list_divider);
        dividerItemDecoration.setDrawable(divider);
        // The adapter and userList share one list object, so initUserData can refill userList in
        // place and only needs to notify.
        originAdapter = new NewGroupAdminOriginAdapter(this, R.layout.item_set_new_group_admin_origin, userList);
        rvConsulterList.setAdapter(originAdapter);
        letterBubbleView.bindRecyclerView(rvConsulterList);

        rvSearchGroup.setLayoutManager(new LinearLayoutManager(this));
        searchAdminAdapter = new NewGroupAdminAdapter(this, R.layout.listitem_select_servant_member, roomMemberList);
        rvSearchGroup.setAdapter(searchAdminAdapter);
        // Both adapters are created before these calls, because initUserData notifies
        // originAdapter and initListener uses searchAdminAdapter.
        initUserData();
        initListener();
        tvFinish.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (currSelectRoomMember == null) {
                    displayToast("\u8bf7\u9009\u62e9\u65b0\u7fa4\u4e3b");
                } else {
                    // Asks for confirmation for the member ticked in the main list; with no member
                    // ticked, only a toast is shown.
                    showNewAdminDialog(currSelectRoomMember.getTrueName(), currSelectRoomMember.getImUserName(), roomAtDomain);
                }
            }
        });
        // Set after initListener returns, so this replaces the listener registered there; tapping
        // a search result goes straight to the confirmation dialog.
        searchAdminAdapter.setItemClickListener(roomMember -> {
            showNewAdminDialog(roomMember.getTrueName(), roomMember.getImUserName(), roomAtDomain);
        });
        originAdapter.setItemClickListener((position, roomMember) -> {
            // Tapping the ticked row again does nothing. For example, ticking row 3 and then row 5
            // unticks row 3, ticks row 5 and sets currSelectPosition to 5.
            if (currSelectPosition != position) {
                currSelectRoomMember = roomMember;
                if (currSelectPosition != -1) {
                    userList.get(currSelectPosition).setCheckUser(false);
                }
                userList.get(position).setCheckUser(true);
                currSelectPosition = position;
                originAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initUserData() {
        userList.clear();
        // When no owner name is stored, the condition below lets every member become a candidate.
        String oriIMId = chatRoomEntity.getOwnerIMName();
        for (int i = 0; i < chatRoomEntity.getMembers().size(); i++) {
            RoomOriginMember list = new RoomOriginMember();
            RoomMember bean = chatRoomEntity.getMembers().get(i);
            // the current owner is left out of the candidate list
            if(TextUtils.isEmpty(oriIMId)||!oriIMId.equals(bean.getImUserName())){
                list.setAvatar(bean.getAvatar());
                list.setTrueName(bean.getTrueName());
                list.setImUserName(bean.getImUserName());
                // Only the first character of trueName is passed to getOnePinyinFirstCase, and an
                // empty string is passed when the name is missing; a "*" result is filed under
                // "#".
                String first = "";
                if (!TextUtils.isEmpty(bean.getTrueName())) {
                    first = first + bean.getTrueName().charAt(0);
                }
                first = OcPinYinUtil.getOnePinyinFirstCase(first);
                if ("*".equals(first)) {
                    first = "#";
                }
                list.setFirstLetter(first);
                userList.add(list);
            }
        }
        // Sorts by first letter only; Collections.sort is stable, so members with the same letter
        // keep their order in the room.
        Collections.sort(userList, (o1, o2) -> OcPinYinUtil.ocPinYinCompare(o1.getFirstLetter(), o2.getFirstLetter()));
        handleData();
    }

    private void handleData() {
        // Scrolls back to the top before redrawing, so the list starts at the first letter group.
        rvConsulterList.scrollToPosition(0);
        originAdapter.notifyDataSetChanged();
    }

    private void showNewAdminDialog(String trueName, String imId, String roomAtDomain) {
        // One dialog is reused; the content and sure listener are replaced on every call, so the
        // member passed in last is the one transferred.
        if (adminDialog == null) {
            adminDialog = new SureAndCancelDialog();
        }
        adminDialog.setContent(String.format(getString(R.string.dialog_is_change_owner_new), trueName));
        adminDialog.show(getSupportFragmentManager(), "NewGroupAdminDialog");
        adminDialog.setOnSureClickListener(() -> {
            // The non-cancelable loading dialog stays up until one of the callbacks below closes
            // it.
            LoadingDialog loading = new LoadingDialog(this);
            loading.setMessage("\u8bbe\u7f6e\u4e2d...");
            loading.setCancelable(false);
            loading.show();

            // On success the room is fetched again by roomAtDomain, and the screen finishes
            // whether that refresh succeeds or fails. On failure of the transfer itself, only the
            // loading dialog closes and the server message is shown, so the user stays on this
            // screen.
            GroupChatService.getInstance().changeRoomOwner(chatRoomEntity.getImRoomId(), imId, () -> {
                GroupChatService.getInstance().getChatRoomByRoomAtDomain(roomAtDomain, new GroupChatService.ChatRoomsMapListener() {
                    @Override
                    public void callback(HashMap<String, ChatRoom> chatRoomHashMap) {
                        displayToast("\u8f6c\u8ba9\u6210\u529f");
                        loading.close();
                        finish();
                    }
                }, true, (code, msg) -> {
                    loading.close();
                    finish();
                });
            }, (code, msg) -> {
                loading.close();
                displayToast(msg);
            });
        });
    }


    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back, R.id.ll_search, com.lanvalor.xhbase.R.id.tv_cancel})
    public void onClicks(View v) {
        // ll_search hides the entry bar and main list and shows the real search bar and results;
        // tv_cancel reverses this but leaves the typed text and results as they are.
        switch (v.getId()) {
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                finish();
                break;
            case R.id.ll_search:
                llSearch.setVisibility(View.GONE);
                llSearchReal.setVisibility(View.VISIBLE);
                rlConsulter.setVisibility(View.GONE);
                rvSearchGroup.setVisibility(View.VISIBLE);
                break;
            case com.lanvalor.xhbase.R.id.tv_cancel:
                llSearch.setVisibility(View.VISIBLE);
                llSearchReal.setVisibility(View.GONE);
                rlConsulter.setVisibility(View.VISIBLE);
                rvSearchGroup.setVisibility(View.GONE);
                break;
        }
    }

    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // debounced search: runs at once after a pause of typing, otherwise after a short delay
            @Override
            public void afterTextChanged(Editable editable) {
                // Ignores changes while flag is false, which is the case until initListener
                // finishes and while resetSearchState runs.
                if (!flag) return;
                // If more than 800 ms have passed since the last search, the next change searches
                // at once with a delay of 0. Later changes wait 400 ms, and each new one cancels
                // the pending runnable, so only the last text of a burst is searched.
                if (System.currentTimeMillis() - lastSearchTime > 800L) {
                    firstSearch = true;
                }
                if (searchHandler == null) {
                    searchHandler = new Handler();
                }
                searchHandler.removeCallbacks(searchRunnable);
                searchRunnable = () -> {
                    // Reads the field when the runnable runs rather than the Editable, so it sees
                    // the text as it is at that moment.
                    keyWord = etSearch.getText().toString();
                    if (StringUtils.isNotBlank(keyWord)) {
                        ivClear.setVisibility(View.VISIBLE);
                        keyWord = keyWord.toLowerCase();
                        lastSearchTime = System.currentTimeMillis();
                        searchMsgByKeyWord(keyWord);
                    } else {
                        // Blank text hides the clear icon and empties the results instead of
                        // searching.
                        flag = false;
                        resetSearchState();
                        flag = true;
                    }
                };
                searchHandler.postDelayed(searchRunnable, firstSearch ? 0L : 400);
                firstSearch = false;
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Enter searches at once, outside the debounce, and returns true to consume the key;
            // other editor actions are passed on.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                keyWord = etSearch.getText().toString();
                if (StringUtils.isBlank(keyWord)) {
                    displayToast(getString(R.string.please_printsearchkey));
                } else {
                    searchMsgByKeyWord(keyWord);
                }
                return true;
            }
            return false;
        });
        ivClear.setOnClickListener(view -> {
            // Setting empty text also triggers afterTextChanged, which schedules a reset; the
            // clearing here takes effect at once.
            etSearch.setText("");
            ivClear.setVisibility(View.GONE);
            if (roomMemberList != null) {
                roomMemberList.clear();
                searchAdminAdapter.notifyDataSetChanged();
            }
        });
        flag = true;
        searchAdminAdapter.setItemClickListener(roomMember -> {
            hideKeyBoard();
        });
    }

    /**
     * Matches members whose trueName contains keyWord, ignoring case, and skips members with a
     * null name. Results replace roomMemberList, and a toast appears when nothing matches.
     */
    final void searchMsgByKeyWord(String keyWord) {
        // Matches on the room's full member list, so unlike userList the current owner can appear
        // in results. For example, "ab" matches a trueName of "xAbc".
        roomMemberList.clear();
        for (int i = 0; i < chatRoomEntity.getMembers().size(); i++) {
            String trueName = chatRoomEntity.getMembers().get(i).getTrueName();
            if (trueName != null && trueName.toLowerCase().contains(keyWord.toLowerCase())) {
                roomMemberList.add(chatRoomEntity.getMembers().get(i));
            }
        }
        if (roomMemberList.size() == 0) {
            displayToast(getString(R.string.group_search_not_data));
        }
        searchAdminAdapter.notifyDataSetChanged();
    }

    /**
     * Used for blank search text; clears the results but leaves the search panel's visibility
     * unchanged.
     */
    final void resetSearchState() {
        ivClear.setVisibility(View.GONE);
        roomMemberList.clear();
        searchAdminAdapter.notifyDataSetChanged();
    }

    private void hideKeyBoard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (mgr != null) {
            // Hides the soft keyboard using the decor view's window token, then clears focus so
            // the field no longer holds the input.
            mgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        etSearch.clearFocus();
    }

}
