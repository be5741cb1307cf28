package zenmeto.cn.powerbabe.mail.presenter;

import io.reactivex.functions.Function;

/**
 * Wraps MailPresenter.handleSaveMailResult as an RxJava Function. The presenter, ten strings and
 * builder are fixed at construction and passed on in the same order.
 */
public  final class SaveMailFunction implements Function {
    private final  MailPresenter presenter;
    private final  String arg1;
    private final  String arg2;
    private final  String arg3;
    private final  String arg4;
    private final String arg5;
    private final String arg6;
    private final String arg7;
    private final String arg8;
    private final String arg9;
    private final String arg10;
    private final  StringBuilder builder;

    public SaveMailFunction(MailPresenter presenter, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9,String arg10, StringBuilder builder) {
        this.presenter = presenter;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5=arg5;
        this.arg6=arg6;
        this.arg7=arg7;
        this.arg8=arg8;
        this.arg9=arg9;
        this.arg10=arg10;
        this.builder = builder;
    }

    @Override
    public final Object apply(Object it) throws Exception {
        return MailPresenter.handleSaveMailResult(this.presenter, this.arg1, this.arg2, this.arg3, this.arg4,this.arg5,this.arg6,this.arg7,this.arg8,this.arg9,this.arg10, this.builder, (String)it);
    }
}
