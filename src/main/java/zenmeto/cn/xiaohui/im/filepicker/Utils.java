package zenmeto.cn.xiaohui.im.filepicker;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Helpers around picked files: the files of a picker result, a picker uri back to its file, the
 * check of a new folder's name, and the multipart bodies that upload files and form fields.
 */
public class Utils {

    private static final MediaType FORM_DATA = MediaType.parse("multipart/form-data");
    private static final MediaType TEXT = MediaType.parse("text/plain");

    /** The uris of a picker result: all the clip's items when several were picked, else its data. */
    @NonNull
    public static List<Uri> getSelectedFilesFromResult(@NonNull Intent data) {
        List<Uri> result = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                result.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            result.add(data.getData());
        }
        return result;
    }

    /**
     * The file behind a uri of the picker's provider (its roots "external", "files" and "cache",
     * as filepicker_provider_paths names them) or behind a file uri.
     */
    @NonNull
    public static File getFileForUri(@NonNull Uri uri) {
        List<String> segments = uri.getPathSegments();
        if ("content".equals(uri.getScheme()) && !segments.isEmpty()) {
            File root;
            switch (segments.get(0)) {
                case "files":
                    root = Cxt.get().getFilesDir();
                    break;
                case "cache":
                    root = Cxt.get().getCacheDir();
                    break;
                default:
                    root = Environment.getExternalStorageDirectory();
                    break;
            }
            File file = root;
            for (String segment : segments.subList(1, segments.size())) {
                file = new File(file, segment);
            }
            return file;
        }
        return new File(uri.getPath());
    }

    /** A folder name is valid when it is not blank and names no path: no separator, not "." or "..". */
    public static boolean isValidFileName(@Nullable String name) {
        return name != null && !name.trim().isEmpty() && !name.contains("/")
                && !".".equals(name) && !"..".equals(name);
    }

    /** The file as the form's "file" part. */
    @NonNull
    public static MultipartBody.Part filesToBodyPart(@NonNull File file) {
        return MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(FORM_DATA, file));
    }

    /** Each file as a "file" part of the form. */
    @NonNull
    public static List<MultipartBody.Part> filesToMultipartBodyParts(@NonNull List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (File file : files) {
            parts.add(filesToBodyPart(file));
        }
        return parts;
    }

    /** Each form field as a plain text part, its value as text. */
    @NonNull
    public static Map<String, RequestBody> getRequestBodyMap(@NonNull Map<String, ?> params) {
        Map<String, RequestBody> bodies = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            bodies.put(entry.getKey(), RequestBody.create(TEXT, String.valueOf(entry.getValue())));
        }
        return bodies;
    }
}
