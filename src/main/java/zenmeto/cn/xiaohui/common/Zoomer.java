/*
 * Opens PhotoActivity to show a photo enlarged. The photo can be given as a URL string, a resource
 * id or a File, and each is passed under its own intent extra key. All three public overloads
 * build the intent and hand it to the private overload. On API 21 and later, that overload starts
 * the activity with a shared-element scene transition from the tapped view; below that it starts
 * it plainly.
 */
package zenmeto.cn.xiaohui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import java.io.File;

import zenmeto.cn.xiaohui.R;

public class Zoomer {

    public static void zoomPhoto(Activity context, View imgView, String photoUrl) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("photoUrl", photoUrl);
        zoomPhoto(context, imgView, intent);
    }

    public static void zoomPhoto(Activity context, View imgView, int photoResId) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("photoResId", photoResId);
        zoomPhoto(context, imgView, intent);
    }

    public static void zoomPhoto(Activity context, View imgView, File photoFile) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("photoFile", photoFile);
        zoomPhoto(context, imgView, intent);
    }

    private static void zoomPhoto(Activity context, View imgView, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(intent);
        } else {
            // The transition name comes from a string resource, and the matching view in
            // PhotoActivity must carry the same name for the shared-element animation to pair the
            // two views.
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(context, imgView, context.getString(R.string.user_im_photo_transition_name));
            context.startActivity(intent, options.toBundle());
        }
    }
}
