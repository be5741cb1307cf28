/*
 * Shows the accounts the server returns for the poid in the launch intent, as a list the user
 * picks from to finish a scan login. onCreate sets up the list and adapter, then sends one GET
 * with the current user token and the poid. On success each JSON entry becomes a SiteAccount
 * handed to the adapter, an empty array swaps the list for the empty-state view, and a failure
 * goes to handleBizError. Tapping a row starts a follow-up activity for result under
 * POWERONE_LOGIN, and onActivityResult closes this screen once that step reports RESULT_OK.
 */
package zenmeto.cn.xiaohui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoweroneLoginActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {
    private static final String TAG = PoweroneLoginActivity.class.getName();
    /**
     * Request code shared with PoweroneLoginAdapter, which starts the follow-up step with it;
     * onActivityResult matches on the same value.
     */
    public static final int POWERONE_LOGIN = 12112;
    private static final String POID = "poid";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_powerone_login);
        // Null when the extra is absent; it is sent unchanged as the poid request parameter.
        String poid = getIntent().getStringExtra(POID);
        RecyclerView recyclerView = findViewById(R.id.powerone_login_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        PoweroneLoginAdapter poweroneUserAdapter = new PoweroneLoginAdapter();
        recyclerView.setAdapter(poweroneUserAdapter);
        View listView = findViewById(R.id.powerone_login_list_view);
        View noList = findViewById(R.id.no_powerone_login_view);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(this);
        // Captures the activity so the failure lambda can pass the error code and message to
        // handleBizError.
        PoweroneLoginActivity activity = this;
        ChatServerRequest
                .build()
                .url("/business/user/powerone/list")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("poid", poid)
                .success(json -> {
                    try {
                        JSONArray data = json.getJSONArray("data");
                        LogUtils.v(TAG, data.toString());
                        // An empty array hides the list container and shows the empty-state view,
                        // and the adapter keeps its initial empty list.
                        if (data.length() == 0) {
                            listView.setVisibility(View.GONE);
                            noList.setVisibility(View.VISIBLE);
                            return;
                        }
                        List<SiteAccount> poweroneUserList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject optJSONObject = data.getJSONObject(i);
                            LogUtils.v(TAG, "powerone json: " + optJSONObject);
                            SiteAccount siteAccount = new SiteAccount();
                            // optInt yields 0 for a missing id, so the id string becomes "0". A
                            // missing po_user_name or poid throws, and because the catch sits
                            // outside the loop the whole list is dropped.
                            siteAccount.setId(optJSONObject.optInt("id") + "");
                            siteAccount.setUserName(optJSONObject.getString("po_user_name"));
                            siteAccount.setPoid(optJSONObject.getString("poid"));
                            // A missing src_id defaults to 1 and a missing share_status to 0.
                            siteAccount.setSrcId(optJSONObject.optInt("src_id", 1));
                            siteAccount.setShareStatus(optJSONObject.optInt("share_status", 0));
                            poweroneUserList.add(siteAccount);
                        }
                        // The adapter only stores the reference, so notifyDataSetChanged is needed
                        // before the rows redraw.
                        poweroneUserAdapter.setPowerONEList(poweroneUserList);
                        poweroneUserAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        Log.e(TAG, "json error", e);
                    }
                })
                .fail(json->activity.handleBizError(json.code(), json.message()))
                .get();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case POWERONE_LOGIN:
                // Any other result code for this request leaves the screen open.
                if (resultCode == RESULT_OK) {
                    //扫码登录PowerOne成功
                    finish();
                }
                break;
            // Other request codes are handled by the base class.
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        }
    }
}
