/*
 * Opens EmojiImageShowActivity with an ImageItem in its "image" extra and taps its confirm button.
 * It then checks that the activity sets RESULT_OK and returns the same picture, matched by path,
 * under the same key in its result intent.
 */
package zenmeto.cn.xiaohui.im.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/** The preview of a picture to collect as an emoji (收藏的表情 → add): its 确定 hands the picture back to be added. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EmojiImageShowActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Test
    public void itsSureHandsThePictureBack() {
        chat.logInMe(null);
        ImageItem picture = new ImageItem();
        picture.path = "/sdcard/DCIM/smile.png";
        // The result carries the item back under the same "image" key, and the test compares paths
        // rather than object identity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiImageShowActivity.class).putExtra("image", picture);
        Activity preview = Robolectric.buildActivity(EmojiImageShowActivity.class, intent).setup().get();

        TextView sure = preview.findViewById(R.id.tv_true_btn);
        // Checking the label against the sure string first makes sure the click below lands on the
        // intended control.
        assertEquals(preview.getString(R.string.sure), sure.getText().toString());
        sure.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(picture.path, ((ImageItem) shadowOf(preview).getResultIntent().getSerializableExtra("image")).path);
    }
}
