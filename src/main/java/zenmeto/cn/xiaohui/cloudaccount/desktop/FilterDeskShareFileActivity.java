/*
 * Lets a logged-in user pick one of their desktops to save a shared file into. onCreate builds the
 * list, attaches the click handler, then reads the JSON extra "d" (username, domain, filepath),
 * passes the user to DesktopService and loads the non-shared and group desktops into the adapter.
 * Tapping a row asks for confirmation; only for a Desktop does it add the file to that desktop's
 * catalog through CloundDeskFileService, send a local broadcast, show a toast and close the
 * screen.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterDeskShareFileActivity extends BaseNeedLoginBizActivity {
    private String TAG = "FilterDeskShareFileActivity";
    @BindView(R.id.rv_filterdesklist)
    RecyclerView rvFilterdesklist;
    @BindView(R.id.toolbar_back)
    LinearLayout toolbarBack;
    private FilterDeskListAdapter adapter;

    private String username;
    private String domain;
    private String filepath;
    private DesktopService desktopService = DesktopService.getInstance();
    private CloundDeskFileService deskFileService = CloundDeskFileService.getInstance();
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filterdesk_sharefile2);
        // initView must run first, because initListener uses the adapter that initView creates.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        adapter.setDeskClickListener(desktop -> {
            String hint = getString(R.string.save_cloundfile_hint, desktop.getName(), fileName);
            DialogAlertUtil.confirm(FilterDeskShareFileActivity.this, R.string.save_cloundfile, hint,
                    (dialog, which) -> {
                        // For any other kind of desktop, confirming does nothing.
                        if (desktop instanceof Desktop) {
                            saveFileToDesk(desktop, ((Desktop) desktop).getCatalog());
                        }
                    });
                }
        );
    }

    /**
     * On success the broadcast is sent before the toast and finish; failures go to handleBizError
     * and the screen stays open.
     */
    private void saveFileToDesk(AbstractDesktop desktop, int catalog) {
        deskFileService.addDeskFile(desktop.getId(), filepath, catalog,
                () -> {
                    Intent intent = new Intent("zenmeto.cn.xiaohui.ACTION_UMENG_EVENT_ADD_CLOUD_ACCOUNT");
                    intent.putExtra("event", "L2TopAddCloudAccountDeskDeskFile");
                    LocalBroadcastManager.getInstance(XiaohuiApp.getApp()).sendBroadcast(intent);
                    displayToast(getString(R.string.deskfile_addsuc));
                    finish();
                },
                this::handleBizError);
    }


    private void initData() {
        try {
            // With no extra or an empty one, only a log line is written and the list stays empty.
            // Malformed JSON or a missing key throws JSONException, which is logged, and any
            // fields set before it keep their values.
            String str = getIntent().getStringExtra("d");
            if (!TextUtils.isEmpty(str)) {
                JSONObject json = new JSONObject(str);
                username = json.getString("username");
                domain = json.getString("domain");
                filepath = json.getString("filepath");
                // fileName holds the full path, so the confirmation text shows the path rather
                // than a bare file name.
                fileName = filepath;
                desktopService.setUserNameAndDomain(username, domain);
                // Either list may be null or empty and is then skipped; plain desktops come before
                // group desktops in the rows.
                desktopService.listWithoutShared1((desktops, groupDesks) -> {
                    List<AbstractDesktop> list = new ArrayList<>();
                    if (!CommonUtils.isListEmpty(desktops)) {
                        list.addAll(desktops);
                    }
                    if (!CommonUtils.isListEmpty(groupDesks)) {
                        list.addAll(groupDesks);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }, this::handleBizError);
            } else {
                LogUtils.e(TAG, "str is empty:" + str);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void initView() {
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        rvFilterdesklist.setLayoutManager(gridLayoutManager);
        adapter = new FilterDeskListAdapter();
        rvFilterdesklist.setAdapter(adapter);
    }

    @OnClick(R.id.toolbar_back)
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                this.finish();
                break;
        }
    }
}
