package zenmeto.cn.xiaohui.wallet;

import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.helper.KeyboardHelper;
import com.lanvalor.xhcommonlib.utils.StringExtKt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNdbBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.filter.CashierInputFilter;
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo;
import zenmeto.cn.xiaohui.wallet.bean.NdbPayParam;
import zenmeto.cn.xiaohui.wallet.bean.QrCodeInfoData;
import zenmeto.cn.xiaohui.widget.MoneyKeyboardView;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.network.RxSubscriber;

import org.jetbrains.annotations.NotNull;

/**
 * 扫描支付
 */
public class ScanWxPayActivity extends BaseNdbBizActivity {
    public final static String QRCODE = "qrcode";
    private final static int ERROR_CODE_ORDER_PAYING = 505;
    private final static int RESPONSE_OK = 0;
    /**
     * Intent extra key for the pay type; onCreate falls back to 1 when it is absent.
     */
    public final static String PAYTYPE_KEY = "PAY_TYPE";
    /**
     * Pay type that onCreate assigns when the URL contains the Alipay pay prefix, overriding the
     * intent value.
     */
    private final static int ALIPAYPAY_TYPE = 2;
    public static final String UPLOAD_URL = "/business/user/wallet/pay/upload";

    @BindView(R.id.xhpay_amount_et)
    EditText etXhPayAmount;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.qrcode_image)
    ImageView ivQrCode;
    @BindView(R.id.keyboard_view)
    MoneyKeyboardView mKeyboardView;
    @BindView(R.id.balance_not_enough)
    TextView tvBalanceNotEnough;
    @BindView(R.id.balance_tv)
    TextView tvBalance;
    @BindView(R.id.tv_payto_target)
    TextView tvTargetName;
    /**
     * Code URL from the intent; it must be non-null, because onCreate calls startsWith on it at
     * once.
     */
    private String url;
    /**
     * Image location shown in ivQrCode and sent as the pay image URL.
     */
    private String path;
    private int payType;
    private KeyboardHelper keyboardHelper = new KeyboardHelper();
    private ChatServerDataSourceImpl dataSource = new ChatServerDataSourceImpl();
    /**
     * Stays null until the first balance request succeeds; doKeyboardKey and the text watcher both
     * check it before using the balance.
     */
    private AccountDetailInfo accountDetailInfo;
    private boolean isFromNdbCode = false;
    /**
     * Text after "://" in an ndb URL; it stays empty if the split finds nothing there.
     */
    private String ndbToken = "";
    /**
     * Guards against submitting twice; it is set in doKeyboardKey and cleared by submitPay's early
     * returns, the dialog callback and submitPayNdb.
     */
    private boolean isPaying;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_scan_wxpay);
        ButterKnife.bind(this);

        url = getIntent().getStringExtra("url");
        path = getIntent().getStringExtra("path");
        payType = getIntent().getIntExtra(ScanWxPayActivity.PAYTYPE_KEY, 1);
        // Decides whether the payee lookup runs and whether submitPay sends the token with pay
        // type 0.
        isFromNdbCode = url.startsWith("ndb://");
        GlideApp.with(mContext).load(path).error(R.drawable.scan_error).into(ivQrCode);
        initBalance();

        InputFilter[] filters = {new CashierInputFilter()};
        etXhPayAmount.setFilters(filters);
        etXhPayAmount.addTextChangedListener(payTextWatcher);
        // The hint gets its own 24dp size span (the true flag means dip), so it is sized apart
        // from the entered text.
        SpannableString ss = new SpannableString(getResources().getString(R.string.xhpay_amount_hint));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(24, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etXhPayAmount.setHint(new SpannedString(ss));

        keyboardHelper.attachKeyboard(mKeyboardView, new Keyboard(this, R.xml.money_keyboard));
        keyboardHelper.attachEditTextView(etXhPayAmount);
        // Key presses from the custom keyboard go to doKeyboardKey; the callback must return a
        // value, and null is returned because only the side effect matters.
        keyboardHelper.setKeyCallback(key -> {
            doKeyboardKey(key);
            return null;
        });
        reloadPrimaryColor(getResources().getColor(R.color.pay_orange));
        super.checkPasswordExist(true);

        if (isFromNdbCode) {
            getNdbUserInfo(url);
        }
        // This runs after the intent value was read, so an Alipay URL always ends up with
        // ALIPAYPAY_TYPE and the matching target label.
        if (url.contains("https://qr.alipay.com/fk")) {
            payType = ALIPAYPAY_TYPE;
            tvTargetName.setText(R.string.xhpay_paytozfb);
        }
    }

    private void getNdbUserInfo(String url) {
        try {
            ndbToken = url.split("://")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserService.getInstance().getCurrentUserToken());
        params.put("qrcode_token", ndbToken);
        // The request runs on the io scheduler and the result comes back on the main thread, so
        // onNext can update the views directly.
        RxRetrofitEnhancer.Builder.newBuilder(mContext)
                .errorToastShown(false)
                .build()
                .loadData(dataSource.getInstance().getQrCodeInfo(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<QrCodeInfoData>() {

                    @Override
                    public void onNext(QrCodeInfoData qCodeInfoData) {
                        if (qCodeInfoData != null) {
                            // The scanned code image is replaced by the payee's avatar, with the
                            // scan_error image as fallback.
                            GlideApp.with(mContext).load(qCodeInfoData.getAvatar()).error(R.drawable.scan_error).into(ivQrCode);
                            tvTargetName.setText("付款到 " + qCodeInfoData.getNickname());
                        } else {
                            ToastUtil.getInstance().showToast("获取对方用户信息失败");
                        }
                    }

                    @Override
                    public void onError(int code, @NotNull String msg) {
                        ToastUtil.getInstance().showToast(msg);
                    }
                });
    }

    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back})
    void onClicks(View view) {
        final int id = view.getId();
        if (id == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        }
    }

    public boolean isPaying() {
        return isPaying;
    }

    public void setPaying(boolean paying) {
        isPaying = paying;
    }

    private void doKeyboardKey(int primaryCode) {
        // The password-set flag is stored per IM user, so switching accounts reads a different
        // key.
        String cacheKey = UserService.getInstance().getCurrentUser().getImUser() + "_PayPassword";
        // Only the done key acts, and only once the text watcher has marked the keyboard payable.
        if (primaryCode == Keyboard.KEYCODE_DONE && mKeyboardView.isPayAble()) {
            if (!ndbDao.getBoolean(cacheKey, false)) {
                showNdbGuideDialog();
                return;
            }
            try {
                // Bad text such as a lone "." makes parseDouble throw; the outer catch prints it
                // and nothing else happens.
                double sumAmount = Double.parseDouble(etXhPayAmount.getText().toString().trim());
                if (sumAmount < 0.01) {
                    showToast("输入金额需大于0.01");
                    return;
                }
                // With no balance loaded yet, this press only starts the request, and the user has
                // to press done again.
                if (accountDetailInfo == null) {
                    initBalance();
                    return;
                }
                //零钱充足
                if (accountDetailInfo.getBalance_available() >= Math.round(100 * sumAmount)) {
                    if (this.isPaying()) {
                        return;
                    }
                    // The flag is set before submitPay, so a repeat press returns above; if
                    // submitPay throws, the flag is cleared and the exception rethrown to the
                    // outer catch.
                    this.setPaying(true);
                    try {
                        submitPay();
                    } catch (Exception e) {
                        this.setPaying(false);
                        throw e;
                    }
                } else {
                    // The balance is refreshed so a retry after topping up compares against the
                    // new value.
                    initBalance();
                    CommonConfirmDialog dialog = new CommonConfirmDialog();
                    dialog.setTitle("温馨提示");
                    dialog.setContent("您的内店宝余额不足");
                    dialog.setPositiveStr("确认");
                    dialog.setNegativeStr("立即充值");
                    // true comes from the positive button and only dismisses the dialog; false
                    // opens the top-up screen.
                    dialog.setClickCallBack(b -> {
                        if (b) {
                            dialog.dismiss();
                        } else {
                            WalletChargeActivity.start(mContext);
                        }
                        return null;
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initBalance() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserService.getInstance().getCurrentUserToken());
        RxRetrofitEnhancer.Builder.newBuilder(mContext)
                .errorToastShown(false)
                .build()
                .loadData(dataSource.getInstance().getAccountDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AccountDetailInfo>() {

                    @Override
                    public void onNext(AccountDetailInfo accountDetail) {
                        // The result is stored even when null, so later checks see that no balance
                        // is available.
                        accountDetailInfo = accountDetail;
                        if (accountDetailInfo != null) {
                            DecimalFormat df = new DecimalFormat("0.00");
                            // Cents are shown as yuan with two decimals: 1234 is shown as "12.34".
                            tvBalance.setText(df.format((double) accountDetailInfo.getBalance_available() / 100.0));
                        } else {
                            ToastUtil.getInstance().showToast("获取余额失败");
                        }
                    }

                    @Override
                    public void onError(int code, @NotNull String msg) {
                        // On error accountDetailInfo keeps its previous value.
                        ToastUtil.getInstance().showToast(msg);
                    }
                });
    }

    /**
     * It is called with isPaying already true, so each early return must clear it, or later done
     * presses would be ignored.
     */
    private void submitPay() {
        if (!NetworkStateUtils.isConnected(mContext.getApplicationContext())) {
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置");
            setPaying(false);
            return;
        }
        if (TextUtils.isEmpty(etXhPayAmount.getText())) {
            setPaying(false);
            return;
        }
        NdbPayParam info = new NdbPayParam();
        info.setPayUrl(url);
        info.setPayImgUrl(path);
        info.setPayType(payType);
        // For ndb codes the server gets pay type 0 and the bare token instead of the full URL.
        if (isFromNdbCode) {
            info.setPayType(0);
            ndbToken = url.split("://")[1];
            info.setPayUrl(ndbToken);
        }
        info.setAmount(StringExtKt.yuan2fen(etXhPayAmount.getText().toString()));
        info.setFrom(0);
        // The balance is passed in yuan: 1234 cents becomes 12.34.
        info.setBalance(accountDetailInfo.getBalance_available() / 100.0);
        // The callback always clears the paying state and re-enables the keyboard; only code 0
        // closes the screen, and other codes leave it open for a retry.
        NdbPayDialog payDialog = NdbPayDialog.newInstance(this, info, (code, msg) -> {
            setPaying(false);
            dismissLoadingDialog();
            mKeyboardView.setEnabled(true);
            if (code == 0) {
                finish();
            }
        });
        payDialog.show(getSupportFragmentManager(), "");
    }

    private TextWatcher payTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The not-enough label is hidden on every edit, whatever the new text is.
            tvBalanceNotEnough.setVisibility(View.GONE);
            try {
                // Empty text skips both branches, so the keyboard keeps whatever payable state it
                // had.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    // Zero, or a balance that has not loaded yet, falls through: the balance is
                    // requested again and paying is disabled.
                    if (Double.parseDouble(s.toString().trim()) > 0 && accountDetailInfo != null) {
                        mKeyboardView.setPayable(true);
                        return;
                    }
                    initBalance();
                    mKeyboardView.setPayable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mKeyboardView.setPayable(false);
            }
        }
    };

    private void submitPayNdb() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserService.getInstance().getCurrentUserToken());
        params.put("qrcode_token", ndbToken);
        DecimalFormat df = new DecimalFormat("0.00");
        // The amount is sent in cents as an int produced by a truncating cast, for example 12.5
        // becomes 1250.
        params.put("money", (int) (100 * Double.parseDouble(etXhPayAmount.getText().toString())));
        // The keyboard is disabled while the transfer request is in flight.
        mKeyboardView.setEnabled(false);
        RxRetrofitEnhancer.Builder.newBuilder(mContext)
                .errorToastShown(false)
                .build()
                .loadData(dataSource.getInstance().submitTransfer(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>() {

                    @Override
                    public void onNext(String orderId) {
                        dismissLoadingDialog();
                        // On success the order detail screen opens with the returned order id, and
                        // this screen closes.
                        PayOrderDetailActivity.start(ScanWxPayActivity.this, orderId, "3");
                        setPaying(false);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        setPaying(false);
                        dismissLoadingDialog();
                        ToastUtil.getInstance().showToast(msg);
                    }
                });
    }
}
