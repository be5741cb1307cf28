/*
 * Runs two actions on a remote session and reports the result to the view. Each action shows a
 * loading indicator, then calls GetXiaohuiListService with the create time of the stored
 * XiaozhiMessagePojo. Both the success and the failure callbacks hide that indicator first.
 * Success also posts an UpdateXiaoZhiEvent to the EventBus so other subscribers can refresh.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.UpdateXiaoZhiEvent;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ControlLoginedPresenter extends BasePresenterImpl<ControlLoginedProtocol.View> implements ControlLoginedProtocol.Presenter{

    /**
     * Supplies the create time sent with every request; it is set once in the constructor and is
     * dereferenced by both actions, so it must not be null.
     */
    private XiaozhiMessagePojo mXiaoZhiBean;

    public ControlLoginedPresenter( @NotNull ControlLoginedProtocol.View view,   XiaozhiMessagePojo xiaoZhiBean ){
        super(view);
        this.mXiaoZhiBean = xiaoZhiBean;
    }

    @Override
    public void loginOut() {
        getView().showLoading(getContext().getString(R.string.loading));
        // false is passed as the login-or-out flag; the first lambda is the success path and the
        // ReqCallBackFail the failure path.
        GetXiaohuiListService.getInstance().loginOrOut(false, mXiaoZhiBean.getCreateTime(), () ->{
            getView().dismissLoading();
            // The event with code 0 is posted before loginOutSucess, so subscribers are notified
            // even if the view closes itself in that callback.
            EventBus.getDefault().post(new UpdateXiaoZhiEvent(0));
            getView().loginOutSucess();
        }, new ReqCallBackFail() {
            @Override
            public void callback(int errType, String errMsg) {
                getView().dismissLoading();
                // Failures show the server's message as a short toast through ToastUtils rather
                // than the view.
                ToastUtils.showShort(errMsg);
            }
        });
    }

    @Override
    public void lockOrUnlokcScreen(boolean bLock) {
        getView().showLoading(getContext().getString(R.string.loading));
        GetXiaohuiListService.getInstance().lockOrUnlockWin(bLock, mXiaoZhiBean.getCreateTime(), suceessResp ->{
            getView().dismissLoading();
            // Reaching the success callback is not enough: only code 0 counts as done, and any
            // other code is shown as an error message.
            if (suceessResp.code() == 0){
                // bLock decides which confirmation text and which screen-state method of the view
                // run.
                if (bLock){
                    getView().showToastMsg("锁屏成功");
                    getView().showLockScreenState();
                }else {
                    getView().showToastMsg("解屏成功");
                    getView().showUnlockScreenState();
                }
                // Code 3 is posted after either a lock or an unlock succeeds, never on failure.
                EventBus.getDefault().post(new UpdateXiaoZhiEvent(3));
            }else {
                String toastMsg = suceessResp.message();
                // A null or empty server message falls back to a generic unknown-error text, so
                // the toast is never blank.
                getView().showToastMsg(TextUtils.isEmpty(toastMsg) ? "未知异常" : toastMsg);
            }
        }, failResp -> {
            getView().dismissLoading();
            String toastMsg = failResp.message();
            getView().showToastMsg(TextUtils.isEmpty(toastMsg) ? "未知异常" : toastMsg);
        });
    }
}
