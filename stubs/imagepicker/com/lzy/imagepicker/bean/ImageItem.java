// Stand-in for ImagePicker (com.lzy.imagepicker), which no registry here serves: one picked
// image or video. Two items are the same when their paths are.
package com.lzy.imagepicker.bean;

import android.net.Uri;

import java.io.Serializable;
import java.util.Objects;

public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;
    /** Length of a video, in milliseconds. */
    public long videoDuration;
    /** The compressed copy to send, when one was made. */
    public String compressFilePath;
    /** Whether the original is to be sent, not a compressed copy. */
    public boolean isOrigin;
    private String uri;

    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }

    public void setUri(Uri uri) {
        this.uri = uri == null ? null : uri.toString();
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ImageItem && Objects.equals(path, ((ImageItem) other).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
