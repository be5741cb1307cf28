/*
 * Handles a scanned code that carries an embedded-device description. The JSON string under key
 * "d" is parsed into server id, account and agent fields, and the user is asked to confirm the
 * binding. On confirmation the device is bound through EmbedAppService. After that, the user's
 * embedments are reinitialised and finishListener ends the scan flow, while declining the dialog
 * goes through resumeListener.
 */
package zenmeto.cn.xiaohui.embed;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.utils.JSONConstructor;

import org.json.JSONObject;

public class BindEmbedmentHandler extends AbstractScanResultHandler {


    public BindEmbedmentHandler(Activity context) {
        super(context);
    }

    @Override
    public void handleResult(Map<String, String> params, ResumeListener resumeListener, FinishListener finishListener) {
        // The payload is a JSON string, and the opt getters below give 0 or an empty string for
        // missing fields instead of throwing.
        String embedAppJsonStr= params.get("d");
        JSONObject embedAppJson= JSONConstructor.builder(embedAppJsonStr).build();
        long chatServerId= embedAppJson.optLong("csId");
        String xh=embedAppJson.optString("xh");
        String sysAccount=embedAppJson.optString("sysAccount");
        String agentType=embedAppJson.optString("agentType");
        String agentVer=embedAppJson.optString("agentVer");
        // agentType fills the placeholder in the confirmation text, so an empty value leaves that
        // part blank.
        String tip= getString(R.string.embedapp_binding_confirm, agentType!=null?agentType:"");
        DialogAlertUtil.confirm(mContext, R.string.app_tip, tip,
                new BindEmbedmentHandlerDialogClickListener(this, chatServerId, xh, sysAccount, agentType, agentVer, finishListener), resumeListener::callback);

    }

    @Override
    public void handleResult(Map<String, String> params, String rawByte, ResumeListener resumeListener, FinishListener finishListener) {


    }

    /** The confirm button: binds the scanned device, then finishes (ResumeListener on cancel). */
    static void onBindConfirmed(BindEmbedmentHandler handler, long chatServerId, String xh, String sysAccount, String agentType,
                                       String agentVer, FinishListener finishListener, DialogInterface dialog, int which) {
        EmbedAppService embedAppService= EmbedAppService.getInstance();
        // The success callback receives the new user-embedment id. Only an id other than -1
        // refreshes all embedments, shows the success toast and finishes the flow.
        embedAppService.bindHardnessEmbed(chatServerId, xh, sysAccount, agentType, agentVer,userEmbedmentId->{
            if (userEmbedmentId!=-1) {
                embedAppService.tryInitAllUserEmbedments();
                handler.displayToast(R.string.embedapp_bind_success);
                finishListener.callback();
            }
        }, (code, msg)->{
            handler.displayToast(msg);
            finishListener.callback();
        });
    }
}
