/*
 * Builds its whole screen in code: a black FrameLayout holding a ViewPager, a counter on top and,
 * when asked, a save button. The pager's adapter makes one ImageView per URL, Glide fills each
 * one, and a page listener keeps the counter in step. Saving copies Glide's cached file on a
 * worker thread and reports back on the UI thread with a toast.
 */
package zenmeto.cn.xiaohui.cof.image;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import zenmeto.cn.xiaohui.R;

/**
 * The image viewer that PictureConfig opens: the images side by side on black, starting at the
 * config's position, "n/total" at the top when asked, a tap closes it, and a save button when the
 * config allows downloading (the file lands in Pictures/&lt;downloadPath&gt;).
 */
public class PictureViewerActivity extends Activity {

    private PictureConfig config;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (PictureConfig) getIntent().getSerializableExtra(PictureConfig.EXTRA_CONFIG);
        // There is nothing to show without a config or with no URLs. Returning right after finish
        // stops the rest of onCreate and makes sure the list is non-empty below.
        if (config == null || config.listData.isEmpty()) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setId(R.id.picture_viewer_pager);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView number = new TextView(this);
        number.setTextColor(Color.WHITE);
        number.setVisibility(config.isShowNumber ? View.VISIBLE : View.GONE);
        // Added after the pager, so the FrameLayout draws the counter on top of the images.
        root.addView(number, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        if (config.needDownload) {
            TextView save = new TextView(this);
            save.setTextColor(Color.WHITE);
            save.setText(R.string.picture_viewer_save);
            save.setPadding(40, 40, 40, 40);
            // The URL is looked up at click time, so it follows whichever page is showing.
            save.setOnClickListener(v -> save(config.listData.get(pager.getCurrentItem())));
            root.addView(save, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return config.listData.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a view matches
                // only its own object.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page gets a fresh ImageView, added to the container before it is returned;
                // a tap on it closes the viewer.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> finish());
                container.addView(image);
                Glide.with(image).load(config.listData.get(position)).placeholder(config.placeHolder).into(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions count from 0 and the counter from 1, so page 0 of 4 shows 1/4.
                number.setText((position + 1) + "/" + config.listData.size());
            }
        });
        // Clamps the start page to the list. Position 5 with 3 images gives min(5, 2) = 2, the
        // third image; -1 gives 0.
        int start = Math.max(0, Math.min(config.position, config.listData.size() - 1));
        pager.setCurrentItem(start);
        // Selecting the page that is already current (0) fires no onPageSelected, so the counter
        // is set here for the first page.
        number.setText((start + 1) + "/" + config.listData.size());
    }

    /**
     * Fetches the image through Glide's cache off the main thread and copies it into
     * Pictures/&lt;downloadPath&gt;; a toast says whether it was saved.
     */
    private void save(String url) {
        // Glide's submit().get() blocks and may not run on the main thread, so the work goes on a
        // new thread.
        new Thread(() -> {
            boolean saved = false;
            try {
                File source = Glide.with(getApplicationContext()).downloadOnly().load(url).submit().get();
                File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), config.downloadPath == null ? "" : config.downloadPath);
                // When the folder neither exists nor can be made, nothing is written and saved
                // stays false.
                if (dir.isDirectory() || dir.mkdirs()) {
                    File target = new File(dir, System.currentTimeMillis() + ".jpg");
                    try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        // read returns -1 at the end, and only the bytes read are written, since
                        // the last chunk may be shorter than the buffer.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    saved = true;
                }
            } catch (Exception ignored) {
                // reported below as not saved
            }
            // An effectively final copy is needed, because the lambda below cannot capture saved,
            // which is reassigned.
            boolean done = saved;
            runOnUiThread(() -> Toast.makeText(this, done ? R.string.picture_viewer_saved : R.string.picture_viewer_save_failed, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
