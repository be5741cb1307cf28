/*
 * Gives the picker's image grid activity a local subclass along with a launcher for it.
 */
package zenmeto.cn.xiaohui.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.lzy.imagepicker.ImagePicker;

@SuppressLint("Registered")
public class ImageGridActivity extends com.lzy.imagepicker.ui.ImageGridActivity {

    public static void start(Activity act, Intent intent, int requestCode) {
        // Turns off sending the original image on the shared picker before launching.
        ImagePicker.getInstance().setSendSourceImg(false);
        // The result comes back to act under requestCode.
        act.startActivityForResult(intent, requestCode);
    }
}
