/*
 * Shows a purchase list from PurchaseListService in a vertical RecyclerView, or an empty-state
 * layout when nothing comes back. onCreate inflates the layout, installs the toolbar as action
 * bar, then runs initView before initData, so the adapter exists before the fetch callback fills
 * it. A successful fetch goes to a lambda that picks which of the two views is visible. Failures
 * go to handleBizError, and the toolbar back control closes the screen.
 */
package zenmeto.cn.xiaohui.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.PurchaseListService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * 我的购买记录
 *
 */
@Route(path = "/shop/PurchaseActivity")
public class PurchaseActivity extends BaseNeedLoginBizActivity {

    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.conTitle)
    TextView conTitle;
    @BindView(me.jessyan.art.R.id.toolbar)
    Toolbar toolbar;

    /**
     * Created in initView; it only receives data from the fetch callback in initData.
     */
    private PurchaseListAdapter adapter;
    @BindView(R.id.rv_purchaselist)
    RecyclerView rvPurchaselist;
    @BindView(R.id.list_background)
    LinearLayout liNull;


    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back})
    public void onClicks(View v) {
        // Only toolbar_back is registered in the annotation, so this check always matches now; any
        // other id passed in is ignored.
        if (v.getId() == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        setSupportActionBar(toolbar);
        // Must stay before initData: the callback writes to adapter, which would still be null
        // otherwise.
        initView();
        initData();
    }

    private void initData() {
        PurchaseListService.getInstance().getPurchaseList(purchaseList -> {
            // A null or empty list counts as nothing to show: size 0 shows liNull, while size 3
            // hides liNull and shows three rows.
            if(purchaseList!=null&&purchaseList.size()>0){
                adapter.setList(purchaseList);
                // Redraws every row after setList.
                adapter.notifyDataSetChanged();
                liNull.setVisibility(View.GONE);
                rvPurchaselist.setVisibility(View.VISIBLE);
            }else{
                rvPurchaselist.setVisibility(View.GONE);
                liNull.setVisibility(View.VISIBLE);
            }
        },this::handleBizError);
    }

    private void initView() {
        conTitle.setText(R.string.pucharse_list);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvPurchaselist.setLayoutManager(linearLayoutManager);
        adapter=new PurchaseListAdapter();
        rvPurchaselist.setAdapter(adapter);
    }
}
