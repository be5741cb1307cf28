/*
 * Works as an RxJava Consumer that carries scan context captured at construction and, when a QR
 * code validation result arrives, hands that context and the result to a static
 * DomainPromotionHandler method. The fields never change after construction, so each accept call
 * forwards the same captured values with whatever result it receives.
 */
package zenmeto.cn.xiaohui.domain;

import io.reactivex.functions.Consumer;

import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.com.xhbizlib.model.ValidateQrCodeResultPojo;

/**
 * Passes the captured scan context together with the QR code validation result to DomainPromotionHandler.
 */
public final class DomainPromotionResultConsumer implements Consumer {
    private final DomainPromotionHandler handler;
    private final String domain;
    private final String csId;
    private final String url;
    private final String situation;
    private final String newFriendImUserName;
    private final AbstractScanResultHandler.ResumeListener resumeListener;
    private final AbstractScanResultHandler.FinishListener finishListener;

    /**
     * Every argument is stored without checks, so a null here reaches the handler as null.
     */
    public DomainPromotionResultConsumer(DomainPromotionHandler handler, String domain, String csId, String url, String situation, String newFriendImUserName, AbstractScanResultHandler.ResumeListener resumeListener, AbstractScanResultHandler.FinishListener finishListener){
        this.handler = handler;
        this.domain = domain;
        this.csId = csId;
        this.url = url;
        this.situation = situation;
        this.newFriendImUserName = newFriendImUserName;
        this.resumeListener = resumeListener;
        this.finishListener = finishListener;
    }

    @Override
    public final void accept(Object result) throws Exception {
        // The raw Consumer type delivers an Object, so this cast assumes the upstream emits
        // ValidateQrCodeResultPojo. Any other type makes accept throw ClassCastException before
        // the handler runs.
        DomainPromotionHandler.onSameDomainQrCodeValidated(handler, domain, csId, url, situation, newFriendImUserName, resumeListener, finishListener, (ValidateQrCodeResultPojo) result);
    }
}
