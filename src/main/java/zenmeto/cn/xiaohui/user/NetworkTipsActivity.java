package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.view.View;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * 网络提示: what to check when the app has no network. Its back button is bound by
 * NetworkTipsActivity_ViewBinding.
 */
public class NetworkTipsActivity extends BaseNeedLoginBizActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_tips);
    }

    void onClick(View view) {
        if (view.getId() == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        }
    }
}
