/*
 * Builds a full-screen dialog pinned to the top of the screen that lets the user filter pay orders
 * by status, amount range, type and direction, and reports the choice through Callback. initView
 * builds the layout once in the constructor and routes every button to onClick. onClick either
 * updates one of the three selected* fields via selectStatus, selectType or selectDirect, resets
 * them, closes the dialog, or confirms through doClickOk. Each select method stores the code and
 * repaints its whole button group so that only the button for a known code shows the orange
 * highlight. show(...) restores an earlier choice after the dialog appears, and doClickOk parses
 * the two amount fields, uses DEFAULT_EMPTY_MONEY for blanks, and hands everything to the callback
 * before closing.
 */
package zenmeto.cn.xiaohui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.utils.DoubleComparer;
import zenmeto.cn.xiaohui.utils.filter.CashierInputFilter;

/**
 * Acts as the single click listener for every button registered in initView, so onClick needs a
 * case for each of those ids.
 */
public class PayOrdersFilterPicker implements View.OnClickListener {

    /**
     * Receives the confirmed filter. status, type and direct are the codes last stored by the
     * select methods: from the buttons these are STATUS_ 0–5, TYPE_ 0–7 and DIRECT_ 0–2. min or
     * max equals DEFAULT_EMPTY_MONEY when that field was left blank.
     */
    public interface Callback {
        void onParamSelected(int status, double min, double max, int type, int direct);
    }

    // 不限
    private static final int STATUS_ALL = 0;
    // 已关闭
    private static final int STATUS_CLOSED = 1;
    /**
     * Public, unlike most status codes, so code outside this class can refer to this status, for
     * example when calling show(...).
     */
    public static final int STATUS_PAYING = 2;
    // 交易成功
    private static final int STATUS_SUCCESS = 3;
    // 交易失败
    private static final int STATUS_FAILED = 4;
    // 已超时
    private static final int STATUS_TIMEOUT = 5;

    /**
     * Marks an amount as not entered: doClickOk starts min and max at this value and keeps it for
     * a blank field, and show(...) leaves a field untouched when given it. An entered 0 is passed
     * on as 0.0, so blank and zero stay distinct.
     */
    public static final double DEFAULT_EMPTY_MONEY = -0.01;

    // 不限
    private static final int TYPE_ALL = 0;
    // 支付
    public static final int TYPE_PAY = 1;
    // 充值
    public static final int TYPE_CHARGE = 2;
    // 转账
    private static final int TYPE_TRANSFER = 3;
    // 积分
    private static final int TYPE_JIFEN = 4;
    private static final int TYPE_ZANPIN = 5;
    // 红包
    private static final int TYPE_REDBAG = 6;
    private static final int TYPE_WELFARE = 7;

    // 不限
    private static final int DIRECT_ALL = 0;
    // 收入
    private static final int DIRECT_INCOME = 1;
    // 支出
    private static final int DIRECT_EXPEND = 2;

    /**
     * May be null; doClickOk then returns before calling anything and without closing the dialog.
     */
    private Callback mCallback;
    /**
     * Created once in initView and reused across every show and dismiss, so selections and typed
     * amounts persist between openings except where dismiss or reset clears them.
     */
    private Dialog mPickerDialog;
    private Context mContext;

    private TextView tvStatusAll;
    private TextView tvStatusSuccess;
    private TextView tvStatusFailed;
    private TextView tvStatusPaying;
    private TextView tvStatusClosed;
    private TextView tvStatusTimeOut;
    /**
     * Current status code sent to the callback on OK; starts at STATUS_ALL and is written only by
     * selectStatus.
     */
    private int selectedStatus = STATUS_ALL;

    /**
     * Amount inputs, each given its own CashierInputFilter at the end of initView.
     */
    private EditText etMin;
    private EditText etMax;

    private TextView tvTypePay;
    private TextView tvTypeCharge;
    private TextView tvTypeTransfer;
    private TextView tvTypeAll;
    private TextView tvTypeZanpin;
    private TextView tvTypeRedbag;
    private TextView tvTypeJifen;
    private TextView tvTypeWelfare;
    /**
     * Current type code; starts at TYPE_ALL and is written only by selectType.
     */
    private int selectedType = TYPE_ALL;

    private TextView tvDirectAll;
    private TextView tvDirectExpend;
    private TextView tvDirectIncome;
    /**
     * Current direction code; starts at DIRECT_ALL and is written only by selectDirect.
     */
    private int selectedDirect = DIRECT_ALL;

    /**
     * Builds the whole dialog immediately; nothing is shown until one of the show methods is
     * called.
     */
    public PayOrdersFilterPicker(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
        initView();
    }

    /**
     * Configures the window before looking up views: no title, match-parent width and height, top
     * gravity, and touches outside do not close it. The null check on the window skips only the
     * sizing; the view lookups below run either way.
     */
    private void initView() {
        mPickerDialog = new Dialog(mContext, R.style.pay_filter_picker_dialog);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_pay_picker);
        mPickerDialog.setCanceledOnTouchOutside(false);
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP;
            window.setWindowAnimations(R.style.AnimBottom);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        // Each status button uses this object as its listener; onClick maps the clicked id to the
        // status code that gets stored.
        tvStatusAll = mPickerDialog.findViewById(R.id.filter_status_all);
        tvStatusAll.setOnClickListener(this);
        tvStatusSuccess = mPickerDialog.findViewById(R.id.filter_status_success);
        tvStatusSuccess.setOnClickListener(this);
        tvStatusFailed = mPickerDialog.findViewById(R.id.filter_status_failed);
        tvStatusFailed.setOnClickListener(this);
        tvStatusPaying = mPickerDialog.findViewById(R.id.filter_status_paying);
        tvStatusPaying.setOnClickListener(this);
        tvStatusClosed = mPickerDialog.findViewById(R.id.filter_status_closed);
        tvStatusClosed.setOnClickListener(this);
        tvStatusTimeOut = mPickerDialog.findViewById(R.id.filter_status_timeout);
        tvStatusTimeOut.setOnClickListener(this);

        // These ids come from zenmeto.cn.xiaohui.rc.R, not R. onClick must match them with the
        // same class.
        etMin = mPickerDialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.filter_money_min);
        etMax = mPickerDialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.filter_money_max);

        // Type buttons are all looked up first and registered afterwards; the order does not
        // matter because no clicks can arrive while initView runs.
        tvTypeAll = mPickerDialog.findViewById(R.id.filter_type_all);
        tvTypePay = mPickerDialog.findViewById(R.id.filter_type_pay);
        tvTypeCharge = mPickerDialog.findViewById(R.id.filter_type_charge);
        tvTypeTransfer = mPickerDialog.findViewById(R.id.filter_type_transfer);
        tvTypeZanpin = mPickerDialog.findViewById(R.id.filter_type_zanpin);
        tvTypeRedbag = mPickerDialog.findViewById(R.id.filter_type_redbag);
        tvTypeJifen = mPickerDialog.findViewById(R.id.filter_type_jifen);
        tvTypeWelfare = mPickerDialog.findViewById(R.id.filter_type_welfare);
        tvTypeAll.setOnClickListener(this);
        tvTypePay.setOnClickListener(this);
        tvTypeCharge.setOnClickListener(this);
        tvTypeTransfer.setOnClickListener(this);
        tvTypeZanpin.setOnClickListener(this);
        tvTypeRedbag.setOnClickListener(this);
        tvTypeJifen.setOnClickListener(this);
        tvTypeWelfare.setOnClickListener(this);

        tvDirectAll = mPickerDialog.findViewById(R.id.filter_direct_all);
        tvDirectExpend = mPickerDialog.findViewById(R.id.filter_direct_expend);
        tvDirectIncome = mPickerDialog.findViewById(R.id.filter_direct_income);
        tvDirectAll.setOnClickListener(this);
        tvDirectExpend.setOnClickListener(this);
        tvDirectIncome.setOnClickListener(this);

        // Close, reset and OK are not kept in fields because onClick only needs their ids.
        mPickerDialog.findViewById(R.id.filter_ll_close).setOnClickListener(this);
        mPickerDialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.filter_btn_reset).setOnClickListener(this);
        mPickerDialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.filter_btn_ok).setOnClickListener(this);

        // Each field gets its own filter array and filter instance rather than sharing one.
        InputFilter[] filtersMin = {new CashierInputFilter()};
        etMin.setFilters(filtersMin);
        InputFilter[] filtersMax = {new CashierInputFilter()};
        etMax.setFilters(filtersMax);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Close goes through dismiss(), which also clears the status
        // and amounts. OK goes through doClickOk, which closes without clearing anything.
        switch (v.getId()) {
            case R.id.filter_ll_close:
            case zenmeto.cn.xiaohui.rc.R.id.iv_close:
                dismiss();
                break;
            case R.id.filter_status_all:
                selectStatus(STATUS_ALL);
                break;
            case R.id.filter_status_closed:
                selectStatus(STATUS_CLOSED);
                break;
            case R.id.filter_status_failed:
                selectStatus(STATUS_FAILED);
                break;
            case R.id.filter_status_paying:
                selectStatus(STATUS_PAYING);
                break;
            case R.id.filter_status_success:
                selectStatus(STATUS_SUCCESS);
                break;
            case R.id.filter_status_timeout:
                selectStatus(STATUS_TIMEOUT);
                break;
            case R.id.filter_type_all:
                selectType(TYPE_ALL);
                break;
            case R.id.filter_type_charge:
                selectType(TYPE_CHARGE);
                break;
            case R.id.filter_type_jifen:
                selectType(TYPE_JIFEN);
                break;
            case R.id.filter_type_pay:
                selectType(TYPE_PAY);
                break;
            case R.id.filter_type_redbag:
                selectType(TYPE_REDBAG);
                break;
            case R.id.filter_type_transfer:
                selectType(TYPE_TRANSFER);
                break;
            case R.id.filter_type_welfare:
                selectType(TYPE_WELFARE);
                break;
            case R.id.filter_type_zanpin:
                selectType(TYPE_ZANPIN);
                break;
            case R.id.filter_direct_all:
                selectDirect(DIRECT_ALL);
                break;
            case R.id.filter_direct_expend:
                selectDirect(DIRECT_EXPEND);
                break;
            case R.id.filter_direct_income:
                selectDirect(DIRECT_INCOME);
                break;
            // Reset returns every group to its "all" code and empties both amounts, but leaves the
            // dialog open and does not call the callback. setText(null) leaves an empty field,
            // which doClickOk later reads as DEFAULT_EMPTY_MONEY.
            case zenmeto.cn.xiaohui.rc.R.id.filter_btn_reset:
                selectStatus(STATUS_ALL);
                selectDirect(DIRECT_ALL);
                selectType(TYPE_ALL);
                etMin.setText(null);
                etMax.setText(null);
                break;
            case zenmeto.cn.xiaohui.rc.R.id.filter_btn_ok:
                doClickOk();
                break;
        }
    }

    /**
     * Stores the type, paints all eight type buttons in the grey unselected style, then repaints
     * only the chosen one orange with white text. A code with no case still gets stored but leaves
     * every button grey.
     */
    private void selectType(int type) {
        selectedType = type;

        tvTypeAll.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvTypeAll.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvTypePay.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvTypePay.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvTypeCharge.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvTypeCharge.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvTypeTransfer.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvTypeTransfer.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvTypeZanpin.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvTypeZanpin.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvTypeRedbag.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvTypeRedbag.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvTypeJifen.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvTypeJifen.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvTypeWelfare.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvTypeWelfare.setTextColor(mContext.getResources().getColor(R.color.color_3));

        switch (selectedType) {
            case TYPE_ALL:
                tvTypeAll.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvTypeAll.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case TYPE_PAY:
                tvTypePay.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvTypePay.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case TYPE_CHARGE:
                tvTypeCharge.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvTypeCharge.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case TYPE_TRANSFER:
                tvTypeTransfer.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvTypeTransfer.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case TYPE_ZANPIN:
                tvTypeZanpin.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvTypeZanpin.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case TYPE_REDBAG:
                tvTypeRedbag.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvTypeRedbag.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case TYPE_JIFEN:
                tvTypeJifen.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvTypeJifen.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case TYPE_WELFARE:
                tvTypeWelfare.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvTypeWelfare.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Same grey-then-orange repaint over the three direction buttons; the stored code is what the
     * callback later receives.
     */
    private void selectDirect(int direct) {
        selectedDirect = direct;

        tvDirectAll.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvDirectAll.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvDirectIncome.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvDirectIncome.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvDirectExpend.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvDirectExpend.setTextColor(mContext.getResources().getColor(R.color.color_3));

        switch (selectedDirect) {
            case DIRECT_ALL:
                tvDirectAll.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvDirectAll.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case DIRECT_INCOME:
                tvDirectIncome.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvDirectIncome.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case DIRECT_EXPEND:
                tvDirectExpend.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvDirectExpend.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Reads both amounts, validates them, and reports the filter. Each field is trimmed before the
     * emptiness check and parsing, so whitespace-only input counts as blank and keeps
     * DEFAULT_EMPTY_MONEY.
     */
    private void doClickOk() {
        double min = DEFAULT_EMPTY_MONEY;
        double max = DEFAULT_EMPTY_MONEY;
        // Text that fails to parse shows a toast and returns, so the dialog stays open and the
        // callback is not called.
        try {
            if (!TextUtils.isEmpty(etMin.getText().toString().trim())) {
                min = Double.parseDouble(etMin.getText().toString().trim());
            }
        } catch (Exception e) {
            ToastUtil.getInstance().showToast("最低金额输入不正确");
            return;
        }
        try {
            if (!TextUtils.isEmpty(etMax.getText().toString().trim())) {
                max = Double.parseDouble(etMax.getText().toString().trim());
            }
        } catch (Exception e) {
            ToastUtil.getInstance().showToast("最高金额输入不正确");
            return;
        }

        // The range check runs only when a maximum was entered. For example, min 100 with max 20
        // gives 20 < 100, so a toast appears and nothing is reported. A blank min (-0.01) with max
        // 50 passes because 50 is not below -0.01. Min 100 with a blank max skips the check
        // entirely.
        if (!DoubleComparer.considerEqual(max, DEFAULT_EMPTY_MONEY) && max < min) {
            ToastUtil.getInstance().showToast("最高金额不能小于最小金额");
            return;
        }

        // Without a callback the method stops here, so the dialog also stays open.
        if (mCallback == null) {
            return;
        }

        mCallback.onParamSelected(selectedStatus, min, max, selectedType, selectedDirect);

        // Closes the dialog directly rather than through dismiss(), so the chosen status and typed
        // amounts remain for the next opening.
        if (mPickerDialog != null && mPickerDialog.isShowing()) {
            mPickerDialog.dismiss();
        }
    }

    /**
     * Same grey-then-orange repaint as selectType, applied to the six status buttons.
     */
    private void selectStatus(int status) {
        selectedStatus = status;

        tvStatusAll.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvStatusAll.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvStatusSuccess.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvStatusSuccess.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvStatusFailed.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvStatusFailed.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvStatusPaying.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvStatusPaying.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvStatusClosed.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvStatusClosed.setTextColor(mContext.getResources().getColor(R.color.color_3));
        tvStatusTimeOut.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        tvStatusTimeOut.setTextColor(mContext.getResources().getColor(R.color.color_3));

        switch (selectedStatus) {
            case STATUS_ALL:
                tvStatusAll.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvStatusAll.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case STATUS_SUCCESS:
                tvStatusSuccess.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvStatusSuccess.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case STATUS_FAILED:
                tvStatusFailed.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvStatusFailed.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case STATUS_PAYING:
                tvStatusPaying.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvStatusPaying.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case STATUS_CLOSED:
                tvStatusClosed.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvStatusClosed.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case STATUS_TIMEOUT:
                tvStatusTimeOut.setBackgroundResource(R.drawable.corners_orange_4dp);
                tvStatusTimeOut.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Shows the dialog with whatever selections and amounts it last held; nothing is reset or
     * repainted here.
     */
    public void show() {
        mPickerDialog.show();
    }

    /**
     * Restores a given filter, such as values earlier received through onParamSelected. The dialog
     * is shown first, then the three groups are repainted to match the codes passed in.
     */
    public void show(int status, double min, double max, int type, int direct) {
        mPickerDialog.show();

        selectStatus(status);
        selectType(type);
        selectDirect(direct);

        // An amount equal to DEFAULT_EMPTY_MONEY is skipped, so the field keeps its current text
        // instead of being cleared. Otherwise String.valueOf writes the double: 100 becomes
        // "100.0" and 12.5 becomes "12.5". The cursor is then moved to the end of the text.
        if (!DoubleComparer.considerEqual(min, DEFAULT_EMPTY_MONEY)) {
            etMin.setText(String.valueOf(min));
            etMin.setSelection(etMin.getText().length());
        }
        if (!DoubleComparer.considerEqual(max, DEFAULT_EMPTY_MONEY)) {
            etMax.setText(String.valueOf(max));
            etMax.setSelection(etMax.getText().length());
        }
    }

    /**
     * Sets the dialog's dismiss listener. It runs whether the dialog closes through dismiss() or
     * through doClickOk.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        mPickerDialog.setOnDismissListener(listener);
    }

    /**
     * Resets the status choice to STATUS_ALL and empties both amounts before closing; the type and
     * direction selections are kept. Calling it while the dialog is hidden still clears these
     * values.
     */
    public void dismiss() {
        selectStatus(STATUS_ALL);
        etMin.setText(null);
        etMax.setText(null);
        if (mPickerDialog != null && mPickerDialog.isShowing()) {
            mPickerDialog.dismiss();
        }
    }

}
