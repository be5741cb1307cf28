/*
 * Lists embedded apps from EmbedAppService in a grid and offers a back button. The adapter is
 * attached empty in onCreate and filled once listSysEmbedment delivers its result.
 */
package zenmeto.cn.xiaohui.embed;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class SelectEmbedApp2LoginActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.gv_embedapps)
    GridView gvEmbedapps;
    private EmbedAppAdapter embedAppAdapter;
    private EmbedAppService embedAppService = EmbedAppService.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_embedapp_login);
        embedAppAdapter = new EmbedAppAdapter(this);
        gvEmbedapps.setAdapter(embedAppAdapter);
        SelectEmbedApp2LoginActivity activity = this;
        embedAppService.listSysEmbedment(1, sysEmbedments -> {
            // The list is applied through runOnUiThread because it updates the adapter. Errors go
            // straight to handleBizError.
            activity.runOnUiThread(() -> {
                activity.embedAppAdapter.setList(sysEmbedments);
                activity.embedAppAdapter.notifyDataSetChanged();
            });
        }, this::handleBizError);
    }

    @OnClick(R.id.toolbar_back)
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }
}
