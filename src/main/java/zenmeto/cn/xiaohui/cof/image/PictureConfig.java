/*
 * Carries the viewer's settings in one Serializable object. The Builder fills its package-private
 * fields, and gotoActivity puts a config into an intent under EXTRA_CONFIG. PictureViewerActivity
 * reads the config back from that extra and reads its fields directly.
 */
package zenmeto.cn.xiaohui.cof.image;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the image viewer shows: the image URLs, the one to open first, whether "n/total" is shown,
 * and whether the shown image can be saved (into the folder named by downloadPath).
 */
public class PictureConfig implements Serializable {

    static final String EXTRA_CONFIG = "picture_config";

    ArrayList<String> listData = new ArrayList<>();
    int position;
    String downloadPath;
    boolean isShowNumber;
    boolean needDownload;
    int placeHolder;

    /**
     * Opens the viewer with the given config.
     */
    public void gotoActivity(Context context, PictureConfig config) {
        Intent intent = new Intent(context, PictureViewerActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class Builder {
        private final PictureConfig config = new PictureConfig();

        public Builder setListData(List<String> listData) {
            // Copies into an ArrayList, so the config stays Serializable whatever list type is
            // passed, and later edits to the caller's list do not reach it. A null list throws
            // here.
            config.listData = new ArrayList<>(listData);
            return this;
        }

        public Builder setPosition(int position) {
            config.position = position;
            return this;
        }

        public Builder setDownloadPath(String downloadPath) {
            config.downloadPath = downloadPath;
            return this;
        }

        public Builder setIsShowNumber(boolean isShowNumber) {
            config.isShowNumber = isShowNumber;
            return this;
        }

        public Builder needDownload(boolean needDownload) {
            config.needDownload = needDownload;
            return this;
        }

        public Builder setPlaceHolder(int placeHolder) {
            config.placeHolder = placeHolder;
            return this;
        }

        public PictureConfig build() {
            // Returns the builder's one instance, so setters called after build still change that
            // config.
            return config;
        }
    }
}
