/*
 * The subclass supplies the picker fragment through getFragment. This activity reads the extras,
 * attaches that fragment once and turns its callbacks into the activity result. The result stays
 * canceled from onCreate until a pick or cancel callback sets it and finishes the activity.
 */
package zenmeto.cn.xiaohui.im.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;

import zenmeto.cn.xiaohui.R;

/**
 * Hosts the picker fragment that the subclass makes, configured by the intent (the
 * "nononsense.intent.*" extras and Intent.EXTRA_ALLOW_MULTIPLE), and answers the caller: one pick
 * as the result's data, several as its clip data (Utils.getSelectedFilesFromResult reads both).
 */
public abstract class AbstractFilePickerActivity<T> extends AppCompatActivity
        implements AbstractFilePickerFragment.OnFilePickedListener {

    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    public static final String EXTRA_MODE = "nononsense.intent.MODE";
    public static final String EXTRA_ALLOW_CREATE_DIR = "nononsense.intent.ALLOW_CREATE_DIR";
    public static final String EXTRA_ALLOW_EXISTING_FILE = "nononsense.intent.ALLOW_EXISTING_FILE";
    public static final String EXTRA_SINGLE_CLICK = "nononsense.intent.SINGLE_CLICK";
    public static final String EXTRA_MAX_SELECTED_SIZE = "nononsense.intent.MAX_SELECTED_SIZE";
    /**
     * Tag under which the picker fragment is found again after the activity is recreated.
     */
    private static final String TAG = "filepicker_fragment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        Intent intent = getIntent();
        // After recreation the fragment manager has already restored the picker under TAG, so a
        // new one is made only on first launch and the restored one keeps its state.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            // Absent extras mean no start path, MODE_FILE, single selection, no new folders,
            // existing files allowed, no single-click pick and a maximum size of 0.
            fragment = getFragment(intent.getStringExtra(EXTRA_START_PATH),
                    intent.getIntExtra(EXTRA_MODE, AbstractFilePickerFragment.MODE_FILE),
                    intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false),
                    intent.getBooleanExtra(EXTRA_ALLOW_CREATE_DIR, false),
                    intent.getBooleanExtra(EXTRA_ALLOW_EXISTING_FILE, true),
                    intent.getBooleanExtra(EXTRA_SINGLE_CLICK, false),
                    intent.getIntExtra(EXTRA_MAX_SELECTED_SIZE, 0));
            getSupportFragmentManager().beginTransaction().replace(R.id.flFilePicker, fragment, TAG).commit();
        }
        // Set up front so that leaving with back returns RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
    }

    protected abstract AbstractFilePickerFragment<T> getFragment(@Nullable String startPath, int mode, boolean allowMultiple,
                                                                 boolean allowCreateDir, boolean allowExistingFile,
                                                                 boolean singleClick, int maxSelectedSize);

    @Override
    public void onFilePicked(@NonNull Uri file) {
        Intent data = new Intent();
        data.setData(file);
        // Lets the caller read the picked content URI along with the result.
        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onFilesPicked(@NonNull List<Uri> files) {
        Intent data = new Intent();
        // Marks the result as a multiple pick even when only one file is in it.
        data.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        ClipData clip = null;
        for (Uri file : files) {
            if (clip == null) {
                // The first URI creates the ClipData, labelled Paths with no MIME types, and later
                // ones are added to it; an empty list leaves clip null.
                clip = new ClipData("Paths", new String[]{}, new ClipData.Item(file));
            } else {
                clip.addItem(new ClipData.Item(file));
            }
        }
        data.setClipData(clip);
        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onCancelled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
