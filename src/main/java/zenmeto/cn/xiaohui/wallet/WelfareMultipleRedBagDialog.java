/*
 * Shows a full-screen dialog, pinned to the bottom with a scale window animation, that holds a
 * confirm image and a close control. A confirm tap starts a looping 3D spin of the image. 200 ms
 * later it stops the spin, posts PayStatusChanged on the default EventBus, opens
 * WelfareDetailActivity with orderId, 2 and null, and dismisses the dialog. The isAnimating flag
 * is shared by the click handler, the delayed runnable and the animation listener, and it keeps a
 * second tap from starting another round while the spin runs. The close control only dismisses.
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

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged;
import zenmeto.cn.xiaohui.wallet.tool.Rotate3dAnimation;

import org.greenrobot.eventbus.EventBus;

public class WelfareMultipleRedBagDialog implements View.OnClickListener{
    private ImageView okBtn;
    private BaseNeedLoginBizActivity activity;
    long orderId;
    ChatServerDataSourceImpl dataSource=new ChatServerDataSourceImpl();
    private StartNextRotate startNext;
    private Rotate3dAnimation rotation;
    /**
     * Set by startRotation and cleared only by the delayed runnable in doClickOk; while true,
     * confirm taps are ignored and StartNextRotate keeps restarting the spin.
     */
    private boolean isAnimating = false;
    private Dialog mPickerDialog;
    public WelfareMultipleRedBagDialog(BaseNeedLoginBizActivity context){
        this.activity=context;
        initView();
    }

    private void initView() {
        mPickerDialog = new Dialog(activity, R.style.date_picker_dialog);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_welfare_multiple_redbag);
        // Touches outside do not close the dialog; only the close control or the confirm path call
        // dismiss.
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
            // startRotation must run first because it assigns rotation, which the delayed runnable
            // in doClickOk cancels.
            startRotation(0f, 360f);
            doClickOk();
        } else if (id == R.id.filter_ll_close) {
            dismiss();
        }
    }

    private void doClickOk(){
        // One turn takes 400 ms with a linear interpolator, so a 200 ms delay stops the spin about
        // halfway through the first turn, at roughly 180 degrees.
        okBtn.postDelayed(()->{
            rotation.cancel();
            okBtn.clearAnimation();
            isAnimating = false;
            EventBus.getDefault().post(new PayStatusChanged());
            WelfareDetailActivity.start(activity,orderId,2,null);
            dismiss();
        },200);
    }

    public void show() {
        mPickerDialog.show();
    }

    public boolean isShowing() {
        return (mPickerDialog != null && mPickerDialog.isShowing());
    }

    /**
     * Does nothing when the dialog is not showing, so a second call after it closes has no effect.
     */
    public void dismiss() {
        if (mPickerDialog != null && mPickerDialog.isShowing()) {
            mPickerDialog.dismiss();
        }
    }

    private void startRotation(float from, float to) {
        okBtn.clearAnimation();
        // The pivot is the centre of the button's current size: for a 120 by 80 px button it is
        // (60, 40), and before layout both sizes are 0.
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
     * Each run is one 360-degree turn; restarting the same animation whenever it ends, while
     * isAnimating holds, turns it into a continuous spin.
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
