package zenmeto.cn.xiaohui.utils;

/**
 * The app's folders under its external files directory.
 */
public enum XiaohuiFolder {
    AVATAR("avatar"),
    FILES("files"),
    IMAGE("image"),
    SKIN("skin"),
    TMP("tmp"),
    VIDEO("video");

    private final String name;

    XiaohuiFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
