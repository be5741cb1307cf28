/*
 * Shows a full-screen consent dialog for the user agreement and privacy notice. Its confirm button
 * stays disabled during a five-second countdown, and its decline button leads through two
 * follow-up screens before it gives up. Builder-style setters fill fields that onCreate reads once
 * when it inflates the layout. After that, showLevel, which both click handlers and the countdown
 * share, decides what each button does and which texts the shared views carry. An RxJava interval
 * drives the countdown, and its Disposable also tells the confirm handler whether the wait is
 * over; dismiss and onStart stop and restart it across show cycles.
 */
package zenmeto.cn.xiaohui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class UserNoticeAlertsDialog extends Dialog {

    /**
     * Starting confirm label, matching the first countdown tick. onCreate uses it only if it is
     * not blank, and the countdown overwrites the button text each second.
     */
    private String rightButtonText = "同意(5)";
    private String leftButtonText, linkText;
    private String title, message;
    /**
     * Used directly as a color int by setTextColor; 0 means none was set and is skipped.
     */
    private int rightBtnColor;
    private CallbackListener okListener;
    private CallbackWithNoMoreAlertCheckBoxListener rightWithCheckboxListener;
    private CallbackListener leftListener,linkClickListener;
    /**
     * Subscription of the countdown. Once it is disposed, the confirm button at level 1 acts.
     * dismiss sets it to null only when it stops an unfinished countdown, and onStart uses that
     * null to restart.
     */
    private Disposable disposable;
    protected Context context;
    /**
     * rightButtonClickAutoDismiss starts false, so a confirm click leaves the dialog open unless a
     * caller turns it on.
     */
    private boolean rightButtonClickAutoDismiss, oneButtonOnly = false, sysAlertType = false,showCloseBtn = false;
    /**
     * Current screen: 1 is the notice with the countdown button, and 2 and 3 are reached by
     * declining. The left button raises it and the right button sets it back to 1.
     */
    private int showLevel =1;
    /**
     * Latest countdown label, kept so that returning to level 1 shows the current count rather
     * than the level 2 or 3 text.
     */
    private String currentShowString;

    /**
     * Uses the bottom-to-top animation style and applies both cancel flags at once.
     */
    public UserNoticeAlertsDialog(@NonNull Context context, String title, String message, boolean isCancelable, boolean isCanceledOnTouchOutside) {
        super(context, R.style.DialogWindowAnimBottomToTop);
        this.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        this.setCancelable(isCancelable);
        this.context = context;
        this.title = title;
        this.message = message;
    }

    /**
     * Cancelable with the back key, but touches outside do not close it.
     */
    public static UserNoticeAlertsDialog newInstance(@NonNull Context context, String title, String message) {
        return new UserNoticeAlertsDialog(context, title, message, true, false);
    }

    /**
     * With null title and message, onCreate leaves the layout's own texts. showLevelOne later
     * fills the message from the user_protocol_message resource.
     */
    public static UserNoticeAlertsDialog newInstance(@NonNull Context context, boolean isCancelable, boolean isCanceledOnTouchOutside) {
        return new UserNoticeAlertsDialog(context, null, null, isCancelable, isCanceledOnTouchOutside);
    }

    public static UserNoticeAlertsDialog newInstance(@NonNull Context context, boolean isCancelable, boolean isCanceledOnTouchOutside, String message) {
        return new UserNoticeAlertsDialog(context, null, message, isCancelable, isCanceledOnTouchOutside);
    }

    /**
     * Like every setter here, this only matters before the first show, because onCreate reads the
     * fields once.
     */
    public UserNoticeAlertsDialog setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
        return this;
    }

    public UserNoticeAlertsDialog setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
        return this;
    }

    public UserNoticeAlertsDialog setRightBtnTextColor(int id) {
        this.rightBtnColor = id;
        return this;
    }

    /**
     * When true, the confirm click dismisses the dialog before any listener runs.
     */
    public UserNoticeAlertsDialog setRightButtonClickAutoDismiss(boolean rightButtonClickAutoDismiss) {
        this.rightButtonClickAutoDismiss = rightButtonClickAutoDismiss;
        return this;
    }

    /**
     * Hiding the left button also removes the only way to reach levels 2 and 3.
     */
    public UserNoticeAlertsDialog setOneButtonOnly(boolean oneButtonOnly) {
        this.oneButtonOnly = oneButtonOnly;
        return this;
    }

    public UserNoticeAlertsDialog setCloseBtnVisible(boolean showCloseBtn) {
        this.showCloseBtn = showCloseBtn;
        return this;
    }

    /**
     * On API 26 and later the window uses TYPE_APPLICATION_OVERLAY, and earlier TYPE_SYSTEM_ALERT;
     * both overlay types require the overlay permission.
     */
    public UserNoticeAlertsDialog setSysAlertType(boolean sysAlertType) {
        this.sysAlertType = sysAlertType;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the window size set below decides the dialog size.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_protocol_confirm, null);
        this.setContentView(contentView);

        TextView tvTitle = contentView.findViewById(R.id.tvDialogTitle);
        // A null title keeps the layout's text, while an empty one hides the view.
        if (null != title) {
            tvTitle.setText(title);
            if (title.isEmpty()) tvTitle.setVisibility(View.GONE);
        }
        TextView btnLeft = contentView.findViewById(R.id.btn_no);
        View line_between_btn = contentView.findViewById(R.id.line_between_btn);
        ImageView btnClose =    contentView.findViewById(R.id.btn_close);
        if (oneButtonOnly) {
            btnLeft.setVisibility(View.GONE);
            line_between_btn.setVisibility(View.GONE);
        } else if (StringUtils.isNotBlank(leftButtonText)) {
            btnLeft.setText(leftButtonText);
        }
        if (showCloseBtn){
            btnClose.setVisibility(View.VISIBLE);
        }else {
            btnClose.setVisibility(View.GONE);
        }
        TextView btnRight = contentView.findViewById(R.id.btn_ok);
        if (StringUtils.isNotBlank(rightButtonText)) {
            btnRight.setText(rightButtonText);
        }
        if (rightBtnColor != 0) btnRight.setTextColor(rightBtnColor);
        // The no-more-alert row appears only when a checkbox listener is set. The box state is
        // read at click time.
        if (rightWithCheckboxListener != null) {
            contentView.findViewById(R.id.liNoMoreAlert).setVisibility(View.VISIBLE);
        }

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // Both dimensions match the parent so the dialog covers the screen.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            if (sysAlertType) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }
        TextView tvMessage = contentView.findViewById(R.id.tvMessage);
        // Colors the two bracketed titles through AgreementAndPrivacyUtils.
        // setSearchMsgKeyWordHighLight later lays click spans over this colored text.
        if (null != this.message){
            SpannableStringBuilder textSpannable = new SpannableStringBuilder(this.message);
            AgreementAndPrivacyUtils.setForegroundSpan(this.message,"《用户协议》",textSpannable,"#4178ff");
            AgreementAndPrivacyUtils.setForegroundSpan(this.message,"《隐私声明》",textSpannable,"#4178ff");
            tvMessage.setText(textSpannable);
        }

        btnRight.setOnClickListener(v -> {

            // At level 1 the click does anything only once the countdown has disposed itself.
            // okListener and the checkbox listener can both fire on the same click.
            if (showLevel == 1){
                if (disposable.isDisposed()){
                    if (rightButtonClickAutoDismiss) {
                        dismiss();
                    }
                    if (okListener != null) {
                        okListener.callback(this);
                    }
                    if (rightWithCheckboxListener != null) {
                        CheckBox checkBox = contentView.findViewById(R.id.cbSelect);
                        rightWithCheckboxListener.callback(this, checkBox.isChecked());
                    }
                }
            }else if (showLevel == 2) {
                // From level 2 or 3, the right button goes back to the notice with the current
                // countdown state.
                showLevelOne();
            }else if (showLevel == 3) {
                showLevelOne();
            }
        });
        // Decline ladder: the first two clicks move from level 1 to 2 to 3, and the third
        // dismisses and then calls leftListener, so the countdown is already stopped when the
        // listener runs.
        btnLeft.setOnClickListener(v -> {
            if (showLevel == 1){
                showLevel ++ ;
                showLevelTwo();
            }else if (showLevel == 2) {
                showLevel ++;
                showLevelThree();
            }else if (showLevel == 3) {
                dismiss();
                if (leftListener != null) {
                    leftListener.callback(this);
                }
            }
        });
        // Runs after tvMessage holds the colored text, so the click spans keep those colors.
        setSearchMsgKeyWordHighLight(tvMessage.getText(), tvMessage);
        // Closes without calling any listener, unlike declining at level 3.
        btnClose.setOnClickListener(v -> {
            dismiss();
        });

        // Started last. It disables the right button and greys it until the fifth tick.
        startCountDown(btnRight);
    }
    //显示第一个level
    private void showLevelOne() {
        showLevel = 1;
        // Views are looked up again through the decor view because onCreate keeps no references to
        // them.
        TextView tvTitle = getWindow().getDecorView().findViewById(R.id.tvDialogTitle);
        // The title always becomes the user_protocol_title resource, whatever title was passed in.
        tvTitle.setText(getContext().getString(R.string.user_protocol_title));


        TextView tvMessage = getWindow().getDecorView().findViewById(R.id.tvMessage);
        SpannableStringBuilder textSpannable = new SpannableStringBuilder(null != this.message ? this.message : getContext().getResources().getString(R.string.user_protocol_message));
        // A null message is filled from the resource, so later calls reuse the same text. The span
        // positions are found in this.message, which is the text shown here.
        if (null == this.message){
            this.message = textSpannable.toString();
        }
        AgreementAndPrivacyUtils.setForegroundSpan(this.message, "《用户协议》",textSpannable,"#4178ff");
        AgreementAndPrivacyUtils.setForegroundSpan(this.message, "《隐私声明》",textSpannable,"#4178ff");
        tvMessage.setText(textSpannable);

        TextView btnLeft = (TextView) getWindow().getDecorView().findViewById(R.id.btn_no);
        btnLeft.setText(getContext().getString(R.string.alert_reject_and_close));

        TextView btnRight = (TextView) getWindow().getDecorView().findViewById(R.id.btn_ok);
        btnRight.setText(currentShowString);

        // Disposed means the countdown finished, so the button is blue and enabled. Otherwise it
        // stays grey and disabled until tick 5 enables it.
        btnRight.setTextColor(disposable.isDisposed()?context.getResources().getColor(R.color.colorBlue):context.getResources().getColor(R.color.color_6));
        btnRight.setEnabled(disposable.isDisposed());

        // The text was just replaced, so the click spans and movement method are applied again.
        setSearchMsgKeyWordHighLight(tvMessage.getText(),tvMessage);
    }
    //显示第二个level
    private void showLevelTwo(){
        // The level 2 message gets no colors or click spans.
        showLevel = 2;
        TextView tvTitle = getWindow().getDecorView().findViewById(R.id.tvDialogTitle);
        tvTitle.setText(R.string.string_notice_disagaree_header);

        TextView tvMessage = getWindow().getDecorView().findViewById(R.id.tvMessage);
        SpannableStringBuilder textSpannable = new SpannableStringBuilder(context.getString(R.string.string_notice_disagaree_detail));
        tvMessage.setText(textSpannable);


        TextView btnLeft = (TextView) getWindow().getDecorView().findViewById(R.id.btn_no);
        btnLeft.setText(R.string.string_notice_disagree);

        TextView btnRight = (TextView) getWindow().getDecorView().findViewById(R.id.btn_ok);
        btnRight.setTextColor(context.getResources().getColor(R.color.colorBlue));
        btnRight.setText(R.string.string_notice_check_agare);
        btnRight.setEnabled(true);

    }
    //显示第三个level
    private void showLevelThree(){
        showLevel = 3;
        TextView tvTitle = getWindow().getDecorView().findViewById(R.id.tvDialogTitle);
        tvTitle.setText(R.string.string_please_guess);

        TextView tvMessage = getWindow().getDecorView().findViewById(R.id.tvMessage);
        // Level 3 shows an empty message.
        SpannableStringBuilder textSpannable = new SpannableStringBuilder("");
        tvMessage.setText(textSpannable);


        TextView btnLeft = (TextView) getWindow().getDecorView().findViewById(R.id.btn_no);
        btnLeft.setText(R.string.string_notice_exit_app);

        TextView btnRight = (TextView) getWindow().getDecorView().findViewById(R.id.btn_ok);
        btnRight.setTextColor(context.getResources().getColor(R.color.colorBlue));
        btnRight.setText(R.string.string_notice_check_again);
        btnRight.setEnabled(true);
    }

    /**
     * Copies text with its existing spans and adds click spans for the two titles found in text.
     * LinkMovementMethod is what delivers taps to those spans.
     */
    private void setSearchMsgKeyWordHighLight(CharSequence text, TextView tvName){
        SpannableStringBuilder textSpannable = new SpannableStringBuilder(text);
        AgreementAndPrivacyUtils.setClickSpan(text,"《用户协议》",textSpannable);
        AgreementAndPrivacyUtils.setClickSpan(text,"《隐私声明》",textSpannable);
        tvName.setMovementMethod(LinkMovementMethod.getInstance());
        tvName.setText(textSpannable);

    }

    public UserNoticeAlertsDialog setRightListener(CallbackListener okListener) {
        this.okListener = okListener;
        return this;
    }

    public UserNoticeAlertsDialog setRightWithCheckboxListener(CallbackWithNoMoreAlertCheckBoxListener okWithCheckboxListener) {
        this.rightWithCheckboxListener = okWithCheckboxListener;
        return this;
    }


    public UserNoticeAlertsDialog setLeftListener(CallbackListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    /**
     * Wraps setOnDismissListener so it can be chained with the other setters.
     */
    public UserNoticeAlertsDialog setDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    @Override
    public void show() {
        // In landscape the window is made non-focusable while it is shown and takes the activity's
        // system UI visibility before focus is allowed again, so showing the dialog does not
        // override the activity's flags.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Window dialogWindow = this.getWindow();
            if (dialogWindow != null) dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            if (this.context instanceof Activity) {
                Window window = ((Activity) this.context).getWindow();
                if (window != null)
                    this.getWindow().getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility());
            }
            if (dialogWindow != null) dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only an unfinished countdown is disposed and cleared. A finished one stays non-null, so
        // onStart does not restart it.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // dismiss() clears an unfinished countdown, so it starts again when the dialog is shown.
        if (disposable == null) {
            startCountDown((TextView) findViewById(R.id.btn_ok));
            // A restarted countdown brings any level 2 or 3 screen back to level 1 so the new
            // count is visible.
            if (showLevel != 1) {
                showLevelOne();
            }
        }
    }

    private void startCountDown(TextView tvRightButton) {
        tvRightButton.setEnabled(false);
        tvRightButton.setTextColor(context.getResources().getColor(R.color.color_6));
        // Stops any earlier interval so that only one updates the button.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Ticks start at once and then come every second, delivered on the main thread. Ticks 0 to
        // 4 show 5 down to 1 (tick 2 gives 5 - 2 = 3), and tick 5, about five seconds in, enables
        // the button and ends the subscription.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    if (aLong< 5) {
                         currentShowString = "同意(" + (5 - aLong) + ")";
                        // The label is written only at level 1. At other levels it waits in
                        // currentShowString for showLevelOne.
                        if (showLevel == 1){
                            tvRightButton.setText(currentShowString);
                        }
                    } else {
                        // Finishing is skipped when the field is null, which happens after dismiss
                        // has cleared it.
                        if (null != disposable) {
                            tvRightButton.setTextColor(context.getResources().getColor(R.color.colorBlue));
                            currentShowString = "同意";
                            tvRightButton.setEnabled(true);
                            if (showLevel == 1){
                                tvRightButton.setText(currentShowString);
                            }
                            disposable.dispose();
                        }
                    }
                });
    }
    /**
     * Receives the dialog so the caller can dismiss it or act on it.
     */
    public interface CallbackListener {
        void callback(@NonNull UserNoticeAlertsDialog alertsDialog);
    }

    /**
     * Also receives whether the no-more-alert box was checked at the moment of the click.
     */
    public interface CallbackWithNoMoreAlertCheckBoxListener {
        void callback(@NonNull UserNoticeAlertsDialog alertsDialog, boolean checkboxIsChecked);
    }
}
