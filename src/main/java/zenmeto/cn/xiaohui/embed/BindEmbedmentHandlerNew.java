/*
 * Handles the newer device scan codes, whose fields arrive as plain parameters rather than JSON.
 * The server id and account come from the logged-in user, and the system account, agent type and
 * agent version come from keys "a", "at" and "av". The same confirm dialog and bind call as in
 * BindEmbedmentHandler follow. A successful bind reinitialises the embedments, and either outcome
 * of the call ends through finishListener.
 */
package zenmeto.cn.xiaohui.embed;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.user.UserService;

public class BindEmbedmentHandlerNew extends AbstractScanResultHandler {

    public BindEmbedmentHandlerNew(Activity context) {
        super(context);
    }

    @Override
    public void handleResult(Map<String, String> params, ResumeListener resumeListener, FinishListener finishListener) {
        //新的硬件扫码，这里做出处理
        long chatServerId=  UserService.getInstance().getCurrentUser().getChatServerId();
        //调用一下bindHardnessEmbed接口到时候要传chatServerId
        String xh= UserService.getInstance().getCurrentUser().getImUser();
        // Missing keys yield null here, unlike the JSON getters in the other handler, so any of
        // these three values may be null.
        String sysAccount=params.get ("a");
        String agentType=params.get ("at");
        String agentVer=params.get ("av");
        LogUtils.v("jdoe","handleResult: "+sysAccount +"agettype: "+agentType+"agentver: "+agentVer+"chatid:"+chatServerId+"xh: "+xh);
        // A null agentType is replaced with an empty string so the confirmation text still
        // formats.
        String tip= getString(R.string.embedapp_binding_confirm, agentType!=null?agentType:"");
        DialogAlertUtil.confirm(mContext, R.string.app_tip, tip,
                new BindEmbedmentHandlerNewDialogClickListener(this, chatServerId, xh, sysAccount, agentType, agentVer, finishListener), resumeListener::callback);

    }

    @Override
    public void handleResult(Map<String, String> params, String rawByte, ResumeListener resumeListener, FinishListener finishListener) {


    }

    /** The confirm button: binds the scanned device, then finishes (ResumeListener on cancel). */
    static void onBindConfirmed(BindEmbedmentHandlerNew handler, long chatServerId, String xh, String sysAccount, String agentType,
                                       String agentVer, FinishListener finishListener, DialogInterface dialog, int which) {
        EmbedAppService embedAppService= EmbedAppService.getInstance();
        // Only an id other than -1 counts as a completed binding: it refreshes the embedments,
        // toasts success and finishes, while a failure toasts the message and also finishes.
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
