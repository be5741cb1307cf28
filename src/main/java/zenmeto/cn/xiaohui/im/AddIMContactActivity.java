/*
 * Screen that searches IM users by account name and lists the matches. An optional "account" extra
 * pre-fills the search field. Pressing enter or D-pad center, or tapping the search button, runs
 * searchFriends. searchFriends clears the list, hides the keyboard and queries
 * SearchFriendService, then shows either the results or an empty view. When a result arrives with
 * request code 111 and OK, this screen closes with OK as well.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.SoftInputUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.search.SearchFriendService;
import zenmeto.cn.xiaohui.im.contacts.search.UserInfoListItemAdapter;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;

@Route(path = "/im/addIMContactActivity")
public class AddIMContactActivity extends BaseNeedLoginBizActivity {
    private static final String TAG = AddIMContactActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_im_contact);
        EditText editText = (EditText) findViewById(R.id.search_edit);
        String account = getIntent().getStringExtra("account");
        // A blank or missing extra leaves the field empty.
        if (!StringUtils.isBlank(account)) {
            editText.setText(account);
        }
        setTextViewEnterListener(editText);
        setClearBtnOnClickListener(editText);
        setBackBtnOnClickListener();
    }

    /**
     * 软键盘确认按钮事件。
     */
    private void setTextViewEnterListener(EditText editText) {
        // The list, adapter and empty view are created once and captured by both search triggers,
        // so every search reuses the same adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.im_contact_list);
        recyclerView.setLayoutManager(linearLayoutManager);
        UserInfoListItemAdapter adapter = new UserInfoListItemAdapter();
        recyclerView.setAdapter(adapter);
        View noUser = findViewById(R.id.contacts_list_empty);
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_DOWN is handled, so the matching key-up does not start a second search;
            // returning true consumes the key.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                String account = editText.getText().toString();
                searchFriends(recyclerView, adapter, noUser, account);
                return true;
            }
            return false;
        });
        // NoDoubleClickListener keeps rapid taps on the search button from firing several
        // searches.
        findViewById(R.id.search).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                String account = String.valueOf(editText.getText());
                searchFriends(recyclerView, adapter, noUser, account);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 with RESULT_OK finishes this screen with an empty OK intent, passing
        // success back to its caller; any other result goes to the parent.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            Intent resultData = new Intent();
            setResult(RESULT_OK, resultData);
            finish();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 搜索
     */
    private void searchFriends(RecyclerView recyclerView, UserInfoListItemAdapter adapter, View noUser, String account) {
        // Old rows are cleared before the request, so stale results do not stay visible while the
        // new search runs.
        adapter.setUserInfos(null);
        adapter.notifyDataSetChanged();
        SoftInputUtils.closeSoftInput(this, getCurrentFocus());
        Log.d(TAG, "on enter key down or click ok! value=" + account);
        // A blank account only shows a toast, and no request is made.
        if (!StringUtils.isBlank(account)) {
            SearchFriendService.getInstance().getSearchList(account, list -> {
                LogUtils.v(TAG, "list size::::" + (list != null ? list.size() : 0));
                // A null or empty list counts as no match: the empty view is shown and the list is
                // hidden.
                if (list == null || list.size() == 0) {
                    noUser.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noUser.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setUserInfos(list);
                    adapter.notifyDataSetChanged();
                }
            }, this::handleBizError);
        } else {
            displayToast(R.string.search_accountname_notnull);
        }
    }

    /**
     * 清空
     */
    private void setClearBtnOnClickListener(View view) {
        // Clearing also hides the empty view, but rows from the last search stay in the adapter.
        findViewById(R.id.iv_search_del).setOnClickListener(btn -> {
            ((EditText) view).setText("");
            findViewById(R.id.contacts_list_empty).setVisibility(View.GONE);
        });
    }

    private void setBackBtnOnClickListener() {
        // The back button id comes from a different R class than the layout.
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(view -> {
            finish();
        });
    }

}
