package zenmeto.cn.xiaohui.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import zenmeto.cn.xiaohui.R;

/**
 * The photo that Zoomer opens, full screen on black: from a URL ("photoUrl"), a drawable
 * ("photoResId") or a file ("photoFile"). The image carries Zoomer's transition name, so it grows
 * out of the tapped view; a tap closes it back.
 */
public class PhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        photo.setBackgroundColor(Color.BLACK);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photo.setTransitionName(getString(R.string.user_im_photo_transition_name));
        photo.setOnClickListener(v -> finishAfterTransition());
        setContentView(photo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Object source = getIntent().getStringExtra("photoUrl");
        if (source == null && getIntent().hasExtra("photoResId")) {
            source = getIntent().getIntExtra("photoResId", 0);
        }
        if (source == null) {
            source = (File) getIntent().getSerializableExtra("photoFile");
        }
        Glide.with(this).load(source).into(photo);
    }
}
