// Stand-in for CropIwa (com.steelkiwi.cropiwa), which no registry here serves: where and how the
// cropped image is saved.
package com.steelkiwi.cropiwa.config;

import android.graphics.Bitmap;
import android.net.Uri;

public class CropIwaSaveConfig {
    final Uri destination;
    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    int width;
    int height;
    int quality = 90;

    private CropIwaSaveConfig(Uri destination) {
        this.destination = destination;
    }

    public Uri getDestination() {
        return destination;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    /** Width of the saved image, or 0 for the cropped size. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getQuality() {
        return quality;
    }

    public static class Builder {
        private final CropIwaSaveConfig config;

        public Builder(Uri destination) {
            config = new CropIwaSaveConfig(destination);
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            config.compressFormat = format;
            return this;
        }

        public Builder setSize(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder setQuality(int quality) {
            config.quality = quality;
            return this;
        }

        public CropIwaSaveConfig build() {
            return config;
        }
    }
}
