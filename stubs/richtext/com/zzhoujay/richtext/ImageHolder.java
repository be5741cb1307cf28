// Stand-in for RichText (com.zzhoujay.richtext), which no registry here serves: one image of a
// rich text, with how it is to be fitted.
package com.zzhoujay.richtext;

public class ImageHolder {
    public enum ScaleType {
        fit_center
    }

    private final String source;

    ImageHolder(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
