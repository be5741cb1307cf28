package zenmeto.cn.xiaohui.embed;

import android.content.DialogInterface;

import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;

/**
 * Dialog button callback. It holds the values captured when the dialog was built and passes them,
 * with the dialog and the pressed button, to BindEmbedmentHandler._lambda$handleResult$2.
 */
public final class BindEmbedmentHandlerDialogClickListener implements DialogInterface.OnClickListener {
    private final BindEmbedmentHandler handler;
    private final long id;
    private final String text1;
    private final String text2;
    private final String text3;
    private final String text4;
    private final AbstractScanResultHandler.FinishListener listener;

    public BindEmbedmentHandlerDialogClickListener(BindEmbedmentHandler handler, long id, String text1, String text2, String text3, String text4, AbstractScanResultHandler.FinishListener listener) {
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
        // The handler instance is passed in explicitly because the target is static. The arguments
        // follow the constructor's field order.
        BindEmbedmentHandler._lambda$handleResult$2(this.handler, this.id, this.text1, this.text2, this.text3, this.text4, this.listener, dialog, which);
    }
}
