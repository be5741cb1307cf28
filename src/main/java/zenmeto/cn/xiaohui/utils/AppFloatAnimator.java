package zenmeto.cn.xiaohui.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.lzf.easyfloat.interfaces.OnAppFloatAnimator;

/**
 * How the app's float windows (call, meeting, keep-alive pixel) come and go: they fade in while
 * sliding from the right edge, and fade out the same way back.
 */
public class AppFloatAnimator implements OnAppFloatAnimator {

    private static final long DURATION = 300L;

    @Override
    public Animator enterAnim(View view) {
        return slide(view, view.getWidth(), 0f, 0f, 1f);
    }

    @Override
    public Animator exitAnim(View view) {
        return slide(view, 0f, view.getWidth(), 1f, 0f);
    }

    private static Animator slide(View view, float fromX, float toX, float fromAlpha, float toAlpha) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationX", fromX, toX),
                ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha));
        set.setDuration(DURATION);
        return set;
    }
}
