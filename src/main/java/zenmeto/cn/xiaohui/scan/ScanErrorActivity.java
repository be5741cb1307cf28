/*
 * Shows a scanned QR code URL together with an error tip, and opens that URL when the text is
 * tapped. The tip view keeps its layout text unless the "error_tip" extra is not blank.
 * ScanExplicitQrCodeActivity launches this screen this way for type "36" codes.
 */
package zenmeto.cn.xiaohui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.JumpUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ScanErrorActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_error);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        TextView textView = (TextView) findViewById(R.id.qrcode_url);
        textView.setText(url);
        String errorTip = intent.getStringExtra("error_tip");
        if (StringUtils.isNotBlank(errorTip)) {
            TextView tvErrorTip = (TextView) findViewById(R.id.tv_error_tip);
            tvErrorTip.setText(errorTip);
        }
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(this);
        // The lambda captures url as it was read at creation and hands it to JumpUtils.openUrl on
        // each tap.
        textView.setOnClickListener(v -> JumpUtils.openUrl(url));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        }
    }
}
