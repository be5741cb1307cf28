// Stand-in for the Matisse image picker, which the app carries under its own package and which no
// registry here serves (only its listeners and GlideEngine are in the project). What the next pick
// offers and allows, set by SelectionCreator and read by MatisseActivity.
package zenmeto.cn.xiaohui.matisse.internal.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.matisse.MimeType;
import zenmeto.cn.xiaohui.matisse.engine.ImageEngine;
import zenmeto.cn.xiaohui.matisse.filter.Filter;

public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofAll();
    public boolean showSingleMediaType;
    public int themeId;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public boolean countable;
    public boolean showSelectText;
    public int maxSelectable = 1;
    public int maxImageSelectable;
    public int maxVideoSelectable;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;
    public final List<Filter> filters = new ArrayList<>();

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    /** Back to the defaults, before a new pick is described. */
    public SelectionSpec reset() {
        mimeTypeSet = MimeType.ofAll();
        showSingleMediaType = false;
        themeId = 0;
        capture = false;
        captureStrategy = null;
        countable = false;
        showSelectText = false;
        maxSelectable = 1;
        maxImageSelectable = 0;
        maxVideoSelectable = 0;
        thumbnailScale = 0.5f;
        imageEngine = null;
        filters.clear();
        return this;
    }

    /** Whether images and videos have their own limits (maxSelectablePerMediaType). */
    public boolean perMediaTypeLimits() {
        return maxImageSelectable > 0 || maxVideoSelectable > 0;
    }
}
