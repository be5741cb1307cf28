/*
 * Serves the wallet main screen in the new mode with one entrance entry, plus account balance, Jf
 * and agreement requests sent through ChatServerRequest wrappers. install stores the activity and
 * reads the current user. Until it has run, initEntranceList returns an empty list and the request
 * methods cannot build their parameters, since currentUser is set only in install. Every request
 * asks for its callbacks on the main thread. All requests except the entrance click go to the
 * buildBossHost host with the user's chatserverId and imUserName attached.
 */
package zenmeto.cn.xiaohui.wallet.interfaces;

import android.text.TextUtils;
import android.view.View;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.TemplateStore;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.NewNdbMainActivity;
import zenmeto.cn.xiaohui.wallet.adapter.NdbEntranceViewModel;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;
import zenmeto.com.SimpleFastAdapterItemChildClickListener;
import zenmeto.com.xhbizlib.route.RouteProxy;

public class NewNdbMainProcessorImpl implements NdbMainProcessor {
    public static final String ACCOUNT_API = "ndb/user/wallet/money";
    public static final String ACCOUNT_JF_API = "/ndb/user/wallet/point";
    public static final String ZANPIN_API = "/business/sys/property/zp/url";
    /**
     * Ends with a slash so the agreement methods can append an action name, giving
     * /ndb/agreement/check/getAgreementTip and /ndb/agreement/check/save.
     */
    public static final String ACCOUNT_AGREEMENT_API = "/ndb/agreement/check/";
    private static final String TAG = "NewNdbMainProcessorImpl";
    private NewNdbMainActivity ndbMainActivity;
    private User currentUser;

    @Override
    public void install(NewNdbMainActivity ndbMainActivity) {
        // The user is taken at install time, not at construction, and that same object is used for
        // every later request.
        this.ndbMainActivity = ndbMainActivity;
        this.currentUser = UserService.getInstance().getCurrentUser();
    }

    @Override
    public List<NdbEntranceViewModel> initEntranceList() {
        // Without an installed activity there are no Resources to load titles from, so an empty
        // list is returned instead of a partial one.
        if (ndbMainActivity == null) {
            return new ArrayList<>();
        }
        List<NdbEntranceViewModel> linkedModels = new ArrayList<>();
        String zanpinTitle = ndbMainActivity.getResources().getString(R.string.tab_name_shop);
        String zanpinTip = ndbMainActivity.getResources().getString(R.string.tab_name_shop_des);
        SimpleFastAdapterItemChildClickListener zanpinListener = new SimpleFastAdapterItemChildClickListener() {
            @Override
            public void onClick(View v) {
                // Each click sends a fresh GET to the default ChatServerRequest host instead of
                // reusing an earlier link, so a changed server value takes effect on the next tap.
                JsonRestRequest.RequestWrapper build = ChatServerRequest.build();
                build.url(ZANPIN_API);
                build.successOnMainThread(true)
                        .success((response) -> {
                            // The "data" field of the response is the target link; an empty value
                            // switches to the current template's store link below.
                            String obtainUrl = response.optString("data");
                            // fall back to the store link of the current template
                            if (TextUtils.isEmpty(obtainUrl)) {
                                TemplateService templateService = TemplateService.getInstance();
                                TemplateStore templateStore = templateService.getCurrentTemplate().getTemplateStore();
                                // With neither a server link nor a template store there is nowhere
                                // to go, so the click only logs.
                                if (templateStore == null) {
                                    LogUtils.e(TAG, "获取不到赞品地址");
                                    return;
                                }
                                obtainUrl = templateStore.getStoreLink();
                            }
                            // show_web_back=true is added to the converted route before
                            // navigating, whether the link came from the server or from the
                            // template fallback.
                            String zanPinUrl = RouteProxy.convertH5LinkToRouteAddParam(obtainUrl, "show_web_back=true");
                            RouteProxy.navigate(zanPinUrl);
                        }).fail(r -> {
                    LogUtils.e(TAG, r.getBody());
                })
                        .get();
            }
        };
        NdbEntranceViewModel zanpinModel = new NdbEntranceViewModel(R.mipmap.ndb_zanpin, zanpinTitle, zanpinTip, zanpinListener, false);
        linkedModels.add(zanpinModel);
        return linkedModels;
    }

    @Override
    public void accountDetailDeal(Map<String, String> paramsMap, Consumer<Object> consumer, Consumer<Throwable> throwableConsumer) {
        JsonRestRequest.RequestWrapper build = ChatServerRequest.buildBossHost();
        build.url(ACCOUNT_API);
        // Writes the user's identity into the caller's own map, replacing any values it already
        // held under these two keys, before every entry is copied into the request parameters.
        paramsMap.put("chatserverId", "" + currentUser.getChatServerId());
        paramsMap.put("imUserName", currentUser.getImUser());
        Iterator<String> iterator = paramsMap.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            build.param(next, paramsMap.get(next));
        }
        build.successOnMainThread(true)
                .success(new ReqCallback() {
                    @Override
                    public void callback(JsonRestResponse response) {
                        try {
                            // A null consumer or response ends here. A response whose isSuccess is
                            // false is also dropped without calling either consumer.
                            if (consumer == null || response == null) {
                                return;
                            }
                            if (response.isSuccess()) {
                                // The balance is read from the "result" field as a double and
                                // passed on as a boxed Double, which fits the consumer's Object
                                // type.
                                double money = response.optDouble("result");
                                consumer.accept(money);
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, e.getMessage());
                            if (response != null) {
                                LogUtils.e(TAG, response.getBody());
                            }
                        }
                    }
                })
                .fail(new ReqCallback() {
                    @Override
                    public void callback(JsonRestResponse response) {
                        try {
                            // Failure is reported by calling throwableConsumer with null instead
                            // of an exception object; a null throwableConsumer lands in the catch
                            // below.
                            throwableConsumer.accept(null);
                        } catch (Exception e) {
                            LogUtils.e(TAG, e.getMessage());
                            if (response != null) {
                                LogUtils.e(TAG, response.getBody());
                            }
                        }
                    }
                })
                .post();
    }

    @Override
    public void checkWelfareRedDot(Map<String, Object> paramsMap, Consumer<Boolean> consumer, Consumer<Throwable> throwableConsumer) {
    }

    @Override
    public void getAccountJfDeal(ReqCallback reqCallback, ReqCallback failReq) {
        JsonRestRequest.RequestWrapper build = ChatServerRequest.buildBossHost();
        build.url(ACCOUNT_JF_API);
        build.param("chatserverId", "" + currentUser.getChatServerId());
        build.param("imUserName", currentUser.getImUser());
        build.param("token", currentUser.getToken());
        build.successOnMainThread(true)
                .success(reqCallback).fail(failReq).post();
    }

    @Override
    public void getUserAgreementIsNeedShow(ReqCallback reqCallback, ReqCallback failReq) {
        JsonRestRequest.RequestWrapper build = ChatServerRequest.buildBossHost();
        build.url(ACCOUNT_AGREEMENT_API + "getAgreementTip");
        build.param("chatserverId", "" + currentUser.getChatServerId());
        build.param("imUserName", currentUser.getImUser());
        build.param("token", currentUser.getToken());
        build.successOnMainThread(true)
                .success(reqCallback).fail(failReq).post();
    }

    @Override
    public void saveUserAgreementShow(ReqCallback reqCallback, ReqCallback failReq) {
        JsonRestRequest.RequestWrapper build = ChatServerRequest.buildBossHost();
        build.url(ACCOUNT_AGREEMENT_API + "save");
        build.param("chatserverId", "" + currentUser.getChatServerId());
        build.param("imUserName", currentUser.getImUser());
        build.param("token", currentUser.getToken());
        build.successOnMainThread(true)
                .success(reqCallback).fail(failReq).post();
    }
}
