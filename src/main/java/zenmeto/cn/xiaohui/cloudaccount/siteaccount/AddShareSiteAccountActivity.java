/*
 * Screen for accepting a shared site account. It refuses intents that do not come from the current
 * chat server. Otherwise it loads the share named by extra k through SiteAccountService and shows
 * the name, sharer, expiry and remark. The save button adds the share and closes the screen.
 * Errors from both service calls go to handleBizError.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractAddShareCloudAccountActivity;

public class AddShareSiteAccountActivity extends AbstractAddShareCloudAccountActivity implements View.OnClickListener {

    /**
     * Share identifier read from extra k in onCreate and sent again when saving.
     */
    private String uuid;

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_siteaccount);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(this);
        findViewById(R.id.toolbar_save).setOnClickListener(this);

        Intent intent = getIntent();

        if (!isFromCurrentChatServer(intent)) {
            displayToast(R.string.scan_cannot_share_outer_site_account);
            finish();
            // Returning right after finish keeps a foreign share from being looked up.
            return;
        }

        uuid = intent.getStringExtra("k");

        AddShareSiteAccountActivity activity = this;

        SiteAccountService.getInstance().getShareSiteAccount(uuid, siteAccount ->{
            ((TextView) activity.findViewById(R.id.share_cloudaccount_name)).setText(siteAccount.getUserName());
            ((TextView) activity.findViewById(R.id.share_cloudaccount_source)).setText(siteAccount.getFromNickName());
            // validUntil 0 means no expiry and shows a permanent label; any other value is read as
            // epoch milliseconds and formatted as yyyy-MM-dd HH:mm.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            ((TextView) activity.findViewById(R.id.share_cloudaccount_time)).setText(siteAccount.getValidUntil() == 0 ? "永久有效" : sdf.format(new Date(siteAccount.getValidUntil())));
            ((TextView) activity.findViewById(R.id.share_cloudaccount_remark)).setText(siteAccount.getRemark());
        }, this::handleBizError);
    }

    @Override
    public void onClick( View v ){
        int id = v.getId();
        if (id == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        } else if (id == R.id.toolbar_save) {
            addShareSiteAccount();
        }
    }

    private void addShareSiteAccount() {
        AddShareSiteAccountActivity activity = this;

        // The screen closes with a success toast only after the service reports the add succeeded.
        SiteAccountService.getInstance().addShareSiteAccount(uuid, () ->{
            ToastUtils.showShort(R.string.cloud_account_share_add_success);
            activity.finish();
        }, this::handleBizError);
    }
}
