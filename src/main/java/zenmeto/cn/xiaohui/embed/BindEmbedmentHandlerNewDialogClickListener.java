package zenmeto.cn.xiaohui.embed;

import android.content.DialogInterface;

import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;

/**
 * Same forwarding callback as the BindEmbedmentHandler variant, but it routes to
 * BindEmbedmentHandlerNew._lambda$handleResult$2 with the values captured when the dialog was
 * built.
 */
public final class BindEmbedmentHandlerNewDialogClickListener implements DialogInterface.OnClickListener {
    private final BindEmbedmentHandlerNew handler;
    private final long id;
    private final String text1;
    private final String text2;
    private final String text3;
    private final String text4;
    private final AbstractScanResultHandler.FinishListener listener;

    public BindEmbedmentHandlerNewDialogClickListener(BindEmbedmentHandlerNew handler, long id, String text1, String text2, String text3, String text4, AbstractScanResultHandler.FinishListener listener) {
        this.handler =  handler;
        this.id = id;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The handler is passed explicitly because the target is static. The argument order must
        // match the target's parameters.
        BindEmbedmentHandlerNew._lambda$handleResult$2(this.handler, this.id, this.text1, this.text2, this.text3, this.text4, this.listener, dialog, which);
    }
}
