/*
 * Tells whether a message was sent by this user or received.
 */
package zenmeto.cn.xiaohui.im;

/**
 * 消息方向：自己发出的，或收到的
 */
public enum IMMessageDirect {
    send,
    receive
}
