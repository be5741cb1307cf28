package zenmeto.cn.xiaohui.im.accountassociation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhbizlib.router.RoutePathUtils;

/**
 * The associated accounts of the logged-in one: a tap on another account switches to it (and
 * closes this screen), "manage" opens DelAccountActivity and "add" the screen that links one more.
 * The main menu's quick association opens it by its route.
 */
@Route(path = RoutePathUtils.ASSOCIATE_ACCOUNT_ACTIVITY)
public class AssociateAccountActivity extends BaseNeedLoginBizActivity {
    private static final String TAG = "AssociateAccountActivity";

    private AssociatedAccountAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associate_account);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.associate_account);
        findViewById(R.id.llBack).setOnClickListener(v -> finish());
        findViewById(R.id.tvManage).setOnClickListener(v -> startActivity(new Intent(this, DelAccountActivity.class)));
        findViewById(R.id.tvAddAccount).setOnClickListener(v ->
                ARouter.getInstance().build(RoutePathUtils.ADD_ASSOCIATE_ACTIVITY).navigation(this));

        adapter = new AssociatedAccountAdapter(this);
        adapter.setClickSwitchAccountListener(this::finish);
        RecyclerView list = findViewById(R.id.associated_user_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, as the manage and add screens change the list.
        update();
    }

    private void update() {
        AssociateAccountService.getInstance().list(UserService.getInstance().getCurrentUser(), true, true,
                (userList, groupId) -> {
                    adapter.setList(userList);
                    adapter.notifyDataSetChanged();
                }, AssociateAccountActivityFailListener.INSTANCE);
    }

    /** A failed load keeps the rows shown before. */
    static void logAccountsNotLoaded(int code, String msg) {
        LogUtils.w(TAG, "associated accounts not loaded: " + code + " " + msg);
    }
}
