/*
 * Shows the outer account of one bound embedded app and lets the user unbind it. The EmbedmentInfo
 * arrives as a serializable intent extra under EMBED_APP_INFO. After a confirmed unbind succeeds,
 * the activity toasts, returns result code 116 to its caller and finishes. A failure goes to
 * handleBizError and the screen stays open.
 */
package zenmeto.cn.xiaohui.softembed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhbase.R;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.embed.EmbedmentInfo;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class SoftEmbedAppSettingActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_name) TextView tvName;

    public static final String EMBED_APP_INFO = "embedAppInfo";
    private EmbedmentInfo embedmentInfo;

    @OnClick({2131299838, 2131299213})
    public void onClicks(View view) {
        int id = view.getId();
        if (id == zenmeto.cn.xiaohui.R.id.rl_unbindAccount) {
            SoftEmbedAppSettingActivity activity = this;
            DialogAlertUtil.confirm(this, zenmeto.cn.xiaohui.R.string.app_tip, zenmeto.cn.xiaohui.R.string.embedapp_unbind_embed_app_desktop_tip, (dialog, which) -> {
                // The bound entry's id and IM user name identify what the service unbinds.
                EmbedAppService.getInstance().unBindEmbedment(activity.embedmentInfo.getId(), activity.embedmentInfo.getImUserName(), () -> {
                    activity.displayToast(zenmeto.cn.xiaohui.R.string.embedapp_unbind_success);
                    activity.setResult(116);
                    activity.finish();
                }, (code, msg) -> activity.handleBizError(code, msg));
            });
        } else if (id == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_embed_app_setting);

        // Without the extra, embedmentInfo stays null and the title and name views are not filled
        // in.
        embedmentInfo = (EmbedmentInfo) getIntent().getSerializableExtra(EMBED_APP_INFO);
        if(embedmentInfo !=null){
            tvTitle.setText(getString(zenmeto.cn.xiaohui.R.string.embedapp_outer_account,embedmentInfo.getName()));
            tvName.setText(embedmentInfo.getOuterId());
        }
    }
}
