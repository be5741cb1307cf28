// Stand-in for SwipeBackLayout (me.imid.swipebacklayout), which no registry here serves: what an
// activity that closes by a swipe from its edge offers. The project brings its own layout for it.
package me.imid.swipebacklayout.lib.app;

import android.view.ViewGroup;

public interface SwipeBackActivityBase {
    /** The layout that follows the swipe. */
    ViewGroup getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /** Slides the activity away and finishes it. */
    void scrollToFinishActivity();
}
