/*
 * Picks one of two NdbMainProcessor implementations from a flag given at construction and forwards
 * the wallet main screen's calls to it. install must run first with a live NewNdbMainActivity,
 * because the processor stores the activity and reads the current user there. Until install has
 * run, accountDetailDeal quietly does nothing. The other calls are forwarded without any check, so
 * their results and callbacks come entirely from the chosen processor.
 */
package zenmeto.cn.xiaohui.wallet.helper;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.NewNdbMainActivity;
import zenmeto.cn.xiaohui.wallet.adapter.NdbEntranceViewModel;
import zenmeto.cn.xiaohui.wallet.interfaces.NdbMainProcessor;
import zenmeto.cn.xiaohui.wallet.interfaces.NewNdbMainProcessorImpl;
import zenmeto.cn.xiaohui.wallet.interfaces.OldNdbMainProcessorImpl;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

public class NdbMainHelper {
    private boolean isNewPay = true;
    private NdbMainProcessor processor;
    private NewNdbMainActivity ndbMainActivity;
    private User currentUser;

    public NdbMainHelper(boolean isNewPay) {
        this.isNewPay = isNewPay;
        // true selects NewNdbMainProcessorImpl and false selects OldNdbMainProcessorImpl; the
        // choice is fixed for the helper's lifetime because processor is never reassigned.
        if (isNewPay) {
            processor = new NewNdbMainProcessorImpl();
        } else {
            processor = new OldNdbMainProcessorImpl();
        }
        currentUser = UserService.getInstance().getCurrentUser();
    }

    public void install(NewNdbMainActivity ndbMainActivity) {
        // A null, finishing or destroyed activity is ignored, which leaves both this helper and
        // the processor uninstalled.
        if (ndbMainActivity == null || ndbMainActivity.isFinishing() || ndbMainActivity.isDestroyed()) {
            return;
        }
        this.ndbMainActivity = ndbMainActivity;
        processor.install(ndbMainActivity);
    }

    public List<NdbEntranceViewModel> initEntranceList() {
        return processor.initEntranceList();
    }

    public void accountDetailDeal(Map<String, String> paramsMap, Consumer<Object> consumer, Consumer<Throwable> throwableConsumer) {
        // Returns without calling either consumer when install has not stored a usable activity,
        // so the caller gets neither a success nor an error callback.
        if (ndbMainActivity == null || ndbMainActivity.isFinishing() || ndbMainActivity.isDestroyed()) {
            return;
        }
        processor.accountDetailDeal(paramsMap, consumer, throwableConsumer);
    }

    public void checkWelfareRedDot(Map<String, Object> paramsMap, Consumer<Boolean> consumer, Consumer<Throwable> throwableConsumer) {
        processor.checkWelfareRedDot(paramsMap, consumer, throwableConsumer);
    }

    public void getAccountJfDeal(ReqCallback reqCallback, ReqCallback failReq) {
        processor.getAccountJfDeal(reqCallback, failReq);
    }

    public void getUserAgreementIsNeedShow(ReqCallback reqCallback, ReqCallback failReq) {
        processor.getUserAgreementIsNeedShow(reqCallback, failReq);
    }

    public void saveUserAgreementShow(ReqCallback reqCallback, ReqCallback failReq) {
        processor.saveUserAgreementShow(reqCallback, failReq);
    }
}
