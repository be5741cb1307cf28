/*
 * Declares the remote-control desktop's contract: most Presenter requests take an auth token, and
 * the View takes the bound device's message, an unbind flag, or an instruction's result or error.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import java.util.Map;

import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;

/**
 * A logged-in remote-control desktop: its bound device, unbinding and sending instructions.
 */
public interface RemoteSensingControlLoginProtocol {

    interface View extends BaseView {
        void unbindXiaozhiSuccess(boolean isLookUp);

        void xiaohuiSendInstructionSuccess(Object data);

        void xiaohuiSendInstructionFailed(String msg);

        void getBindXiaozhiSuccess(XiaozhiMessagePojo xiaozhiMessage);
    }

    interface Presenter extends BasePresenter {
        void getBindXiaozhi(String authToken);

        void unBindXiaozhi(String authToken, String id);

        void xiaohuiSendInstruction(String authToken, Map<String, Object> params);

        /**
         * The one request that takes the login token and IM user name rather than an auth token.
         */
        void getAuthToken(String token, String imUserName);
    }
}
