/*
 * Hosts the File-based picker. It supplies a FilePickerFragment that starts at a given path or at
 * external storage, offers a static launcher with preset intent extras, and passes the back key to
 * the fragment so it can move up a folder or close.
 */
package zenmeto.cn.xiaohui.im.filepicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;

@SuppressLint("Registered")
@Route(path = "/fliepicker/FilePickerActivity")
public class FilePickerActivity extends AbstractFilePickerActivity<File>
{

	@Override
	protected AbstractFilePickerFragment<File> getFragment(@Nullable final String startPath, int mode,
														   boolean allowMultiple, boolean allowCreateDir, boolean allowExistingFile, boolean singleClick, int maxSelectedSize)
	{
		AbstractFilePickerFragment<File> fragment = new FilePickerFragment();
		// startPath is allowed to be null. In that case, default folder should be SD-card and not "/"
		fragment.setArgs(startPath != null ? startPath : Environment.getExternalStorageDirectory().getPath(), mode, allowMultiple, allowCreateDir, allowExistingFile, singleClick, maxSelectedSize);
		return fragment;
	}

	/**
	 * Starts the picker for a result with request code 2, allowing multiple selection, forbidding
	 * folder creation and using mode 0. The caller's result handling has to match on that code.
	 */
	public static void openFilePickerActivityWithInitialPath(Activity activity, String initialPath) {
		Intent i = new Intent(activity, FilePickerActivity.class);

		i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
		i.putExtra("nononsense.intent.MODE", 0);

		// Configure initial directory by specifying a String.
		i.putExtra("nononsense.intent.START_PATH", initialPath);

		activity.startActivityForResult(i, 2);
	}

	@Override
	public void onBackPressed() {
		// The fragment is found by this tag. If none is found, or it is another type, the default
		// back handling applies.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("filepicker_fragment");
		if (fragment instanceof FilePickerFragment) {
			((FilePickerFragment) fragment).onBackPress();
		} else {
			super.onBackPressed();
		}
	}
}
