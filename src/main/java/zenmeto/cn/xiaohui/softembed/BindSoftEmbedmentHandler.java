/*
 * Handles a scanned code that binds the user to an embedded third-party app: it decodes the
 * scanned payload into login details, asks for confirmation, then requests the bind. A loading
 * dialog covers the decode step and is dismissed on both its success and failure paths. Errors
 * show a toast and end the flow through finishListener, while declining the prompt calls
 * resumeListener instead.
 */
package zenmeto.cn.xiaohui.softembed;

import android.app.Activity;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.utils.LoadingDialog;

public class BindSoftEmbedmentHandler extends AbstractScanResultHandler {

    public BindSoftEmbedmentHandler(Activity mContext) {
        super(mContext);
    }

    @Override
    public void handleResult(Map<String, String> params, String scanText, ResumeListener resumeListener, FinishListener finishListener) {

    }

    @Override
    public void handleResult(Map<String, String> params, ResumeListener resumeListener, FinishListener finishListener) {
        // Map.get gives null for a missing key, so an absent a or d reaches decodeLoginNameInfo as
        // null.
        final String thirdPartId = params.get("a");
        final String data = params.get("d");
        // The prompt's format argument is filled with an empty string.
        final String tip  = getString(R.string.embedapp_binding_confirm,"");
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        EmbedAppService.getInstance().decodeLoginNameInfo(thirdPartId, data, (name, token, refId, role) -> {
            CommonUtils.dimissDialog(loadingDialog);

            DialogAlertUtil.confirm(mContext, R.string.app_tip, tip, (dialog, which) -> {
                EmbedAppService embedAppService = EmbedAppService.getInstance();
                // Only a returned id other than -1 refreshes the list, toasts and finishes; for -1
                // this listener does nothing.
                EmbedAppService.BindSuccessListener bindSuccessListener = userEmbedmentId -> {
                    if(userEmbedmentId!=-1L){//已绑定
                        embedAppService.tryInitAllUserEmbedments();//成功后重新获取第三方应用列表数据
                        displayToast(R.string. embedapp_bind_success);
                        finishListener.callback();
                    }
                };
                embedAppService.bindSoftEmbed(thirdPartId, name, token, refId, role, bindSuccessListener, (code, message) -> {
                    displayToast(message);
                    finishListener.callback();
                });
            }, resumeListener::callback);
        }, (code, msg) -> {
            CommonUtils.dimissDialog(loadingDialog);
            displayToast(msg);
            finishListener.callback();
        });
    }
}
