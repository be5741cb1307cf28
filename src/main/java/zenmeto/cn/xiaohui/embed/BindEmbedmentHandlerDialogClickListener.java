/*
 * Bridges a dialog button press back into the bind flow: every field is fixed at construction, so
 * each click, whichever button, reaches BindEmbedmentHandler.onBindConfirmed with the same
 * captured values plus the dialog and button index.
 */
package zenmeto.cn.xiaohui.embed;

import android.content.DialogInterface;

import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;

/**
 * Dialog button callback. It holds the values captured when the dialog was built and passes them,
 * with the dialog and the pressed button, to BindEmbedmentHandler.onBindConfirmed.
 */
public final class BindEmbedmentHandlerDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * All seven fields are final and set only in the constructor, so one listener always replays
     * the same bind request; build a new listener to change any value.
     */
    private final BindEmbedmentHandler handler;
    private final long chatServerId;
    private final String xh;
    private final String sysAccount;
    private final String agentType;
    private final String agentVer;
    private final AbstractScanResultHandler.FinishListener finishListener;

    public BindEmbedmentHandlerDialogClickListener(BindEmbedmentHandler handler, long chatServerId, String xh, String sysAccount, String agentType, String agentVer, AbstractScanResultHandler.FinishListener finishListener) {
        this.handler =  handler;
        this.chatServerId = chatServerId;
        this.xh = xh;
        this.sysAccount = sysAccount;
        this.agentType = agentType;
        this.agentVer = agentVer;
        this.finishListener = finishListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The handler instance is passed explicitly as the first argument of this static call, and
        // which is forwarded unchanged, so deciding what each button means is left to
        // onBindConfirmed.
        BindEmbedmentHandler.onBindConfirmed(this.handler, this.chatServerId, this.xh, this.sysAccount, this.agentType, this.agentVer, this.finishListener, dialog, which);
    }
}
