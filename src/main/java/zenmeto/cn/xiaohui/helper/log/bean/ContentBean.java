package zenmeto.cn.xiaohui.helper.log.bean;

import java.io.Serializable;

/**
 * One entry of the log-upload config: its code (TIP01 for log upload), the product it is for, and
 * its description, a JSON text that reads as a {@link Description}.
 */
public class ContentBean implements Serializable {
    private String code;
    private String product;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
