/*
 * Entry point that WeChat calls back into with the result of a payment. It builds the WeChat API
 * with the app id saved by WxPaymentService.wxPay, and passes the launch intent and any new intent
 * to it; the API then calls onReq or onResp. For a successful pay response, it reads the
 * transaction id that wxPay placed in extData and asks the server for the order's status. On a
 * confirmed success it reloads the user info, shows a toast, closes, and broadcasts
 * ACTION_CANCEL_SHOPPING to the purchase screens. Cancel, failure and other statuses each show a
 * toast and close the activity.
 */
package zenmeto.cn.xiaohui.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserApiService;

/**
 * 微信支付返回类
 */
@Keep
public class WXPayEntryActivity extends BaseNeedLoginBizActivity implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getName();
    private IWXAPI api;

    @Override
    @Keep
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_result);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                WXPayEntryActivity.this.finish();
            }
        });
        // The app id comes from the value that wxPay stored, so the payment must have started
        // through wxPay for this to match the app that sent it.
        api = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, WxPaymentService.getInstance().getAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    @Keep
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer callback
        // intent instead of the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    @Keep
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq ...");
    }

    /**
     * Shows the message and then closes this screen. Every result path in onResp ends here.
     */
    public void displayResultAndFinish(int stringResource) {
        displayToast(stringResource);
        finish();
    }

    @Override
    @Keep
    public void onResp(BaseResp resp) {
        LogUtils.v(TAG, "onResp, errCode = " + resp.errCode);
        // Any other response type is ignored, and the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp instanceof PayResp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    // extData echoes back the transaction id that wxPay set on the request. An
                    // empty value, or one that is not numeric, is treated as a failure.
                    String transIdStr = ((PayResp) resp).extData;
                    if (!TextUtils.isEmpty(transIdStr)) {
                        try {
                            long transId = Long.parseLong(transIdStr);
                            // The client-side ERR_OK is not trusted alone. The server's order
                            // status decides which message is shown.
                            WxPaymentService.getInstance().getPayResult(transId, order -> {
                                switch (order.getStatus()) {
                                    case PaymentConstants.STATUS_TRADE_SUCCESSFUL:
                                        // User info is reloaded before the toast and the
                                        // broadcast, so the screens that resume afterwards see the
                                        // new account state. Status values outside the three
                                        // constants show nothing and leave the activity open.
                                        UserApiService.getInstance().loadUserInfo(() -> {
                                            LogUtils.v(TAG, "Update user info");
                                            displayResultAndFinish(R.string.pay_result_callback_successful);
                                            // BuyVIPActivity and ShopcartActivity both listen for
                                            // this action.
                                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PaymentConstants.ACTION_CANCEL_SHOPPING));
                                        }, this::handleBizError);
                                        break;
                                    case PaymentConstants.STATUS_TRADING:
                                        displayResultAndFinish(R.string.pay_result_callback_processing);
                                        break;
                                    case PaymentConstants.STATUS_TRADE_END:
                                        displayResultAndFinish(R.string.pay_result_callback_end);
                                        break;
                                }
                            }, this::handleBizError);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, e.getMessage(), e);
                            displayResultAndFinish(R.string.pay_result_callback_fail);
                        }
                    } else {
                        Log.e(TAG, "transId is empty!");
                        displayResultAndFinish(R.string.pay_result_callback_fail);
                    }
                    break;
                }
                // The user backed out inside WeChat, so the server is not queried.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    displayResultAndFinish(R.string.pay_result_callback_cancel);
                    break;
                default: {
                    Log.e(TAG, "errCode: " + resp.errCode);
                    displayResultAndFinish(R.string.pay_result_callback_fail);
                    break;
                }
            }
        }
    }
}
