package zenmeto.cn.xiaohui.user;

import java.io.Serializable;

/**
 * One entry of a home template's function list ("function_list"): its name and type.
 */
public class TemplateFunction implements Serializable {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
