package zenmeto.cn.xiaohui.matisse.listener;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A callback listener to notify that user has completed selecting items.
 */
public interface OnSelectedListener {

    /**
     * @param uriList user selected uri list.
     * @param pathList user selected path list.
     */
    void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList);
}
