package zenmeto.cn.powerbabe.mail.model.entity;

/**
 * The answer of /upload/uploadFiles: msgCode 100 is success, and data holds the saved files'
 * addresses joined by commas.
 */
public class BaseData {
    public int msgCode;
    public String msg;
    public String data;
}
