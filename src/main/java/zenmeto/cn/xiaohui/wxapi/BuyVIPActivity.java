/*
 * Screen that shows the VIP product's sale and original price and sends the user to
 * ShopcartActivity to pay. Prices are first filled from the payment service's cache in onCreate,
 * then fetched again on every onResume. A local broadcast receiver is registered for
 * ACTION_CANCEL_SHOPPING, which WXPayEntryActivity sends after a successful payment, and is
 * unregistered in onDestroy.
 */
package zenmeto.cn.xiaohui.wxapi;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.FinishActivityReceiver;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class BuyVIPActivity extends BaseNeedLoginBizActivity {
    TextView currentPrice;
    TextView originPrice;
    WxPrePayOrderService wxPrePayOrderService = WxPrePayOrderService.getInstance();
    private static String TAG = BuyVIPActivity.class.getName();
    private FinishActivityReceiver finishActivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        finishActivityReceiver = new FinishActivityReceiver(this);
        // Registered here and removed in onDestroy, so the receiver's lifetime matches this
        // activity's.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishActivityReceiver,new IntentFilter(PaymentConstants.ACTION_CANCEL_SHOPPING));
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(v -> BuyVIPActivity.this.finish());
        findViewById(R.id.buy_vip_btn).setOnClickListener(v ->{
            Intent intent = new Intent(BuyVIPActivity.this, ShopcartActivity.class);
            // The product id and the type 1 set here match the key that setProductFromCache and
            // onResume use to look up the same product.
            intent.putExtra(ShopcartActivity.PRODUCT_ID, PaymentConstants.PRODUCT_ID_VIP);
            intent.putExtra(ShopcartActivity.PRODUCT_TYPE, 1);
            startActivity(intent);
        });
        currentPrice = (TextView) findViewById(R.id.current_price);
        originPrice = (TextView) findViewById(R.id.original_price);
        // Draws the original price struck through, so it reads as the old price next to
        // currentPrice.
        originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Fills the prices right away from cached data; onResume then requests fresh data and
        // overwrites them.
        setProductFromCache();
    }

    private void setProductFromCache() {
        // Returns null when nothing is cached for this id and type, for example on a first launch,
        // and then the price views keep their layout text.
        Product product = wxPrePayOrderService.getCachedProduct(PaymentConstants.PRODUCT_ID_VIP, 1);
        if (product != null) {
            currentPrice.setText(String.valueOf(product.getSellPrice()));
            originPrice.setText("原价：" + product.getShowPriceDesc());
        } else {
            Log.e(TAG, "find product error");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so prices are refreshed each time the user comes back. Errors go
        // to the base class's handleBizError.
        wxPrePayOrderService.getProduct(PaymentConstants.PRODUCT_ID_VIP, 1, "", product -> {
            currentPrice.setText(String.valueOf(product.getSellPrice()));
            originPrice.setText("原价：" + product.getShowPriceDesc());
        }, this::handleBizError);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishActivityReceiver);
    }
}
