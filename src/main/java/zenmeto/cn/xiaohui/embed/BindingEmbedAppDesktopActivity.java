/*
 * Screen shown while an embedded app's desktop login is pending. It shows a tip naming the
 * SysEmbedment passed in its intent, and either the toolbar back button or the cancel button
 * closes it.
 */
package zenmeto.cn.xiaohui.embed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class BindingEmbedAppDesktopActivity extends BaseNeedLoginBizActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embedment_logining);
        // The key matches EmbedAppAdapter.SYS_EMBEDMENT. Without this extra, the layout's default
        // tip text stays in place.
        SysEmbedment sysEmbedment = (SysEmbedment) getIntent().getSerializableExtra("sysEmbedment");
        if (sysEmbedment != null) {
            TextView textView= findViewById(R.id.tv_logining_embed_desktop_tip);
            String tip=getString(R.string.embedapp_logining_embed_desktop_tip, sysEmbedment.getDescription());
            textView.setText(tip);
        }
    }


    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back, R.id.cancel})
    public void onClicks(View view) {
        int id = view.getId();
        // The back id comes from a separate R class, so ids from both resource packages are
        // compared.
        if (id == R.id.cancel || id == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        }
    }

}
