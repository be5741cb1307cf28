/*
 * Bundles behaviour that an activity delegates to from its own lifecycle callbacks: registration
 * with AppManager, swipe-back through a CustomSwipeBackActivityHelper, a fixed screen orientation
 * and title-bar colouring. The activity is expected to call onActivityCreate,
 * onActivityPostCreate, onActivityResume and onActivityDestroy from the matching callbacks, and
 * the orientation resolved at create time is reapplied on every resume. Swipe-back is turned off
 * for the main and login activities and on for every other activity.
 */
package zenmeto.cn.xiaohui.system;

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

import java.util.Iterator;
import java.util.List;

import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;

import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.utils.ButterKnifeUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.CustomSwipeBackActivityHelper;
import zenmeto.cn.xiaohui.widget.CustomSwipeBackLayout;

public class NeedLoginBizEntity implements SwipeBackActivityBase {
    private Activity activity;
    /**
     * Requested screen orientation; -1 means take it from the current configuration in
     * onActivityCreate.
     */
    private int orientation;
    private CustomSwipeBackLayout mSwipeBackLayout;
    private CustomSwipeBackActivityHelper mHelper;
    private static final String TAG = "NeedLoginBizEntity";

    public NeedLoginBizEntity(Activity activity, int orientation) {
        this.activity = activity;
        this.orientation = orientation;
        this.mHelper = new CustomSwipeBackActivityHelper(activity);
    }

    public void displayToast(final String msg) {
        // Posted to the UI thread so that callers on background threads can show a toast too.
        activity.runOnUiThread(() -> {
            ToastUtils.showShort(msg);
        });
    }

    public View findViewById(int id) {
        if (mHelper != null) {
            return mHelper.findViewById(id);
        }
        return null;
    }

    public void onActivityCreate() {
        AppManager.getInstance().addActivity(activity);
        // With -1, a landscape configuration yields SCREEN_ORIENTATION_LANDSCAPE and anything else
        // yields SCREEN_ORIENTATION_PORTRAIT.
        if (orientation == -1) {
            orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Runs before the swipe settings below, which all go through the helper's layout.
        mHelper.onActivityCreate();
        if (isMainActivity(activity)) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
            mSwipeBackLayout = getSwipeBackLayout();
            // track swipes from the left edge
            mSwipeBackLayout.setEdgeTrackingEnabled(1);
        }
    }

    @Override
    public CustomSwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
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
        rotate(orientation);
    }

    public void onActivityDestroy() {
        // A landscape activity asks for portrait before it is finished through AppManager.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rotate(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppManager.getInstance().finishActivity(activity);
    }

    /**
     * Returns early when this activity already requests the target. On Android 8.0 (API 26) only,
     * the request goes instead to the first main or login activity in ActivityUtils' list, and
     * nothing happens if none is open; on every other version this activity is rotated.
     */
    public void rotate(int orientation) {
        if (orientation == activity.getRequestedOrientation()) return;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            List<Activity> list = ActivityUtils.getActivityList();
            Iterator<Activity> iterator = list.iterator();
            Activity activityToRotate = null;
            while (iterator.hasNext()) {
                Activity next = iterator.next();
                if (isMainActivity(next)) {
                    activityToRotate = next;
                    break;
                }
            }
            if (activityToRotate == null)
                return;
            activityToRotate.setRequestedOrientation(orientation);
        } else {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Matches by exact canonical class name against MainActivity and LoginActivity, so subclasses
     * of them do not match; a null activity yields false.
     */
    public boolean isMainActivity(Activity activity) {
        boolean result = false;
        if (activity != null) {
            Class<? extends Activity> aClass = activity.getClass();
            result = "zenmeto.cn.xiaohui.main.MainActivity".equals(aClass.getCanonicalName())
                    || "zenmeto.cn.xiaohui.main.LoginActivity".equals(aClass.getCanonicalName());
        } else {
            result = false;
        }
        return result;
    }

    public void reloadPrimaryColor() {
        int titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        reloadPrimaryColor(titleBarColor);
    }

    /**
     * Setting the status bar colour needs API 21 or newer. The toolbar is found by the resource
     * name toolbar in the activity's package, so an activity without such a view only gets its
     * status bar changed.
     */
    public void reloadPrimaryColor(int titleBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(titleBarColor);
        }
        int toolbarId = activity.getResources().getIdentifier("toolbar", "id", activity.getPackageName());
        Toolbar toolbar = activity.findViewById(toolbarId);
        if (toolbar != null) {
            toolbar.setBackground(new ColorDrawable(titleBarColor));
        }
    }

    /**
     * A blank string falls back to the skin's title bar colour; an unparsable one is logged and
     * nothing is recoloured.
     */
    public void reloadPrimaryColor(String color) {
        int titleBarColor;
        if (StringUtils.isNotBlank(color)) {
            try {
                titleBarColor = CommonUtils.parseColor(color);
                reloadPrimaryColor(titleBarColor);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
            reloadPrimaryColor(titleBarColor);
        }
    }

    public void onActivityUserInteraction() {
        ButterKnifeUtil.resetViewClickable();
    }

    public void onActivityPostCreate() {
        mHelper.onPostCreate();
    }

    /**
     * Reads the onSwipeBack boolean extra from the launching intent, false when it is missing or
     * there is no activity.
     */
    public Boolean isSwipeBack() {
        if (activity == null) {
            return false;
        }
        return activity.getIntent().getBooleanExtra("onSwipeBack", false);
    }

}
