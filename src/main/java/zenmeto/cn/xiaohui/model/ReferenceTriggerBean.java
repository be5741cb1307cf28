package zenmeto.cn.xiaohui.model;

import java.io.Serializable;

/**
 * The reference trigger of a chatlet's mappable events; the app reads nothing of it.
 */
public class ReferenceTriggerBean implements Serializable {
}
