/*
 * Shows a dialog for naming a new folder. A name is accepted only when Utils.isValidFileName
 * approves it, and the shared dialog behaviour comes from AbstractNewItemFragment.
 */
package zenmeto.cn.xiaohui.im.filepicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

public class NewFolderFragment extends AbstractNewItemFragment {

    private static final String TAG = "new_folder_fragment";

    public static void showDialog(@NonNull FragmentManager fm, @Nullable OnNewFolderListener listener) {
        AbstractNewItemFragment dialog = new NewFolderFragment();
        dialog.setListener(listener);
        dialog.show(fm, TAG);
    }

    @Override
    protected boolean validateName(@Nullable String filename) {
        return Utils.isValidFileName(filename);
    }
}
