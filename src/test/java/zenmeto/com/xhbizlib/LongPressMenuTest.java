/*
 * Checks the long-press message menu in Robolectric. A ChatMsgLongClickPopUtil gets three
 * functions and a listener, and is shown over a TextView bubble. Its popup content is then laid
 * out by hand so the RecyclerView's rows can be read. The row names must match the given order,
 * and clicking the delete row must reach the listener and hide the popup.
 */
package zenmeto.com.xhbizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

/**
 * The menu a long press on a chat message opens (as the essence list sets it up): the functions
 * given show by name above or below the bubble, and a tap tells the chosen one and closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class LongPressMenuTest {

    @Test
    public void theChosenFunctionIsToldAndTheMenuCloses() {
        ARouter.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView bubble = new TextView(activity);
        bubble.setText("hello");
        activity.setContentView(bubble);
        ChatMsgLongClickPopUtil menu = new ChatMsgLongClickPopUtil(activity);
        // Arrays.asList is a fixed-size view, so it is copied into an ArrayList; the names are
        // later expected in this same order.
        menu.preInitFunction(new ArrayList<>(Arrays.asList(MsgPopExtraFunction.FUNCTION_COPY,
                MsgPopExtraFunction.FUNCTION_FORWARD, MsgPopExtraFunction.FUNCTION_DELETE)));
        AtomicReference<MsgPopExtraFunction> chosen = new AtomicReference<>();
        menu.setMItemClickListener(chosen::set);

        menu.show(bubble);
        // Runs whatever show posted to the main looper, so the popup is really up before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(menu.getPopupWindow().isShowing());
        View content = menu.getPopupWindow().getContentView();
        // Robolectric does not lay out popup content, and a RecyclerView only makes its rows
        // during layout; without this measure and layout within 1080 by 1920, the child count
        // would be 0.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        RecyclerView functions = content.findViewById(R.id.rvClickFunction);
        List<String> names = new ArrayList<>();
        View delete = null;
        for (int i = 0; i < functions.getChildCount(); i++) {
            TextView name = functions.getChildAt(i).findViewById(R.id.tvFunction);
            names.add(name.getText().toString());
            if ("删除".contentEquals(name.getText())) {
                delete = functions.getChildAt(i);
            }
        }
        // If no row had the delete label, delete is still null and the click below fails with a
        // NullPointerException instead of an assertion.
        assertEquals(Arrays.asList("复制", "转发", "删除"), names);

        delete.performClick();

        assertEquals(MsgPopExtraFunction.FUNCTION_DELETE, chosen.get());
        assertFalse(menu.getPopupWindow().isShowing());
    }
}
