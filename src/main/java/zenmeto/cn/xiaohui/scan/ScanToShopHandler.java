/*
 * Opens the scanned "url" value in the shop web page through ARouter, then signals finishListener.
 * The overload that also takes raw bytes does nothing, so neither listener is called on that path.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

import zenmeto.com.xhbizlib.router.RoutePathUtils;

public class ScanToShopHandler extends AbstractScanResultHandler {

    public ScanToShopHandler(Activity context) {
        super(context);
    }

    @Override
    public void handleResult(Map<String, String> params, ResumeListener resumeListener, FinishListener finishListener) {
        String url = params.get("url");
        ARouter.getInstance().build(RoutePathUtils.SHOP_WEBVIEW_ACTIVITY).withString("url", url).navigation();
        finishListener.callback();
    }

    @Override
    public void handleResult(Map<String, String> params, String rawByte, ResumeListener resumeListener, FinishListener finishListener) {

    }
}
