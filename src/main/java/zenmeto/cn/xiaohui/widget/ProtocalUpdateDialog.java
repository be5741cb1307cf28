/*
 * Shows a full-screen consent dialog for updated user and privacy agreements that cannot be
 * cancelled with back or an outside tap. Its right "agree" button stays disabled through a
 * five-second RxJava countdown. A showLevel field drives a three-step flow: the left button moves
 * from the agreement screen (1) to a "you must agree" notice (2), then to a last-chance screen
 * (3), where it dismisses and calls the left listener. At levels 2 and 3 the right button returns
 * to level 1. The countdown disposable is shared by the click handlers, onStart and dismiss, and
 * the builder-style setters must be called before show() because onCreate reads their fields only
 * once.
 */
package zenmeto.cn.xiaohui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.recordhandle.RomUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ProtocalUpdateDialog extends Dialog {
    protected Context context;
    private CallbackListener okListener;
    private CallbackListener leftListener;
    private String title;
    private String leftButtonText;
    private String linkText;
    /**
     * Placeholder label shown until the countdown's first tick replaces it.
     */
    private String rightButtonText = "同意(5)";
    private boolean oneButtonOnly = false;
    private boolean rightButtonClickAutoDismiss;
    private boolean sysAlertType = false;
    private boolean showCloseBtn = false;

    private TextView tvLeftButton, tvRightButton;
    private CallbackWithNoMoreAlertCheckBoxListener rightWithCheckboxListener;
    /**
     * 0 means "not set", so the layout's own color is kept.
     */
    private int rightBtnColor = 0;
    private View lineBetweenBtn;

    private ImageView closeBtn;
    private TextView tvTitle, tvMessageTop, tvMessageUser, tvMessagePrivacy, tvMessageBottom,tvMessageUserNew,tvMessagePrivacyNew;
    private final boolean isUserNew;
    private final boolean isPrivacyNew;

    /**
     * Null before onCreate and after dismiss stops a running countdown; it reports isDisposed()
     * true once the countdown has run to its end.
     */
    private Disposable disposable;
    /**
     * Latest countdown label, kept so that showLevelOne can restore the right text after levels 2
     * and 3 have relabelled the button.
     */
    private String currentShowString;

    /**
     * Always 1, 2 or 3, and only the two button handlers and the showLevel methods change it.
     */
    private int showLevel = 1;

    public ProtocalUpdateDialog(@NonNull Context context, String title,boolean isUserNew, boolean isPrivacyNew) {
        super(context, R.style.DialogWindowAnimBottomToTop);
        // The dialog can only be closed through its buttons or the optional close button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        this.title = title;
        this.isUserNew = isUserNew;
        this.isPrivacyNew = isPrivacyNew;
    }

    public static ProtocalUpdateDialog newInstance(@NonNull Context context, String title, boolean isUserNew, boolean isPrivacyNew) {
        return  new ProtocalUpdateDialog(context,title,isUserNew,isPrivacyNew);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_protocol_update, null);
        setContentView(view);

        // Must run first, because initStatus, initClickEvent and every step below use the view
        // fields it fills in.
        initView(view);

        initStatus();
        initClickEvent();

        if (StringUtils.isNotBlank(title)) {
            tvTitle.setText(title);
        }
        // One-button mode hides both the left button and the divider line next to it.
        if (oneButtonOnly) {
            tvLeftButton.setVisibility(View.GONE);
            lineBetweenBtn.setVisibility(View.GONE);
        } else {
            if (StringUtils.isNotBlank(leftButtonText)) {
                tvLeftButton.setText(leftButtonText);

            }
        }

        if (showCloseBtn) {
            closeBtn.setVisibility(View.VISIBLE);
        } else {
            closeBtn.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(rightButtonText)) {
            tvRightButton.setText(rightButtonText);
        }
        if (rightBtnColor != 0) {
            tvRightButton.setTextColor(rightBtnColor);
        }

        // The "no more alert" row appears only when a checkbox listener was set; the checkbox's
        // state is read when the right button is clicked.
        if (rightWithCheckboxListener != null) {
            view.findViewById(R.id.liNoMoreAlert).setVisibility(View.VISIBLE);
        }

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wmlp = window.getAttributes();
            // MATCH_PARENT on both axes makes the dialog's layout cover the whole screen.
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wmlp);
            if (sysAlertType) {
                // From Android O the overlay type replaces the deprecated system-alert type;
                // either one needs the overlay permission to be granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }

        tvRightButton.setOnClickListener(v -> {
            // At level 1 a click does anything only after the countdown has disposed itself. It
            // then dismisses (if auto-dismiss is set), calls the right listener and then the
            // checkbox listener, so both listeners can fire on one click.
            if (showLevel == 1 ) {
                if (disposable.isDisposed()){
                    if (rightButtonClickAutoDismiss)
                        dismiss();
                    if (okListener != null)
                        okListener.callback(ProtocalUpdateDialog.this);
                    if (rightWithCheckboxListener != null) {
                        CheckBox cbSelect = view.findViewById(R.id.cbSelect);
                        rightWithCheckboxListener.callback(ProtocalUpdateDialog.this, cbSelect.isChecked());
                    }
                }
            } else if (showLevel == 2){ // 查看协议
                showLevelOne();
            } else if (showLevel == 3){ // 重新查看协议
                showLevelOne();
            }


        });
        // Each click moves one level forward, 1 to 2 to 3. Only at level 3 does it dismiss, and it
        // does so before calling the left listener.
        tvLeftButton.setOnClickListener(v -> {
            if (showLevel == 1 ) {
                showLevel = showLevel + 1;
                showLevelTwo();

            }else if (showLevel == 2){ // 仍不同意
                showLevel = showLevel + 1;
                showLevelThree();
            }else  if (showLevel == 3){ // 退出应用
                dismiss();
                if (leftListener != null)
                    leftListener.callback(ProtocalUpdateDialog.this);
            }

        });
        // Only dismisses; no callback listener is called, apart from any dismiss listener.
        closeBtn.setOnClickListener(v -> {
            dismiss();
        });

        // Started last, after the handlers are attached, so the right button is disabled and grey
        // from the first frame until the countdown ends.
        startCountDown(tvRightButton);
    }

    /**
     * Shows the four message views and shows each "new" badge only when that agreement was flagged
     * as new in the constructor. showLevelOne also calls it to undo setBottomGone.
     */
    private void initStatus() {
        tvMessageTop.setVisibility(View.VISIBLE);
        tvMessageUser.setVisibility(View.VISIBLE);
        tvMessagePrivacy.setVisibility(View.VISIBLE);
        tvMessageBottom.setVisibility(View.VISIBLE);
        if (isPrivacyNew){
            tvMessagePrivacyNew.setVisibility(View.VISIBLE);
        }else {
            tvMessagePrivacyNew.setVisibility(View.GONE);
        }
        if (isUserNew){
            tvMessageUserNew.setVisibility(View.VISIBLE);
        }else {
            tvMessageUserNew.setVisibility(View.GONE);
        }
    }

    /**
     * Touches a view found in onCreate, so it can only be called after the dialog has been
     * created.
     */
    public void setUserNewVisibable(){
        tvMessageUserNew.setVisibility(View.VISIBLE);
    }
    public void setUPrivacyNewVisibable(){
        tvMessagePrivacyNew.setVisibility(View.VISIBLE);
    }
    /**
     * Hides all six agreement message views for the notice screens of levels 2 and 3.
     */
    private void setBottomGone() {
        tvMessageTop.setVisibility(View.GONE);
        tvMessageUser.setVisibility(View.GONE);
        tvMessageUserNew.setVisibility(View.GONE);
        tvMessagePrivacy.setVisibility(View.GONE);
        tvMessagePrivacyNew.setVisibility(View.GONE);
        tvMessageBottom.setVisibility(View.GONE);

    }

    private void initClickEvent() {
        // Each link opens CommonWebPageActivity with the matching agreement page and disableMore
        // set to true; the dialog itself stays open.
        tvMessageUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, CommonWebPageActivity.class);
                intent.putExtra("url", "https://app.example/h5/agreement/userAgreement.html");
                intent.putExtra("disableMore", true);
                context.startActivity(intent);
            }
        });
        tvMessagePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, CommonWebPageActivity.class);
                intent.putExtra("url", "https://app.example/h5/agreement/privacyPolicy.html");
                intent.putExtra("disableMore", true);
                context.startActivity(intent);
            }
        });

    }

    private void initView(View view) {
        tvLeftButton = view.findViewById(R.id.btn_no);
        tvRightButton = view.findViewById(com.lanvalor.xhbase.R.id.btn_ok);
        tvTitle = view.findViewById(me.jessyan.art.R.id.tvDialogTitle);
        lineBetweenBtn = view.findViewById(R.id.line_between_btn);
        closeBtn = view.findViewById(R.id.btn_close);

        tvMessageTop = view.findViewById(R.id.tvMessageTop);
        tvMessageUser = view.findViewById(R.id.tvMessageUser);
        tvMessageUserNew = view.findViewById(R.id.tvMessageUserNew);
        tvMessagePrivacy = view.findViewById(R.id.tvMessagePrivacy);
        tvMessagePrivacyNew = view.findViewById(R.id.tvMessagePrivacyNew);
        tvMessageBottom = view.findViewById(R.id.tvMessageBottom);

        // On MIUI both "new" badges get a negative left margin of 2 dp, moving them left. The
        // bottom margin is kept and the top and right margins are set to 0.
        if (RomUtils.INSTANCE.isMiui()){
            RelativeLayout.LayoutParams lpNew = (RelativeLayout.LayoutParams) tvMessageUserNew.getLayoutParams();
            lpNew.setMargins(-DisplayUtil.dp2px(2.0F),0,0,lpNew.bottomMargin);
            tvMessageUserNew.setLayoutParams(lpNew);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvMessagePrivacyNew.getLayoutParams();
            lp.setMargins(-DisplayUtil.dp2px(2.0F),0,0,lp.bottomMargin);
            tvMessagePrivacyNew.setLayoutParams(lp);
        }
    }


    /**
     * Like the setters below, it only stores a value and returns this for chaining; onCreate
     * applies it when the dialog is first shown.
     */
    public ProtocalUpdateDialog setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
        return this;
    }



    public ProtocalUpdateDialog setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
        return this;
    }

    /**
     * The value goes straight to setTextColor, so it is treated as a color value, not a resource
     * id.
     */
    public ProtocalUpdateDialog setRightBtnTextColor(int colorId) {
        this.rightBtnColor = colorId;
        return this;
    }

    public ProtocalUpdateDialog setRightButtonClickAutoDismiss(boolean rightButtonClickAutoDismiss) {
        this.rightButtonClickAutoDismiss = rightButtonClickAutoDismiss;
        return this;
    }

    public ProtocalUpdateDialog setOneButtonOnly(boolean oneButtonOnly) {
        this.oneButtonOnly = oneButtonOnly;
        return this;
    }

    public ProtocalUpdateDialog setCloseBtnVisible(boolean showCloseBtn) {
        this.showCloseBtn = showCloseBtn;
        return this;
    }

    public ProtocalUpdateDialog setSysAlertType(boolean sysAlertType) {
        this.sysAlertType = sysAlertType;
        return this;
    }

    /**
     * Restores the agreement screen from level 2 or 3 by looking up the views again through the
     * decor view. The right button's state follows the countdown: if it is still running, the
     * button is grey and disabled and shows the current label. For example, about three seconds
     * in, the label is "同意(2)", and later ticks keep updating it because showLevel is 1 again.
     */
    private void showLevelOne() {
        showLevel = 1;
        TextView tvTitle = getWindow().getDecorView().findViewById(me.jessyan.art.R.id.tvDialogTitle);
        tvTitle.setText(getContext().getString(R.string.user_protocol_title));
        TextView tvMessage = getWindow().getDecorView().findViewById(zenmeto.cn.xiaohui.rc.R.id.tvMessage);
        tvMessage.setText(R.string.user_protocol_content);
        TextView tvLeftButton = getWindow().getDecorView().findViewById(R.id.btn_no);
        tvLeftButton.setText(getContext().getString(R.string.alert_reject_and_close));
        TextView tvRightButton = getWindow().getDecorView().findViewById(com.lanvalor.xhbase.R.id.btn_ok);
        tvRightButton.setText(currentShowString);
        tvRightButton.setTextColor(disposable.isDisposed() ? context.getResources().getColor(R.color.colorBlue) : context.getResources().getColor(R.color.color_6));
        tvRightButton.setEnabled(disposable.isDisposed());
        initStatus();
    }

    /**
     * The right button is enabled and blue here even while the countdown runs. Countdown ticks
     * only update currentShowString because showLevel is not 1, and the "查看协议" label is left as it
     * is.
     */
    private void showLevelTwo() {
        showLevel = 2;
        TextView tvTitle = getWindow().getDecorView().findViewById(me.jessyan.art.R.id.tvDialogTitle);
        tvTitle.setText("您需要同意本隐私政策才能继续使用");
        TextView tvMessage = getWindow().getDecorView().findViewById(zenmeto.cn.xiaohui.rc.R.id.tvMessage);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("若你不同意本隐私协议政策，很遗憾我们将无法为你提供服务");
        tvMessage.setText(stringBuilder);
        TextView tvLeftButton = getWindow().getDecorView().findViewById(R.id.btn_no);
        tvLeftButton.setText("仍不同意");
        TextView tvRightButton = getWindow().getDecorView().findViewById(com.lanvalor.xhbase.R.id.btn_ok);
        tvRightButton.setTextColor(context.getResources().getColor(R.color.colorBlue));
        tvRightButton.setText("查看协议");
        tvRightButton.setEnabled(true);
        setBottomGone();
    }
    /**
     * Same as level 2 but with empty message text; from here the left button leaves the dialog.
     */
    private void showLevelThree() {
        showLevel = 3;
        TextView tvTitle = getWindow().getDecorView().findViewById(me.jessyan.art.R.id.tvDialogTitle);
        tvTitle.setText("亲 要不要再想想");
        TextView tvMessage = getWindow().getDecorView().findViewById(zenmeto.cn.xiaohui.rc.R.id.tvMessage);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");
        tvMessage.setText(stringBuilder);
        TextView tvLeftButton = getWindow().getDecorView().findViewById(R.id.btn_no);
        tvLeftButton.setText("退出应用");
        TextView tvRightButton = getWindow().getDecorView().findViewById(com.lanvalor.xhbase.R.id.btn_ok);
        tvRightButton.setTextColor(context.getResources().getColor(R.color.colorBlue));
        tvRightButton.setText("再次查看");
        tvRightButton.setEnabled(true);
        setBottomGone();
    }


    private void setSearchMsgKeyWordHighLight(CharSequence content, TextView textView) {
        if (linkText == null) {
            return;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        AgreementAndPrivacyUtils.setClickSpan(content, "《用户协议》", stringBuilder);
        AgreementAndPrivacyUtils.setClickSpan(content, "《隐私声明》", stringBuilder);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(stringBuilder);
    }

    public ProtocalUpdateDialog setRightListener(CallbackListener okListener) {
        this.okListener = okListener;
        return this;
    }

    public ProtocalUpdateDialog setRightWithCheckboxListener(CallbackWithNoMoreAlertCheckBoxListener okWithCheckboxListener) {
        this.rightWithCheckboxListener = okWithCheckboxListener;
        return this;
    }

    public ProtocalUpdateDialog setLeftListener(CallbackListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    /**
     * Wraps the superclass setter so that it can be chained with the other setters.
     */
    public ProtocalUpdateDialog setDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    @Override
    public void show() {
        // In landscape the window is made non-focusable while it is shown. It then copies the
        // activity's system UI visibility flags (such as hidden bars) onto the dialog before focus
        // is allowed again.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Window window = getWindow();
            if (window != null)
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            if (context instanceof Activity) {
                Window w = ((Activity) context).getWindow();
                if (w != null)
                    getWindow().getDecorView().setSystemUiVisibility(w.getDecorView().getSystemUiVisibility());
            }
            // Clearing the flag afterwards lets the dialog take focus and key input normally.
            if (window != null)
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            super.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the countdown stopped by dismiss() when the same dialog is shown again.
        if (disposable == null && tvRightButton != null) {
            startCountDown(tvRightButton);
            // On the first show onCreate has already started the countdown, so this branch runs
            // only on a later show. It also resets any level 2 or 3 screen left from before.
            showLevelOne();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only a countdown that is still running is disposed and nulled. A countdown that has
        // finished stays non-null, so onStart does not restart it.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Disables and greys the button, stops any earlier countdown, then starts a new one. Emissions
     * are observed on the main thread so the views can be changed from the subscriber.
     */
    private void startCountDown(TextView tvRightButton) {
        tvRightButton.setEnabled(false);
        tvRightButton.setTextColor(context.getResources().getColor(R.color.color_6));
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        // Emits 0 at once and then one value per second on the io scheduler.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Values 0 to 4 give the labels "同意(5)" down to "同意(1)". Value 5 arrives about
                    // five seconds in, enables the button, turns it blue and shows "同意".
                    if (aLong < 5) {
                        currentShowString = "同意(" + (5 - aLong) + ")";
                        if (showLevel == 1)
                            tvRightButton.setText(currentShowString);
                    } else if (disposable != null) {
                        tvRightButton.setTextColor(context.getResources().getColor(R.color.colorBlue));
                        currentShowString = "同意";
                        tvRightButton.setEnabled(true);
                        if (showLevel == 1)
                            tvRightButton.setText(currentShowString);
                        // Disposing itself ends the interval and makes isDisposed() true, which is
                        // what lets the level 1 right click act.
                        disposable.dispose();
                    }
                });
    }

    /**
     * Called with the dialog for the right (agree) and left (exit) buttons.
     */
    public interface CallbackListener {
        void callback(@NonNull ProtocalUpdateDialog dialog);
    }

    /**
     * isChecked is the state of the "no more alert" checkbox at the moment of the right click.
     */
    public interface CallbackWithNoMoreAlertCheckBoxListener {
        void callback(@NonNull ProtocalUpdateDialog dialog, boolean isChecked);
    }
}
