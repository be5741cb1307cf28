/*
 * Builds the app's main screen: a bottom tab bar and its tab pages, made from panel data that is
 * read from the cache first and then fetched over the network, with pages shown and hidden as tabs
 * are selected. On creation it also starts background work such as push registration, report
 * uploads and the device-clean check, and it acts on routed intents for incoming calls,
 * push-opened chats, shared files and tab changes. Tab state lives in mainActivityTabs, which each
 * rebuild replaces; tab selection, badges, the back key and the tab-change broadcast all read
 * positions and items from it. RxJava subscriptions go into compositeDisposable, EventBus delivers
 * badge and list updates, and the presenter answers through the popup, slide-menu and
 * update-dialog view callbacks. A local skin-reload broadcast tears down every fragment and
 * rebuilds the tabs for the switched account, and onDestroy releases the receivers and the network
 * callback.
 */
package zenmeto.cn.xiaohui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.ListsExtKt;
import com.lanvalor.xhcommonlib.utils.StringExtKt;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.jessyan.art.integration.AppManager;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallService;
import zenmeto.cn.xiaohui.bean.event.AccountAuthEvent;
import zenmeto.cn.xiaohui.bean.event.SmoothScrollToNextUnReadEvent;
import zenmeto.cn.xiaohui.bean.event.UpdateConversationTopListEvent;
import zenmeto.cn.xiaohui.bean.event.UpdateTabEvent;
import zenmeto.cn.xiaohui.bean.event.UpdateUserTopListEvent;
import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.business.conversation.ConversationFragment;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.callback.CommonCallBack;
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageFragment;
import zenmeto.cn.xiaohui.cloudaccount.event.NetWorkEvent;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil;
import zenmeto.cn.xiaohui.dialog.BackRunTipDialog;
import zenmeto.cn.xiaohui.dialog.BatteryAutoRunDialog;
import zenmeto.cn.xiaohui.dialog.BatteryPoliticDialog;
import zenmeto.cn.xiaohui.dialog.CancelTipAgainDialog;
import zenmeto.cn.xiaohui.dialog.LockScreenDialog;
import zenmeto.cn.xiaohui.fragment.ChameleonSlideMenuFragment;
import zenmeto.cn.xiaohui.fragment.CloudContainerFragment;
import zenmeto.cn.xiaohui.helper.AccountAuthHelper;
import zenmeto.cn.xiaohui.helper.ComponentApiHelper;
import zenmeto.cn.xiaohui.helper.DialogHelper;
import zenmeto.cn.xiaohui.helper.SwitchAccountLog;
import zenmeto.cn.xiaohui.helper.log.LogUploadHelper;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.MemberSetToBlackListRefreshEvent;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateUnReadMsgChangedEvent;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.accountassociation.UserTopListService;
import zenmeto.cn.xiaohui.im.censor.report.SensitiveMessageCache;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment.ContactWrapperFragment;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.helper.DestoryMsgHelper;
import zenmeto.cn.xiaohui.im.officefile.download.FileOfficeUtil;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.im.yespmpnotice.activity.YesPMPNoticeActivity;
import zenmeto.cn.xiaohui.janus.sdk.service.CallingService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.sign.SignDialog;
import zenmeto.cn.xiaohui.main.widget.AbstractChameleonTabLayoutView;
import zenmeto.cn.xiaohui.main.widget.ChameleonPopup;
import zenmeto.cn.xiaohui.main.widget.ChameleonTabLayoutBothIconAndText;
import zenmeto.cn.xiaohui.main.widget.ChameleonTabLayoutOnlyIcon;
import zenmeto.cn.xiaohui.main.widget.ChameleonTabLayoutOnlyText;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceCleanUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceUtil;
import zenmeto.cn.xiaohui.mvvm.Utils.JumpSettingsUtils;
import zenmeto.cn.xiaohui.mvvm.bean.AgreeInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.PrivacyBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.AppBootEventBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.BaseDataAnalystBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanFinishInputBean;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.mvvm.viewmodel.AgreeViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DomainAccessService;
import zenmeto.cn.xiaohui.mvvm.viewmodel.PrivacyViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ViewModelListener;
import zenmeto.cn.xiaohui.nfjg.NfjgFragment;
import zenmeto.cn.xiaohui.powerone.PoweroneFragment;
import zenmeto.cn.xiaohui.presenter.HomePagePresenter;
import zenmeto.cn.xiaohui.presenter.MainActivityProtocol;
import zenmeto.cn.xiaohui.push.PushManager;
import zenmeto.cn.xiaohui.push.jpush.JPushReceiver;
import zenmeto.cn.xiaohui.report.biz.CloudPagerEventReporter;
import zenmeto.cn.xiaohui.report.biz.ContactBookEventReporter;
import zenmeto.cn.xiaohui.report.biz.LoginPageReporter;
import zenmeto.cn.xiaohui.report.biz.MinePageReporter;
import zenmeto.cn.xiaohui.report.biz.XhChatReporter;
import zenmeto.cn.xiaohui.repository.HomePageRepository;
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository;
import zenmeto.cn.xiaohui.shop.ShopFragment;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.system.replugin.PluginUpgradeManager;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.user.ChangelogActivity;
import zenmeto.cn.xiaohui.user.NewUserFragment;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserFragment;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.skin.vm.SkinViewModel;
import zenmeto.cn.xiaohui.utils.AutoRunPermissionUtils;
import zenmeto.cn.xiaohui.utils.ChameleonSkinManager;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.battery.BatteryHelper;
import zenmeto.cn.xiaohui.utils.track.XHEventTracker;
import zenmeto.cn.xiaohui.utils.track.XHEventTrackerUploadService;
import zenmeto.cn.xiaohui.videomeeting.base.service.MeetingService;
import zenmeto.cn.xiaohui.widget.MainLoadView;
import zenmeto.cn.xiaohui.widget.ProtocalUpdateDialog;
import zenmeto.cn.xiaohui.widget.RichTextConfirmDialog;
import zenmeto.com.pojo.PanelPojo;
import zenmeto.com.slot.ChameleonPopupViewModel;
import zenmeto.com.utils.XHMailBizUtils;
import zenmeto.com.xhbizlib.model.BasePojo;
import zenmeto.com.xhbizlib.model.call.CallExtra;
import zenmeto.com.xhbizlib.route.ChameleonAppIdCacheRouteService;
import zenmeto.org.jitsi.meet.mysdk.CallingRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@Route(path = "/index/home")
public class MainActivity extends BaseXiaoHuiMvpActivity<MainActivityProtocol.Presenter> implements MainActivityProtocol.View {

    private final String TAG = "MainActivity";
    private static final String KEY_OF_UPDATE_CONFIRM_DIALOG = "KEY_OF_UPDATE_CONFIRM_DIALOG";
    private TabChangeBroadcastReceiver tabChangeReceiver;
    private final UserService userService = UserService.getInstance();
    private final UserApiService userApiService = UserApiService.getInstance();
    /**
     * Kept together so that removeNetWorkListener can unregister the one callback that
     * registerNetworkActionReceiver added; both are set to null once it is unregistered.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    private ConnectivityManager connectivityManager;

    private TabLayout tabLayout;
    private DrawerLayout drawerLayout;
    private ImageView ivTabBackground;
    private ResourcePanelsRepository resourcePanelsRepository;
    private HomePageRepository homePageRepository;
    private ReloadAllFragmentReceiver reloadAllFragmentReceiver;
    /**
     * Current tab model. It is replaced on each cache or network load and on an account switch,
     * and it stays null until the first load, which is why the badge and network handlers return
     * early while it is null.
     */
    private MainActivityChameleonTabs mainActivityTabs;

    /**
     * Per-screen key-value store for the tip flags LOCK_SCREEN_TIP and NEW_KEEP_LIVE_TIP, the
     * never-tip time and the daily storage-check time; unset flags read as true through the
     * defaults passed to getBoolean.
     */
    private final KeyValueDao dao = KeyValueDao.getDao("main_activity");

    private MainLoadView mainLoadView;
    private List<CustomPanelTabViewModel> panelTabViewModels;

    /**
     * Counts back presses for the double-press-to-leave gesture; the Timer thread started in
     * onBackPressed resets it through the synchronized setter.
     */
    private int backBtnPressCount = 0;
    /**
     * Position of the last tab whose page was shown, or -1 before the first selection; a tab that
     * redirects to a sub-page shows this position again instead of changing it.
     */
    private int currentTab = -1;

    @Nullable
    private ChameleonPopup chameleonPopup = null;

    private static final String CHECK_TIME_KEY = "check_time_KEY";
    public static final String INDEX = "index";

    public static final String TAB_INDEX = "TAB_INDEX";
    public static final String PAGE_SCREENLIST= "screen_list";
    public static final String PAGE_VEDIOMEETINGLIST= "vediomeeting_list";

    public static final String RELOAD_TABS_SKIN = "zenmeto.xiaohui.main.reloadtabskin";

    public static final String RELOAD_TABS_SKIN_SHOW_LOADING = "zenmeto.xiaohui.main.reloadtabskin.show_loading";
    /**
     * 消息列表
     */
    public static final String TO_CONVERSATION = "zenmeto.xiaohui.main.conversation";

    public static final String TO_TAB = "zenmeto.xiaohui.main.changetab";

    /**
     * 云账户
     */
    public static final String TO_CLOUD = "zenmeto.xiaohui.main.cloud";

    public static final String TO_PAGE = "page";
    public static final String TARGET_SITUATION = "zenmeto.xiaohui.main.targetsituation";

    private boolean hasReceivedOpenBackgroundPushTip;
    public static final String NEW_KEEP_LIVE_NEVER_TIP_TIME = "new_keep_live_never_tip_time";
    public static final String NEW_KEEP_LIVE_TIP = "new_keep_live_tip";
    public static final String LOCK_SCREEN_TIP = "lock_screen_tip";
    public static final String UPCOMING_NOTIFYDIALOG_ID = "upcoming_notify_dialog_id";
    private JPushReceiver pushReceiver;

    /**
     * Seconds the network load of tab panels may take before it fails with TimeoutException; when
     * the load was started with action set, the timeout shows the network-error view.
     */
    private static final int PANEL_TAB_TIMEOUT_SECOND = 5;

    //拨打音视频电话消息默认 60*1000 毫秒过期
    public final static long DEFAULT_CALL_TIME_OUT = 60000L;

    private final String NETWORK_ERROR_DATE = "NetWorkErrorDate";

    /**
     * Annotated for ARouter injection; switchTabFromRoute overwrites it with the intent's INDEX
     * extra, or with -1 when that extra is absent.
     */
    @Autowired
    public int index;

    public static final String RESULT_BACK = "BACK";
    /**
     * Delay in milliseconds before the unread total is requested on the IO pool once the tabs are
     * first set up.
     */
    private static final long DELAY_TIME = 1000;

    /**
     * Handles intents delivered to the screen while it is already running: the route tab index and
     * new-friend lookup, incoming-call extras and shared files. Push-opened chats are handled only
     * from the creating intent in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.i(TAG, "onNewIntent.....");
        super.onNewIntent(intent);
        SwitchAccountLog.i("onNewIntent: " + intent);
        switchTabFromRoute(intent);
        dealAudioOrVideoChat(intent);
        dealOuterShareConversation(intent);
    }

    /**
     * Example: INDEX 3 selects tab position 2, while 0, the missing-extra default -1 and anything
     * above 5 select nothing. getTabAt returns null for a position past the last tab, so a bar
     * with fewer than five tabs simply ignores larger values. When newFriendImUser is present,
     * that user's profile is also opened.
     */
    private void switchTabFromRoute(Intent intent) {
        index = intent.getIntExtra(INDEX, -1);
        // index 从1开始，对应第 index-1 个tab
        if (index >= 1 && index <= 5) {
            TabLayout.Tab tab = tabLayout.getTabAt(index - 1);
            if (tab != null) {
                tab.select();
            }
        }
        String targetUserName = intent.getStringExtra("newFriendImUser");
        showUserInfoActivity(targetUserName);
    }

    /**
     * Blank names open nothing. A public account sees its own card when the name is its own IM
     * user and the add-friend contact page otherwise; any other account goes to the enterprise
     * contact detail page, which receives the same name in two arguments.
     */
    private void showUserInfoActivity(String targetUserName) {
        if (StringUtils.isNotBlank(targetUserName)) {
            User currentUser = UserService.getInstance().getCurrentUser();
            if (currentUser.isPublic()) {
                if (currentUser.getImUser().equals(targetUserName)) {
                    MyPersonalCardActivity.goActivity(this);
                } else {
                    ImContactInfoActivity.goActivity(this, getString(R.string.addfriend), targetUserName, false, true, false, false);
                }
            } else {
                EnterpriseContactDetailActivity.goActivity(this, true, false, "", targetUserName, targetUserName, null);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @NotNull
    @Override
    public MainActivityProtocol.Presenter initPresenter() {
        return new HomePagePresenter(this);
    }

    @Override
    public void initData() {
        DeviceUtil.checkUniqueID(this);
    }

    /**
     * The order of set-up matters: the warm-boot time is saved before super.onCreate, views are
     * looked up only after it, and the repositories are created before loadSkinAndBottomTab, which
     * reads them. The drawer stays locked closed until slide-menu data arrives. Work not needed
     * for the first frame goes to the IO pool, with 200 ms delay for push-opened chats and shares
     * and 1500 ms for push set-up, reports and the company-name fill-in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PackageManager packageManager = getPackageManager();
        LogUtils.i(TAG, "onCreate....." + packageManager.getLaunchIntentForPackage(this.getPackageName())
                + "\n---launcherClass"+ packageManager.getLaunchIntentForPackage(this.getPackageName()).getComponent().getClassName());
        saveWarmBootStartTime();
        super.onCreate(savedInstanceState);
        //注册订阅者
        EventBus.getDefault().register(this);
        drawerLayout = findViewById(R.id.root_drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mainLoadView = findViewById(R.id.load_view);
        deviceDataCheck();
        DataAnalystService.init();

        ThreadPoolUtils.executeOnIo(()->ComponentApiHelper.init());

        tabLayout = findViewById(R.id.tab_layout);
        ivTabBackground = findViewById(R.id.ivTabBackground);
        resourcePanelsRepository = ResourcePanelsRepository.get(this);
        homePageRepository = HomePageRepository.get(this);
        loadSkinAndBottomTab();
        // 检查当前是否有来电
        if (!AudioVideoCallHandler.getInstance().isFloatWindowIsShow()) {
            AudioVideoCallHandler.getInstance().checkSomeoneCallingMe(this);
        }
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        loadCurrentStylePids(null);

        ThreadPoolUtils.executeOnIo(()->{
            LoginPageReporter.Companion.openApp();
            initPush();
            IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1501");
            IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1504");
            XHEventTracker.getINSTANCE().reportDeviceInfo();
            XHEventTrackerUploadService.getInstance().startChecker();
            checkAndUpdateChatServerCompanyName2User();
        }, 1500);
        LogUtils.i("TimeAnalyze", "Handle calling params");
        dealAudioOrVideoChat(getIntent());      //处理音视频
        ThreadPoolUtils.executeOnIo(()-> {
            dealChatConversation(getIntent());
            dealOuterShareConversation(getIntent());  //共享到小灰
        },200L);

        presenter.loadAppccServerTime();
        initListener();
        if (MeetingService.getNotificationStatus(this)) {
            Intent service = new Intent(this, MeetingService.class);
            service.putExtra("stopSelf", true);
            startService(service);
        }
        if (CallingRequest.isCallingNow()) {
            Intent service = new Intent(this, CallingService.class);
            service.putExtra("stopSelf", true);
            startService(service);
        }
        if(BaseDataAnalystBean.isNeedAdd()){
            AppBootEventBean.addDataAnalystBeanWarm();
        }

        AudioVideoCallService.getInstance().initConfig();
        User curUser = UserService.getInstance().getCurrentUser();
        // Only public accounts start DestoryMsgHelper.
        if(curUser.isPublic()) {
            DestoryMsgHelper.getInstance().start();
        }
        // The sign dialog appears only when the contract has not passed and the signer name equals
        // the current IM user.
        if(curUser.isContractNotPass() && curUser.getImUser().equals(curUser.getSignName())) {
            SignDialog.show(this);
        }
        checkPorivacy();
        //预下载敏感词库数据
        SensitiveMessageCache.init();
    }

    /**
     * Runs on the IO pool from onCreate. Only push type 0 registers a JPushReceiver for the
     * registration and notification-opened actions; a receiver from an earlier call is
     * unregistered first so that one stays registered, and onDestroy releases it. The push token
     * is refreshed for every push type.
     */
    private void initPush() {
        Log.i(TAG, "initPush: PushManager");
        PushManager.getInstance().initPushServer();
        //注册通知
        int pushType = PushManager.getInstance().getPushType();
        if (pushType == 0) {
            if (pushReceiver != null) {
                unregisterReceiver(pushReceiver);
            }
            pushReceiver = new JPushReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.jpush.android.intent.REGISTRATION");
            filter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
            registerReceiver(pushReceiver, filter);
        }
        PushManager.getInstance().refreshPushToken();
    }

    // 如果距离上次点击不再提示允许后台运行超过30天，继续提示
    private boolean getNeverTipTimeTag(){
        // Returns true when no never-tip time was saved (0) or when it is more than 30 days old.
        // 30 * 24 * 60 * 60 * 1000L is 2,592,000,000 ms, and the long literal keeps the product
        // from overflowing int, whose maximum is 2,147,483,647. A time saved 31 days ago gives
        // true; one saved 29 days ago gives false.
        long lastTime = dao.getLong(NEW_KEEP_LIVE_NEVER_TIP_TIME);

        if(lastTime == 0L){
            return true;
        }

        return (System.currentTimeMillis() - lastTime) > 30 * 24 * 60 * 60 * 1000L;
    }

    /**
     * Both buttons continue the same chain: the battery-optimization tip while the app is not
     * exempt from it, otherwise straight to the auto-run tip.
     */
    private void showBackRunTipTwo() {
        DialogHelper.getHelper().showBackRunTipTwo(this, new BackRunTipDialog.BackRunTipClickListener() {

            @Override
            public void onCancel() {
                boolean ignoringBatteryOptimization = BatteryHelper.INSTANCE.isIgnoringBatteryOptimization();
                if (!ignoringBatteryOptimization) {
                    showBatteryPoliticTip();
                } else {
                    showAutoRunTip();
                }

            }

            @Override
            public void onSure() {
                boolean ignoringBatteryOptimization = BatteryHelper.INSTANCE.isIgnoringBatteryOptimization();
                if (!ignoringBatteryOptimization) {
                    showBatteryPoliticTip();
                } else {
                    showAutoRunTip();
                }
            }
        });
    }

    /**
     * Has the same follow-up as showBackRunTipTwo; only the dialog that DialogHelper shows is
     * different.
     */
    private void showBackRunTipOne() {
        DialogHelper.getHelper().showBackRunTipOne(this, new BackRunTipDialog.BackRunTipClickListener() {
            @Override
            public void onCancel() {
                boolean ignoringBatteryOptimization = BatteryHelper.INSTANCE.isIgnoringBatteryOptimization();
                if (!ignoringBatteryOptimization) {
                    showBatteryPoliticTip();
                } else {
                    showAutoRunTip();
                }
            }

            @Override
            public void onSure() {
                boolean ignoringBatteryOptimization = BatteryHelper.INSTANCE.isIgnoringBatteryOptimization();
                if (!ignoringBatteryOptimization) {
                    showBatteryPoliticTip();
                } else {
                    showAutoRunTip();
                }
            }
        });
    }

    /**
     * Confirm first opens the system setting for starting from the background. Both buttons then
     * go on to a background-run tip: tip two on the first pass while NEW_KEEP_LIVE_TIP is still
     * unset, otherwise tip one, but only after the 30-day never-tip period. The flag is then saved
     * as false, so later passes take the tip-one path.
     */
    private void showLockScreenTip() {
        DialogHelper.getHelper().showLockScreenTip(this, new LockScreenDialog.LockScreenWakeupListener() {
            @Override
            public void onCancel() {
                boolean newKeepLiveTip = dao.getBoolean(NEW_KEEP_LIVE_TIP, true);
                if(newKeepLiveTip) {
                    showBackRunTipTwo();
                } else {
                    if(getNeverTipTimeTag()) {
                        showBackRunTipOne();
                    }
                }
                dao.save(NEW_KEEP_LIVE_TIP, false);
            }

            @Override
            public void onSure() {
                JumpSettingsUtils.jumpToSettingsPullFromBackGround(MainActivity.this, MainActivity.this.getPackageName(), MainActivity.this.getString(R.string.app_name));
                boolean newKeepLiveTip = dao.getBoolean(NEW_KEEP_LIVE_TIP, true);
                if(newKeepLiveTip) {
                    showBackRunTipTwo();
                } else {
                    if(getNeverTipTimeTag()) {
                        showBackRunTipOne();
                    }
                }
                dao.save(NEW_KEEP_LIVE_TIP, false);
            }
        });
    }

    /**
     * Both buttons end at the auto-run tip; confirm first opens the battery-optimization setting
     * for this package.
     */
    private void showBatteryPoliticTip() {
        DialogHelper.getHelper().showBatteryPoliticTip(this, new BatteryPoliticDialog.BatteryPoliticClickListener() {
            @Override
            public void onCancel() {
                showAutoRunTip();
            }

            @Override
            public void onSure() {
                BatteryHelper.INSTANCE.gotoSetting(MainActivity.this, XiaohuiApp.getApp().getApplicationContext().getPackageName(), MainActivity.this.getString(R.string.app_name));
                showAutoRunTip();
            }
        });
    }

    /**
     * Confirm records keep-alive as on, marks its popup as shown and opens the auto-start setting.
     * Cancel asks once more through showCancelTipAgainTip, and cancelling that ends the chain with
     * a toast.
     */
    private void showAutoRunTip() {
        DialogHelper.getHelper().showAutoRunTip(this, new BatteryAutoRunDialog.BatteryAutoRunClickListener() {
            @Override
            public void onCancel() {
                showCancelTipAgainTip();
            }

            @Override
            public void onSure() {
                AutoRunPermissionUtil.setKeepALiveOn(XiaohuiApp.getApp(), true);
                AutoRunPermissionUtil.setHasShowedPopupKeepALive(XiaohuiApp.getApp());
                AutoRunPermissionUtils.startToAutoStartSetting(MainActivity.this);
            }
        });
    }

    private void showCancelTipAgainTip() {
        DialogHelper.getHelper().showCancelTipAgainTip(this, new CancelTipAgainDialog.CancelTipClickListener() {
            @Override
            public void onCancel() {
                showCancelTipToast();
            }

            @Override
            public void onSure() {
                AutoRunPermissionUtils.startToAutoStartSetting(MainActivity.this);
            }
        });
    }

    private void showCancelTipToast() {
        DialogHelper.getHelper().showCancelTipToast(this);
    }

    /**
     * Writes the start time to the data_analyst store rather than to the screen's dao. It is
     * called before super.onCreate, so the time is taken before base-class set-up.
     */
    private void saveWarmBootStartTime() {
        KeyValueDao dao = KeyValueDao.getDao("data_analyst");
        dao.save("last_boot_start_time_warm", System.currentTimeMillis());
    }

    /**
     * Reload retries from the cache, which falls back to the network when the cache is empty; back
     * logs out and opens the login screen. The domain access list check also starts here.
     */
    private void initListener() {
        mainLoadView.setListener(new MainLoadView.MainItemOnClickListener() {
            @Override
            public void onReload() {
                SwitchAccountLog.i("mainLoadView, onReload");
                loadBottomTabStyleFromCache();
            }

            @Override
            public void onBack() {
                logout();
                openLoginActivity();
            }
        });
        DomainAccessService.Companion.newInstance().checkDomainAccessList();
    }

    /**
     * Only type 23 (audio) and type 24 (video) go on; an accepted call is passed on with this side
     * as non-host.
     */
    private void dealAudioOrVideoChat(Intent intent) {
        if (intent == null) {
            return;
        }
        int type = intent.getIntExtra("type", -1);
        // 23: 音频来电, 24: 视频来电
        if (type != 23 && type != 24) {
            return; //不是拨打音视频电话模块
        }

        // A missing server ID falls back to the current user's chat server.
        long chatServerId = intent.getLongExtra("KEY_CHAT_SERVERID", UserService.getInstance().getCurrentUser().getChatServerId());
        String currentImUserName = intent.getStringExtra("KEY_IM_USERNAME");
        String targetUserName = intent.getStringExtra("KEY_ACROSS_DOMAIN_SENDER_IM_USER_NAME");
        String chatRoomIdStr = intent.getStringExtra("KEY_ACROSS_DOMAIN_CHAT_ROOM_ID");
        String createTimeStr = intent.getStringExtra("KEY_ACROSS_DOMAIN_SENDER_CREATE_TIME");
        long createTime = -1L;
        try {
            createTime = Long.parseLong(createTimeStr);
        } catch (Exception ex) {

        }

        //检查这个来电是否已经过期
        long appccTime = SystemTimeService.getInstance().getAppccSystemTime();
        // The call is dropped when its age by app server time is over the wait-ring timeout.
        // Example: server 100000, created 50000 and timeout 60000 give an age of 50000, so the
        // call is accepted; created 30000 gives 70000, so it is dropped. A missing or unparsable
        // create time stays -1, which makes the age the server time plus one.
        long waitTimeout = AudioVideoCallService.getInstance().getCallingConfig().getWaitRingTimeout();
        if (appccTime - createTime > waitTimeout) {
            return;
        }
        CallExtra callExtra = new CallExtra();
        callExtra.setKey(chatRoomIdStr);
        callExtra.setChatServerId(chatServerId);
        callExtra.setAudio(type == 23);
        callExtra.setHost(false);
        callExtra.setCurrentImUserName(currentImUserName);
        callExtra.setTargetUserName(targetUserName);
        callExtra.setMsgCreateTime(createTime);
        AudioVideoCallHandler.getInstance().receiveAcrossCalling(callExtra);
    }

    /**
     * Acts only on push-opened intents. A one-to-one target opens the assistant notice page when
     * isYesPMPAssistant is set, and otherwise the chat, passing on name, title, icon and company.
     * A group target opens the group chat. When neither flag is set nothing opens.
     */
    private void dealChatConversation(Intent intent) {
        if (intent == null) {
            return;
        }

        boolean isClickFromPush = intent.getBooleanExtra("isClickFromPush", false);
        boolean isToCoupleChat = intent.getBooleanExtra("isToCoupleChat", false);
        boolean isToGroupChat = intent.getBooleanExtra("isToGroupChat", false);
        if (!isClickFromPush) {
            return;
        }

        String targetAtDomain = intent.getStringExtra("username");
        String conversationTitle = intent.getStringExtra("conTitle");
        String conIcon = intent.getStringExtra("conIcon");
        Long companyId = intent.getLongExtra("companyId", -1L);
        LogUtils.i(TAG, "isClickFromPush:" + isClickFromPush + "\nisToCoupleChat:" + isToCoupleChat + "\nisToGroupChat:" + isToGroupChat);
        if (isToCoupleChat) {
            Intent intent1;
            boolean isYesPMPAssistant = intent.getBooleanExtra("isYesPMPAssistant", false);
            if (isYesPMPAssistant) { // 打开通知的界面
                intent1 = new Intent(this, YesPMPNoticeActivity.class);
                startActivity(intent1);
                return;
            }

            //打开聊天界面
            intent1 = new Intent(this, CoupleChatActivity.class);
            intent1.putExtra("username", targetAtDomain);
            intent1.putExtra("conTitle", conversationTitle);
            intent1.putExtra("conIcon", conIcon);
            intent1.putExtra("companyId", companyId);
            intent1.putExtra("isXiaohuiAssistant", intent.getBooleanExtra("isXiaohuiAssistant", false));
            startActivity(intent1);
            LogUtils.i(TAG, "switch to couple chat activity");
        } else if (isToGroupChat) {
            ChatGroupActivity.goActivity(this, targetAtDomain, conversationTitle, -1L, companyId, -1L, "");
            LogUtils.i(TAG, "switch to group chat activity");
        }
    }

    /**
     * 共享到小灰
     */
    private void dealOuterShareConversation(Intent intent) {
        // Only is_for_share intents with a non-empty file path open the share list; operation code
        // 4 is passed, and the path goes under the key share_filepath.
        if (intent == null) {
            return;
        }
        boolean isForShare = intent.getBooleanExtra("is_for_share", false);
        if (isForShare) { //共享到小灰
            String shareFilePath = intent.getStringExtra("extra_share_filepath");
            if (!TextUtils.isEmpty(shareFilePath)) { //共享文件
                Intent newShare = new Intent(this, ShareConversationListActivity.class);
                newShare.putExtra("extra_operation_code", 4);
                newShare.putExtra("share_filepath", shareFilePath);
                startActivity(newShare);
            }
        }
    }

    /**
     * With skin control on, the tab load waits until the skin refresh calls back, so the tabs are
     * built after the refreshed skin info; otherwise tabs load at once.
     */
    private void loadSkinAndBottomTab() {
        if (SkinViewModel.getSkinControlFlag()) {
            ChameleonSkinManager.INSTANCE.refreshChameleonSkinInfo(false, aBoolean -> {
                loadBottomTabStyleFromCache();
            });
        } else {
            loadBottomTabStyleFromCache();
        }
    }

    /**
     * Cached tabs build the UI at once, and initTabsFragment then refreshes them from the network.
     * An empty cache shows the loading view and relies on the network load, which compares with
     * the cache unless skin control is on. All three receivers are registered on every call, and
     * each register method drops its earlier receiver first, so repeated reloads do not stack
     * them.
     */
    private void loadBottomTabStyleFromCache() {
        List<CustomPanelTabViewModel> tabs = resourcePanelsRepository.loadAppTabsFromCacheEmpty();

        if (ListUtils.isEmpty(tabs) && SkinViewModel.getSkinControlFlag()) {
            mainLoadView.setLoadingView();
            SwitchAccountLog.i("mainLoadView.setLoadingView");
            loadBottomTabStyleFromNetwork(true, false);
            LogUtils.v(TAG, "changeSkinBefore---");
        } else if (ListUtils.isEmpty(tabs)) {
            mainLoadView.setLoadingView();
            SwitchAccountLog.i("mainLoadView.setLoadingView");
            loadBottomTabStyleFromNetwork(true);
        } else {
            initTabsFragment(tabs);
        }
        registerTabChangeReceiver();
        registerNetworkActionReceiver();
        registerReloadAllFragmentReceiver();
    }

    /**
     * Builds the tab model from cached panels and sets up the tabs and the first page. It then
     * fetches from the network without action, so a network timeout leaves the cached tabs in
     * place instead of showing the error view.
     */
    private void initTabsFragment(List<CustomPanelTabViewModel> tabs) {
        this.panelTabViewModels = tabs;
        this.mainActivityTabs = MainActivityChameleonTabs.INSTANCE.build(panelTabViewModels);
        handleCustomPanelTabOnNext();
        validateAndUpdateRedBadge();
        loadBottomTabStyleFromNetwork(false);
        mainLoadView.setVisibility(View.GONE);
        SwitchAccountLog.i("mainLoadView.setVisibility(View.GONE)");
    }

    private void loadBottomTabStyleFromNetwork(boolean action) {
        loadBottomTabStyleFromNetwork(action, true);
    }

    /**
     * A pair whose first value is false is a placeholder produced on error and is ignored, while a
     * real empty list shows the network-error view. Otherwise the old tab pages are removed, the
     * model and tab bar rebuilt and the listeners and user info set up again. After 300 ms page 0
     * is shown and the badge refreshed. On error, only a timeout with action shows the error view,
     * and every other case refreshes the badge. Completion checks storage permission after 800 ms.
     */
    private void loadBottomTabStyleFromNetwork(boolean action, boolean isCompareCache) {
        Disposable disposable = resourcePanelsRepository.loadAppTabsFromNetwork(isCompareCache)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).timeout(PANEL_TAB_TIMEOUT_SECOND, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tabsPair -> {
                    boolean isDummy = !tabsPair.getFirst();
                    if (isDummy) {
                        LogUtils.i("[loadBottomTabStyle]", "[loadBottomTabStyle] 其实这是onError出来的~ ,is dummy , return---" + "action:" + action + "---isDummy:" + isDummy);
                        return;
                    }

                    List<CustomPanelTabViewModel> tabs = tabsPair.getSecond();
                    if (tabs.isEmpty()) {
                        mainLoadView.setNetErrorView();
                        return;
                    }
                    mainLoadView.setVisibility(View.GONE);
                    SwitchAccountLog.i("mainLoadView.setVisibility(View.GONE)");

                    SwitchAccountLog.i("loadBottomTabStyle from network onNext");
                    LogUtils.i("[loadBottomTabStyle]", "loadBottomTabStyle from network onNext , tabs view model : " + tabs);
                    // Clears the fragment manager's saved-state mark before the removal
                    // transaction, which is also committed allowing state loss.
                    MainActivity.this.onStateNotSaved();
                    FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
                    List<Fragment> fragments = fragmentManager.getFragments();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    for (Fragment fragment : fragments) {
                        // Only the old tab pages go; a dialog shown meanwhile (the keep-alive tip) stays.
                        if (fragment.getId() == R.id.content_layout) {
                            ft.remove(fragment);
                        }
                    }
                    ft.commitAllowingStateLoss();

                    MainActivity.this.mainActivityTabs = MainActivityChameleonTabs.INSTANCE.build(tabs);
                    refreshTabItemToTabLayout();
                    addEventListener();
                    initUserInfo();
                    mUiHandler.postDelayed(() -> {
                        MainActivity.this.replaceFragment(0);
                        MainActivity.this.validateAndUpdateRedBadge();
                    }, 300);
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        LogUtils.i("[loadBottomTabStyle]", "loadBottomTabStyle from network onError , timeout");
                        if (action) {
                            mainLoadView.setNetErrorView();
                            return;
                        }
                    } else {
                        LogUtils.i("[loadBottomTabStyle]", "loadBottomTabStyle from network onError , throwable : " + throwable.getLocalizedMessage());
                    }
                    validateAndUpdateRedBadge();
                }, () -> {
                    mUiHandler.postDelayed(() -> checkStoragePermission(), 800L);
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Runs only on the cache path, through initTabsFragment.
     */
    private void handleCustomPanelTabOnNext() {
        initAllData();
    }


    /**
     * The tabs must be in the layout before the listener, page 0 and the route switch use them.
     * The route index is applied last, so it overrides a TO_TAB selection made in loadUserInfo.
     * The unread count follows after 1 s, the plugin check after 3 s and the log upload after 8 s,
     * all on the IO pool.
     */
    private void initAllData() {
        refreshTabItemToTabLayout();
        addEventListener();
        replaceFragment(0);
        loadUserInfo();
        ThreadPoolUtils.executeOnIo(this::setUserUnreadCount, DELAY_TIME);
        switchTabFromRoute(getIntent());
        checkUpgradePlugins();
        uploadLogToServer();
    }

    /**
     * Asks for the unread total only when the tab set has a conversation tab, that is, when its
     * position is 0 or more.
     */
    private void setUserUnreadCount() {
        int conversationPosition = mainActivityTabs.getConversationPosition();
        if (conversationPosition >= 0) {
            ConversationService.getInstance().getTotalUnReadCount();
        }
    }

    private void checkUpgradePlugins() {
        ThreadPoolUtils.executeOnIo(() -> {
            PluginUpgradeManager.getInstance().checkUpgradePlugins();
        }, 3000L);
    }

    /**
     * Passes user ID, real name and mobile number as extras to the log upload config check, 8 s
     * after tab set-up.
     */
    private void uploadLogToServer() {
        ThreadPoolUtils.executeOnIo(() -> {
            // 上传日志
            Map<String, String> extras = new ArrayMap<>();
            extras.put("userId", UserService.getInstance().getCurrentUserId());
            extras.put("userName", UserService.getInstance().getCurrentUser().getTrueName());
            extras.put("mobile", UserService.getInstance().getCurrentUser().getMobile());
            LogUploadHelper.checkUploadLogConfig(getApplicationContext(), extras);
        },8000L);
    }

    /**
     * After user info starts loading, a TO_TAB extra selects that zero-based tab (default 0), and
     * an upcoming-notice ID shows its pop-up.
     */
    private void loadUserInfo() {
        initUserInfo();

        Intent intent = getIntent();
        if (intent.hasExtra(MainActivity.TO_TAB)) {
            int toTab = intent.getIntExtra(MainActivity.TO_TAB, 0);
            TabLayout.Tab tab = tabLayout.getTabAt(toTab);
            if (tab != null) {
                tab.select();
            }
            LogUtils.i(TAG, "receive change tab intent:" + toTab);
        }
        if (intent.hasExtra(UPCOMING_NOTIFYDIALOG_ID)) {
            String upcomingId = intent.getStringExtra(UPCOMING_NOTIFYDIALOG_ID);
            UpcomingPops.getInstance().showNotifyPop(this, upcomingId);
        }
    }

    /**
     * 网络变化监听
     */
    private void registerNetworkActionReceiver() {
        // Drops any earlier callback first, so only one stays registered. The builder's default
        // request is used, and both gaining and losing a network run detectNetworkConnection
        // again. A failure to register is swallowed.
        removeNetWorkListener();
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest request = builder.build();
        connectivityManager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    MainActivity.this.detectNetworkConnection();
                }

                @Override
                public void onLost(Network network) {
                    MainActivity.this.detectNetworkConnection();
                }
            };
            try {
                connectivityManager.registerNetworkCallback(request, networkCallback);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Replaces any earlier receiver, so each skin-reload broadcast is handled once.
     */
    private void registerReloadAllFragmentReceiver() {
        if (reloadAllFragmentReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadAllFragmentReceiver);
        }
        reloadAllFragmentReceiver = new ReloadAllFragmentReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadAllFragmentReceiver, new IntentFilter(RELOAD_TABS_SKIN));
    }

    /**
     * On a RELOAD_TABS_SKIN broadcast it sets the status and navigation bar colours from the
     * current skin again, shows the loading view, clears withdrawn quote messages and removes
     * every fragment, dialogs included, popping any back-stack entry under its tag. The style IDs
     * are then reloaded, and whether that succeeds or fails the tabs are rebuilt through
     * switchAccountLoadAppTabsFromNetwork with the broadcast intent.
     */
    private class ReloadAllFragmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i(TAG, "start ReloadAllFragmentReceiver....");
            SwitchAccountLog.i("ReloadAllFragmentReceiver");
            ImmersionBar.with(MainActivity.this).fitsSystemWindows(true).statusBarColor(SkinService.getSkinEntity().getTitleBarColor()).navigationBarColor(SkinService.getSkinEntity().getTitleBarColor(), 0.5f).init();
            mainLoadView.setLoadingView(false);
            IMMsgQuoteHelper.resetWithDrawQuoteMsgList();
            MainActivity.this.onStateNotSaved();
            FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            SwitchAccountLog.i("当前有Fragment：" + fragments.size());

            for (Fragment fragment : fragments) {
                fragmentManager.beginTransaction().remove(fragment).commit();
                fragmentManager.popBackStackImmediate(fragment.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            SwitchAccountLog.i("移除当前fragment后，loadCurrentStylePids");
            Log.i(TAG, "2-->" + System.currentTimeMillis());
            loadCurrentStylePids(new CommonCallBack<Boolean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(Boolean aBoolean) {
                    SwitchAccountLog.i("loadCurrentStylePids完成，switchAccountLoadAppTabsFromNetwork");
                    switchAccountLoadAppTabsFromNetwork(intent);
                }

                @Override
                public void onError(String error) {
                    switchAccountLoadAppTabsFromNetwork(intent);
                }
            });
        }
    }

    /**
     * True only after slide-menu data with children has arrived; openSlideMenu ignores requests
     * while it is false, and an account switch resets it.
     */
    private boolean hasSlideMenuData;



    /**
     * Refreshes the skin, then loads tabs for the switched account, within 5 s. On any error the
     * stream emits true with the cached tabs instead, so a failure rebuilds from the cache. The
     * loading dialog opens on subscribe unless the intent sets RELOAD_TABS_SKIN_SHOW_LOADING to
     * false (the default is true), and it is closed on every onNext and error path. After the
     * rebuild, user info, mail parameters, the blacklist and the pinned list are loaded again.
     */
    private void switchAccountLoadAppTabsFromNetwork(Intent intent) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        boolean isCompanyHomeShowLoading = intent.getBooleanExtra(RELOAD_TABS_SKIN_SHOW_LOADING, true);
        Disposable disposable = ChameleonSkinManager.INSTANCE.refreshChameleonSkinInfoRx().flatMap(aBoolean -> {
            return resourcePanelsRepository.switchAccountLoadAppTabsFromNetwork();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(5, TimeUnit.SECONDS)
                .onErrorResumeNext(observer -> {
                    // 出错时回退到缓存中的tab
                    observer.onNext(new Pair<Boolean, List<CustomPanelTabViewModel>>(true, resourcePanelsRepository.loadAppTabsFromCache()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tabsPair -> {
                    boolean isDummy = !tabsPair.getFirst();
                    mainLoadView.setVisibility(View.GONE);
                    SwitchAccountLog.i("mainLoadView.setVisibility(View.GONE)");
                    if (isDummy) {
                        LogUtils.i("[loadBottomTabStyle]", "[loadBottomTabStyle] 其实这是onError出来的~ , return");
                        loadingDialog.close();
                        return;
                    }
                    hasSlideMenuData = false;
                    if (drawerLayout != null) {
                        // The drawer stays locked until the new account's slide-menu data arrives
                        // through the first tab item.
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }
                    List<CustomPanelTabViewModel> tabs = tabsPair.getSecond();
                    LogUtils.i("[loadBottomTabStyle]", "loadBottomTabStyle in refreshTabAgain onNext bottomTab: " + tabs);
                    if (tabs.isEmpty()) {
                        mainLoadView.setNetErrorView();
                        loadingDialog.close();
                        return;
                    }
                    // Only the tab bar is rebuilt here; ReloadAllFragmentReceiver has already
                    // removed the old pages.
                    this.mainActivityTabs = MainActivityChameleonTabs.INSTANCE.build(tabs);
                    addEventListener();
                    SwitchAccountLog.i("refreshTabItemToTabLayoutInternal");
                    refreshTabItemToTabLayoutInternal(intent);
                    userApiService.loadUserInfo(() -> {
                        LogUtils.d(TAG, "loadUserInfo after xxx");
                    }, (code, msg) -> {
                        MainActivity.this.handleBizErrorWithoutToastCommonErr(code, msg);
                    });

                    // 切换账号后重新初始化邮件参数
                    String mailApi = ChatServerService.getInstance().getCurrentChatServer().getMailApi();
                    XHMailBizUtils.initParam(mailApi, UserService.getInstance().getCurrentUser().getChatServerId(), UserService.getInstance().getCurrentUser().getImUser());

                    // 切换账号后,用户标签全部清理 首次会重新拉取
                    UserBlackListService.getInstance().clearCatch();
                    // 用户标签数据首次初始化
                    if (UserService.getInstance().getCurrentUser().isUserBlacklistEnable()) {
                        UserBlackListService.getInstance().updateData(false);
                    }
                    updateUserTopListData();

                    loadingDialog.close();
                    SwitchAccountLog.i("完成切换，loadingDialog.close");
                }, throwable -> {
                    LogUtils.i("[loadBottomTabStyle]", "loadBottomTabStyle in refreshTabAgain onError");
                    addEventListener();
                    refreshTabItemToTabLayoutInternal(intent);
                    loadingDialog.close();
                    SwitchAccountLog.i("切换失败，loadingDialog.close");
                }, () -> {
                }, d -> {
                    if (isCompanyHomeShowLoading) {
                        loadingDialog.show();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Listens for TO_TAB local broadcasts, such as the ones changeTab sends; any earlier receiver
     * is unregistered first.
     */
    private void registerTabChangeReceiver() {
        if (tabChangeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tabChangeReceiver);
        }
        tabChangeReceiver = new TabChangeBroadcastReceiver();
        IntentFilter filter = new IntentFilter(TO_TAB);
        LocalBroadcastManager.getInstance(this).registerReceiver(tabChangeReceiver, filter);
    }

    /**
     * Clears earlier listeners first, because this runs on every tab rebuild and listeners would
     * otherwise stack. A tab marked redirect-to-sub-page shows the page at currentTab again and
     * leaves currentTab unchanged; while currentTab is still -1, getTabAt returns null and nothing
     * changes.
     */
    private void addEventListener() {
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // A single event instance is created lazily and reused for every post.
            SmoothScrollToNextUnReadEvent smoothScrollToNextUnRead;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {


                LogUtils.i("[CTAGS]", "onTabSelected: tab position: " + tab.getPosition() + " ,current tab: " + currentTab);
                MainActivityTabItem tabItem = mainActivityTabs.getTabItemAt(tab.getPosition());
                if (tabItem.isRedirectToSubPage()) {
                    MainActivity.this.onTabSelectedCallback(MainActivity.this.tabLayout.getTabAt(currentTab));
                    return;
                }
                MainActivity.this.onTabSelectedCallback(tab);

                currentTab = tab.getPosition();
                LogUtils.i("[CTAGS]", "set currentTab: " + currentTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LogUtils.i("[CTAGS]", "onTabUnselected: tab position :" + tab.getPosition() + " ,current tab: " + currentTab);
            }

            long lastReSelect = 0L;

            // Two reselects of the chat tab within 500 ms post the scroll-to-next-unread event.
            // lastReSelect is then reset to 0, so a third tap starts a new pair instead of firing
            // again.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                MainActivityTabItem tabItem = mainActivityTabs.getTabItemAt(tab.getPosition());
                if (tabItem.getFragmentTag().equals("ORIGINAL_CHAT_TAB")) {
                    long currentSelect = System.currentTimeMillis();
                    if (currentSelect - lastReSelect < 500) {
                        lastReSelect = 0;
                        if (smoothScrollToNextUnRead == null) {
                            smoothScrollToNextUnRead = new SmoothScrollToNextUnReadEvent();
                        }
                        EventBus.getDefault().post(smoothScrollToNextUnRead);
                    } else {
                        lastReSelect = currentSelect;
                    }
                }

            }
        });
    }

    /**
     * Null tabs and tabs without a custom view are ignored. Otherwise the page at that position is
     * shown and one analytics event is sent based on the page's fragment type; the first matching
     * instanceof check wins, and other types send nothing.
     */
    private void onTabSelectedCallback(TabLayout.Tab tab) {
        //直接用tab.getCustomView();强转发现是偶现空指针
        if (tab == null) {
            return;
        }
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }

        MainActivityTabItem tabItem = mainActivityTabs.getTabItemAt(tab.getPosition());
        Fragment fragment = tabItem.getFragment(this);

        replaceFragment(tab.getPosition());
        Context applicationContext = XiaohuiApp.getApp().getApplicationContext();
        if (fragment instanceof CloudContainerFragment) {
            MobclickAgent.onEvent(applicationContext, "L1BottomCloudAccount");
            CloudPagerEventReporter.workBenchClickReport();
        } else if (fragment instanceof PoweroneFragment) {
            MobclickAgent.onEvent(applicationContext, "L1BottomPowerONE");
        } else if (fragment instanceof UserFragment) {
            MobclickAgent.onEvent(applicationContext, "L1BottomMy");
        } else if (fragment instanceof NewUserFragment) {
            MinePageReporter.Companion.me();
        } else if(fragment instanceof ContactWrapperFragment) {
            ContactBookEventReporter.enterSearchReportByTab();
        } else if(fragment instanceof ConversationFragment) {
            XhChatReporter.Companion.clickChat();
        }
    }


    /**
     * Picks the tab view from the nav style: both_image_text and any unrecognised style give icon
     * plus text. The style must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    private AbstractChameleonTabLayoutView generateTabViewBaseOnTabFactors(MainActivityTabItem tabItem) {
        AbstractChameleonTabLayoutView tabItemView;
        switch (tabItem.getNavStyle()) {
            case "only_text":
                tabItemView = new ChameleonTabLayoutOnlyText(this, tabItem);
                break;
            case "only_image":
                tabItemView = new ChameleonTabLayoutOnlyIcon(this, tabItem);
                break;
            case "both_image_text":
            default:
                tabItemView = new ChameleonTabLayoutBothIconAndText(this, tabItem);
                break;
        }
        return tabItemView;
    }

    public MainActivityChameleonTabs getMainActivityTabs() {
        return mainActivityTabs;
    }

    /**
     * Rebuilds every tab view from mainActivityTabs. Tapping a tab view asks the presenter for its
     * popup by popup code, and the answer comes back in onLoadChameleonPopupSuccess. Only the
     * first item decides the bar's background, whether the bar is visible and whether slide-menu
     * data is loaded.
     */
    private void refreshTabItemToTabLayout() {
        tabLayout.removeAllTabs();
        for (int i = 0; i < mainActivityTabs.getItems().size(); i++) {
            MainActivityTabItem tabItem = mainActivityTabs.getItems().get(i);
            AbstractChameleonTabLayoutView tabItemView = generateTabViewBaseOnTabFactors(tabItem);
            tabItemView.setOnTabItemClickListener(viewModel -> {
                presenter.loadChameleonPopup(viewModel.getPopupCode());
            });
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabItemView));

            if (i == 0) {
                String backgroundUrl = tabItem.getBgPictureOfWholeLayout();
                Integer backgroundColor = tabItem.getBgColorOfWholeLayout();
                handleTabLayoutBackgroundPictureOrColor(backgroundUrl, backgroundColor);

                if (tabItem.isBottomLayoutVisible()) {
                    LogUtils.i("[dibu]", "tabLayout.setVisibility(View.VISIBLE)");
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    LogUtils.i("[dibu]", "tabLayout.setVisibility(View.GONE)");
                    tabLayout.setVisibility(View.GONE);
                }

                if (tabItem.isHasSlideMenu()) {
                    presenter.loadChameleonSlideMenuData();
                }
            }
        }
    }

    /**
     * An empty URL applies only the colour; a URL loads through Glide and falls back to the colour
     * if the load fails. With no URL and a null colour the background is left as it was. Clearing
     * the drawable before setting the colour keeps an earlier image from covering it.
     */
    private void handleTabLayoutBackgroundPictureOrColor(String backgroundUrl, Integer backgroundColor) {
        if (TextUtils.isEmpty(backgroundUrl)) {
            if (backgroundColor != null) {
                ivTabBackground.setImageDrawable(null);
                ivTabBackground.setBackgroundColor(backgroundColor);
            }
        } else {
            GlideApp.with(this).load(backgroundUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    ivTabBackground.setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (backgroundColor != null) {
                        ivTabBackground.setImageDrawable(null);
                        ivTabBackground.setBackgroundColor(backgroundColor);
                    }
                }
            });
        }
    }

    /**
     * Runs the update check each time the screen comes back, so the user-tab badge follows the
     * latest result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        validateAndUpdateRedBadge();
    }

    /**
     * Called from the network callback on both gain and loss, and returns until the tab bar and
     * tab model exist. Each tab page derived from AbstractMainActivityFragment hides its error bar
     * and reloads when connected, or shows the not-connected message; NetWorkEvent then carries
     * the state to EventBus subscribers.
     */
    final void detectNetworkConnection() {
        if (tabLayout == null || mainActivityTabs == null) {
            return;
        }
        boolean isConnected = XiaohuiApp.getApp().isConnected();
        for (MainActivityTabItem item : mainActivityTabs.getItems()) {
            Fragment fragment = item.getFragment(this);
            if (fragment instanceof AbstractMainActivityFragment) {
                AbstractMainActivityFragment fragment0 = (AbstractMainActivityFragment) fragment;
                if (isConnected) {
                    fragment0.hideErrorMsgBar();
                    fragment0.reloadData();
                } else {
                    fragment0.showErrorMsgBar(getString(R.string.sys_network_not_connected2));
                }
            }
        }
        // 1: 已连接, 0: 未连接
        if (isConnected) {
            EventBus.getDefault().post(new NetWorkEvent(1));
        } else
            EventBus.getDefault().post(new NetWorkEvent(0));
    }

    /**
     * The lock-screen tip shows only while LOCK_SCREEN_TIP is unset and one of BatteryHelper's two
     * device checks matches, and never again after that. Otherwise, when the app is not exempt
     * from battery optimization, background-run tip two shows the first time, and tip one shows
     * afterwards once the 30-day never-tip period has passed. NEW_KEEP_LIVE_TIP is cleared even
     * when an exempt app skipped the tip. Both paths then reach the base implementation.
     */
    @Override
    protected void detailNotTheSameDay() {
        if(dao.getBoolean(LOCK_SCREEN_TIP, true) && (BatteryHelper.INSTANCE.isXiaoMi() || BatteryHelper.INSTANCE.isVivo  ())){
            showLockScreenTip();
            dao.save(LOCK_SCREEN_TIP, false);
        } else {
            boolean newKeepLiveTip = dao.getBoolean(NEW_KEEP_LIVE_TIP, true);
            boolean ignoringBatteryOptimization = BatteryHelper.INSTANCE.isIgnoringBatteryOptimization();
            if (newKeepLiveTip && !ignoringBatteryOptimization) {
                showBackRunTipTwo();
            } else {
                if (getNeverTipTimeTag() && !ignoringBatteryOptimization) {
                    showBackRunTipOne();
                }
            }
            dao.save(NEW_KEEP_LIVE_TIP, false);
        }

        super.detailNotTheSameDay();
    }

    /**
     * Asks at most once per calendar day. The time is saved before the request, so a denied or
     * dismissed request is not repeated that day. Example: a check last made yesterday asks now
     * and saves the current time, and a second completion today sees isToday true and skips.
     */
    private void checkStoragePermission() {
        long lastTime = dao.getLong(CHECK_TIME_KEY);
        boolean toCheck = lastTime == 0 || (!DateUtils.isToday(lastTime));
        if (toCheck) {
            dao.save(CHECK_TIME_KEY, System.currentTimeMillis());
            requestStoragePermission(() -> {
            });
        }
    }

    /**
     * 登录清除设备信息。
     * 查询设备中是否有，需要清除的大文件
     */
    private void deviceDataCheck() {
        // Runs from onCreate. Only a successful answer with a non-empty data list removes local
        // messages and files, reports the clean IDs as done and refreshes the linked-account
        // unread counts; a null or failed answer does nothing.
        LoginCleanCheckInputBean loginCleanCheckInputBean = new LoginCleanCheckInputBean();
        loginCleanCheckInputBean.setDevice_id(DeviceUtil.getDeviceId(this));
        DevicesViewModel devicesViewModel = new DevicesViewModel();
        devicesViewModel.getLoginCleanCheck(loginCleanCheckInputBean, new ViewModelListener<LoginCleanCheckBean>() {
            @Override
            public void onResult(LoginCleanCheckBean bean) {
                if (bean != null && bean.success()) {
                    if (bean.data != null && bean.data.size() > 0) {
                        // 需要删除数据
                        DeviceCleanUtils.delectMessageAndFile(Cxt.get(), bean);
                        deleteDeviceData(bean.app_login_clean_ids);

                        // 拉取未读消息关联账号未读数量
                        AssociateUnReadMsgChangedEvent.updateAssociateUnReadMsgCntConversation();
                    }
                }
            }
        });
    }

    /**
     * 设备数据处理完成后，调用接口以及data数据。服务器端删除clean节点的id数据。
     */
    private void deleteDeviceData(String app_login_clean_ids) {
        // Blank IDs mean there is nothing to report, so no finish request is sent.
        if (StringUtils.isBlank(app_login_clean_ids)) {
            return;
        }
        deviceCleanFinish(app_login_clean_ids);
    }

    /**
     * 设备处理完后，调用finish数据。服务器删除数据。
     */
    private void deviceCleanFinish(String app_login_clean_ids) {
        LoginCleanFinishInputBean loginCleanFinishInputBean = new LoginCleanFinishInputBean();
        loginCleanFinishInputBean.setApp_login_clean_ids(app_login_clean_ids);
        DevicesViewModel devicesViewModel = new DevicesViewModel();
        devicesViewModel.postCleanFinish(loginCleanFinishInputBean, new ViewModelListener<BasePojo>() {
            @Override
            public void onResult(BasePojo bean) {
                // The result is only logged; nothing is retried.
                LogUtils.i("devclean", "deviceCleanFinish" + bean.toString());
            }
        });
    }

    /**
     * The back key is offered in order to the shop tab (or the NFJG tab in its place), the custom H5 tab and the address-list
     * tab, each only while visible. A fragment that can go back consumes the key; otherwise
     * default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment shopFragment = getSupportFragmentManager().findFragmentByTag("ORIGINAL_SHOP_TAB");
        if (shopFragment == null) {
            // The NFJG tab takes the shop tab's place under a tag of its own.
            shopFragment = getSupportFragmentManager().findFragmentByTag("ORIGINAL_NFJG_TAB");
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shopFragment != null && shopFragment.isVisible()) {
                if (shopFragment instanceof ShopFragment) {
                    boolean canGoBack = ((ShopFragment) shopFragment).canGoBack();
                    if (canGoBack) {
                        ((ShopFragment) shopFragment).goBack();
                        return true;
                    }
                } else if (shopFragment instanceof NfjgFragment) {
                    ((NfjgFragment) shopFragment).sendBack(keyCode, event);
                    // While visible, the NFJG page takes every back key, whether or not it can go
                    // back itself.
                    return true;
                }
            }
        }

        // Errors while checking the web tab are logged, and handling then moves on to the contact
        // tab.
        try {
            // 处理商城的h5界面返回问题
            Fragment h5Fragment = getSupportFragmentManager().findFragmentByTag("CUSTOM_H5_TAB");
            if (h5Fragment != null && h5Fragment instanceof CommonWebPageFragment) {
                //常规的h5界面，比如商城
                if (keyCode == KeyEvent.KEYCODE_BACK && h5Fragment.isVisible()) {
                    boolean canGoBack = ((CommonWebPageFragment) h5Fragment).canGoBack();
                    if (canGoBack) {
                        ((CommonWebPageFragment) h5Fragment).goBack();
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.i("SHOP_H5", "返回按钮错误，e: " + e.getLocalizedMessage());
        }


        Fragment enterpriseContactFragment = getSupportFragmentManager().findFragmentByTag("ORIGINAL_ADDRESS_LIST");
        if (enterpriseContactFragment != null && keyCode == KeyEvent.KEYCODE_BACK && enterpriseContactFragment.isVisible()) {
            if (enterpriseContactFragment instanceof ContactWrapperFragment) {
                boolean canGoBack = ((ContactWrapperFragment) enterpriseContactFragment).canGoBack();
                if (canGoBack) {
                    ((ContactWrapperFragment) enterpriseContactFragment).onBackPressed();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the page at index and hides every other page in one transaction, adding the shown page
     * under its tab tag when needed. The cloud tab's page is also added while hidden, so it exists
     * before its first use. Null items are skipped, and an index outside the list hides every
     * page. Committing allowing state loss avoids the exception for a commit after state is saved,
     * since this also runs from delayed callbacks.
     */
    private void replaceFragment(int index) {
        // 开启Fragment事务
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        List<MainActivityTabItem> items = mainActivityTabs.getItems();
        if (items != null && items.size() > 0) {

            for (int i = 0; i < items.size(); i++) {
                MainActivityTabItem item = items.get(i);
                if (item == null) {
                    continue;
                }
                Fragment fragment = item.getFragment(this);
                LogUtils.v("[replace fragment]", "index: " + i + " Fragment: " + fragment);

                if (i == index) {
                    LogUtils.i("[replace fragment]", " show fragmentIndex: " + index + " tag: " + fragment.getTag());
                    if (!fragment.isAdded()) {
                        fragmentTransaction.add(R.id.content_layout, fragment, item.getFragmentTag());
                    }
                    fragmentTransaction.show(fragment);
                } else {
                    //云账户fragment默认先加载
                    if (item.getFragmentTag().equals("ORIGINAL_CLOUD_TAB")) {
                        if (!fragment.isAdded()) {
                            LogUtils.i(TAG, "提前加载云块fragment");
                            fragmentTransaction.add(R.id.content_layout, fragment, item.getFragmentTag());
                            LogUtils.i("[replace fragment]", " hide fragmentIndex: " + index + "cloudAccountIndex: " + i + " tag: " + fragment.getTag());
                        }
                    }
                    LogUtils.i("[replace fragment]", "hide fragment: " + fragment);
                    fragmentTransaction.hide(fragment);
                }

            }

        }


        LogUtils.v(TAG, "输出fragment列表:" + Arrays.toString(new List[]{getSupportFragmentManager().getFragments()}));
        // 提交事务
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * A TARGET_SITUATION in the intent then picks a tab through changeTab.
     */
    private void refreshTabItemToTabLayoutInternal(Intent intent) {
        refreshTabItemToTabLayout();
        String stringExtra = intent.getStringExtra(TARGET_SITUATION);
        if (StringUtils.isNotBlank(stringExtra)) {
            changeTab(stringExtra);
        }
    }

    /**
     * Turns a situation into a TO_TAB broadcast for TabChangeBroadcastReceiver. "1" to "5" become
     * zero-based positions 0 to 4, so "3" sends 2; TO_CONVERSATION and TO_CLOUD send a flag
     * instead; any other value sends nothing.
     */
    public void changeTab(String situation) {
        switch (situation) {
            case "1":
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(TO_TAB).putExtra(TO_TAB, 0));
                break;
            case "2":
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(TO_TAB).putExtra(TO_TAB, 1));
                break;
            case "3":
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(TO_TAB).putExtra(TO_TAB, 2));
                break;
            case "4":
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(TO_TAB).putExtra(TO_TAB, 3));
                break;
            case "5":
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(TO_TAB).putExtra(TO_TAB, 4));
                break;
            case TO_CONVERSATION:
                SwitchAccountLog.i("sendBroadcast: TO_CONVERSATION");
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(TO_TAB).putExtra(TO_CONVERSATION, true));
                break;
            case TO_CLOUD:
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(TO_TAB).putExtra(TO_CLOUD, true));
                break;
            default:
                break;
        }
    }

    /**
     * Ignored once the screen is finishing or destroyed. A conversation request selects the chat
     * tab and closes a ConversationActivity on top, or routes to /im/conversation when there is no
     * chat tab. A cloud request selects the cloud tab. Otherwise the TO_TAB position is used,
     * defaulting to the home tab, and nothing happens when it is already selected or out of range,
     * where getTabAt returns null.
     */
    public class TabChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MainActivity.this.isFinishing() || MainActivity.this.isDestroyed()) {
                return;
            }
            SwitchAccountLog.i("TabChangeBroadcastReceiver");
            if (intent.getExtras().containsKey(MainActivity.TO_CONVERSATION)) {
                int conversationPosition = mainActivityTabs.getConversationPosition();
                SwitchAccountLog.i("打开聊天列表界面");
                if (conversationPosition != -1) {
                    if (conversationPosition != tabLayout.getSelectedTabPosition()) {
                        TabLayout.Tab tab = tabLayout.getTabAt(conversationPosition);
                        if (tab != null) {
                            tab.select();
                        }
                    }
                    if (ActivityUtils.getTopActivity().getClass() == ConversationActivity.class) {
                        ActivityUtils.getTopActivity().finish();
                    }
                } else {
                    ARouter.getInstance().build("/im/conversation").navigation();
                }
                SwitchAccountLog.i("打开聊天完成");
            } else if (intent.getExtras().containsKey(MainActivity.TO_CLOUD)) {
                int cloudAccountTabPosition = mainActivityTabs.getCloudAccountTabPosition();
                if (cloudAccountTabPosition != tabLayout.getSelectedTabPosition()) {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(cloudAccountTabPosition);
                    if (tabAt != null) {
                        tabAt.select();
                    }
                }
            } else {
                int homePosition = intent.getIntExtra(MainActivity.TO_TAB, mainActivityTabs.getHomeTabPosition());
                if (homePosition == tabLayout.getSelectedTabPosition()) {
                    return;
                }
                TabLayout.Tab tab = tabLayout.getTabAt(homePosition);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    }

    /**
     * Pressing back twice within 1.5 s leaves. The first press shows a hint and starts a Timer
     * whose thread resets the count after 1500 ms. A second press before then sends the task to
     * the home screen rather than finishing this activity, and flushes the logs. Example: presses
     * at 0 s and 1.0 s go home; presses at 0 s and 2.0 s each show the hint.
     */
    @Override
    public void onBackPressed() {
        setBackBtnPressCount(getBackBtnPressCount() + 1); // 添加按键次数计算
        if (backBtnPressCount == 1) {
            ToastUtils.showShort(R.string.quick_hint);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    setBackBtnPressCount(0); // 1.5秒后恢复到原始模式
                    timer.cancel();
                }
            }, 1500);
        } else {
            simulateHomeButton();
            LogUtils.flush();
        }
    }


    private void simulateHomeButton() {
        final Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);

        AutoRunPermissionUtil.isKeepALiveOn(mContext);
    }

    @Override
    public void finish() {
        AutoRunPermissionUtil.isKeepALiveOn(mContext);
        super.finish();
    }

    private synchronized int getBackBtnPressCount() {
        return backBtnPressCount;
    }

    private synchronized void setBackBtnPressCount(int count) {
        this.backBtnPressCount = count;
    }

    /**
     * Releases what was registered during the screen's life: both local receivers, the push
     * receiver, the network callback, the tracker checker and the message event receiver. It then
     * deletes FileOfficeUtil's file.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.cancel();
        if (tabChangeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tabChangeReceiver);
        }
        removeNetWorkListener();
        if (reloadAllFragmentReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadAllFragmentReceiver);
        }
        if (pushReceiver != null) {
            unregisterReceiver(pushReceiver);
        }
        XHEventTrackerUploadService.getInstance().cancelChecker();
        //取消消息回调
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
        FileOfficeUtil.deleteFile();
    }

    /**
     * Can be called repeatedly: the fields are set to null after unregistering, so a later call
     * finds nothing to remove.
     */
    private void removeNetWorkListener() {
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        connectivityManager = null;
        networkCallback = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 2342, 2343, 2352 and 2353 reach every NFJG page among the
        // tabs; any other code gets only the base handling.
        switch (requestCode) {
            // 插件相关的返回结果交给NfjgFragment处理
            case 2342:
            case 2343:
            case 2352:
            case 2353:
                List<MainActivityTabItem> items = mainActivityTabs.getItems();
                for (MainActivityTabItem item : items) {
                    Fragment fragment = item.getFragment(this);
                    if (fragment instanceof NfjgFragment) {
                        ((NfjgFragment) fragment).onPluginActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
        }
    }



    /**
     * Acts only when the stored company name is empty. It looks up the recommended domains and,
     * for the first entry with the user's chat server ID, writes that company name straight into
     * the user store. An empty list, no match or an error leaves the name empty.
     */
    private void checkAndUpdateChatServerCompanyName2User() {
        User loginUser = UserService.getInstance().getCurrentUser();
        long chatServerId = loginUser.getChatServerId();
        if (TextUtils.isEmpty(loginUser.getCompanyName())) {
            ChatServerService.getInstance().getRecommandDomain(-1, 1, list -> {
                if (CommonUtils.isListEmpty(list)) {
                    return;
                }

                for (ChatServerInfo info : list) {
                    if (info.getChatServerId() == chatServerId) {
                        UserService.getInstance().getCurrentUserDao().save("user.companyName", info.getCompanyName());//直接修改dao中存储的ｕｓｅｒ信息
                        break;
                    }
                }
            }, (code, msg) -> {

            });
        }
    }

    /**
     * A chain of callbacks: once the chat server is loaded, checkIsNeedImCobot runs and mail
     * parameters are set from that server, then user info loads. Only after that are the blacklist
     * (when enabled) and the pinned list refreshed and, for IM-enabled users, the chat login and
     * chat-room caching started. An error at either step goes to
     * handleBizErrorWithoutToastCommonErr and ends the chain.
     */
    private void initUserInfo() {
        ChatServerService chatServerService = ChatServerService.getInstance();
        chatServerService.loadChatServerIfNotInit0(3, () -> {
            IMChatDataDao.getInstance().checkIsNeedImCobot();
            // 初始化邮件参数
            String mailApi = chatServerService.getCurrentChatServer().getMailApi();
            XHMailBizUtils.initParam(mailApi, UserService.getInstance().getCurrentUser().getChatServerId(), UserService.getInstance().getCurrentUser().getImUser());
            userApiService.loadUserInfo(() -> {
                // 用户标签数据首次初始化
                if (UserService.getInstance().getCurrentUser().isUserBlacklistEnable()) {
                    UserBlackListService.getInstance().updateData(false);
                }

                updateUserTopListData();

                User user = userService.getCurrentUser();
                if (user.getImEnable()) {
                    LogUtils.i(TAG, "try to login xmpp");
                    CommonMessageService.getInstance().tryLogin();
                    LogUtils.i(TAG, "load all chat rooms if necessary");
                    GroupChatService.getInstance().cachedAllChatRooms();
                } else {
                    LogUtils.i(TAG, "im is not supported");
                }
            }, (code, msg) -> {
                MainActivity.this.handleBizErrorWithoutToastCommonErr(code, msg);
            });
        }, this::handleBizErrorWithoutToastCommonErr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEvent(UpdateTabEvent event) {
        LogUtils.i(TAG, "MainActivity receive UpdateConversationBadgeEvent, update tab icon unread count");
        updateConversationalMessageBadge(event);
    }

    /**
     * Shows the unread count on the chat tab: 0 hides the badge, 5 shows "5" and 150 shows "99+".
     * Nothing happens before the tab model exists or when there is no chat tab.
     */
    private void updateConversationalMessageBadge(UpdateTabEvent event) {
        if (mainActivityTabs == null) {
            return;
        }
        int previousTabsIndex = mainActivityTabs.getConversationPosition();
        if (previousTabsIndex < 0) {
            LogUtils.i(TAG, "updateConversationalMessageBadge, 没有聊一聊，return");
            return;
        }
        TabLayout.Tab userTab = tabLayout.getTabAt(previousTabsIndex);
        if (userTab != null) {
            long unReadCount = event.getUnReadCount();
            AbstractChameleonTabLayoutView tabView = (AbstractChameleonTabLayoutView) tabLayout.getTabAt(previousTabsIndex).getCustomView();
            if (tabView == null) {
                return;
            }
            if (unReadCount > 0) {
                tabView.setMessageCount(true, unReadCount > 99 ? "99+" : String.valueOf(unReadCount));
            } else {
                tabView.setMessageCount(false, "");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateUserBlackList(MemberSetToBlackListRefreshEvent refreshEvent) {
        LogUtils.i(TAG, "updateUserBlackList");
        // Passes true here, while start-up and the account switch pass false.
        UserBlackListService.getInstance().updateData(true);
    }

    /**
     * 提示完成账号关联
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void accountAuthMustAuth(AccountAuthEvent event) {
        // Does nothing once account linking is finished; otherwise only state 2 opens the dialog.
        boolean accountAuthFinish = AccountAuthHelper.getHelper().isAccountAuthFinish();
        if (accountAuthFinish) {
            return;
        }
        if (event.getState() == 2) {
            AccountAuthHelper.getHelper().showAccountAuthDialog(this, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateUserTopList(UpdateUserTopListEvent refreshEvent) {
        LogUtils.i(TAG, "updateUserTopList");
        updateUserTopListData(refreshEvent);
    }

    /**
     * Applies the event's pinned state directly, then clears the conversation cache and posts
     * UpdateConversationTopListEvent so the lists reload.
     */
    private void updateUserTopListData(UpdateUserTopListEvent refreshEvent) {
        UserTopListService.getInstance().setChatConversationTopStatus(refreshEvent);
        IMChatDataDao.getInstance().resetChatConversationCache();
        EventBus.getDefault().post(new UpdateConversationTopListEvent());
    }

    /**
     * Fetches the pinned list on the IO scheduler and signals the lists only when the service
     * reports a change.
     */
    private void updateUserTopListData() {
        Single<Boolean> single = UserTopListService.getInstance().updateData();
        compositeDisposable.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(update -> {
            if (update) {
                IMChatDataDao.getInstance().resetChatConversationCache();
                EventBus.getDefault().post(new UpdateConversationTopListEvent());
            }
        }));
    }

    /**
     * Runs an update check and sets the badge on every user tab. The update popup is requested
     * when an update exists and its version is not the skipped one, once for each user tab. Badge
     * trace: an update shows the badge. With no update, API 23 or newer shows it while battery
     * optimization still applies and hides it when the app is exempt; below API 23 it stays hidden
     * from the first call.
     */
    private void validateAndUpdateRedBadge() {
        if (mainActivityTabs == null) {
            return;
        }

        Disposable disposable = buildUpdateRelevantRedBadgeObservable()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(result -> {
                    List<Integer> userTabsIndex = mainActivityTabs.getUserTabsPosArray();
                    if (userTabsIndex != null & userTabsIndex.size() > 0) {
                        for (Integer index : userTabsIndex) {
                            AbstractChameleonTabLayoutView userTab = (AbstractChameleonTabLayoutView) tabLayout.getTabAt(index).getCustomView();
                            if (userTab != null) {
                                String versionStoreInCache = versionUpdateDao.get(UpdateService.getInstance().getVersionKeyForUpdateUsage());
                                String latestVersion = versionUpdateDao.get(UpdateService.getInstance().getVersionKeyForLatestVersion());
                                // Pressing skip in showUpdatePopupWindow stores the latest version
                                // under the usage key, so equal values mean this version was
                                // skipped.
                                boolean noNeedToUpdate = !TextUtils.isEmpty(versionStoreInCache) && latestVersion.equals(versionStoreInCache);
                                if (result && !noNeedToUpdate) {
                                    presenter.handleShowingUpdatePopupWindow();
                                }
                                userTab.setBadgeVisible(result);
                                if (!result && !BatteryHelper.INSTANCE.isIgnoringBatteryOptimization() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    userTab.setBadgeVisible(true);
                                } else if (!result && BatteryHelper.INSTANCE.isIgnoringBatteryOptimization()) {
                                    userTab.setBadgeVisible(false);
                                }
                            }
                        }
                    }
                }, throwable -> {
                    LogUtils.i(TAG, "[红点zip] onError");
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Wraps the callback-based update check: success emits whether an update exists and then
     * completes. The failure callback does nothing, so nothing is emitted and the badge subscriber
     * does not run. An error raised inside the stream becomes false.
     */
    private Observable<Boolean> buildUpdateRelevantRedBadgeObservable() {
        Observable<Boolean> obs = Observable.unsafeCreate(observer -> {
            UpdateService.getInstance().checkForUpdate(it -> {
                LogUtils.i(TAG, "[红点zip] 更新 result: " + it.isUpdateAvailable());
                observer.onNext(it.isUpdateAvailable());
                observer.onComplete();
            }, (code, msg) -> Nil.doNothing(code, msg));
        });

        return obs.onErrorResumeNext(observer -> {
                    observer.onNext(false);
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Refreshes the skin first unless loading has already succeeded. The cached style IDs are
     * replaced only when the fetched style code is non-empty and differs from the cached one: with
     * "A" cached and "B" fetched, the IDs are cleared, "B" is stored and the fetched IDs are
     * written; fetching "A" or an empty code keeps the cache. callBack may be null; otherwise it
     * gets onComplete(true), or onError with an empty message.
     */
    private void loadCurrentStylePids(CommonCallBack<Boolean> callBack) {
        if (!ChameleonSkinManager.INSTANCE.isFromLoadingSuccess()) {
            ChameleonSkinManager.INSTANCE.refreshChameleonSkinInfo();
        }

        Disposable disposable = resourcePanelsRepository.loadCurrentStylePids().onTerminateDetach().subscribe(pojo -> {
            LogUtils.i("[CPIDS]", "currentStylePidsPojo: " + pojo);
            ChameleonAppIdCacheRouteService chameleonAppIdCacheService = (ChameleonAppIdCacheRouteService) ARouter.getInstance().build("/service/id_cache").navigation();
            String currentStyleCodeFromCache = chameleonAppIdCacheService.readCurrentStyleCode();
            String currentStyleCodeFromPojo = StringExtKt.orEmptyByJava(pojo.getCode());

            if (!currentStyleCodeFromPojo.isEmpty() && !currentStyleCodeFromPojo.equals(currentStyleCodeFromCache)) {
                LogUtils.i("[CPIDS]", "保存新风格ids, style ids: " + ListsExtKt.orEmptyInJava(pojo.getItemIds()));
                chameleonAppIdCacheService.removeAllIdsFromCache();
                chameleonAppIdCacheService.writeCurrentStyleCode(currentStyleCodeFromPojo);
                // A null ID list becomes an empty set.
                CopyOnWriteArraySet<Long> set = new CopyOnWriteArraySet<>(ListsExtKt.orEmptyInJava(pojo.getItemIds()));
                chameleonAppIdCacheService.writeIdsToCache(set);
            } else {
                LogUtils.i("[CPIDS]", String.format("当前风格 与 缓存风格一致，或者接口的风格是空, return! , currentStyleCodeFromPojo: %s , currentStyleCodeFromCache: %s", currentStyleCodeFromPojo, currentStyleCodeFromCache));
                LogUtils.i("[CPIDS]", "read cache ids: " + chameleonAppIdCacheService.readIdsFromCache());
            }
            if (callBack != null) {
                callBack.onComplete(true);
            }
        }, throwable -> {
            LogUtils.i("[CPIDS]", "throwable: " + throwable.getLocalizedMessage());
            if (callBack != null) {
                callBack.onError("");
            }
        });
        compositeDisposable.add(disposable);
    }

    /**
     * Only one popup shows at a time: any popup still showing is dismissed before the new one is
     * built.
     */
    @Override
    public void onLoadChameleonPopupSuccess(@NotNull ChameleonPopupViewModel popupViewModel) {
        if (chameleonPopup != null && chameleonPopup.isShowing()) {
            chameleonPopup.dismiss();
        }
        chameleonPopup = new ChameleonPopup(getIContext());
        chameleonPopup.updateView(popupViewModel);
        chameleonPopup.show();
    }

    @Override
    public void onLoadChameleonPopupFailed(@NotNull String msg) {
        LogUtils.i(TAG, "onLoadChameleonPopupFailed, msg: " + msg);
    }

    public void openSlideMenu() {
        if (hasSlideMenuData) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public void closeSlideMenu() {
        drawerLayout.closeDrawers();
    }

    /**
     * With children present, the drawer is unlocked and the menu page is added 200 ms later on the
     * UI thread. An empty panel, like a failure, keeps the drawer locked closed.
     */
    @Override
    public void onLoadChameleonSlideMenuDataSuccess(@NotNull PanelPojo rawPanel) {
        LogUtils.i(TAG, "onLoadChameleonSlideMenuDataSuccess");
        hasSlideMenuData = ListsExtKt.isNotNullOrEmpty(rawPanel.getChildren());
        if (hasSlideMenuData) {
            HandlerThreadUtils.runOnUIThreadDelay(() -> {
                drawerLayout.setStatusBarBackgroundColor(SkinService.getSkinEntity().getThemeColorInt());
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                ChameleonSlideMenuFragment slideMenuFragment = ChameleonSlideMenuFragment.newInstance("", rawPanel);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(R.id.fl_slide_menu, slideMenuFragment, "slide_menu");
                ft.commit();
            }, 200L);

        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onLoadChameleonSlideMenuDataFailed(@NotNull String msg) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        LogUtils.i(TAG, "onLoadChameleonSlideMenuDataFailed");
    }

    /**
     * A single dialog instance serves every showUpdatePopupWindow call; versionUpdateDao holds the
     * latest and skipped version values that the badge check compares.
     */
    private final RichTextConfirmDialog updateConfirmDialog = new RichTextConfirmDialog();
    private final KeyValueDao versionUpdateDao = KeyValueDao.getDao("system");

    /**
     * Confirm opens the changelog page. Skip saves the latest version as the skipped one, which
     * validateAndUpdateRedBadge then uses to stop asking about that version. Any instance still
     * showing is dismissed before the dialog is shown again under KEY_OF_UPDATE_CONFIRM_DIALOG.
     */
    @Override
    public void showUpdatePopupWindow(@NotNull String changeLog) {
        updateConfirmDialog.setTitle("更新提示");
        updateConfirmDialog.setContent(changeLog);
        updateConfirmDialog.setNegativeStr("  跳过  ");
        updateConfirmDialog.setPositiveStr("立即升级");
        updateConfirmDialog.setClickCallBack(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isPositive) {
                if (isPositive) {
                    Intent intent = new Intent(MainActivity.this, ChangelogActivity.class);
                    MainActivity.this.startActivity(intent);
                } else {
                    String key = UpdateService.getInstance().getVersionKeyForUpdateUsage();
                    String versionToSave = versionUpdateDao.get(UpdateService.getInstance().getVersionKeyForLatestVersion());
                    versionUpdateDao.save(key, versionToSave);
                }
                return null;
            }
        });
        if (updateConfirmDialog != null) {
            updateConfirmDialog.dismiss();
            updateConfirmDialog.show(getSupportFragmentManager(), KEY_OF_UPDATE_CONFIRM_DIALOG);
        }
    }
    /**
     * Runs once while the static flag stays set, and the flag is set before the request. When the
     * user or privacy agreement version has changed, the new versions are saved and the agreement
     * dialog is shown; otherwise a stored agreement upload that has not yet gone through is sent
     * again. Results are observed with this screen's lifecycle.
     */
    private void checkPorivacy() {
        if (PrivacyViewModel.isHasCheckPorivacy) {
            return;
        }
        PrivacyViewModel.isHasCheckPorivacy = true;
        PrivacyViewModel privacyViewModel = new PrivacyViewModel();
        privacyViewModel.getPrivacyLiveData().observe(this, new androidx.lifecycle.Observer<PrivacyBean>() {
            @Override
            public void onChanged(PrivacyBean privacyBean) {
                if (privacyBean != null) {
                    boolean isUserUpdate = PrivacyViewModel.isUserProtocalUpdate(privacyBean);
                    boolean isPrivacyUpdate = PrivacyViewModel.isPrivatyProtocalUpdate(privacyBean);
                    //是否还没有确定用户协议
                    if (isUserUpdate || isPrivacyUpdate) {
                        PrivacyViewModel.savePrivacyBean(privacyBean);
                        showDig(privacyBean, isUserUpdate, isPrivacyUpdate);
                    } else {
                        checkAgreeSuccess();
                    }
                }
            }
        });
        privacyViewModel.getVersion();
    }

    /**
     * Agreeing confirms the protocol, closes the dialog and uploads the accepted versions;
     * declining records the refusal and exits the app.
     */
    private void showDig(PrivacyBean privacyBean, boolean isUserUpdate, boolean isPrivacyUpdate) {
        ProtocalUpdateDialog.newInstance(this, "", isUserUpdate, isPrivacyUpdate).setRightListener(alertsDialog -> {
            UpdateService.getInstance().hasConfirmUserProtocol();
            alertsDialog.dismiss();
            uploadClickEvent(privacyBean);
        }).setLeftListener(alertsDialog -> {
            UpdateService.getInstance().disagreeUserProtocol();
            AppManager.getAppManager().appExit();
        }).show();
    }

    /**
     * Builds the agreement record from the current user and the bean's versions, each turned into
     * a string.
     */
    private void uploadClickEvent(PrivacyBean privacyBean) {
        AgreeInputBean agreeInputBean = new AgreeInputBean();
        agreeInputBean.chatserverId = UserService.getInstance().getCurrentUser().getChatServerId() + "";
        agreeInputBean.imUserName = UserService.getInstance().getCurrentUser().getImUser();
        agreeInputBean.privacyVersion = privacyBean.pricacy + "";
        agreeInputBean.userVersion = privacyBean.user + "";
        agree(agreeInputBean);
    }

    /**
     * A successful upload clears the stored record. A failed one stores it, and checkAgreeSuccess
     * sends it again on a later privacy check that finds no new version.
     */
    private void agree(AgreeInputBean agreeInputBean) {
        new AgreeViewModel().agree(agreeInputBean, new ViewModelListener<BasePojo>() {
            @Override
            public void onResult(BasePojo bean) {
                if (bean.success()) {
                    KeyValueDao.getDao("key_agree").putObject("key_agree", null);
                } else {
                    KeyValueDao.getDao("key_agree").putObject("key_agree", agreeInputBean);
                }
            }
        });
    }

    private void checkAgreeSuccess() {
        AgreeInputBean agree = (AgreeInputBean) KeyValueDao.getDao("key_agree").getObject("key_agree");
        if (agree != null) {
            agree(agree);
        }
    }

    /** The update check's failure for the red badge: nothing is shown, the badge stays as it is. */
    static void ignoreUpdateCheckFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }
}
