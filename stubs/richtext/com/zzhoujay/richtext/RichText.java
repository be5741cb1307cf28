// Stand-in for RichText (com.zzhoujay.richtext), which no registry here serves: shows HTML in a
// TextView (Android's own HTML parser), with its images (loaded through Glide) and its links
// (coloured, and handed to the caller when tapped).
package com.zzhoujay.richtext;

import java.io.File;

public final class RichText {
    private static File sCacheDir;

    private RichText() {
    }

    /** Where downloaded images may be kept; Glide, which loads them here, keeps its own cache. */
    public static void initCacheDir(File cacheDir) {
        sCacheDir = cacheDir;
    }

    /** The HTML text to show. */
    public static RichTextConfig from(String source) {
        return new RichTextConfig(source);
    }
}
