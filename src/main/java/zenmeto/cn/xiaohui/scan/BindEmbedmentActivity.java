/*
 * Shows the embedment-binding layout and parses the "d" intent extra as JSON through
 * JSONConstructor, discarding the built object.
 */
package zenmeto.cn.xiaohui.scan;

import android.os.Bundle;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.JSONConstructor;

public class BindEmbedmentActivity extends BaseNeedLoginBizActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embedment_binding);
        String embedInfoJsonStr = getIntent().getStringExtra("d");
        // The built result is not stored, so nothing on the screen depends on it.
        JSONConstructor.builder(embedInfoJsonStr).build();

    }
}
