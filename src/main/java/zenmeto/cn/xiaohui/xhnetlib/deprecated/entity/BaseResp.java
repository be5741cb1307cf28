package zenmeto.cn.xiaohui.xhnetlib.deprecated.entity;

import java.io.Serializable;

/**
 * The common fields of a server reply: its code (0 is success) and message.
 */
public class BaseResp implements Serializable {
    public int code;
    public String message;
}
