/*
 * Shows a read-only list of contacts selected elsewhere, passed in through the intent extra
 * "checkItemList". onCreate sets the layout, then initView builds a vertical RecyclerView with a
 * custom divider and a SelectMemberAdapter. initData turns each selected item into a
 * GroupMemberCell carrying only its nickname and hands the list to the adapter. The back and
 * finish buttons both just close the screen.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.GroupMemberCell;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class SeeSelectedListActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.rv_selectedlist)
    RecyclerView rvSelectedlist;

    private SelectMemberAdapter selectAdapter;
    private List<GroupMemberCell> list = new ArrayList<>();


    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back, zenmeto.cn.xiaohui.rc.R.id.tv_finish})
    public void onClicks(View view) {
        // Both ids lead to finish, and nothing is returned to the caller.
        int id = view.getId();
        if (id == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        } else if (id == zenmeto.cn.xiaohui.rc.R.id.tv_finish) {
            finish();
        }
    }

    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_finish)
    TextView tvFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_selected_list);

        // initView uses rvSelectedlist, so it must run after the layout is set.
        initView();
    }

    private void initView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSelectedlist.setLayoutManager(linearLayoutManager);

        //设置分隔线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                linearLayoutManager.getOrientation());
        rvSelectedlist.addItemDecoration(dividerItemDecoration);

        // Replaces the decoration's default divider with message_list_divider.
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));


        //设置适配器
        selectAdapter = new SelectMemberAdapter();
        rvSelectedlist.setAdapter(selectAdapter);

        initData();
    }

    private void initData() {
        // A missing extra returns early and leaves the list empty. The cast is unchecked, so the
        // extra must hold ComMemberListItem objects.
        List<ComMemberListItem> checkItemList = (List<ComMemberListItem>) getIntent().getSerializableExtra("checkItemList");
        if (checkItemList == null) {
            return;
        }
        GroupMemberCell groupMemberCell;
        for (int i = 0; i < checkItemList.size(); i++) {
            // Only the nickname is copied; every other field of the new cell keeps its default.
            groupMemberCell = new GroupMemberCell();
            groupMemberCell.setNickName(checkItemList.get(i).getNickName());
            list.add(groupMemberCell);
        }
        selectAdapter.setSelectMemberList(list);
        // A full refresh, because the adapter receives the whole list at once.
        selectAdapter.notifyDataSetChanged();
    }

}
