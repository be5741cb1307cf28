/*
 * Moves the files that older versions kept under "xiaohui" on shared external storage into the
 * app's own external folders, one folder per XiaohuiFolder value, guarded by a flag in private
 * preferences. migrateExternalOuterFolder2Inner is the only entry point and does nothing once the
 * flag is set.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import zenmeto.cn.xiaohui.log.LogUtils;

/**
 * Moves the files that older versions kept in a shared "xiaohui" folder on external storage into
 * the app's own external folders, once.
 */
public class FolderMigrationHelper {

    private static final String TAG = "FolderMigrationHelper";
    private static final String PREFS = "folder_migration";
    private static final String KEY_DONE = "external_outer_to_inner";
    private static final FolderMigrationHelper INSTANCE = new FolderMigrationHelper();

    public static FolderMigrationHelper getInstance() {
        return INSTANCE;
    }

    public void migrateExternalOuterFolder2Inner(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The flag is set at the end whether or not anything was found or moved, so a failed or
        // partial move is never retried.
        if (prefs.getBoolean(KEY_DONE, false)) {
            return;
        }
        File outer = new File(Environment.getExternalStorageDirectory(), "xiaohui");
        if (outer.isDirectory()) {
            for (XiaohuiFolder folder : XiaohuiFolder.values()) {
                File from = new File(outer, folder.getName());
                // getExternalFilesDir can return null when external storage is not available; that
                // folder is then skipped.
                File to = context.getExternalFilesDir(folder.getName());
                if (to != null && from.isDirectory()) {
                    move(from, to);
                }
            }
        }
        prefs.edit().putBoolean(KEY_DONE, true).apply();
    }

    /**
     * Only the direct entries of from are renamed, so a subfolder moves whole in one rename.
     */
    private void move(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            File target = new File(to, file.getName());
            // An entry whose name already exists in the target is left in the old folder; renameTo
            // can fail, for example across file systems, and that is only logged.
            if (!target.exists() && !file.renameTo(target)) {
                LogUtils.w(TAG, "could not move " + file);
            }
        }
    }
}
