/*
 * Checkout screen for one product, named by the PRODUCT_ID and PRODUCT_TYPE extras. It shows the
 * name and price, first from cache and then from a fetch on each resume. Tapping the pay button
 * asks the payment service for a prepay order. It launches WeChat Pay only when the order is still
 * trading; otherwise it shows a toast for the final state. The activity listens for
 * ACTION_CANCEL_SHOPPING, registered in onCreate and removed in onDestroy, and passes an OK result
 * from a child activity back to its own caller.
 */
package zenmeto.cn.xiaohui.wxapi;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.FinishActivityReceiver;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class ShopcartActivity extends BaseNeedLoginBizActivity {
    /**
     * Intent extra keys. Callers such as BuyVIPActivity put the id as a long and the type as an
     * int.
     */
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String PRODUCT_TYPE = "PRODUCT_TYPE";

    private String TAG ="ShopcartActivity";
    private long productId;
    private int productType;
    private TextView goodDescription;
    private TextView goodPrice;
    private TextView totalPrice;
    private WxPrePayOrderService wxPrePayOrderService = WxPrePayOrderService.getInstance();
    private FinishActivityReceiver finishActivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart);
        View payBtn = findViewById(R.id.user_weixin_pay_btn);
        // The pay button takes the skin's title-bar colour, so it follows the current theme.
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        payBtn.setBackgroundColor(primaryColor);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(v -> ShopcartActivity.this.finish());
        Intent intent = getIntent();
        // Both fall back to -1 when the extra is missing. That value is then used as is for the
        // cache lookup and the requests.
        productId = intent.getLongExtra(PRODUCT_ID, -1);
        productType = intent.getIntExtra(PRODUCT_TYPE, -1);
        finishActivityReceiver = new FinishActivityReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(finishActivityReceiver,new IntentFilter(PaymentConstants.ACTION_CANCEL_SHOPPING));
        payBtn.setOnClickListener(v -> {
            // Disabling the button keeps repeated taps from creating more than one prepay order
            // while a request is pending. Both the success and the failure callback turn it back
            // on.
            v.setClickable(false);
            wxPrePayOrderService.createPrePayOrder(productId, productType, "", (prepayInfo) -> {
                if (prepayInfo.getStatus() == PaymentConstants.STATUS_TRADING) {
                    // Only a trading order opens WeChat. wxPay returns false when the request
                    // fails its argument check or is not sent, and in that case nothing is shown
                    // beyond the log.
                    if (WxPaymentService.getInstance().wxPay(this, prepayInfo)) {
                        LogUtils.v(TAG, "create weixin pay activity success");
                    }
                } else if (prepayInfo.getStatus() == PaymentConstants.STATUS_TRADE_SUCCESSFUL) {
                    ShopcartActivity.this.displayToast(R.string.user_payment_successful);
                } else if (prepayInfo.getStatus() == PaymentConstants.STATUS_TRADE_END) {
                    ShopcartActivity.this.displayToast(R.string.user_payment_end);
                }
                v.setClickable(true);
            }, (code, msg) -> {
                ShopcartActivity.this.handleBizError(code, msg);
                v.setClickable(true);
                    }
                   );
        });
        goodDescription = (TextView) findViewById(R.id.shop_good_description);
        goodPrice = (TextView) findViewById(R.id.shop_good_price);
        totalPrice = (TextView) findViewById(R.id.total_price);
        setFromCached();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result is forwarded with its data to whoever started this screen, and this screen
        // closes. Any other result goes to the base class.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Same lookup as in onResume, but it reads the cache only. Nothing is set when the product is
     * not cached yet.
     */
    private void setFromCached() {
        Product product = wxPrePayOrderService.getCachedProduct(productId, productType);
        if (product != null){
            goodDescription.setText(product.getName());
           // One formatted price string fills both the item price and the total, because the cart
           // always holds a single item.
           String price= getString(R.string.user_price_yuan, String.valueOf(product.getSellPrice()));
            goodPrice.setText(price);
            totalPrice.setText(price);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the product again on each resume and overwrites what setFromCached showed.
        wxPrePayOrderService.getProduct(productId, productType, "", (product -> {
            goodDescription.setText(product.getName());
            String price= ShopcartActivity.this.getString(R.string.user_price_yuan, String.valueOf(product.getSellPrice()));
            goodPrice.setText(price);
            totalPrice.setText(price);
        }), this::handleBizError);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishActivityReceiver);
    }
}
