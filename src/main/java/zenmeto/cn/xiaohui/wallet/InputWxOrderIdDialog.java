/*
 * Shows a full-screen dialog, anchored to the bottom, where the user types an outer transaction
 * number for an existing order and submits it to the chat server. The owning activity supplies
 * resources, the help alert, the disposable container and the loading-dialog control. Callers
 * construct the dialog once, which inflates and wires the views, then call show with the order
 * details. The order id stored by show is sent along with the typed number when OK is pressed. On
 * success the dialog closes and the activity finishes after a delay, while on failure only a toast
 * appears and the dialog stays open.
 */
package zenmeto.cn.xiaohui.wallet;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.widget.AlertsDialog;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

/**
 * 微信交易单号提交对话框
 */
public class InputWxOrderIdDialog implements View.OnClickListener {
    private Dialog mPickerDialog;
    private TextView orderIdTv, amountTv;
    private EditText contentEt;
    private Button okBtn;
    /**
     * getInstance is called on this object at submit time to obtain the API that receives the
     * request.
     */
    ChatServerDataSourceImpl dataSource = new ChatServerDataSourceImpl();
    private BaseNeedLoginBizActivity activity;
    private ImageView helpIv;
    /**
     * Set by show and sent as order_id, so it stays null if OK is reached before show is ever
     * called.
     */
    String orderId;
    int amount;

    public InputWxOrderIdDialog(BaseNeedLoginBizActivity context) {
        activity = context;
        initView();
    }

    private void initView() {
        // Runs once from the constructor, so every view field below is assigned before any public
        // method can be used.
        mPickerDialog = new Dialog(activity, R.style.date_picker_dialog);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_input_charge_wxorder);
        // Outside taps do nothing, so the dialog closes only through the close control or a
        // successful submit.
        mPickerDialog.setCanceledOnTouchOutside(false);
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimBottom); // 添加动画
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        // The ids come from two different R classes, and onClick must compare against the same
        // ones.
        okBtn = mPickerDialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.filter_btn_ok);
        okBtn.setOnClickListener(this::onClick);
        mPickerDialog.findViewById(R.id.filter_ll_close).setOnClickListener(this::onClick);
        mPickerDialog.findViewById(R.id.help_iv).setOnClickListener(this::onClick);
        orderIdTv = mPickerDialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.payment_order_id_tv);
        amountTv = mPickerDialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.payment_order_status);
        contentEt = mPickerDialog.findViewById(R.id.question_edittext);
        helpIv = mPickerDialog.findViewById(R.id.help_iv);
    }

    /**
     * A value of true selects the NoAnimationDialog style and false restores the bottom animation
     * set in initView.
     */
    public void setAnimate(boolean value) {
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            int anim;
            if (value) {
                anim = R.style.NoAnimationDialog;
            } else {
                anim = R.style.AnimBottom;
            }
            window.setWindowAnimations(anim);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, and any id not listed is ignored.
        int id = v.getId();
        if (id == R.id.filter_ll_close) {
            dismiss();
        } else if (id == zenmeto.cn.xiaohui.rc.R.id.filter_btn_ok) {
            doClickOk();
        } else if (id == R.id.help_iv) {
            showHelpDialog();
        }
    }

    private void showHelpDialog() {
        // A single-button help alert that closes itself when its button is tapped.
        AlertsDialog.newInstance(activity, activity.getString(R.string.clouder_menu_help), activity.getString(R.string.xhpay_wxorder_help_content))
                .setOneButtonOnly(true)
                .setRightButtonText(activity.getString(R.string.ok))
                .setRightBtnTextColor(activity.getResources().getColor(R.color.pay_green))
                .setRightButtonClickAutoDismiss(true)
                .show();
    }

    private void doClickOk() {
        // Blank or whitespace-only input only shows a toast and sends no request.
        if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("交易单号不能为空");
            return;
        }
        // For example, an input of "  42 " is sent as outer_order_id "42", together with the token
        // and the order id saved by show.
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserService.getInstance().getCurrentUserToken());
        params.put("order_id", orderId);
        params.put("outer_order_id", contentEt.getText().toString().trim());
        // The subscription is registered in the activity's composite disposable. The request reads
        // only from the network, writes no cache and suppresses the enhancer's own error toast, so
        // the error callback below shows the message instead.
        activity.compositeDisposable.add(RxRetrofitEnhancer
                .Builder
                .newBuilder(activity)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .load(dataSource.getInstance().submitOuterOrderId(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(o -> {
                    activity.dismissLoadingDialog();
                    dismiss();
                    ToastUtil.getInstance().showToast("提交成功");
                    activity.finishSelfDelay();
                }, throwable -> {
                    // On failure the dialog stays open with the input intact, so the user can
                    // retry.
                    ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试");
                    activity.dismissLoadingDialog();
                }));
    }

    public void show(String orderId, String amount,String wxOrderId) {
        this.orderId = orderId;
        // If wxOrderId is non-empty the order counts as already submitted: OK is disabled and the
        // field is prefilled. Nothing in this class re-enables that button afterwards.
        mPickerDialog.show();
        orderIdTv.setText(orderId);
        amountTv.setText(amount);
        if (!TextUtils.isEmpty(wxOrderId)) {
            okBtn.setEnabled(false);
            okBtn.setText("已提交");
            contentEt.setText(wxOrderId);
        }
    }

    public boolean isShowing() {
        // Null-safe, and it reports false once the dialog has been dismissed.
        return mPickerDialog != null && mPickerDialog.isShowing();
    }

    public void dismiss() {
        // Dismisses only when showing, so repeated calls have no effect.
        if (mPickerDialog != null && mPickerDialog.isShowing()) {
            mPickerDialog.dismiss();
        }
    }
}
