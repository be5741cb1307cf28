/*
 * Turns decoded scan parameters into a screen to open and launches it, copying every parameter
 * into the Intent as a string extra. getTargetActivity picks the screen: with neither "T" nor
 * "poid" it judges the "url" value against wallet settings and payment-code prefixes, with only
 * "poid" it binds, and otherwise it switches on the "T" code, with some codes first reporting the
 * "k" value through AbstractScanActivity.sendScanned. Both handleResult overloads start the chosen
 * activity and then call finishListener; resumeListener is never called.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import zenmeto.cn.xiaohui.cloudaccount.AddShareLookPlayActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountLoginActivity;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.cloudaccount.LoginH5XiaoHuiActivity;
import zenmeto.cn.xiaohui.cloudaccount.OldZenmeToWebActivity;
import zenmeto.cn.xiaohui.cloudaccount.ScaneVideoMeetingPlayDeskActivity;
import zenmeto.cn.xiaohui.cloudaccount.ScannedOperationsActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddEncryptDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddShareDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddShareVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.BindingCloudyDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopLoginActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.FilterDeskShareFileActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.WithoutNetWorkCodeActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword.AddDynamicPasswordDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.AddShareDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.AddShareSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.AddShareSiteAccountActivity;
import zenmeto.cn.xiaohui.im.contacts.search.SendMyIntroductionForFriend;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.powerone.BindPoweroneActivity;
import zenmeto.cn.xiaohui.thirdpartyauth.PermissionBindActivity;
import zenmeto.cn.xiaohui.thirdpartyauth.SelectGroupChatActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.wallet.ScanWxPayActivity;
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper;

/**
 * 扫描二维码后，对扫描的结果进行动作
 */
public class ScanResultActivityHandler extends AbstractScanResultHandler {
    /**
     * Payment-code prefixes checked against "url"; all but ALIPAY_PRE are matched with startsWith,
     * while ALIPAY_PRE is matched with contains.
     */
    public static final String NDB_PRE = "ndb://";
    public static final String WXPAYAPP_PRE = "https://payapp.weixin.qq.com";
    public static final String WXP_PRE = "wxp://";
    public static final String ALIPAY_PRE = "https://qr.alipay.com/fk";
    public static final String WX_WXPAY_PRE="weixin://wxpay";
    private static String TAG = "ScanResultActivityHandler";

    ScanResultActivityHandler(Activity context) {
        super(context);
    }

    @Override
    public void handleResult(Map<String, String> params, ResumeListener resumeListener, FinishListener finishListener) {
        // Called once per scan, because looking up the target can already send the scanned notice
        // for some "T" codes.
        Class targetActivity = getTargetActivity(params);
        Intent intent = new Intent(mContext, targetActivity);
        // Each entry becomes a String extra under its own key, so target screens read the same
        // keys as the scan map.
        for (String key : params.keySet()) {
            intent.putExtra(key, params.get(key));
        }
        mContext.startActivity(intent);
        finishListener.callback();
        // Only the payment screen also closes the host activity; every other target leaves it open
        // under the new screen.
        if(targetActivity.getName().equals(ScanWxPayActivity.class.getName())){
            mContext.finish();
        }
    }

    @Override
    public void handleResult(Map<String, String> params, String rawByte, ResumeListener resumeListener, FinishListener finishListener) {
        Class targetActivity = getTargetActivity(params);
        Intent intent = new Intent(mContext, targetActivity);
        for (String key : params.keySet()) {
            intent.putExtra(key, params.get(key));
        }
        // Put after the loop, so a "path" key in params is overwritten by rawByte.
        intent.putExtra("path", rawByte);
        mContext.startActivity(intent);
        finishListener.callback();
    }

    /**
     * Returns a class on every path and never null; when neither "T" nor "poid" is present, "url"
     * is expected to be in params unless change mode is on.
     */
    public Class getTargetActivity(Map<String, String> params) {
        LogUtils.v("mike", "getTargetActivity: " + params.toString() + "params.containsKey(PARAM_TYPE):" + params
                .containsKey("T"));
        if (!params.containsKey("T") && !params.containsKey("poid")) {
            LogUtils.v("mike", "getTargetActivity: okerror");
            String url = params.get("url");
            // Order matters: change mode rejects every URL-only scan, even a plain web link,
            // before any prefix is looked at.
            if (NdbConfigHelper.getInstance().isChangeMode()) {
                LogUtils.v("mike", "getTargetActivity: 内店宝零钱模式不允许扫码提现");
                return ScanErrorActivity.class;
            } else if (!NdbConfigHelper.getInstance().isAllowTX() && (url.startsWith(WXP_PRE) || url.startsWith(WXPAYAPP_PRE) ||url.startsWith(WX_WXPAY_PRE)||url.contains(ALIPAY_PRE))) {
                LogUtils.v("mike", "getTargetActivity: 内店宝不允许提现到支付宝微信");
                return ScanErrorActivity.class;
            } else if ((url.startsWith(WXP_PRE) || url.startsWith(WXPAYAPP_PRE) || url.startsWith(NDB_PRE) || url.startsWith(WX_WXPAY_PRE)||url.contains(ALIPAY_PRE)) && isWalletEnable()) {//如果是赞赏码，支付二维码等
                return ScanWxPayActivity.class;
            } else {
                // Reached for payment prefixes when the wallet is off, as well as for any other
                // text.
                if (StringUtils.isUrl(url)) {
                    return CommonWebPageActivity.class;
                } else {
                    return ScanErrorActivity.class;
                }
            }
        } else if (!params.containsKey("T") && params.containsKey("poid")) {
            return BindPoweroneActivity.class;
        }
        // Read before the switch; codes that do not call sendScanned ignore it, so it may be null
        // for them.
        String uuid = params.get("k");
        // "T" is present here, since both no-"T" cases have already returned.
        switch (params.get("T")) {

            // Several codes share a target: "2" and "8" both open site login, and "5" and "13"
            // both open the share-desktop screen.
            case "2":
                AbstractScanActivity.sendScanned(uuid);
                return SiteAccountLoginActivity.class;
            case "3":
                AbstractScanActivity.sendScanned(uuid);
                return DesktopLoginActivity.class;
            case "1":
                return BindPoweroneActivity.class;
            case "4":
                return AddEncryptDesktopActivity.class;
            case "5":
                return AddShareDesktopActivity.class;
            case "6":
                return AddShareDesktopGroupActivity.class;
            case "11":
                return AddShareSiteAccountActivity.class;
            case "7":
                return BindThirdPartyActivity.class;
            case "8":
                AbstractScanActivity.sendScanned(uuid);
                return SiteAccountLoginActivity.class;
            case "9":
                return SendMyIntroductionForFriend.class;
            // Fall-through groups "37", "36" and "10" onto one target, each sending the scanned
            // notice first.
            case "37":
            case "36":
            case "10":
                AbstractScanActivity.sendScanned(uuid);
                return ScannedOperationsActivity.class;
            case "12":
                return FilterDeskShareFileActivity.class;
            case "13":
                return AddShareDesktopActivity.class;
            case "14":
                return AddShareLookPlayActivity.class;
            case "15":
                return AddShareSshDesktopActivity.class;
            case "17":
                return AddShareVncDesktopActivity.class;
            case "20":
                AbstractScanActivity.sendScanned(uuid);
                return CloudAccountLoginActivity.class;
            case "16":
            // "16" falls through into "42"'s branch.
            case "42":
                AbstractScanActivity.sendScanned(uuid);
                return LoginH5XiaoHuiActivity.class;
            case "18":
                AbstractScanActivity.sendScanned(uuid);
                return PermissionBindActivity.class;
            case "19":
                AbstractScanActivity.sendScanned(uuid);
                return SelectGroupChatActivity.class;
            case "24":
                return ScaneVideoMeetingPlayDeskActivity.class;
            case "25": {
                String webUrl = params.get("url");
                // Only the space.zenmeto.cn domain gets the old web page; any other URL opens in
                // the common page.
                if (StringUtils.isFromTheSameDomain(webUrl, "https://space.zenmeto.cn")) {
                    return OldZenmeToWebActivity.class;
                }
                return CommonWebPageActivity.class;
            }
            case "28":
                return ScanLoginLoadingActivity.class;
            case "27":
                return AddDynamicPasswordDesktopActivity.class;
            case "38":
                return BindingCloudyDesktopActivity.class;
            case "39":
                return WithoutNetWorkCodeActivity.class;

            // Unknown codes get the plain-link fallback without any wallet or change-mode checks.
            default:
                String url = params.get("url");
                if (StringUtils.isUrl(url)) {
                    return CommonWebPageActivity.class;
                } else {
                    return ScanErrorActivity.class;
                }


        }
    }

    /**
     * Without a current user the wallet counts as disabled, so payment codes fall back to the URL
     * check.
     */
    private boolean isWalletEnable() {
        if (UserService.getInstance().getCurrentUser() == null) return false;
        return UserService.getInstance().getCurrentUser().isWalletEnable();
    }

}
