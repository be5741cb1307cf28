package zenmeto.cn.powerbabe.mail.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picking images (through the image picker) and files (through the system's document picker) for
 * mail attachments and mailbox avatars, and reading back what was picked.
 */
public class ChooserUtils {

    public static void startChooseImg(Activity activity, boolean multiMode, int requestCode) {
        ImagePicker.getInstance().setMultiMode(multiMode);
        ImagePicker.getInstance().setShowCamera(false);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        ImageGridActivity.start(activity, intent, requestCode);
    }

    public static void startChooseFile(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked images, or null when the picker came back without a choice.
     */
    @SuppressWarnings("unchecked")
    public static List<ImageItem> parserImgsResult(int resultCode, Intent data) {
        if (resultCode != ImagePicker.RESULT_CODE_ITEMS || data == null) {
            return null;
        }
        return (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
    }

    /**
     * The first picked image, or null.
     */
    public static ImageItem parserImgResult(int resultCode, Intent data) {
        List<ImageItem> items = parserImgsResult(resultCode, data);
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    /**
     * The picked files, as local files; empty when nothing was picked.
     */
    public static List<File> parserFileResult(int resultCode, Intent data) {
        List<File> files = new ArrayList<>();
        if (resultCode != Activity.RESULT_OK || data == null) {
            return files;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                files.add(FileUtils.getFile(Cxt.get(), clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            files.add(FileUtils.getFile(Cxt.get(), data.getData()));
        }
        // A file that could not be copied comes back null and is left out.
        files.removeAll(Collections.singleton(null));
        return files;
    }
}
