/*
 * Lets the user pick members from a passed member list and returns the picks to the calling
 * screen. goActivity packs the members, the ids already checked, a title and an empty-submission
 * flag into the intent. onCreate sets up the list, turns each member into a GroupMemberCell and
 * hands them to a CommonPeopleSelectionAdapter. The title shows the running count, and the
 * all-select checkbox follows whether every member is checked. The finish action returns the
 * checked cells with RESULT_OK.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.model.GroupMemberCell;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LoadingDialog;

public class CommonPeopleSelectionActivity extends BaseNeedLoginBizActivity implements Checkable {
    /**
     * Intent keys and the request code shared with callers, which get the result under request
     * code 991.
     */
    public static final String KEY_OF_MEMBERS = "KEY_OF_MEMBERS";
    public static final String KEY_OF_TITLE = "KEY_OF_TITLE";
    public static final String KEY_OF_MEMBERS_RESULT = "KEY_OF_MEMBERS_RESULT";
    public static final int REQUEST_OF_COMMON_PEOPLE_SELECTION = 991;
    public static final String KEY_OF_CHECKED_MEMBER_IDS = "KEY_OF_CHECKED_MEMBER_IDS";
    public static final String KEY_OF_ALLOW_SELECT_BLANK = "KEY_OF_ALLOW_SELECT_BLANK";

    private static final String TAG = "CommonPeopleSelectionActivity";
    @BindView(R.id.tvAllSelected)
    TextView tvAllSelected;
    @BindView(zenmeto.cn.xiaohui.R.id.clAllSelected)
    ConstraintLayout clAllSelected;
    @BindView(R.id.cbAllSelected)
    CheckBox cbAllSelected;
    /**
     * Backs the all-select checkbox; the Checkable methods read and write it.
     */
    private boolean isAllSelectButtonChecked = false;//全选按钮	是否被选中
    private List<GroupMemberCell> list = new ArrayList<>();
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvSelectDeleteNum;
    @BindView(R.id.tvSubAction)
    TextView tvFinish;
    @BindView(zenmeto.cn.xiaohui.R.id.rv_selectedlist)
    RecyclerView rvSelectedList;
    private CommonPeopleSelectionAdapter adapter;
    private LoadingDialog dialog;

    /**
     * The lists are cast to Serializable, so the list objects passed in must themselves be
     * serializable, as ArrayList is.
     */
    public static void goActivity(Activity activity, List<ChatRoom.MembersBean> members, List<String> checkedIdList, String title, boolean allowSelectBlank) {
        Intent intent = new Intent(activity, CommonPeopleSelectionActivity.class);
        intent.putExtra(KEY_OF_MEMBERS, (Serializable) members);
        intent.putExtra(KEY_OF_CHECKED_MEMBER_IDS, (Serializable) checkedIdList);
        intent.putExtra(KEY_OF_ALLOW_SELECT_BLANK, allowSelectBlank);
        intent.putExtra(KEY_OF_TITLE, title);
        activity.startActivityForResult(intent, REQUEST_OF_COMMON_PEOPLE_SELECTION);
    }

    @OnClick({R.id.tvSubAction, zenmeto.cn.xiaohui.R.id.clAllSelected, me.jessyan.art.R.id.llBack})
    public void onClicks(View view) {
        int id = view.getId();
        if (id == zenmeto.cn.xiaohui.R.id.clAllSelected) {
            toggle();
        } else if (id == me.jessyan.art.R.id.llBack) {
            finish();
        } else if (id == R.id.tvSubAction) {
            //不重复提交，防止多次点击，
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            handleSelectedResult();
        }
    }

    private void handleSelectedResult() {
        List<GroupMemberCell> checkItemList = adapter.getCheckItemList();
        boolean allowSelectBlank = getIntent().getBooleanExtra(KEY_OF_ALLOW_SELECT_BLANK, false);
        // An empty pick is refused with a toast unless the caller allowed it; a missing flag
        // counts as not allowed.
        if (!allowSelectBlank && (checkItemList == null || checkItemList.size() == 0)) {
            displayToast("请选择权限成员");
            return;
        }
        Intent intent = new Intent();
        // The caller reads back GroupMemberCell objects, not the MembersBean objects it sent.
        intent.putExtra(KEY_OF_MEMBERS_RESULT, (Serializable) checkItemList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_common_people_selection);
        // initView runs first so the layout manager is in place when initData sets the adapter.
        initView();
        initListener();
        initData();
        tvFinish.setVisibility(View.VISIBLE);
    }

    private void initListener() {
    }

    private void initData() {
        List<ChatRoom.MembersBean> members = (List<ChatRoom.MembersBean>) getIntent().getSerializableExtra(KEY_OF_MEMBERS);
        List<String> checkedMemberIds = (List<String>) getIntent().getSerializableExtra(KEY_OF_CHECKED_MEMBER_IDS);
        String title = getIntent().getStringExtra(KEY_OF_TITLE);

        // With no members in the intent the method stops here, leaving no adapter, no loading
        // dialog and no title set.
        if (members == null) return;
        for (int i = 0; i < members.size(); i++) {
            ChatRoom.MembersBean membersBean = members.get(i);
            GroupMemberCell item = new GroupMemberCell();
            // Each member maps true name to nickname, avatar to avatar and IM user name to IM
            // name, keeping the member order.
            item.setNickName(membersBean.getTrueName());
            item.setAvater(membersBean.getAvatar());
            item.setImName(membersBean.getIm_user_name());
            list.add(item);
        }
        adapter = new CommonPeopleSelectionAdapter(list, checkedMemberIds);
        rvSelectedList.setAdapter(adapter);
        dialog = new LoadingDialog(this);
        setTitleText(title, adapter.getCheckItemList().size());
        // After each row change the count in the title is refreshed, and the all-select box is
        // checked only when every member is picked: 5 of 5 checks it, 4 of 5 clears it.
        adapter.setCalculateTotalListener(total -> {
            setTitleText(title, total);
            if (adapter.getCheckItemList().size() == list.size()) {
                setChecked(true);
            } else {
                setChecked(false);
            }
        });
        // When the checked ids cover every member, the all-select box starts on and the adapter is
        // told the same.
        if (adapter.getCheckItemList().size() == list.size()) {
            setChecked(true);
            adapter.setChecked(true);
        }
    }

    private void setTitleText(String title, int number) {
        // For title "Team" and 3 picks this yields "Team(3)"; the finish action's text is set
        // again on each call.
        String newTitle = String.format("%s(%s)", title, number);
        tvSelectDeleteNum.setText(newTitle);
        tvFinish.setText("完成");

    }

    private void initView() {
        //给recyclerview设置布局样式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSelectedList.setLayoutManager(linearLayoutManager);
        //设置recylerview每一行分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        rvSelectedList.addItemDecoration(dividerItemDecoration);

        Drawable dividerDrawable = ContextCompat.getDrawable(this, zenmeto.cn.xiaohui.R.drawable.message_list_divider);
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.isAllSelectButtonChecked = checked;
        cbAllSelected.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return isAllSelectButtonChecked;
    }

    @Override
    public void toggle() {
        // The box flips first, then the adapter is asked to toggle its rows to match.
        setChecked(!isAllSelectButtonChecked);
        adapter.toggle();
    }
}
