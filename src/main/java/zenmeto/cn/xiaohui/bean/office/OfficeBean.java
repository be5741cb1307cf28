package zenmeto.cn.xiaohui.bean.office;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * The office agent's answer to a file-key request: the key and cipher that the preview download
 * then needs.
 */
public class OfficeBean extends BasePojo {

    private String key;
    private String cipher;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }
}
