/*
 * Screen for applying to delete the current account. init shows a masked phone number or account
 * number in the title, colours the agreement link and tints the button with the skin's title-bar
 * colour. The button first opens a confirmation dialog, and confirming sends the deletion
 * application. On success the layout switches to its after-apply state, and the button then logs
 * the user out instead. Tapping the agreement text opens a web page through the router.
 */
package zenmeto.cn.xiaohui.user;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

@Route(path = "/setting/unresgist_reject")

public class UnResgistActivity extends BaseNeedLoginBizActivity {
    private  static  final  String USER_UNREGISTER_URL = "https://agreement.example/h5/agreement/unsubscribe.html";

    @BindView(R.id.llContainer)
    LinearLayout llContainer;
    @BindView(R.id.ll_after_apply)
    LinearLayout llAfterApply;
    @BindView(R.id.ll_before_apply)
    LinearLayout llBeforeApply;
    @BindView(R.id.ll_unregister_xy)
    LinearLayout llUnReginterXy;
    @BindView(R.id.unregister_tx_title)
    TextView unRegisterTitle;
    @BindView(R.id.unregister_tx_xy)
    TextView unRegisterXy;
    @BindView(R.id.btn)
    TextView unRegisterBtn;
    /**
     * Set only after the deletion application succeeds, and switches the button from applying to
     * logging out. It is a plain field, so a recreated activity starts as not applied.
     */
    private boolean isApplyed;
    private CommonConfirmDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_resgist);
        init();
    }

    private void init() {
        User currentUser = UserService.getInstance().getCurrentUser();
        String mobile = currentUser.getMobile();
        // Any non-empty mobile must have at least 7 characters, or substring throws; the middle is
        // hidden, so "13812345678" becomes "138****5678".
        if (!TextUtils.isEmpty(mobile)) {
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
            unRegisterTitle.setText(String.format(getResources().getString(R.string.setting_account_del_title_text), mobile));
        } else {
            String xiaohuiHao = currentUser.getXiaohuiHao();
            // 手机号进行加密
            if (xiaohuiHao != null && xiaohuiHao.length() == 11) {
                xiaohuiHao = xiaohuiHao.substring(0, 3) + "****" + xiaohuiHao.substring(7);
                unRegisterTitle.setText(String.format(getResources().getString(R.string.setting_account_del_title_text), xiaohuiHao));
            } else if (xiaohuiHao != null && xiaohuiHao.length() > 2) {
                // 超过两位的小惠号只保留首尾字符
                xiaohuiHao = xiaohuiHao.substring(0, 1) + "****" + xiaohuiHao.substring(xiaohuiHao.length() - 1);
                // By this point the value has been cut to its first and last characters around the
                // mask; for example, "abcdef" is shown as "a****f".
                unRegisterTitle.setText(String.format(getResources().getString(R.string.setting_account_del_title_text), xiaohuiHao));
            }else if(xiaohuiHao != null && xiaohuiHao.length() <=2){
                // 不超过两位时保持原样
                unRegisterTitle.setText(String.format(getResources().getString(R.string.setting_account_del_title_text), xiaohuiHao));
            }
        }
        // Rounds the container corners by 12dp converted to pixels.
        ClipViewCornerUtil.clipViewCornerByDp(llContainer, DensityUtil.dp2px(12.0F));
        String textTip = getResources().getString(R.string.setting_account_del_text_xytip);
        String textXy = getResources().getString(R.string.setting_account_del_text_xy);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(textTip);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_5c7aff));
        // Colours only the last textXy.length() characters of textTip, so the tip string is
        // expected to end with the agreement text, and textXy must not be longer than textTip.
        spannableStringBuilder.setSpan(span, textTip.length() - textXy.length(), textTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unRegisterXy.setText(spannableStringBuilder);
        // The cast requires the button background to be a GradientDrawable; its fill is replaced
        // with the skin's title-bar colour.
        GradientDrawable drawable = (GradientDrawable) unRegisterBtn.getBackground();
        drawable.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));

    }

    @OnClick(R.id.toolbar_back)
    public void back(View view) {
        finish();
    }

    /**
     * Creates the dialog once and reuses it on later taps; only the positive button sends the
     * application.
     */
    private void ShowTipDialog() {
        if (tipDialog == null) {
            tipDialog = new CommonConfirmDialog();
            tipDialog.setTitle(Cxt.getStr(R.string.app_tip));
            tipDialog.setContent(Cxt.getStr(R.string.setting_account_del_dialog_text_content));
            tipDialog.setNegativeStr(Cxt.getStr(R.string.cancel));
            tipDialog.setPositiveStr(Cxt.getStr(R.string.sure));
            tipDialog.setClickCallBack(isPositive -> {
                if (isPositive) {
                    this.apply();
                }
                return null;
            });
        }
        tipDialog.show(getSupportFragmentManager(), "tipDialog");
    }

    @OnClick(R.id.btn)
    public void applyClick(View view) {
        // After a successful application, the same button logs out instead of asking again.
        if (isApplyed) {
            logout();
            return;
        }
        ShowTipDialog();
    }

    private void apply() {
        IMContactsService.getInstance().applyDelAccount(new BizIgnoreResultListener() {
            @Override
            public void callback() {
                // Swaps to the after-apply layout, hides the agreement row and relabels the button
                // before marking the application as done.
                llBeforeApply.setVisibility(View.GONE);
                llAfterApply.setVisibility(View.VISIBLE);
                llUnReginterXy.setVisibility(View.GONE);
                unRegisterBtn.setText(getResources().getString(R.string.setting_account_del_text_unlogin));
                isApplyed = true;
            }
        }, new BizFailListener() {
            @Override
            public void callback(int code, String msg) {
                // On failure only the server message is shown and isApplyed stays false, so
                // another tap retries from the dialog.
                ToastUtil.getInstance().showToast(msg);
            }
        });
    }

    @OnClick(R.id.unregister_tx_xy)
    public void xyClick(View view) {
        // Opens the agreement page in the web view route, titled with the same agreement text
        // shown on this screen.
        ARouter.getInstance().build("/h5/webview")
                .withString("url", USER_UNREGISTER_URL)
                .withString("titleName", getString(R.string.setting_account_del_text_xy))
                .navigation();
    }
}
