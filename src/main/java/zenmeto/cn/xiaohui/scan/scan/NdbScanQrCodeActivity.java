/*
 * Routes a decoded scan to a payment screen or to an error screen. handleResult passes each
 * ScanResult to dealScanResult, which reads the parsed params map. Keys T or poid are rejected
 * with a toast. Otherwise the url param is checked against two NdbConfigHelper switches and then
 * sent to ScanWxPayActivity with PAY_TYPE 1 or 2. Every path finishes this activity and reports
 * the scan as handled.
 */
package zenmeto.cn.xiaohui.scan.scan;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.scan.AbstractScanActivity;
import zenmeto.cn.xiaohui.scan.ScanErrorActivity;
import zenmeto.cn.xiaohui.scan.ScanResult;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.ScanWxPayActivity;
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper;

public class NdbScanQrCodeActivity extends AbstractScanActivity {
    private static final String TAG = "NdbScanQrCodeActivity";
    public static final String WXP_PRE="wxp://";
    public static final String WXPAYAPP_PRE ="https://payapp.weixin.qq.com";
    public static final String NDB_PRE ="ndb://";
    public static final String WX_WXPAY_PRE ="weixin://wxpay";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean handleResult(ScanResult scanResult,String rawByte) {
        return dealScanResult(scanResult,rawByte);
    }

    protected boolean dealScanResult(ScanResult scanResult,String rawByte){
        Map<String, String> map=scanResult.getParams();
        if(map.containsKey("T")||map.containsKey("poid")){
            showToast(getString(R.string.xhpay_scan_type_error));
            finish();
        }else{//收款
            String  url=map.get("url");

            if(NdbConfigHelper.getInstance().isChangeMode()){
                LogUtils.v(TAG,"dealScanResult: 内店宝零钱模式不允许扫码提现");
                gotoErrorAct(map);
                return true;
            }
            if(!NdbConfigHelper.getInstance().isAllowTX()&&(url.startsWith(WXP_PRE)||url.startsWith(WXPAYAPP_PRE) ||
                    url.startsWith(WX_WXPAY_PRE)||url.contains("https://qr.alipay.com/fk"))){//微信 支付宝提现
                LogUtils.v(TAG,"dealScanResult: 内店宝不允许提现到支付宝微信");
                gotoErrorAct(map);
                return true;

            }
            if((url.startsWith(WXP_PRE)||url.startsWith(WXPAYAPP_PRE) || url.startsWith(NDB_PRE) ||
                    url.startsWith(WX_WXPAY_PRE))&&isWalletEnable()){
                // Every parsed param is copied as a string extra, then PAY_TYPE 1 and the raw
                // scanned text under path are added.
                Intent intent=new Intent(mContext, ScanWxPayActivity.class);
                for (String key : map.keySet()){
                    intent.putExtra(key,map.get(key));
                }
                intent.putExtra("PAY_TYPE",1);
                intent.putExtra("path",rawByte);
                mContext.startActivity(intent);
                this.finish();
            }else if(url.contains("https://qr.alipay.com/fk")){//支付宝收款码
                Intent intent=new Intent(mContext, ScanWxPayActivity.class);
                for (String key : map.keySet()){
                    intent.putExtra(key,map.get(key));
                }
                // This branch sends the same extras as the branch above but with PAY_TYPE 2, and
                // it does not require isWalletEnable.
                intent.putExtra("PAY_TYPE",2);
                intent.putExtra("path",rawByte);
                mContext.startActivity(intent);
                this.finish();
            }else {
                showToast(getString(R.string.xhpay_scan_type_error));
                finish();

            }
        }
        return true;
    }

    /**
     * Forwards the same params to ScanErrorActivity and closes the scanner, so callers return
     * right after calling it.
     */
    private void gotoErrorAct(Map<String, String> map) {
        Intent intent = new Intent(mContext, ScanErrorActivity.class);
        for (String key : map.keySet()) {
            intent.putExtra(key, map.get(key));
        }
        startActivity(intent);
        finish();
    }

    private boolean isWalletEnable(){
        // A null current user counts as wallet disabled instead of calling isWalletEnable on it.
        if(UserService.getInstance().getCurrentUser()==null){
            return false;
        }
        return UserService.getInstance().getCurrentUser().isWalletEnable();
    }
}
