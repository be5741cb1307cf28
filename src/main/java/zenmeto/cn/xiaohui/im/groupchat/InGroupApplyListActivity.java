/*
 * Shows the join requests for the group room named by the "imRoomName" intent extra. onCreate sets
 * the layout, creates the adapter, wires its callbacks and then loads the list from
 * InGroupApplyService. This order matters, because initListener uses the adapter that initView
 * creates. Approve or reject taps call the service and mark that row. Tapping a row opens a detail
 * screen, and the row is updated from its result. A request handled from this list sets RESULT_OK
 * for the opener.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.im.groupchat.discuss.FriendRequestsDetailActivity;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * The ARouter path by which other modules open this screen.
 */
@Route(path = "/im/groupchat/InGroupApplyListActivity")
public class InGroupApplyListActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.llBack)
    LinearLayout toolbarBack;
    @BindView(R.id.tvTitle)
    TextView conTitle;
    @BindView(zenmeto.cn.xiaohui.R.id.list_empty_view)
    LinearLayout listEmptyView;
    @BindView(zenmeto.cn.xiaohui.R.id.rv_applylist)
    RecyclerView rvApplylist;

    /**
     * Created in initView; the listener, result and data code all assume it is non-null.
     */
    GroupApplyListAdapter adapter;

    private String imRoomName;

    @OnClick(R.id.llBack)
    public void onClicks(View v){
        // Only the back view is bound to this handler, so the check passes for every click that
        // reaches it.
        if(v.getId() == R.id.llBack){
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_in_group_apply_list);
        initView();
        initListener();
        initData();
    }

    private void initListener(){
        adapter.setHandleGroupApplyListener(new GroupApplyListAdapter.HandleGroupApplyListener() {
            @Override
            public void callback(int action, int position) {
                showLoadingDialog();
                // The position indexes the adapter's current list to find the request id to send.
                InGroupApplyService.getInstance().dealInGroupApply(adapter.getList().get(position).getId(), "", action, () -> {
                    // Action 1 is passed as payload true and any other action as false, so only
                    // that row is rebound with the outcome.
                    if(action == 1){
                        adapter.notifyItemChanged(position, true);
                    }else{
                        adapter.notifyItemChanged(position, false);
                    }
                    displayToast(zenmeto.cn.xiaohui.R.string.handle_apply_suc);
                    dismissLoadingDialog();
                    // Any single successful decision marks the screen's result OK.
                    setResult(Activity.RESULT_OK);
                }, (code, msg) -> {
                    // The loading dialog is closed before the error is handled, so it does not
                    // stay open on failure.
                    dismissLoadingDialog();
                    handleBizError(code, msg);
                });
            }

            @Override
            public void onItemClicked(View view,InGroupApplyBean item, int position) {
                // The string id is parsed as a long, and the row position is sent along so the
                // detail screen can return it.
                FriendRequestsDetailActivity.goActivityForResult(Long.valueOf(item.getId()),InGroupApplyListActivity.this,position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK, that come from another request code, or that carry no data are
        // ignored.
        if(resultCode != Activity.RESULT_OK || !(requestCode==FriendRequestsDetailActivity.REQUEST_CODE)|| data==null){
            return;
        }
        int adapterPosition = data.getIntExtra("adapterPosition",-1);
        // -1 is the default used when no position came back, so no row is touched.
        if(adapterPosition==-1){
            return;
        }
        boolean isAgree = data.getBooleanExtra("isAgree",false);
        // Uses the same payload as a direct decision; for example, isAgree true marks the row as
        // agreed.
        adapter.notifyItemChanged(adapterPosition,isAgree);

    }

    private void initData(){

        imRoomName = getIntent().getStringExtra("imRoomName");
        InGroupApplyService.getInstance().getGroupApplyList(imRoomName, list -> {
            // A null or empty list shows the empty view and leaves the adapter unchanged.
            if(list != null && list.size() > 0){
                listEmptyView.setVisibility(View.GONE);
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }else{
                listEmptyView.setVisibility(View.VISIBLE);
            }
        }, this::handleBizError);
    }

    private void initView(){
        conTitle.setText(zenmeto.cn.xiaohui.R.string.group_apply);
        rvApplylist.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupApplyListAdapter();
        rvApplylist.setAdapter(adapter);
    }
}
