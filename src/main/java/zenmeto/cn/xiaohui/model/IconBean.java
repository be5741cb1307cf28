package zenmeto.cn.xiaohui.model;

import java.io.Serializable;

/**
 * The icon entry of a chatlet's access descriptor; the app reads nothing of it.
 */
public class IconBean implements Serializable {
}
