package zenmeto.cn.xiaohui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.XiaoHuiTestActivity;
import zenmeto.cn.xiaohui.bean.baiduads.BaiduAdsCheckInfo;
import zenmeto.cn.xiaohui.cof.util.ColorUtil;
import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.repository.ServerTimeRepository;
import zenmeto.cn.xiaohui.repository.api.BaiduAdsDataSourceImpl;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.user.log.UploadLogDialog;
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.com.xhbizlib.model.ServerTimePojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.network.RxSubscriber;
import zenmeto.com.xhbizlib.network.RxThrowable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@Route(path = "/me/about")
public class AboutActivity extends BaseNeedLoginBizActivity {
    private static final String TAG = "AboutActivity";
    /**
     * Set by each update check; true makes the update row open the changelog instead of checking
     * again.
     */
    private Boolean hasNewVersion = false;
    private ImageView vRightArrow;
    private TextView vCheckUpdate;
    private TextView tvCopyrightYear;
    /**
     * Window in milliseconds within which COUNTS taps on the version label must fall to open the
     * test screen.
     */
    private static final long DURATION = 3500;
    private static final int COUNTS = 1;
    /**
     * Ad config from the server, null until checkAdsIsShow succeeds; while null no banner is bound
     * and no impression or click reports are sent.
     */
    private BaiduAdsCheckInfo adsCheckInfo;
    private final BaiduAdsDataSourceImpl baiduAdsDataSource = new BaiduAdsDataSourceImpl();
    private static final String AD_PLACE_ID_20_3 = "7167756";
    /**
     * Uptime of the last COUNTS version-label taps, oldest at index 0; with COUNTS at 1 it holds
     * only the latest tap.
     */
    long[] titleHits = new long[COUNTS];
    /**
     * elapsedRealtime of the previous title tap; 0 means no tap yet.
     */
    private long lastTitleClickTime = 0;
    /**
     * Length of the current run of title taps that each came under 500 ms after the one before.
     */
    private int titleClickCount = 0;
    /**
     * Created in loadCopyrightDate and set to null in onDestroy; the network callbacks check
     * isDestroyed before touching it.
     */
    private ServerTimeRepository serverTimeRepository;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        reloadPrimaryColor(ContextCompat.getColor(this, R.color.transparent));
       initImmersionBar();
        tvCopyrightYear = findViewById(R.id.copyright_year);
        vCheckUpdate = findViewById(R.id.tvCheckUpdate);
        vRightArrow = findViewById(R.id.right_arrow);
        findViewById(R.id.toolbar_back).setOnClickListener(btn -> {AboutActivity.this.finish();});
        // The version label shows this fixed string through the app_version format.
        String versionNo = "4.8.8";
        ((TextView)findViewById(R.id.app_version)).setText(getString(R.string.app_version, versionNo));
        // Taps on the version label feed the debug-only test-screen gesture in checkSwitch.
        findViewById(R.id.app_version).setOnClickListener(v -> checkSwitch());
        // Five quick taps on the title open the log upload dialog; see onTitleClick.
        findViewById(R.id.tv_title_about).setOnClickListener(v -> onTitleClick());
        FrameLayout flContainer= findViewById(R.id.flContainer);
        // The container background and the update label both take the skin's title bar color.
        flContainer.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        vCheckUpdate.setTextColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        RelativeLayout tvUpdate = findViewById(R.id.check_for_update);
        tvUpdate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // After a check has found an update the row opens the changelog; otherwise it runs
                // a check with a loading dialog and shows a toast if none is found.
                if (hasNewVersion) {
                    openDownloadActivity();
                }else{
                    // 点击检查更新
                    checkIfNeedUpdate(true);
                }
            }
        });
        // Starts the ad config request; the banner appears only after it answers.
        checkAdsIsShow();
        LinearLayout llAboutContainer = findViewById(R.id.llAboutContainer);
        ClipViewCornerUtil.clipViewCornerByDp(llAboutContainer, DensityUtils.dp2px(12));
        TextView tvProtocol = findViewById(R.id.tv_user_agreement);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(Cxt.getStr(R.string.user_protocol_title_new));
        // Colors the two bracketed titles inside the protocol text and makes them clickable; both
        // calls get the same source string, so their spans fall on the matching ranges of the
        // builder.
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(Cxt.getStr(R.string.user_protocol_title_new), "《用户协议》", stringBuilder, ColorUtil.int2Hex(Cxt.getColor(R.color.white_60)));
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(Cxt.getStr(R.string.user_protocol_title_new), "《隐私声明》", stringBuilder, ColorUtil.int2Hex(Cxt.getColor(R.color.white_60)));
        // Without LinkMovementMethod the click spans would receive no taps.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setText(stringBuilder);
        loadCopyrightDate();

    }

    /**
     * Shows the year of the cached server time at once, then asks the network for a fresh time. On
     * success the new time is cached and its year shown, or the device year if the response time
     * is null. On failure the device year is used only when the cache holds nothing (a value below
     * 1), so a cached year stays on screen.
     */
    private void loadCopyrightDate() {
        serverTimeRepository = new ServerTimeRepository(this);
        tvCopyrightYear.setText(getString(R.string.copyright_1, DateUtils.getTime(serverTimeRepository.getServerTimeFromCache(), "yyyy")));
        serverTimeRepository.loadServerTimeForNetwork()
                .subscribe(new RxSubscriber<ServerTimePojo>() {
                    @Override
                    public void onError(int code, @NotNull String msg) {
                        // The request can finish after the screen has closed, when onDestroy has
                        // already set serverTimeRepository to null.
                        if (isDestroyed()) {
                            return;
                        }
                        if (serverTimeRepository.getServerTimeFromCache() < 1) {
                            setDefaultTime();
                        }
                    }

                    @Override
                    public void onNext(@NotNull ServerTimePojo serverTimePojo) {
                        if (isDestroyed()) {
                            return;
                        }
                        // The response time is cached before it is checked for null.
                        serverTimeRepository.setServerTimeIntoCache(serverTimePojo.getTime());
                        if (serverTimePojo.getTime() != null) {
                            tvCopyrightYear.setText(getString(R.string.copyright_1, DateUtils.getTime(serverTimePojo.getTime(), "yyyy")));
                        } else {
                            setDefaultTime();
                        }
                    }
                });
    }

    /**
     * Falls back to the device clock, formatted as a four-digit year with a China locale.
     */
    private void setDefaultTime() {
        Date date =new Date();
        SimpleDateFormat formatter =new SimpleDateFormat("yyyy", Locale.CHINA);
        tvCopyrightYear.setText(getString(R.string.copyright_1, formatter.format(date)));
    }


    /**
     * Keeps the status and navigation bars visible.
     */
    private void initImmersionBar() {
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .init();

    }

    /**
     * Reads the display proportion as "width:height", for example "20:3". A blank value, or one
     * that does not split into exactly two parts, skips the banner. Non-numeric parts fall back to
     * 20:3. Binding is posted so that it runs after the container is laid out and has a real
     * width.
     */
    private void showBaiduSdkBanner() {
        if (adsCheckInfo == null || TextUtils.isEmpty(adsCheckInfo.getDisplayProportion())) {
            return;
        }
        String[] ss = Objects.requireNonNull(adsCheckInfo.getDisplayProportion()).split(":");
        if (ss.length != 2) {
            return;
        }
        int scaleWidth;
        int scaleHeight;
        try {
            scaleWidth = Integer.parseInt(ss[0]);
            scaleHeight = Integer.parseInt(ss[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            scaleWidth = 20;
            scaleHeight = 3;
        }
        RelativeLayout rlAdsContainer = findViewById(R.id.rl_ads_container);
        // Applies the ad SDK's blue action bar theme before the banner is created.
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_BLUE_THEME);
        int finalScaleWidth = scaleWidth;
        int finalScaleHeight = scaleHeight;
        rlAdsContainer.post(() -> bindBannerView(rlAdsContainer, finalScaleWidth, finalScaleHeight));
    }

    /**
     * Creates the banner with the ad code from the config, or the built-in placement id when that
     * code is blank, and sizes it to the container's full width at the configured ratio. Example:
     * width 1080 at 20:3 gives height 1080*3/20 = 162 px, centered in the container. Existing
     * children are removed first, so a repeated bind replaces the old banner rather than stacking
     * a second one.
     */
    private void bindBannerView(RelativeLayout yourOriginalLayout, int scaleWidth, int scaleHeight) {
        AdView adView =   new AdView(this, adsCheckInfo != null && !TextUtils.isEmpty(adsCheckInfo.getCode()) ? adsCheckInfo.getCode() : AD_PLACE_ID_20_3 );
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
                Lmsg.w(TAG, "onAdSwitch");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                Lmsg.w(TAG, "onAdShow " + jsonObject.toString());
                // Each impression the SDK reports triggers a server impression report.
                dealAdsShowEvent();
            }

            @Override
            public void onAdReady(AdView adView2) {
                Lmsg.w(TAG, "onAdReady " + adView2);
            }

            @Override
            public void onAdFailed(String s) {
                Lmsg.w(TAG, "onAdFailed " + s);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                // Each click the SDK reports triggers a server click report.
                dealAdsClickEvent();
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                Lmsg.w(TAG, "onAdClose");
            }
        });
        int winW = yourOriginalLayout.getWidth();
        int adHeight = winW * scaleHeight / scaleWidth;
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(winW, adHeight);
        l.addRule(RelativeLayout.CENTER_IN_PARENT);
        yourOriginalLayout.removeAllViews();
        yourOriginalLayout.addView(adView, l);
    }


    /**
     * Only the phone row acts here; taps on the agreement text are handled by its click spans.
     */
    @OnClick({R.id.tv_servent_phone, R.id.tv_user_agreement})
    @SuppressLint("NonConstantResourceId")
    public void onClicks(View view) {
        if (view.getId() == R.id.tv_servent_phone) {
            requestPhonePermission("4000000000");
        }
    }




    /**
     * Reached from the update row only after a check has set hasNewVersion.
     */
    private void openDownloadActivity() {
        Intent intent = new Intent(this, ChangelogActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Silent check: no loading dialog and no "no update" toast, but the label and arrow still
        // refresh.
        checkIfNeedUpdate(false);
    }

    /**
     * 检查是否需要更新版本
     */
    private void checkIfNeedUpdate(boolean isShowLoading) {
        // A dialog is made on every call but shown only when isShowLoading is true; both the
        // success and the error path close it.
        LoadingDialog dialog = new LoadingDialog(this, 259);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (isShowLoading) {
            dialog.setMessage(getString(R.string.checking_for_update));
            dialog.show();
        }
        compositeDisposable.add(checkIfNeedUpdateObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
            // Stored so the next tap on the update row knows whether to open the changelog.
            hasNewVersion = result;
            if (hasNewVersion) {
                vCheckUpdate.setText(R.string.update_available);
                vRightArrow.setVisibility(View.VISIBLE);
            }else{
                // The "no update" toast appears only for a check the user started.
                if (isShowLoading) {
                    AboutActivity.this.displayToast(R.string.no_update_available);
                }
                vCheckUpdate.setText(R.string.check_for_update);
                vRightArrow.setVisibility(View.INVISIBLE);
            }
            dialog.close();
        }, throwable -> {
            Lmsg.i("AboutActivity", "checkIfNeedUpdate onError");
            dialog.close();
            // Only RxThrowable errors, such as those built in checkIfNeedUpdateObservable, reach
            // the business error handler; other errors are only logged.
            if(throwable instanceof RxThrowable){
                int code = ((RxThrowable) throwable).getErrorCode();
                String msg = ((RxThrowable) throwable).getErrorDescription();
                this.handleBizError(code, msg);
            }
        }));
    }

    /**
     * Wraps UpdateService's callback-based check as an Observable that emits one Boolean, whether
     * an update is available, and then completes. The error callback becomes an RxThrowable
     * carrying its code and message.
     */
    private Observable<Boolean> checkIfNeedUpdateObservable() {
        return Observable.unsafeCreate( observer->{
            UpdateService.getInstance().checkForUpdate(result -> {
                observer.onNext(result.isUpdateAvailable());
                observer.onComplete();
            }, (code, msg) -> observer.onError(new RxThrowable(code, msg, null)));
        } );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        serverTimeRepository = null;
    }

    /**
     * 检查广告是否打开
     **/
    private void checkAdsIsShow() {
        // Fetches the ad config with error toasts turned off. A result is stored and the banner
        // bound; an error is only printed and leaves the banner unbound.
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(mContext).errorToastShown(false).build().loadRemoteSensingData(baiduAdsDataSource.checkIsShow()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            adsCheckInfo = result;
            showBaiduSdkBanner();
        }, Throwable::printStackTrace));
    }

    /**
     * 广告曝光上报
     **/
    private void dealAdsShowEvent() {
        // Sends an impression report with the config's token; nothing is sent without a config or
        // with an empty token, and the response is ignored.
        if (adsCheckInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(adsCheckInfo.getToken())) {
            compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(mContext).errorToastShown(false).build().loadRemoteSensingData(baiduAdsDataSource.onAdsShow(Objects.requireNonNull(adsCheckInfo.getToken()))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            }, Throwable::printStackTrace));
        }
    }

    /**
     * 广告点击上报
     **/
    private void dealAdsClickEvent() {
        // Same guard as the impression report, but reports a click.
        if (adsCheckInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(adsCheckInfo.getToken())) {
            compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(mContext).errorToastShown(false).build().loadRemoteSensingData(baiduAdsDataSource.onAdsClick(Objects.requireNonNull(adsCheckInfo.getToken()))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            }, Throwable::printStackTrace));
        }
    }

    /**
     * Debug builds only: shifts the tap times left, records the newest, and opens the test screen
     * when the oldest kept tap is within DURATION of now. With COUNTS at 1 the shift copies
     * nothing and the tap just recorded always qualifies, so a single tap opens it. The array is
     * reset so old taps do not count again.
     */
    private void checkSwitch() {
        if(BuildConfig.DEBUG) {
            System.arraycopy(titleHits, 1, titleHits, 0, titleHits.length - 1);
            titleHits[titleHits.length - 1] = SystemClock.uptimeMillis();
            if (titleHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                // clean hits
                titleHits = new long[COUNTS];
                XiaoHuiTestActivity.goActivity(this);
            }
        }
    }


    /**
     * A tap less than 500 ms after the previous one adds to the count; a slower tap restarts it at
     * 1. The dialog opens exactly at the fifth tap, e.g. taps at 0, 300, 600, 900 and 1200 ms; a
     * sixth quick tap makes 6 and does not open it again.
     */
    private void onTitleClick() {
        if (lastTitleClickTime > 0 && SystemClock.elapsedRealtime() - lastTitleClickTime < 500) {
            titleClickCount ++;
        } else {
            titleClickCount = 1;
        }
        lastTitleClickTime = SystemClock.elapsedRealtime();
        if (titleClickCount == 5) {
            UploadLogDialog.show(getSupportFragmentManager());
        }
    }
}
