package zenmeto.cn.xiaohui.skin;

/**
 * Gives the path of an icon at the time it is drawn, so that it follows the skin or tab set then
 * current.
 */
public interface IconUriListener {
    String getPath();
}
