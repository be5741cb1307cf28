// Stand-in for EasyFloat (com.lzf.easyfloat): the animations of a float window as it comes and
// goes (null for none).
package com.lzf.easyfloat.interfaces;

import android.animation.Animator;
import android.view.View;

public interface OnAppFloatAnimator {
    Animator enterAnim(View view);

    Animator exitAnim(View view);
}
