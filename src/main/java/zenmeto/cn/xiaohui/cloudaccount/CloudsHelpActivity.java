/*
 * Help screen reached by the /cloud/helps route. It lists help entries built by
 * CloudAccountFragmentHandlerFactory and opens the tapped entry's detail page through the
 * /h5/webview route.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.List;

import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

@Route(path = "/cloud/helps")
public class CloudsHelpActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    CloudHelpAdapter cloudHelpAdapter;

    @BindView(R.id.toolbar_back)
    LinearLayout toolbarBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_clouds_help);

        setDefaultBack(toolbarBack);
        List<CloudHelpBean> list = CloudAccountFragmentHandlerFactory.getCloudHelpBeans(getApplicationContext());
        cloudHelpAdapter = new CloudHelpAdapter(this,list);
        cloudHelpAdapter.setDetailClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // The adapter puts the bean in the row's tag, and this check skips views that
                // carry no bean before casting.
                if (v.getTag() != null && v.getTag() instanceof CloudHelpBean){
                    CloudHelpBean helpBean = (CloudHelpBean)v.getTag();
                    // Adds settitleonce=true to the detail address and keeps its other parameters:
                    // /help/desk?a=1 becomes /help/desk?a=1&settitleonce=true.
                    Uri build = Uri.parse(helpBean.detailUr).buildUpon().appendQueryParameter("settitleonce", "true").build();

                    // The page title is the entry title followed by 帮助, passed together with
                    // hadSetTitle set to true.
                    ARouter.getInstance()
                            .build("/h5/webview")
                            .withString("url",build.toString())
                            .withString("title",helpBean.title+"帮助")
                            .withBoolean("hadSetTitle",true)
                            .navigation();
                }
            }
        });
        // Lays the rows out top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        recyclerView.setAdapter(cloudHelpAdapter);
    }
}
