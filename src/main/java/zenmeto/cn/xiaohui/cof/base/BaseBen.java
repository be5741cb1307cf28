package zenmeto.cn.xiaohui.cof.base;

import java.io.Serializable;

/**
 * The base of the notice board's beans, which go between screens in intents.
 */
public class BaseBen implements Serializable {
}
