package zenmeto.cn.xiaohui.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import zenmeto.cn.xiaohui.R;

/**
 * The picture editor that the chat's image screens open: it shows the picture of "image_uri"
 * with a button labelled "extra_button_text". The button saves the picture as a JPEG file and
 * returns its path as "result_image_save_path" with RESULT_OK; back leaves with RESULT_CANCELED,
 * and so does a picture that can't be read.
 */
public class MyPicEditActivity extends AppCompatActivity {

    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pic_edit);
        Uri uri = getIntent().getParcelableExtra("image_uri");
        if (uri != null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                picture = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                picture = null;
            }
        }
        if (picture == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_pic_edit)).setImageBitmap(picture);
        TextView done = findViewById(R.id.tv_pic_edit_done);
        String text = getIntent().getStringExtra("extra_button_text");
        if (text != null) {
            done.setText(text);
        }
        done.setOnClickListener(v -> save());
    }

    private void save() {
        File file = new File(getCacheDir(), "pic_edit_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            setResult(RESULT_OK, new Intent().putExtra("result_image_save_path", file.getAbsolutePath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
