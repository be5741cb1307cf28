package zenmeto.cn.xiaohui.domain;

import io.reactivex.functions.Consumer;

import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.com.xhbizlib.model.ValidateQrCodeResultPojo;

/**
 * Passes the captured scan context together with the QR code validation result to DomainPromotionHandler.
 */
public final class DomainPromotionResultConsumer implements Consumer {
    /**
     * All values are fixed at construction, are not null-checked, and are passed unchanged and in
     * this order on every emission.
     */
    private final DomainPromotionHandler handler;
    private final String text1;
    private final String text2;
    private final String text3;
    private final String text4;
    private final String text5;
    private final AbstractScanResultHandler.ResumeListener resumeListener;
    private final AbstractScanResultHandler.FinishListener finishListener;

    public DomainPromotionResultConsumer(DomainPromotionHandler handler, String text1, String text2, String text3, String text4, String text5, AbstractScanResultHandler.ResumeListener resumeListener, AbstractScanResultHandler.FinishListener finishListener){
        this.handler = handler;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.resumeListener = resumeListener;
        this.finishListener = finishListener;
    }

    @Override
    public final void accept(Object result) throws Exception {
        // The cast throws ClassCastException if the stream emits anything other than a
        // ValidateQrCodeResultPojo.
        DomainPromotionHandler._lambda$handleResult$4(handler, text1, text2, text3, text4, text5, resumeListener, finishListener, (ValidateQrCodeResultPojo) result);
    }
}
