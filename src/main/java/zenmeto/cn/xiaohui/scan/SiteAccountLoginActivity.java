/*
 * Lists the accounts that SiteAccountService returns for a site id, taken from intent extra "a"
 * and defaulting to "1", and a poid extra. It titles the screen for that site and shows either the
 * list or a tip that no account is bound. The activity closes itself when a result for request
 * code THIRDPARTY_LOGIN comes back with RESULT_OK.
 */
package zenmeto.cn.xiaohui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class SiteAccountLoginActivity extends BaseNeedLoginBizActivity {

    /**
     * Request code checked in onActivityResult. Only RESULT_OK closes this screen, and other
     * request codes are handed to the superclass.
     */
    public static final int THIRDPARTY_LOGIN = 12345;

    private static final String TAG = SiteAccountLoginActivity.class.getName();

    private SiteAccountService siteAccountService = SiteAccountService.getInstance();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case THIRDPARTY_LOGIN:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_login);
        String thirdPartyId = getIntent().getStringExtra("a");
        String poid = getIntent().getStringExtra("poid");
        // A missing extra falls back to "1", so the first site's texts are the default.
        thirdPartyId = thirdPartyId != null ? thirdPartyId : "1";

        TextView titleView = findViewById(zenmeto.cn.xiaohui.rc.R.id.title_txt);
        TextView noBindTip = findViewById(R.id.no_bind_account_tip);
        // "1" and "2" pick site-specific titles, and any other id uses generic texts. In every
        // case the tip formats scan_no_cloud_account with the matching site name string.
        switch (thirdPartyId){
            case "1":
                titleView.setText(R.string.title_name_powerone);
                noBindTip.setText(getResources().getString(R.string.scan_no_cloud_account,getString(R.string.scan_no_bind_powerone)));
                break;
            case "2":
                titleView.setText(R.string.title_name_shoudian_cloud);
                noBindTip.setText(getResources().getString(R.string.scan_no_cloud_account,getString(R.string.scan_no_bind_shoudian_cloud)));
                break;
            default:
                titleView.setText(R.string.title_name_third_party);
                noBindTip.setText(getResources().getString(R.string.scan_no_cloud_account,getString(R.string.scan_no_bind_cloud_account)));
                break;
        }
        RecyclerView recyclerView = findViewById(R.id.third_party_login_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        ThirdPartyLoginAdapter thirdPartyLoginAdapter = new ThirdPartyLoginAdapter();
        recyclerView.setAdapter(thirdPartyLoginAdapter);
        View listView = findViewById(R.id.third_party_login_list_view);
        View noList = findViewById(R.id.no_third_party_login_view);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(view -> finish());

        // An empty result hides the list and shows the tip, and leaves the adapter unchanged. A
        // non-empty result swaps the views and replaces the adapter's list. Errors go to
        // handleBizError from the base activity.
        siteAccountService.list(thirdPartyId, poid, thirdPartyAccouts -> {

            if (thirdPartyAccouts.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                noList.setVisibility(View.GONE);
                thirdPartyLoginAdapter.setList(thirdPartyAccouts);
                thirdPartyLoginAdapter.notifyDataSetChanged();
            } else {
                listView.setVisibility(View.GONE);
                noList.setVisibility(View.VISIBLE);
            }
        }, this::handleBizError);
    }
}
