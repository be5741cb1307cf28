package zenmeto.cn.xiaohui.wallet.interfaces;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;
import zenmeto.cn.xiaohui.wallet.NewNdbMainActivity;
import zenmeto.cn.xiaohui.wallet.adapter.NdbEntranceViewModel;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

/**
 * The wallet home's server work for one pay mode (old or new): its entrances, the balance, the
 * welfare red dot, the points and the user agreement.
 */
public interface NdbMainProcessor {
    void install(NewNdbMainActivity ndbMainActivity);

    List<NdbEntranceViewModel> initEntranceList();

    void accountDetailDeal(Map<String, String> paramsMap, Consumer<Object> consumer, Consumer<Throwable> throwableConsumer);

    void checkWelfareRedDot(Map<String, Object> paramsMap, Consumer<Boolean> consumer, Consumer<Throwable> throwableConsumer);

    void getAccountJfDeal(ReqCallback reqCallback, ReqCallback failReq);

    void getUserAgreementIsNeedShow(ReqCallback reqCallback, ReqCallback failReq);

    void saveUserAgreementShow(ReqCallback reqCallback, ReqCallback failReq);
}
