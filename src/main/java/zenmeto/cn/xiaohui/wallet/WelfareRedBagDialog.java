/*
 * Shows a full-screen bottom dialog for claiming the welfare red bag whose id was passed to show.
 * A confirm tap starts a looping 3D spin of the confirm image and sends getWelfare with the
 * current user token and that id. The request runs on an IO thread, is observed on the main
 * thread, and its subscription is added to the activity's compositeDisposable. On success the spin
 * stops after 200 ms, PayStatusChanged is posted, WelfareDetailActivity opens with orderId, 1 and
 * the emitted result, and the dialog closes. On error the spin stops after 200 ms, a toast appears
 * and the dialog stays open for another try.
 */
package zenmeto.cn.xiaohui.wallet;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged;
import zenmeto.cn.xiaohui.wallet.tool.Rotate3dAnimation;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

import org.greenrobot.eventbus.EventBus;

public class WelfareRedBagDialog implements View.OnClickListener {
    private ImageView okBtn;
    private BaseNeedLoginBizActivity activity;
    long orderId;
    ChatServerDataSourceImpl dataSource = new ChatServerDataSourceImpl();
    private StartNextRotate startNext;
    private Rotate3dAnimation rotation;
    /**
     * True from the confirm tap until one of the response callbacks clears it, so repeated taps
     * while a request is pending send no second request.
     */
    private boolean isAnimating = false;
    private Dialog mPickerDialog;

    public WelfareRedBagDialog(BaseNeedLoginBizActivity context) {
        this.activity = context;
        initView();
    }

    private void initView() {
        mPickerDialog = new Dialog(activity, R.style.date_picker_dialog);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_welfare_redbag);
        mPickerDialog.setCanceledOnTouchOutside(false);
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimScale);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        okBtn = mPickerDialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.filter_btn_ok);
        okBtn.setOnClickListener(this::onClick);
        mPickerDialog.findViewById(R.id.filter_ll_close).setOnClickListener(this::onClick);
    }

    public void setAnimate(boolean noAnimate) {
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(noAnimate ? R.style.NoAnimationDialog : R.style.AnimScale);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == zenmeto.cn.xiaohui.rc.R.id.filter_btn_ok) {
            if (isAnimating) {
                return;
            }
            startRotation(0f, 360f);
            doClickOk();
        } else if (id == R.id.filter_ll_close) {
            dismiss();
        }
    }

    private void doClickOk() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserService.getInstance().getCurrentUserToken());
        // orderId is 0 here if show(long) was never called, since a long field defaults to 0.
        params.put("id", orderId);
        // Adding the subscription to the activity's compositeDisposable lets the activity dispose
        // it, and onTerminateDetach drops the references to these callbacks once the stream ends.
        activity.compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(activity)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build().loadData(dataSource.getInstance().getWelfare(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe((o)->{
                    // The 200 ms delay counts from the response, so the spin shows for at least
                    // that long even when the server answers at once.
                    okBtn.postDelayed(()->{
                        rotation.cancel();
                        okBtn.clearAnimation();
                        isAnimating = false;
                        EventBus.getDefault().post(new PayStatusChanged());
                        // Only the success path closes the dialog; getWelfare emits the
                        // WelfareDetailData it opens.
                        WelfareDetailActivity.start(activity,orderId,1,o);
                        dismiss();
                    },200);
                },(throwable)->{
                    // The error path does not dismiss; it clears isAnimating so the same dialog
                    // can send the request again on the next confirm tap.
                    okBtn.postDelayed(()->{
                        rotation.cancel();
                        okBtn.clearAnimation();
                        isAnimating = false;
                        ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试");
                    },200);
                })
        );

    }

    /**
     * Stores the id before showing, so each call to show sets which red bag the next confirm tap
     * claims.
     */
    public void show(long orderId) {
        this.orderId = orderId;
        mPickerDialog.show();
    }

    public boolean isShowing() {
        return (mPickerDialog != null && mPickerDialog.isShowing());
    }

    public void dismiss() {
        if (mPickerDialog != null && mPickerDialog.isShowing()) {
            mPickerDialog.dismiss();
        }
    }

    /**
     * The pivot is half the button's measured width and height, for example (60, 40) for 120 by 80
     * px; the spin lasts 400 ms, and fillAfter holds its last frame until clearAnimation runs.
     */
    private void startRotation(float from, float to) {
        okBtn.clearAnimation();
        final float centerX = okBtn.getWidth() / 2.0f;
        final float centerY = okBtn.getHeight() / 2.0f;
        rotation = new Rotate3dAnimation(from, to, centerX, centerY, 0f, true);
        rotation.setDuration(400);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new LinearInterpolator());
        startNext = new StartNextRotate();
        rotation.setAnimationListener(startNext);
        okBtn.startAnimation(rotation);
        isAnimating = true;
    }


    /**
     * Restarts the same 400 ms turn each time it ends while isAnimating is true, which makes the
     * spin loop until a response callback clears the flag.
     */
    private class StartNextRotate implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (isAnimating) {
                okBtn.startAnimation(rotation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
