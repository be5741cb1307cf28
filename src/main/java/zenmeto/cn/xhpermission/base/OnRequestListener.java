package zenmeto.cn.xhpermission.base;

/**
 * Called when the requested permission is there: at once when it was already granted, else after
 * the user grants it.
 */
public interface OnRequestListener {
    void onRequest();
}
