/*
 * Writes a byte array to a named file inside a "files" folder under the app's external files
 * directory, creating the folder and the file as needed. newFileName builds and checks the target
 * path, and saveFile then writes the given bytes into it. Write errors are printed rather than
 * thrown, and the File is returned either way.
 */
package zenmeto.cn.xiaohui.im.file.across_file;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zenmeto.cn.xiaohui.system.XiaohuiApp;

public final class AcrossFileUtil {

    private static final String TAG = "AcrossFileUtil";

    private AcrossFileUtil() {
    }

    /**
     * When byteBuff is null nothing is written, but the returned file has already passed through
     * newFileName, which tries to create it. The caller can therefore get an existing empty file.
     */
    public static File saveFile(byte[] byteBuff, String fileName) {
        FileOutputStream fos = null;
        File f = newFileName(fileName);

        if (byteBuff != null) {
            if (f.exists()) {
                f.delete();
            }
            try {
                fos = new FileOutputStream(f);
                fos.write(byteBuff, 0, byteBuff.length);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return f;
    }

    private static File newFileName(String fileName) {
        File rootPath = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null);
        File documentsPath = new File(rootPath, "files");
        // A missing folder, or a plain file sitting at that path, leads to a mkdirs attempt; only
        // its result is logged, and the method carries on even if it fails.
        if (!documentsPath.exists() || !documentsPath.isDirectory()) {
            boolean isOk = documentsPath.mkdirs();
            Log.d(TAG, "make files dir: " + isOk);
        }
        // 文件路径
        File file = new File(documentsPath, fileName);
        // A name such as "../x" resolves outside the folder and is rejected with
        // IllegalArgumentException before anything is created.
        if (!isInsideDir(documentsPath, file)) {
            throw new IllegalArgumentException("Invalid file name: " + fileName);
        }
        try {
            boolean isCreateOk = file.createNewFile();
            Log.i(TAG, "createNewFile " + file.getAbsolutePath() + " file:" + isCreateOk);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return file;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String basePath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The appended separator stops a sibling such as "files2" from matching the "files"
            // prefix, and it means the folder itself never counts as inside.
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }
}
