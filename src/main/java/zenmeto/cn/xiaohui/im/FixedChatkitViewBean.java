/*
 * Describes a built-in panel item by its ChatkitType, two int resource ids and an optional icon
 * listener. The bean can be built empty and filled through setters, or built in one call with the
 * four-argument constructor.
 */
package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.skin.IconUriListener;

/**
 * 内置功能（拍照、图片、文件……）的面板项：种类、默认图标、名称，以及换肤后的图标路径
 */
public class FixedChatkitViewBean extends ChatkitViewBean {
    private ChatkitType chatkitType;
    /**
     * Resource ids stored as ints; the no-argument constructor leaves both at 0, which matches no
     * resource.
     */
    private int iconDrawable;
    private int nameStrId;
    /**
     * Marked transient, so a serialized copy of the bean comes back with a null listener, and
     * callers must check for null.
     */
    private transient IconUriListener uriListener;

    public FixedChatkitViewBean() {
    }

    public FixedChatkitViewBean(ChatkitType chatkitType, int iconDrawable, int nameStrId, IconUriListener uriListener) {
        this.chatkitType = chatkitType;
        this.iconDrawable = iconDrawable;
        this.nameStrId = nameStrId;
        this.uriListener = uriListener;
    }

    public ChatkitType getChatkitType() {
        return chatkitType;
    }

    public void setChatkitType(ChatkitType chatkitType) {
        this.chatkitType = chatkitType;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(int iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public int getNameStrId() {
        return nameStrId;
    }

    public void setNameStrId(int nameStrId) {
        this.nameStrId = nameStrId;
    }

    public IconUriListener getUriListener() {
        return uriListener;
    }

    public void setUriListener(IconUriListener uriListener) {
        this.uriListener = uriListener;
    }
}
