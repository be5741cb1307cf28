package zenmeto.cn.xiaohui.scan;

import android.text.TextUtils;

import java.util.Map;

import zenmeto.cn.xiaohui.scan.newscan.NewScanResultHandler;

/**
 * 扫一扫: the app's scanner (home, Mine, the "+" menus). A code with a version ("v") goes to the new
 * scan service; any other is handed, by its type ("T"), to its handler (AbstractScanResultHandler),
 * which opens its screen; the scanner then resumes or closes as the handler says.
 */
public class ScanActivity extends AbstractScanActivity {

    @Override
    protected boolean handleResult(ScanResult result, String rawByte) {
        Map<String, String> params = result.getParams();
        if (!TextUtils.isEmpty(params.get(ScanResult.PARAM_VERSION))) {
            NewScanResultHandler handler = new NewScanResultHandler(params, this);
            handler.setOnNewScanResultListener(new NewScanResultHandler.NewScanResultListener() {
                @Override
                public void showScanTip(String message) {
                    showToast(message);
                    resumeCamera();
                }

                @Override
                public void callBackOldResultHandler() {
                    handleByType(params, rawByte);
                }
            });
            handler.scanCode(params.get(ScanResult.PARAM_UUID));
            return true;
        }
        handleByType(params, rawByte);
        return true;
    }

    private void handleByType(Map<String, String> params, String rawByte) {
        // Every handler's own way in is the parsed code's (a chat picture's code takes it too; most leave the
        // raw one empty). The code's picture goes with it as "path": the screen opener hands on every param,
        // and the pay screen shows it.
        params.put("path", rawByte);
        AbstractScanResultHandler.getTargetHandler(params, this).handleResult(params, this::resumeCamera, this::finish);
    }
}
