/*
 * Wraps MailPresenter.handleSaveMailResult as an RxJava Function so it can sit in a reactive
 * chain. The constructor captures the mail fields and a StringBuilder. Each apply call casts the
 * incoming value to String and forwards it, with all captured values, to the static handler.
 * Whatever the handler returns becomes the mapped value.
 */
package zenmeto.cn.powerbabe.mail.presenter;

import io.reactivex.functions.Function;

public  final class SaveMailFunction implements Function {
    private final  MailPresenter presenter;
    private final  String confId;
    private final  String id;
    private final  String status;
    private final  String originMailId;
    private final String sendFrom;
    private final String receiveAddress;
    private final String copy;
    private final String darkCopy;
    private final String subject;
    private final String content;
    /**
     * The caller's StringBuilder instance itself is kept, so the same object reaches the handler
     * on every apply.
     */
    private final  StringBuilder builder;

    public SaveMailFunction(MailPresenter presenter, String confId, String id, String status, String originMailId, String sendFrom, String receiveAddress, String copy, String darkCopy, String subject,String content, StringBuilder builder) {
        this.presenter = presenter;
        this.confId = confId;
        this.id = id;
        this.status = status;
        this.originMailId = originMailId;
        this.sendFrom=sendFrom;
        this.receiveAddress=receiveAddress;
        this.copy=copy;
        this.darkCopy=darkCopy;
        this.subject=subject;
        this.content=content;
        this.builder = builder;
    }

    @Override
    public final Object apply(Object json) throws Exception {
        return MailPresenter.handleSaveMailResult(this.presenter, this.confId, this.id, this.status, this.originMailId,this.sendFrom,this.receiveAddress,this.copy,this.darkCopy,this.subject,this.content, this.builder, (String)json);
    }
}
