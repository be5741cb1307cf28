/*
 * Fetches friends from the network through IMContactsService, turns each one into a
 * ComMemberListItem carrying its pinyin first letter, sorts the items and gives them to the
 * adapter. The letter index view is bound to the list so it can jump through it. When the adapter
 * reports an item change, the screen returns the first checked item and closes. onCreate builds
 * the views before loading data because handleData writes into the adapter.
 */
package zenmeto.cn.xiaohui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ComSelectFriendListAdapter;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;

/**
 * Shows friends sorted by the pinyin first letter of their nickname, with a letter index beside
 * the list. The friend tapped goes back to the caller as "comFriendInfo".
 */
public class ComSelectFriendActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.rv_memberList)
    RecyclerView rvMemberList;
    @BindView(R.id.letter_index_view)
    LetterIndexBubbleView letterIndexView;
    private ComSelectFriendListAdapter friendsListAdapter;
    private LinearLayoutManager linearLayoutManager;

    private IMContactsService imContactsService = IMContactsService.getInstance();
    /**
     * Items accumulate across calls to handleData, because the list is never cleared.
     */
    private List<ComMemberListItem> list = new ArrayList<>();
    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;

    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back})
    public void onClicks(View view) {
        if (view.getId() == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_select_friend);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // Errors go to handleBizError; on success, handleData builds and shows the list.
        imContactsService.loadContactsListFromNet((List<ContactImInfo> mSortList) -> {
            handleData(mSortList);
        }, this::handleBizError);
    }

    private void initListener() {
        letterIndexView.bindRecyclerView(rvMemberList);
    }

    private void initView() {
        linearLayoutManager = new LinearLayoutManager(this);
        rvMemberList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                linearLayoutManager.getOrientation());
        rvMemberList.addItemDecoration(dividerItemDecoration);

        // The drawable is set after the decoration has been added, but it is the same decoration
        // object, so the list still draws it.
        dividerItemDecoration.setDrawable(this.getResources().getDrawable(R.drawable.message_list_divider));
        friendsListAdapter = new ComSelectFriendListAdapter();
        // Both lists start empty, so nothing is checked at the start.
        friendsListAdapter.setUnClickCheckBox(new ArrayList<>());
        friendsListAdapter.setCheckItemList(new ArrayList<>());
        // Any change closes the screen. The result is whichever item is first in the adapter's
        // checked list at that moment.
        friendsListAdapter.setOnItemChangeListener((count, isSelect) -> {
            setResult(RESULT_OK, new Intent().putExtra("comFriendInfo", friendsListAdapter.getCheckItemList().get(0)));
            finish();
        });
        rvMemberList.setAdapter(friendsListAdapter);
    }

    private void handleData(List<ContactImInfo> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            ComMemberListItem comMemberListitem = new ComMemberListItem();
            ContactImInfo contactImInfo = dataList.get(i);
            String nickName = contactImInfo.getNickName();
            String firstCase = OcPinYinUtil.getOnePinyinFirstCase(nickName);
            comMemberListitem.setHead(contactImInfo.getAvatar());
            comMemberListitem.setImNameStr(contactImInfo.getJgImUsername());
            comMemberListitem.setNickName(nickName);
            // Whether a row can be selected comes from isAppNew.
            comMemberListitem.setCanSelected(contactImInfo.isAppNew());
            comMemberListitem.setFriendId(contactImInfo.getFriendId());
            comMemberListitem.setMobilePhone(contactImInfo.getMobile());
            // Built from the IM user name plus a fixed domain suffix.
            comMemberListitem.setUserAtDomain(contactImInfo.getJgImUsername() + "@chat.example");
            comMemberListitem.setFirstLetter(firstCase);
            list.add(comMemberListitem);
        }
        // "#" sorts after all letters
        Collections.sort(list, (lhs, rhs) -> {
            // Items are compared by first letter only, and Collections.sort is stable, so items
            // with the same letter keep their fetched order. For example, first letters B, #, A
            // end up as A, B, #.
            if ("#".equals(lhs.getFirstLetter()) && "#".equals(rhs.getFirstLetter())) {
                return 0;
            } else if ("#".equals(rhs.getFirstLetter())) {
                return -1;
            } else if ("#".equals(lhs.getFirstLetter())) {
                return 1;
            } else {
                return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
            }
        });
        friendsListAdapter.setMemberList(list);
        // Returns to the top after the list has been replaced.
        rvMemberList.scrollToPosition(0);
    }
}
