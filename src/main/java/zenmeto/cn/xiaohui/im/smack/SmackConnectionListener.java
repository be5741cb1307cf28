package zenmeto.cn.xiaohui.im.smack;

import org.jivesoftware.smack.AbstractConnectionListener;

/**
 * 连接监听的适配类，子类只覆盖关心的回调
 */
public class SmackConnectionListener extends AbstractConnectionListener {
}
