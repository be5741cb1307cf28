/*
 * Builds the editor from an intent like the one the chat image screen sends, with a picture Uri
 * and a button label. A real PNG is written to the cache directory first, so the editor has a
 * picture to load. Clicking the button must finish the editor with RESULT_OK and a path to a
 * non-empty saved file. A second editor, pointed at a file that was never written, must already be
 * finishing after setup.
 */
package zenmeto.cn.xiaohui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import zenmeto.cn.xiaohui.R;

/**
 * The picture editor as the chat's image screen opens it (ChatImageFragment.toEditImage): the
 * picture with a "发送" button, which hands back the saved picture's path; a picture that is gone
 * ends the editor at once without one.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPicEditActivityTest {

    /**
     * Both the Uri of the file and the string resource for the label go into the extras that the
     * editor reads.
     */
    private static Intent editIntent(Application app, File file) {
        Intent intent = new Intent(app, MyPicEditActivity.class);
        intent.putExtra("image_uri", Uri.fromFile(file));
        intent.putExtra("extra_button_text", app.getString(R.string.send));
        return intent;
    }

    @Test
    public void theEditedPictureIsSavedAndItsPathHandedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "shot.png");
        // A blank 40×30 RGB image written with ImageIO, which runs on the plain JVM, gives the
        // editor a PNG it can decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);

        // setup() takes the activity through create, start and resume, so its views exist for the
        // lookups below.
        Activity editor = Robolectric.buildActivity(MyPicEditActivity.class, editIntent(app, picture)).setup().get();
        TextView done = editor.findViewById(R.id.tv_pic_edit_done);
        assertEquals("发送", done.getText().toString());
        done.performClick();

        ShadowActivity shadow = shadowOf(editor);
        assertTrue(editor.isFinishing());
        // The result is read back through Robolectric's shadow, which keeps what setResult stored.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        File saved = new File(shadow.getResultIntent().getStringExtra("result_image_save_path"));
        // A length above zero shows that the saved file exists and holds bytes.
        assertTrue(saved.getPath(), saved.length() > 0);

        // gone.png is never written, so the Uri points at nothing.
        Activity gone = Robolectric.buildActivity(MyPicEditActivity.class, editIntent(app, new File(app.getCacheDir(), "gone.png"))).setup().get();
        assertTrue(gone.isFinishing());
        // RESULT_CANCELED is also an activity's default result code, so this holds whether the
        // editor sets it or not.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gone).getResultCode());
    }
}
