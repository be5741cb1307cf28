/*
 * Serves the wallet main screen in the old mode: it builds three entrance entries, runs account
 * detail and welfare red dot lookups through RxJava, and sends Jf and agreement requests through
 * ChatServerRequest. install stores the activity and reads the current user. Before install,
 * initEntranceList returns an empty list, the two Rx methods return without subscribing, and the
 * request methods have no user to read. The Rx subscriptions are added to the activity's
 * compositeDisposable, while the ChatServerRequest calls deliver their callbacks on the main
 * thread.
 */
package zenmeto.cn.xiaohui.wallet.interfaces;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.TemplateStore;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.CompanyWelfareAcvitiy;
import zenmeto.cn.xiaohui.wallet.NewNdbMainActivity;
import zenmeto.cn.xiaohui.wallet.adapter.NdbEntranceViewModel;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;
import zenmeto.com.SimpleFastAdapterItemChildClickListener;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.route.RouteProxy;

public class OldNdbMainProcessorImpl implements NdbMainProcessor {

    public static final String ACCOUNT_JF_API = "/ndb/user/wallet/point";
    public static final String ZANPIN_API = "/business/sys/property/zp/url";
    public static final String ACCOUNT_AGREEMENT_API = "/ndb/agreement/check/";
    private static final String TAG = "OldNdbMainProcessorImpl";
    private NewNdbMainActivity ndbMainActivity;
    private User currentUser;

    /**
     * Created together with the processor, independently of install.
     */
    private ChatServerDataSourceImpl dataSource = new ChatServerDataSourceImpl();

    @Override
    public void install(NewNdbMainActivity ndbMainActivity) {
        this.ndbMainActivity = ndbMainActivity;
        currentUser = UserService.getInstance().getCurrentUser();
    }

    @Override
    public List<NdbEntranceViewModel> initEntranceList() {
        if (ndbMainActivity == null) {
            return new ArrayList<>();
        }
        List<NdbEntranceViewModel> linkedModels = new ArrayList<>();
        // Clicking the welfare entry opens CompanyWelfareAcvitiy from the installed activity.
        SimpleFastAdapterItemChildClickListener companyWelfaListener = new SimpleFastAdapterItemChildClickListener() {
            @Override
            public void onClick(View v) {
                CompanyWelfareAcvitiy.goActivity(ndbMainActivity);
            }
        };
        NdbEntranceViewModel companyWelfareModel = new NdbEntranceViewModel(R.mipmap.ndb_companywelfare, "企业福利", "薪福利来袭", companyWelfaListener,false);
        String zanpinTitle = ndbMainActivity.getResources().getString(R.string.tab_name_shop);
        String zanpinTip = ndbMainActivity.getResources().getString(R.string.tab_name_shop_des);
        SimpleFastAdapterItemChildClickListener zanpinListener = new SimpleFastAdapterItemChildClickListener() {
            @Override
            public void onClick(View v) {
                // Same store lookup as the new mode: a GET to ZANPIN_API whose "data" field gives
                // the link, with the current template's store link as the fallback when that field
                // is empty.
                JsonRestRequest.RequestWrapper build = ChatServerRequest.build();
                build.url(ZANPIN_API);
                build.successOnMainThread(true)
                        .success((response) -> {
                            String obtainUrl = response.optString("data");
                            // fall back to the store link of the current template
                            if (TextUtils.isEmpty(obtainUrl)) {
                                TemplateService templateService = TemplateService.getInstance();
                                TemplateStore templateStore = templateService.getCurrentTemplate().getTemplateStore();
                                // With no template store either, the click only logs and nothing
                                // opens.
                                if (templateStore == null) {
                                    LogUtils.e(TAG, "获取不到赞品地址");
                                    return;
                                }
                                obtainUrl = templateStore.getStoreLink();
                            }
                            String zanPinUrl = RouteProxy.convertH5LinkToRouteAddParam(obtainUrl, "show_web_back=true");
                            RouteProxy.navigate(zanPinUrl);
                        }).fail(r -> {
                    LogUtils.e(TAG, r.getBody());
                })
                        .get();
            }
        };
        NdbEntranceViewModel zanpinModel = new NdbEntranceViewModel(R.mipmap.ndb_zanpin, zanpinTitle, zanpinTip, zanpinListener,false);
        String feebackTitle = ndbMainActivity.getResources().getString(R.string.xhpay_feeback);
        String feebackTip = ndbMainActivity.getResources().getString(R.string.xhpay_feeback_tip);
        SimpleFastAdapterItemChildClickListener feebackListener = new SimpleFastAdapterItemChildClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback entry routes through ARouter by path, not through RouteProxy like
                // the store entry.
                ARouter.getInstance().build("/me/wallet/tabfeedback").navigation();
            }
        };
        NdbEntranceViewModel feebackModel = new NdbEntranceViewModel(R.drawable.icon_ndb_feeback, feebackTitle, feebackTip, feebackListener,false);
        // The returned list always holds exactly three entries in this order: welfare, store,
        // feedback.
        linkedModels.add(companyWelfareModel);
        linkedModels.add(zanpinModel);
        linkedModels.add(feebackModel);
        return linkedModels;
    }

    @Override
    public void accountDetailDeal(Map<String, String> paramsMap, Consumer<Object> consumer, Consumer<Throwable> throwableConsumer) {
        // Returns without calling either consumer when the processor is not installed or no map is
        // given, so the caller gets no callback at all.
        if (ndbMainActivity == null || paramsMap == null || dataSource == null) {
            return;
        }
        // Reads from the network only and writes nothing to the cache, with errorToastShown set to
        // true. The load runs on an io thread and results arrive on the main thread.
        // onTerminateDetach drops the references to the consumers once the stream ends. Adding the
        // subscription to compositeDisposable lets the activity dispose of it along with its other
        // subscriptions.
        ndbMainActivity.compositeDisposable.add(RxRetrofitEnhancer.Builder
                .newBuilder(ndbMainActivity)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(dataSource.getInstance().getAccountDetail(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(consumer, throwableConsumer));
    }

    @Override
    public void checkWelfareRedDot(Map<String, Object> paramsMap, Consumer<Boolean> consumer, Consumer<Throwable> throwableConsumer) {
        if (ndbMainActivity == null || paramsMap == null|| dataSource == null) {
            return;
        }
        // Same pipeline as accountDetailDeal except that errorToastShown is false, and the result
        // reaches consumer as a Boolean.
        ndbMainActivity.compositeDisposable.add(RxRetrofitEnhancer.Builder
                .newBuilder(ndbMainActivity)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .loadData(dataSource.getInstance().getWelfareRedDot(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(consumer, throwableConsumer));
    }

    @Override
    public void getAccountJfDeal(ReqCallback reqCallback, ReqCallback failReq) {
        JsonRestRequest.RequestWrapper build = ChatServerRequest.buildBossHost();
        // Same point request as the new mode: chatserverId, imUserName and token from the user
        // read at install, posted to the boss host.
        build.url(ACCOUNT_JF_API);
        build.param("chatserverId", ""+currentUser.getChatServerId());
        build.param("imUserName", currentUser.getImUser());
        build.param("token", currentUser.getToken());
        build.successOnMainThread(true)
                .success(reqCallback).fail(failReq).post();
    }

    @Override
    public void getUserAgreementIsNeedShow(ReqCallback reqCallback, ReqCallback failReq) {
        JsonRestRequest.RequestWrapper build = ChatServerRequest.buildBossHost();
        // The agreement base path ends with a slash, so this posts to
        // /ndb/agreement/check/getAgreementTip.
        build.url(ACCOUNT_AGREEMENT_API + "getAgreementTip");
        build.param("chatserverId", ""+currentUser.getChatServerId());
        build.param("imUserName", currentUser.getImUser());
        build.param("token", currentUser.getToken());
        build.successOnMainThread(true)
                .success(reqCallback).fail(failReq).post();
    }

    @Override
    public void saveUserAgreementShow(ReqCallback reqCallback, ReqCallback failReq) {
        JsonRestRequest.RequestWrapper build = ChatServerRequest.buildBossHost();
        // Posts to /ndb/agreement/check/save with the same three identity parameters.
        build.url(ACCOUNT_AGREEMENT_API + "save");
        build.param("chatserverId", ""+currentUser.getChatServerId());
        build.param("imUserName", currentUser.getImUser());
        build.param("token", currentUser.getToken());
        build.successOnMainThread(true)
                .success(reqCallback).fail(failReq).post();
    }
}
