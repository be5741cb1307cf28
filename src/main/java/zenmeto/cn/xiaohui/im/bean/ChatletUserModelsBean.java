package zenmeto.cn.xiaohui.im.bean;

import java.io.Serializable;

/**
 * An entry of the access-descriptor answer's chatletUserModels list. The app only keeps the list.
 */
public class ChatletUserModelsBean implements Serializable {
}
