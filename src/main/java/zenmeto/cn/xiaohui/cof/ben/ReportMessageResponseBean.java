package zenmeto.cn.xiaohui.cof.ben;

import java.io.Serializable;

/**
 * The server's answer to a published notice: the new notice's id.
 */
public class ReportMessageResponseBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
