/*
 * Handles lifecycle work that an activity hands off to it. It registers the activity with
 * AppManager, sets up swipe-back through CustomSwipeBackActivityHelper, fixes the screen
 * orientation, and recolors the status bar and toolbar. The owning activity calls
 * onActivityCreate, onActivityPostCreate, onActivityResume and onActivityDestroy from its matching
 * callbacks. The orientation is settled in onActivityCreate and reapplied on every resume.
 * Swipe-back is disabled for the two activity classes isMainActivity recognizes, and enabled from
 * the left edge for all others.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.List;

import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;

import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.AppManager;
import zenmeto.cn.xiaohui.utils.ButterKnifeUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.CustomSwipeBackActivityHelper;
import zenmeto.cn.xiaohui.widget.CustomSwipeBackLayout;

/**
 * fragment or activity 接管 处理 侧滑和 一些区分XHBaseActivity和其它activity的 方便ui层级加载
 */
public class ScrollToFinishUtil implements SwipeBackActivityBase {
    private final CustomSwipeBackActivityHelper swipeBackActivityUtil;
    private final Activity activity;
    private static final String TAG = "ScrollToFinishUtil";
    /**
     * Holds -1 until onActivityCreate replaces it with a concrete ActivityInfo orientation; any
     * other value passed in is kept as given.
     */
    private int orientation;

    public ScrollToFinishUtil(Activity activity, int orientation) {
        this.activity = activity;
        this.orientation = orientation;
        this.swipeBackActivityUtil = new CustomSwipeBackActivityHelper(activity);
    }

    public void displayToast(String msg) {
        // Posting to the UI thread lets callers on any thread show the toast.
        activity.runOnUiThread(() -> {
            ToastUtils.showShort(msg);
        });
    }

    public View findViewById(int id) {
        return swipeBackActivityUtil.findViewById(id);
    }

    public void onActivityCreate() {
        AppManager.getInstance().addActivity(activity);
        if (orientation == -1) {
            // With -1 and a landscape configuration the result is SCREEN_ORIENTATION_LANDSCAPE.
            // Any other configuration, including portrait or undefined, gives
            // SCREEN_ORIENTATION_PORTRAIT.
            int current = activity.getResources().getConfiguration().orientation;
            orientation = current == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // The helper's create step runs before getSwipeBackLayout is used below.
        swipeBackActivityUtil.onActivityCreate();
        if (isMainActivity(activity))
            setSwipeBackEnable(false);
        else {
            setSwipeBackEnable(true);
            CustomSwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
            // 1: left edge
            mSwipeBackLayout.setEdgeTrackingEnabled(1);
        }

    }

    @Override
    public CustomSwipeBackLayout getSwipeBackLayout() {
        return swipeBackActivityUtil.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        Utils.convertActivityToTranslucent(activity);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    public void onActivityResume() {
        // Reapplying on each resume restores the stored orientation even if another screen changed
        // it while this activity was paused.
        rotate(orientation);
    }

    /**
     * 横屏页面销毁时恢复为竖屏
     */
    public void onActivityDestroy() {
        // Only a landscape page is switched back to portrait; other orientations are left as they
        // are.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rotate(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppManager.getInstance().finishActivity(activity);
    }

    public void rotate(int orientation) {
        // Nothing is requested when the activity already asks for this orientation.
        if (orientation != activity.getRequestedOrientation()) {
            // On API 26 only, the request goes to the first activity in ActivityUtils' list that
            // isMainActivity accepts, not to this activity. If none matches, nothing changes.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                List<Activity> list = ActivityUtils.getActivityList();
                for (Activity activity : list) {
                    if (isMainActivity(activity)) {
                        activity.setRequestedOrientation(orientation);
                        return;
                    }
                }
            } else {
                activity.setRequestedOrientation(orientation);
            }
        }
    }

    /**
     * Matching is by exact canonical class name, so subclasses of those two classes return false,
     * and so does a null activity.
     */
    public boolean isMainActivity(Activity activity) {
        boolean result = false;
        if (activity != null) {
            Class<? extends Activity> aClass = activity.getClass();
            return "zenmeto.cn.xiaohui.main.MainActivity".equals(aClass.getCanonicalName()) || "zenmeto.cn.xiaohui.main.LoginActivity".equals(aClass.getCanonicalName());
        }
        return result;
    }


    public void reloadPrimaryColor() {
        int padTitleColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        reloadPrimaryColor(padTitleColor);
    }

    public void reloadPrimaryColor(int padTitleColor) {
        // The status bar color is set only on Lollipop and later; the toolbar is recolored on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(padTitleColor);
        }
        // The toolbar is found by the resource name "toolbar" in this package. If no such view
        // exists, only the status bar changes.
        int id = activity.getResources().getIdentifier("toolbar", "id", activity.getPackageName());
        Toolbar toolbar = activity.findViewById(id);
        if (null != toolbar) {
            toolbar.setBackground(new ColorDrawable(padTitleColor));
        }
    }

    public void reloadPrimaryColor(String padTitleColors) {
        // A blank string falls back to the skin's title bar color. A string that fails to parse is
        // logged and leaves the colors unchanged.
        if (StringUtils.isNotBlank(padTitleColors)) {
            try {
                int padTitleColor = CommonUtils.parseColor(padTitleColors);
                reloadPrimaryColor(padTitleColor);
            } catch (Exception e) {
                Log.e(TAG,e.getMessage(),e);
            }
        } else {
            int padTitleColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
            reloadPrimaryColor(padTitleColor);
        }
    }

    public void onActivityUserInteraction() {
        ButterKnifeUtil.resetViewClickable();
    }

    public void onActivityPostCreate() {
        swipeBackActivityUtil.onPostCreate();
    }

    /**
     * Reads the "onSwipeBack" boolean extra, defaulting to false; the return value is false when
     * no activity is set.
     */
    public Boolean isSwipeBack() {
        if (activity == null) {
            return false;
        }
        return activity.getIntent().getBooleanExtra("onSwipeBack", false);
    }
}
