/*
 * Shows the report categories a user can choose from, then opens the report input screen for the
 * chosen item. On create it reads the target from the intent, shows the category list cached in a
 * KeyValueDao, and then asks the server for a fresh list, which replaces the shown rows and the
 * cache. A loading indicator appears only when there is no cached list. When the input screen
 * returns RESULT_OK under this screen's request code, this screen closes too.
 */
package zenmeto.cn.xiaohui.user.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ReportComplainBean;
import zenmeto.cn.xiaohui.user.report.callback.ReportAdapterItemClickListener;

/**
 * Registered with ARouter, so other modules open it by this path rather than by class.
 */
@Route(path = "/me/report")
public class ReportCategorySelectActivity extends BaseActivity
        implements ReportAdapterItemClickListener {
    /**
     * Matches the code passed to navigation in onReportItemClick against the one checked in
     * onActivityResult.
     */
    private static final int REPORT_REQUEST_CODE = 200;
    /**
     * Used both as the KeyValueDao name and as the key for the stored JSON list of
     * ReportComplainBean.
     */
    private static final String REPORT_SELECT_DATA = "report_select_data";
    @BindView(R.id.root)
    FrameLayout flContainer;
    @BindView(zenmeto.cn.xiaohui.user.R.id.tvTitle)
    TextView tvTitle;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvSubAction)
    TextView tvSubAction;
    @BindView(R.id.tvReportHint)
    TextView tvReportHint;
    @BindView(R.id.rvReportSelection)
    RecyclerView rvReportSelection;
    /**
     * Shared backing list. Both the cached load and the network result clear it and refill it
     * before pushing it to the adapter.
     */
    private ArrayList<AbstractReportCategoryBean> reportCategoryList = new ArrayList<>();
    private ReportCategorySelectAdapter adapter;
    private boolean isFromGroup = false;
    /**
     * Filled from the intent in initIntent. It is -1 when no room id extra was passed.
     */
    private long targetRoomId;
    private String targetNickName;
    private String targetImUserName;

    private KeyValueDao dao;
    private String localData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: the layout must be set and bound before initView touches the views,
        // and initIntent runs before initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_category);
        ButterKnife.bind(this);
        initImmersionBar();
        initIntent();
        initView();
        initData();
    }

    private void initImmersionBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init();
    }

    private void initIntent() {
        isFromGroup = getIntent().getBooleanExtra("is_from_group", false);
        targetRoomId = getIntent().getLongExtra("report_room_id", -1);
        targetImUserName = getIntent().getStringExtra("report_im_user_name");
        targetNickName = getIntent().getStringExtra("report_target_name");
    }

    private void initView() {
        flContainer.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        tvTitle.setText(Cxt.getStr(R.string.report_title));
        tvSubAction.setVisibility(View.VISIBLE);
        tvSubAction.setText(Cxt.getStr(R.string.report_declaration_title));
        rvReportSelection.setLayoutManager(new LinearLayoutManager(this));
        rvReportSelection.setItemAnimator(new DefaultItemAnimator());
    }

    private void initData() {

        adapter = new ReportCategorySelectAdapter();
        rvReportSelection.setAdapter(adapter);

        dao=KeyValueDao.getDao(REPORT_SELECT_DATA);
        localData=dao.get(REPORT_SELECT_DATA);

        // A cached list exists, so it is shown at once without a spinner; the network refresh
        // still runs.
        if (TextUtils.isEmpty(localData)){
            showLoading();
        }

        // Shows cached rows before the network call returns. For example, a second visit paints
        // the saved list, and the server result then replaces it.
        loadLocalData();

        // On success it stores the raw server list as JSON for the next visit and replaces the
        // shown rows. A null list leaves the cached rows in place. The loading indicator is
        // dismissed on both success and failure.
        ReportCategoryFactory.getInstance().getComplainList(reportComplainBeans -> {
            if (reportComplainBeans != null) {
                List<AbstractReportCategoryBean> abstractReportCategoryBeans = ReportCategoryFactory.initCategory(reportComplainBeans);
                dao.save(REPORT_SELECT_DATA,GsonUtil.gsonString(reportComplainBeans));
                reportCategoryList.clear();
                reportCategoryList.addAll(abstractReportCategoryBeans);
                adapter.updateCategory(reportCategoryList);
            }
            dismissLoading();
        }, (code, msg) -> {
            dismissLoading();
            LogUtils.v("report get report list", "code =" + code + " msg=" + msg);
        });
        // The click listener is set after the request is started. Either way, rows only reach the
        // adapter through updateCategory.
        adapter.setReportAdapterItemClickLintener(this);
    }


    /**
     * Reads the stored JSON again and rebuilds the rows with initCategory. It returns early when
     * nothing has been saved.
     */
    private void loadLocalData(){
        localData=dao.get(REPORT_SELECT_DATA);
        if (TextUtils.isEmpty(localData)){
            return;
        }
        List<ReportComplainBean> reportComplainBeans=GsonUtil.gsonToBean(localData,new TypeToken<List<ReportComplainBean>>(){}.getType());
        List<AbstractReportCategoryBean> abstractReportCategoryBeans = ReportCategoryFactory.initCategory(reportComplainBeans);
        if (abstractReportCategoryBeans==null){
            return;
        }
        reportCategoryList.clear();
        reportCategoryList.addAll(abstractReportCategoryBeans);
        adapter.updateCategory(reportCategoryList);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({zenmeto.cn.xiaohui.user.R.id.llBack, zenmeto.cn.xiaohui.rc.R.id.tvSubAction})
    public void onClick(View view) {
        // Handles the back button and the declaration action bound in
        // ReportCategorySelectActivity_ViewBinding.
        int resId = view.getId();
        if (resId == zenmeto.cn.xiaohui.user.R.id.llBack) {
            finish();
        } else if (resId == zenmeto.cn.xiaohui.rc.R.id.tvSubAction) {
            gotoReportDeclaration();
        }
    }

    private void gotoReportDeclaration() {
        startActivity(new Intent(this, ReportDeclarationActivity.class));
    }

    @Override
    public void onReportItemClick(int type, String reportTitle) {
        // With no target name from the intent, it falls back to the current user's IM name. A null
        // IM user name is sent as an empty string.
        if (TextUtils.isEmpty(targetNickName)) {
            targetNickName = UserService.getInstance().getCurrentIMName();
        }
        if (targetImUserName == null) {
            targetImUserName = "";
        }
        // Started for a result with REPORT_REQUEST_CODE, so a successful report ends this screen
        // as well.
        ARouter.getInstance().build("/me/report_input")
                .withBoolean("is_from_group", isFromGroup)
                .withInt("report_type", type)
                .withString("report_title", reportTitle)
                .withString("report_im_user_name", targetImUserName)
                .withString("report_target_name", targetNickName)
                .withLong("report_room_id", targetRoomId)
                .navigation(this, REPORT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REPORT_REQUEST_CODE && resultCode == RESULT_OK) {
            // 举报成功
            finish();
        }
    }
}
